package com.obmerix.commonui.set

import android.os.CountDownTimer
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.GearUiBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.ClickUtils
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.PublicUtils

class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {

    private var icAdapter: GearBarAdapter? = null

    // 初始校准前拨相关
    private val icGearList = ArrayList<GearUiBean>()
    private var icFrontTimer: CountDownTimer? = null
    // 初始校准的指令方向（用于 checkGearsType 逻辑）
    private var icFrontCommandDirection = 0

    private var currentHeadGear = 0
    private var currentBackGear = 0
    private var backTotalGear = 0
    private var totalGear = 0
    internal var deviceBean: DeviceBean? = null

    // 初始校准前拨（LF/CS/JZ）状态
    private var icFrontOneFrontAdapter: GearBarAdapter? = null
    private var icFrontOneRearAdapter: GearBarAdapter? = null
    private val icFrontOneFrontList = ArrayList<GearUiBean>()
    private val icFrontOneRearList = ArrayList<GearUiBean>()
    private var icFrontOneFrontCount = 2
    private var icFrontOneRearCount = 13
    private var icFrontOneCurrentFrontGear = 1
    private var icFrontOneCurrentRearGear = 1

    /** 标记初始校准前拨（LF/CS/JZ）是否由微调档位触发 */
    internal var isFrontCalibrationFromFineTune = false

    private fun showInitialCalibration() {
        setCalibrationGradientBg(true)
        binding?.includeInitialCalibration?.initialCalibrationArea?.visibility = View.VISIBLE
        refreshIcGearBars()
    }

    private fun hideInitialCalibration() {
        setCalibrationGradientBg(false)
        binding?.includeInitialCalibration?.initialCalibrationArea?.visibility = View.GONE
    }

    /** 进入/退出校准弹窗时切换 cardContentLayout 的背景：进入时用渐变，退出时恢复无背景（透明） */
    private fun setCalibrationGradientBg(enable: Boolean) {
        if (enable) binding?.cardContentLayout?.setBackgroundResource(com.obmerix.commonui.R.drawable.bg_calibration_gradient)
        else binding?.cardContentLayout?.background = null
    }

    private fun refreshIcGearBars() {
        icGearList.clear()
        // Always 14 bars, all of type 2, so none is highlighted.
        for (i in 0 until 14) {
            icGearList.add(GearUiBean(14, i, 2))
        }
        icAdapter?.setList(icGearList)
    }

    private fun setupInitialCalibrationFront() {
        binding?.includeInitialCalibrationFront?.apply {
            // Fires onTick every 500 ms for up to 1000 s, so holding a button keeps sending
            // fine-tune commands until ACTION_UP or ACTION_CANCEL cancels the timer.
            icFrontTimer = object : CountDownTimer(1000000, 500) {
                override fun onTick(millisUntilFinished: Long) {
                    // When isFastClick returns true the whole tick is skipped, so neither the
                    // dialog nor a command goes out on that tick.
                    if (ClickUtils.isFastClick(400, 868500)) return
                    RequestDialog.show(requireContext())
                    deviceBean?.let { bean ->
                        var commandGear = icFrontCommandDirection
                        val gearsType = DeviceUtil.checkGearsType(bean.typeKey)
                        when (gearsType) {
                            TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike,
                            TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT -> {
                                // For these gear types the direction is swapped: a left press (1)
                                // sends 2 and a right press (2) sends 1. All other types send
                                // icFrontCommandDirection unchanged.
                                commandGear = if (icFrontCommandDirection == 1) 2 else 1
                            }
                            else -> {}
                        }
                        getBikeViewModel().fineTuneGear(requireContext(), bean, 1, commandGear)
                    }
                }
                override fun onFinish() {}
            }
            icLeftLayout.setOnTouchListener { _, event ->
                when (event.action) {
                    android.view.MotionEvent.ACTION_DOWN -> {
                        // The direction must be set before start(), because onTick reads it on
                        // every tick.
                        icFrontCommandDirection = 1
                        icFrontTimer?.start()
                    }
                    android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> icFrontTimer?.cancel()
                }
                // Returning true consumes ACTION_DOWN, so this listener also receives the
                // ACTION_UP or ACTION_CANCEL that stops the timer. Without it the timer would keep
                // running after release.
                true
            }
            icRightLayout.setOnTouchListener { _, event ->
                when (event.action) {
                    android.view.MotionEvent.ACTION_DOWN -> {
                        icFrontCommandDirection = 2
                        icFrontTimer?.start()
                    }
                    android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> icFrontTimer?.cancel()
                }
                true
            }
            icBackBtn.setOnClickListener { hideInitialCalibrationFront() }
            icCompleteBtn.setOnClickListener {
                hideInitialCalibrationFront()
            }
            // The empty listener makes the overlay consume clicks so they do not reach views
            // behind it.
            initialCalibrationArea.setOnClickListener { }

            // 初始化当前档位：头档0时用1填充
            val headNum = if (currentHeadGear > 0) {
                PublicUtils.getHeandGear(currentHeadGear)
            } else {
                1
            }
            val displayHeandGear = if (headNum < 10) "0$headNum" else "$headNum"
            tvCurGear.text = "${getString(R.string.transmission_settings_variable_speed_mode_current_gear)} $displayHeandGear"
        }
    }

