/*
 * Keeps one shared loading dialog in the companion object. show creates it on first use, may store
 * a message, sets Kit's loading flag and shows it. dismiss and onStop hide it and clear both the
 * instance and the message. The message is read only once, in initView during onCreate, so passing
 * a new message while the same instance exists leaves the old text shown. While
 * Configuration.isCanCloseDialog is false, dismiss returns at once and the flag stays set.
 */
package com.obmerix.commonutils.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.databinding.RequestDialogLayoutBinding
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.Kit

class RequestDialog : Dialog {

    companion object{
        private var requestDialog: RequestDialog? = null
        private var myMessage: String? = null

        fun show(context: Context?) {

            try {
                // Any context that is not a BaseActivity passes; a BaseActivity must not be
                // finishing. A null context also passes, and the constructor's !! then throws
                // inside the try below.
                if (context !is BaseActivity<*> || !context.isFinishing) {

                    // The instance is reused across calls, so it stays tied to the context that
                    // created it until dismiss or onStop clears it.
                    if (null == requestDialog) {
                        requestDialog = RequestDialog(context, 0)
                    }
                    Kit.setLoadingDialogShowing(true)

                    requestDialog?.let {
                        it.show()
                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
            }

        }

        fun show(context: Context?, message: String?) {

            try {
                if (context !is BaseActivity<*> || !context.isFinishing) {

                    // Stored before the instance is built so that initView can read it when
                    // onCreate runs.
                    myMessage = message

                    if (null == requestDialog) {
                        requestDialog = RequestDialog(context, 0)
                    }
                    Kit.setLoadingDialogShowing(true)

                    requestDialog?.let {
                        it.show()
                    }

                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        fun dismiss(context: Context?){
            if (!Configuration.isCanCloseDialog) {
                return
            }
            try{
                // For a finishing BaseActivity the window is not touched, but the flag and the
                // shared instance are cleared.
                if (context is BaseActivity<*> && context.isFinishing){
                    myMessage = null
                    requestDialog = null
                    Kit.setLoadingDialogShowing(false)
                    return
                }
                // The window is dismissed only while showing, and for an Activity context only
                // while that activity is neither finishing nor destroyed.
                requestDialog?.let {
                    it.let {
                        if (it.isShowing){
                            when(context){
                                is Activity -> {
                                    if (!context.isFinishing && !context.isDestroyed){
                                        requestDialog?.dismiss()
                                    }
                                }
                                else -> {
                                    requestDialog?.dismiss()
                                }
                            }

                        }
                    }
                    // Cleared whether or not the window was dismissed, so the next show builds a
                    // new dialog.
                    myMessage = null
                    requestDialog = null
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
            // Reached even after a caught exception, so the flag is cleared on every path past the
            // isCanCloseDialog check.
            Kit.setLoadingDialogShowing(false)
        }
    }

    private lateinit var binding: RequestDialogLayoutBinding

    /**
     * themeResId is not used; the style is always requestDialog.
     */
    constructor(context: Context?, themeResId: Int) : super(context!!, R.style.requestDialog)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = RequestDialogLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
        setCanceledOnTouchOutside(true)//设置点击外部的时候，dialog是否消失。。
    }

    private fun initView() {

        // A null or empty message keeps the layout's default text.
        if (!TextUtils.isEmpty(myMessage)) {
            binding.requestDialogMessage.text = myMessage
        }
    }

    override fun onStop() {
        super.onStop()

        // The dialog stops on every kind of close, including the outside touch allowed in
        // onCreate, so this clears the shared instance, message and flag in every case.
        requestDialog?.let {
            it?.dismiss()
            myMessage = null
            requestDialog = null
        }
        Kit.setLoadingDialogShowing(false)
    }

}
