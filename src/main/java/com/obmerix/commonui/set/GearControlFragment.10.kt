package com.obmerix.commonui.set

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonui.databinding.IncludeInitialCalibrationFrontOneBinding
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.GearShiftHelper
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

/**
 * Fragment for the gear control settings; it also drives the IC front-derailleur calibration
 * screens shown in place of the regular settings.
 */
class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {

    // ==================== IC前变初始化（前变模式标定） ====================
    private var icFrontOneFrontHelper: GearShiftHelper? = null
    private var icFrontOneRearHelper: GearShiftHelper? = null

    /** IC前变的前变当前档位 */
    private var icFrontOneCurrentFrontGear: Int = 0

    /** IC前变的后变当前档位 */
    private var icFrontOneCurrentRearGear: Int = 0

    /** IC前变前变总档位数 */
    private var icFrontOneFrontCount: Int = 0

    /** IC前变后变总档位数 */
    private var icFrontOneRearCount: Int = 0

    /**
     * IC前变标定是否从精调页面进入
     */
    internal var isFrontCalibrationFromFineTune = false

    internal var deviceBean: DeviceBean? = null

    private var currentHeadGear: Int = 0

    private var currentBackGear: Int = 0

    /**
     * 显示 IC前变初始化 区域
     */
    private fun showInitialCalibrationFront() {
        setCalibrationGradientBg(true)
        baseFunHide()
        binding?.flywheelSettingLayout?.visibility = View.GONE
        binding?.gearMirrorLayout?.visibility = View.GONE
        binding?.chainProtectionLayout?.visibility = View.GONE
        binding?.competitionModeLayout?.visibility = View.GONE
        // Only the calibration area stays visible. hideInitialCalibrationFront reverses this with
        // baseFunShow.
        binding?.includeInitialCalibrationFront?.initialCalibrationArea?.visibility =View.VISIBLE
        binding?.includeInitialCalibrationFront?.let {
            // A head gear of zero or below is shown as gear 1. Positive values go through
            // PublicUtils.getHeandGear first.
            var currentFrontGear = if (currentHeadGear > 0){
                PublicUtils.getHeandGear(currentHeadGear)
            }else{
                1
            }
            // Single-digit gears are zero-padded, so 3 shows as "03" and 12 shows as "12".
            if (currentFrontGear < 10){
                it.tvCurGear.text = getString(R.string.transmission_settings_variable_speed_mode_current_gear)+" "+"0${currentFrontGear}"
            }else{
                it.tvCurGear.text = getString(R.string.transmission_settings_variable_speed_mode_current_gear)+" "+"${currentFrontGear}"
            }
        }
    }

    /**
     * 隐藏 IC前变初始化 区域
     */
    private fun hideInitialCalibrationFront() {
        setCalibrationGradientBg(false)
        binding?.includeInitialCalibrationFront?.initialCalibrationArea?.visibility =View.GONE
        baseFunShow()
    }

    /**
     * 更新 IC前变 的档位标签文字
     */
    private fun updateIcFrontOneGearLabels() {
        binding?.includeInitialCalibrationFrontOne?.let { bind ->

            // 顶部：机械后变挡，底部：机械前变档
            val isMirrored = isFrontCalibrationFromFineTune
            // The gear_mirror flag swaps the target gears shown for both derailleurs, in both
            // modes.
            val gearMirror = SpUtils.getBooleanNotSp("gear_mirror")

            // 根据档位镜像设置决定目标档位标签
            if (isMirrored) {
                val targetFront = if (gearMirror) "1" else "2"
                val targetRear = if (!gearMirror) icFrontOneRearCount.toString() else "1"
                bind.dialogAdjustGearBottomLabel.text = getString(R.string.transmission_settings_target_gear, targetFront)
                bind.dialogAdjustGearTopLabel.text = getString(R.string.transmission_settings_target_gear, targetRear)
            } else {
                val targetRear = if (gearMirror) icFrontOneRearCount.toString() else "1"
                val targetFront = if (!gearMirror) "1" else "2"
                bind.dialogAdjustGearTopLabel.text = getString(R.string.transmission_settings_target_gear, targetRear)
                bind.dialogAdjustGearBottomLabel.text = getString(R.string.transmission_settings_target_gear, targetFront)
            }

            // mirrorGearPosition may return a padded value. stripLeadingZero removes the padding,
            // so these labels read "3" rather than "03".
            val currentFront = stripLeadingZero(PublicUtils.mirrorGearPosition(icFrontOneCurrentFrontGear.toString(),
                    icFrontOneFrontCount.toString(), 1)) // 1 for front mode
            bind.dialogAdjustGearBottomName.text = getString(R.string.transmission_settings_variable_speed_mode_current_gear)+" "+ currentFront
            val currentRear = stripLeadingZero(PublicUtils.mirrorGearPosition(icFrontOneCurrentRearGear.toString(),
                    icFrontOneRearCount.toString(), 0)) // 0 for rear mode
            bind.dialogAdjustGearTopName.text = getString(R.string.transmission_settings_variable_speed_mode_current_gear)+" "+  currentRear

            if (isMirrored) {
                // Fine-tune mode positions the bottom label last.
                // updateIcFrontOneBottomLabelPosition assigns translationX outright, so its result
                // overrides this call.
                updateIcFrontOneLabelPosition(bind.dialogAdjustGearBottomRv, bind.dialogAdjustGearBottomLabelLayout, 1)
                updateIcFrontOneBottomLabelPosition(bind)
            } else {
                // 重置底部标签平移
                bind.dialogAdjustGearBottomLabelLayout.translationX = 0f
                // With 0 bars from the right, the top label sits over the rightmost bar.
                updateIcFrontOneLabelPosition(bind.dialogAdjustGearTopRv, bind.dialogAdjustGearTopLabelLayout, 0)
            }

            // Called after the labels so the complete button matches the gears just shown.
            updateIcCompleteBtnVisibility()
        }
    }

