/*
 * Shows a dialog that guides the user through calibrating a front and rear derailleur, with one
 * horizontal row of gear bars for each and a start button that moves through a three-step flow.
 * Current gears arrive in two ways: from sticky bus events of type 440 (rear) and 441 (front),
 * handled only between onStart and onStop, or from setFrontGear and setRearGear. Each path stores
 * the gear, rebuilds that row through the refresh methods and tells the gear-change listener. Each
 * refresh posts a layout pass that pads the row so it sits centred and, for the rear row, moves
 * its label to the row's right end. setGearConfig and setFromFineTune are read when the view is
 * built, and the start flow hands the actual shifting to an OnShiftToGear1Listener, advancing only
 * when its callbacks report success.
 */
package com.obmerix.commonui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.DialogInitialCalibrationGuideBinding
import com.obmerix.commonui.set.GearBarAdapter
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.GearUiBean
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.PublicUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 初始校准指导流程对话框
 */
class InitialCalibrationGuideDialog(context: Context) : Dialog(context, R.style.myDialog) {
    /**
     * Assigned in onCreate; every refresh method touches it, so none of them may run before the
     * dialog is first created.
     */
    private lateinit var binding: DialogInitialCalibrationGuideBinding
    private var frontAdapter: GearBarAdapter? = null
    private var rearAdapter: GearBarAdapter? = null
    private var listener: OnStartListener? = null
    private var gearChangeListener: OnGearChangeListener? = null
    private var startClickStep = 0 // 0-未开始, 1-调档中, 2-完成
    private var isFromFineTune = false // 是否从微调页过来
    private var onShiftToGear1Listener: OnShiftToGear1Listener? = null // 自动调档到1档的回调
    
    // 齿轮配置
    private var gearCountFront = 2 // 前拨数量
    private var gearCountRear = 13 // 后拨数量
    /**
     * Starts at 0, which lies outside the 1..count range the setters accept; with 0 every bar gets
     * type 2 and none gets type 3, and the start flow treats the front as not in gear 1.
     */
    private var currentFrontGear = 0 // 当前前档位
    private var currentRearGear = 0 // 当前后档位
    /**
     * Reused on every refresh: the same list is cleared, refilled and handed to the adapter again
     * through setList.
     */
    private var frontList: ArrayList<GearUiBean> = arrayListOf()
    private var rearList: ArrayList<GearUiBean> = arrayListOf()
    
    fun setFromFineTune(isFromFineTune: Boolean) {
        this.isFromFineTune = isFromFineTune
    }
    
    fun setOnShiftToGear1Listener(listener: OnShiftToGear1Listener?) {
        this.onShiftToGear1Listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogInitialCalibrationGuideBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // initView reads isFromFineTune and the gear fields, so setFromFineTune and setGearConfig
        // only affect the view if they are called before the first show.
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Registering here, after onCreate has built binding, means a sticky gear event delivered
        // at once on registration can refresh the views; the last posted 440 and 441 events
        // therefore set the bars each time the dialog starts.
        BusUtils.register(this)
    }

