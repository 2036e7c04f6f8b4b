/*
 * Runs the sign-in screen. The user picks phone or email as the account kind and a password or a
 * one-time code as the credential, and the screen checks the input before handing it to
 * LoginViewModel. A few flags (isPhoneLogin, loginType, isAgree, isReadAgreement) hold the state;
 * the click listeners read them, and loginSelect and setLoginType rewrite them together with the
 * views. Results come back through LiveData observers registered in initSubscribe. A successful
 * login saves the account, area code and locale, which initAccount reads to prefill the next
 * visit, then opens MainActivity.
 */
package com.obmerix.commonui.login

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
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
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.permissionx.guolindev.PermissionX
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityLoginBinding
import com.obmerix.commonui.home.MainActivity
import com.obmerix.commonui.login.viewmodel.LoginViewModel
import com.obmerix.commonui.network.AccountManagement
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.dialog.AreaCodeDialog
import com.obmerix.commonutils.dialog.HintDialog
import com.obmerix.commonutils.dialog.LanguageDropdownItem
import com.obmerix.commonutils.dialog.LoginLanguageDropdownWindow
import com.obmerix.commonutils.dialog.RegisterAgreementDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.MyResult
import com.obmerix.commonutils.network.bean.LoginBean
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.MyTagHandler
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import org.greenrobot.eventbus.Subscribe

