package com.obmerix.commonui.set

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.SelectSpeedDialog
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.GearUiBean
import com.obmerix.commonutils.network.bean.SpeedSelectBean
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.view.CycleWheelView
import com.obmerix.commonutils.view.CycleWheelViewTwo

class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {

    internal var deviceBean: DeviceBean? = null
    private var isFront = false

    // ===================== 齿盘保护 =====================
    private var isChainProtect: Boolean = true
    private var cpFrontAdapter: GearBarAdapter? = null

    // ===================== 飞轮设置 =====================
    private var listBrand: ArrayList<SpeedSelectBean>? = null
    /**
     * nameList holds the brands currently offered; nameListAll keeps every brand so the list can
     * be filtered again.
     */
    private val nameList: MutableSet<String> = mutableSetOf()
    private val nameListAll: MutableSet<String> = mutableSetOf()
    /**
     * Both sets keep insertion order, so index 0 is the first brand that was added.
     */
    private val nameToRateMaxMap: MutableMap<String, MutableSet<String>> = mutableMapOf()
    private val keyToBeanMap: MutableMap<String, MutableList<SpeedSelectBean>> = mutableMapOf()
    private var curSelectOne = ""
    private var curSelectTwo = ""
    private var selectSpeed: SpeedSelectBean? = null  // 用户选中的速数信息

    // =========== 齿盘保护方法 ===========

    /**
     * 更新齿盘保护图片和文字
     * 保护(ON):   protect_on_bg  + protect_on_top
     * 不保护(OFF): protect_off_bg + protect_off_top
     */
    private fun updateChainProtectImages() {
        binding?.includeChainProtection?.apply {
            if (isChainProtect) {
                cpRearBg.setImageResource(com.obmerix.commonui.R.drawable.protect_on_bg)
                cpRearTop.setImageResource(com.obmerix.commonui.R.drawable.protect_on_top)
                cpDescription.setText(com.obmerix.commonutils.R.string.transmission_settings_front_derailleur_chainring_sprockets)
            } else {
                cpRearBg.setImageResource(com.obmerix.commonui.R.drawable.protect_off_bg)
                cpRearTop.setImageResource(com.obmerix.commonui.R.drawable.protect_off_top)
                cpDescription.setText(com.obmerix.commonutils.R.string.transmission_settings_front_derailleur_chainring_cassettes)
            }
        }
    }

    private fun setupChainProtection() {
        binding?.includeChainProtection?.apply {
            // 关闭按钮
            cpCloseBtn.setOnClickListener { hideChainProtection() }

            // 开关：同步初始状态
            cpToggle.setChecked(isChainProtect, false)
            // The listener ignores the new checked value and sends the opposite of isChainProtect.
            // isChainProtect is not changed here, and nothing is sent when deviceBean is null.
            cpToggle.setOnCheckedChangeListener { _, _ ->
                deviceBean?.let { bike ->
                    bikeViewModel.backSetting(bike, !isChainProtect)
                }
            }

            // 前拨状态显示器（2格）
            cpFrontRv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            cpFrontAdapter = GearBarAdapter(80)
            cpFrontRv.adapter = cpFrontAdapter

            refreshChainProtectionBars()
            updateChainProtectImages()
        }
    }

    /**
     * 更新前拨档位显示
     */
    private fun refreshChainProtectionBars() {
        val list = ArrayList<GearUiBean>()
        for (i in 0 until 2) {
            // The first of the two cells gets state 3 and the second gets state 1.
            val state = when {
                i > 0 -> 1
                i == 0 -> 3
                else -> 2
            }
            list.add(GearUiBean(2, i, state))
        }
        cpFrontAdapter?.setList(list)
    }

    /**
     * 显示齿盘保护覆盖层
     */
    private fun showChainProtection() {
        // Every other section is hidden so that only the chain protection area is visible.
        baseFunHide()
        binding?.flywheelSettingLayout?.visibility = View.GONE
        binding?.gearMirrorLayout?.visibility = View.GONE
        binding?.chainProtectionLayout?.visibility = View.GONE
        binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
        binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
        binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
        binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
        binding?.includeChainProtection?.chainProtectionArea?.visibility = View.VISIBLE
        // Posting waits for layout so that chainView.top is measured after the visibility change.
        // Scrolling is turned off only in a later post, after the scroll has been requested.
        binding?.scrollView?.post {
            val chainView = binding?.includeChainProtection?.chainProtectionArea ?: return@post
            binding?.scrollView?.smoothScrollTo(0, chainView.top)
            binding?.scrollView?.post {
                binding?.scrollView?.setScrollable(false)
            }
        }
    }

