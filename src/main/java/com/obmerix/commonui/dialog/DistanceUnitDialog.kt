/*
 * Lets the user choose kilometres or miles by tapping one of two rows, starting from the value
 * saved under sp_ride_distance_unit. A tap only changes selectedUnit and redraws the round
 * markers. Nothing is saved until confirm, which writes the key, posts CommonEvent 91 and passes
 * the unit and its label to the listener. Cancel, back and outside taps close the dialog without
 * saving.
 */
package com.obmerix.commonui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.DialogDistanceUnitBinding
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.SpUtils

/**
 * 距离单位选择弹窗：公里 / 英里
 */
class DistanceUnitDialog(private val ctx: Context) : Dialog(ctx, R.style.myDialog) {
    private var listener: OnDistanceUnitConfirmListener? = null

    // 0=公里, 1=英里
    private var selectedUnit = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogDistanceUnitBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setWindowAnimations(R.style.SelectPopupAnimation)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // Any stored value other than 0 or 1 is treated as kilometres.
        selectedUnit = SpUtils.getIntSp("sp_ride_distance_unit").takeIf { it == 0 || it == 1 } ?: 0
        refreshSelection(binding)

        binding.itemKm.setOnClickListener {
            selectedUnit = 0
            refreshSelection(binding)
        }
        binding.itemMile.setOnClickListener {
            selectedUnit = 1
            refreshSelection(binding)
        }
        binding.btnConfirm.setOnClickListener {
            // The key is written before the event is posted, so handlers that read it see the new
            // unit.
            SpUtils.putSp("sp_ride_distance_unit", selectedUnit)
            // 广播距离单位变更事件
            BusUtils.post(CommonEvent(91, null))
            // Any value other than 1 gets the kilometre label, which matches how refreshSelection
            // draws the markers.
            val label = if (selectedUnit == 1) ctx.getString(com.obmerix.commonutils.R.string.riding_mile)
            else ctx.getString(com.obmerix.commonutils.R.string.riding_navigation_kilometer)
            listener?.onDistanceUnitConfirm(selectedUnit, label)
            dismiss()
        }
        binding.btnCancel.setOnClickListener { dismiss() }
    }

    /**
     * Exactly one marker is filled at a time. Every selectedUnit other than 0 fills the mile
     * marker.
     */
    private fun refreshSelection(binding: DialogDistanceUnitBinding) {
        if (selectedUnit == 0) {
            binding.circleKm.setBackgroundResource(com.obmerix.commonutils.R.drawable.circle_filled_orange)
            binding.circleMile.setBackgroundResource(com.obmerix.commonutils.R.drawable.circle_outline_white)
        } else {
            binding.circleKm.setBackgroundResource(com.obmerix.commonutils.R.drawable.circle_outline_white)
            binding.circleMile.setBackgroundResource(com.obmerix.commonutils.R.drawable.circle_filled_orange)
        }
    }

    fun setOnDistanceUnitConfirmListener(listener: OnDistanceUnitConfirmListener?) {
        this.listener = listener
    }

    /**
     * Receives 0 for kilometres or 1 for miles, together with the matching label text.
     */
    interface OnDistanceUnitConfirmListener {
        fun onDistanceUnitConfirm(unit: Int, label: String)
    }

}
