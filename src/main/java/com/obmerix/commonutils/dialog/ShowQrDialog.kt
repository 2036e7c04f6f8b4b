/*
 * Shows a cancelable dialog with an image, an optional message line and content line, a confirm
 * button and a close button. Callers set the image, texts and listener through the setters before
 * the dialog is first shown, because onCreate reads the stored fields once in initData and later
 * setter calls do not touch the views. Both buttons notify the listener first and then dismiss.
 * Back press or an outside touch dismisses without calling the listener.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.obmerix.commonutils.R
import com.obmerix.commonutils.databinding.DialogShowQrBinding

/**
 * Passing a null context throws a NullPointerException here, at construction.
 */
class ShowQrDialog(context: Context?) : Dialog(context!!, R.style.myDialog) {

    private lateinit var binding: DialogShowQrBinding
    private var listener: OnConfirmListener? = null
    /**
     * Zero means no custom image, so the default QR drawable set first in initData stays in place.
     */
    private var imageId = 0
    private var contextTv: String? = null
    private var contentTv: String? = null
    private var btnTv: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogShowQrBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initData()
    }

    private fun initData() {
        binding.bindImg.setImageResource(R.drawable.about_qr_download)
        if (imageId != 0) {
            binding.bindImg.setImageResource(imageId)
        }
        contextTv?.apply {
            binding.contextTv.text = contextTv
        }
        contentTv?.apply {
            // The content line is made visible only when content text was supplied; otherwise it
            // keeps its layout visibility.
            binding.contentTv.visibility = View.VISIBLE
            binding.contentTv.text = contentTv
        }
        btnTv?.apply {
            binding.btnConfirm.text = btnTv
        }
        // The listener is read at click time, so it may be set after show; with no listener the
        // button just dismisses.
        binding.btnConfirm.setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
        binding.closeBtn.setOnClickListener {
            listener?.onClose()
            dismiss()
        }
    }

    fun setOnConfirmListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

     fun setImg(imgId: Int) {
         imageId = imgId
    }
    fun setContextTv(contextStr: String?) {
        contextTv = contextStr
    }
    fun setContentTv(contentStr: String?) {
        contentTv = contentStr
    }

    fun setBtnTv(btnTv : String?) {
        this.btnTv = btnTv
    }
    interface OnConfirmListener {
        fun onConfirm()
        fun onClose()
    }
}
