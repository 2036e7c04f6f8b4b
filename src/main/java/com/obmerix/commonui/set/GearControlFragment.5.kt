package com.obmerix.commonui.set

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {

    private var gearAllInfoBean: GearAllInfoBean? = null
    private var deviceBean: DeviceBean? = null
    private var asHostVoltage: Int = 0
    private var asSlaveVoltage: Int = 0
    private var currentGearType: Int = 0
    private var isAsHost01Loaded: Boolean = false
    private var agGearCountTop: Int = 0
    private var agGearCountBottom: Int = 0
    private var pmBatteryPercent: Int = -1  // -1 = 未读取, 0~100 = 百分比
    private var agCurrentTopGear: Int = 0
    private var agCurrentBottomGear: Int = 0
    private var currentDeviceAS: DeviceBean? = null

    /**
     * Pads both sides equally so the bars sit centred; with clipToPadding off, bars scrolled into
     * the padding are still drawn. Only attached children are counted, and nothing changes when
     * they fill or overflow the width. Example: width 300 and bars totalling 200 give 50 on each
     * side.
     */
    private fun agCenterGearBars(rv: RecyclerView) {
        val childCount = rv.childCount
        var totalWidth = 0
        for (i in 0 until childCount) {
            val child = rv.getChildAt(i)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            totalWidth += child.measuredWidth + lp.leftMargin + lp.rightMargin
        }
        val paddingH = (rv.width - totalWidth) / 2
        if (paddingH > 0) {
            rv.setPadding(paddingH, rv.paddingTop, paddingH, rv.paddingBottom)
            rv.clipToPadding = false
        }
    }

    private fun agUpdateTopGearLabelPosition() {
        val ag = binding?.includeAdjustGear ?: return
        val rv = ag.agTopRv
        val childCount = rv.childCount
        if (childCount == 0) return

        var totalWidth = 0
        for (i in 0 until childCount) {
            val child = rv.getChildAt(i)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            totalWidth += child.measuredWidth + lp.leftMargin + lp.rightMargin
        }

        // Same centring maths as agCenterGearBars, so the label follows the right edge of the last
        // bar. Example: left 0, width 300, bars 200 puts the edge at 250.
        val paddingH = (rv.width - totalWidth) / 2
        val rightBound = if (paddingH > 0) {
            rv.left + paddingH + totalWidth
        } else {
            rv.left + rv.width
        }

        // Centres the label on that edge, then shifts it 3dp left.
        val labelX = rightBound.toFloat() - ag.agTopLabelLayout.measuredWidth / 2f
        ag.agTopLabelLayout.translationX = labelX - PublicUtils.dip2px(requireContext(), 3f)
    }

/** 排挡调节 目标档位总数 标签 */
private fun agUpdateTopGearLabel() {
    val ag = binding?.includeAdjustGear ?: return
    // With gear_mirror on, the top label shows the top gear count; otherwise it always shows 1.
    val gearCount = if (SpUtils.getBooleanNotSp("gear_mirror")) "$agGearCountTop" else "1"
    ag.agTopLabel.text = getString(R.string.transmission_settings_target_gear, gearCount)

    // 更新智能变速区域档位标签
    if (currentGearType != 1) {
        // The top row sets the button text only when currentGearType is not 1, and the bottom row
        // only when it is 1, so the button follows the active row whichever label update runs
        // last.
        ag.agSetCurrentGearBtn.text = getString(
            R.string.transmission_settings_set_current_gear_as_initial, gearCount
        )
    }
    // 更新智能变速区域大标签（档位号显示）
    val currentGear = PublicUtils.mirrorGearPosition(
        "$agCurrentTopGear",
        "$agGearCountTop",
        0
    )
    ag.agTopName.text = getString(com.obmerix.commonui.R.string.transmission_settings_variable_speed_mode_current_gear) + " $currentGear"
}

/** 排挡调节 目标档位下总数 标签 */
private fun agUpdateBottomGearLabel() {
    val ag = binding?.includeAdjustGear ?: return
    // The bottom row shows 2 when mirrored and 1 otherwise; agGearCountBottom is not used here.
    val gearCount = if (SpUtils.getBooleanNotSp("gear_mirror")) "2" else "1"
    ag.agBottomLabel.text = getString(R.string.transmission_settings_target_gear, gearCount)

    // 更新智能变速区域档位标签
    if (currentGearType == 1) {
        ag.agSetCurrentGearBtn.text = getString(
            R.string.transmission_settings_set_current_gear_as_initial, gearCount
        )
    }
    // 更新智能变速区域大标签（档位号显示）
    val currentGear = PublicUtils.mirrorGearPosition(
        "$agCurrentBottomGear",
        "$agGearCountBottom",
        1
    )
    ag.agBottomName.text = getString(com.obmerix.commonui.R.string.transmission_settings_variable_speed_mode_current_gear) + " $currentGear"
}

private fun querySeatPostVoltage() {

    val mac = currentDeviceAS?.mac ?: return
    val session = DeviceManager.getSession(mac)
    // With no connected session nothing is requested and isAsHost01Loaded keeps its old value.
    if (session == null || !session.isConnect()) return

    isAsHost01Loaded = false
    asEdsViewModel.getHostPower(session, 2)
}

// ==================== 电量显示更新 ====================

/**
 * 根据当前设备类型和电量数据更新电量显示画面。
 */
private fun updateBattery() {

    // Returns without changes if the view is gone or any battery view is missing.
    val binding = this.binding ?: return
    val circleLeft = binding.circleBatteryLeft ?: return
    val circleRight = binding.circleBatteryRight ?: return
    binding.batteryLeftGroup ?: return
    val batteryGroupRight = binding.batteryRightGroup ?: return
    val tvLeft = binding.batteryLeftLabel ?: return

    // Gear types outside 0 to 6 leave the display unchanged.
    when (currentGearType) {
        0 -> {
            val bean = gearAllInfoBean
            // A missing bean counts as power 0, and the percentage is clamped to 0..100.
            val power = bean?.power ?: 0
            circleLeft.setProgress(
                commonViewModel.batteryToPercent(power).toInt().coerceIn(0, 100))
            tvLeft.visibility = View.GONE
            batteryGroupRight.visibility = View.GONE
        }

        1 -> {
            val bean = gearAllInfoBean
            val power = bean?.headPower ?: 0
            circleLeft.setProgress(
                commonViewModel.batteryToPercent(power).toInt().coerceIn(0, 100)
            )
            tvLeft.visibility = View.GONE
            batteryGroupRight.visibility = View.GONE
        }

        2,
        4,
        6,
            -> {
            val bean = gearAllInfoBean
            // Type 6 never uses the L/R pair display, even with two shifters.
            val isPairMode = currentGearType != 6 && hasDualShifters()
            if (isPairMode) {
                tvLeft.text = "L"
                tvLeft.visibility = View.VISIBLE
                circleLeft.setVoltage(
                    (bean?.leftPower
                        ?: 0.0).toFloat(), 3.3f
                )
                circleRight.setVoltage(
                    (bean?.rightPower
                        ?: 0.0).toFloat(), 3.3f
                )
                batteryGroupRight.visibility = View.VISIBLE
            } else {
                tvLeft.visibility = View.GONE
                batteryGroupRight.visibility = View.GONE
                val volt: Float
                if (currentGearType == 6) {
                    // AS slave 电压，毫伏转伏
                    volt = asSlaveVoltage / 1000f
                } else {
                    // 排挡类型区分：
                    // - OXTwoBike: 使用 rightPower
                    // - 其他: 依次取 fingerPower、rightPower、leftPower 中第一个大于 0 的值
                    val deviceType = deviceBean?.typeKey ?: ""
                    val gearsType = DeviceUtil.checkGearsType(deviceType)
                    val rawPower = if (gearsType == TypeVo.GearsType.OXTwoBike) {
                        bean?.rightPower ?: 0.0
                    } else {
                        when {
                            bean != null && bean.fingerPower > 0 -> bean.fingerPower
                            bean != null && bean.rightPower > 0 -> bean.rightPower
                            bean != null && bean.leftPower > 0 -> bean.leftPower
                            else -> 0.0
                        }
                    }
                    // Reaches 0.0 when no bean exists or no reading is above zero.
                    volt = rawPower.toFloat()
                }
                circleLeft.setVoltage(volt, 3.3f)
            }
        }

        3,
            -> {
            tvLeft.visibility = View.GONE
            batteryGroupRight.visibility = View.GONE
            // Host voltage is in millivolts against an 8.4 V full scale. Example: 7400 gives 7.4
            // V; zero or below shows an empty ring.
            val volt = if (asHostVoltage > 0) asHostVoltage / 1000f else 0f
            if (volt > 0) {
                circleLeft.setVoltage(volt, 8.4f)
            } else {
                circleLeft.setProgress(0)
            }
        }

        5 -> {
            tvLeft.visibility = View.GONE
            batteryGroupRight.visibility = View.GONE
            // -1 means not yet read and shows as 0.
            if (pmBatteryPercent >= 0) {
                circleLeft.setProgress(pmBatteryPercent.coerceIn(0, 100))
            } else {
                circleLeft.setProgress(0)
            }
        }
    }
}
}
