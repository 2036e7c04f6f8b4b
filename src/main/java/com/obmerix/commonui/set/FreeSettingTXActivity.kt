/*
 * Shows the free-setting screen for the device saved under "current_device", choosing tab titles
 * and one settings page from that device's gear type. initView fills tabArrays and fragments and
 * builds both adapters, initData turns tabArrays into tab beans, and initListener links the two
 * views. A tab tap moves the page, and a page change re-marks the chosen tab. The select flag is 0
 * for the chosen tab and 1 for the rest, and initData and checkTab keep it that way. The tab list
 * ends hidden, so only the ViewPager is seen.
 */
package com.obmerix.commonui.set

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.ActivityFreeSettingTxBinding
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.TabFreeSetBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.SpUtils

class FreeSettingTXActivity : BaseActivity<ActivityFreeSettingTxBinding>() {
    companion object {
        private const val TAG = "FreeSettingActivity"

        /**
         * Launches with no extras; the screen reads its device from SpUtils, so that value has to
         * be stored before this is called.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, FreeSettingTXActivity::class.java))
        }

    }

    /**
     * Stays empty when no device is saved or when its gear type matches none of the title
     * branches.
     */
    private var tabArrays: Array<String> = arrayOf()

    private var adapter:TabFreeSettingAdapter? = null

    private val fragments: ArrayList<Fragment> = ArrayList()

    var deviceBean: DeviceBean? = null

    var txRkeySwitchOne = "123145"

    var txRkeySwitchTwo = "123145"

    override fun getViewBinding(): ActivityFreeSettingTxBinding {
        return ActivityFreeSettingTxBinding.inflate(layoutInflater)
    }

    override fun initView() {
        baseTitleView.visibility = View.VISIBLE
        titleTv.text = getString(R.string.transmission_settings_variable_speed_mode_lf_freel_set)
        // deviceBean is set only when this JSON is non-empty and parses. Otherwise neither branch
        // below runs and tabArrays stays empty.
        val devicesInfo = SpUtils.getStringNotSp("current_device")
        if (!TextUtils.isEmpty(devicesInfo)) {
            deviceBean = Gson().fromJson(devicesInfo, DeviceBean::class.java)
            if (null != deviceBean) {
                val gearsType = DeviceUtil.checkGearsType(deviceBean!!.typeKey)
                // RtoMBike reuses the manual-transmission title with "TX" replaced by "GeX". Other
                // gear types get no title here, but the fragment branch below still gives them a
                // page.
                when (gearsType) {
                    //GIMI   手动变速器
                    TypeVo.GearsType.RoadBIke -> {
                        tabArrays = arrayOf(getString(R.string.transmission_settings_variable_speed_mode_tx_manual_transformer))
                    }

                    TypeVo.GearsType.RtoMBike -> {
                        tabArrays = arrayOf(getString(R.string.transmission_settings_variable_speed_mode_tx_manual_transformer).replace("TX", "GeX"))
                    }
                    //欧迅双踏
                    TypeVo.GearsType.OXTwoBike -> {
                        tabArrays = arrayOf(getString(R.string.transmission_settings_variable_speed_mode_ox_zb_title))
                    }
                    //高碳 R 版本
                    TypeVo.GearsType.RoadBIkeR -> {
                        tabArrays = arrayOf(getString(R.string.transmission_settings_left_thumb), getString(R.string.transmission_settings_right_thumb))
                    }
                    //TT  版本
                    TypeVo.GearsType.RoadBIkeT -> {
                        tabArrays = arrayOf(getString(R.string.equipment_tt_button))
                    }

                    else -> {}
                }
            }
        }

        if (null != deviceBean) {
            val gearsType = DeviceUtil.checkGearsType(deviceBean!!.typeKey)
            // Each branch adds exactly one page, so fragments holds one entry once a device is
            // parsed and none otherwise. RoadBIke, RtoMBike and any other type fall to
            // FreeSettingTXFragment.
            when (gearsType) {
                //欧讯双踏
                TypeVo.GearsType.OXTwoBike -> {
                    fragments.add(FreeSettingOXTwoFragment(2))
                }

                //高碳 R 版本
                TypeVo.GearsType.RoadBIkeR -> {
                    fragments.add(FreeSettingTXRFragment(1))
                }
                //高碳 T 版本
                TypeVo.GearsType.RoadBIkeT -> {
                    fragments.add(FreeSettingTXTTFragment())
                }

                //GIMI   手动变速器
                else -> {
                    fragments.add(FreeSettingTXFragment(2))
                }
            }
        }

        // Span count equals the fragment count, but never less than 1, so all tabs share one row.
        // GridLayoutManager needs it to be at least 1.
        binding?.rvTab?.layoutManager = GridLayoutManager(this, maxOf(1, fragments.size), GridLayoutManager.VERTICAL, false)

        adapter = TabFreeSettingAdapter()

        binding?.rvTab?.adapter = adapter

        // Only the visible page reaches the resumed state, and getItem returns the instances built
        // above rather than creating new ones.
        val adapterPage = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }

        binding?.dialogNewInformationViewpager?.adapter = adapterPage

        // From page 0, a limit of n - 1 keeps every one of n pages attached.
        binding?.dialogNewInformationViewpager?.offscreenPageLimit = fragments.size - 1

        binding?.dialogNewInformationViewpager?.currentItem = 0

        // Hidden after setup, but its adapter and click listener are still wired, so showing it
        // again restores a working tab bar.
        binding?.rvTab?.visibility = View.GONE
    }

    override fun initData() {
        // Works on the adapter created in initView; if that adapter is null, setList is skipped
        // and no tabs are shown.
        val tabFreeSetBeans: MutableList<TabFreeSetBean> = ArrayList()

        for (index in tabArrays.indices) {
            val tabFreeSetBean = TabFreeSetBean()

            tabFreeSetBean.title = tabArrays[index]

            // The first tab starts selected to match currentItem = 0 set in initView; for example,
            // two titles give select values 0 and 1.
            if (index == 0) {
                tabFreeSetBean.select = 0
            } else {
                tabFreeSetBean.select = 1
            }
            tabFreeSetBeans.add(tabFreeSetBean)
        }

        adapter?.setList(tabFreeSetBeans)
    }

    override fun initListener() {
        // When the page actually changes, setting currentItem fires onPageSelected below, and that
        // callback updates the selection flags.
        adapter?.setOnItemClickListener { _, _, i ->
            binding?.rvTab?.scrollToPosition(i)
            binding?.dialogNewInformationViewpager?.currentItem = i
        }

        binding?.dialogNewInformationViewpager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                checkTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    /**
     * Uses adapter!!, so it relies on initView having created the adapter before any page change.
     */
    private fun checkTab(position: Int) {
        for (i in 0 until adapter!!.data.size) {
            if (i == position) {
                adapter!!.data[i].select = 0
            } else {
                adapter!!.data[i].select = 1
            }
        }
        binding?.rvTab?.scrollToPosition(position)
        adapter!!.notifyDataSetChanged()
    }

    override fun initSubscribe() {

    }

}