    /**
     * 更新 IC前变 的完成按钮可见性
     */
    private fun updateIcCompleteBtnVisibility() {
        binding?.includeInitialCalibrationFrontOne?.let { bind ->
            val actualFrontGear =if (!(currentHeadGear <=0)){
                PublicUtils.getHeandGear(currentHeadGear)
            }else{
                1
            }
            val actualRearGear =if (!(currentBackGear <=0)){
                currentBackGear
            }else{
                1
            }

            // Fine-tune is complete at front gear 2 with the rear on its highest gear (the rear
            // count). Otherwise both derailleurs must be on gear 1.
            val isTargetReached = if (isFrontCalibrationFromFineTune) {
                actualFrontGear == 2 && actualRearGear == icFrontOneRearCount
            } else {
                actualFrontGear == 1 && actualRearGear == 1
            }
            // 用 INVISIBLE 保留占位
            bind.icCompleteBtn.visibility = if (isTargetReached) View.VISIBLE else View.INVISIBLE
        }
    }

    // ==================== IC前变 GearShiftHelper 绑定 ====================

    /**
     * 为 IC前变 的前后变各创建一个 GearShiftHelper
     * - top：后变（机械后变）
     * - bottom：前变（机械前变）
     */
    private fun bindIcFrontOneGearShiftHelpers() {
        binding?.includeInitialCalibrationFrontOne?.let { bind ->
            if (deviceBean == null) return
            // top = 后变（机械后变）
            icFrontOneRearHelper = GearShiftHelper(
                requireContext(), bikeViewModel,
                { deviceBean },
                object : GearShiftHelper.ShiftStateProvider {
                    override fun getCurrentGear(): Int = icFrontOneCurrentRearGear
                    override fun getTotalGear(): Int = icFrontOneRearCount
                    override fun getCurrentHeadGear(): Int =
                        if (currentHeadGear > 0) {
                            PublicUtils.getHeandGear(currentHeadGear)
                        } else {
                            1
                        }
                    override fun getBackTotalGear(): Int = icFrontOneRearCount
                    override fun onGearChanged(isLifting: Boolean) {
                        // Either derailleur changing redraws both bar sets.
                        refreshIcFrontOneGearBars()
                    }

                    override fun clearReadTask() {}
                    // gearType 0 = 后变（机械后变）
                    override fun getGearType(): Int = 0
                }
            ).also { helper ->
                helper.bindGearTouch(bind.dialogAdjustGearTopLeft, bind.dialogAdjustGearTopRight)
            }
            // bottom = 前变（机械前变）
            icFrontOneFrontHelper = GearShiftHelper(
                requireContext(), bikeViewModel,
                { deviceBean },
                object : GearShiftHelper.ShiftStateProvider {
                    override fun getCurrentGear(): Int = icFrontOneCurrentFrontGear
                    override fun getTotalGear(): Int = icFrontOneFrontCount
                    override fun getCurrentHeadGear(): Int =
                        if (currentHeadGear > 0) {
                            PublicUtils.getHeandGear(currentHeadGear)
                        } else {
                            1
                        }
                    override fun getBackTotalGear(): Int = icFrontOneFrontCount
                    override fun onGearChanged(isLifting: Boolean) {
                        refreshIcFrontOneGearBars()
                    }

                    override fun clearReadTask() {}
                    // gearType 1 = 前变（机械前变）
                    override fun getGearType(): Int = 1
                }
            ).also { helper ->
                helper.bindGearTouch(bind.dialogAdjustGearBottomLeft, bind.dialogAdjustGearBottomRight)
            }
        }
    }