    /**
     * 设置初始校准前拨（LF/CS/JZ）相关视图与交互。
     */
    private fun setupInitialCalibrationFrontOne() {
        binding?.includeInitialCalibrationFrontOne?.apply {
            icFrontOneFrontAdapter = GearBarAdapter(80)
            dialogAdjustGearBottomRv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            dialogAdjustGearBottomRv.adapter = icFrontOneFrontAdapter
            icFrontOneRearAdapter = GearBarAdapter(120)
            dialogAdjustGearTopRv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            // The top list shows the rear gears and the bottom list shows the front chainrings.
            dialogAdjustGearTopRv.adapter = icFrontOneRearAdapter
            icBackBtn.setOnClickListener { hideInitialCalibrationFrontOne() }
            bindIcFrontOneGearShiftHelpers()
        }
    }

    /**
     * 显示初始校准前拨（LF/CS/JZ）界面。
     */
    private fun showInitialCalibrationFrontOne() {
        setCalibrationGradientBg(true)
        baseFunHide()
        // 进入校准页时隐藏其它设置区域
        binding?.flywheelSettingLayout?.visibility = View.GONE
        binding?.gearMirrorLayout?.visibility = View.GONE
        binding?.chainProtectionLayout?.visibility = View.GONE
        binding?.competitionModeLayout?.visibility = View.GONE

        binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
        binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
        binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
        binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
        binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE

        binding?.includeInitialCalibrationFrontOne?.apply {
            icFrontOneFrontCount = 2
            // A zero totalGear falls back to 13 rear bars. The current rear gear falls back to
            // backTotalGear, then to 13, so with no data the last rear bar is highlighted.
            icFrontOneRearCount = if (totalGear > 0) totalGear else 13
            icFrontOneCurrentFrontGear = if (currentHeadGear > 0) PublicUtils.getHeandGear(currentHeadGear) else 1
            val rearCur = if (currentBackGear > 0) currentBackGear else backTotalGear
            icFrontOneCurrentRearGear = if (rearCur > 0) rearCur else 13
            refreshIcFrontOneGearBars()

            // Only the text and the arrow style differ between the fine-tune entry and the default
            // entry. The gear bars are the same.
            if (isFrontCalibrationFromFineTune) {
                // 微调档位触发的前拨校准，使用特殊文案，并固定箭头为小齿盘样式
                icTitle.text = getString(R.string.transmission_settings_variable_speed_mode_fine_tune_the_gear)
                icHintText.text = getString(R.string.transmission_settings_before_small_chainring_debug)
                dialogAdjustGearTopArrow.visibility = View.GONE
                dialogAdjustGearTopArrowSmall.visibility = View.VISIBLE
            } else {
                // 默认初始校准前拨（LF/CS/JZ）
                icTitle.text = getString(R.string.transmission_settings_initial_calibration_lf_cs_jz)
                icHintText.text = getString(R.string.transmission_settings_before_big_chainring_debug)
                dialogAdjustGearTopArrow.visibility = View.VISIBLE
                dialogAdjustGearTopArrowSmall.visibility = View.GONE
            }

            initialCalibrationArea.visibility = View.VISIBLE
        }
    }

    private fun hideInitialCalibrationFrontOne() {
        setCalibrationGradientBg(false)
        binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility = View.GONE
        baseFunShow()
    }

    /** 刷新前后拨齿盘显示与高亮状态 */
    private fun refreshIcFrontOneGearBars() {
        icFrontOneFrontList.clear()
        // Bars are indexed in reverse. Index count - currentGear is highlighted (type 3), lower
        // indices are type 2 and higher are type 1. With count 2 and gear 1, index 1 is type 3 and
        // index 0 is type 2. With count 13 and gear 13, index 0 is type 3 and indices 1–12 are
        // type 1.
        val frontCur = icFrontOneFrontCount - icFrontOneCurrentFrontGear
        for (i in 0 until icFrontOneFrontCount) {
            val type = if (i > frontCur) 1 else if (i == frontCur) 3 else 2
            icFrontOneFrontList.add(GearUiBean(icFrontOneFrontCount, i, type))
        }
        icFrontOneFrontAdapter?.setList(icFrontOneFrontList)

        icFrontOneRearList.clear()
        val rearCur = icFrontOneRearCount - icFrontOneCurrentRearGear
        for (i in 0 until icFrontOneRearCount) {
            val type = if (i > rearCur) 1 else if (i == rearCur) 3 else 2
            icFrontOneRearList.add(GearUiBean(icFrontOneRearCount, i, type))
        }
        icFrontOneRearAdapter?.setList(icFrontOneRearList)

        // 布局完成后将齿盘条居中
        binding?.includeInitialCalibrationFrontOne?.dialogAdjustGearBottomRv?.post {
            centerGearBars(binding?.includeInitialCalibrationFrontOne?.dialogAdjustGearBottomRv)
        }
        binding?.includeInitialCalibrationFrontOne?.dialogAdjustGearTopRv?.post {
            centerGearBars(binding?.includeInitialCalibrationFrontOne?.dialogAdjustGearTopRv)
            // The rear label is positioned only after the top bar has been centered, so it follows
            // the centered bars.
            updateIcFrontOneRearLabelPosition()
        }
        updateIcFrontOneGearLabels()
    }

    companion object
}
