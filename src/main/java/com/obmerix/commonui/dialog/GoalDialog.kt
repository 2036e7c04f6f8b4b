/*
 * A bottom-anchored dialog lets the user pick a riding goal with two non-cycling wheels. The left
 * wheel picks no goal, a distance goal or a time goal, and the right wheel is refilled with that
 * type's presets plus a custom entry. Selection callbacks keep currentType, rightSelectedIndex and
 * the stored distance or time strings in step. Confirm reads them and reports through
 * OnGoalConfirmListener; if the custom entry is selected, it closes this dialog and reports a
 * value typed into a separate numeric input dialog. setCurrentGoal must run before the first show,
 * because onCreate reads that state to place both wheels.
 */
package com.obmerix.commonui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.DialogGoalBinding
import com.obmerix.commonui.databinding.DialogGoalCustomBinding
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.view.CycleWheelView

/**
 * Riding goals dialog (左右滚轮版)
 */
class GoalDialog(context: Context) : Dialog(context, R.style.myDialog) {

    /**
     * Goal type codes held in currentType and passed back through onGoalConfirm; the left wheel
     * only ever yields the first three.
     */
    companion object {
        const val TYPE_NONE = 0
        const val TYPE_DISTANCE = 1
        const val TYPE_TIME = 2
        const val TYPE_CUSTOM = 3
    }

    interface OnGoalConfirmListener {
        fun onGoalConfirm(type: Int, distance: String, time: String, custom: String)
    }

    private var listener: OnGoalConfirmListener? = null
    private var currentType: Int = TYPE_NONE
    /**
     * Position in the right wheel's current label list. It is reset to 0 whenever the left wheel
     * changes type, and confirm reads it to tell a preset from the custom entry.
     */
    private var rightSelectedIndex: Int = 0
    private var currentDistance: String = ""
    private var currentTime: String = ""
    private var currentCustom: String = ""

    private val leftLabels by lazy {
        listOf(
            context.getString(R.string.riding_no_goal),
            context.getString(R.string.riding_distance_targets),
            context.getString(R.string.riding_times_targets)
        )
    }

    private val distanceLabels by lazy {
        val unit = context.getString(PublicUtils.getDistanceUnitStrRes())
        // Each preset is the number followed by the unit text, so convertToKm has to strip the
        // unit before reporting. The last entry is the custom marker, which is recognised
        // elsewhere by comparing its text.
        listOf("5$unit", "6$unit", "7$unit", "8$unit", "9$unit", context.getString(R.string.riding_custom))
    }

    private val timeLabels by lazy {
        val hour = context.getString(R.string.riding_voice_hour)
        listOf("1$hour", "2$hour", "3$hour", "4$hour", "5$hour", context.getString(R.string.riding_custom))
    }

