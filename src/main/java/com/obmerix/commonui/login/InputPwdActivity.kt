/*
 * Collects a new password twice, then either hands it with the stored account data to
 * FillInDataActivity or submits it as a password reset through LoginViewModel. initView reads the
 * account, dialing code, region and verification code from SpUtils keys, so those keys have to be
 * filled before this screen opens. The next button checks the account, the code and both password
 * fields in that order and stops with a toast at the first failure. One observer handles the phone
 * and email reset results; on success it saves and clears account data and shows a hint dialog. On
 * error 1019 its prompt posts a CommonEvent of type 1, which finish(event) handles by closing the
 * screen.
 */
package com.obmerix.commonui.login

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityPwdInputBinding
import com.obmerix.commonui.login.viewmodel.LoginViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.dialog.HintDialog
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.MyResult
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import org.greenrobot.eventbus.Subscribe

class InputPwdActivity : BaseActivity<ActivityPwdInputBinding>() {

    companion object {
        private const val TAG = "InputPhoneActivity"
        /**
         * Packs both ints as extras; init reads them back with a default of 1, so leaving one out
         * gives phone login and registration.
         */
        fun start(context: Context, numberType: Int, pageType: Int) {
            Intent(context, InputPwdActivity::class.java).apply {
                putExtra("numberType", numberType)
                putExtra("pageType", pageType)
                context.startActivity(this)
            }
        }
    }

    /**
     * Lazy, so the ViewModel is built on first use, after the activity exists; the reset calls and
     * initSubscribe share this one instance, so the observers receive the results of the calls
     * made here.
     */
    private val loginViewModel by lazy {
        val factory = ViewModelFactory(this)
        ViewModelProvider(this, factory).get(LoginViewModel::class.java)
    }
    /**
     * 登录类型ID  1手机，2邮箱
     */
    var numberType = 1

    /**
     * 页面类型 1注册，2忘记密码
     */
    var pageType = 1

    /**
     * These six start as "" and are filled in initView; pwd and againPwd are read again from the
     * fields on every next click.
     */
    private var account = ""    //账号 邮箱 手机
    private var phoneCode = ""  //手机区号
    private var localeCode = "" //地区
    private var code = ""       //验证码
    private var pwd = ""        //密码
    private var againPwd = ""   //再次输入密码

    override fun getViewBinding(): ActivityPwdInputBinding = ActivityPwdInputBinding.inflate(layoutInflater)

    /**
     * initView branches on numberType, so these extras have to be read before it.
     */
    override fun init() {
        numberType = intent.getIntExtra("numberType", 1)
        pageType = intent.getIntExtra("pageType", 1)
    }

    override fun initView() {
        PublicUtils.setAndroidNativeLightStatusBar(this, true)
        PublicUtils.setStatusBarView(this, binding?.pwdStatusBar)
        binding?.tvTitle?.text = getString(R.string.log_in_register_password_title)

        // numberType picks the key; any value other than 1 or 2 leaves account empty, which the
        // next button rejects with the email toast, since only numberType 1 gets the phone toast.
        account = when (numberType) {
            1 -> SpUtils.getStringNotSp("sp_register_phone") ?: ""
            2 -> SpUtils.getStringNotSp("sp_register_email") ?: ""
            else -> ""
        }

        // Both branches read the same key, so email flows also carry whatever dialing code is
        // stored.
        phoneCode = when (numberType) {
            1 -> SpUtils.getStringNotSp("sp_register_phone_code") ?: ""
            2 -> SpUtils.getStringNotSp("sp_register_phone_code") ?: ""
            else -> ""
        }
        localeCode = when (numberType) {
            // toString() on a missing entry gives the text "null", and that text is passed on as
            // is to FillInDataActivity.
            1 -> SpUtils.getStringNotSp("sp_register_location_code").toString()
            2 -> SpUtils.getStringNotSp("sp_register_location_code").toString()
            else -> ""
        }
        code = SpUtils.getStringNotSp("sp_register_code").toString()
        // code is read the same way, so the text "null" is mapped back to "" here, and the
        // empty-code check on the next button catches a missing code.
        if (code == "null") code = ""
    }

    override fun initData() {
    }

