/*
 * Sets up a settings screen where a row of tab labels sits above a ViewPager of fragments, one
 * page per tab. initView builds the titles and fragments in matching order and wires both
 * adapters. initData turns the titles into tab beans, so it needs initView to have run first.
 * Tapping a tab moves the pager, and each page change calls checkTab, which marks the chosen tab
 * in the label adapter.
 */
package com.obmerix.commonui.set

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.ActivityFreeSettingBinding
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.network.bean.TabFreeSetBean

class FreeSettingActivity : BaseActivity<ActivityFreeSettingBinding>() {
    /**
     * Set in initView and read in initData, so reading it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tabArrays: Array<String>
    /**
     * The pager serves these by index, so tab i must match fragments[i].
     */
    private val fragments = ArrayList<Fragment>()
    private var adapter: TabFreeSettingAdapter? = null

    companion object {
        private const val TAG = "FreeSettingActivity"
        /**
         * Starts this screen with no extras, so every setting comes from the code below.
         */
        fun start(context: Context) {
            val intent = Intent(context, FreeSettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getViewBinding(): ActivityFreeSettingBinding {
        return ActivityFreeSettingBinding.inflate(layoutInflater)
    }

    override fun initView() {
        baseTitleView?.visibility = View.VISIBLE
        titleTv?.text =
            getString(R.string.transmission_settings_variable_speed_mode_lf_freel_set)

        tabArrays =
            arrayOf(getString(R.string.transmission_settings_variable_speed_mode_ox_zb_title))
        fragments.add(
            FreeSettingFragment(1)
        )

        // Span count equals the fragment count, so all tabs share one row; here there is one
        // fragment, giving one column.
        binding?.rvTab?.layoutManager = GridLayoutManager(this, fragments.size, GridLayoutManager.VERTICAL, false)
        adapter = TabFreeSettingAdapter()
        binding?.rvTab?.adapter = adapter

        // With this behavior, only the visible fragment reaches RESUMED and the others stop at
        // STARTED.
        val adapterData = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        binding?.dialogNewInformationViewpager?.adapter = adapterData
        // With one fragment this is 1 - 1 = 0, which ViewPager raises to its default of 1.
        binding?.dialogNewInformationViewpager?.offscreenPageLimit = fragments.size-1
        binding?.dialogNewInformationViewpager?.currentItem = 0

    }

    override fun initData() {
        val listLabels = ArrayList<TabFreeSetBean>()
        // The first tab starts out selected to match currentItem 0 set in initView.
        tabArrays.forEachIndexed { index, title ->
            TabFreeSetBean().let { bean ->
                bean.title = title
                // select 0 marks the selected tab, 1 the others
                if (index == 0) {
                    bean.select = 0
                } else {
                    bean.select = 1
                }
                listLabels.add(bean)
            }
        }

        adapter?.setList(listLabels)
    }

    override fun initListener() {
        adapter?.setOnItemClickListener { _, _, position ->
            binding?.rvTab?.scrollToPosition(position)
            // When this changes the page, onPageSelected calls checkTab, which redraws the
            // selection.
            binding?.dialogNewInformationViewpager?.currentItem = position
        }

        binding?.dialogNewInformationViewpager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                checkTab(position)
            }

        })
    }

    override fun initSubscribe() {
    }

    /**
     * With three tabs and position 1, the select values become 1, 0, 1.
     */
    private fun checkTab(position: Int) {
        // Assumes initView created the adapter and initData gave it data.
        val count = adapter?.data!!.size

        for (i in 0 until count) {
            if (i == position) {
                adapter!!.data[i].select = 0
            } else {
                adapter!!.data[i].select = 1
            }
        }

        binding?.rvTab?.scrollToPosition(position)
        adapter?.notifyDataSetChanged()
    }
}
