/*
 * Collects one line of text in a cancelable dialog with an optional title, hint, button label and
 * initial text. The setters store these values, and initData applies them once during onCreate.
 * Confirm rejects an empty field with an error toast and keeps the dialog open; otherwise it hands
 * the text to the listener and dismisses. Cancel only dismisses.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.obmerix.commonutils.R
import com.obmerix.commonutils.databinding.DialogSubmitBinding
import com.obmerix.commonutils.utils.Kit

class SubmitDialog(context: Context?) : Dialog(context!!, R.style.myDialog) {

    private lateinit var binding: DialogSubmitBinding
    private var listener: OnConfirmListener? = null
    private var titleTv: String? = null
    private var hint: String? = null
    private var btnTv: String? = null
    private var et_text: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogSubmitBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initData()
    }

    private fun initData() {

        titleTv?.apply {
            binding.titleTv.text = titleTv
        }
        hint?.apply {
            binding.etContent.hint = hint
        }
        btnTv?.apply {
            binding.confirmBtn.text = btnTv
        }
        // The initial text is applied after the hint, so the hint shows only while the field is
        // empty.
        et_text?.apply {
            binding.etContent.setText(et_text)
        }

        binding.cancelBtn.setOnClickListener {
            dismiss()
        }
        binding.confirmBtn.setOnClickListener {
            // Only zero length counts as empty: "  " passes and is delivered with its spaces.
            if (TextUtils.isEmpty(binding.etContent.text)){
                Kit.showErrorToast(context.getString(R.string.front_page_device_name_please_enter_the_device_name))
                // Returning here skips dismiss, so the user can correct the input.
                return@setOnClickListener
            }
            listener?.onConfirm(binding.etContent.text.toString())
            dismiss()
        }
    }

    fun setOnConfirmListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    fun setTitleTv(title: String?) {
        this.titleTv = title
    }

    fun setEditTextHint(hint: String?) {
        this.hint = hint
    }

    fun setBtnTv(btnTv: String?) {
        this.btnTv = btnTv
    }

    /**
     * This is the only setter that also updates a live view. The isInitialized check avoids an
     * UninitializedPropertyAccessException before onCreate, where initData picks the stored value
     * up instead. Null or empty text is stored but never pushed into an already created view.
     */
    fun setEtText(et_text: String?) {
        this.et_text = et_text
        if (!TextUtils.isEmpty(et_text)) {
            if (this::binding.isInitialized) {
                binding.etContent.setText(et_text)
            }
        }
    }

    interface OnConfirmListener {
        fun onConfirm(content: String)
    }
}
