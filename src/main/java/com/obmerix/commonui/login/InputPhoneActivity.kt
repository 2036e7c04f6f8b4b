/*
 * Collects a phone number or email address, checks it, and asks LoginViewModel to send a
 * verification code. The intent extras numberType and pageType pick the title, the hint, which
 * sections are visible, and the type string sent with the request. When pageType is 1, the user
 * must first pick a country through AreaCodeActivity and accept the agreement, and a
 * "register_stop" dictionary lookup on DeviceViewModel then decides whether the code request goes
 * out. Phone and email results share one observer, which stores the entered values with SpUtils
 * and opens InputCodeActivity after 500 ms. EventBus events of type 1 close the screen, and events
 * of type 37 mark the agreement as read and accepted.
 */
package com.obmerix.commonui.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityPhoneInputBinding
import com.obmerix.commonui.dialog.AgreementDesDialog
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonui.login.viewmodel.LoginViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.MyResult
import com.obmerix.commonutils.network.bean.AreaBean
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.MyTagHandler
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.WebActivity
import org.greenrobot.eventbus.Subscribe

class InputPhoneActivity : BaseActivity<ActivityPhoneInputBinding>() {
    companion object {
        private const val TAG = "InputPhoneActivity"

        /**
         * Puts both values as extras, and init reads them back under the same keys.
         */
        fun start(context: Context, numberType: Int,pageType:Int) {
            val intent = Intent(context, InputPhoneActivity::class.java)
            intent.putExtra("numberType",numberType)
            intent.putExtra("pageType",pageType)
            context.startActivity(intent)
        }
    }

