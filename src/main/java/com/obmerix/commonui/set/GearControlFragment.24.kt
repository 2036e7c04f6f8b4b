package com.obmerix.commonui.set

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.Gravity
import android.view.View
import androidx.core.view.isVisible
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.renderer.RadarChartRenderer
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import kotlin.math.cos
import kotlin.math.sin

class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {
    private var currentGearType = GEAR_RD // 0=rd, 1=fd, 2=st, 3=as, 4=sw, 5=monitor

    private var isTabsInitialized = false
    private var hasUserManuallySelectedTab = false // 标记用户是否已手动选择tab
    private var lastKnownRdMac: String? = null
    private var pendingTabType: Int? = null

    // 跳转场景标记：区分"从其他Tab首次跳入"和"同Tab内切换装备"
    private var isFromHomePageJump = false

    // 标记是否已经提示过需要连接设备的 Dialog，用于在设备连接后自动关闭
    private var connectPromptDialog: PromptDialog? = null

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            commonViewModel.clearReadTask()
        } else {
            // 检查设备是否发生变化（基于 rd 设备的 MAC 地址检测）
            val currentRdMac = deviceBean?.mac
            // lastKnownRdMac starts as null, so the first show with a device counts as a change.
            // Two null MACs count as no change.
            val deviceChanged = currentRdMac != lastKnownRdMac

            if (deviceChanged) {
                // 设备切换时重置状态
                currentGearType = GEAR_RD
                // A different RD device starts again on the RD tab and forgets the user's earlier
                // tab choice.
                hasUserManuallySelectedTab = false
            }

            // 更新记录的设备标识
            lastKnownRdMac = currentRdMac

            // 重新初始化设备数据，确保获取最新设备
            isTabsInitialized = false
            // 重置界面状态
            resetUIState()
            initData()
            // 重新设置tabs，确保tab可见性正确
            setupTabs()
            setupFunctionArea()

            // Snapshot the jump flag first: it steers both the tab fallback and the overlay, and
            // it is cleared further down.
            val fromHomePageJump = isFromHomePageJump

            // 优先使用外部指定的 Tab，否则使用内部逻辑
            var finalTargetTab = pendingTabType ?: currentGearType
            // A tab requested from outside is used for this one show only, so the next show goes
            // back to currentGearType.
            pendingTabType = null

            // 非跳转进入且目标 Tab 的设备未连接时，回退到第一个可见的 Tab
            if (!fromHomePageJump && !isTabDeviceConnected(finalTargetTab)) {
                // The fallback checks tabs in the order RD, FD, ST, AS, SW, power meter. If no tab
                // is visible, the requested tab is kept.
                finalTargetTab = when {
                    binding?.tabRd?.isVisible == true -> GEAR_RD
                    binding?.tabFd?.isVisible == true -> GEAR_FD
                    binding?.tabSt?.isVisible == true -> GEAR_ST
                    binding?.tabAs?.isVisible == true -> GEAR_AS
                    binding?.tabSw?.isVisible == true -> GEAR_SW
                    binding?.tabPowerMeter?.isVisible == true -> GEAR_MONITOR
                    else -> finalTargetTab
                }
            }
            switchDeviceTab(finalTargetTab)

            if (fromHomePageJump) {
                // 跳转进入时目标设备未连接则显示断开蒙层
                if (!isTabDeviceConnected(finalTargetTab)) {
                    updateDisconnectOverlay(true)
                }
                // 清除标志位，避免再次进入跳转分支
                isFromHomePageJump = false
            }

            promptConnectDeviceIfDisconnected()
        }
    }

    /**
     * 重置界面状态到初始状态
     */
    private fun resetUIState() {
        // 隐藏所有功能区域
        binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
        binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
        binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
        binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
        binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
        binding?.includeInitialCalibration?.initialCalibrationArea?.visibility = View.GONE
        binding?.includeInitialCalibrationFront?.initialCalibrationArea?.visibility = View.GONE
        binding?.includeInitialCalibrationFrontOne?.initialCalibrationArea?.visibility = View.GONE
        binding?.includeAsSetting?.asSettingArea?.visibility = View.GONE
        binding?.includeSwSetting?.swSettingArea?.visibility = View.GONE
        binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
        binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
        binding?.includeStSetting?.stSettingArea?.visibility = View.GONE
        binding?.includePowerMeter?.root?.visibility = View.GONE
        // 恢复滚动
        binding?.scrollView?.setScrollable(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        BusUtils.unregister(this)
        stopRadarChartAutoUpdate()
        // Close the prompt here so it does not outlive the fragment.
        connectPromptDialog?.takeIf { it.isShowing }?.dismiss()
        connectPromptDialog = null
    }

    @Suppress("DEPRECATION")
    private inner class CircularRadarRenderer(chart: RadarChart) : 
        RadarChartRenderer(chart, chart.animator, chart.viewPortHandler) {
        
        /**
         * Paints and the path are created once per renderer and reused on every draw.
         */
        private val mCirclePaint = Paint()
        private val mLinePaint = Paint()
        private val mPath = Path()
        
        init {
            mCirclePaint.style = Paint.Style.STROKE
            mCirclePaint.color = Color.parseColor("#147B82") // 圆圈颜色
            mCirclePaint.strokeWidth = 3f
            mCirclePaint.isAntiAlias = true
            
            mLinePaint.style = Paint.Style.STROKE
            mLinePaint.color = Color.parseColor("#147B82") // 连接线颜色
            mLinePaint.strokeWidth = 3f
            mLinePaint.isAntiAlias = true
        }
        
        /**
         * Draw the circular web first so the data polygon is painted on top of it.
         */
        override fun drawData(c: Canvas) {
            // 先绘制圆形网格，再绘制数据区域
            drawCircularWeb(c)
            super.drawData(c)
        }
        
        private fun drawCircularWeb(c: Canvas) {
            // 绘制同心圆网格
            val sliceAngle = mChart.sliceAngle
            val factor = mChart.factor
            val center = mChart.centerOffsets
            
            c.save()
            
            // 绘制同心圆
            val circleCount = 20
            for (i in 1..circleCount) {
                // Twenty evenly spaced rings. For example, factor 200 gives radii 10, 20, …, 200.
                val radius = factor / circleCount * i
                mPath.reset()
                mPath.addCircle(center.x, center.y, radius, Path.Direction.CW)
                c.drawPath(mPath, mCirclePaint)
            }
            
            // 绘制圆心到圆周的连接线
            val data = mChart.data
            if (data != null) {
                val entryCount = data.entryCount
                for (i in 0 until entryCount) {
                    // The angle is the entry index times sliceAngle, offset by the chart rotation.
                    // For example, sliceAngle 72 and rotation 270 put entry 1 at 342°. Screen y
                    // grows downward, so angles run clockwise.
                    val angle = Math.toRadians(((i * sliceAngle + mChart.rotationAngle) % 360f).toDouble()).toFloat()
                    val x = center.x + cos(angle) * factor
                    val y = center.y + sin(angle) * factor
                    c.drawLine(center.x, center.y, x, y, mLinePaint)
                }
            }
            
            c.restore()
        }
    }

    companion object {
        const val GEAR_RD = 0
        const val GEAR_FD = 1
        const val GEAR_ST = 2
        const val GEAR_AS = 3
        const val GEAR_SW = 4
        const val GEAR_MONITOR = 5
    }

    internal var deviceBean: DeviceBean? = null
        private set
    private var currentDeviceAS: DeviceBean? = null
    private var currentDevicePm: DeviceBean? = null
    private var gearAllInfoBean: GearAllInfoBean? = null

    /**
     * 显示连接设备的 PromptDialog
     * - 若主设备、AS 设备和动力计均未连接，则弹窗提示。
     * - 若检测到任一设备已连接，则关闭弹窗。
     */
    private fun promptConnectDeviceIfDisconnected() {
        // Only one of the main, AS or power meter devices needs to be connected to suppress the
        // prompt. Devices that are null are skipped.
        var isAnyConnected = false

        // 检查当前主设备是否连接
        if (deviceBean != null) {
            if (DeviceManager.isConnect(deviceBean?.mac ?: "")) {
                isAnyConnected = true
            }
        }

        // 检查 AS 设备是否连接
        if (currentDeviceAS != null) {
            if (DeviceManager.isConnect(currentDeviceAS?.mac ?: "")) {
                isAnyConnected = true
            }
        }

        // 检查动力计设备是否连接
        if (currentDevicePm != null) {
            if (DeviceManager.isConnect(currentDevicePm?.mac ?: "")) {
                isAnyConnected = true
            }
        }

        if (!isAnyConnected) {
            // Close any earlier prompt before showing a new one, so only one prompt is tracked.
            connectPromptDialog?.takeIf { it.isShowing }?.dismiss()
            val dlg = PromptDialog(requireContext()).apply {
                content = getString(R.string.public_module_connect_device_first)
                setIsShowTitle(false)
                gravityType = Gravity.CENTER
                // This clears the reference however the dialog closes, so later code never
                // dismisses a closed dialog.
                setOnDismissListener {
                    connectPromptDialog = null
                }
            }
            dlg.show()
            connectPromptDialog = dlg
        } else {
            connectPromptDialog?.takeIf { it.isShowing }?.dismiss()
            connectPromptDialog = null
        }
    }

    /**
     * 检查左轴是否休眠
     */
    private fun isLeftShifterSleeping(): Boolean {
        // Missing gear info counts as zero power, which means sleeping.
        return (gearAllInfoBean?.leftPower ?: 0.0) <= 0.0
    }

    /**
     * 检查右轴是否休眠
     */
    private fun isRightShifterSleeping(): Boolean {
        return (gearAllInfoBean?.rightPower ?: 0.0) <= 0.0
    }

    /**
     * 检查单个变速器是否休眠
     */
    private fun isSingleShifterSleeping(): Boolean {
        // With no gear info yet, the shifter is treated as sleeping.
        val data = gearAllInfoBean ?: return true
        val gearsType = DeviceUtil.checkGearsType(deviceBean?.typeKey ?: "")
        // OXTwoBike reads only rightPower. Other types take the first positive value of finger,
        // right, then left power. If all are zero or negative, the result is 0.0 and the shifter
        // counts as sleeping.
        val power = if (gearsType == TypeVo.GearsType.OXTwoBike) {
            data.rightPower
        } else {
            data.fingerPower.takeIf { it > 0 }
                ?: data.rightPower.takeIf { it > 0 }
                ?: data.leftPower.takeIf { it > 0 }
                ?: 0.0
        }
        return power <= 0.0
    }

    /**
     * 统一显示变速器休眠状态提示弹窗
     */
    private fun showComponentSleepDialog() {
        PromptDialog(requireContext()).apply {
            content = getString(R.string.transmission_settings_component_not_connected_sleep_mode)
            confirmTv = getString(R.string.transmission_settings_to_connect)
            setIsShowTitle(false)
            isShowCancel(false)
            gravityType = Gravity.CENTER
            setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                override fun onConfirm() {
                }
            })
            show()
        }
    }

    /** 更新设备类型图标的可见状态：有MAC且已连接才显示 */
    private fun updateDeviceTypeIcons() {
        val mac1 = deviceBean?.mac
        // The icon shows only when the MAC is non-empty and that device is currently connected.
        binding?.typeIv1?.isVisible = !mac1.isNullOrEmpty() && DeviceManager.isConnect(mac1)
        val mac4 = currentDevicePm?.mac
        binding?.typeIv4?.isVisible = !mac4.isNullOrEmpty() && DeviceManager.isConnect(mac4)
    }

    private fun handleAutoStopSwitch(isChecked: Boolean) {}

    private fun setMpBatteryZero() {}

    private fun syncMpBattery() {}
}
