/*
 * Shows a bottom-anchored sheet that offers to replace the current device or add another one.
 * onCreate pins the window to the bottom edge at full width with a popup animation style, then
 * wires each button to its listener callback followed by dismiss. The click lambdas read the
 * listener at click time, so it can be set before or after show.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import com.obmerix.commonutils.R
import com.obmerix.commonutils.databinding.DialogSwitchOrAddDeviceBinding

class SwitchOrAddDeviceDialog(context: Context) : Dialog(context, R.style.myDialog) {

    private lateinit var binding: DialogSwitchOrAddDeviceBinding
    private var listener: OnConfirmListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogSwitchOrAddDeviceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.setGravity(Gravity.BOTTOM)
        // Full width and content height. The window calls come after setContentView so they apply
        // to the inflated layout.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setWindowAnimations(R.style.SelectPopupAnimation)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        binding.replaceDeviceBtn.setOnClickListener {
            listener?.onReplace()
            dismiss()
        }

        binding.addDeviceBtn.setOnClickListener {
            listener?.onAdd()
            dismiss()
        }

    }


    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }


    interface OnConfirmListener {
        fun onReplace()
        fun onAdd()
    }
}
