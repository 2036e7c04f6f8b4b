/*
 * Runs the first step of sign-up: the user picks phone or email, requests a verification code,
 * enters and confirms a password and accepts the agreements, and the server then checks the code.
 * Clicks save the typed values into fields such as account, code, pwd, phoneCode and locale. The
 * LiveData observers set up in initSubscribe read those fields later, so they must not change
 * between a request and its result. For email, a tap on send first looks up the "register_stop"
 * dictionary, and that result's observer calls sendCode. Phone goes straight to sendCode. A
 * successful code result starts a 60-second Handler countdown, and a successful code check opens
 * FillInDataNewActivity with the collected values.
 */
package com.obmerix.commonui.login

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.InputType
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityRegisterNewBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonui.login.viewmodel.LoginViewModel
import com.obmerix.commonui.network.AccountManagement
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.dialog.AreaCodeDialog
import com.obmerix.commonutils.dialog.HintDialog
import com.obmerix.commonutils.dialog.LanguageDropdownItem
import com.obmerix.commonutils.dialog.LoginLanguageDropdownWindow
import com.obmerix.commonutils.dialog.RegisterAgreementDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.MyTagHandler
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import org.greenrobot.eventbus.Subscribe

/**
 * 新版注册页面
 * 包含：注册方式选择、手机/邮箱注册、验证码、密码设置、语言切换等
 */
class RegisterNewActivity : BaseActivity<ActivityRegisterNewBinding>() {

    /**
     * Both ViewModels are created lazily on first access and scoped to this activity through
     * ViewModelProvider, so repeated reads return the same instance.
     */
    private val loginViewModel: LoginViewModel by lazy { ViewModelProvider(this, ViewModelFactory(this)).get(LoginViewModel::class.java) }
    private val deviceViewModel: DeviceViewModel by lazy { ViewModelProvider(this, ViewModelFactory(this)).get(DeviceViewModel::class.java) }

    /** 记录号码类型：1手机，2邮箱；默认邮箱 */
    var numberType = 2
    /**
     * Saved on each send-code or register tap. sendCode and the checkCode observer read this
     * field, not the edit text, so later edits have no effect until the next tap.
     */
    private var account = ""
    /**
     * The defaults apply until a country is picked in AreaCodeDialog. phoneCode is also passed
     * when requesting an email code.
     */
    private var phoneCode = "86"
    private var locale = "CN"
    /**
     * Set on the register tap and read later by the checkCodeResult observer when it forwards to
     * the next step.
     */
    private var code = ""
    private var pwd = ""
    private var againPwd = ""

    /**
     * isAgree can only be toggled from the checkbox once isReadAgreement is true. Both flags are
     * set by the agreement dialog's "all agreed" and by event 37.
     */
    private var isAgree = false
    private var isReadAgreement = false
    private var showPassword = false
    private var showAgainPassword = false

    /**
     * Seconds left on the resend timer. It is set to 60 by startCountdown and lowered by one on
     * each tick of countdownRunnable.
     */
    private var countdown = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The Runnable lowers the count before checking it. startCountdown shows "60s" at once and
     * posts the first tick one second later, which shows "59s". When a tick brings the count to 0,
     * the button is re-enabled, so it stays disabled for about 60 seconds.
     */
    private val countdownRunnable: Runnable = object : Runnable {
        override fun run() {
            countdown--
            if (countdown <= 0) {
                isCountdownRunning = false
                binding?.btnSendCode?.isEnabled = true
                binding?.btnSendCode?.text = getString(R.string.register_send_code)
                // Returning without posting again stops the chain, and removeCallbacks also drops
                // any other pending copy of this runnable.
                handler.removeCallbacks(this)
                return
            }
            updateCountdownText()
            handler.postDelayed(this, 1000)
        }
    }
    /**
     * Makes startCountdown ignore calls while a countdown is already running, so a second success
     * result cannot reset or double the ticks.
     */
    private var isCountdownRunning = false

    /**
     * A new window replaces this reference each time the language selector is opened.
     */
    private var languageDropdownWindow: LoginLanguageDropdownWindow? = null

