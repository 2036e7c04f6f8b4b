package com.obmerix.commonui.set

import android.view.View
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil

/**
 * This fragment shows the settings of one gear type tab at a time. switchDeviceTab is where tab
 * styling and section visibility are set for each type.
 */
class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {

    companion object {
        // Gear type tabs
        private const val TYPE_RD = 0
        /**
         * Tab ids are plain ints compared only by equality, so their numeric order has no meaning.
         * If switchDeviceTab gets a value outside 0 to 6, no section branch runs, every tab is
         * drawn unselected, and currentGearType still takes that value.
         */
        private const val TYPE_FD = 1
        private const val TYPE_ST = 2
        private const val TYPE_AS = 3
        private const val TYPE_SW = 4
        private const val TYPE_POWERMETER = 5
        private const val TYPE_SW_SEATPOST = 6

    }

    // Controlled device
    internal var deviceBean: DeviceBean? = null

    // Currently selected gear type
    private var currentGearType: Int = TYPE_RD

    // Whether the power meter tab has been set up
    private var isPowerMeterInitialized: Boolean = false

    // Whether the ST setting targets the right shifter
    private var stIsRight: Boolean = false

    // Whether the OX SW setting targets the right shifter
    private var swOxIsRight: Boolean = false

    // Whether the TXTT SW setting targets the right shifter
    private var swTxttIsRight: Boolean = false

    // Whether the TXR SW setting targets the right shifter
    private var swTxrIsRight: Boolean = false

