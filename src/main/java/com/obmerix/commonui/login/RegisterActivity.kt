/*
 * Lets the user choose a registration method. The phone option is visible only when the current
 * language is "zh". Picking phone or mail opens InputPhoneActivity with first argument 1 or 2 and
 * second argument 1, then closes this screen; the back row just finishes it.
 */
package com.obmerix.commonui.login

import android.content.Context
import android.content.Intent
import android.view.View

import com.obmerix.commonui.databinding.ActivityRegisterBinding
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.utils.PublicUtils

class RegisterActivity : BaseActivity<ActivityRegisterBinding>() {

    override fun getViewBinding(): ActivityRegisterBinding {
        return ActivityRegisterBinding.inflate(layoutInflater)
    }

    override fun initView() {
        PublicUtils.setStatusBarView(this, binding?.registerStatusBar)
        PublicUtils.setAndroidNativeLightStatusBar(this, true)
    }

    override fun initData() {
        // Hide phone register option if language is not Chinese
        binding?.layoutPhone?.visibility = if (PublicUtils.getCurrentLanguage() == "zh") View.VISIBLE else View.GONE
    }

    override fun initListener() {
        // Finishing after the start call removes this chooser from the back stack, so back from
        // the input screen does not return here.
        binding?.layoutPhone?.setOnClickListener {
            InputPhoneActivity.start(this, 1, 1)
            finish()
        }
        binding?.layoutMail?.setOnClickListener {
            InputPhoneActivity.start(this, 2, 1)
            finish()
        }
        binding?.registerBackLayout?.setOnClickListener {
            finish()
        }
    }

    override fun initSubscribe() {
    }

    companion object {
        private const val TAG = "RegisterActivity"

        /**
         * Launches with a plain intent and expects no result back.
         */
        fun start(context: Context) {
            val intent = Intent(context, RegisterActivity::class.java)
            context.startActivity(intent)
        }
    }
}
