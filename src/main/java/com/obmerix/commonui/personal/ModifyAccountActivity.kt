/*
 * Lets the user rebind the account's phone number or email by verifying a code sent to the new
 * address. The caller passes the type, old account and old phone code through start, and init
 * reads them back. initView then sets the screen up for phone (type 1) or email. The code button
 * asks LoginViewModel to send a code, and a successful send starts a countdown that drives the
 * button label. Confirm checks the code first, and only a successful check calls PersonalViewModel
 * to change the phone or email. A successful change stores the new account, clears the
 * registration keys and shows a dialog whose button logs out.
 */
package com.obmerix.commonui.personal

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityModifyAccountBinding
import com.obmerix.commonui.login.viewmodel.LoginViewModel
import com.obmerix.commonui.network.AccountManagement
import com.obmerix.commonui.personal.viewmodel.PersonalViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.dialog.AreaCodeDialog
import com.obmerix.commonutils.dialog.HintDialog
import com.obmerix.commonutils.network.MyResult
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

class ModifyAccountActivity : BaseActivity<ActivityModifyAccountBinding>() {

    /**
     * A value of 1 selects the phone flow and any other value the email layout; the email format
     * checks run only when the value is 2.
     */
    private var accountType = 0

    /**
     * Both view models are built lazily with the same factory, so each is created on first use
     * from the listeners or initSubscribe.
     */
    private val personalViewModel: PersonalViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this)) [PersonalViewModel::class.java]
    }

    private val loginViewModel: LoginViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this)) [LoginViewModel::class.java]
    }

    /**
     * Passed unchanged to modifyPhone and modifyEmail as the account being replaced.
     */
    private var oldAccount: String = ""

    /**
     * Also seeds phoneCode, and it is sent as the old code in both modify calls.
     */
    private var oldPhoneCode: String = ""

    /**
     * Country calling code without the plus sign. It is sent with both code requests and with
     * modifyPhone.
     */
    private var phoneCode: String = ""

    /**
     * Locale paired with phoneCode; it picks the country name in setCountry and is saved with the
     * phone code.
     */
    private var locale: String = ""

    /**
     * Bound to the main looper so the delayed countdown start can touch views; onDestroy clears
     * it.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun getViewBinding(): ActivityModifyAccountBinding {
        return ActivityModifyAccountBinding.inflate(layoutInflater)
    }

    override fun init() {
        // A missing type reads as 0, which takes the email layout in initView.
        accountType = intent.getIntExtra("accountType", 0)
        oldAccount = intent.getStringExtra("oldAccount") ?: ""
        oldPhoneCode = intent.getStringExtra("oldPhoneCode") ?: ""
    }

    override fun initView() {
        PublicUtils.setAndroidNativeLightStatusBar(this, false)
        baseTitleView?.visibility = View.VISIBLE
        if (accountType == 1) {
            // phone
            titleTv?.text = getString(R.string.set_phone_title)
            binding?.layoutCountry?.visibility = View.VISIBLE
            binding?.accountEt?.hint = getString(R.string.register_phone_number)
            binding?.accountEt?.inputType = InputType.TYPE_CLASS_PHONE
            // With no old code the default is used, so an empty oldPhoneCode gives phoneCode "86"
            // and the label ends in "+86".
            phoneCode = if (oldPhoneCode.isNotEmpty()) oldPhoneCode else "86"
            locale = SpUtils.getStringNotSp("locale_code") ?: ""
            setCountry()
        } else {
            // email
            titleTv?.text = getString(R.string.set_email_title)
            binding?.layoutCountry?.visibility = View.GONE
            binding?.accountEt?.hint = getString(R.string.register_email_account)
            binding?.accountEt?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        binding?.layoutCountry?.setOnClickListener {
            val dialog = AreaCodeDialog(this)
            dialog.setSelectedPhoneCode(phoneCode)
            // A selection with a null code leaves phoneCode empty, so setCountry keeps the
            // previous label text and the code button stops with the country toast.
            dialog.setOnCountrySelectedListener {
                phoneCode = it.code ?: ""
                locale = it.locale ?: ""
                setCountry()
            }
            dialog.show()
        }
        binding?.btnCode?.setOnClickListener {
            val account = binding?.accountEt?.text.toString().trim()
            if (TextUtils.isEmpty(account)) {
                Kit.showErrorToast(if (accountType == 1) R.string.log_in_login_phone else R.string.log_in_login_email)
                return@setOnClickListener
            }
            // The email flow passes this check even with an empty code.
            if (accountType == 1 && TextUtils.isEmpty(phoneCode)) {
                Kit.showErrorToast(R.string.log_in_register_please_select_country)
                return@setOnClickListener
            }
            if (accountType == 2 && !Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
                Kit.showErrorToast(R.string.public_verify_entered_email)
                return@setOnClickListener
            }
            // Both requests pass the same fixed third argument, and the email request still
            // carries phoneCode.
            if (accountType == 1) {
                // 获取手机验证码
                loginViewModel.getPhoneCode(account, phoneCode, "1")
            } else {
                // 获取邮箱验证码
                loginViewModel.getEmailCode(account, phoneCode, "1")
            }
        }
        binding?.btnConfirm?.setOnClickListener {
            val account = binding?.accountEt?.text.toString().trim()
            val verificationCode = binding?.codeEt?.text.toString().trim()
            if (TextUtils.isEmpty(account)) {
                Kit.showErrorToast(if (accountType == 1) R.string.log_in_login_phone else R.string.log_in_login_email)
                return@setOnClickListener
            }
            if (accountType == 2 && !Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
                Kit.showErrorToast(R.string.public_verify_entered_email)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(verificationCode)) {
                Kit.showErrorToast(R.string.log_in_code_please_input_title)
                return@setOnClickListener
            }
            // Only the code is checked here; the account change itself starts in the
            // checkCodeResult observer.
            loginViewModel.checkCode(account, verificationCode)
        }
    }

    override fun initSubscribe() {
        // 获取验证码
        loginViewModel.getPhoneCodeResult.observe(this, codeSendObserver)
        loginViewModel.getEmailCodeResult.observe(this, codeSendObserver)

        // 验证码倒计时
        loginViewModel.countdownResult.observe(this) {
            // The success value is the remaining seconds, shown as for example "30s" with the
            // button disabled; an error re-enables it and restores the default label.
            it?.run {
                if (error != null) {
                    binding?.btnCode?.isEnabled = true
                    binding?.btnCode?.text = getString(R.string.riding_code_get_btn)
                }
                success?.let { finishedSeconds ->
                    binding?.btnCode?.isEnabled = false
                    binding?.btnCode?.text = "${finishedSeconds}s"
                }
            }
        }

        // 验证验证码
        loginViewModel.checkCodeResult.observe(this) {
            it?.run {
                error?.let { code -> Kit.showErrorToast(code) }
                // The account and code fields are read again when the result arrives, so edits
                // made after tapping confirm reach the modify call. The email change sends an
                // empty string for the new phone code.
                if (success != null) {
                    val account = binding?.accountEt?.text.toString().trim()
                    val verificationCode = binding?.codeEt?.text.toString().trim()
                    if (accountType == 1) {
                        personalViewModel.modifyPhone(oldAccount, oldPhoneCode, account, phoneCode, verificationCode)
                    } else {
                        personalViewModel.modifyEmail(oldAccount, oldPhoneCode, account, "", verificationCode)
                    }
                }
            }
        }

        // 换绑手机
        personalViewModel.modifyPhoneResult.observe(this, modifyResultObserver)
        // 换绑邮箱
        personalViewModel.modifyEmailResult.observe(this, modifyResultObserver)
    }

    /**
     * Shared by the phone and email send results. After a success toast it waits 500 ms, then
     * disables the button and starts the countdown that the countdownResult observer displays.
     */
    private val codeSendObserver = Observer<MyResult<Int>> {
        it?.run {
            error?.let { code -> Kit.showErrorToast(code) }
            if (success != null) {
                Kit.showToast(R.string.log_in_register_code_get_success)
                handler.postDelayed({
                    binding?.btnCode?.isEnabled = false
                    loginViewModel.startCountdown()
                }, 500)
            }
        }
    }

    /**
     * Writes the new account under "account". For the phone flow it also updates phone_code and
     * locale_code, but only when phoneCode is not blank.
     */
    private fun saveAccount() {
        val account = binding?.accountEt?.text.toString().trim()
        SpUtils.putNotSp("account", account)
        if (accountType == 1) {
            if (phoneCode.isNotBlank()) {
                SpUtils.putNotSp("phone_code", phoneCode)
                SpUtils.putNotSp("locale_code", locale)
            }
        }
    }

    /**
     * Writes null to each registration key.
     */
    private fun clearAccount() {
        SpUtils.putNotSp("sp_old_register_phone_code", null)
        SpUtils.putNotSp("sp_old_register_phone", null)
        SpUtils.putNotSp("sp_register_code", null)
        SpUtils.putNotSp("sp_register_phone_code", null)
        SpUtils.putNotSp("sp_register_phone", null)
        SpUtils.putNotSp("sp_register_email", null)
        SpUtils.putNotSp("sp_register_location_code", null)
    }

    private fun showSuccessDialog() {
        val dialog = HintDialog(this)
        dialog.setContent(getString(R.string.personal_center_my_profile_successfully_modified))
        dialog.setBtnTv(getString(R.string.public_module_login_now))
        // Confirming logs out, so the next login uses the rebound account.
        dialog.setOnConfirmListener(object : HintDialog.OnConfirmListener {
            override fun onConfirm() {
                AccountManagement.logOut(this@ModifyAccountActivity)
            }
        })
        dialog.show()
    }

    private fun setCountry() {
        // Does nothing when phoneCode is empty. Otherwise phoneCode "86" gives the area name
        // followed by "+86".
        if (!TextUtils.isEmpty(phoneCode)) {
            binding?.countryTv?.text = "${PublicUtils.areaCodeToName(this, phoneCode, locale)} +$phoneCode"
        }
    }

    /**
     * Shared by both modify results. On success it saves first, then clears the registration keys,
     * then shows the dialog.
     */
    private val modifyResultObserver = Observer<MyResult<Int>> {
        it?.run {
            error?.let { code -> Kit.showErrorToast(code) }
            if (success != null) {
                saveAccount()
                clearAccount()
                showSuccessDialog()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending countdown start so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val TAG = "ModifyAccountActivity"
        /**
         * The extra keys must match the ones init reads, and accountType 1 opens the phone flow.
         */
        fun start(context: Context, accountType: Int, oldAccount: String, oldPhoneCode: String) {
            val intent = Intent(context, ModifyAccountActivity::class.java)
            intent.putExtra("accountType", accountType)
            intent.putExtra("oldAccount", oldAccount)
            intent.putExtra("oldPhoneCode", oldPhoneCode)
            context.startActivity(intent)
        }
    }
}
