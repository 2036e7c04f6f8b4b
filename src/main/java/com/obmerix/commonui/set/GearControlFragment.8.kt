package com.obmerix.commonui.set

import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.network.bean.GearUiBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.ClickUtils
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.GearShiftHelper
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.TextSwitchView

/**
 * 这是变速器控制页面，主要分为 变速器描述显示、齿位调节和功能区域
 */
class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {

    internal var deviceBean: DeviceBean? = null
    private var icTimer: CountDownTimer? = null
    private var currentGearType = 0
    private var currentGear = 0
    private var totalGear = 0
    private var currentHeadGear = 0
    private var currentBackGear = 0
    private var backTotalGear = 0
    private var adapter: GearBarAdapter? = null
    private var gearUiList = ArrayList<GearUiBean>()
    internal var pendingCompMode: Boolean? = null
    private var lastFrontShiftOptimisticTime: Long = 0L
    private var isChainProtect: Boolean = true
    private lateinit var gearShiftHelper: GearShiftHelper
    private var gearAllInfoBean: GearAllInfoBean? = null
    private var gearValue = 0
    private var icAdapter: GearBarAdapter? = null
    private var icCommandDirection = 0

    companion object

    private fun setupGearTouchListeners() {
        gearShiftHelper = GearShiftHelper(
            requireContext(),
            getBikeViewModel(),
            { deviceBean },
            object : GearShiftHelper.ShiftStateProvider {
                override fun getCurrentGear(): Int {
                    return if (currentGearType == 1) {
                        // An unknown front position (0 or less) is reported as position 1, the
                        // same as the display.
                        if (currentHeadGear > 0) PublicUtils.getHeandGear(currentHeadGear) else 1
                    } else currentGear
                }
                // A front derailleur always has two positions, whatever totalGear holds.
                override fun getTotalGear(): Int = if (currentGearType == 1) 2 else totalGear
                override fun getGearType(): Int = currentGearType
                override fun getCurrentHeadGear(): Int = currentHeadGear
                override fun getBackTotalGear(): Int = backTotalGear
                override fun clearReadTask() = getCommonViewModel().clearReadTask()
                override fun onGearChanged(isLifting: Boolean) {
                    if (currentGearType == 1) {
                        // The raw front value 4 or 1 is stored and converted by getHeandGear only
                        // for display. The timestamp marks this optimistic update.
                        currentHeadGear = if (isLifting) 4 else 1
                        updateGearUI()
                        lastFrontShiftOptimisticTime = System.currentTimeMillis()
                    }
                }
            }
        )
        gearShiftHelper.bindGearTouch(binding?.plusLayout, binding?.reduceLayout)
    }

