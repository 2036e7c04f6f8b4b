package com.obmerix.commonui.set

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.network.bean.GearMaxBean
import com.obmerix.commonutils.network.bean.SpeedSelectBean
import com.obmerix.commonutils.utils.GearShiftHelper
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {

    private var backTotalGear = 0
    private var currentGear = 0
    private var currentHeadGear = 0
    internal var deviceBean: DeviceBean? = null
    private var gearAllInfoBean: GearAllInfoBean? = null
    private var gearValue = 0
    private var listBrandFront: ArrayList<SpeedSelectBean>? = null
    private var selectSpeed: SpeedSelectBean? = null
    private var selectSpeedFront: SpeedSelectBean? = null
    private var totalGear = 0
    private var maxList: ArrayList<GearMaxBean> = ArrayList()

    // ===== 微调档位 =====
    private var ftGearShiftHelper: GearShiftHelper? = null
    private var ftAdapter: GearBarAdapter? = null
    private var ftMaximum = 0
    private var ftTrimOffset = 0
    private var ftFdMaximum = 0

    /** 前拨档微调使用的原始前拨档位；<=0 时使用 currentHeadGear */
    private var ftFdOriginalHeadGear = 0

    // ====== 前拨档微调联动变量 ======
    /** 上次前拨档位值快照，用于检测前拨档位值是否变化 */
    private var oldHeadGearValues: List<String>? = null
    /** 前拨档微调点位增量（非绝对值，0=默认，>0=+，<0=-） */
    private var ftFdFineTuneValue: Int = 0
    /** 后拨档总档位数（如9） */
    private var ftFdRearCount: Int = 0
    /** 当前后拨档位值（如3），与 total 配合判断象限 */
    private var ftFdCurrentRearGear: Int = 0

    /** 前拨档位值与快照不一致时，清除 FdFtOffset 缓存并重置前拨微调增量。 */
    private fun checkAndClearFdFtCacheIfNeeded() {
        val old = oldHeadGearValues ?: return
        // The snapshot is consumed before comparing, so each snapshot triggers at most one check;
        // later calls return at once until a new snapshot is taken.
        oldHeadGearValues = null
        val info = gearAllInfoBean ?: return
        // A null gearValue compares as "". A list whose size differs from the snapshot counts as
        // changed.
        val newList = info.headGearList?.map { it.gearValue ?: "" } ?: return
        if (old.size == newList.size && newList.indices.all { old[it] == newList[it] }) return

        // 前拨档位值有变化 → 清除联动档 2..5 的 FdFtOffset 缓存
        deviceBean?.mac?.let { deviceBeanMac ->
            for (headIdx in 2..5) {
                SpUtils.removeSp(SpUtils.fdFtOffsetKey(deviceBeanMac, headIdx))
            }
        }
        // The increment is relative to the cleared base, so it must restart at 0 along with the
        // cache.
        ftFdFineTuneValue = 0
        // 刷新UI：如果前拨档微调区域可见，重置显示
        val includeFd = binding?.includeFdFineTune
        if (includeFd?.ftFdArea?.visibility == View.VISIBLE) {
            includeFd?.ftFdFineTuneDisplay?.text = "0"
            ftRefreshFdTrimDisplay()
        }
    }

    // ===== 后拨档微调 =====

    private fun setupFineTuneGear() {
        val ft = binding?.includeFineTuneGear ?: return
        ft.ftBackBtn.setOnClickListener { hideFineTuneGear() }

        ft.ftRvGears.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        ftAdapter = GearBarAdapter()
        ft.ftRvGears.adapter = ftAdapter

        ftGearShiftHelper = GearShiftHelper(
            requireContext(),
            bikeViewModel,
            { deviceBean },
            object : GearShiftHelper.ShiftStateProvider {
                override fun getCurrentGear() = currentGear
                override fun getTotalGear() = totalGear
                override fun getCurrentHeadGear() = currentHeadGear
                override fun getBackTotalGear() = backTotalGear
                override fun clearReadTask() { commonViewModel.clearReadTask() }
                override fun onGearChanged(isLifting: Boolean) {
                    ftRefreshGearBars()
                    // The trim offset is stored per rear gear, so it resets to 0 when the gear
                    // changes.
                    ftTrimOffset = 0
                    ftRefreshTrimDisplay()
                }
                override fun getGearType() = 0
            }
        )
        ftGearShiftHelper?.bindGearTouch(ft.ftGearLeft, ft.ftGearRight)
        // The left button raises the trim by 1 and the right button lowers it by 1.
        ft.ftTrimLeft.setOnClickListener { ftAdjust(+1) }
        ft.ftTrimRight.setOnClickListener { ftAdjust(-1) }
        ft.ftCompleteBtn.setOnClickListener { hideFineTuneGear() }
    }

    private fun showFineTuneGear() {
        // 微调弹窗背景显示渐变
        setCalibrationGradientBg(true)
        baseFunHide()
        binding?.apply {
            flywheelSettingLayout?.visibility = View.GONE
            gearMirrorLayout.visibility = View.GONE
            chainProtectionLayout.visibility = View.GONE
            competitionModeLayout.visibility = View.GONE
            includeGearMirror.gearMirrorArea.visibility = View.GONE
            includeChainProtection.chainProtectionArea.visibility = View.GONE
            includeFlywheelSetting.flywheelSettingArea.visibility = View.GONE
            includeCompetitionMode.competitionModeArea.visibility = View.GONE
            includeFineTuneGear.fineTuneGearArea.visibility = View.VISIBLE
            // 滚动到微调区域顶部，之后禁止继续滑动
            scrollView?.post {
                val downView = binding?.includeFineTuneGear?.fineTuneGearArea ?: return@post
                binding?.scrollView?.smoothScrollTo(0, downView.top)
                // The lock is posted separately so the smooth scroll is issued before scrolling is
                // disabled.
                binding?.scrollView?.post { binding?.scrollView?.setScrollable(false) }
            }
        }
        // 读取当前档位保存的后拨微调偏移 SP
        ftTrimOffset = deviceBean?.mac?.let { mac ->
            SpUtils.getIntSp(SpUtils.rdFtOffsetKey(mac, currentGear))
        } ?: 0
        ftRefreshGearBars()
        ftRefreshTrimDisplay()
    }

    private fun ftRefreshTrimDisplay() {
        // maxList is filled from selectSpeed only while empty. A non-empty list is kept even if
        // selectSpeed changes.
        if (maxList.isEmpty()) {
            maxList = selectSpeed?.gearList ?: arrayListOf()
        }
        // currentGear is 1-based. A value of 0 or one past the list end gives 0 here, and the line
        // then centres at 50.
        ftMaximum = maxList.getOrNull(currentGear - 1)?.initData?.toInt() ?: 0
        // 优先从 gearAllInfoBean.gearList 获取基准值
        // 取不到时回退到 ftMaximum
        val baseValue = gearAllInfoBean?.gearList?.getOrNull(currentGear - 1)?.gearValue?.toIntOrNull()
            ?: ftMaximum
        val delta = ftTrimOffset
        binding?.includeFineTuneGear?.ftTrimValue?.text = baseValue.toString()
        binding?.includeFineTuneGear?.ftTrimValueFrequency?.text = delta.toString()
        // 前拨档联动微调器：显示增量
        binding?.includeFdFineTune?.ftFdFineTuneDisplay?.text = ftFdFineTuneValue.toString()
        // 更新刻度线位置
        val ratio = if (ftMaximum > 0) ftCalculateProgress(baseValue, ftMaximum) else 50f
        ftSetLinePosition(ratio)
        // 同步刷新前拨档微调显示
        ftRefreshFdTrimDisplay()
    }

    /** 计算前拨+后拨联动档。
     * 简化后拨判断：只比较 ftFdCurrentRearGear 和 ftFdRearCount（总档位），中间档(=totalRear/2)属于上半区。 */
    private fun getFdCombinedGear(): Int {
        // With no front gear set (currentHeadGear <= 0), it is treated as front gear 1.
        val frontGear = if (currentHeadGear > 0) PublicUtils.getHeandGear(currentHeadGear) else 1
        // 后拨档上下半区：前半区(rearGear <= total/2)=上半区，后半区(rearGear > total/2)=下半区
        // 中间档属于上半区（等于total/2时也视为上半区）
        val isRearLower = ftFdCurrentRearGear > 0 && ftFdRearCount > 0 && ftFdCurrentRearGear > ftFdRearCount / 2
        // 前拨1档：上半区=2，下半区=3；前拨2档：上半区=4，下半区=5；其他=2
        val combined = if (frontGear == 1 && !isRearLower) 2
            else if (frontGear == 1 && isRearLower) 3
            else if (frontGear == 2 && !isRearLower) 4
            else if (frontGear == 2 && isRearLower) 5
            else 2
        return combined
    }

    /** 刷新前拨档微调显示及刻度线位置 */
    private fun ftRefreshFdTrimDisplay() {
        // 优先使用原始前拨档位，未设置时使用 currentHeadGear
        val indexGear = if (ftFdOriginalHeadGear > 0) ftFdOriginalHeadGear else currentHeadGear
        val maxListFront = selectSpeedFront?.gearList
        ftFdMaximum = maxListFront?.getOrNull(indexGear - 1)?.initData?.toInt() ?: 0
        val baseValueFd = gearAllInfoBean?.headGearList?.getOrNull(indexGear - 1)?.gearValue?.toIntOrNull()
            ?: ftFdMaximum
        // 更新前拨档微调增量显示和刻度线位置
        binding?.includeFdFineTune?.ftFdFineTuneDisplay?.text = ftFdFineTuneValue.toString()
        val fdProgress = if (ftFdMaximum > 0) ftCalculateProgress(baseValueFd, ftFdMaximum) else 50f
        Log.i("888888888", "ftRefreshFdTrimDisplay: indexGear=$indexGear currentHeadGear=$currentHeadGear ftFdOriginalHeadGear=$ftFdOriginalHeadGear ftFdMaximum=$ftFdMaximum fdBaseValue=$baseValueFd fdProgress=$fdProgress maxListFrontSize=${maxListFront?.size} headGearListSize=${gearAllInfoBean?.headGearList?.size} selectSpeedFront=${selectSpeedFront?.name} selectSpeedFrontGearListSize=${selectSpeedFront?.gearList?.size} selectSpeed=${selectSpeed?.name} listBrandFrontSize=${listBrandFront?.size}")
        ftSetFdLinePosition(fdProgress)
    }

    /**
     * Maps currentVal onto a 0–100 scale over a window of ±200 around maxVal, so maxVal itself
     * sits at 50. For example, with maxVal 1000 the window is 800..1200, and 1100 gives (300 /
     * 400) * 100 = 75. Values at or beyond either edge clamp to 0 or 100.
     */
    private fun ftCalculateProgress(currentVal: Int, maxVal: Int): Float {
        val range = 200
        val minVal = maxVal - range
        val maxScan = maxVal + range
        if (currentVal >= maxScan) return 100f
        if (currentVal <= minVal) return 0f
        return ((currentVal - minVal).toFloat() / (range * 2) * 100).coerceIn(0f, 100f)
    }

}
