package com.obmerix.commonui.set

import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.GearNotSupportDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.GearUiBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.ClickUtils
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.GearShiftHelper
import com.obmerix.commonutils.utils.PublicUtils

/**
 * Gear settings screen with two fine-tune overlays: a rear gear bar and a front chainring/FD
 * layer. Opening an overlay hides the base settings blocks; closing it restores them.
 */
class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {
    private var deviceBean: DeviceBean? = null

    /** Fine-tuning */
    private var isFrontCalibrationFromFineTune = false
    private var ftGearList = ArrayList<GearUiBean>()
    private var ftAdapter: GearBarAdapter? = null
    private var ftFineTuneDirection = 0
    private var currentGear = 0
    private var totalGear = 0
    /** 待确认的档位调整方向 */
    private var pendingFtDirection: Int = 0
    private var ftFineTuneTimer: CountDownTimer? = null
    /** Front fine-tune */
    private var currentHeadGear = 0
    /** FD fine-tune layer (front/rear child gears) */
    private var ftFdRearCount = 0
    private var ftFdFrontCount = 0
    private var ftFdCurrentRearGear = 0
    private var ftFdCurrentFrontGear = 0
    private var ftFdRearHelper: GearShiftHelper? = null
    private var ftFdFrontHelper: GearShiftHelper? = null
    private var ftFdRearAdapter: GearBarAdapter? = null
    private var ftFdFrontAdapter: GearBarAdapter? = null

    companion object {
    }

    /**
     * The line offset is 122dp scaled by (100 - progress) / 100 and stored in leftMargin.
     * Examples: progress 100 gives 0, 50 gives 61dp, 0 gives the full 122dp. Values outside 0..100
     * push it past those bounds.
     */
    private fun ftSetLinePosition(progress: Float) {
        val ftLine = binding?.includeFineTuneGear?.ftLine ?: return
        val topMarginPx = PublicUtils.dip2px(
            requireContext(), 122.0f
        ) * (100.0f - progress) / 100.0f
        val marginTopPx = (topMarginPx.toInt())
        // This cast needs the line's parent to be a FrameLayout. Any other parent throws
        // ClassCastException.
        val params = ftLine.layoutParams as android.widget.FrameLayout.LayoutParams
        params.leftMargin = marginTopPx
        ftLine.layoutParams = params
    }

    /**
     * Same mapping as ftSetLinePosition, applied to the FD fine-tune line.
     */
    private fun ftSetFdLinePosition(progress: Float) {
        val ftLine = binding?.includeFdFineTune?.ftLine ?: return
        val topMarginPx = PublicUtils.dip2px(
            requireContext(), 122.0f
        ) * (100.0f - progress) / 100.0f
        val marginPx =
            (topMarginPx.toInt())
        val params = ftLine.layoutParams as android.widget.FrameLayout.LayoutParams
        params.leftMargin = marginPx
        ftLine.layoutParams = params
    }

    /** 隐藏微调档位页面 */
    private fun hideFineTuneGear() {
        setCalibrationGradientBg(false)

        baseFunShow()

        /*返回的时候直接显示飞轮设定和齿盘镜像布局*/
        binding?.flywheelSettingLayout?.visibility = View.VISIBLE
        binding?.gearMirrorLayout?.visibility = View.VISIBLE

        /*返回的时候再更新变速链条保护布局的显示状态*/
        updateChainProtectionVisibility()

        /*返回的时候显示比赛模式布局*/
        binding?.competitionModeLayout?.visibility = View.VISIBLE
        binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE

        // Scrolling is turned back on when the overlay closes.
        binding?.scrollView?.setScrollable(true)
    }

    /**
     * 初始标定不可用提示弹框（复用 GearNotSupportDialog）。
     */
    private fun showGearNotSupportDialog(gearType: Int = 0) {
        val fragment= this
        val dialog: GearNotSupportDialog =
            GearNotSupportDialog(requireContext())
        dialog.setContent(
            getString(
                if (gearType == 1) R.string.transmission_settings_fd_fine_tune_not_support_content
                else R.string.transmission_settings_fine_tune_gear_not_support_content
            )
        )
        dialog.setLeftBtnText(getString(R.string.transmission_settings_fine_tune_gear_go_initial_calibration))
        dialog.setRightBtnText(getString(R.string.public_module_zl_set_sure))
        dialog.setOnLeftClickListener {
            // Type 1 goes through the rear FD helper. If setupFdFineTune has not run, the helper
            // is null and the button does nothing.
            if (gearType == 1) {
                // 后FD微调 - 前往后FD初始标定
                fragment.ftFdRearHelper?.goInitialCalibration()
            } else {
                // 微调变速档位 - 前往初始标定页面
                fragment.findNavController()
                    .navigate(R.id.action_gearControl_to_initialCalibration, null)
            }
        }
        dialog.show()
    }