    // Switch device type tab: update tab styles and show the settings areas of the selected gear type
    private fun switchDeviceTab(type: Int) {
        // Reset the calibration gradient background and hide the adjust gear area
        setCalibrationGradientBg(false)
        // No branch below makes the adjust gear area visible again, so switching tabs always
        // closes it.
        binding?.includeAdjustGear?.adjustGearArea?.visibility = View.GONE

        // This is assigned before the overlay, display and gear UI updates run, so any of them
        // that read currentGearType see the new tab rather than the old one.
        currentGearType = type

        // Update FD disconnect overlay
        updateFdDisconnectOverlay()

        // Update TAB selection state
        val selectedColor = resources.getColor(com.obmerix.commonui.R.color.white, null)
        val unselectedColor = resources.getColor(com.obmerix.commonui.R.color.main_bg_color, null)

        // Whether the device is of the mountain bike gear type
        val isFrontWheelMirrorMode = deviceBean?.let {
            // A null deviceBean gives false here, so the fragment falls back to the non-mountain
            // layout. That means the fine tune button is shown, and on RD the mirror, chain
            // protection and competition rows are shown too.
            val mountainBikeTypeList = DeviceUtil.checkGearsType(it.typeKey) == TypeVo.GearsType.MountainBike
            mountainBikeTypeList
        } ?: false

        binding?.tabRd?.setTextColor(if (type == TYPE_RD) selectedColor else unselectedColor)
        binding?.tabFd?.setTextColor(if (type == TYPE_FD) selectedColor else unselectedColor)
        binding?.tabSt?.setTextColor(if (type == TYPE_ST) selectedColor else unselectedColor)
        binding?.tabAs?.setTextColor(if (type == TYPE_AS) selectedColor else unselectedColor)
        binding?.tabSw?.setTextColor(if (type == TYPE_SW) selectedColor else unselectedColor)
        binding?.tabSwSeatpost?.setTextColor(if (type == TYPE_SW_SEATPOST) selectedColor else unselectedColor)
        binding?.tabPowerMeter?.setTextColor(if (type == TYPE_POWERMETER) selectedColor else unselectedColor)

        // Update tab text styles
        binding?.tabRd?.setTypeface(null, if (type == TYPE_RD) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding?.tabFd?.setTypeface(null, if (type == TYPE_FD) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding?.tabSt?.setTypeface(null, if (type == TYPE_ST) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding?.tabAs?.setTypeface(null, if (type == TYPE_AS) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding?.tabSw?.setTypeface(null, if (type == TYPE_SW) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding?.tabSwSeatpost?.setTypeface(null, if (type == TYPE_SW_SEATPOST) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        binding?.tabPowerMeter?.setTypeface(null, if (type == TYPE_POWERMETER) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)

        if (type == TYPE_FD) {
            binding?.btnInitialCalibration?.text = getString(R.string.transmission_settings_initial_calibration_lf_cs_jz)
            binding?.btnFineTune?.text = getString(R.string.transmission_settings_variable_speed_mode_fine_tune_the_gear)
        } else {
            // 非FD型号恢复默认文本 (Restore default text for non-FD types)
            binding?.btnInitialCalibration?.text = getString(R.string.transmission_settings_initial_calibration_lf_cs_jz)
            binding?.btnFineTune?.text = getString(R.string.transmission_settings_variable_speed_mode_fine_tune_the_gear)
        }

        // Fine tune gear button is hidden for the mountain bike gear type
        binding?.btnFineTune?.visibility = if (isFrontWheelMirrorMode) View.GONE else View.VISIBLE

        // Each branch sets the visibility of each section it lists, because the previous tab's
        // state stays on screen otherwise. A section a branch does not mention keeps whatever
        // visibility it had before the switch. For example, the RD branch does not touch the
        // flywheel or gear mirror detail areas.
        when (type) {
            TYPE_RD -> {
                baseFunShow()
                binding?.flywheelSettingLayout?.visibility = View.VISIBLE
                // Mountain bikes hide gear mirror, chain protection and competition mode
                if (isFrontWheelMirrorMode) {
                    binding?.gearMirrorLayout?.visibility = View.GONE
                    binding?.chainProtectionLayout?.visibility = View.GONE
                    binding?.competitionModeLayout?.visibility = View.GONE
                } else {
                    binding?.gearMirrorLayout?.visibility = View.VISIBLE
                    // On non-mountain RD, chain protection visibility is left to
                    // updateChainProtectionVisibility instead of being forced visible.
                    updateChainProtectionVisibility()
                    binding?.competitionModeLayout?.visibility = View.VISIBLE
                }
                binding?.tvGearParamValue?.visibility = View.VISIBLE
                binding?.includeInitialCalibrationFront?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility = View.GONE
                hideFineTuning()
                binding?.includeFdFineTune?.ftFdArea?.visibility = View.GONE
                binding?.tvFdTip?.visibility = View.GONE
                binding?.includeStSetting?.stSettingArea?.visibility = View.GONE
                binding?.includeAsSetting?.asSettingArea?.visibility = View.GONE
                binding?.includeSwSetting?.swSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
                binding?.includePowerMeter?.root?.visibility = android.view.View.GONE
                // Every tab except the power meter stops the radar chart updates, so leaving that
                // tab always stops them.
                stopRadarChartAutoUpdate()
            }
            TYPE_FD -> {
                baseFunShow()
                binding?.debugDivider?.visibility = View.VISIBLE
                binding?.tvFdTip?.visibility = View.VISIBLE
                binding?.tvGearParamValue?.visibility = View.VISIBLE
                binding?.flywheelSettingLayout?.visibility = View.GONE
                binding?.gearMirrorLayout?.visibility = View.GONE
                binding?.chainProtectionLayout?.visibility = View.GONE
                binding?.competitionModeLayout?.visibility = View.GONE
                binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
                binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
                binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
                binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
                binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
                binding?.includeInitialCalibration?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeStSetting?.stSettingArea?.visibility = View.GONE
                binding?.includeAsSetting?.asSettingArea?.visibility = View.GONE
                binding?.includeSwSetting?.swSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
                binding?.includePowerMeter?.root?.visibility = android.view.View.GONE
                stopRadarChartAutoUpdate()
                // Keep main content scrollable
                binding?.scrollView?.setScrollable(true)
            }
            TYPE_ST -> {
                baseFunShow()
                binding?.flywheelSettingLayout?.visibility = View.GONE
                binding?.gearMirrorLayout?.visibility = View.GONE
                binding?.chainProtectionLayout?.visibility = View.GONE
                binding?.competitionModeLayout?.visibility = View.GONE
                // INVISIBLE hides the gear value text but keeps its layout space, unlike GONE,
                // which removes that space.
                binding?.tvGearParamValue?.visibility = View.INVISIBLE
                binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
                binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
                binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
                binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
                binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
                binding?.includeInitialCalibration?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFront?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFineTuning?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFdFineTune?.ftFdArea?.visibility = View.GONE
                binding?.scrollView?.setScrollable(true)
                binding?.tvFdTip?.visibility = View.GONE
                binding?.includeStSetting?.stSettingArea?.visibility = View.VISIBLE
                binding?.includeAsSetting?.asSettingArea?.visibility = View.GONE
                binding?.includeSwSetting?.swSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
                binding?.includePowerMeter?.root?.visibility = android.view.View.GONE
                stopRadarChartAutoUpdate()

                // 自动为ST选择未休眠的转把侧 (Automatically select the awake shifter side for ST)
                if (hasDualShifters()) {
                    val leftDormant = isLeftShifterSleeping()
                    val rightDormant = isRightShifterSleeping()

                    // The side changes only when exactly one shifter is asleep. If both are awake
                    // or both are asleep, stIsRight keeps its last value. This has to run before
                    // setupStSetting so the setup reads the chosen side.
                    if (leftDormant && !rightDormant) {
                        // 左转把休眠，右转把在线-使用右侧
                        stIsRight = true
                    } else if (rightDormant && !leftDormant) {
                        // 右转把休眠，左转把在线-使用左侧
                        stIsRight = false
                    }
                    // If both are online or both are sleeping, keep the current side
                } else {
                    // 双转把未启用时强制使用左侧连接 (Force to use the left connection when dual gear shift is not enabled)
                    stIsRight = false
                }

                setupStSetting()
            }
            TYPE_AS -> {
                // The AS and power meter tabs call baseFunHide, and all other tabs call
                // baseFunShow.
                baseFunHide()
                binding?.flywheelSettingLayout?.visibility = View.GONE
                binding?.gearMirrorLayout?.visibility = View.GONE
                binding?.chainProtectionLayout?.visibility = View.GONE
                binding?.competitionModeLayout?.visibility = View.GONE
                binding?.tvGearParamValue?.visibility = View.INVISIBLE
                binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
                binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
                binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
                binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
                binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
                binding?.includeInitialCalibration?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFront?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFineTuning?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFdFineTune?.ftFdArea?.visibility = View.GONE
                binding?.includeStSetting?.stSettingArea?.visibility = View.GONE
                binding?.includeAsSetting?.asSettingArea?.visibility = View.VISIBLE
                binding?.includeSwSetting?.swSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
                binding?.includePowerMeter?.root?.visibility = android.view.View.GONE
                stopRadarChartAutoUpdate()
                binding?.scrollView?.setScrollable(true)
                setupAsSetting()
            }
            TYPE_SW -> {
                baseFunShow()
                binding?.flywheelSettingLayout?.visibility = View.GONE
                binding?.gearMirrorLayout?.visibility = View.GONE
                binding?.chainProtectionLayout?.visibility = View.GONE
                binding?.competitionModeLayout?.visibility = View.GONE
                binding?.tvGearParamValue?.visibility = View.INVISIBLE
                binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
                binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
                binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
                binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
                binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
                binding?.includeInitialCalibration?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFront?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFineTuning?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFdFineTune?.ftFdArea?.visibility = View.GONE
                binding?.includeStSetting?.stSettingArea?.visibility = View.GONE
                binding?.includeAsSetting?.asSettingArea?.visibility = View.GONE
                binding?.includePowerMeter?.root?.visibility = android.view.View.GONE
                stopRadarChartAutoUpdate()
                binding?.scrollView?.setScrollable(true)

                // 根据设备类型显示/隐藏不同的SW区域 (Show or hide different SW areas based on device type)
                val gearsType = DeviceUtil.checkGearsType(deviceBean?.typeKey ?: "")
                if (gearsType == TypeVo.GearsType.RoadBIkeT) {
                    // RoadBIkeT: show the TXTT area only
                    binding?.includeSwSetting?.swSettingArea?.visibility = View.GONE
                    binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.VISIBLE
                    binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
                } else if (gearsType == TypeVo.GearsType.OXTwoBike) {
                    // OXTwoBike: show the SW area only
                    binding?.includeSwSetting?.swSettingArea?.visibility = View.VISIBLE
                    binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
                    binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
                } else {
                    // Other types: show the TXR area only
                    binding?.includeSwSetting?.swSettingArea?.visibility = View.GONE
                    binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
                    binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.VISIBLE
                }

                // 自动为SW选择未休眠的转把侧 (Automatically select the awake shifter side for SW)
                if (isLeftShifterSleeping() && !isRightShifterSleeping()) {
                    // 左转把休眠，右转把在线-使用右侧
                    swTxttIsRight = true
                    swTxrIsRight = true
                    swOxIsRight = true
                } else if (isRightShifterSleeping() && !isLeftShifterSleeping()) {
                    // 右转把休眠，左转把在线-使用左侧
                    swTxttIsRight = false
                    swTxrIsRight = false
                    swOxIsRight = false
                }
                // If both are online or both are sleeping, keep the current side

                setupSwSetting()
            }
            // The seatpost tab always shows the OX SW area and reuses setupSwSetting. It does not
            // reselect a shifter side, so it uses whichever side flags were last set by the SW
            // tab, or false if that tab was never opened.
            TYPE_SW_SEATPOST -> {
                baseFunShow()
                binding?.flywheelSettingLayout?.visibility = View.GONE
                binding?.gearMirrorLayout?.visibility = View.GONE
                binding?.chainProtectionLayout?.visibility = View.GONE
                binding?.competitionModeLayout?.visibility = View.GONE
                binding?.tvGearParamValue?.visibility = View.INVISIBLE
                binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
                binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
                binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
                binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
                binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
                binding?.includeInitialCalibration?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFront?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFineTuning?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFdFineTune?.ftFdArea?.visibility = View.GONE
                binding?.includeStSetting?.stSettingArea?.visibility = View.GONE
                binding?.includeAsSetting?.asSettingArea?.visibility = View.GONE
                binding?.includeSwSetting?.swSettingArea?.visibility = View.VISIBLE
                binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
                binding?.includePowerMeter?.root?.visibility = android.view.View.GONE
                stopRadarChartAutoUpdate()
                binding?.scrollView?.setScrollable(true)

                setupSwSetting()
            }
            TYPE_POWERMETER -> {
                baseFunHide()
                binding?.flywheelSettingLayout?.visibility = View.GONE
                binding?.gearMirrorLayout?.visibility = View.GONE
                binding?.chainProtectionLayout?.visibility = View.GONE
                binding?.competitionModeLayout?.visibility = View.GONE
                binding?.tvGearParamValue?.visibility = View.INVISIBLE
                binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
                binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
                binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
                binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
                binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
                binding?.includeInitialCalibration?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFront?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFineTuning?.initialCalibrationArea?.visibility = View.GONE
                binding?.includeFdFineTune?.ftFdArea?.visibility = View.GONE
                binding?.includeStSetting?.stSettingArea?.visibility = View.GONE
                binding?.includeAsSetting?.asSettingArea?.visibility = View.GONE
                binding?.includeSwSetting?.swSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
                binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
                binding?.scrollView?.setScrollable(true)
                binding?.includePowerMeter?.root?.visibility = android.view.View.VISIBLE

                // 首次进入时初始化 Power Meter 功能 (Initialize Power Meter function for the first time you enter)
                if (!isPowerMeterInitialized) {
                    isPowerMeterInitialized = true
                    syncMpBattery()
                    initRadarChart()
                }
            }
        }
        // These run after the when block, so they see the new tab and section visibility.
        updateGearParamDisplay()
        updateGearUI()

        // Fetch the current gear from the connected device
        deviceBean?.let { device ->
            if (DeviceManager.isConnect(device.mac ?: "")) {
                when (type) {
                    TYPE_RD -> {
                        // get rd gear
                        commonViewModel.getCurrentGear(requireContext(), device)
                    }
                    TYPE_FD -> {
                        // get fd gear
                        commonViewModel.getCurrentFontGear(requireContext(), device)
                    }
                }
            }
        }
        // The battery display is refreshed on every switch, whether or not a device is connected.
        updateBattery()
    }
}