    /**
     * 更新齿位显示（内部调用）
     */
    private fun updateGearUI() {
        val isFrontDerailleur = currentGearType == 1
        val displayTotal = if (isFrontDerailleur) 2 else totalGear
        // Nothing is drawn until the total gear count is known.
        if (displayTotal <= 0) return

        val displayCurrent = if (isFrontDerailleur) {
            if (currentHeadGear > 0) PublicUtils.getHeandGear(currentHeadGear) else 1
        } else {
            currentGear
        }

        // 刷新齿位列表
        gearUiList.clear()
        // Bars are indexed from the left but gears count from the right. With 12 gears at gear 3
        // this is 9, so index 9 is the current bar (state 3), indices 10 and 11 are state 1, and
        // indices 0 to 8 are state 2.
        val highlightFromLeft = displayTotal - displayCurrent
        for (i in 0 until displayTotal) {
            val state = when {
                i > highlightFromLeft -> 1
                i == highlightFromLeft -> 3
                else -> 2
            }
            gearUiList.add(GearUiBean(displayTotal, i, state))
        }
        adapter?.setList(gearUiList)
        
        // Post 执行以确保 View 已经测量完毕
        binding?.rvGears?.post { centerGearBars() }

        // 计算镜像后的实际显示齿位
        val mirroredGear = PublicUtils.mirrorGearPosition(
            displayCurrent.toString(),
            displayTotal.toString(),
            currentGearType
        )
        // 去掉前导 0（如 03 → 3）
        val mirroredGearTrimmed = stripLeadingZero(mirroredGear)
        binding?.tvGearDisplay?.text = "${getString(com.obmerix.commonui.R.string.transmission_settings_variable_speed_mode_current_gear)} $mirroredGearTrimmed"

        // 更新齿位参数显示
        updateGearParamDisplay()


        // 更新精细变速齿位显示
        updateFineTuningGearDisplay()
    }
    /**
     * 更新齿位参数显示
     */
    private fun updateGearParamDisplay() {
        val labelGearParam = getString(R.string.transmission_settings_gear_params)
        val info = gearAllInfoBean
        if (info == null) {
            binding?.tvGearParamValue?.text = "$labelGearParam:--"
            return
        }
        when (currentGearType) {
            0 -> {
                val list = info.gearList
                // currentGear is 1-based, so gear 1 reads list[0].
                if (list.isNullOrEmpty() || currentGear <= 0 || currentGear > list.size) {
                    binding?.tvGearParamValue?.text = "$labelGearParam:--"
                    return
                }
                val config = list[currentGear - 1].gearValue ?: "--"
                binding?.tvGearParamValue?.text = "$labelGearParam:$config"
            }
            1 -> {
                val list = info.headGearList.takeIf { !it.isNullOrEmpty() }
                if (list == null || currentHeadGear <= 0 || currentBackGear <= 0 || backTotalGear <= 0) {
                    binding?.tvGearParamValue?.text = "$labelGearParam:--"
                    return
                }
                val displayHeaderGear = PublicUtils.getHeandGear(currentHeadGear)
                // Integer division splits the rear range. With 11 rear gears, 11/2 = 5, so gears 6
                // to 11 count as the back half; with 12, gears 7 to 12 do.
                val isBackGearMax = currentBackGear > (backTotalGear / 2) // 后拨处于后半区
                // Only entries 2 to 5 of headGearList are ever read, one for each front position
                // and rear half; entry 1 is never used.
                val configIndex = when {
                    displayHeaderGear == 1 && !isBackGearMax -> 2   // 前拨1-后拨前半区
                    displayHeaderGear == 1 && isBackGearMax -> 3   // 前拨1-后拨后半区
                    displayHeaderGear == 2 && !isBackGearMax -> 4  // 前拨2-后拨前半区
                    displayHeaderGear == 2 && isBackGearMax -> 5   // 前拨2-后拨后半区
                    else -> -1
                }
                // A list with fewer entries than the chosen index shows "--" instead of throwing.
                if (configIndex < 1 || configIndex > list.size) {
                    binding?.tvGearParamValue?.text = "$labelGearParam:--"
                    return
                }
                val config = list[configIndex - 1].gearValue ?: "--"
                binding?.tvGearParamValue?.text = "$labelGearParam:$config"
            }
            else -> {
                binding?.tvGearParamValue?.text = "$labelGearParam:--"
            }
        }
    }

    /** 去掉齿位字符串开头多余的 0 */
    private fun stripLeadingZero(gear: String): String {
        // Only one leading 0 followed by 1 to 9 is removed. "03" becomes "3", while "0", "00" and
        // "10" stay unchanged.
        return Regex("^0(?=[1-9])").replaceFirst(gear, "")
    }


    /**
     * 将齿位条在 RecyclerView 中水平居中
     */
    private fun centerGearBars() {
        binding?.rvGears?.let { rv ->
            // 计算 RecyclerView 内容的总宽度
            var contentWidth = 0
            for (i in 0 until rv.childCount) {
                val child = rv.getChildAt(i)
                // This assumes every child uses RecyclerView.LayoutParams; any other type throws
                // here.
                val params = child.layoutParams as RecyclerView.LayoutParams
                contentWidth += child.measuredWidth + params.leftMargin + params.rightMargin
            }
            
            // 计算 RecyclerView 的可用宽度
            val availableWidth = rv.width
            
            // 内容宽度小于可用宽度时，设置左侧 padding 使其居中
            val padding = (availableWidth - contentWidth) / 2
            // A gap of width 1000 with content 600 gives a left padding of 200. When content fills
            // or overflows the width, the existing padding stays as it is.
            if (padding > 0) {
                rv.setPadding(padding, rv.paddingTop, rv.paddingRight, rv.paddingBottom)
                // Bars may draw into the padding area instead of being clipped at it.
                rv.clipToPadding = false
            }
        }
    }

