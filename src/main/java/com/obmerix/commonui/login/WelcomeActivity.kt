/*
 * Launch screen that gates entry on the user agreement and then routes the user by login state.
 * showAgreement shows AgreementDialog only while "is_first" reads back empty; agreeing, or finding
 * the flag already set, calls navigation. navigation waits 2 seconds on the main-thread handler,
 * then opens LoginSelectActivity when "sp_token" is empty and MainActivity otherwise. Refusing
 * opens a reminder whose confirm ends the activity and whose cancel shows the agreement again, so
 * the loop repeats until the user agrees or exits. onDestroy clears the handler so a pending
 * delayed start cannot run afterwards.
 */
package com.obmerix.commonui.login

import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.ActivityWelcomeBinding
import com.obmerix.commonui.home.MainActivity
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.dialog.AgreementDialog
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.utils.SpUtils

/**
 * Welcome Screen
 * Displayed on app launch
 * Navigates to the start or main screen after a 2 second delay
 */
class WelcomeActivity : BaseActivity<ActivityWelcomeBinding>() {

    /**
     * Bound to the main looper so the delayed navigation runs on the UI thread; its pending posts
     * are removed in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())
    var dialog: PromptDialog? = null
    private var isFirst: String? = null

    override fun getViewBinding(): ActivityWelcomeBinding {
        return ActivityWelcomeBinding.inflate(layoutInflater)
    }

    override fun init() {
        setAddNavBar(false)
    }

    override fun initView() {
        initPermissionX()
    }

    private fun initPermissionX() {
        showAgreement()
    }

    private fun showLocationDialog() {
        // The dialog is built once and kept in the field, so repeat calls reuse the same dialog
        // and listeners and only show it again.
        if (dialog == null) {
            dialog = PromptDialog(this)
            dialog?.setTitle(getString(R.string.public_module_hint))
            dialog?.setContent(getString(R.string.log_in_open_location_hint))
            dialog?.isShowCancel(true)
            dialog?.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                override fun onConfirm() {
                    initPermissionX()
                }

                override fun onCancel() {
                    finish()
                }
            })
        }
        dialog?.show()
    }

    private fun showAgreement(time: Long = 2000L) {
        isFirst = SpUtils.getStringNotSp("is_first")
        if (TextUtils.isEmpty(isFirst)) {
            // User Agreement Dialog
            val agreementDialog = AgreementDialog(this)
            agreementDialog.setOnAgreeListener(object : AgreementDialog.OnAgreeListener {
                override fun onAgree() {
                    // User agreed, continue
                    navigation()
                }
                override fun onDisagree() {
                    // User refused, show Decline Reminder Dialog
                    declineReminderDialog { showAgreement() }
                }
            })
            agreementDialog.show()
        } else {
            navigation()
        }
    }

    /**
     * contentMethod is what Cancel runs; showAgreement passes a lambda that calls itself, so each
     * refusal followed by Cancel shows the agreement again.
     */
    private fun declineReminderDialog(
        contentMethod: () -> Unit
    ) {
        val cancelText = getString(R.string.public_module_log_in_register_disagree)
        val declineReminderDialog = PromptDialog(this)
        declineReminderDialog?.setTitle(getString(R.string.public_module_hint))
        declineReminderDialog?.setContent(getString(R.string.public_module_public_decline_reminder))
        declineReminderDialog?.isShowCancel(true)
        declineReminderDialog?.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
            override fun onConfirm() {
                // OK - exit app
                finish()
            }

            override fun onCancel() {
                // Cancel - return to Welcome Screen
                contentMethod.invoke()
            }
        })
        declineReminderDialog?.show()
    }

    private fun navigation() {
        // Both branches wait 2000 ms and then finish after starting the next screen, so back from
        // that screen does not return here.
        if (TextUtils.isEmpty(SpUtils.getStringSp("sp_token"))) {
            // Not logged in, navigate to Start Screen
            handler.postDelayed({
                LoginSelectActivity.start(this)
                finish()
            }, 2000L)
        } else {
            // Already logged in, navigate to Main Screen
            handler.postDelayed({
                MainActivity.start(this)
                finish()
            }, 2000L)
        }
    }

    override fun onDestroy() {
        // Passing null removes every pending post on this handler, which cancels the navigation if
        // the user leaves during the 2 second wait.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
