package com.obmerix.commonui.set

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.GearUiBean
import com.obmerix.commonutils.network.bean.SpeedSelectBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.GearShiftHelper
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils

class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {

    private var currentHeadGear = 0
    private var currentGear = 0
    private var totalGear = 0
    private var currentGearType = 0
    private var deviceBean: DeviceBean? = null


    // ==================== 飞轮品牌展示 ====================

    private fun updateFlywheelBrand(customGearList: java.util.ArrayList<SpeedSelectBean>) {
        val device = deviceBean ?: return
        val flyId = device.remarks
        // An empty id or "ios_zb" shows only the gear count, e.g. 12 gears gives "12S", and "--"
        // when the count is 0.
        if (flyId.isNullOrEmpty() || flyId == "ios_zb") {
            getBinding()?.tvFlywheelValue?.text =
                if (totalGear > 0) "${totalGear}S" else "--"
            return
        }
        // 通过 remarks(即 id) 匹配品牌名称
        val match = customGearList.firstOrNull { PublicUtils.isProductTypeMatching(it, device) && it.id == flyId }
        if (match != null) {
            getBinding()?.tvFlywheelValue?.text = "${match.name} ${match.rateMax}S"
        } else {
            getBinding()?.tvFlywheelValue?.text =
                if (totalGear > 0) "${totalGear}S" else "--"
        }
    }


    // ==================== 调整档位独立页面逻辑 ====================

    /** 总档位数（上方链轮档位数） */
    private var agGearCountTop: Int = 12
    /** 下方链盘档位数 */
    private var agGearCountBottom: Int = 2
    /** 当前上方链轮档位 */
    private var agCurrentTopGear: Int = 1
    /** 当前下方链盘档位 */
    private var agCurrentBottomGear: Int = 2
    /** 原始头档（初始值，切换时保持不变） */
    private var agOriginalHeadGear: Int = 2
    /** 上方链轮数据源 */
    private val agTopList = ArrayList<GearUiBean>()
    /** 下方链盘数据源 */
    private val agBottomList = ArrayList<GearUiBean>()
    private var agTopAdapter: GearBarAdapter? = null
    private var agBottomAdapter: GearBarAdapter? = null
    private var isAgInitialized = false

    /** 是否从前拨精调进入调整档位（确认后返回前拨精调页） */
    var isFrontCalibrationFromFineTune = false

    /** 档位切换辅助类 */
    private var agRearHelper: GearShiftHelper? = null
    private var agFrontHelper: GearShiftHelper? = null