    override fun initListener() {
        binding?.backLayout?.setOnClickListener {
            finish()
        }
        binding?.btnNext?.setOnClickListener {
            pwd = "${binding?.edittext?.text}"
            againPwd = "${binding?.againEdittext?.text}"
            // Checks run in order: account, then code, then checkPwd; each failure shows its toast
            // and returns before anything else runs.
            if ((TextUtils.isEmpty(account))) {
                if (numberType == 1) {
                    Kit.showErrorToast(R.string.log_in_login_phone)
                    return@setOnClickListener
                }
                Kit.showErrorToast(R.string.log_in_login_email)
                return@setOnClickListener
            }
            if ((TextUtils.isEmpty(code))) {
                Kit.showErrorToast(R.string.log_in_code_please_input_title)
                return@setOnClickListener
            }
            // For pageType 1 nothing is sent to the server here and the data goes on to
            // FillInDataActivity; for 2 the reset outcome arrives in resetPasswordResultObserver.
            // Any other pageType or numberType does nothing after the checks pass.
            if (checkPwd()) {
                when (pageType) {
                    1 -> {
                        FillInDataActivity.start(this, code, account, pwd, phoneCode, numberType, localeCode)//注册
                    }
                    //忘记密码，重置密码
                    2 -> {
                        when (numberType) {
                            1 -> {//手机号重置密码
                                loginViewModel.phoneResetPassword(code, account, pwd)
                            }
                            2 -> {//邮箱重置密码
                                loginViewModel.emailResetPassword(code, account, pwd)
                            }
                        }
                    }
                }
            }
        }

        binding?.showBtn?.setOnClickListener {
            // The flag tracks the current state; HideReturnsTransformationMethod shows the text
            // plainly and PasswordTransformationMethod masks it.
            if (!showAndHidePassword) {
                binding?.showBtn?.setImageResource(R.drawable.img_eye)
                showAndHidePassword = true//false隐藏密码  //true显示密码
                binding?.edittext?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                binding?.showBtn?.setImageResource(R.drawable.img_eye_close)
                showAndHidePassword = false//false隐藏密码  //true显示密码
                //不显示密码
                binding?.edittext?.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Places the cursor after the last character, so typing goes on at the end after a
            // toggle.
            val pwdLength = binding?.edittext?.text?.length ?: 0
            binding?.edittext?.setSelection(pwdLength)
        }

        // Same toggle for the confirmation field with its own flag, so the two fields show and
        // hide independently.
        binding?.againShowBtn?.setOnClickListener {
            if (!showAndHideAgainPassword) {
                binding?.againShowBtn?.setImageResource(R.drawable.img_eye)
                showAndHideAgainPassword = true//false隐藏密码  //true显示密码
                binding?.againEdittext?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                binding?.againShowBtn?.setImageResource(R.drawable.img_eye_close)
                showAndHideAgainPassword = false//false隐藏密码  //true显示密码
                //不显示密码
                binding?.againEdittext?.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            val pwdLength = binding?.againEdittext?.text?.length ?: 0
            binding?.againEdittext?.setSelection(pwdLength)

        }
    }

    /**
     * Both results share one observer; it branches on pageType, not numberType, so phone and email
     * resets are handled alike. Passing this as owner ties the observation to the activity's
     * lifecycle.
     */
    override fun initSubscribe() {
        val resetPwdResult = loginViewModel.phoneResetPasswordResult
        resetPwdResult.observe(this, resetPasswordResultObserver)
        loginViewModel.emailResetPasswordResult.observe(this, resetPasswordResultObserver)

    }

    // 密码规则校验当前未启用，始终通过
    private fun isPassword(str: String): Boolean {
        return true
    }

    /**
     * A null result is dropped. error and success are checked separately, so a result carrying
     * both runs both branches.
     */
    private val resetPasswordResultObserver = Observer<MyResult<Int>> { result ->
        result ?: return@Observer
        result.error?.let {
            val errorCode = it.toInt()
            when (result.error) {
                // For 1019 a prompt with only a confirm button is shown; both callbacks post
                // CommonEvent(1, null), so either path ends in finish(event) below.
                1019 -> {
                    val promptDialog = PromptDialog(this)
                    promptDialog.setTitle(getString(R.string.public_module_hint))
                    promptDialog.setContent(getString(R.string.public_module_the_new_password_is_the_same_as))
                    promptDialog.isShowCancel(false)
                    promptDialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                        override fun onConfirm() {
                            BusUtils.post(CommonEvent(1, null))
                        }

                        override fun onCancel() {
                            BusUtils.post(CommonEvent(1, null))
                        }
                    })
                    promptDialog.show()
                }
                else -> {
                    // Any other error code goes straight to Kit.showErrorToast as a number.
                    Kit.showErrorToast(errorCode)
                }
            }

        }
        result.success?.let {
            // saveAccount copies the in-memory account and dialing code into lasting keys before
            // clearAccount wipes the temporary register keys.
            saveAccount()
            clearAccount()
            when (pageType) {
                1 -> {   //注册
                    val hintTitle = getString(R.string.log_in_register_sign_up_success)
                    val btnHintTv = getString(R.string.public_module_login_now)
                    showHintDialog(hintTitle, btnHintTv, 1)
                }
                2 -> {  //忘记密码
                    val hintTitle = getString(R.string.log_in_forget_the_password_rest_pwd_success)
                    val btnHintTv = getString(R.string.public_module_login_now)
                    showHintDialog(hintTitle, btnHintTv, 1)
                }
            }

        }
    }

