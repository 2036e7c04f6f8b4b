/*
 * Shows a cancelable result dialog with a message, a main button and a close button that can be
 * hidden. The setters store values before the first show, and initData applies them once in
 * onCreate. The main button calls onConfirm and the close button calls onClose, and both then
 * dismiss. Back press or an outside touch dismisses without any listener call.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.obmerix.commonutils.R
import com.obmerix.commonutils.databinding.DialogSuccessBinding

class SuccessDialog(context: Context?) : Dialog(context!!, R.style.myDialog) {

    private lateinit var binding: DialogSuccessBinding
    private var listener: OnConfirmListener? = null
    private var isHideCloseBtn = false
    private var btnTv: String? = null
    private var contentTv: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogSuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initData()
    }

    private fun initData() {
        // The flag is read only here, so calling isHideClose after the dialog is created has no
        // effect. false never re-shows a button hidden in the layout.
        if (isHideCloseBtn){
            binding.closeBtn.visibility = View.GONE
        }
        contentTv?.apply {
            binding.contextTv.text = contentTv
        }
        btnTv?.apply {
            binding.successBtn.text = btnTv
        }
        binding.closeBtn.setOnClickListener {
            listener?.onClose()
            dismiss()
        }
        // The listener runs before dismiss, so a callback that opens another dialog does so while
        // this one is still showing.
        binding.successBtn.setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
    }

    fun setOnConfirmListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    fun setContentTv(content: String) {
        this.contentTv = content
    }

    fun setBtnTv(btnTv: String) {
        this.btnTv = btnTv
    }

    fun isHideClose(isHide: Boolean) {
        isHideCloseBtn = isHide
    }


    interface OnConfirmListener {
        fun onConfirm()
        fun onClose()
    }
}
