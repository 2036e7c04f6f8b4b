/*
 * Shows a full-width sheet at the bottom of the screen with an album button and a camera button.
 * Each button tells the listener which one was chosen and then dismisses the dialog.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.obmerix.commonutils.R

class ChangeAvatarDialog(context: Context) : Dialog(context, R.style.myDialog) {
    private var listener: OnConfirmListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_change_avatar)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setWindowAnimations(R.style.SelectPopupAnimation)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        findViewById<TextView>(R.id.album_btn).setOnClickListener {
            listener?.onSelectFromAlbum()
            dismiss()
        }
        findViewById<TextView>(R.id.camera_btn).setOnClickListener {
            listener?.onTakePhoto()
            dismiss()
        }
    }


    /**
     * The listener is read only when a button is clicked, so it may be set after the dialog is
     * shown.
     */
    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    interface OnConfirmListener {
        fun onSelectFromAlbum()
        fun onTakePhoto()
    }

}
