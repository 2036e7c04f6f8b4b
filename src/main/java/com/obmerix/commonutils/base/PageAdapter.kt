/*
 * Supplies a ViewPager with a fixed list of prebuilt views, adding the view for a position when
 * the pager instantiates it and removing it when the page is destroyed. With exactly one view,
 * every position maps to views[0]. The view itself serves as the page key.
 */
package com.obmerix.commonutils.base

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import java.util.ArrayList

class PageAdapter (var views: ArrayList<View>) : PagerAdapter() {
    override fun getCount(): Int = views.size
    //判断是否由对象生成界面
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    //销毁条目
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Positions at or past the current size are skipped; for example, size 2 with position 3
        // removes nothing.
        if (views.size > 1) {
            if (position < views.size) {
                (container as ViewPager).removeView(views[position])
            }
        } else {
            (container as ViewPager).removeView(views[0])
        }
    }

    /**
     * For size 3, position 2 adds and returns views[2]; for size 1, any position yields views[0].
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // 添加页卡
        if (views.size > 1) {
            (container as ViewPager).addView(views[position])
        } else {
            (container as ViewPager).addView(views[0])
        }
        //返回当前页卡
        return if (views.size > 1) {
            views[position]
        } else {
            views[0]
        }
    }
}