    /**
     * A single blank entry keeps the right wheel non-empty for "no goal"; nothing is ever stored
     * from it, because values are saved only for distance or time.
     */
    private val emptyLabels by lazy {
        listOf("  ")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogGoalBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.apply {
            setGravity(Gravity.BOTTOM or Gravity.CENTER)
            setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(R.style.SelectPopupAnimation)
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        setupWheels(binding)
        setupButtons(binding)
    }

    private fun setupWheels(binding: DialogGoalBinding) {
        // 左侧轮：目标类型（不循环）
        setupWheel(binding.wheelLeft, leftLabels, getLeftInitIndex())
        binding.wheelLeft.setCycleEnable(false)

        // 右侧轮：目标值（不循环）
        val rightLabels = getRightLabelsByType(currentType)
        rightSelectedIndex = getRightInitIndex()
        setupWheel(binding.wheelRight, rightLabels, rightSelectedIndex)
        binding.wheelRight.setCycleEnable(false)

        // 初始化同步右侧值
        syncRightValue(rightLabels)

        // 左侧选中回调：联动更新右侧
        binding.wheelLeft.setOnWheelItemSelectedListener(object : CycleWheelView.WheelItemSelectedListener {
            override fun onItemSelected(position: Int, label: String) {
                // The type is chosen by comparing label text rather than position, so the texts
                // must match leftLabels exactly; any other label maps to TYPE_NONE.
                currentType = when (label) {
                    context.getString(R.string.riding_distance_targets) -> TYPE_DISTANCE
                    context.getString(R.string.riding_times_targets) -> TYPE_TIME
                    else -> TYPE_NONE
                }
                val newLabels = getRightLabelsByType(currentType)
                // Resetting to index 0 and syncing means that switching to distance immediately
                // stores the first preset (the "5" entry) as currentDistance. Confirming without
                // touching the right wheel therefore reports 5.
                rightSelectedIndex = 0
                binding.wheelRight.setLabels(newLabels)
                binding.wheelRight.setSelection(0)
                syncRightValue(newLabels)
            }
        })

        // 右侧选中回调：保存当前值
        binding.wheelRight.setOnWheelItemSelectedListener(object : CycleWheelView.WheelItemSelectedListener {
            override fun onItemSelected(position: Int, label: String) {
                rightSelectedIndex = position
                val rightLabels = getRightLabelsByType(currentType)
                val selectedLabel = rightLabels.getOrNull(position) ?: ""
                // Selecting custom keeps the previously stored value; confirm later spots custom
                // by reading the label at rightSelectedIndex again.
                if (selectedLabel == context.getString(R.string.riding_custom)) {
                    // 自定义不保存旧值，等待弹窗输入
                    return
                }
                when (currentType) {
                    TYPE_DISTANCE -> currentDistance = selectedLabel
                    TYPE_TIME -> currentTime = selectedLabel
                }
            }
        })
    }

    /**
     * Copies the label at rightSelectedIndex into the field for the current type, skipping the
     * custom entry and out-of-range indices; for TYPE_NONE nothing changes.
     */
    private fun syncRightValue(labels: List<String>) {
        val selectedLabel = labels.getOrNull(rightSelectedIndex)
        if (selectedLabel != null && selectedLabel != context.getString(R.string.riding_custom)) {
            when (currentType) {
                TYPE_DISTANCE -> currentDistance = selectedLabel
                TYPE_TIME -> currentTime = selectedLabel
            }
        }
    }

    private fun setupWheel(wheel: CycleWheelView, labels: List<String>, initIndex: Int) {
        wheel.setLabels(labels)
        wheel.setCycleEnable(false)
        wheel.setSelection(initIndex)
        wheel.setLabelColor(Color.parseColor("#1E2020"))
        wheel.setLabelSelectColor(Color.WHITE)
        wheel.setSolid(Color.parseColor("#00000000"), Color.parseColor("#00000000"))
        wheel.setDivider(ContextCompat.getColor(context, R.color.transparent), 2)
        // setWheelSize can throw CycleWheelViewException; it is only printed, so onCreate carries
        // on and the dialog still opens.
        try {
            wheel.setWheelSize(3)
        } catch (e: CycleWheelView.CycleWheelViewException) {
            e.printStackTrace()
        }
    }

    private fun setupButtons(binding: DialogGoalBinding) {
        binding.btnConfirm.setOnClickListener {
            val rightLabels = getRightLabelsByType(currentType)
            val selectedLabel = rightLabels.getOrNull(rightSelectedIndex) ?: ""

            // On the custom path this dialog closes before the input dialog appears, so cancelling
            // the input or confirming it empty ends with no listener call at all.
            if (selectedLabel == context.getString(R.string.riding_custom)) {
                // 关闭当前弹窗
                dismiss()
                // 弹出自定义输入框
                val customTitle = getCustomTitle()
                showCustomInputDialog(customTitle) { inputValue ->
                    currentCustom = inputValue
                    // 距离自定义：转公里后上报
                    if (currentType == TYPE_DISTANCE) {
                        val kmValue = convertToKm(inputValue)
                        // A custom distance is reported as both distance and custom, and
                        // currentDistance is left unchanged. A custom time does update currentTime
                        // and is reported as both time and custom.
                        listener?.onGoalConfirm(currentType, kmValue, currentTime, kmValue)
                    } else {
                        // 时间自定义
                        currentTime = inputValue
                        listener?.onGoalConfirm(currentType, currentDistance, inputValue, inputValue)
                    }
                }
                return@setOnClickListener
            }

            // 正常选项：距离转公里上报
            val reportDistance = if (currentType == TYPE_DISTANCE) {
                convertToKm(currentDistance)
            } else {
                currentDistance
            }
            // Here custom carries whatever was last set by setCurrentGoal or by an earlier custom
            // entry.
            listener?.onGoalConfirm(currentType, reportDistance, currentTime, currentCustom)
            dismiss()
        }
        binding.btnCancel.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 去掉单位，英里转公里
     */
    private fun convertToKm(valueWithUnit: String): String {
        // Keeps only digits and dots, so "5" plus unit becomes "5"; text with no parseable number
        // is returned unchanged.
        val number = valueWithUnit.filter { it.isDigit() || it == '.' }
        val numValue = number.toDoubleOrNull() ?: return valueWithUnit
        val isMileUnit = PublicUtils.isDistanceMileUnit()
        return if (isMileUnit) {
            // In mile mode the number is divided by miles per kilometre, e.g. 5 miles gives
            // 8.0467…, which is then passed through doubleRetainTwo.
            PublicUtils.doubleRetainTwo(numValue / 0.621371192237) ?: valueWithUnit
        } else {
            // 去掉单位，只保留数字
            numValue.toInt().toString()
        }
    }

    /**
     * 自定义输入弹窗
     */
    private fun showCustomInputDialog(title: String, onConfirm: (String) -> Unit) {
        // Builds a second Dialog with the same style and bottom placement as this one; onConfirm
        // runs only for non-empty trimmed input, and the dialog closes either way.
        val dialogBinding = DialogGoalCustomBinding.inflate(layoutInflater)
        val inputDialog = Dialog(context, R.style.myDialog)
        inputDialog.setContentView(dialogBinding.root)

        inputDialog.window?.apply {
            setGravity(Gravity.BOTTOM or Gravity.CENTER)
            setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(R.style.SelectPopupAnimation)
        }
        inputDialog.setCancelable(true)
        inputDialog.setCanceledOnTouchOutside(true)

        dialogBinding.tvTitle.text = title
        dialogBinding.etInput.inputType = android.text.InputType.TYPE_CLASS_NUMBER
        // A numeric keyboard and a three-character limit keep custom values to whole numbers of at
        // most 999.
        dialogBinding.etInput.filters = arrayOf(android.text.InputFilter.LengthFilter(3))

        dialogBinding.btnConfirm.setOnClickListener {
            val inputValue = dialogBinding.etInput.text.toString().trim()
            if (inputValue.isNotEmpty()) {
                onConfirm(inputValue)
            }
            inputDialog.dismiss()
        }
        dialogBinding.btnCancel.setOnClickListener {
            inputDialog.dismiss()
        }

        inputDialog.show()
    }

    /**
     * Indexes match positions in leftLabels; TYPE_CUSTOM and unknown codes fall back to 0, the "no
     * goal" entry.
     */
    private fun getLeftInitIndex(): Int {
        return when (currentType) {
            TYPE_DISTANCE -> 1
            TYPE_TIME -> 2
            else -> 0
        }
    }

    private fun getRightInitIndex(): Int {
        val labels = getRightLabelsByType(currentType)
        val value = when (currentType) {
            TYPE_DISTANCE -> currentDistance
            TYPE_TIME -> currentTime
            TYPE_CUSTOM -> currentCustom
            else -> ""
        }
        // Only an exact label match is found, e.g. "7" plus unit gives index 2. A bare number,
        // such as the value convertToKm reports, or a custom value is not in the list and lands on
        // 0.
        val idx = labels.indexOf(value)
        return if (idx >= 0) idx else 0
    }

    private fun getRightLabelsByType(type: Int): List<String> {
        return when (type) {
            TYPE_DISTANCE -> distanceLabels
            TYPE_TIME -> timeLabels
            else -> emptyLabels
        }
    }

    private fun getCustomTitle(): String {
        return when (currentType) {
            TYPE_DISTANCE -> context.getString(R.string.riding_distances)
            TYPE_TIME -> context.getString(R.string.riding_time)
            else -> context.getString(R.string.riding_targets)
        }
    }

    fun setOnGoalConfirmListener(listener: OnGoalConfirmListener?) {
        this.listener = listener
    }

    /**
     * Only updates the fields and does not redraw the wheels, so it has effect only if called
     * before onCreate runs on the first show.
     */
    fun setCurrentGoal(type: Int, distance: String, time: String, custom: String) {
        currentType = type
        currentDistance = distance
        currentTime = time
        currentCustom = custom
    }
}