    /**
     * 显示调整档位独立页面
     */
    internal fun showAdjustGear() {
        // Every other settings area is hidden so only the adjust gear page shows.
        setCalibrationGradientBg(true)
        baseFunHide()
        getBinding()?.flywheelSettingLayout?.setVisibility(View.GONE)
        getBinding()?.gearMirrorLayout?.setVisibility(View.GONE)
        getBinding()?.chainProtectionLayout?.setVisibility(View.GONE)
        getBinding()?.competitionModeLayout?.setVisibility(View.GONE)
        getBinding()?.includeGearMirror?.gearMirrorArea?.setVisibility(View.GONE)
        getBinding()?.includeChainProtection?.chainProtectionArea?.setVisibility(View.GONE)
        getBinding()?.includeFlywheelSetting?.flywheelSettingArea?.setVisibility(View.GONE)
        getBinding()?.includeCompetitionMode?.competitionModeArea?.setVisibility(View.GONE)
        getBinding()?.includeFineTuneGear?.fineTuneGearArea?.setVisibility(View.GONE)

        val ag = getBinding()?.includeAdjustGear ?: return

        // —— 数据计算 ——
        val oldHead = if (currentHeadGear > 0) PublicUtils.getHeandGear(currentHeadGear) else 2
        // The raw head gear is kept here, not the value from getHeandGear, and both shift helpers
        // report it as the current head gear.
        agOriginalHeadGear = if (currentHeadGear > 0) currentHeadGear else 2
        // Falls back to 6 bars when the total gear count is unknown.
        agGearCountTop = if (totalGear > 0) totalGear else 6
        agGearCountBottom = 2
        // An unknown current gear starts at the highest gear. It is then clamped, so with 11 gears
        // a reported 14 becomes 11.
        agCurrentTopGear = if (currentGear > 0) currentGear else agGearCountTop
        agCurrentTopGear = agCurrentTopGear.coerceIn(1, agGearCountTop)
        agCurrentBottomGear = oldHead.coerceIn(1, agGearCountBottom)

        // —— 只在首次初始化时绑定控件与监听 ——
        if (!isAgInitialized) {
            isAgInitialized = true
            // 上方链轮 RecyclerView
            ag.agTopRv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            agTopAdapter = GearBarAdapter(barHeight = 120, isTop = true)
            ag.agTopRv.adapter = agTopAdapter

            // 下方链盘 RecyclerView
            ag.agBottomRv.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            agBottomAdapter = GearBarAdapter(barHeight = 80, isTop = true)
            ag.agBottomRv.adapter = agBottomAdapter

            // 返回按钮
            ag.agBackBtn.setOnClickListener {
                // Type 1 only hides this page and restores the base view, without restoring the
                // settings rows.
                if (currentGearType == 1) {
                    setCalibrationGradientBg(false)
                    getBinding()?.includeAdjustGear?.adjustGearArea?.setVisibility(View.GONE)
                    baseFunShow()
                } else {
                    this.hideAdjustGear()
                }
            }

            // 确定按钮
            ag.agConfirmBtn.setOnClickListener {
                if (currentGearType == 1) {
                    val hasFD = hasFrontDerailleur()
                    // Same rule as agUpdateConfirmButtonState; failing it shows an error toast and
                    // the page stays open.
                    val canConfirm = agCurrentTopGear == 1 && (!hasFD || agCurrentBottomGear == 1)
                    if (canConfirm) {
                        this.hideAdjustGear()
                        if (isFrontCalibrationFromFineTune) {
                            showFdFineTune()
                        } else {
                            showFineTuningPage()
                        }
                    } else {
                        Kit.showErrorToast(getString(R.string.transmission_settings_change_gears_specified_position))
                    }
                } else {
                    val hasFD = hasFrontDerailleur()
                    val canConfirm = agCurrentTopGear == 1 && (!hasFD || agCurrentBottomGear == 1)
                    if (canConfirm) {
                        this.hideAdjustGear()
                        showInitialCalibration()
                    } else {
                        Kit.showErrorToast(getString(R.string.transmission_settings_change_gears_specified_position))
                    }
                }
            }

            // 当前档位按钮（带下划线文字，点击直接进入初始校准/精调页面）
            ag.agSetCurrentGearBtn.paint.flags =
                ag.agSetCurrentGearBtn.paint.flags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
            // Unlike confirm, this skips the gear-position check and moves straight on to
            // calibration or fine tuning.
            ag.agSetCurrentGearBtn.setOnClickListener {
                if (currentGearType == 1) {
                    this.hideAdjustGear()
                    if (isFrontCalibrationFromFineTune) {
                        showFdFineTune()
                    } else {
                        showFineTuningPage()
                    }
                } else {
                    this.hideAdjustGear()
                    showInitialCalibration()
                }
            }

            // 绑定换挡按键
            agBindGearShiftHelpers()
        }

        // —— 每次 show 都刷新变化的状态 ——
        val showFD = hasFrontDerailleur()
        // Without a front derailleur the chainring row is hidden, but its data is still refreshed
        // below.
        ag.agBottomLayout.setVisibility(if (showFD) View.VISIBLE else View.GONE)

        // 底部说明文字：有FD和无FD区别
        val tipStr = if (showFD) {
            getString(R.string.transmission_settings_before_initial_calibration_largest_chainring)
        } else {
            getString(R.string.transmission_settings_initial_calibration_largest_chainring)
        }
        ag.agTips.setText(tipStr)

        // 标题根据模式切换
        if (currentGearType == 1) {
            ag.agTitle.setText(
                getString(
                    if (isFrontCalibrationFromFineTune) R.string.transmission_settings_variable_speed_mode_fine_tune_the_gear
                    else R.string.transmission_settings_initial_calibration_lf_cs_jz
                )
            )
        } else {
            ag.agTitle.setText(getString(R.string.transmission_settings_initial_calibration_lf_cs_jz))
        }

        // 刷新档位柱颜色 + 当前档位标签
        agRefreshTopGearBars()
        agRefreshBottomGearBars()

        ag.adjustGearArea.setVisibility(View.VISIBLE)
    }