    /**
     * Both view models are created lazily on first use, which happens in initSubscribe and the
     * click handlers.
     */
    private val deviceViewModel: DeviceViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this)).get(DeviceViewModel::class.java)
    }

    private val loginViewModel: LoginViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this)).get(LoginViewModel::class.java)
    }

    override fun getViewBinding(): ActivityPhoneInputBinding {

        return ActivityPhoneInputBinding.inflate(layoutInflater)
    }

    /**
     * A missing extra falls back to 1, so a bare launch behaves as numberType 1 with pageType 1.
     */
    override fun init() {
        numberType = intent.getIntExtra("numberType",1)
        pageType = intent.getIntExtra("pageType",1)
    }

    /**
     * From the hints set below, numberType 1 means phone and 2 means email. Any other value leaves
     * the hint unset, and a Next tap outside pageType 1 then sends no request.
     */
    var numberType: Int = 1
    var pageType:Int = 1

    override fun initData() {
    }

    /**
     * account is refreshed on every Next tap. phoneCode stays empty until a country comes back
     * from AreaCodeActivity, and locale keeps "CN" until then.
     */
    private var account:String = ""
    private var phoneCode: String = ""
    private var locale: String = "CN"
    /**
     * isAgree is the checkbox state. isReadAgreement must be true before the checkbox can be
     * ticked by hand.
     */
    private var isAgree = false
    private var isReadAgreement = false
    override fun initView() {

        PublicUtils.setAndroidNativeLightStatusBar(this, true)
        PublicUtils.setStatusBarView(this, binding?.phoneStatusBar)

        // Only pageType 1 shows the agreement row. For pageType 3 the modify-account title is
        // replaced whenever numberType is 1 or 2.
        when(pageType){
            1->{
                binding?.tvTitle?.text=getString(R.string.log_in_register_rigster_btn)
                binding?.layoutCountry?.visibility=View.VISIBLE
                binding?.agreementLayout?.visibility = View.VISIBLE
            }
            2->{
                when(numberType){
                    1 -> binding?.tvTitle?.text = getString(R.string.personal_center_my_profile_rigster_phone)
                    2 -> binding?.tvTitle?.text = getString(R.string.log_in_rigster_email)
                }
                binding?.layoutCountry?.visibility=View.VISIBLE
                binding?.agreementLayout?.visibility = View.GONE
            }
            3->{
                binding?.tvTitle?.text = getString(R.string.personal_center_my_profile_modify_account_number)
                when(numberType){
                    1 -> binding?.tvTitle?.text = getString(R.string.personal_center_my_profile_rigster_phone)
                    2 -> binding?.tvTitle?.text = getString(R.string.log_in_rigster_email)
                }
                binding?.layoutCountry?.visibility=View.VISIBLE
                binding?.agreementLayout?.visibility = View.GONE
            }
        }
        // The hint and the empty-input toast below use the same strings, so numberType 1 shows the
        // phone prompt in both places.
        when(numberType){
            1 -> binding?.edittext?.hint = getString(R.string.log_in_login_phone)
            2 -> binding?.edittext?.hint = getString(R.string.log_in_login_email)
        }
        // des is expected to hold two format placeholders. The tag0 and tag1 wrappers let
        // MyTagHandler report a tap as index 0 (user agreement page) or index 1 (privacy policy
        // page).
        val first = "<tag0>" + getString(R.string.log_in_login_user_agreement) + "</tag0>"
        val second = "<tag1>" + getString(R.string.log_in_login_privacy_policy) + "</tag1>"
        val des = getString(R.string.log_in_agreement_des)
        val agreementAll = String.format(des, first, second)
        binding?.agreementText?.text = Html.fromHtml(agreementAll, null, MyTagHandler(this,
            { view: View?, id: Int, index: Int ->
                when (index) {
                    0 -> {
                        WebActivity.start(
                            this@InputPhoneActivity,
                            "User_Agreement",
                            getString(R.string.log_in_user_agreement),
                            true
                        )
                    }
                    1 -> {
                        WebActivity.start(
                            this@InputPhoneActivity,
                            "Use_Policy",
                            getString(R.string.log_in_privacy_policy),
                            true
                        )
                    }
                }
            }, 2, R.color.cyan, false)
        )
        // LinkMovementMethod lets the clickable spans receive taps, and a transparent highlight
        // stops the tapped text from being tinted.
        binding?.agreementText?.isClickable = true
        binding?.agreementText?.movementMethod = LinkMovementMethod.getInstance()
        binding?.agreementText?.highlightColor = Color.TRANSPARENT
    }

    override fun initListener() {
        binding?.backLayout?.setOnClickListener {
            finish()
        }
        // The checks run in order: empty input, then the email pattern for numberType 2, then the
        // registration-only checks. Any failure shows a toast and returns before a request is
        // made.
        binding?.btnNext?.setOnClickListener {
            account = binding?.edittext?.text.toString()
            if (TextUtils.isEmpty(account)){
                if (numberType==1){
                    Kit.showErrorToast(R.string.log_in_login_phone)
                }else{
                    Kit.showErrorToast(R.string.log_in_login_email)
                }

                return@setOnClickListener
            }
            if (numberType==2) {
                val emailPattern = Patterns.EMAIL_ADDRESS
                if (!emailPattern.matcher(account).matches()) {
                    Kit.showErrorToast(R.string.public_verify_entered_email)
                    return@setOnClickListener
                }
            }

            // For registration the request is not sent here. A country must be chosen and the
            // agreement accepted, and the code is then requested from the dictFindByTypeResult
            // observer.
            if (pageType==1) {
                if (PublicUtils.isEmpty(phoneCode)) {
                    Kit.showToast(R.string.log_in_register_please_select_country)
                    return@setOnClickListener
                }
                if (!isAgree) {
                    // Without agreement only the dialog is shown, and nothing is sent.
                    AgreementDesDialog(this).show()
                } else {
                    deviceViewModel.dictFindByType("register_stop")
                }
                return@setOnClickListener
            }
            when(numberType){
                1->{
                    // The third argument is "2" only for pageType 2, so pageType 3 sends "1". For
                    // example, pageType 2 with numberType 1 calls getPhoneCode(account, phoneCode,
                    // "2").
                    loginViewModel.getPhoneCode(account,phoneCode,if (pageType==2) "2" else "1")
                    return@setOnClickListener
                }
                2->{
                    loginViewModel.getEmailCode(account,phoneCode,if (pageType==2) "2" else "1")
                    return@setOnClickListener
                }
            }
        }

        // Request code 100 is the one onActivityResult handles. The last argument is true while no
        // country text is shown.
        binding?.layoutCountry?.setOnClickListener {
            AreaCodeActivity.start(
                this@InputPhoneActivity,
                100,
                PublicUtils.isEmpty(binding?.countryTv?.text.toString())
            )
        }

        // While the agreement is unread, a tap opens the user agreement page instead of toggling.
        // Unticking also clears isReadAgreement, so ticking again needs another read (event 37).
        binding?.agreementCheckImg?.setOnClickListener {
            if (isReadAgreement) {
                if (!isAgree) {
                    binding?.agreementCheckImg?.setImageResource(R.drawable.check)
                    isAgree = true
                } else {
                    binding?.agreementCheckImg?.setImageResource(R.drawable.uncheck)
                    isAgree = false
                    isReadAgreement = false
                }
            } else {
                WebActivity.start(
                    this,
                    "User_Agreement",
                    getString(R.string.log_in_user_agreement),
                    true
                )
            }
        }
    }

    /**
     * One observer serves both the phone and email code results. Error and success are checked
     * separately, so a result that carries both shows both toasts.
     */
    private val resultObserver = Observer<MyResult<Int>> { result ->
            result?.apply {
                val errMsg = result.error
                if (null != errMsg) {
                    Kit.showErrorToast(errMsg)
                }
                val success = result.success
                if (null != success) {
                    Kit.showToast(R.string.log_in_register_code_get_success)
                    //跳转界面
                    Handler(Looper.getMainLooper()).postDelayed({
                        when(numberType){
                            1->{
                                // Phone registration stores the number, country code and locale.
                                // Email stores only the address.
                                SpUtils.putNotSp("sp_register_phone", account)
                                SpUtils.putNotSp("sp_register_phone_code", phoneCode)
                                SpUtils.putNotSp("sp_register_location_code", locale)
                            }
                            2->{
                                SpUtils.putNotSp("sp_register_email", account)
                            }
                        }
                        val tempNumberType = numberType
                        val tempPageType = pageType
                        InputCodeActivity.start(
                            this@InputPhoneActivity,tempNumberType,tempPageType)
                    }, 500)
                }
            }
        }

    override fun initSubscribe() {
        // Both LiveData sources are bound to this activity's lifecycle, so callbacks stop once it
        // is destroyed.
        loginViewModel.getPhoneCodeResult.observe(this,resultObserver)
        loginViewModel.getEmailCodeResult.observe(this,resultObserver)

        deviceViewModel.dictFindByTypeResult.observe(
            this
        ) { stopRegister ->
            stopRegister?.apply {
                val errMsg = stopRegister.error
                if (null != errMsg) {
                    Kit.showErrorToast(errMsg)
                }
                val success = stopRegister.success
                // Only the first dictionary entry counts, and an empty or null list does nothing.
                // A value of "0" lets the code request go out; any other value shows that entry's
                // remarks and stops.
                if (null != success && success.isNotEmpty()) {
                    val value = success[0]
                    if ("0" == value.value) {
                        when(numberType){
                            1->
                                loginViewModel.getPhoneCode(account, phoneCode,if (pageType==2) "2" else "1")
                            2->
                                loginViewModel.getEmailCode(account, phoneCode,if (pageType==2) "2" else "1")
                        }
                    } else {
                        Kit.showErrorToast(value.remarks)
                        return@observe
                    }
                }
            }
        }
    }

    /**
     * This overloads finish with an event parameter and is invoked through EventBus, not by the
     * framework.
     */
    @Subscribe
    fun finish(commonEvent: CommonEvent) {
        when (commonEvent.type) {
            1 -> finish()
            // Type 37 ticks the checkbox and sets both flags at once, so Next can proceed without
            // tapping the checkbox.
            37 -> {
                binding?.agreementCheckImg?.setImageResource(R.drawable.check)
                isAgree = true
                isReadAgreement = true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Cancelled results, or results without data, leave the current country unchanged. The
            // !! makes the "data" extra required once a result is accepted.
            100 -> if (RESULT_OK == resultCode && data != null) {
                val area = data.getSerializableExtra("data") as AreaBean?
                phoneCode = area!!.code.toString()
                locale = area.locale.toString()
                setCountry()
            }
        }
    }

    /**
     * An empty phoneCode leaves both views untouched. For phones the text is the area name
     * followed by the code, for example code "44" gives "<name>(+44)". Email shows the name only,
     * and both cases update the flag image.
     */
    private fun setCountry() {
        if (!TextUtils.isEmpty(phoneCode)) {
            if (numberType==1) {
                binding?.countryTv?.text = PublicUtils.areaCodeToName(
                    this,
                    phoneCode,
                    locale
                ) + "(+" + phoneCode + ")"
            }else{
                binding?.countryTv?.text = PublicUtils.areaCodeToName(
                    this,
                    phoneCode,
                    locale
                ).toString()
            }
            binding?.areaImg?.setImageDrawable(
                PublicUtils.areaCodeToDrawable(
                    this,
                    phoneCode,
                    locale
                )
            )
        }
    }

}