    /** 刷新微调档位条 */
    private fun ftRefreshGearBars() {
        // The local copy shadows the field, so the fallback of 6 bars applies only to drawing. The
        // stored totalGear stays 0.
        var totalGear = this.totalGear
        if (totalGear <= 0) totalGear = 6
        ftGearList.clear()
        // The bars are listed in reverse order. Example: totalGear 11 and currentGear 3 highlight
        // index 8. With currentGear 0, selectedPos equals totalGear and no bar is highlighted.
        val selectedPos = totalGear - currentGear
        for (i in 0 until totalGear) {
            val type = if (i == selectedPos) 3 else 2
            ftGearList.add(GearUiBean(totalGear, i, type))
        }
        ftAdapter?.setList(ftGearList)
        binding?.includeFineTuneGear?.ftGearName?.text = "${getString(com.obmerix.commonui.R.string.transmission_settings_variable_speed_mode_current_gear)} $currentGear"
    }

    /** 点击左右按钮，发送微调指令并记录调整方向 */
    private fun ftAdjust(direction: Int) {
        // Any direction that is not positive, including 0, sends command 4.
        val cs = if (direction > 0) 3 else 4
        // 发送微调指令
        deviceBean?.let {
            bikeViewModel.fineTuneGear(requireActivity(), it, 0, cs)
        }

        // 记录待确认的调整方向
        pendingFtDirection = direction
    }

