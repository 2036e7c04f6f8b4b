/*
 * Verification-code step of the phone or email flow, driven by the numberType and pageType extras.
 * The account and the phone codes come from SpUtils in initView, and the Next button sends the
 * typed code to LoginViewModel.checkCode. When the check succeeds, pageType 3 sends a phone or
 * email change through PersonalViewModel, and any other pageType opens InputPwdActivity. One
 * shared observer handles both change results: it saves the new account, clears the registration
 * keys and shows a dialog whose confirm logs the user out.
 */
package com.obmerix.commonui.login

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityPhoneInputBinding
import com.obmerix.commonui.login.viewmodel.LoginViewModel
import com.obmerix.commonui.network.AccountManagement
import com.obmerix.commonui.personal.viewmodel.PersonalViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.dialog.HintDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.MyResult
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import org.greenrobot.eventbus.Subscribe

/**
 * Description :     输入code界面
 */
class InputCodeActivity : BaseActivity<ActivityPhoneInputBinding>() {
    /**
     * Lazy, so each view model is created on first use, in initSubscribe or the Next listener.
     */
    private val loginViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this@InputCodeActivity)).get(
            LoginViewModel::class.java
        )
    }
    private val personalViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this@InputCodeActivity)).get(
            PersonalViewModel::class.java
        )
    }

    var numberType: Int = 1 //1.标识为phone登录，2.标识为邮箱登录
    /**
     * Any value other than 3 sends a successful check on to InputPwdActivity.
     */
    var pageType: Int = 1 //3.表示修改邮箱和手机号

    private var account = ""
    private var code = ""
    private var oldAccount = ""
    private var oldPhoneCode = ""
    private var phoneCode = ""
    override fun getViewBinding(): ActivityPhoneInputBinding {
        return ActivityPhoneInputBinding.inflate(layoutInflater)

    }

    override fun init() {
        // Both default to 1 when the extra is absent, so a bare launch runs the phone flow with
        // the InputPwdActivity path.
        numberType = intent.getIntExtra("numberType", 1)
        pageType = intent.getIntExtra("pageType", 1)
    }

    override fun initView() {
        PublicUtils.setAndroidNativeLightStatusBar(this, true)
        PublicUtils.setStatusBarView(this, binding?.phoneStatusBar)
        binding?.tvTitle?.text = getString(R.string.log_in_register_code_input_title)
        binding?.edittext?.hint = getString(R.string.log_in_code_please_input_title)
        binding?.edittext?.inputType = InputType.TYPE_CLASS_NUMBER
        // toString() on a missing value gives the text "null", which is turned into "" here so the
        // empty-account check on Next can catch it.
        account = if (spAccountData() == "null") "" else spAccountData()
        // If a key is missing, the field keeps its "" default.
        SpUtils.getStringNotSp("sp_old_register_phone")?.let {
            oldAccount = it
        }
        SpUtils.getStringNotSp("sp_old_register_phone_code")?.let {
            oldPhoneCode = it
        }
        // The email flow keeps phoneCode empty, and saveAccount then skips the phone_code and
        // locale_code writes.
        phoneCode = if (numberType == 1) {
            SpUtils.getStringNotSp("sp_register_phone_code").toString()
        } else {
            ""
        }
    }

    /**
     * Any numberType other than 1 or 2 gives "", and Next then shows the email prompt.
     */
    private fun spAccountData(): String {
        return when (numberType) {
            1 -> {
                SpUtils.getStringNotSp("sp_register_phone").toString()
            }
            2 -> {
                SpUtils.getStringNotSp("sp_register_email").toString()
            }
            else -> {
                ""
            }
        }
    }

    override fun initListener() {

        binding?.backLayout?.setOnClickListener {
            this.finish()
        }
        binding?.btnNext?.setOnClickListener {
            // The typed code is kept in a field because the check observer reuses it: it stores it
            // and passes it to the modify calls.
            code = binding?.edittext?.text.toString()
            // The account is checked before the code, so with numberType 2 and no stored email the
            // email toast shows and no request is sent.
            if (TextUtils.isEmpty(account)) {
                if (numberType == 1) {
                    Kit.showErrorToast(R.string.log_in_login_phone)
                } else {
                    Kit.showErrorToast(R.string.log_in_login_email)
                }
            } else if (TextUtils.isEmpty(code)) {
                Kit.showErrorToast(R.string.log_in_code_please_input_title)
            } else {
                loginViewModel.checkCode(account, code)
            }

        }
    }

    override fun initSubscribe() {
        // On success with pageType 3 and numberType 1, modifyPhone gets the old phone, its old
        // code, the new account, its phone code and the verified code. With pageType 3, a
        // numberType other than 1 or 2 does nothing.
        loginViewModel.checkCodeResult.observe(this) { result ->
            result?.apply {
                error?.apply {
                    Kit.showErrorToast(this)
                }
                success?.apply {
                    SpUtils.putNotSp("sp_register_code", code)
                    if (pageType == 3) {
                        when (numberType) {
                            1 -> {
                                //修改手机号
                                personalViewModel.modifyPhone(
                                    oldAccount,
                                    oldPhoneCode,
                                    account,
                                    phoneCode,
                                    code
                                )
                            }
                            2 -> {
                                //修改邮箱
                                personalViewModel.modifyEmail(
                                    oldAccount,
                                    oldPhoneCode,
                                    account,
                                    phoneCode,
                                    code
                                )
                            }
                        }
                    } else {
                        InputPwdActivity.start(this@InputCodeActivity, numberType, pageType)
                    }
                }
            }
        }

        // Both change results share one observer, so phone and email changes finish the same way.
        personalViewModel.modifyEmailResult.observe(this, resetPasswordResultObserver)
        personalViewModel.modifyPhoneResult.observe(this, resetPasswordResultObserver)
    }

    /**
     * saveAccount runs before clearAccount. It only reads the in-memory fields and
     * sp_register_location_code, and clearAccount does not touch that key.
     */
    private val resetPasswordResultObserver = Observer<MyResult<Int>> { result ->
        if (result != null) {
            result.error?.apply {
                Kit.showErrorToast(this)
            }
            result.success?.apply {
                saveAccount()
                clearAccount()
                if (pageType == 3) {
                    val description =
                        getString(R.string.personal_center_my_profile_successfully_modified);
                    val btnTv = getString(R.string.public_module_login_now);
                    showHintDialog(description, btnTv, 1);
                }
            }
        }
    }

    /**
     * When btnTv is empty, the dialog keeps its own button text.
     */
    private fun showHintDialog(content: String, btnTv: String, type: Int) {
        val dialog = HintDialog(this@InputCodeActivity);
        dialog.setContent(content);
        if (!TextUtils.isEmpty(btnTv)) {
            dialog.setBtnTv(btnTv);
        }
        dialog.setOnConfirmListener(object : HintDialog.OnConfirmListener {
            override fun onConfirm() {
                AccountManagement.logOut(this@InputCodeActivity)
            }
        })
        dialog.show()
    }

    /**
     * phone_code and locale_code are written only when phoneCode is not blank, so after an email
     * change their earlier values stay.
     */
    private fun saveAccount() {
        SpUtils.putNotSp("account", account)
        if (phoneCode.isNotBlank()) {
            SpUtils.putNotSp("phone_code", phoneCode)
            SpUtils.putNotSp("locale_code", SpUtils.getStringNotSp("sp_register_location_code"))
        }
    }

    /**
     * Writes null to every old and new registration key that initView and the check observer use.
     */
    private fun clearAccount() {
        SpUtils.putNotSp("sp_old_register_phone_code", null)
        SpUtils.putNotSp("sp_old_register_phone", null)
        SpUtils.putNotSp("sp_register_code", null)
        SpUtils.putNotSp("sp_register_phone_code", null)
        SpUtils.putNotSp("sp_register_phone", null)
        SpUtils.putNotSp("sp_register_email", null)
    }

    /**
     * EventBus handler: an event of type 1 closes this screen, and other types are ignored.
     */
    @Subscribe
    fun finish(event: CommonEvent) {
        when (event.type) {
            1 -> {
                this.finish()
            }
        }
    }

    override fun initData() {

    }

    companion object {
        private const val TAG = "InputCodeActivity"
        /**
         * Packs the two extras that init reads back, using the same keys.
         */
        fun start(context: Context, numberType: Int, pageType: Int) {
            val intent = Intent(context, InputCodeActivity::class.java)
            intent.putExtra("numberType", numberType)
            intent.putExtra("pageType", pageType)
            context.startActivity(intent)
        }
    }
}
