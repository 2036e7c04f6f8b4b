package com.obmerix.commonui.set

import android.view.View
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.GearUiBean
import com.obmerix.commonutils.network.bean.SpeedSelectBean
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {

    // ========== 飞轮微调 ==========
    var deviceBean: DeviceBean? = null
    private var isFront = true
    // 当前前/后挡位
    private var currentHeadGear = 0
    private var currentBackGear = 0
    // 总挡数（用于构建UI挡位列表）
    private var totalGear = 0
    private var backTotalGear = 0
    // 飞轮微调专用适配器
    private var ftFdFrontAdapter: GearBarAdapter? = null
    private var ftFdRearAdapter: GearBarAdapter? = null
    // 微调前的原始挡位
    private var ftFdOriginalHeadGear = 0
    // 当前微调值
    private var ftFdFineTuneValue = 0

    // 前方档列表
    private var listBrandFront: ArrayList<SpeedSelectBean>? = null

    // 飞轮微调页面：前后链轮UI数据
    private var ftFdFrontList = ArrayList<GearUiBean>()
    private var ftFdRearList = ArrayList<GearUiBean>()
    private var ftFdFrontCount = 2
    private var ftFdRearCount = 13
    // 当前档位（用于居中定位）
    private var ftFdCurrentFrontGear = 1
    private var ftFdCurrentRearGear = 13

    /**
     * 显示飞轮微调页面
     */
    private fun showFdFineTune() {
        setCalibrationGradientBg(true)
        baseFunHide()
        binding?.flywheelSettingLayout?.visibility = View.GONE
        binding?.gearMirrorLayout?.visibility = View.GONE
        binding?.chainProtectionLayout?.visibility = View.GONE
        binding?.competitionModeLayout?.visibility = View.GONE
        val ft = binding?.includeFdFineTune ?: return
        // 前方列表为空时重新加载
        if (isFront && (listBrandFront.isNullOrEmpty())) {
            deviceViewModel.listBrandGearTwo()
        }
        ensureSelectSpeedFront()
        ftFdFrontCount = 2
        // 13 is used until the total gear count is known.
        ftFdRearCount = if (totalGear > 0) totalGear else 13
        ftFdCurrentFrontGear = if (currentHeadGear > 0) PublicUtils.getHeandGear(currentHeadGear) else 1
        // The raw gear is kept, not the converted value above, and is reset to 0 on hide.
        ftFdOriginalHeadGear = currentHeadGear // 保存原值
        // Falls back to the rear total, then to 13, so the marker starts on the last rear gear.
        ftFdCurrentRearGear = if (currentBackGear > 0) currentBackGear
        else if (backTotalGear > 0) backTotalGear
        else 13
        // 初始化微调值显示（按当前组合挡位读取）
        val mac = deviceBean?.mac
        // The offset is stored per device mac and combined gear. Without a device or mac, it shows
        // 0.
        ftFdFineTuneValue = if (deviceBean != null && mac != null) SpUtils.getIntSp(SpUtils.fdFtOffsetKey(mac, getFdCombinedGear())) else 0
        ft.ftFdFineTuneDisplay.text = ftFdFineTuneValue.toString()
        // 初始化链轮挡位列表
        refreshFdFineTuneGearBars()
        // 显示飞轮微调区域
        ft.ftFdArea.visibility = View.VISIBLE
    }

    /**
     * 隐藏飞轮微调页面（恢复原始状态）
     */
    internal fun hideFdFineTune() {
        setCalibrationGradientBg(false)
        binding?.includeFdFineTune?.ftFdArea?.visibility = View.GONE
        ftFdOriginalHeadGear = 0 // 清理
        baseFunShow()
    }

    /**
     * 刷新飞轮微调链轮挡位列表（设置当前档位上下居中）
     */
    private fun refreshFdFineTuneGearBars() {
        val ft = binding?.includeFdFineTune ?: return
        // 读取已保存的微调值（按当前组合挡位）
        val mac = deviceBean?.mac
        if (deviceBean != null && mac != null) {
            // Re-read on every refresh because the key depends on the combined gear, so each gear
            // combination keeps its own offset.
            ftFdFineTuneValue = SpUtils.getIntSp(SpUtils.fdFtOffsetKey(mac, getFdCombinedGear()))
            ft.ftFdFineTuneDisplay?.text = ftFdFineTuneValue.toString()
        }
        // 前方飞轮微调（bottom）
        ftFdFrontList.clear()
        for (i in 0 until ftFdFrontCount) {
            // Index q marks the current gear: items above it get type 1, items below get type 2.
            // For example, 13 rear gears at gear 13 gives q = 0, so item 0 is current and items 1
            // to 12 are type 1. If the current gear exceeds the count, q is negative and no item
            // is marked current.
            val q = ftFdFrontCount - ftFdCurrentFrontGear
            val type = when {
                i > q -> 1
                i == q -> 3 // 当前档位
                else -> 2
            }
            ftFdFrontList.add(GearUiBean(ftFdFrontCount, i, type))
        }
        ftFdFrontAdapter?.setList(ftFdFrontList)
        // Centering is posted so it runs after the new list has been handed to the adapter.
        ft.ftFdBottomRv.post { centerGearBars(ft.ftFdBottomRv) }
        // 后方飞轮微调（top）
        ftFdRearList.clear()
        for (i in 0 until ftFdRearCount) {
            val q = ftFdRearCount - ftFdCurrentRearGear
            val type = when {
                i > q -> 1
                i == q -> 3 // 当前档位
                else -> 2
            }
            ftFdRearList.add(GearUiBean(ftFdRearCount, i, type))
        }
        ftFdRearAdapter?.setList(ftFdRearList)
        ft.ftFdTopRv.post { centerGearBars(ft.ftFdTopRv) }
        // 当前挡文字
        val frontDisplay = stripLeadingZero(PublicUtils.mirrorGearPosition(ftFdCurrentFrontGear.toString(), ftFdFrontCount.toString(), 1))
        ft.ftFdBottomName.text = "${getString(R.string.transmission_settings_variable_speed_mode_current_gear)} $frontDisplay"
        val rearDisplay = stripLeadingZero(PublicUtils.mirrorGearPosition(ftFdCurrentRearGear.toString(), ftFdRearCount.toString(), 0))
        ft.ftFdTopName.text = "${getString(R.string.transmission_settings_variable_speed_mode_current_gear)} $rearDisplay"
        ftRefreshFdTrimDisplay()
    }

}