    override fun onStop() {
        // Pairs with the registration in onStart, so gear events are handled only while the dialog
        // is started.
        BusUtils.unregister(this)
        super.onStop()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onGearEvent(event: CommonEvent) {
        when (event.type) {
            440 -> {
                // 后拨档位变化
                event.`object`?.let {
                    // toString().toInt() throws NumberFormatException for a payload that is not an
                    // integer string; unlike setRearGear, no range check is done and the value is
                    // stored as received.
                    val rearGear = it.toString().toInt()
                    currentRearGear = rearGear
                    refreshRearGearBars()
                    gearChangeListener?.onRearGearChange(rearGear)
                }
            }
            441 -> {
                // 前拨档位变化：转换为显示档位后存储
                event.`object`?.let {
                    val gearStr = it.toString()
                    val rawGear = gearStr.toInt()
                    // The raw value is converted by PublicUtils.getHeandGear first, so
                    // currentFrontGear, the bars, the listener and the currentFrontGear != 1 check
                    // in the start flow all see the converted value.
                    val displayGear = PublicUtils.getHeandGear(rawGear)
                    currentFrontGear = displayGear
                    refreshFrontGearBars()
                    gearChangeListener?.onFrontGearChange(displayGear)
                }
            }
        }
    }

    private fun initView() {
        // 根据是否从微调页进入，设置不同的标题
        binding.dialogInitialCalibrationTitle.text = if (isFromFineTune) {
            context.getString(com.obmerix.commonutils.R.string.transmission_settings_front_derailleur_fine_tune_guide)
        } else {
            context.getString(com.obmerix.commonutils.R.string.transmission_settings_front_derailleur_initial_calibration_guide)
        }
        
        // 设置前拨RecyclerView
        binding.dialogInitialCalibrationFrontRv.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            frontAdapter = GearBarAdapter(100)
            adapter = frontAdapter
        }
        // Refreshed as soon as the adapter is attached, so the row shows the gear set by
        // setGearConfig, or 0, before any event arrives.
        refreshFrontGearBars()
        
        // 设置后拨RecyclerView
        binding.dialogInitialCalibrationRearRv.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            rearAdapter = GearBarAdapter(108)
            adapter = rearAdapter
        }
        refreshRearGearBars()
        
        // 关闭按钮
        binding.dialogInitialCalibrationClose.setOnClickListener {
            dismiss()
        }
        