    /**
     * Both start false (hidden); each click on its eye button flips one.
     */
    private var showAndHidePassword = false//false隐藏密码  //true显示密码
    private var showAndHideAgainPassword = false//false隐藏密码  //true显示密码

    /**
     * 保存用户账号信息
     */
    private fun saveAccount() {
        // account is always saved; a blank dialing code returns early, so stored phone_code and
        // locale_code keep their earlier values.
        SpUtils.putNotSp("account", account)
        if (phoneCode.isNullOrBlank()) {
            return
        }
        SpUtils.putNotSp("phone_code", phoneCode)
        // The region is copied from the temporary key, not from localeCode; clearAccount does not
        // remove this key.
        SpUtils.putNotSp("locale_code", SpUtils.getStringNotSp("sp_register_location_code"))
    }

    /**
     * 清除所有临时账号数据
     */
    private fun clearAccount() {
        // Each temporary key is set to null whatever numberType was, so phone and email entries
        // are both cleared; the region key is kept.
        SpUtils.putNotSp("sp_old_register_phone_code", null)
        SpUtils.putNotSp("sp_old_register_phone", null)
        SpUtils.putNotSp("sp_register_code", null)
        SpUtils.putNotSp("sp_register_phone_code", null)
        SpUtils.putNotSp("sp_register_phone", null)
        SpUtils.putNotSp("sp_register_email", null)
    }

    /**
     * 检验密码
     */
    private fun checkPwd(): Boolean {
        // The first failing case shows its toast and returns false. Example: pwd "abc" with
        // againPwd "" passes the first case and stops at the second with the "password again"
        // toast.
        return when {
            TextUtils.isEmpty(pwd) -> {
                Kit.showErrorToast(R.string.log_in_forget_the_password_login_password)
                false
            }
            TextUtils.isEmpty(againPwd) -> {
                Kit.showErrorToast(R.string.log_in_forget_the_password_password_again)
                false
            }
            !isPassword(pwd) -> {
                Kit.showErrorToast(R.string.log_in_register_not_number_all)
                false
            }
            pwd != againPwd -> {
                Kit.showErrorToast(R.string.personal_center_my_profile_pwd_not_consistent)
                false
            }
            else -> {
                true
            }
        }
    }

    /**
     * 展示提示对话框
     */
    private fun showHintDialog(content: String, btnTv: String, type: Int) {
        // An empty btnTv leaves the dialog's own button text in place.
        val hintDialog = HintDialog(this)
        hintDialog.setContent(content)
        if (!TextUtils.isEmpty(btnTv)) {
            hintDialog.setBtnTv(btnTv)
        }
        // The callback is empty, so the dialog's buttons trigger no navigation from this
        // screen.
        hintDialog.setOnConfirmListener(ShowHintDialogListener())
        hintDialog.show()
    }


    /**
     * 提示对话框的按钮回调
     */
    private class ShowHintDialogListener : HintDialog.OnConfirmListener {

        override fun onConfirm() {

        }
    }


    /**
     * Events of any type other than 1 are ignored; type 1, as posted by the 1019 prompt, closes
     * this screen.
     */
    @Subscribe
    fun finish(event: CommonEvent) {
        if (event.type == 1) {
            finish()
        }
    }

}