    /**
     * 隐藏调整档位页面
     */
    private fun hideAdjustGear() {
        setCalibrationGradientBg(false)
        getBinding()?.includeAdjustGear?.adjustGearArea?.setVisibility(View.GONE)
        baseFunShow()
        // Type 1 only hides the page. Other types also restore the settings rows, and mountain
        // bikes leave mirror, chain protection and competition mode hidden.
        if (currentGearType != 1) {
            // A null device counts as not a mountain bike.
            val isMountainBike = deviceBean != null &&
                    DeviceUtil.checkGearsType(deviceBean!!.typeKey) == TypeVo.GearsType.MountainBike
            getBinding()?.flywheelSettingLayout?.setVisibility(View.VISIBLE)
            if (isMountainBike) {
                getBinding()?.gearMirrorLayout?.setVisibility(View.GONE)
                getBinding()?.chainProtectionLayout?.setVisibility(View.GONE)
                getBinding()?.competitionModeLayout?.setVisibility(View.GONE)
            } else {
                getBinding()?.gearMirrorLayout?.setVisibility(View.VISIBLE)
                updateChainProtectionVisibility()
                getBinding()?.competitionModeLayout?.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * 为上方链轮（后拨）和下方链盘（前拨）的左右按键绑定换挡逻辑
     */
    private fun agBindGearShiftHelpers() {
        val ag = getBinding()?.includeAdjustGear ?: return

        // 后拨（上方链轮）
        agRearHelper = GearShiftHelper(
            requireContext(), bikeViewModel, { deviceBean },
            object : GearShiftHelper.ShiftStateProvider {
                // 0 drives the rear and 1 the front. Each helper reports only its own row's count
                // as both totals.
                override fun getGearType() = 0
                override fun getCurrentGear() = agCurrentTopGear
                override fun getCurrentHeadGear() = agOriginalHeadGear
                override fun getTotalGear() = agGearCountTop
                override fun getBackTotalGear() = agGearCountTop
                override fun onGearChanged(isLifting: Boolean) {
                    agRefreshTopGearBars()
                }
                // Nothing is read back here, so there is no read task to clear.
                override fun clearReadTask() { }
            }
        )
        agRearHelper?.bindGearTouch(ag.agTopLeft, ag.agTopRight)

        // 前拨（下方链盘）
        agFrontHelper = GearShiftHelper(
            requireContext(), bikeViewModel, { deviceBean },
            object : GearShiftHelper.ShiftStateProvider {
                override fun getGearType() = 1
                override fun getCurrentGear() = agCurrentBottomGear
                override fun getCurrentHeadGear() = agOriginalHeadGear
                override fun getTotalGear() = agGearCountBottom
                override fun getBackTotalGear() = agGearCountBottom
                override fun onGearChanged(isLifting: Boolean) {
                    agRefreshBottomGearBars()
                }
                override fun clearReadTask() { }
            }
        )
        agFrontHelper?.bindGearTouch(ag.agBottomLeft, ag.agBottomRight)
    }

    /**
     * 刷新上方链轮档位柱显示
     */
    private fun agRefreshTopGearBars() {
        val ag = getBinding()?.includeAdjustGear ?: return

        agTopList.clear()
        val gCount = agGearCountTop
        // Bars are indexed so that gear 1 is the last bar. With 12 gears and gear 1, flag is 11:
        // bar 11 is current (3) and bars 0 to 10 are 2. With gear 12, flag is 0: bar 0 is current
        // and bars 1 to 11 are 1.
        val flag = gCount - agCurrentTopGear
        for (i in 0 until gCount) {
            val state = when {
                i > flag -> 1
                i == flag -> 3
                else -> 2
            }
            agTopList.add(GearUiBean(gCount, i, state))
        }
        agTopAdapter?.setList(agTopList)

        // 居中显示
        ag.agTopRv.post {
            agCenterGearBars(ag.agTopRv)
            agUpdateTopGearLabelPosition()
        }

        agUpdateTopGearLabel()
        agUpdateConfirmButtonState()
    }

    /**
     * 刷新下方链盘档位显示
     */
    private fun agRefreshBottomGearBars() {
        val ag = getBinding()?.includeAdjustGear ?: return

        agBottomList.clear()
        val gCount = agGearCountBottom
        val flag = gCount - agCurrentBottomGear
        for (i in 0 until gCount) {
            val state = when {
                i > flag -> 1
                i == flag -> 3
                else -> 2
            }
            agBottomList.add(GearUiBean(gCount, i, state))
        }
        agBottomAdapter?.setList(agBottomList)

        ag.agBottomRv.post {
            agCenterGearBars(ag.agBottomRv)
        }

        agUpdateBottomGearLabel()
        agUpdateConfirmButtonState()
    }

    /**
     * 更新确定按钮状态
     */
    private fun agUpdateConfirmButtonState() {
        val ag = getBinding()?.includeAdjustGear ?: return
        val hasFD = hasFrontDerailleur()
        // Confirm is enabled only with the rear on gear 1 and, if a front derailleur is present,
        // the front also on gear 1. The click handler repeats this rule, so the button colour and
        // the click result must change together.
        val canConfirm = agCurrentTopGear == 1 && (!hasFD || agCurrentBottomGear == 1)
        if (canConfirm) {
            ag.agConfirmBtn.setBackgroundResource(com.obmerix.commonui.R.drawable.selector_skip_btn_new_gray)
            ag.agConfirmBtn.setTextColor(0xFF111111.toInt())
        } else {
            ag.agConfirmBtn.setBackgroundResource(com.obmerix.commonui.R.drawable.selector_skip_btn_new_disabled)
            ag.agConfirmBtn.setTextColor(0xFF626363.toInt())
        }
    }

}
