/*
 * Runs the forgot-password screen for a phone number or an email account, with `numberType` from
 * the intent choosing the mode. The send-code button checks the account and asks `LoginViewModel`
 * for a code. A successful code result starts the ViewModel countdown, whose ticks drive the
 * button label. Submit checks the inputs and calls `checkCode`; only when that succeeds does
 * `resetPassword` send the new password. A successful reset saves the account, clears the
 * registration keys and shows a dialog whose confirm posts a `CommonEvent` of type 1, which
 * `finishEvent` uses to close the screen.
 */
package com.obmerix.commonui.login

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityForgetPasswordBinding
import com.obmerix.commonui.login.viewmodel.LoginViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.dialog.AreaCodeDialog
import com.obmerix.commonutils.dialog.HintDialog
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.MyResult
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

import org.greenrobot.eventbus.Subscribe

class ForgetPasswordActivity : BaseActivity<ActivityForgetPasswordBinding>() {

    companion object {
        private const val TAG = "ForgetPasswordActivity"

        /**
         * Puts the mode into the intent as "numberType". The code treats 1 as phone and 2 as
         * email; any value other than 1 gets the email layout.
         */
        fun start(context: Context, numberType: Int) {
            val intent = Intent(context, ForgetPasswordActivity::class.java)
            intent.putExtra("numberType", numberType)
            context.startActivity(intent)
        }
    }


    private var countdown = 0 // 倒计时秒数
    private var isCountdownRunning = false

    /**
     * Flags for the two eye buttons; false means the field is masked, matching the closed-eye icon
     * each one switches back to.
     */
    private var showAgainPassword: Boolean = false // 重复密码
    private var showPassword: Boolean = false      // 新密码