    companion object {
        private const val TAG = "RegisterNewActivity"

        /**
         * 启动注册页面
         * @param context 上下文
         */
        fun start(context: Context) {
            // Starts the screen with no extras, since all state begins from the defaults above.
            val intent = Intent(context, RegisterNewActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getViewBinding(): ActivityRegisterNewBinding {
        return ActivityRegisterNewBinding.inflate(layoutInflater)
    }

    override fun initView() {
        // Sets up the status bar spacer view and the status bar appearance for this screen.
        PublicUtils.setStatusBarView(this, binding?.registerNewStatusBar)
        PublicUtils.setAndroidNativeLightStatusBar(this, false)

        // 根据当前注册方式(手机/邮箱)切换 UI 元素：区号、提示文案、输入类型等
        updateNumberTypeUI()

        // 设置协议同意文本的 HTML 格式
        val sTag0 = "<tag0>" + getString(R.string.log_in_login_user_agreement) + "</tag0>"
        val sTag1 = "<tag1>" + getString(R.string.log_in_login_privacy_policy) + "</tag1>"
        val agree = String.format(getString(R.string.log_in_agreement_des), sTag0, sTag1)
        // MyTagHandler turns the tag0 and tag1 spans into clickable text. The lambda ignores its
        // arguments, so both the user agreement link and the privacy link open the same agreement
        // dialog.
        binding?.agreementText?.text = Html.fromHtml(agree, null, MyTagHandler(this, { _, _, _ ->
            showAgreementDialog()
        }, 2, R.color.cyan, false))
        binding?.agreementText?.isClickable = true
        binding?.agreementText?.movementMethod = LinkMovementMethod.getInstance()
        // A highlight color of 0 is fully transparent, so tapping a link shows no colored
        // background.
        binding?.agreementText?.highlightColor = 0
        // 设置"去登录"文本，添加箭头符号
        binding?.tvGoToLogin?.text = getString(R.string.register_go_to_login) + "→"

        // Shows the default country and the "+86" prefix before any selection is made.
        setCountry()
    }

    override fun initData() {
        // Shows the current language's name in the selector and stores that language code through
        // initLanguage.
        val language = PublicUtils.getCurrentLanguage()
        initLanguage(language)

    }

    override fun initListener() {
        // 语言选择器
        binding?.layoutLanguage?.setOnClickListener {
            showLanguageDropdown()
        }

        // 地区码
        binding?.layoutCountry?.setOnClickListener {
            val dialog = AreaCodeDialog(this)
            dialog.setSelectedPhoneCode(phoneCode)
            dialog.setOnCountrySelectedListener { country ->
                phoneCode = country.code.toString()
                locale = country.locale ?: ""
                setCountry()
            }
            dialog.show()
        }

        // 发送验证码
        binding?.btnSendCode?.setOnClickListener {
            // The account is re-read on every tap. The email format and the selected area code are
            // checked only for the matching registration type, and a phone number is only checked
            // for being non-empty.
            account = binding?.etAccount?.text.toString()
            if (TextUtils.isEmpty(account)) {
                if (numberType == 1) {
                    Kit.showErrorToast(R.string.log_in_login_phone)
                } else {
                    Kit.showErrorToast(R.string.log_in_login_email)
                }
                return@setOnClickListener
            }
            
            // 邮箱校验
            if (numberType == 2 && !Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
                Kit.showErrorToast(R.string.public_verify_entered_email)
                return@setOnClickListener
            }
            if (numberType == 1 && PublicUtils.isEmpty(phoneCode)) {
                Kit.showToast(R.string.log_in_register_please_select_country)
                return@setOnClickListener
            }
            // The hint dialog's confirm does nothing. The user still has to tick the agreement box
            // before the code request goes out.
            if (!isAgree) {
                val dialog = HintDialog(this)
                dialog.setContent(getString(R.string.log_in_agree_hint, getString(R.string.log_in_login_user_agreement), getString(R.string.log_in_login_privacy_policy)))
                dialog.setBtnTv(getString(R.string.area_code_confirm))
                dialog.setOnConfirmListener(object : HintDialog.OnConfirmListener {
                    override fun onConfirm() {
                    }
                })
                dialog.show()
                return@setOnClickListener
            }
            
            // The email path does not send a code here. The dictFindByTypeResult observer decides
            // whether sendCode runs.
            if (numberType == 2) {
                // 邮箱注册，先查询 register_stop 字典判断是否允许注册
                deviceViewModel.dictFindByType("register_stop")
            } else {
                // 手机号注册，直接获取验证码
                sendCode()
            }
        }

        // 立即注册
        binding?.btnRegister?.setOnClickListener {
            // All four inputs are read fresh here, because checkPwd and the checkCode observer
            // depend on these fields.
            account = binding?.etAccount?.text.toString()
            code = binding?.etCode?.text.toString()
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
            if (!checkPwd()) {
                return@setOnClickListener
            }
            if (!isAgree) {
                val dialog = HintDialog(this)
                dialog.setContent(getString(R.string.log_in_agree_hint, getString(R.string.log_in_login_user_agreement), getString(R.string.log_in_login_privacy_policy)))
                dialog.setBtnTv(getString(R.string.area_code_confirm))
                dialog.setOnConfirmListener(object : HintDialog.OnConfirmListener {
                    override fun onConfirm() {
                    }
                })
                dialog.show()
                return@setOnClickListener
            }
            // Only the account and code go to the server here. The password travels to the next
            // screen when the observer sees success.
            loginViewModel.checkCode(account, code)
        }

        // 协议勾选
        binding?.agreementCheckImg?.setOnClickListener {
            // Until an agreement dialog has been accepted, tapping the checkbox opens the dialog
            // instead of toggling it.
            if (isReadAgreement) {
                isAgree = !isAgree
                binding?.agreementCheckImg?.setImageResource(
                    if (isAgree) R.drawable.check else R.drawable.uncheck
                )
            } else {
                showAgreementDialog()
            }
        }

        // 去登录
        binding?.tvGoToLogin?.setOnClickListener {
            LoginActivity.start(this)
            finish()
        }

        // 邮箱/手机切换
        binding?.layoutSwitchMethod?.setOnClickListener {
            // Switching type changes the hint, input type and area-code views, but keeps any text
            // already typed in the account field.
            numberType = if (numberType == 1) 2 else 1
            updateNumberTypeUI()
        }

        // 密码显示/隐藏
        binding?.ivPasswordEye?.setOnClickListener {
            showPassword = !showPassword
            if (showPassword) {
                binding?.ivPasswordEye?.setImageResource(R.drawable.img_eye)
                binding?.etPassword?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                binding?.ivPasswordEye?.setImageResource(R.drawable.img_eye_close)
                binding?.etPassword?.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Puts the cursor back at the end of the text after the transformation method is
            // swapped.
            binding?.etPassword?.setSelection(binding?.etPassword?.text?.length ?: 0)
        }

        // 再次输入密码显示/隐藏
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

    override fun initSubscribe() {
        // 订阅 VM 的结果并在回调中处理成功/失败逻辑
        loginViewModel.getPhoneCodeResult.observe(this) { result ->
            result?.error?.let { Kit.showErrorToast(it) }
            result?.success?.let {
                Kit.showToast(R.string.log_in_register_code_get_success)
                startCountdown()
            }
        }

        loginViewModel.getEmailCodeResult.observe(this) { result ->
            result?.error?.let { Kit.showErrorToast(it) }
            result?.success?.let {
                Kit.showToast(R.string.log_in_register_code_get_success)
                startCountdown()
            }
        }

        loginViewModel.checkCodeResult.observe(this) { result ->
            result?.error?.let { Kit.showErrorToast(it) }
            result?.success?.let {
                // Saves the code that was checked, then passes code, account, pwd, phoneCode,
                // numberType and locale to the second step. This activity stays open and can be
                // closed later through CommonEvent type 1.
                SpUtils.putNotSp("sp_register_code", code)
                // 跳转到注册第二步
                FillInDataNewActivity.start(this, code, account, pwd, phoneCode, numberType, locale)
            }
        }

        deviceViewModel.dictFindByTypeResult.observe(this) { result ->
            result?.error?.let { Kit.showErrorToast(it) }
            result?.success?.let {
                // Registration goes ahead only when the first dictionary entry's value is "0". Any
                // other value shows that entry's remarks as an error, and an empty list does
                // nothing.
                if (it.isNotEmpty() && it[0].value == "0") {
                    sendCode()
                } else if (it.isNotEmpty()) {
                    Kit.showErrorToast(it[0].remarks)
                }
            }
        }
    }

    /**
     * 根据注册方式发送对应的验证码
     */
    private fun sendCode() {
        // Both requests pass phoneCode and "1". A numberType other than 1 or 2 sends nothing.
        when (numberType) {
            1 -> {
                loginViewModel.getPhoneCode(account, phoneCode, "1")
            }
            2 -> {
                loginViewModel.getEmailCode(account, phoneCode, "1")
            }
        }
    }

    /**
     * 更新手机/邮箱注册方式切换UI
     */
    private fun updateNumberTypeUI() {
        // Phone mode shows the "+code" prefix and its divider and uses a phone keyboard. The
        // switch button always shows the mode you can change to.
        if (numberType == 1) {
            // 手机注册
            binding?.tvPhoneCode?.visibility = View.VISIBLE
            binding?.tvPhoneLine?.visibility = View.VISIBLE
            binding?.etAccount?.hint = getString(R.string.register_phone_number)
            binding?.etAccount?.inputType = InputType.TYPE_CLASS_PHONE
            binding?.ivSwitchMethod?.setImageResource(R.drawable.img_register_email)
            binding?.tvSwitchMethod?.text = getString(R.string.personal_center_my_profile_mine_profile_email)
        } else {
            // 邮箱注册
            binding?.tvPhoneCode?.visibility = View.GONE
            binding?.tvPhoneLine?.visibility = View.GONE
            binding?.etAccount?.hint = getString(R.string.register_email_account)
            binding?.etAccount?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            binding?.ivSwitchMethod?.setImageResource(R.drawable.img_register_phone)
            binding?.tvSwitchMethod?.text = getString(R.string.personal_center_my_profile_rigster_phone)
        }
    }

    /**
     * 显示语言选择下拉框
     */
    private fun showLanguageDropdown() {
        // Three parallel arrays are combined by index. Entries are built only for indexes present
        // in all three, so shorter arrays cut the list short without error.
        var languageNames = PublicUtils.getLanguageTitleArray()
        var languageNameArr = resources.getStringArray(R.array.personal_center_language_switch_language_title_array2)
        val languages = PublicUtils.getLanguageArray()
        
        if (languageNameArr == null) {
            return
        }
        
        // 构建语言列表数据
        val languageList = mutableListOf<LanguageDropdownItem>()
        val count = languageNames.size
        for (i in 0 until count) {
            if (i < languageNameArr.size && i < languages.size) {
                languageList.add(LanguageDropdownItem(languageNames[i], languageNameArr[i], languages[i]))
            }
        }
        // 创建并显示下拉框
        languageDropdownWindow = LoginLanguageDropdownWindow(this, binding?.layoutLanguage!!)
        languageDropdownWindow?.setData(languageList, getIndexLanguage())
        // On selection, initLanguage stores the chosen code, and then
        // AccountManagement.switchLanguage is called with this activity and 1.
        languageDropdownWindow?.setOnLanguageSelectedListener { _, item ->
            initLanguage(item.languageCode)
            // 切换语言
            AccountManagement.switchLanguage(this, 1)
        }
        // 设置箭头方向变化
        binding?.ivLanguageArrow?.setImageResource(R.drawable.arrow_bottom_white)
        languageDropdownWindow?.setOnDismissCallback {
            binding?.ivLanguageArrow?.setImageResource(R.drawable.arrow_left_white)
        }
        languageDropdownWindow?.show()
    }

    private fun getIndexLanguage(): Int {
        val language = PublicUtils.getCurrentLanguage()
        val index = PublicUtils.getLanguageArray().indexOf(language)
        // An unknown current language selects index 1 instead of failing.
        return if (index >= 0) index else 1
    }

    /**
     * Finds the code's index in the language array, using 1 if it is missing, and shows the name
     * from title_array1 only when that index is in range. The raw language argument is stored even
     * when it was not found. Any exception is printed and the label is left unchanged.
     */
    private fun initLanguage(language: String?) {
        try {
            // 用语言代码在语言代码数组中找到位置，再用该位置取语言名称
            val languageNameArray = resources.getStringArray(R.array.personal_center_language_switch_language_title_array1)
            
            // 根据language代码找到对应的索引
            val languages = PublicUtils.getLanguageArray()
            val indexOfCode = languages.indexOf(language)
            
            // 根据索引获取语言名称
            val index = if (indexOfCode >= 0) indexOfCode else 1
            if (index < (languageNameArray?.size ?: 0)) {
                binding?.tvLanguage?.text = languageNameArray!![index]
            }

            SpUtils.putNotSp("language", language)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示协议弹窗
     */
    private fun showAgreementDialog() {
        // "All agreed" ticks the box and sets both flags, so later checkbox taps toggle directly.
        val dialog = RegisterAgreementDialog(this)
        dialog.setOnAllAgreedListener {
            // 用户点击"全部同意"，自动勾选
            binding?.agreementCheckImg?.setImageResource(R.drawable.check)
            isAgree = true
            isReadAgreement = true
        }
        dialog.show()
    }

    /**
     * 校验密码
     */
    private fun checkPwd(): Boolean {
        // Checks run in this order: empty password, empty confirmation, format, match. The first
        // failure shows its toast and returns false, so only one message appears per tap.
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

    /**
     * 判断是否是密码（包含数字且包含字母）
     */
    private fun isPassword(password: String): Boolean {
        // Accepts 6 to 20 ASCII letters and digits that are neither all digits nor all letters.
        // For example, "abc123" passes, "123456" and "abcdef" fail, "ab12" is too short, and
        // "abc_12" fails because of the underscore.
        val pattern = "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{6,20}\$".toRegex()
        return pattern.matches(password)
    }

    /**
     * 启动倒计时
     */
    private fun startCountdown() {
        // While a countdown is running, a repeat call returns before anything is reset.
        if (isCountdownRunning) return

        isCountdownRunning = true

        // The first label is drawn right away, because the runnable only updates the label after
        // its first delay.
        countdown = 60
        binding?.btnSendCode?.isEnabled = false
        updateCountdownText()
        // 使用 Handler 每秒更新一次显示
        handler.postDelayed(countdownRunnable, 1000)
    }

    /**
     * 更新倒计时文本
     */
    private fun updateCountdownText() {
        binding?.btnSendCode?.text = "${countdown}s"
    }

    /**
     * 保存账号信息
     */
    private fun saveAccount() {
        // The account is always stored, while the area code and locale are stored only when
        // phoneCode has non-blank text.
        SpUtils.putNotSp("account", account)
        if (phoneCode.isNotEmpty() && phoneCode.isNotBlank()) {
            SpUtils.putNotSp("phone_code", phoneCode)
            SpUtils.putNotSp("locale_code", locale)
        }
    }

    private fun clearAccount() {
        // Writes null to each of the four registration keys in SpUtils.
        SpUtils.putNotSp("sp_register_code", null)
        SpUtils.putNotSp("sp_register_phone_code", null)
        SpUtils.putNotSp("sp_register_phone", null)
        SpUtils.putNotSp("sp_register_email", null)
    }

    // 设置国家和区号显示
    private fun setCountry() {
        // With an empty phoneCode, the country name, flag and prefix keep their previous values.
        if (!TextUtils.isEmpty(phoneCode)) {
            binding?.countryTv?.setText(PublicUtils.areaCodeToName(this, phoneCode, locale).toString())
            binding?.areaImg?.setImageDrawable(PublicUtils.areaCodeToDrawable(this, phoneCode, locale))
            binding?.tvPhoneCode?.text = "+$phoneCode"
        }
    }

    override fun onDestroy() {
        // Pending ticks are removed so the runnable does not touch views after the activity is
        // destroyed.
        super.onDestroy()
        // 清理 Handler，防止内存泄漏
        handler.removeCallbacks(countdownRunnable)
    }

    // 事件：1 关闭页面，37 勾选同意协议
    @Subscribe
    fun finish(commonEvent: CommonEvent) {
        // This EventBus handler overloads Activity.finish. Type 1 calls the no-argument finish(),
        // type 37 marks the agreements as read and accepted just like the dialog, and other types
        // are ignored.
        when (commonEvent.type) {
            1 -> {
                finish()
            }
            37 -> {
                binding?.agreementCheckImg?.setImageResource(R.drawable.check)
                isAgree = true
                isReadAgreement = true
            }
            else -> Unit
        }
    }
}