    /**
     * 隐藏齿盘保护覆盖层
     */
    private fun hideChainProtection() {
        baseFunShow()
        binding?.flywheelSettingLayout?.visibility = View.VISIBLE
        binding?.gearMirrorLayout?.visibility = View.VISIBLE
        // The entry row is shown again only when chain protection applies and a front derailleur
        // exists.
        binding?.chainProtectionLayout?.visibility =
            if (isChainProtectionVisible() && hasFrontDerailleur()) View.VISIBLE else View.GONE
        binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
        // 恢复滚动
        binding?.scrollView?.setScrollable(true)
    }

    // ====================== 飞轮设置方法 ======================

    /**
     * 处理品牌数据，构建级联选择列表
     */
    private fun processBrandDataForFlywheel(list: ArrayList<SpeedSelectBean>) {
        // 过滤出符合当前产品类型的品牌数据
        listBrand = ArrayList()
        list.forEach { item ->
            if (PublicUtils.isProductTypeMatching(item, deviceBean)) {
                listBrand?.add(item)
            }
        }

        // 清空所有列表
        nameList.clear()
        nameListAll.clear()
        nameToRateMaxMap.clear()
        keyToBeanMap.clear()

        binding?.includeFlywheelSetting?.apply {
            // listBrand was just reassigned above, so it is non-null at this point.
            if (listBrand?.size == 0) {
                // 无品牌数据
                fwBrandLayout.visibility = View.GONE
                fwBrandTips.visibility = View.VISIBLE
                val otherName = getString(com.obmerix.commonutils.R.string.transmission_settings_other)
                nameList.add(otherName)
                nameListAll.add(otherName)

                val otherRateMap = nameToRateMaxMap.getOrPut(otherName) { mutableSetOf() }
                for (rate in 3..13) {
                    otherRateMap.add("${rate}S")
                }

                for (rate in 3..13) {
                    val bean = SpeedSelectBean().apply {
                        name = otherName
                        rateMax = "$rate"
                    }
                    // Keys take the form "brand|NS", while the bean's rateMax holds the bare
                    // number.
                    val key = "${otherName}|${rate}S"
                    keyToBeanMap.getOrPut(key) { mutableListOf() }.add(bean)
                }
            } else {
                fwBrandLayout.visibility = View.VISIBLE
                fwBrandTips.visibility = View.GONE

                listBrand?.forEach { item ->
                    nameList.add(item.name)
                    nameListAll.add(item.name)

                    val rateSet = nameToRateMaxMap.getOrPut(item.name) { mutableSetOf() }
                    rateSet.add("${item.rateMax}S")

                    val key = "${item.name}|${item.rateMax}S"
                    val beanList = keyToBeanMap.getOrPut(key) { mutableListOf() }
                    // Duplicates are detected with SpeedSelectBean equality.
                    if (!beanList.contains(item)) {
                        beanList.add(item)
                    }
                }
            }

            // Each brand is padded to at least 3S..14S. Any missing speed gets a filler bean that
            // has only name and rateMax set. The fallback brand built above with 3..13 therefore
            // also gains 14S here.
            for (entry in nameToRateMaxMap) {
                val brandName = entry.key
                val rateSet = entry.value
                for (rate in 3..14) {
                    val rateStr = "${rate}S"
                    if (!rateSet.contains(rateStr)) {
                        rateSet.add(rateStr)
                        val bean = SpeedSelectBean().apply {
                            name = brandName
                            rateMax = "$rate"
                        }
                        val key = "${brandName}|$rateStr"
                        keyToBeanMap.getOrPut(key) { mutableListOf() }.add(bean)
                    }
                }
            }

            // Replacing the value of an existing key is not a structural change to the map, so
            // this loop can reassign entries while iterating. Sorting uses the number, so
            // "10S","3S" becomes "3S","10S" instead of text order.
            for (entry in nameToRateMaxMap) {
                val brandName = entry.key
                val sortedSpeeds = entry.value.sortedBy { it.removeSuffix("S").toIntOrNull() }.toMutableSet()
                nameToRateMaxMap[brandName] = sortedSpeeds
            }

            if (nameList.isNotEmpty()) {
                curSelectOne = nameList.toList()[0]
                setCycleWheelViewParameter(fwWheelBrand, nameList.toList(), 0)

                // This cannot be null, because every name in nameList got a nameToRateMaxMap entry
                // at the same time.
                val speedList = nameToRateMaxMap[curSelectOne]!!.toList()
                setCycleWheelViewParameter(fwWheelSpeed, speedList, 0)

                // This cannot be empty, because the padding step gives every brand at least twelve
                // speeds.
                curSelectTwo = speedList[0]
                val key = "$curSelectOne|$curSelectTwo"
                // This may hold a filler bean. It is null only when no bean exists for the key.
                selectSpeed = keyToBeanMap[key]?.firstOrNull()
            }

            fwWheelBrand.visibility = View.VISIBLE
            fwWheelSpeed.visibility = View.VISIBLE

            deviceViewModel.getNewDeviceList2()
            if (isFront) {
                deviceViewModel.listBrandGearTwo()
            }
        }
    }