        // 开始按钮点击处理
        binding.dialogInitialCalibrationStartBtn.setOnClickListener {
            // Step 1 has no branch, so taps are ignored while shifting is in progress. Only an
            // onSuccess callback, or opening from the fine-tune page, moves the flow to step 2.
            when (startClickStep) {
                // The texts change before the fine-tune check, so a fine-tune dialog also shows
                // the shifting text while it jumps straight to step 2, and its next tap finishes
                // the flow.
                0 -> {
                    binding.dialogInitialCalibrationStartBtn.text = context.getString(com.obmerix.commonutils.R.string.transmission_settings_shifting_gears)
                    binding.dialogInitialCalibrationTips.text = context.getString(com.obmerix.commonutils.R.string.transmission_settings_please_continue_turning_crank)
                    startClickStep = 1
                    
                    // 从微调页过来时不自动调档
                    if (isFromFineTune) {
                        startClickStep = 2
                        return@setOnClickListener
                    }
                    
                    // 判断前拨是否在1档
                    if (currentFrontGear != 1) {
                        // 前拨不在1档，先调前拨到1档，然后调后拨到1档
                        onShiftToGear1Listener?.onShiftFrontToGear1 {
                            // The rear shift is requested only inside the front shift's success
                            // callback, so the two shifts run in sequence; if
                            // onShiftToGear1Listener is null, nothing runs and the flow stays in
                            // step 1.
                            onShiftToGear1Listener?.onShiftRearDownToGear1 {
                                binding.dialogInitialCalibrationStartBtn.text = context.getString(com.obmerix.commonutils.R.string.transmission_settings_firmware_upgrade_complete)
                                binding.dialogInitialCalibrationTips.text = context.getString(com.obmerix.commonutils.R.string.transmission_settings_debugging_successful)
                                startClickStep = 2
                            }
                        }
                    } else {
                        // 前拨已在1档，只调后拨到1档
                        onShiftToGear1Listener?.onShiftRearDownToGear1 {
                            binding.dialogInitialCalibrationStartBtn.text = context.getString(com.obmerix.commonutils.R.string.transmission_settings_firmware_upgrade_complete)
                            binding.dialogInitialCalibrationTips.text = context.getString(com.obmerix.commonutils.R.string.transmission_settings_debugging_successful)
                            startClickStep = 2
                        }
                    }
                }
                2 -> {
                    // 完成：关闭对话框并调用listener
                    listener?.onStart()
                    dismiss()
                }
            }
        }
    }
    
    private fun refreshFrontGearBars() {
        frontList.clear()
        val total = gearCountFront
        // The bar at index total minus current gear gets type 3, lower indices type 2 and higher
        // ones type 1. With 2 bars, gear 1 gives activeStart 1, so the types are 2, 3; gear 2
        // gives 0, so they are 3, 1.
        val activeStart = total - currentFrontGear
        
        for (i in 0 until total) {
            val type = when {
                i > activeStart -> 1  // inactive - 在激活之后
                i == activeStart -> 3  // current - 激活的第一个点
                else -> 2  // active - 当前档位之前
            }
            frontList.add(GearUiBean(gearCountFront, i, type))
        }
        frontAdapter?.setList(frontList)
        
        // 居中显示：计算所有 item 的总宽度，然后设置 RecyclerView 的 padding
        binding.dialogInitialCalibrationFrontRv.post {
            centerGearBars(binding.dialogInitialCalibrationFrontRv)
        }
        
        // 更新前拨标签和当前档位名称
        updateFrontGearLabel()
    }
    
    private fun refreshRearGearBars() {
        rearList.clear()
        val total = gearCountRear
        // With 13 bars, gear 1 gives activeStart 12, so indices 0 to 11 get type 2 and index 12
        // gets type 3; gear 13 gives 0, so index 0 gets type 3 and the rest type 1.
        val activeStart = total - currentRearGear
        
        for (i in 0 until total) {
            val type = when {
                i > activeStart -> 1  // inactive - 在激活之后
                i == activeStart -> 3  // current - 激活的第一个点
                else -> 2  // active - 当前档位之前
            }
            rearList.add(GearUiBean(gearCountRear, i, type))
        }
        rearAdapter?.setList(rearList)
        
        // 居中显示：计算所有 item 的总宽度，然后设置 RecyclerView 的 padding
        binding.dialogInitialCalibrationRearRv.post {
            // The label position is computed in the same posted block after centring, because it
            // needs the laid-out child widths.
            centerGearBars(binding.dialogInitialCalibrationRearRv)
            // 更新后拨标签位置
            updateRearGearLabelPosition()
        }
        
        // 更新后拨标签和当前档位名称
        updateRearGearLabel()
    }
    
    /**
     * 居中显示档位条
     */
    private fun centerGearBars(rv: androidx.recyclerview.widget.RecyclerView) {
        // 计算所有 item 的总宽度，然后设置居中 padding
        var totalItemWidth = 0
        // Only attached children are counted, each with its horizontal margins. Example: a width
        // of 300 and items totalling 200 leave 100, giving 50 padding on each side. If the items
        // fill or exceed the width, the padding is left as it was.
        val childCount = rv.childCount
        for (i in 0 until childCount) {
            val child = rv.getChildAt(i)
            val childParams = child.layoutParams as androidx.recyclerview.widget.RecyclerView.LayoutParams
            totalItemWidth += child.measuredWidth + childParams.leftMargin + childParams.rightMargin
        }
        
        val recyclerViewWidth = rv.width
        val remainingSpace = recyclerViewWidth - totalItemWidth
        
        if (remainingSpace > 0) {
            // 如果所有 item 的总宽度小于容器宽度，添加 padding 使其居中
            val padding = remainingSpace / 2
            rv.setPadding(padding, rv.paddingTop, padding, rv.paddingBottom)
            rv.clipToPadding = false // 允许子 View 绘制在 padding 区域
        }
    }
    
    /**
     * 更新后拨标签位置，使其与最后一个点位对齐
     */
    private fun updateRearGearLabelPosition() {
        val rv = binding.dialogInitialCalibrationRearRv
        if (rv.childCount == 0) return
        
        var totalItemWidth = 0
        val childCount = rv.childCount
        for (i in 0 until childCount) {
            val child = rv.getChildAt(i)
            val childParams = child.layoutParams as androidx.recyclerview.widget.RecyclerView.LayoutParams
            totalItemWidth += child.measuredWidth + childParams.leftMargin + childParams.rightMargin
        }
        
        // 计算居中 padding
        val recyclerViewWidth = rv.width
        val remainingSpace = recyclerViewWidth - totalItemWidth
        val padding = if (remainingSpace > 0) remainingSpace / 2 else 0
        
        // 最后一个点位的右边缘位置（考虑 padding）
        val lastDotCenterX = if (padding > 0) {
            // With padding, the last item's right edge lies at the list's left plus padding plus
            // item total; for example, left 20, padding 50 and items 200 give 270. Without spare
            // room, the list's right edge is used.
            rv.left + padding + totalItemWidth
        } else {
            rv.left + rv.width
        }
        
        val label = binding.dialogInitialCalibrationRearLabelLayout
        // Subtracting half the label width centres the label on that x; a 40 px label at 270 gives
        // 250, and 3 dp is then taken off before the result becomes translationX.
        val centerOffsetX = lastDotCenterX - label.measuredWidth / 2f
        // 往左偏移3dp
        label.translationX = centerOffsetX - PublicUtils.dip2px(context, 3f)
    }
    
    private fun updateFrontGearLabel() {
        // The target text is always gear 1, the gear the start flow shifts both derailleurs to.
        binding.dialogInitialCalibrationFrontLabel.text = context.getString(
            com.obmerix.commonutils.R.string.transmission_settings_target_gear, "1"
        )
        // 更新当前档位名称：取镜像档位显示
        val currentGearName = "${PublicUtils.mirrorGearPosition(currentFrontGear.toString(), gearCountFront.toString(), 1)}"
        binding.dialogInitialCalibrationFrontName.text = 
            "${context.getString(com.obmerix.commonutils.R.string.transmission_settings_variable_speed_mode_current_gear)} $currentGearName"
    }
    
    private fun updateRearGearLabel() {
        binding.dialogInitialCalibrationRearLabel.text = context.getString(
            com.obmerix.commonutils.R.string.transmission_settings_target_gear, "1"
        )
        // 更新当前档位名称：取镜像档位显示
        val currentGearName = "${PublicUtils.mirrorGearPosition(currentRearGear.toString(), gearCountRear.toString(), 0)}"
        binding.dialogInitialCalibrationRearName.text = 
            "${context.getString(com.obmerix.commonutils.R.string.transmission_settings_variable_speed_mode_current_gear)} $currentGearName"
    }
    
    /**
     * 设置齿轮配置
     */
    fun setGearConfig(frontCount: Int = 2, rearCount: Int = 13, initFront: Int = frontCount, initRear: Int = rearCount) {
        // Counts are stored as given, and each initial gear is clamped into 1..count, so the
        // defaults start in the top gears 2 and 13. coerceIn throws IllegalArgumentException if a
        // count is below 1. Nothing is redrawn here.
        this.gearCountFront = frontCount
        this.gearCountRear = rearCount
        this.currentFrontGear = initFront.coerceIn(1, frontCount)
        this.currentRearGear = initRear.coerceIn(1, rearCount)
    }
    
    /**
     * 切换前拨档位
     */
    fun setFrontGear(gear: Int) {
        // Out-of-range gears are ignored, with no redraw and no callback.
        if (gear in 1..gearCountFront) {
            currentFrontGear = gear
            refreshFrontGearBars()
            gearChangeListener?.onFrontGearChange(gear)
        }
    }
    
    /**
     * 切换后拨档位
     */
    fun setRearGear(gear: Int) {
        if (gear in 1..gearCountRear) {
            currentRearGear = gear
            refreshRearGearBars()
            gearChangeListener?.onRearGearChange(gear)
        }
    }

    fun setOnStartListener(listener: OnStartListener?) {
        this.listener = listener
    }
    
    fun setOnGearChangeListener(listener: OnGearChangeListener?) {
        this.gearChangeListener = listener
    }

    /**
     * Called when the user taps the start button in step 2, just before the dialog closes.
     */
    interface OnStartListener {
        fun onStart()
    }
    
    interface OnGearChangeListener {
        fun onFrontGearChange(gear: Int)
        fun onRearGearChange(gear: Int)
    }
    
    /**
     * Implementations must call onSuccess once the shift is done; the start flow reaches step 2
     * only through these callbacks, apart from the fine-tune shortcut.
     */
    interface OnShiftToGear1Listener {
        fun onShiftFrontToGear1(onSuccess: () -> Unit)
        fun onShiftRearDownToGear1(onSuccess: () -> Unit)
    }
}
