/*
 * Shows a full-width dialog at the bottom of the screen with two choices, manual input or scan.
 * Each choice is reported to the listener and then closes the dialog. onCreate sets the layout,
 * the window size, the position and the animation style before it wires both buttons.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.obmerix.commonutils.R

class ReplacePartDialog(context: Context) : Dialog(context,R.style.myDialog) {

    //定义回调事件，用于dialog的点击事件
    private var listener: OnConfirmListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_replace_part)
        window?.setGravity(Gravity.BOTTOM);
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setWindowAnimations(R.style.SelectPopupAnimation)
        setCancelable(true)//false dialog以外 的界面禁用，true 可以取消掉
        setCanceledOnTouchOutside(true)//设置点击外部的时候，dialog是否消失。。

        (findViewById<TextView>(R.id.manual_input_btn)).setOnClickListener {
            // With no listener set, the click still dismisses the dialog.
            listener?.onManualInput()
            dismiss()
        }

        (findViewById<TextView>(R.id.scan_btn)).setOnClickListener {
            listener?.onScan()
            dismiss()
        }
    }

    interface OnConfirmListener {
        fun onManualInput()
        fun onScan()
    }

    /**
     * The click handlers read this field only when a button is clicked, so the listener can be set
     * before or after show.
     */
    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }
}
