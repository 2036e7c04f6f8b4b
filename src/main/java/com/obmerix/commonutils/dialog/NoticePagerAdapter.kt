/*
 * Creates a fresh NoticeFragment for each position from the list. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches the resumed state.
 */
package com.obmerix.commonutils.dialog

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.obmerix.commonutils.network.bean.InfosBean

class NoticePagerAdapter(fm: FragmentManager, infoBeanList1: ArrayList<InfosBean>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * The page count is fixed at construction, so reassigning infoBeanList1 later does not change
     * getCount.
     */
    private val NUM_PAGES: Int = infoBeanList1.size
    var infoBeanList1 = infoBeanList1

    override fun getItem(position: Int): Fragment {
        return NoticeFragment.newInstance(infoBeanList1[position])
    }

    override fun getCount(): Int {
        return NUM_PAGES
    }
}