    /** 直接作用于传入的 RecyclerView */
    private fun centerGearBars(rv: RecyclerView?) {
        if (rv == null) return
        var contentWidth = 0
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            contentWidth += child.measuredWidth + params.leftMargin + params.rightMargin
        }
        val availableWidth = rv.width
        val padding = (availableWidth - contentWidth) / 2
        if (padding > 0) {
            rv.setPadding(padding, rv.paddingTop, rv.paddingRight, rv.paddingBottom)
            rv.clipToPadding = false
        }
    }

    /**
     * 设置功能区域
     */
    private fun setupFunctionArea() {
        val root = binding?.root ?: return
        val switchChainProtection = root.findViewById<TextSwitchView>(com.obmerix.commonui.R.id.switch_chain_protection)
        val switchCompetitionMode = root.findViewById<TextSwitchView>(com.obmerix.commonui.R.id.switch_competition_mode)
        // With no device, gearType is null and every function row is shown.
        val gearType = deviceBean?.let { com.obmerix.commonutils.utils.DeviceUtil.checkGearsType(it.typeKey) }
        if (gearType == TypeVo.GearsType.MountainBike) {
            root.findViewById<View>(com.obmerix.commonui.R.id.gear_mirror_layout)?.visibility = View.GONE
            root.findViewById<View>(com.obmerix.commonui.R.id.chain_protection_layout)?.visibility = View.GONE
            root.findViewById<View>(com.obmerix.commonui.R.id.competition_mode_layout)?.visibility = View.GONE
        } else {
            root.findViewById<View>(com.obmerix.commonui.R.id.gear_mirror_layout)?.visibility = View.VISIBLE
            root.findViewById<View>(com.obmerix.commonui.R.id.chain_protection_layout)?.visibility = View.VISIBLE
            root.findViewById<View>(com.obmerix.commonui.R.id.competition_mode_layout)?.visibility = View.VISIBLE
            root.findViewById<TextView>(com.obmerix.commonui.R.id.gear_mirror_entry_area)?.setOnClickListener { showGearMirror() }
            val switchGearMirror = root.findViewById<TextSwitchView>(com.obmerix.commonui.R.id.switch_gear_mirror)
            val gearMirrorChecked = SpUtils.getBooleanNotSp("gear_mirror")
            switchGearMirror?.setChecked(gearMirrorChecked, false)
            switchGearMirror?.setOnCheckedChangeListener { _, isChecked ->
                SpUtils.putNotSp("gear_mirror", isChecked)
                val inc = binding?.includeGearMirror
                if (inc != null) {
                    val switchMirror = inc.gmMirrorToggle
                    // This keeps the mirror page toggle in step with this switch without firing
                    // its listener.
                    if (switchMirror != null) switchMirror.setChecked(isChecked, false)
                }
                refreshGearMirrorBars()
                updateGearUI()
            }
            root.findViewById<TextView>(com.obmerix.commonui.R.id.chain_protection_entry_area)?.setOnClickListener { showChainProtection() }
            switchChainProtection?.setChecked(isChainProtect, false)
            // The new switch state is ignored. The command always sends the inverse of
            // isChainProtect, which this listener does not update.
            switchChainProtection?.setOnCheckedChangeListener { _, _ ->
                deviceBean?.let { getBikeViewModel().backSetting(it, !isChainProtect) }
            }
            root.findViewById<TextView>(com.obmerix.commonui.R.id.competition_mode_entry_area)?.setOnClickListener { showCompetitionMode() }
            val competitionModeChecked = SpUtils.getBooleanNotSp("SP_COMPETITION_MODE")
            switchCompetitionMode?.setChecked(competitionModeChecked, false)
            switchCompetitionMode?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val batteryStr = SpUtils.getStringNotSp("sp_current_gear_battery")
                val batteryLevel = batteryStr?.toIntOrNull() ?: 0
                // A missing or non-numeric battery value counts as 0, so enabling is refused and
                // the switch is turned back off.
                if (batteryLevel < 30) {
                    Kit.showSuccessToast(getString(R.string.public_module_the_device_power_is_less_than))
                    switchCompetitionMode.setChecked(false, false)
                    return@setOnCheckedChangeListener
                }
                val dialog = PromptDialog(requireContext())
                dialog.setContent(getString(R.string.public_module_sport_mode_enable_tip))
                dialog.setCancelTv(getString(R.string.area_code_cancel))
                dialog.setConfirmTv(getString(R.string.area_code_confirm))
                dialog.isShowCancel(true)
                dialog.setIsShowTitle(false)
                dialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                    override fun cancel() {
                        // Cancelling the dialog turns the switch back off, so it never shows a
                        // mode that was not sent.
                        switchCompetitionMode.setChecked(false, false)
                    }
                    override fun confirm() {
                        deviceBean?.let { device ->
                            RequestDialog.show(requireContext())
                            // Enabling and disabling send the same request. pendingCompMode
                            // records which result is awaited, and it is set only when a device is
                            // present.
                            getBikeViewModel().setProtectionThreshold(device, 0, 2)
                            pendingCompMode = true
                        }
                    }
                })
                dialog.show()
            } else {
                deviceBean?.let { device ->
                    RequestDialog.show(requireContext())
                    getBikeViewModel().setProtectionThreshold(device, 0, 2)
                    pendingCompMode = false
                }
            }
        }
        }
    }

    /**
     * 设置初始化齿位标定
     */
    private fun setupInitialCalibration() {
        binding?.includeInitialCalibration?.let { ic ->
            ic.icRvGears.layoutManager = LinearLayoutManager(requireContext(),RecyclerView.HORIZONTAL,false)
            icAdapter = GearBarAdapter()
            ic.icRvGears.adapter = icAdapter

            // The long duration makes this a repeating 500 ms ticker that runs until cancelled. A
            // tick fires right away on start, and holding past the full duration stops the ticks
            // silently.
            icTimer = object : CountDownTimer(1000000, 500) {
                override fun onTick(millisUntilFinished: Long) {
                    // 长按调节：周期发送微调指令，MountainBike 方向取反
                    if (!ClickUtils.isFastClick(400, 868500)) {
                        RequestDialog.show(requireContext())
                        deviceBean?.let { device ->
                            var gearSign = icCommandDirection
                            when (DeviceUtil.checkGearsType(device.typeKey)) {
                                // For MountainBike the direction codes 1 and 2 are swapped before
                                // sending.
                                TypeVo.GearsType.MountainBike -> gearSign = if (icCommandDirection == 1) 2 else 1
                                else -> { }
                            }
                            getBikeViewModel().fineTuneGear(requireContext(), device, 0, gearSign)
                        }
                    }
                }

                override fun onFinish() {}
            }

            // 长按触摸监听：按下开始计时，抬起/取消时停止
            ic.icLeftLayout.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // The direction is set before start because both sides share one timer.
                        // Starting it from the other side restarts it with the new direction.
                        icCommandDirection = 1
                        icTimer?.start()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        icTimer?.cancel()
                    }
                }
                // Returning true keeps this view receiving the event stream, so ACTION_UP or
                // ACTION_CANCEL reaches it and the timer stops.
                true
            }

            ic.icRightLayout.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        icCommandDirection = 2
                        icTimer?.start()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        icTimer?.cancel()
                    }
                }
                true
            }

            ic.icBackBtn.setOnClickListener {
                hideInitialCalibration()
            }

            ic.icCompleteBtn.setOnClickListener {
                hideInitialCalibration()
            }

            // The empty listener consumes taps so they do not reach views under the calibration
            // overlay.
            ic.initialCalibrationArea.setOnClickListener { }
        }
    }

}