    /**
     * 更新 IC前变 后变顶部标签位置
     */
    private fun updateIcFrontOneRearLabelPosition() {
        binding?.includeInitialCalibrationFrontOne?.let { bind ->
            // 后变模式
            val mirroredGearPosition = if (isFrontCalibrationFromFineTune) (icFrontOneRearCount - 1) else 0
            // In fine-tune mode the target is count - 1 bars from the right, which is the first
            // bar. With 11 gears that is 10 bars left of the last one.
            updateIcFrontOneLabelPosition(bind.dialogAdjustGearTopRv, bind.dialogAdjustGearTopLabelLayout, mirroredGearPosition)
        }
    }

    /**
     * 通用档位标签位置更新方法
     * @param rv RecyclerView实例
     * @param labelLayout 需要更新位置的标签布局
     * @param barsFromRight 目标条距最右端的条数，0 表示对齐到最右端
     */
    private fun updateIcFrontOneLabelPosition(rv: RecyclerView, labelLayout: View, barsFromRight: Int) {
        // If no bars are laid out yet, nothing can be measured and the label keeps its previous
        // translation.
        if (rv.childCount == 0) return
        var totalWidth = 0
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            totalWidth += child.measuredWidth + lp.leftMargin + lp.rightMargin
        }
        // The bars are centred inside the list. For example, width 300 and bars 240 give an offset
        // of 30, so alignX = left + 270, the right edge of the last bar.
        val startOffset = (rv.width - totalWidth) / 2
        // If the bars fill or overflow the list, the list's own right edge is used.
        val alignX = if (startOffset > 0) {
            rv.left + startOffset + totalWidth
        } else {
            rv.left + rv.width
        }
        if (barsFromRight == 0) {
            // This centres the label on alignX, then nudges it 3dp left.
            val baseTx = alignX - labelLayout.measuredWidth / 2f
            labelLayout.translationX = baseTx - PublicUtils.dip2px(requireContext(), 3f)
            return
        }

        val childWidth = if (rv.childCount > 0) rv.getChildAt(0).measuredWidth else 0
        // Margins are counted only when there are at least two bars.
        val lp0 = if (rv.childCount > 1) rv.getChildAt(0).layoutParams as RecyclerView.LayoutParams else null
        val margin = if (lp0 != null) lp0.leftMargin + lp0.rightMargin else 0
        // Example: 2 bars from the right with 20px bars and 10px margins shifts the label 60px
        // further left.
        val targetOffset = barsFromRight * (childWidth + margin)

        // 向左偏移 3dp，再按目标条数左移
        val baseTx = alignX - labelLayout.measuredWidth / 2f
        labelLayout.translationX = baseTx - PublicUtils.dip2px(requireContext(), 3f) - targetOffset
    }

    /**
     * 将 IC前变 底部标签对齐到目标条的中心
     */
    private fun updateIcFrontOneBottomLabelPosition(include: IncludeInitialCalibrationFrontOneBinding) {
        val bottomRv = include.dialogAdjustGearBottomRv
        val bottomLabelLayout = include.dialogAdjustGearBottomLabelLayout
        if (bottomRv.childCount == 0) return
        // 目标条下标：精调为倒数第二根，否则为最后一根
        val childIdx = if (isFrontCalibrationFromFineTune) {
            // This targets the second-to-last bar. With a single bar it gives -1, one step left of
            // the first bar.
            bottomRv.childCount - 2
        } else {
            bottomRv.childCount - 1
        }
        var totalWidth = 0
        for (i in 0 until bottomRv.childCount) {
            val child = bottomRv.getChildAt(i)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            totalWidth += child.measuredWidth + lp.leftMargin + lp.rightMargin
        }
        val startOffset = (bottomRv.width - totalWidth) / 2
        val childWidth = if (bottomRv.childCount > 0) bottomRv.getChildAt(0).measuredWidth else 0
        val lp0 = if (bottomRv.childCount > 1) bottomRv.getChildAt(0).layoutParams as RecyclerView.LayoutParams else null
        val margin = if (lp0 != null) lp0.leftMargin + lp0.rightMargin else 0
        // Example: offset 30, bar 20, margin 10, index 7 gives 30 + 7*30 + 10 = 250, the bar's
        // centre.
        val targetPivot = startOffset + childIdx * (childWidth + margin) + childWidth / 2f
        val parentCenter = bottomRv.width / 2f
        val offsetDp = if (isFrontCalibrationFromFineTune) -PublicUtils.dip2px(requireContext(), 4f).toFloat() else 0f
        // Subtracting the list's centre gives the shift from the midpoint. In the example that is
        // 250 - 150 = 100px. Fine-tune mode adds a further 4dp to the left.
        bottomLabelLayout.translationX = targetPivot - parentCenter + offsetDp
    }

}
