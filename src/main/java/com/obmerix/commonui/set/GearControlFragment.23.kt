package com.obmerix.commonui.set

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import com.soltavex.support.ble.protocol.bike.model.FrontGearFineResult
import com.soltavex.support.ble.protocol.bike.model.SensorDataReportingResult
import com.soltavex.support.ble.protocol.bike.model.backGearFineResult
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.event.DeviceEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.TextSwitchView
import org.greenrobot.eventbus.Subscribe

class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {

    // ====================== 变速类型 ======================
    private var currentGearType = 0
    private var currentGear = 0
    private var currentHeadGear = 0
    internal var deviceBean: DeviceBean? = null
    private var currentBackGear = 0
    private var backTotalGear = 0
    private var gearAllInfoBean: GearAllInfoBean? = null

    // 电池电量
    private var pmBatteryPercent: Int = 0

    // 后变微调偏移
    private var ftTrimOffset = 0

    // 前变微调独立状态变量
    private var ftFdCurrentFrontGear = 1
    private var ftFdCurrentRearGear = 1
    private var ftFdOriginalHeadGear = 0
    internal var isFrontCalibrationFromFineTune = false

    /**
     * 连接提示弹窗
     */
    private var connectPromptDialog: PromptDialog? = null

    // ===== 首页跳转标记 =====
    private var isFromHomePageJump = false
    private var pendingTabType: Int? = null
    private var hasUserManuallySelectedTab = false
    private var isTabsInitialized = false
    // 乐观更新标记: 前变切换标签后短期内忽略不匹配的 sticky gear 事件
    private var lastFrontShiftOptimisticTime = 0L

    // 左右方向状态
    private var stIsRight = false
    private var swTxttIsRight = false
    private var swTxrIsRight = false
    private var swOxIsRight = false

    // ===== AdjustGear 换挡调整 =====
    private var agCurrentTopGear = 0
    private var agCurrentBottomGear = 0
    private var agOriginalHeadGear = 0

    // ===== IC前变拨 =====
    private var icFrontOneCurrentFrontGear: Int = 0
    private var icFrontOneCurrentRearGear: Int = 0

    @SuppressLint("SetTextI18n")
    @Subscribe(sticky = true)
    fun getDeviceBean(sensorDataReportingResult: SensorDataReportingResult) {
        binding?.includePowerMeter?.tvAveragePower?.text = sensorDataReportingResult.realTimePower.toString()
        binding?.includePowerMeter?.tvBestCrankAngle?.text = sensorDataReportingResult.crankRealTimeAngle.toString()
        //左右平衡
        val left = sensorDataReportingResult.leftRightBalance
        // Balance is given as the left share. Example: left 48 shows "48_52".
        val right = 100 - left
        binding?.includePowerMeter?.tvBalanceValue?.text = "$left" + "_" + "$right"
        binding?.includePowerMeter?.tvBestPedalPosition?.text = "${sensorDataReportingResult.crankRealTimeAngle}"

        pmBatteryPercent = sensorDataReportingResult.power
        // The battery icon is refreshed from sensor reports only on tab 5. Other tabs refresh it
        // when device info arrives.
        if (currentGearType == 5) {
            // 电量变化时同步更新电池图标
            updateBattery()
        }
    }