class LoginActivity : BaseActivity<ActivityLoginBinding>() {
    /**
     * Holds the eye toggle state, where true means the password shows as plain text; setLoginType
     * applies it again when switching back to password mode.
     */
    private var showAndHidePassword = false
    private var languageDropdownWindow: LoginLanguageDropdownWindow? = null
    /**
     * Created on first use with ViewModelFactory; the observers in initSubscribe and the click
     * listeners share this one instance.
     */
    private val loginViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this)).get(LoginViewModel::class.java)
    }
    /**
     * Must be true before the login button validates and submits; the checkbox, the agreement
     * dialog or the event with type 37 sets it.
     */
    private var isAgree = false
    /**
     * Gates the checkbox: until the agreement dialog has been completed, tapping the checkbox
     * opens the dialog instead of toggling isAgree.
     */
    private var isReadAgreement = false

    /**
     * loginSelect flips this flag while it changes the views, so after that call the flag holds
     * the opposite of what was set before it.
     */
    private var isPhoneLogin = true
    /**
     * Area code sent with password login and code requests. The default "86" makes initAccount
     * show the country row at startup and also turns on the extra isNumberPhone check at login.
     */
    private var phoneCode = "86"
    private var locale = "CN"
    /**
     * Read from the launch intent in init; when true, initListener opens the forgot-password
     * screen at once.
     */
    private var isEditPwd = false
    private var loginType = 1//1密码登录 2验证码登录
    /**
     * Main-thread handler for the delayed countdown start; onDestroy drops its pending posts.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun getViewBinding(): ActivityLoginBinding {
        return ActivityLoginBinding.inflate(layoutInflater)
    }

    /**
     * Must run before initListener, or the isEditPwd auto-click at the end of initListener sees
     * false.
     */
    override fun init() {
        isEditPwd  = intent.getBooleanExtra("isEditPwd", false)
    }

    override fun initView() {
        PublicUtils.setStatusBarView(this, binding?.loginStatusBar)
        PublicUtils.setAndroidNativeLightStatusBar(this, false)
        // Wraps the two link labels in tag0 and tag1 so MyTagHandler can turn them into clickable
        // spans; the format string inserts both into the agreement sentence.
        val agreementPrefix = "<tag0>" + getString(R.string.log_in_login_user_agreement) + "</tag0>"
        val privacyPrefix = "<tag1>" + getString(R.string.log_in_login_privacy_policy) + "</tag1>"
        val agreementText = String.format(getString(R.string.log_in_agreement_des), agreementPrefix, privacyPrefix)
        // Tapping either span opens the agreement dialog. LinkMovementMethod on the following
        // lines lets the spans receive taps, and the transparent highlight hides the press colour.
        binding?.agreementText?.setText(Html.fromHtml(agreementText, null, MyTagHandler(this, { prefix, suffix, indexInText ->
            showAgreementDialog()
        }, 2, R.color.cyan, false)))
        binding?.agreementText?.isClickable = true
        binding?.agreementText?.movementMethod = LinkMovementMethod.getInstance()
        binding?.agreementText?.highlightColor = Color.TRANSPARENT

        initAccount()

        // Starts in password mode, which also clears the password field and hides the code button.
        setLoginType(1)
        // 申请权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Asked for only on Android 13 and later, where posting notifications needs a runtime
            // grant; the result is ignored, so login goes on either way.
            PermissionX.init(this).permissions(Manifest.permission.POST_NOTIFICATIONS)
                .request { _, _, _ ->

                }
        }

        // 设置右箭头符号
        binding?.registerTv?.text = getString(R.string.go_to_register) + "→"
        binding?.btnForgotPassword?.text = getString(R.string.log_in_forget_the_password_login_lostpwd) + "→"
    }

    /**
     * Sets the account kind and prefill from saved values. Because loginSelect inverts
     * isPhoneLogin, each branch presets the flag: setting true and then calling it ends in email
     * mode, and setting false ends in phone mode.
     */
    private fun initAccount() {
        if (!TextUtils.isEmpty(phoneCode)) {
            setCountry()
        }

        // Any language other than "zh" starts in email mode. In "zh" with no saved account,
        // loginSelect is not called here and the flag keeps its default.
        if (PublicUtils.getCurrentLanguage() != "zh") {
            isPhoneLogin = true
            loginSelect()
        }

        // loginResultObserver writes these keys after a successful login, so they are empty on the
        // first run.
        val accountSp = SpUtils.getStringNotSp("account") ?: ""
        val phoneCodeSp = SpUtils.getStringNotSp("phone_code") ?: ""
        val localeSp = SpUtils.getStringNotSp("locale_code") ?: ""

        if (!TextUtils.isEmpty(accountSp)) {
            binding?.accountEt?.setText(accountSp)
            binding?.accountEt?.setSelection(accountSp.length)
            // An "@" marks a saved email, so the screen goes to email mode; any other saved
            // account is taken as a phone number.
            if (accountSp.contains("@")) {
                isPhoneLogin = true
                loginSelect()
            } else {
                isPhoneLogin = false
                loginSelect()
                // The saved area code and locale replace the defaults only when both are present,
                // so a half-saved pair leaves "86" and "CN" in place.
                if (!TextUtils.isEmpty(phoneCodeSp) && !TextUtils.isEmpty(localeSp)) {
                    this.phoneCode = phoneCodeSp
                    this.locale = localeSp
                    setCountry()
                }
            }
        }
    }

    override fun initData() {
        // 初始化语言显示
        val currentLanguage = PublicUtils.getCurrentLanguage()
        initLanguage(currentLanguage)
    }

    override fun initListener() {
        binding?.layoutLanguage?.setOnClickListener { showLanguageDropdown() }

        binding?.clearBtn?.setOnClickListener {
            binding?.accountEt?.setText("")
        }

        binding?.showPasswordBtn?.setOnClickListener {
            if (!showAndHidePassword) {
                binding?.showPasswordBtn?.setImageResource(R.drawable.img_eye)
                showAndHidePassword = true
                binding?.passwordEt?.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                binding?.showPasswordBtn?.setImageResource(R.drawable.img_eye_close)
                showAndHidePassword = false
                binding?.passwordEt?.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the text.
            binding?.passwordEt?.setSelection(binding?.passwordEt?.text?.length ?: 0)
        }

        // Checks run in this order: empty account, empty password or code, agreement, then format.
        // The toasts name the phone or email field and the password or code field to match the
        // current modes.
        binding?.oneClick?.setOnClickListener {
            val account = binding?.accountEt?.text.toString().trim()
            val password = binding?.passwordEt?.text.toString().trim()
            if (TextUtils.isEmpty(account)) {
                if (isPhoneLogin) {
                    Kit.showErrorToast(R.string.log_in_login_phone)
                } else {
                    Kit.showErrorToast(R.string.log_in_login_email)
                }
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(password)) {
                if (loginType == 1) {
                    Kit.showErrorToast(R.string.log_in_forget_the_password_login_password)
                } else {
                    Kit.showErrorToast(R.string.log_in_code_please_input_title)
                }

                return@setOnClickListener
            }
            // Without agreement nothing is validated further or sent; a hint dialog is shown
            // instead.
            if (isAgree) {
                if (isPhoneLogin) {
                    // With area code "86" the number must pass both isNumberPhone and isNumber;
                    // with any other code only isNumber applies.
                    if (phoneCode == "86" && !PublicUtils.isNumberPhone(account)) {
                        Kit.showErrorToast(R.string.public_module_verify_entered_phone)
                        return@setOnClickListener
                    }
                    if (!PublicUtils.isNumber(account)) {
                        Kit.showErrorToast(R.string.public_module_verify_entered_phone)
                        return@setOnClickListener
                    }
                } else {
                    if (!Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
                        Kit.showErrorToast(R.string.public_verify_entered_email)
                        return@setOnClickListener
                    }
                }

                // Password login sends the area code and locale. Code login sends the typed code
                // in the password's place, split by account kind.
                if(loginType == 1){
                    loginViewModel.login(account, password, phoneCode, locale)
                }else{
                    if (isPhoneLogin) {
                        loginViewModel.loginSmsPhone(account, password)
                    } else {
                        loginViewModel.loginSmsEmail(account, password)
                    }
                }

            } else {
                showAgreementHintDialog()
            }
        }

        // Passes 1 in phone mode and 2 in email mode to the forgot-password screen.
        binding?.btnForgotPassword?.setOnClickListener {
            ForgetPasswordActivity.start(this, if(isPhoneLogin) 1 else 2)
        }

        binding?.registerTv?.setOnClickListener {
            RegisterNewActivity.start(this)
        }

        binding?.btnChangeLogin?.setOnClickListener {
            loginSelect()
        }

        // Once the agreement has been read, the image toggles isAgree and shows check or uncheck
        // to match.
        binding?.agreementCheckImg?.setOnClickListener {
            if (isReadAgreement) {
                isAgree = !isAgree
                binding?.agreementCheckImg?.setImageResource(if (isAgree) R.drawable.check else R.drawable.uncheck)
            } else {
                showAgreementDialog()
            }
        }

        binding?.layoutCountry?.setOnClickListener {
            val areaDialog = AreaCodeDialog(this)
            areaDialog.setSelectedPhoneCode(phoneCode)

            // The chosen country replaces phoneCode and locale, a null locale becomes an empty
            // string, and setCountry then refreshes the row.
            areaDialog.setOnCountrySelectedListener {
                phoneCode = it.code.toString()
                locale = it.locale ?: ""
                setCountry()
            }
            areaDialog.show()
        }

        binding?.llPwdLogin?.setOnClickListener {
            setLoginType(1)
        }

        binding?.llCodeLogin?.setOnClickListener {
            setLoginType(2)
        }

        // Checks only that the account is non-empty, not its format, and in phone mode also
        // requires an area code. Both requests pass "2" as the last argument, and the email
        // request also receives phoneCode.
        binding?.btnCode?.setOnClickListener {
            val account = binding?.accountEt?.text.toString().trim()
            if (TextUtils.isEmpty(account)) {
                if(isPhoneLogin){
                    Kit.showToast(R.string.log_in_login_phone)
                }else{
                    Kit.showToast(R.string.log_in_login_email)
                }
                return@setOnClickListener
            }
            if(isPhoneLogin && TextUtils.isEmpty(phoneCode)){
                Kit.showToast(R.string.log_in_register_please_select_country)
                return@setOnClickListener
            }

            if(isPhoneLogin){
                loginViewModel.getPhoneCode(account, phoneCode, "2")
            }else{
                loginViewModel.getEmailCode(account, phoneCode, "2")
            }
        }
        // Runs after every listener is attached, so the click reaches the forgot-password listener
        // and opens that screen in the mode initAccount chose.
        if(isEditPwd){
            binding?.btnForgotPassword?.performClick()
        }

    }

    /**
     * Type 1 is password login and type 2 is code login. Every view that differs between the modes
     * is set here, so any new mode-specific view belongs in this method.
     */
    private fun setLoginType(type: Int){
        loginType = type
        binding?.tvPwdLogin?.setTextColor(ContextCompat.getColor(this, if(type == 1) R.color.white else R.color.gray_b))
        binding?.tvCodeLogin?.setTextColor(ContextCompat.getColor(this, if(type == 2) R.color.white else R.color.gray_b))
        binding?.vPwdLogin?.visibility = if(type == 1) View.VISIBLE else View.INVISIBLE
        binding?.vCodeLogin?.visibility = if(type == 2) View.VISIBLE else View.INVISIBLE
        binding?.btnCode?.visibility = if(type == 2) View.VISIBLE else View.GONE
        binding?.showPasswordBtn?.visibility = if(type == 1) View.VISIBLE else View.GONE
        // The eye's label (layout only, not in the binding) shows and hides with it.
        findViewById<View>(R.id.tv_show_password)?.visibility = if(type == 1) View.VISIBLE else View.GONE
        binding?.btnForgotPassword?.visibility = if(type == 1) View.VISIBLE else View.GONE
        binding?.passwordEt?.hint = getString(if(type == 1) R.string.log_in_register_password_title else R.string.log_in_register_code_input_title)
        // Code mode accepts digits only; password mode uses the text password input type.
        binding?.passwordEt?.inputType = if(type == 2) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        if(type == 1){
            // Setting inputType can replace the transformation method, so in password mode it is
            // set again to match the eye toggle.
            binding?.passwordEt?.transformationMethod = if(showAndHidePassword) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        }
        // Cleared on every switch so text typed for one mode is not carried into the other.
        binding?.passwordEt?.setText(null)
    }

    /**
     * Toggles the account kind. In phone mode it switches the views to email and sets isPhoneLogin
     * false; otherwise it switches them to phone and sets it true. The country row is visible only
     * in phone mode.
     */
    private fun loginSelect() {
        if (isPhoneLogin) {
            binding?.btnChangeLogin?.setImageResource(R.drawable.img_register_phone)
            binding?.tvLoginType?.text = getString(R.string.register_phone_number)
            binding?.accountEt?.hint = getString(R.string.register_email_account)
            binding?.accountEt?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            binding?.layoutCountry?.visibility = View.GONE
            isPhoneLogin = false
        } else {
            binding?.btnChangeLogin?.setImageResource(R.drawable.img_register_email)
            binding?.tvLoginType?.text = getString(R.string.fill_in_email)
            binding?.accountEt?.hint = getString(R.string.register_phone_number)
            binding?.accountEt?.inputType = InputType.TYPE_CLASS_PHONE
            binding?.layoutCountry?.visibility = View.VISIBLE
            isPhoneLogin = true
        }
    }

    /**
     * Does nothing when phoneCode is empty. Otherwise it shows the country row as the area name
     * followed by the code, for example "<name> +86" for code "86".
     */
    private fun setCountry() {
        if (!TextUtils.isEmpty(phoneCode)) {
            binding?.layoutCountry?.visibility = View.VISIBLE
            binding?.countryTv?.text = PublicUtils.areaCodeToName(this, phoneCode, locale) + " +" + phoneCode
        }
    }

    /**
     * 显示语言下拉选择
     */
    private fun showLanguageDropdown() {
        // The three arrays are read in parallel by index: titles, localized names and language
        // codes.
        val languageTitles = PublicUtils.getLanguageTitleArray()
        val icons = resources?.getStringArray(R.array.personal_center_language_switch_language_title_array2)
        val languageCodes = PublicUtils.getLanguageArray()

        if (icons != null) {
            // 创建语言下拉项列表
            val items = mutableListOf<LanguageDropdownItem>()
            for (i in languageTitles.indices) {
                // Only indices present in all three arrays become items; with 5 titles and 4
                // localized names, 4 items are built.
                if (i < icons.size && i < languageCodes.size) {
                    items.add(
                        LanguageDropdownItem(
                            systemLanguageName = languageTitles[i],
                            localizedLanguageName = icons[i],
                            languageCode = languageCodes[i]
                        )
                    )
                }
            }

            // 创建弹窗
            languageDropdownWindow = LoginLanguageDropdownWindow(this, binding?.layoutLanguage!!)
            // Preselects the current language, falling back to index 1 when it is not in the list.
            languageDropdownWindow?.setData(items, getIndexLanguage())

            // 设置语言选择回调
            languageDropdownWindow?.setOnLanguageSelectedListener { position, item ->
                // 语言切换逻辑
                initLanguage(item.languageCode)
                // The label and the stored language are updated before switchLanguage is called
                // with this screen.
                AccountManagement.switchLanguage(this, 1)
            }

            // 显示弹窗前更新箭头为向下
            binding?.ivLanguageArrow?.setImageResource(R.drawable.arrow_bottom_white)

            // 设置 dismiss 回调
            languageDropdownWindow?.setOnDismissCallback {
                binding?.ivLanguageArrow?.setImageResource(R.drawable.arrow_left_white)
            }

            // 显示弹窗
            languageDropdownWindow?.show()
        }
    }

    /**
     * 获取当前选中的语言索引
     */
    private fun getIndexLanguage(): Int {
        // Falls back to index 1 when the current language is not in the code array, the same
        // fallback initLanguage uses.
        val currentLanguage = PublicUtils.getCurrentLanguage()
        val index = PublicUtils.getLanguageArray().indexOf(currentLanguage)
        return if (index >= 0) index else 1
    }

    /**
     * 初始化语言显示
     */
    private fun initLanguage(language: String) {
        // Any exception from reading resources or storing is printed and ignored.
        try {
            val languages = resources?.getStringArray(R.array.personal_center_language_switch_language_title_array1)
            var index = PublicUtils.getLanguageArray().indexOf(language)
            index = if (index < 0) 1 else index

            if (languages != null && index < languages.size) {
                binding?.tvLanguage?.text = languages[index]
            }
            SpUtils.putNotSp("language", language)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the dialog's all-agreed callback ticks the box and sets both flags.
     */
    private fun showAgreementDialog() {
        val dialog = RegisterAgreementDialog(this)
        dialog.setOnAllAgreedListener {
            binding?.agreementCheckImg?.setImageResource(R.drawable.check)
            isAgree = true
            isReadAgreement = true
        }
        dialog.show()
    }

    /**
     * The confirm listener is empty, so confirming leaves isAgree unchanged; the user must still
     * agree through the checkbox or the agreement dialog.
     */
    private fun showAgreementHintDialog() {
        val dialog = HintDialog(this)
        dialog.setContent(getString(R.string.log_in_agree_hint, getString(R.string.log_in_login_user_agreement), getString(R.string.log_in_login_privacy_policy)))
        dialog.setBtnTv(getString(R.string.area_code_confirm))
        dialog.setOnConfirmListener(object : HintDialog.OnConfirmListener {
            override fun onConfirm() {
            }
        })
        dialog.show()
    }

    /**
     * The three login results share one observer, and the two code requests share another.
     */
    override fun initSubscribe() {
        loginViewModel.loginResult.observe(this, loginResultObserver)
        loginViewModel.loginSmsPhoneResult.observe(this, loginResultObserver)
        loginViewModel.loginSmsEmailResult.observe(this, loginResultObserver)
        loginViewModel.getPhoneCodeResult.observe(this, resultObserver)
        loginViewModel.getEmailCodeResult.observe(this, resultObserver)
        // The countdown LiveData drives the code button. Each success value shows the remaining
        // seconds and keeps the button disabled, and an error value enables it again with its
        // normal label.
        loginViewModel.countdownResult.observe(this) {
            it?.error?.let { errorCode ->
                binding?.btnCode?.isEnabled = true
                binding?.btnCode?.text = getString(R.string.riding_code_get_btn)
            }

            it?.success?.let { seconds ->
                binding?.btnCode?.isEnabled = false
                binding?.btnCode?.text = "${seconds}s"
            }
        }

    }

    /**
     * Initialized with the activity, before any lifecycle method, so it is ready when
     * initSubscribe attaches it. An error value is converted with toInt and shown through
     * showErrorToast.
     */
    private val loginResultObserver = Observer<MyResult<LoginBean>> { result ->
        result?.error?.let {
            Kit.showErrorToast(it.toInt())
        }
        result?.success?.let {
            // initAccount reads these three values to prefill the next login.
            SpUtils.putNotSp("account", binding?.accountEt?.text.toString().trim())
            SpUtils.putNotSp("phone_code", phoneCode)
            SpUtils.putNotSp("locale_code", locale)
            MainActivity.Companion.start(this)
            finish()
        }
    }

    /**
     * After a successful code request it waits 500 ms, then disables the button and starts the
     * countdown; an error only shows a toast and leaves the button as it was.
     */
    private val resultObserver = Observer<MyResult<Int>> { result ->
        // 发送验证码
        result?.error?.let {
            Kit.showErrorToast(it.toInt())
        }

        result?.success?.let {
            Kit.showToast(R.string.log_in_register_code_get_success)

            // Posted through handler so onDestroy can drop it if the screen closes within the
            // delay.
            handler.postDelayed({
                binding?.btnCode?.isEnabled = false
                loginViewModel.startCountdown()
            }, 500L)
        }
    }

    /**
     * Despite its name this does not end the activity; it is an EventBus handler that reacts only
     * to type 37.
     */
    @Subscribe
    fun finish(event: CommonEvent) {
        // 自动勾选协议
        when (event.type) {
            // Marks the agreement as read and accepted, the same as completing the agreement
            // dialog.
            37 -> {
                binding?.agreementCheckImg?.setImageResource(R.drawable.check)
                isAgree = true
                isReadAgreement = true
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending countdown start so it cannot reach the binding or the ViewModel after
        // destruction.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val TAG = "LoginActivity"
        // 默认isEditPwd 为false
        fun start(context: Context, isEditPwd:Boolean = false) {
            // With isEditPwd true, the new screen goes straight on to the forgot-password screen.
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("isEditPwd", isEditPwd)
            context.startActivity(intent)
        }
    }


}