    /**
     * Built on first use with `ViewModelFactory(this)`, so listeners and `initSubscribe` all share
     * one ViewModel instance.
     */
    private val loginViewModel: LoginViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this)).get(LoginViewModel::class.java)
    }

    private var numberType: Int = 1

    /**
     * These fields are filled from the inputs when a button is clicked. The later observers, such
     * as `checkCodeObserver` followed by `resetPassword`, read these values from submit time and
     * never re-read the views.
     */
    private var account: String = ""       // 手机号 / 邮箱账号
    /**
     * Defaults to "86" and is sent with email code requests too, since the country picker only
     * changes it.
     */
    private var phoneCode: String = "86"   // 国家代码，如 "86"
    private var locale: String = "CN"       // 国家locale，如 "CN"
    private var code: String = ""          // 验证码
    private var pwd: String = ""           // 新密码
    private var againPwd: String = ""      // 重复密码

    /**
     * Bound to the main looper so the delayed countdown start runs on the UI thread; `onDestroy`
     * clears it.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun getViewBinding(): ActivityForgetPasswordBinding {
        return ActivityForgetPasswordBinding.inflate(layoutInflater)
    }

    override fun init() {
        // A missing extra falls back to 1, so the screen opens in phone mode.
        numberType = intent.getIntExtra("numberType", 1)
    }

    override fun initView() {
        PublicUtils.setAndroidNativeLightStatusBar(this, false)
        baseTitleView.visibility = View.VISIBLE
        titleTv.text = getString(R.string.forget_password_title)

        updateNumberTypeUI()

        // 设置默认国家
        setCountry()
    }

    override fun initListener() {
        // 选择国家
        binding?.layoutCountry?.setOnClickListener {
            // The dialog opens with the current code selected. A pick replaces both `phoneCode`
            // and `locale` (a null locale becomes "") and refreshes the label.
            AreaCodeDialog(this).apply {
                setSelectedPhoneCode(phoneCode)
                setOnCountrySelectedListener { bean ->
                    phoneCode = bean.code.toString()
                    locale = bean.locale ?: ""
                    setCountry()
                }
            }.show()
        }

        // 获取验证码
        binding?.btnSendCode?.setOnClickListener {
            account = binding?.etAccount?.text.toString().trim()
            if (TextUtils.isEmpty(account)) {
                if (numberType == 1) {
                    Kit.showErrorToast(R.string.log_in_login_phone)
                } else {
                    Kit.showErrorToast(R.string.log_in_login_email)
                }
                return@setOnClickListener
            }

            // 邮箱格式判断
            if (numberType == 2 && !android.util.Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
                Kit.showErrorToast(R.string.public_verify_entered_email)
                return@setOnClickListener
            }
            if (numberType == 1 && TextUtils.isEmpty(phoneCode)) {
                Kit.showToast(R.string.log_in_register_please_select_country)
                return@setOnClickListener
            }

            // 调用接口获取验证码
            if (numberType == 1) {
                // Both requests pass `phoneCode` and the same literal "2". Results come back
                // through the observers registered in `initSubscribe`, not through a return value.
                loginViewModel.getPhoneCode(account, phoneCode, "2")
            } else {
                loginViewModel.getEmailCode(account, phoneCode, "2")
            }
        }

        // 提交重置密码
        binding?.btnSubmit?.setOnClickListener {
            account = binding?.etAccount?.text.toString().trim()
            code = binding?.etCode?.text.toString().trim()
            // Passwords are not trimmed, so spaces are kept and then fail the letters-and-digits
            // pattern in `isPassword`.
            pwd = binding?.etPassword?.text.toString()
            againPwd = binding?.etPasswordAgain?.text.toString()

            if (TextUtils.isEmpty(account)) {
                if (numberType == 1) {
                    Kit.showErrorToast(R.string.log_in_login_phone)
                } else {
                    Kit.showErrorToast(R.string.log_in_login_email)
                }
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(code)) {
                Kit.showErrorToast(R.string.log_in_code_please_input_title)
                return@setOnClickListener
            }
            // 校验新密码及确认密码
            if (checkPwd()){
                // This call only verifies the code. The password reset is started from
                // `checkCodeObserver` after a success result, so a wrong code never reaches the
                // reset request.
                loginViewModel.checkCode(account,code)
            }
        }

        // 密码眼睛
        binding?.ivPasswordEye?.setOnClickListener {
            showPassword = !showPassword
            if (showPassword) {
                binding?.ivPasswordEye?.setImageResource(R.drawable.img_eye)
                // `HideReturnsTransformationMethod` shows the plain text, and
                // `PasswordTransformationMethod` masks it again.
                binding?.etPassword?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                binding?.ivPasswordEye?.setImageResource(R.drawable.img_eye_close)
                binding?.etPassword?.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the text after the transformation method is
            // swapped.
            binding?.etPassword?.setSelection(binding?.etPassword?.text?.length ?: 0)
        }

        // 重复密码眼睛
        binding?.ivPasswordAgainEye?.setOnClickListener {
            showAgainPassword = !showAgainPassword
            if (showAgainPassword) {
                binding?.ivPasswordAgainEye?.setImageResource(R.drawable.img_eye)
                binding?.etPasswordAgain?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                binding?.ivPasswordAgainEye?.setImageResource(R.drawable.img_eye_close)
                binding?.etPasswordAgain?.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            binding?.etPasswordAgain?.setSelection(binding?.etPasswordAgain?.text?.length ?: 0)
        }
    }

    /**
     * One observer serves both phone and email code results. The error and success parts are
     * checked independently, so each present part is acted on.
     */
    private val codeResultObserver = Observer<MyResult<Int>> { it ->
        it?.let { data ->
            data.error?.let { errorMsg ->
                Kit.showErrorToast(errorMsg)
            }
            data.success?.let { code ->
                Kit.showToast(R.string.log_in_register_code_get_success)
                // After a 500 ms delay, disables the button and starts the ViewModel countdown.
                // Posting through `handler` lets `onDestroy` cancel the delayed start if the
                // screen closes first.
                handler.postDelayed({
                    binding?.btnSendCode?.isEnabled = false
                    loginViewModel.startCountdown()
                }, 500)
            }
        }
    }

    private val checkCodeObserver = Observer<MyResult<Int>> { it ->
        it?.let { data ->
            data.error?.let { errorMsg ->
                Kit.showErrorToast(errorMsg)
            }
            data.success?.let { code ->
                SpUtils.putNotSp("sp_register_code", this.code)
                resetPassword()
            }
        }
    }


    private val resetPasswordObserver = Observer<MyResult<Int>> { it ->
        it?.let { data ->
            data.error?.let { errorMsg ->
                if (errorMsg == 1019){
                    val promptDialog = PromptDialog(this)
                    promptDialog.setTitle(getString(R.string.public_module_hint))
                    promptDialog.setContent(getString(R.string.public_module_the_new_password_is_the_same_as))
                    promptDialog.isShowCancel(false)
                    promptDialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener{
                        override fun onConfirm() {
                            finish()
                        }

                        override fun onCancel() {

                        }
                    })
                    promptDialog.show()
                }else{
                    Kit.showErrorToast(errorMsg)
                }
            }
            data.success?.let { success ->
                saveAccount()
                clearAccount()
                showHintDialog(getString(R.string.log_in_forget_the_password_rest_pwd_success),getString(R.string.public_module_login_now))

            }
        }
    }

    /**
     * Phone and email variants share one observer per stage, so the handling does not depend on
     * which request was sent.
     */
    override fun initSubscribe() {
        // 观察验证码获取结果
        loginViewModel.getPhoneCodeResult.observe(this, codeResultObserver)
        loginViewModel.getEmailCodeResult.observe(this, codeResultObserver)
        loginViewModel.checkCodeResult.observe(this, checkCodeObserver)
        // 观察重置密码结果
        loginViewModel.phoneResetPasswordResult.observe(this, resetPasswordObserver)
        loginViewModel.emailResetPasswordResult.observe(this, resetPasswordObserver)

        // 观察验证码倒计时
        loginViewModel.countdownResult.observe(this, Observer { myResult ->
            myResult?.let { result ->
                result.error?.let { errorMsg ->
                    binding?.btnSendCode?.isEnabled = true
                    binding?.btnSendCode?.text = getString(R.string.riding_code_get_btn)
                }
                result.success?.let { seconds ->
                    binding?.btnSendCode?.isEnabled = false
                    binding?.btnSendCode?.text ="${seconds}s"
                }
            }
        })
    }


    private fun resetPassword() {
        // The `when` has no `else`, so only values 1 and 2 send a reset request; any other mode
        // stops silently after a successful code check.
        when(numberType){
            1 ->{
                // 调用接口重置密码
                loginViewModel.phoneResetPassword(code, account,pwd)
            }
            2->{
                // 调用接口重置密码
                loginViewModel.emailResetPassword(code, account,pwd)
            }
        }

    }


    // 根据 numberType 更新 UI
    private fun updateNumberTypeUI() {
        // Phone mode shows the country row and a phone keyboard. Email mode hides the row and uses
        // an email-address text keyboard.
        if (numberType == 1) { // 手机号
            binding?.layoutCountry?.visibility = View.VISIBLE
            binding?.etAccount?.hint = getString(R.string.register_phone_number)
            binding?.etAccount?.inputType = InputType.TYPE_CLASS_PHONE
        } else { // 邮箱
            binding?.layoutCountry?.visibility = View.GONE
            binding?.etAccount?.hint = getString(R.string.register_email_account)
            binding?.etAccount?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
    }

    private fun setCountry() {
        // An empty `phoneCode` leaves the label unchanged. Otherwise it shows the localized name
        // plus the code, for example "<name> +86".
        if (!TextUtils.isEmpty(phoneCode)) {
            // 本地化国家名称
            var countryName = PublicUtils.areaCodeToName(this, phoneCode, locale)
            binding?.countryTv?.text = "$countryName +$phoneCode"
        }
    }

    /**
     * The checks run in a fixed order: empty new password, empty repeat, format, then match. The
     * first failure shows its toast and returns false, so only one message appears per click.
     */
    private fun checkPwd(): Boolean {
        if (TextUtils.isEmpty(pwd)) {
            Kit.showErrorToast(R.string.log_in_forget_the_password_login_password)
            return false
        }
        if (TextUtils.isEmpty(againPwd)) {
            Kit.showErrorToast(R.string.log_in_forget_the_password_password_again)
            return false
        }
        if (!isPassword(pwd)) {
            Kit.showErrorToast(R.string.log_in_register_not_number_all)
            return false
        }
        if (pwd != againPwd) {
            Kit.showErrorToast(R.string.personal_center_my_profile_pwd_not_consistent)
            return false
        }
        return true
    }


    private fun isPassword(str: String): Boolean {
        // Allows 6 to 20 ASCII letters or digits, but not all digits and not all letters. For
        // example, "abc123" passes, while "123456", "abcdef", "abc12" (too short) and "abc_12"
        // (underscore) fail.
        val pattern = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$"
        return pattern.toRegex().matches(str)
    }

    private fun saveAccount(){
        SpUtils.putNotSp("account",account)
        // The country keys are written only when `phoneCode` is not blank; since it starts as
        // "86", they are also written in email mode.
        if (phoneCode.isNotBlank()) {
            SpUtils.putNotSp("phone_code",phoneCode)
            SpUtils.putNotSp("locale_code",locale)
        }
    }

    private fun clearAccount(){
        // 验证码，登录账号
        SpUtils.putNotSp("sp_register_code", null)
        SpUtils.putNotSp("sp_register_phone_code", null)
        SpUtils.putNotSp("sp_register_phone", null)
        SpUtils.putNotSp("sp_register_email", null)
    }

    private fun showHintDialog(content: String,btnTv:String) {
        val hintDialog = HintDialog(this)
        hintDialog.setContent(content)
        // An empty `btnTv` keeps the dialog's default button text.
        if (!TextUtils.isEmpty(btnTv)){
            hintDialog.setBtnTv(btnTv)
        }
        hintDialog.setOnConfirmListener(object : HintDialog.OnConfirmListener {
            override fun onConfirm() {
                // `finishEvent` receives this event and finishes this screen.
                BusUtils.post(CommonEvent(1, null))
            }
        })
        hintDialog.show()

    }

    @Subscribe
    fun finishEvent(event: CommonEvent) {
        // Events of any other type are ignored.
        if (event.type == 1) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending delayed countdown start so it cannot touch the binding after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun initData() {

    }
}