    /**
     * 根据选中的速数更新品牌列表，支持筛选
     */
    private fun getSpeedtoBrand() {
        // A brand stays only if its first bean for the current speed has a non-empty typeKey.
        // Filler beans built in this class never set typeKey, so brands reached only through
        // filler are dropped. nameListAll is left unchanged.
        nameList.clear()
        nameListAll.forEach { brandName ->
            val key = "$brandName|$curSelectTwo"
            val beanList = keyToBeanMap[key]
            if (beanList != null && beanList.isNotEmpty()
                && !TextUtils.isEmpty(beanList[0].typeKey)) {
                nameList.add(brandName)
            }
        }
        // The list is never left empty; the "other" label is added as the only entry.
        if (nameList.isEmpty()) {
            val otherName = getString(com.obmerix.commonutils.R.string.transmission_settings_other)
            nameList.add(otherName)
        }
    }

    /**
     * 设置 CycleWheelViewTwo 参数
     */
    private fun setCycleWheelViewParameter(cycleWheelView: CycleWheelViewTwo?, lists: List<String>, initSelectIndex: Int) {
        if (cycleWheelView == null) return
        cycleWheelView.setLabels(lists)
        cycleWheelView.setCycleEnable(false)
        cycleWheelView.setSelection(initSelectIndex)
        cycleWheelView.setLabelColor(ContextCompat.getColor(requireActivity(), com.obmerix.commonui.R.color.black1))
        cycleWheelView.setLabelSelectColor(Color.parseColor("#FFFFFF"))
        cycleWheelView.setSolid(Color.parseColor("#00000000"), Color.parseColor("#00000000"))
        cycleWheelView.setDivider(ContextCompat.getColor(requireContext(), com.obmerix.commonui.R.color.transparent), 2)
        try {
            // A failure here is only printed; the labels and colors set above stay in place.
            cycleWheelView.setWheelSize(3)
        } catch (e: CycleWheelView.CycleWheelViewException) {
            e.printStackTrace()
        }
    }

    /**
     * 飞轮设置完成 - 显示确认弹窗
     */
    private fun onFlywheelComplete() {
        // Without a matched bean, the dialog shows only the speed label, but confirming still
        // calls doSetTotalGear.
        if (selectSpeed == null) {
            val dialog = SelectSpeedDialog(requireContext())
            dialog.setContent(curSelectTwo)
            dialog.setOnConfirmListener(object : SelectSpeedDialog.OnConfirmListener {
                override fun onConfirm() {
                    doSetTotalGear()
                }
                override fun onCancel() {}
            })
            dialog.show()
            return
        }

        val otherName = getString(com.obmerix.commonutils.R.string.transmission_settings_other)
        // For the "other" brand only the speed is shown. Otherwise brand and speed are joined by
        // three spaces and uppercased, so "abc" and "11S" give "ABC   11S".
        val content = if (curSelectOne == otherName) {
            curSelectTwo.uppercase()
        } else {
            "${curSelectOne}   ${curSelectTwo}".uppercase()
        }

        val dialog = SelectSpeedDialog(requireContext())
        dialog.setContent(content)
        dialog.setOnConfirmListener(object : SelectSpeedDialog.OnConfirmListener {
            override fun onConfirm() {
                doSetTotalGear()
            }
            override fun onCancel() {}
        })
        dialog.show()
    }

}