    /** 微调前方齿盘 */
    private fun setupFineTuning() {
        binding?.includeFineTuning?.apply {
            icBackBtn.setOnClickListener { this@GearControlFragment.hideFineTuning() }
            icCompleteBtn.setOnClickListener { this@GearControlFragment.hideFineTuning() }
            // The empty listener consumes taps so they do not reach the views beneath the overlay.
            initialCalibrationArea.setOnClickListener { }
            // 按住时每 500ms 发送一次微调指令
            ftFineTuneTimer = object : CountDownTimer(1000000, 500) {
                override fun onTick(millisUntilFinished: Long) {
                    // Ticks that ClickUtils.isFastClick rejects are skipped and send nothing.
                    if (ClickUtils.isFastClick(400, 868500)) return
                    RequestDialog.show(this@GearControlFragment.requireContext())
                    deviceBean?.let {
                        var d = ftFineTuneDirection

                        when (DeviceUtil.checkGearsType(it.typeKey)) {
                            // For these gear types the direction is swapped (1 becomes 2,
                            // otherwise 1). The same button then moves the opposite way on those
                            // bikes.
                            TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RtoMBike,TypeVo.GearsType.OXTwoBike,TypeVo.GearsType.RoadBIkeR,TypeVo.GearsType.RoadBIkeT-> {
                                d = if (ftFineTuneDirection == 1) 2 else 1
                            }
                            else -> {}
                        }
                        bikeViewModel.fineTuneGear(this@GearControlFragment.requireContext(), it, 1, d)
                    }
                }

                override fun onFinish() {}
            }
            // Returning true consumes the gesture. Without it the ACTION_UP / ACTION_CANCEL that
            // stops the timer would not arrive.
            icLeftLayout.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        ftFineTuneDirection = 1
                        ftFineTuneTimer?.start()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        ftFineTuneTimer?.cancel()
                        RequestDialog.dismiss(this@GearControlFragment.requireContext())
                    }
                }
                true
            }
            icRightLayout.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        ftFineTuneDirection = 2
                        ftFineTuneTimer?.start()
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        ftFineTuneTimer?.cancel()
                        RequestDialog.dismiss(this@GearControlFragment.requireContext())
                    }
                }
                true
            }
            icLeftFineTuning.setOnClickListener {
                shiftFrontGear(true)
            }
            icRightFineTuning.setOnClickListener {
                shiftFrontGear(false)
            }
        }
    }

    /**
     * 前方档位加/减：调用 frontLifting
     */
    private fun shiftFrontGear(isAdd: Boolean) {
        val devBean = deviceBean ?: return
        
        // A head gear of 0 or less counts as position 1. Positions are limited to 1..2.
        val phyInt = if (currentHeadGear > 0) {PublicUtils.getHeandGear(currentHeadGear) } else { 1 }
            
        if (isAdd) {
            // Already at position 2, so only the max-value dialog is shown and nothing is sent.
            if (phyInt >= 2) {
                PublicUtils.showDialogMaxValue(requireContext(), 2)
                return
            }
            bikeViewModel.frontLifting(devBean, true)
        } else {
            // Already at position 1, so only the min-value dialog is shown and nothing is sent.
            if (phyInt <= 1) {
                PublicUtils.showDialogMinValue(requireContext(), 2)
                return
            }
            bikeViewModel.frontLifting(devBean, false)
        }
    }

    /**
     * 更新微调档位页面的前方当前档文字
     */
    private fun updateFineTuningGearDisplay() {
        val fineTuning = binding?.includeFineTuning ?: return
        val phyInt = if (currentHeadGear > 0) {PublicUtils.getHeandGear(currentHeadGear) } else { 1 }
        // The physical position (1..2) is mirrored over 2 positions before it is shown.
        val logical = PublicUtils.mirrorGearPosition(phyInt.toString(), "2", 1).toInt()
        fineTuning.apply {
            // 更新"当前档位"文字
            tvFrontGearDisplay.text = "${getString(com.obmerix.commonui.R.string.transmission_settings_variable_speed_mode_current_gear)} ${stripLeadingZero(logical.toString())}"
        }
    }

    private fun hideFineTuning() {
        setCalibrationGradientBg(false)
        // The timer and progress dialog are stopped here as well. Closing mid-press would
        // otherwise keep sending commands.
        ftFineTuneTimer?.cancel()
        RequestDialog.dismiss(this.requireContext())
        binding?.includeFineTuning?.initialCalibrationArea?.visibility = View.GONE

        baseFunShow()
    }

    /**
     * 显示微调变速档位页面
     */
     private fun showFineTuningPage() {
        setCalibrationGradientBg(true)
        baseFunHide()
        binding?.flywheelSettingLayout?.visibility = View.GONE
        binding?.gearMirrorLayout?.visibility = View.GONE
        binding?.chainProtectionLayout?.visibility = View.GONE
        binding?.competitionModeLayout?.visibility = View.GONE
        binding?.includeFineTuning?.let { fineTuning ->
            if (isFrontCalibrationFromFineTune) {
                fineTuning.ftTitle?.text = getString(R.string.transmission_settings_variable_speed_mode_fine_tune_the_gear)
            } else {
                fineTuning.ftTitle?.text = getString(R.string.transmission_settings_initial_calibration_lf_cs_jz)
            }
            fineTuning.initialCalibrationArea.visibility = View.VISIBLE
        }
    }


    private fun setupFdFineTune() {
        binding?.includeFdFineTune?.apply {
            // 后FD（顶部）档位适配器
            ftFdRearAdapter = GearBarAdapter(100)
            ftFdTopRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            ftFdTopRv.adapter = ftFdRearAdapter

            // 前FD（底部）档位适配器
            ftFdFrontAdapter = GearBarAdapter(80)
            ftFdBottomRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            ftFdBottomRv.adapter = ftFdFrontAdapter


            // 返回按钮

            ftFdBackBtn.setOnClickListener { hideFdFineTune() }

            // 后FD加减（顶部，类型0）
            ftFdRearHelper = GearShiftHelper(
                requireContext(),
                this@GearControlFragment.bikeViewModel,
                { this@GearControlFragment.deviceBean },
                object : GearShiftHelper.ShiftStateProvider {
                    // Rear layer uses gear type 0. Current and total come from the rear FD fields,
                    // and the same count is reported as back total.
                    override fun getCurrentGear() = ftFdCurrentRearGear
                    override fun getTotalGear() = ftFdRearCount
                    override fun getCurrentHeadGear() = if (currentHeadGear > 0) PublicUtils.getHeandGear(currentHeadGear) else 1
                    override fun getBackTotalGear() = ftFdRearCount
                    override fun getGearType() = 0
                    override fun clearReadTask() {}
                    // Every shift refreshes the FD bars so they follow the helper's changes.
                    override fun onGearChanged(isLifting: Boolean) { refreshFdFineTuneGearBars() }
                }
            )
            ftFdRearHelper?.bindGearTouch(ftFdTopLeft, ftFdTopRight)

            // 前FD加减（底部，类型1）
            ftFdFrontHelper = GearShiftHelper(
                requireContext(),
                this@GearControlFragment.bikeViewModel,
                { this@GearControlFragment.deviceBean },
                object : GearShiftHelper.ShiftStateProvider {
                    // Front layer uses gear type 1 with the front FD fields.
                    override fun getCurrentGear() = ftFdCurrentFrontGear
                    override fun getTotalGear() = ftFdFrontCount
                    override fun getCurrentHeadGear() = if (currentHeadGear > 0) PublicUtils.getHeandGear(currentHeadGear) else 1
                    override fun getBackTotalGear() = ftFdFrontCount
                    override fun getGearType() = 1
                    override fun clearReadTask() {}
                    override fun onGearChanged(isLifting: Boolean) { refreshFdFineTuneGearBars() }
                }
            )
            ftFdFrontHelper?.bindGearTouch(ftFdBottomLeft, ftFdBottomRight)

            // Left passes 1 and right passes -1. frontChildAdjust sends 2 for positive and 1
            // otherwise.
            ftFdLeftBtn.setOnClickListener { frontChildAdjust(1) }
            ftFdRightBtn.setOnClickListener { frontChildAdjust(-1) }
            // 防穿透
            ftFdArea.setOnClickListener { }
        }
    }

    /** 左右按钮 → 发送前齿盘子档位调整指令并记录方向 */
    private fun frontChildAdjust(direction: Int) {
        val p = if (direction > 0) 2 else 1
        deviceBean?.let {
            bikeViewModel.frontChildAdjust(requireActivity(), it, p)
        }
        pendingFtDirection = direction
    }

}
