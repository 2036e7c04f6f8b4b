/*
 * Shows a loading sheet with a spinning indicator, kept as one shared instance in the companion.
 * Each show overload stores its values in companion fields and creates an instance only if none
 * exists. It then sets the Kit loading flag and shows the dialog. initView reads those fields when
 * onCreate runs, which happens once per instance. Both dismiss and onStop null the instance, so
 * the next show builds a new one that picks up the current fields.
 */
package com.obmerix.commonutils.dialog

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.databinding.ConnectRequestDialogLayoutBinding
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import android.app.Dialog

/**
 * themeResId is not passed on; the dialog always uses myDialog. The `!!` throws if the context is
 * null.
 */
class ConnectRequestASDialog(context: Context?, themeResId: Int) :
    Dialog(context!!, R.style.myDialog) {
    private lateinit var binding: ConnectRequestDialogLayoutBinding

    companion object {
        private var requestDialog: ConnectRequestASDialog? = null
        private var myMessage: String? = null
        private var myMessageTwo: String? = null
        private var myMessageTwoColor: Int? = null
        private var myAlphaAnimation: ObjectAnimator? = null
        /**
         * Set by initView, so it stays null until an instance has run onCreate. show(context,
         * message) uses it to retext a dialog that is already built.
         */
        private var dialog_message: TextView? = null
        private var myTitle: String? = null
        private var showBtn: Boolean? = null
        private var listener: OnConfirmListener? = null

        fun show(context: Context?) {
            // Only a BaseActivity is checked for finishing. Other contexts always go on to show.
            if (context is BaseActivity<*> && context.isFinishing) {
                return
            }

            // A kept instance is shown again with the content its onCreate set up earlier.
            if (requestDialog == null) {
                requestDialog = ConnectRequestASDialog(context, 0)
            }

            Kit.setLoadingDialogShowing(true)
            requestDialog?.show()

        }
        fun show(context: Context?, listener: OnConfirmListener) {
            if (context is BaseActivity<*> && context.isFinishing) {
                return
            }
            // The cancel click reads the companion listener at click time, so a new listener
            // applies even to a reused instance.
            this.listener = listener
            if (requestDialog == null) {
                requestDialog = ConnectRequestASDialog(context, 0)
            }

            Kit.setLoadingDialogShowing(true)
            requestDialog?.show()

        }

        fun show(context: Context?, message: String?) {
            if (context is BaseActivity<*> && context.isFinishing) {
                return
            }
            myMessage = message

            if (requestDialog == null) {
                requestDialog = ConnectRequestASDialog(context, 0)
            }
            // On a new instance this is still null, and initView applies myMessage once onCreate
            // runs.
            dialog_message?.text = myMessage
            Kit.setLoadingDialogShowing(true)
            requestDialog?.show()
        }

        fun show(
            context: Context?,
            title: String?,
            message: String?,
            showBtn: Boolean? = true,
            messageTwo: String? = null,
            messageTwoColor: Int? = null,
            listener: OnConfirmListener? = null
        ) {
            if (context is BaseActivity<*> && context.isFinishing) {
                return
            }
            // An instance already up is closed so that the new content is built fresh. One left on
            // a destroyed activity throws here, but its onStop has already dropped it.
            try {
                requestDialog?.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Every field is overwritten, nulls included, so nothing from an earlier call carries
            // over into this dialog.
            this.listener = listener
            myTitle = title
            myMessage = message
            myMessageTwo = messageTwo
            myMessageTwoColor = messageTwoColor
            this.showBtn = showBtn
            // If the old dialog was showing, dismiss above reaches onStop, which nulls
            // requestDialog. A new instance is then built here, and its onCreate reads the fields
            // just set.
            if (requestDialog == null) {
                requestDialog = ConnectRequestASDialog(context, 0)
            }
            Kit.setLoadingDialogShowing(true)
            requestDialog?.show()
        }

        fun dismiss(context: Context?) {
            try {
                // On a finishing activity the window is not touched, but the instance is dropped
                // with the loading flag, so the next show builds a new one.
                if (context is BaseActivity<*> && context.isFinishing) {
                    requestDialog = null
                    dialog_message = null
                    myAlphaAnimation?.cancel()
                    myAlphaAnimation = null
                    Kit.setLoadingDialogShowing(false)
                    return
                }
                // Clearing requestDialog makes the next show() build a new instance. Title, second
                // message, showBtn and listener are cleared with it.
                if (requestDialog != null) {
                    // dismiss runs onStop, which already nulls the instance and message. The lines
                    // below also clear the fields that onStop keeps.
                    requestDialog?.dismiss()
                    myMessage = null
                    myMessageTwo = null
                    myMessageTwoColor = null
                    myTitle = null
                    showBtn = null
                    listener = null
                    dialog_message = null
                    requestDialog = null
                    myAlphaAnimation?.cancel()
                    myAlphaAnimation = null
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This runs after a normal pass or a caught exception, so the flag is cleared even
            // when dismissing fails.
            Kit.setLoadingDialogShowing(false)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConnectRequestDialogLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setWindowAnimations(R.style.SelectPopupAnimation)
        initView()
        setCanceledOnTouchOutside(true)
    }

    private fun initView() {
        dialog_message = findViewById<View>(R.id.tv_content) as TextView
        binding.btnCancel.setOnClickListener {
            // Cancel only notifies the listener and does not close the dialog. The caller decides
            // whether to call dismiss.
            listener?.onCancel()
        }
        if (!PublicUtils.isEmpty(myTitle)) {
            binding.tvTitle.visibility = View.VISIBLE
            binding.tvTitle.text = myTitle
        } else {
            binding.tvTitle.visibility = View.GONE
        }
        // An empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(myMessage)) {
            binding.tvContent.text = myMessage
        }
        if (!TextUtils.isEmpty(myMessageTwo)) {
            binding.tvContentTwo.text = myMessageTwo
        }
        // The color is applied even when no second message was set.
        if (myMessageTwoColor != null) {
            binding.tvContentTwo.setTextColor(myMessageTwoColor!!)
        }
        // Only an explicit false hides the button. The null that dismiss leaves keeps it visible.
        if (showBtn == false) {
            binding.btnCancel.visibility = View.GONE
        }
        if (myAlphaAnimation != null) {
            myAlphaAnimation?.cancel()
        }
        // Endless rotation of the loading indicator
        myAlphaAnimation = ObjectAnimator.ofFloat(binding.ivLoading, "rotation", 0f, 360f)
        myAlphaAnimation?.setDuration(1000L)
        // -1 is ValueAnimator.INFINITE, so the linear rotation turns once per 1000 ms until it is
        // cancelled.
        myAlphaAnimation?.repeatCount = -1
        myAlphaAnimation?.interpolator = LinearInterpolator()
        myAlphaAnimation?.start()
    }

    override fun onStop() {
        super.onStop()
        // This also runs when the user dismisses the dialog by touching outside it or pressing
        // back. Unlike dismiss(), it keeps the title, second message, color, showBtn and listener.
        // A later show overload that does not set these fields rebuilds the dialog with the old
        // values.
        if (requestDialog != null) {
            requestDialog?.dismiss()
            myMessage = null
            dialog_message = null
            requestDialog = null
            myAlphaAnimation?.cancel()
            myAlphaAnimation = null
        }
        // The flag is cleared even when the instance had already been dropped.
        Kit.setLoadingDialogShowing(false)
    }

    interface OnConfirmListener {
        fun onCancel()
    }

}
