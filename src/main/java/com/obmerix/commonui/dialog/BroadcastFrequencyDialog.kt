/*
 * Shows a bottom-anchored two-wheel picker for the ride broadcast interval: a number from 1 to 99,
 * and a unit that is either the distance unit or minutes, so only one kind of interval can be
 * chosen. onCreate restores the last choice from two SP keys. The wheel listeners keep
 * selectedValue and selectedUnit current, and the confirm button saves both and notifies the
 * listener. Distance is always stored in kilometres but shown in miles when the mile unit is
 * active, so it is converted on load and again on save.
 */
package com.obmerix.commonui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.DialogBroadcastFrequencyBinding
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.CycleWheelView

/**
 * 播报频率设置弹窗（滚筒样式）
 * 左列：数值 1~99
 * 右列：单位（公里 / 分钟 或 英里 / 分钟）
 * 单位滚到哪列，播报类型就是哪一个，两个互斥
 */
class BroadcastFrequencyDialog(private val ctx: Context) : Dialog(ctx, R.style.myDialog) {
    private var listener: OnFrequencyConfirmListener? = null

    /**
     * The value as shown on the wheel, from 1 to 99, in miles when the mile unit is active. The
     * wheel index is this value minus one.
     */
    private var selectedValue = 5
    private var selectedUnit = 0  // 0=公里/英里, 1=分钟

    // 动态数据，根据系统单位偏好替换"公里"/"英里"
    private val distanceUnitLabel: String by lazy { ctx.getString(PublicUtils.getDistanceUnitStrRes()) }
    /**
     * Index i holds the text of i + 1, so a wheel position maps back to a value as position + 1.
     */
    private val numberLabels: List<String> by lazy { (1..99).map { it.toString() } }

    /**
     * The order of this list must match the unit codes: index 0 is distance and index 1 is
     * minutes, because the wheel position is stored directly as selectedUnit.
     */
    private val unitLabels: List<String> by lazy {
        listOf(
            distanceUnitLabel,                                                           // index 0
            ctx.getString(com.obmerix.commonutils.R.string.riding_voice_minute)        // index 1
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogBroadcastFrequencyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setWindowAnimations(R.style.SelectPopupAnimation)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // 从 SP 恢复上次设置；无记录默认 5
        // 存储值为公里数，当前为英里单位时做一次转换
        var savedValue = SpUtils.getIntSp("sp_ride_frequency_km")
        val savedUnit = SpUtils.getIntSp("sp_ride_frequency_minute")
        // A stored value of zero or less falls back to 5.
        if (savedValue > 0) {
            // Minute intervals are used unchanged. Only a distance value is converted from km to
            // miles, for example 10 km becomes round(6.21) = 6 miles. The result is floored at 1
            // so the wheel index never goes below 0.
            if (savedUnit == 0 && PublicUtils.isDistanceMileUnit()) {
                // 存储单位是公里，但当前是英里系统，转换为英里显示
                savedValue = Math.round(savedValue * 0.621371192237).toInt().coerceAtLeast(1)
            }
        } else {
            savedValue = 5
        }
        selectedValue = savedValue
        // Any stored unit code other than 0 or 1 falls back to distance.
        selectedUnit = if (savedUnit == 0 || savedUnit == 1) savedUnit else 0

        setupWheel(binding.wheelValue, numberLabels, selectedValue - 1)
        setupWheel(binding.wheelUnit, unitLabels, selectedUnit)

        binding.wheelValue.setOnWheelItemSelectedListener(object : CycleWheelView.WheelItemSelectedListener {
            override fun onItemSelected(position: Int, label: String) {
                selectedValue = position + 1
            }
        })

        binding.wheelUnit.setOnWheelItemSelectedListener(object : CycleWheelView.WheelItemSelectedListener {
            override fun onItemSelected(position: Int, label: String) {
                selectedUnit = position
            }
        })

        binding.btnConfirm.setOnClickListener {
            // 如果选中是公里但当前系统是英里，存储时转换为公里，保证存储值与标签一致
            val kmValue = if (selectedUnit == 0 && PublicUtils.isDistanceMileUnit()) {
                // This reverses the load conversion: 6 miles becomes round(9.66) = 10 km, so
                // saving and reopening shows 6 again.
                Math.round(selectedValue / 0.621371192237).toInt().coerceAtLeast(1)
            } else {
                selectedValue
            }
            SpUtils.putSp("sp_ride_frequency_km", kmValue)
            SpUtils.putSp("sp_ride_frequency_minute", selectedUnit)

            // The listener receives selectedValue as displayed, not the stored kilometre value
            // kmValue.
            val unit = unitLabels.getOrNull(selectedUnit) ?: unitLabels[0]
            val label = "$selectedValue $unit"
            listener?.onFrequencyConfirm(selectedValue, label, selectedUnit, unit)
            dismiss()
        }

        binding.btnCancel.setOnClickListener { dismiss() }
    }

    private fun setupWheel(wheel: CycleWheelView, labels: List<String>, initIndex: Int) {
        wheel.setLabels(labels)
        // Cycling is turned off so the value wheel stops at 1 and 99 instead of wrapping around.
        wheel.setCycleEnable(false)
        wheel.setSelection(initIndex)
        wheel.setLabelColor(Color.parseColor("#1E2020"))
        wheel.setLabelSelectColor(Color.WHITE)
        wheel.setSolid(Color.parseColor("#00000000"), Color.parseColor("#00000000"))
        wheel.setDivider(ContextCompat.getColor(ctx, com.obmerix.commonutils.R.color.transparent), 2)
        // setWheelSize can throw CycleWheelViewException. It is caught and printed here so that
        // onCreate carries on and the click listeners above stay attached.
        try {
            wheel.setWheelSize(3)
        } catch (e: com.obmerix.commonutils.view.CycleWheelView.CycleWheelViewException) {
            e.printStackTrace()
        }
    }

    fun setOnFrequencyConfirmListener(listener: OnFrequencyConfirmListener?) {
        this.listener = listener
    }

    /**
     * Called only from the confirm button, after both SP keys have been written and just before
     * the dialog is dismissed.
     */
    interface OnFrequencyConfirmListener {
        /**
         * @param value     数值（与滚筒显示一致）
         * @param label     完整显示文本
         * @param unit      播报类型: 0=距离(公里/英里), 1=时间(分钟)
         * @param unitLabel 单位文本（距离: 公里/英里；时间: 分钟），用于主界面显示
         */
        fun onFrequencyConfirm(value: Int, label: String, unit: Int, unitLabel: String)
    }

}
