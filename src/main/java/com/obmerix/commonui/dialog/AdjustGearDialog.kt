/*
 * Shows a derailleur calibration dialog with the rear derailleur's gears as a bar row on top and
 * the front derailleur's gears as a bar row below. Gear positions come from three places:
 * `setGearConfig`, sticky EventBus `CommonEvent`s of types 440 and 441, and two `GearShiftHelper`
 * instances that handle the left/right touch views. Those helpers read the live gear fields
 * through provider objects and call back to redraw. `setGearConfig` and `bindGearShift` must be
 * called before the dialog is first shown, because `initView` reads that state only once, in
 * `onCreate`. Confirm reports the current rear and mapped front gear to the listener.
 */
package com.obmerix.commonui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.DialogAdjustGearBinding
import com.obmerix.commonui.set.GearBarAdapter
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.GearUiBean
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.GearShiftHelper
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 变速校准弹窗
 * - 顶部为后拨档位，底部为前拨档位
 * - 前/后拨使用 GearShiftHelper/BikeViewModel
 */
class AdjustGearDialog(context: Context) :
    Dialog(context, R.style.myDialog) {

    private lateinit var binding: DialogAdjustGearBinding

    /**
     * These counts apply only until `setGearConfig` runs, and its own default rear count is 6, not
     * 13.
     */
    private var gearCountTop: Int = 13
    private var gearCountBottom: Int = 2
    /**
     * Both gears start at 0, which matches no bar until `setGearConfig` clamps them into 1..count
     * or an event sets them; events store their value without clamping.
     */
    private var currentTopGear: Int = 0
    private var currentBottomGear: Int = 0

    /**
     * These lists are reused: each refresh clears and refills them before handing them to the
     * adapter.
     */
    private val topList = ArrayList<GearUiBean>()
    private val bottomList = ArrayList<GearUiBean>()

    private var topAdapter: GearBarAdapter? = null
    private var bottomAdapter: GearBarAdapter? = null

    // 前拨原始档位
    private var originalHeadGear = 0

    // 前后拨辅助
    private var bikeViewModel: BikeViewModel? = null
    private var deviceProvider: (() -> DeviceBean)? = null
    private var rearHelper: GearShiftHelper? = null
    private var frontHelper: GearShiftHelper? = null

    private var listener: OnConfirmListener? = null

    /**
     * This may be set before `onCreate`, in which case `initView` applies it to the views.
     */
    var isShowFront = true

    fun setFrontDerailleurVisible(visible: Boolean) {
        isShowFront = visible
        // Before `onCreate` the binding is uninitialized and touching it would throw, so only the
        // flag is stored then.
        if (::binding.isInitialized) {
            binding.dialogAdjustGearBottomLayout.visibility =
                if (visible) View.VISIBLE else View.GONE
            binding.dialogAdjustGearTips.text = context.getString(
                if (visible) com.obmerix.commonutils.R.string.transmission_settings_before_initial_calibration_largest_chainring
                else com.obmerix.commonutils.R.string.transmission_settings_initial_calibration_largest_chainring
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogAdjustGearBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        initView()
    }

    override fun onStart() {
        super.onStart()
        // Because the subscription is sticky, registering here immediately delivers the last
        // posted `CommonEvent`, so the shown dialog picks up the current gear; `onStop`
        // unregisters to pair with this.
        BusUtils.register(this)
    }

    override fun onStop() {
        BusUtils.unregister(this)
        super.onStop()
    }

    /**
     * 监听档位事件，实时更新前后拨档位
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onGearEvent(event: CommonEvent) {
        when (event.type) {
            // The event payload is converted to an `Int` through its string form.
            440 -> {
                // 后拨当前档位
                event.`object`?.toString()?.toInt()?.let { attitudeGear ->
                    currentTopGear = attitudeGear
                    refreshTopGearBars()
                }
            }

            441 -> {
                // 前拨当前档位
                event.`object`?.toString()?.toInt()?.let { backGear ->
                    originalHeadGear = backGear
                    // The raw value is kept for the helpers' `getCurrentHeadGear`, while the value
                    // mapped by `PublicUtils.getHeandGear` drives the bottom bars and the confirm
                    // result.
                    currentBottomGear = PublicUtils.getHeandGear((backGear));
                    refreshBottomGearBars()
                }
            }
        }
    }

    private fun initView() {
        // 底部飞轮
        binding.dialogAdjustGearBottomRv.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        bottomAdapter = GearBarAdapter(100)
        binding.dialogAdjustGearBottomRv.adapter = bottomAdapter
        // Drawing right after attaching the adapter shows the configured state before any event
        // arrives.
        refreshBottomGearBars()

        // 顶部齿盘，一行档位
        binding.dialogAdjustGearTopRv.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        topAdapter = GearBarAdapter()
        binding.dialogAdjustGearTopRv.adapter = topAdapter
        refreshTopGearBars()

        binding.dialogAdjustGearClose.setOnClickListener {
            dismiss()
        }

        binding.dialogAdjustGearConfirmBtn.setOnClickListener {
            // The bottom value passed here is the mapped front gear, not the raw
            // `originalHeadGear`.
            listener?.onConfirm(currentTopGear, currentBottomGear)
            dismiss()
        }
        // Helpers are bound after the views exist because `bindGearTouch` needs the binding views;
        // if `bindGearShift` was not called before showing, no touch shifting is wired.
        bindGearShiftHelpers()

        binding.dialogAdjustGearBottomLayout.visibility =
            if (isShowFront) View.VISIBLE else View.GONE

        binding.dialogAdjustGearTips.text = context.getString(
            if (isShowFront) com.obmerix.commonutils.R.string.transmission_settings_before_initial_calibration_largest_chainring
            else com.obmerix.commonutils.R.string.transmission_settings_initial_calibration_largest_chainring
        )
    }

    /**
     * 初始化前后拨 helper 并绑定拨动事件
     */
    private fun bindGearShiftHelpers() {
        // Without a view model or device provider, both helpers stay null.
        val viewModel = bikeViewModel ?: return
        val deviceBeanProvider = deviceProvider ?: return

        // 后拨 helper
        rearHelper = GearShiftHelper(
            context,
            viewModel,
            deviceBeanProvider,
            object : GearShiftHelper.ShiftStateProvider {
                // Each getter reads the field at call time, so the helper always sees the latest
                // gear, including values set by events; total and back-total both report the rear
                // count.
                override fun getCurrentGear() = currentTopGear
                override fun getTotalGear() = gearCountTop
                override fun getCurrentHeadGear() = originalHeadGear
                override fun getBackTotalGear() = gearCountTop
                // The callback only redraws from `currentTopGear`.
                override fun onGearChanged(isLifting: Boolean) {
                    refreshTopGearBars()
                }

                override fun clearReadTask() {

                }

                // 0 marks this helper as the rear one, while the front helper below returns 1.
                override fun getGearType(): Int {
                    return 0
                }

            }
        ).apply {
            val leftView: View = binding.dialogAdjustGearTopLeft
            val rightView: View = binding.dialogAdjustGearTopRight
            bindGearTouch(leftView, rightView)
        }

        // 前拨 helper
        frontHelper = GearShiftHelper(
            context,
            viewModel,
            deviceBeanProvider,
            object : GearShiftHelper.ShiftStateProvider {
                override fun getCurrentGear() = currentBottomGear
                override fun getTotalGear() = gearCountBottom
                override fun getCurrentHeadGear() = originalHeadGear
                override fun getBackTotalGear() = gearCountBottom
                override fun onGearChanged(isLifting: Boolean) {
                    refreshBottomGearBars()
                }

                override fun clearReadTask() {

                }

                override fun getGearType(): Int {
                    return 1
                }
            }
        ).apply {
            val leftView: View = binding.dialogAdjustGearBottomLeft
            val rightView: View = binding.dialogAdjustGearBottomRight
            bindGearTouch(leftView, rightView)
        }
    }

    /**
     * 顶部齿盘（一行）刷新，并居中显示
     */
    private fun refreshTopGearBars() {
        topList.clear()
        val totalGear = gearCountTop
        // 当前档位换算为从左侧起算的下标
        val oneBasedGear = totalGear - currentTopGear
        // 从左到右：0 until totalGear
        for (i in 0 until totalGear) {
            topList.add(GearUiBean(gearCountTop, i, if (i > oneBasedGear) 1 else if (i == oneBasedGear) 3 else 2))
        }

        topAdapter?.setList(topList)
        // Posting defers centering until after layout, when the children have measured widths.
        binding.dialogAdjustGearTopRv.post {
            centerGearBars(binding.dialogAdjustGearTopRv)
            updateTopGearLabelPosition()
        }

        updateTopGearLabel()
    }

    /**
     * 飞轮单行刷新，并居中显示
     */
    private fun refreshBottomGearBars() {
        bottomList.clear()
        val totalGear = gearCountBottom
        // Same mapping for the front: with 2 gears, gear 2 gives states [3, 1] and gear 1 gives
        // [2, 3].
        val oneBasedGear = totalGear - currentBottomGear
        for (i in 0 until totalGear) {
            bottomList.add(GearUiBean(gearCountBottom, i, if (i > oneBasedGear) 1 else if (i == oneBasedGear) 3 else 2))
        }
        bottomAdapter?.setList(bottomList)
        binding.dialogAdjustGearBottomRv.post {
            // 居中：给 RecyclerView 加上对称 padding
            centerGearBars(binding.dialogAdjustGearBottomRv)
        }
        updateBottomGearLabel()
    }

    //齿轮居中  begin

    private fun centerGearBars(rv: RecyclerView) {
        // 总内容宽度 = 各齿盘自身宽度之和 + 各齿盘左右 margin 之和（items 之间的 spacing）
        var totalWidth = 0
        // Only children currently attached to the RecyclerView are counted, so the sum is the
        // laid-out content width.
        for (i in 0 until rv.childCount) {
            val v = rv.getChildAt(i)
            val lp = v.layoutParams as RecyclerView.LayoutParams
            totalWidth += v.measuredWidth + lp.leftMargin + lp.rightMargin
        }

        // 需要的左右留白（剩余空间一半）
        val padding = ((rv.width - totalWidth) / 2).coerceAtLeast(0)
        // When there is no free space, the existing padding is left as it is.
        if (padding > 0) {
            rv.setPadding(padding, rv.paddingTop, padding, rv.paddingBottom)
            // Turning off clipping lets the items draw inside the padding area.
            rv.clipToPadding = false
        }
    }
    //齿轮居中 end

    /**
     * 顶部齿盘标牌对齐到档位条的右端
     */
    private fun updateTopGearLabelPosition() {
        val rv = binding.dialogAdjustGearTopRv
        // Before the first layout there are no children to measure, so the label stays where it
        // is.
        if (rv.childCount == 0) return

        // 计算总宽度与左右 padding
        var totalWidth = 0
        for (i in 0 until rv.childCount) {
            val child = rv.getChildAt(i)
            val lp = child.layoutParams as RecyclerView.LayoutParams
            totalWidth += child.measuredWidth + lp.leftMargin + lp.rightMargin
        }
        // This is the same calculation as `centerGearBars`, so the bars' right end sits at
        // `rv.left + padding + totalWidth`.
        val padding = ((rv.width - totalWidth) / 2).coerceAtLeast(0)

        val centerX = if (padding > 0) {
            rv.left + padding + totalWidth
        } else {
            // When the content fills the view, the RecyclerView's right edge is used.
            rv.left + rv.width
        }

        // This centers the label layout horizontally on that x position, shifted 3 dp to the left.
        binding.dialogAdjustGearTopLabelLayout.translationX =
            centerX - binding.dialogAdjustGearTopLabelLayout.measuredWidth / 2f - PublicUtils.dip2px(context, 3f)
    }

    private fun updateTopGearLabel() {
        // The `gear_mirror` flag picks which end's number the target label names: the rear gear
        // count when set, otherwise 1.
        val isBrackets: Boolean = SpUtils.getBooleanNotSp("gear_mirror")
        val gear = if (isBrackets) gearCountTop.toString() else "1"
        binding.dialogAdjustGearTopLabel.text = context.getString(
            com.obmerix.commonutils.R.string.transmission_settings_target_gear, gear
        )

        // The displayed current gear goes through `mirrorGearPosition` with type 0 for the rear;
        // the front uses type 1.
        val newNum = PublicUtils.mirrorGearPosition(currentTopGear.toString(), gearCountTop.toString(), 0);
        binding.dialogAdjustGearTopName.text =
            context.getString(R.string.transmission_settings_variable_speed_mode_current_gear) + " " + newNum
    }

    private fun updateBottomGearLabel() {
        val isBrackets: Boolean = SpUtils.getBooleanNotSp("gear_mirror")

        // The front target is "2" when mirrored, otherwise "1", independent of `gearCountBottom`.
        val gear: String = if (isBrackets) "2" else "1"
        binding.dialogAdjustGearBottomLabel.text = context.getString(
            com.obmerix.commonutils.R.string.transmission_settings_target_gear, gear
        )

        val newNum = PublicUtils.mirrorGearPosition(currentBottomGear.toString(), gearCountBottom.toString(), 1);
        binding.dialogAdjustGearBottomName.text =
            context.getString(R.string.transmission_settings_variable_speed_mode_current_gear) + " " + newNum
    }

    /**
     * 初始化数据，根据外部信息填充
     */
    fun setGearConfig(
        topCount: Int = 6,
        bottomCount: Int = 2,
        initTop: Int = topCount,
        initBottom: Int = bottomCount,
        originalBottom: Int = initBottom
    ) {
        // Nothing is redrawn here; the values take effect in `onCreate` or on the next refresh.
        this.gearCountTop = topCount
        this.gearCountBottom = bottomCount
        // The value is clamped: with 12 gears, 15 becomes 12 and 0 becomes 1. A count below 1
        // makes the range empty, and `coerceIn` then throws.
        this.currentTopGear = initTop.coerceIn(1, topCount)
        this.currentBottomGear = initBottom.coerceIn(1, bottomCount)
        // The raw front value is stored unclamped, as the event path does.
        this.originalHeadGear = originalBottom
    }

    /**
     * 将 ViewModel 和设备 provider 传入弹窗，以便内部齿轮 helper 复用
     */
    fun bindGearShift(bikeViewModel: BikeViewModel, deviceProvider: () -> DeviceBean) {
        // Both values must be set before the dialog is first shown, since the helpers are built
        // only in `initView`.
        this.bikeViewModel = bikeViewModel
        this.deviceProvider = deviceProvider
    }

    fun setOnConfirmListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    /**
     * The listener receives the rear gear and the mapped front gear at the moment confirm is
     * tapped.
     */
    interface OnConfirmListener {
        fun onConfirm(topGear: Int, bottomGear: Int)
    }
}
