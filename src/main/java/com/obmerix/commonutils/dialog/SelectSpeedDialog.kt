/*
 * Shows a confirm dialog with a "don't remind again" toggle backed by a SpUtils flag whose key is
 * isShowNotTips. show() checks the flag first: when it is set, the dialog stays hidden and
 * onConfirm fires at once. Otherwise it shows only when the context is not a BaseActivity that
 * reports it is not running. Confirming while the toggle is on stores the flag. Cancel and the
 * close icon report onCancel, and every button dismisses the dialog.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.databinding.DialogSelectSpeedBinding
import com.obmerix.commonutils.utils.SpUtils

class SelectSpeedDialog(context: Context) : Dialog(context, R.style.myDialog) {


    private var titleTv: String? = null
    private var contentTv: String? = null
    private var cancelTv: String? = null
    private var confirmTv: String? = null
    private var listener: OnConfirmListener? = null
    private var gravityType = 3
    private lateinit var binding: DialogSelectSpeedBinding
    /**
     * Non-empty, so show() and confirm take the preference path.
     */
    private var isShowNotTips: String =
        "transmission_settings_replace_flywheel_flywheel_replaced_following"
    /**
     * Starts false for each dialog and is saved only on confirm, never on cancel.
     */
    private var isNotTips = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogSelectSpeedBinding.inflate(layoutInflater)

        setContentView(binding.root)

        setCancelable(true)
        setCanceledOnTouchOutside(true)

        initData()
    }

    private fun initData() {
        // Each null text leaves the layout's own text in place.
        cancelTv?.let {
            binding.cancelBtn.text = it
        }

        confirmTv?.let {
            binding.confirmBtn.text = it
        }

        contentTv?.let {
            binding.contentTv.text = it
        }

        // Back presses and outside touches also cancel, but this code calls onCancel only from
        // these two buttons.
        binding.cancelBtn.setOnClickListener {
            if (listener != null){
                listener!!.onCancel()
            }
            dismiss()
        }

        binding.speedClose.setOnClickListener {
            if (listener != null){
                listener!!.onCancel()
            }
            dismiss()
        }
        binding.confirmBtn.setOnClickListener {
            // Stores the flag only when the toggle is on at confirm time, so later show() calls
            // skip the dialog.
            if (!TextUtils.isEmpty(isShowNotTips)) {
                if (isNotTips) {
                    SpUtils.putNotSp(isShowNotTips, true)
                }
            }

            if (listener != null) {
                listener!!.onConfirm()
            }
            dismiss()
        }

        // Each tap flips the state and swaps the check icon to match.
        binding.notTipsLayout.setOnClickListener {
            isNotTips = !isNotTips
            if (isNotTips) {
                binding.notTipsIv.setImageResource(R.drawable.check_speed)
            } else {
                binding.notTipsIv.setImageResource(R.drawable.uncheck_speed)
            }
        }
    }

    interface OnConfirmListener {
        fun onConfirm()

        fun onCancel()
    }


    fun setOnConfirmListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    fun setTitle(title: String?) {
        this.titleTv = title
    }


    fun setContent(content: String?){
        this.contentTv = content
    }

    fun setCancelTv(cancelTv: String?) {
        this.cancelTv = cancelTv
    }

    fun setConfirmTv(confirmTv: String?) {
        this.confirmTv = confirmTv
    }



    fun setGravityType(gravityType: Int) {
        this.gravityType = gravityType
    }

    override fun show() {
        // Any exception while showing is caught and dropped, so show() never throws to its caller.
        try {

            if (!TextUtils.isEmpty(isShowNotTips)) {
                // When the flag is set, the caller gets onConfirm at once without any UI, and the
                // dialog is not shown.
                if (SpUtils.getBooleanNotSp(isShowNotTips)) {
                    if (listener != null) {
                        listener!!.onConfirm()
                    }
                    return
                }
                // Skips showing for a BaseActivity that reports it is not running, and does not
                // call either callback.
                if (context is BaseActivity<*>) {
                    if (!(context as BaseActivity<*>).isRunning()) {
                        return
                    }
                }
                super.show()
            } else {
                // Reached only with an empty key; it runs the same running check without reading
                // the preference.
                if (context is BaseActivity<*>) {
                    if (!(context as BaseActivity<*>).isRunning()) {
                        return
                    }
                }
                super.show()
            }
        } catch (e: Exception) {
        }
    }


}