    @Subscribe(sticky = true)
    fun onGearUpdate(commonEvent: CommonEvent) {
        when (commonEvent.type) {
            // 按键切换类型：切换到对应的设备标签
            92 -> run {
                val keySwitchStr =
                    commonEvent.`object`?.let {
                        it as? String
                    } ?: return@run
                // "3" points every direction state left and "4" points it right. Other keys leave
                // the direction states unchanged.
                if (keySwitchStr == "3") {
                    stIsRight = false
                    swTxttIsRight = false
                    swTxrIsRight = false
                    swOxIsRight = false
                } else if (keySwitchStr == "4") {
                    stIsRight = true
                    swTxttIsRight = true
                    swTxrIsRight = true
                    swOxIsRight = true
                }
                // Literal keys are matched before the Configuration shifter types. A configured
                // type equal to "1" to "4" or "6" can never reach tabs 5, 3 or 6.
                val targetType = when {
                    keySwitchStr == "2" -> 0
                    keySwitchStr == "1" -> 1
                    keySwitchStr in setOf("3", "4", "6") -> {
                        val key = deviceBean?.typeKey ?: ""
                        val gt = DeviceUtil.checkGearsType(key)
                        if (gt == TypeVo.GearsType.RoadBIkeT || gt == TypeVo.GearsType.RoadBIkeR) 4 else 2
                    }
                    keySwitchStr == Configuration.getMpShifterType() -> 5
                    keySwitchStr == Configuration.getAsShifterType() -> 3
                    keySwitchStr == Configuration.getAsShifterTypeTwo() -> 6
                    else -> return@run
                }
                pendingTabType = targetType
                isFromHomePageJump = true
                // If already inside the fragment, apply immediately
                if (!isHidden) {
                    isTabsInitialized = false
                    setupTabs()
                    val tabType = pendingTabType!!
                    pendingTabType = null
                    switchDeviceTab(tabType)
                    // Switching still happens for a disconnected device. The overlay is shown on
                    // top instead of blocking the tab change.
                    if (!isTabDeviceConnected(tabType)) {
                        updateDisconnectOverlay(true) // 显示断开覆盖层
                    }
                    isFromHomePageJump = false
                }
            }

            // 设备信息读取完成
            56 -> {
                try {
                    getCommonViewModel().clearReadTask()
                    val gearAllInfoBean: GearAllInfoBean = commonEvent.`object` as GearAllInfoBean
                    // 保留之前已读取的档位列表与状态
                    this.gearAllInfoBean?.let {
                        gearAllInfoBean.gearList = it.gearList
                        gearAllInfoBean.headGearList = it.headGearList
                        gearAllInfoBean.totalGear = it.totalGear
                        gearAllInfoBean.headTotalGear = it.headTotalGear
                        gearAllInfoBean.keySwitch = it.keySwitch
                        gearAllInfoBean.error = it.error
                        gearAllInfoBean.errorFront = it.errorFront
                        gearAllInfoBean.ptotect = it.ptotect
                        gearAllInfoBean.firmwareList = it.firmwareList
                    }
                    this.gearAllInfoBean = gearAllInfoBean
                    updateBattery()
                    // When isExitRacingMode is set, the state comes from racingMode. Otherwise it
                    // comes from ptotect.
                    val racingOn = if (gearAllInfoBean.isExitRacingMode) {
                        gearAllInfoBean.racingMode == 1
                    } else {
                        gearAllInfoBean.ptotect == 1
                    }
                    val racingPrefChanged = SpUtils.getBooleanNotSp("SP_COMPETITION_MODE") != racingOn
                    // The preference and both toggles are written only when the stored value
                    // differs from the device, so an unchanged state does not re-set the switches.
                    if (racingPrefChanged) {
                        SpUtils.putNotSp("SP_COMPETITION_MODE", racingOn)
                        binding?.root?.findViewById<TextSwitchView>(com.obmerix.commonui.R.id.switch_competition_mode)
                            ?.setChecked(racingOn, false)
                        binding?.includeCompetitionMode?.cmToggle?.setChecked(racingOn, false)
                    }
                    updateFdDisconnectOverlay()
                    updateStDisconnectOverlays()
                    updateSwDisconnectOverlays()
                    updateSwOxDisconnectOverlays()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            // 后拨档位更新
            440 -> {
                if (currentGearType == 0) {
                    commonEvent.`object`?.let { obj ->
                        val newGear = Integer.parseInt(obj.toString())
                        // The stored trim offset is reloaded only when the rear gear actually
                        // changes. Without a MAC there is no per-gear key, so the offset falls
                        // back to 0.
                        if (currentGear != newGear) {
                            val trimKey = deviceBean?.mac?.let {
                                SpUtils.rdFtOffsetKey(it, newGear)
                            }
                            ftTrimOffset = if (trimKey != null) {
                                SpUtils.getIntSp(trimKey)
                            } else {
                                0
                            }
                        }
                        currentGear = newGear
                        updateGearUI()
                        refreshIcGearBars()
                        binding?.includeFineTuneGear?.fineTuneGearArea?.visibility?.let {
                            if (it == View.VISIBLE) {
                                ftRefreshGearBars()
                                ftRefreshTrimDisplay()
                            }
                        }
                    }
                }
                // currentBackGear is tracked for every gear type. The parameter display is
                // refreshed only on tab 1.
                commonEvent.`object`?.let {
                    currentBackGear = Integer.parseInt(it.toString())
                    if (currentGearType == 1) updateGearParamDisplay()
                }
                // IC前变拨 — 使用存储的总档位
                commonEvent.`object`?.let {
                    icFrontOneCurrentRearGear = Integer.parseInt(it.toString())
                    binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility?.let {
                        if (it == View.VISIBLE) refreshIcFrontOneGearBars()
                    }
                }
                // The fine-tune and AdjustGear states take the event only while their area is
                // visible. Hidden areas keep their last gear.
                commonEvent.`object`
                    ?.let {
                        // 前变微调 后拨档位事件
                        binding?.includeFdFineTune?.ftFdArea?.visibility?.let { visibility ->
                            if (visibility == View.VISIBLE) {
                                ftFdCurrentRearGear = Integer.parseInt(it.toString())
                                refreshFdFineTuneGearBars()
                            }
                        }
                    }
                commonEvent.`object`?.let {
                    // AdjustGear top-zone gear event
                    binding?.includeAdjustGear?.adjustGearArea?.visibility?.let {
                        if (it != View.VISIBLE) return@let
                        agCurrentTopGear = Integer.parseInt(commonEvent.`object`?.toString() ?: return@let)
                        agRefreshTopGearBars()
                    }
                }
            }

            // 后拨总档位
            47 -> {
                commonEvent.`object`?.let { backTotalGear = Integer.parseInt(it.toString()) }
            }

            // 前拨档位更新
            441 -> {
                commonEvent.`object`?.let {
                    val newHead = Integer.parseInt(it.toString())
                    // 乐观更新验证: 切换标签后 1 秒内忽略与用户选择不一致的 sticky 事件
                    if (currentGearType == 1 && lastFrontShiftOptimisticTime > 0L) {
                        val elapsed = System.currentTimeMillis() - lastFrontShiftOptimisticTime
                        val userSelected = PublicUtils.getHeandGear(currentHeadGear)
                        if (elapsed < 1000L && newHead != userSelected) {
                            return@let // 忽略过时 sticky 回调
                        }
                        lastFrontShiftOptimisticTime = 0L // 事件匹配或超时, 清除保护
                    }
                    // Any reported head gear other than 1 is stored as 4, so currentHeadGear holds
                    // only 1 or 4.
                    currentHeadGear = if (newHead == 1) 1 else 4
                    if (currentGearType == 1) { updateGearUI(); refreshIcGearBars() }
                    // IC前变拨 — 更新前档位
                    icFrontOneCurrentFrontGear = Integer.parseInt(it.toString())
                    binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility?.let {
                        if (it == View.VISIBLE) refreshIcFrontOneGearBars()
                    }
                    // 前变微调 前拨档位事件
                    binding?.includeFdFineTune?.ftFdArea?.visibility?.let { visibility ->
                        if (visibility == View.VISIBLE) {
                            ftFdCurrentFrontGear = Integer.parseInt(it.toString())
                            refreshFdFineTuneGearBars()
                        }
                    }
                    // AdjustGear bottom-zone gear event
                    binding?.includeAdjustGear?.adjustGearArea?.visibility?.let {
                        if (it != View.VISIBLE) return@let
                        agOriginalHeadGear = currentHeadGear
                        agCurrentBottomGear = Integer.parseInt(commonEvent.`object`?.toString() ?: return@let)
                        agRefreshBottomGearBars()
                    }
                }
            }

            82 -> {
                // 前变微调
                isFrontCalibrationFromFineTune = true
                showFdFineTune()
            }

            81 -> {
                // 后拨微调值回传
                try {
                    val result = commonEvent.`object` as backGearFineResult
                    binding?.includeFineTuneGear?.fineTuneGearArea?.visibility?.let {
                        if (it != View.VISIBLE) return@let
                        // The reply carries a 0-based gear, and currentGear is 1-based. Example:
                        // currentGear 3 matches result.currentGear 2 and updates gearList[2]. This
                        // return leaves onGearUpdate entirely.
                        if (result.currentGear != currentGear - 1) return
                        // 只更新回传对应的档位
                        val gl = gearAllInfoBean?.gearList
                        // getOrNull skips the update when the list is missing or shorter than the
                        // gear.
                        gl?.getOrNull(currentGear - 1)?.setGearValue(result.currentGearValue.toString())
                        ftRefreshTrimDisplay()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            93 -> {
                // 前变微调值回传
                try {
                    val result = commonEvent.`object` as FrontGearFineResult
                    binding?.includeFdFineTune?.ftFdArea?.visibility?.let {
                        if (it != View.VISIBLE) return
                        // The reply's raw gear is mapped with getHeandGear before comparing with
                        // the displayed front gear. Replies for another front gear are ignored.
                        val displayGear = PublicUtils.getHeandGear(result.currentGear)
                        Log.i("888888888","FRONT_GEAR_FINE_LISTENER: result.currentGear=${result.currentGear} result.currentGearValue=${result.currentGearValue} displayGear=$displayGear ftFdCurrentFrontGear=$ftFdCurrentFrontGear isMatch=${displayGear == ftFdCurrentFrontGear}")
                        if (displayGear != ftFdCurrentFrontGear) return
                        ftFdOriginalHeadGear = result.currentGear
                        // 更新 headGearList 挡位值
                        val hl = gearAllInfoBean?.headGearList
                        // result.currentGear is 1-based here, so gear 1 writes headGearList[0].
                        hl?.getOrNull(result.currentGear - 1)?.setGearValue(result.currentGearValue.toString())
                        ftRefreshFdTrimDisplay()
                        updateGearParamDisplay()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            // 设备列表变化：重建标签
            53 -> {
                setupTabs()
            }

            else -> {}
        }
    }

    @Subscribe
    fun onDeviceEvent(deviceEvent: DeviceEvent) {
        when (deviceEvent.status) {

            1 -> {
                // Tabs are marked uninitialised before setupTabs on each device change, matching
                // the key-switch path.
                isTabsInitialized = false
                setupTabs()
                if (!isHidden) {
                    initData()
                }
            }

            3 -> {
                isTabsInitialized = false
                // After a connection, the view jumps to the rear-derailleur tab only if the user
                // has not picked a tab and that derailleur is present and connected.
                if (!hasUserManuallySelectedTab && currentGearType != 0 && hasRearDerailleurDevice() && isRearDerailleurConnected()) {
                    currentGearType = 0
                }
                setupTabs()
                if (!isHidden) {
                    // 手动关闭连接提示弹窗
                    connectPromptDialog?.takeIf { it.isShowing == true }?.dismiss()
                    connectPromptDialog = null

                    initData()
                    switchDeviceTab(currentGearType)
                }
            }

        }
    }

}
