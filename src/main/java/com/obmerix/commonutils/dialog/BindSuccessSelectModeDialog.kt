/*
 * Shows a result dialog with an image, texts, confirm and close buttons, and two rows that pick a
 * mode of 1 or 0. The setters only store values in fields, and initData applies them once from
 * onCreate, which runs on the first show, so they must be called before the dialog is first shown.
 * Confirm and close report to the listener and then dismiss. Tapping a row changes mode, swaps the
 * select drawables through switchMode and reports the new mode.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.obmerix.commonutils.R
import com.obmerix.commonutils.databinding.DialogBindSuccessModeBinding

/**
 * The `!!` throws at construction if the context is null.
 */
class BindSuccessSelectModeDialog(context: Context?) : Dialog(context!!, R.style.myDialog) {
    private lateinit var binding: DialogBindSuccessModeBinding
    private var listener: OnConfirmListener? = null
    /**
     * At 0 the image from the layout is kept.
     */
    private var imageId = 0
    private var contextTv: String? = null
    private var contentTv: String? = null
    private var btnTv: String? = null
    /**
     * Only 2 and 3 change the layout. Any other value, including the default 1, shows the content
     * text and the mode rows.
     */
    private var showStyle = 1
    /**
     * 1 marks the share row as selected and 0 the lock row. switchMode is not called at start, so
     * the first icons come from the layout.
     */
    private var mode = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogBindSuccessModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initData()
    }

    private fun initData() {
        if (imageId != 0) {
            binding.bindImg.setImageResource(imageId)
        }
        if (contextTv != null) {
            binding.contextTv.text = contextTv
        }
        if (contentTv != null) {
            // The content text is shown only when it was set. The style check below runs later and
            // hides it again for styles 2 and 3.
            binding.contentTv.visibility = View.VISIBLE
            binding.contentTv.text = contentTv
        }
        if (btnTv != null) {
            binding.btnConfirm.text = btnTv
        }

        binding.btnConfirm.setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
        binding.closeBtn.setOnClickListener {
            listener?.onClose()
            dismiss()
        }

        // Styles 2 and 3 hide the content text and the mode selection rows
        when (showStyle) {
            2, 3 -> {
                binding.contentTv.visibility = View.GONE
                binding.bindSuccessShareLl.visibility = View.GONE
                binding.bindSuccessLockLl.visibility = View.GONE
            }
        }

        binding.bindSuccessShareIv.setOnClickListener {
            // Tapping the row that is already selected does nothing, so onSelectMode fires only
            // when the mode actually changes.
            if (mode != 1) {
                mode = 1
                switchMode(mode)
                listener?.onSelectMode(mode)
            }
        }
        binding.bindSuccessLockIv.setOnClickListener {
            if (mode != 0) {
                mode = 0
                switchMode(mode)
                listener?.onSelectMode(mode)
            }
        }
    }

    private fun switchMode(mode: Int) {
        if (mode == 1) {
            binding.bindSuccessShareIv.setImageResource(R.drawable.bind_select)
            binding.bindSuccessLockIv.setImageResource(R.drawable.bind_unselect)
        } else {
            binding.bindSuccessShareIv.setImageResource(R.drawable.bind_unselect)
            binding.bindSuccessLockIv.setImageResource(R.drawable.bind_select)
        }
    }

    fun setOnConfirmListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    fun setImg(imgId: Int) {
        this.imageId = imgId
    }

    fun setContextTv(contextStr: String?) {
        this.contextTv = contextStr
    }

    fun setContentTv(contentStr: String?) {
        this.contentTv = contentStr
    }

    fun setBtnTv(btnTv: String?) {
        this.btnTv = btnTv
    }

    fun setShowSuccess(showStyle: Int) {
        this.showStyle = showStyle
    }


    interface OnConfirmListener {
        fun onConfirm()
        fun onClose()
        fun onSelectMode(mode: Int)
    }

}
