/*
 * A bottom-anchored dialog with one non-cycling wheel lets the user pick a heart-rate limit from
 * 80 through 220. The wheel starts at the value saved under "sp_ride_heart_rate_limit" when that
 * lies in range, otherwise at 180. Confirm writes the chosen value back to that key and then hands
 * it to the listener; cancel or an outside touch just closes the dialog.
 */
package com.obmerix.commonui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.DialogHeartRateLimitBinding
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.CycleWheelView

/**
 * Heart Rate Limit setting dialog
 */
class HeartRateLimitDialog(private val ctx: Context) : Dialog(ctx, R.style.myDialog) {

    interface OnHeartRateConfirmListener {
        fun onHeartRateConfirm(value: Int)
    }

    private var listener: OnHeartRateConfirmListener? = null
    /**
     * Default used whenever the saved value falls outside 80..220.
     */
    private var selectedValue: Int = 180

    private val heartRateLabels by lazy {
        (80..220).map { it.toString() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogHeartRateLimitBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.apply {
            setGravity(Gravity.BOTTOM or Gravity.CENTER)
            setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT)
            setWindowAnimations(R.style.SelectPopupAnimation)
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // 初始化选中值
        val cached = SpUtils.getIntSp("sp_ride_heart_rate_limit")
        if (cached in 80..220) {
            selectedValue = cached
        }
        // A label's index is its value minus 80, e.g. 150 gives 70; coerceIn keeps the index
        // within 0..140.
        val initIndex = (selectedValue - 80).coerceIn(0, heartRateLabels.size - 1)

        setupWheel(binding.wheelHeartRate, initIndex)

        binding.wheelHeartRate.setOnWheelItemSelectedListener(object : CycleWheelView.WheelItemSelectedListener {
            override fun onItemSelected(position: Int, label: String) {
                // Inverse of the index mapping, e.g. position 100 gives 180; this relies on the
                // labels running from 80 upwards in steps of one.
                selectedValue = position + 80
            }
        })

        binding.btnConfirm.setOnClickListener {
            // The value is saved before the listener is called, so a listener reading the
            // preference sees the new limit.
            SpUtils.putSp("sp_ride_heart_rate_limit", selectedValue)
            listener?.onHeartRateConfirm(selectedValue)
            dismiss()
        }
        binding.btnCancel.setOnClickListener {
            dismiss()
        }
    }

    private fun setupWheel(wheel: CycleWheelView, initIndex: Int) {
        wheel.setLabels(heartRateLabels)
        wheel.setCycleEnable(false)
        wheel.setSelection(initIndex)
        wheel.setLabelColor(Color.parseColor("#1E2020"))
        wheel.setLabelSelectColor(Color.WHITE)
        wheel.setSolid(Color.parseColor("#00000000"), Color.parseColor("#00000000"))
        wheel.setDivider(ContextCompat.getColor(ctx, com.obmerix.commonutils.R.color.transparent), 2)
        try {
            wheel.setWheelSize(3)
        } catch (e: CycleWheelView.CycleWheelViewException) {
            e.printStackTrace()
        }
    }

    fun setOnHeartRateConfirmListener(listener: OnHeartRateConfirmListener?) {
        this.listener = listener
    }
}
