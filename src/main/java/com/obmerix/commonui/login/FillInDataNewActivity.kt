/*
 * Collects the profile details for a new account whose code, account, password and region codes
 * arrive as intent extras, then registers it by phone or email and logs it in. initView depends on
 * init having copied the extras into fields first. The avatar goes through a permission request,
 * the camera or album, a crop screen and an upload, and only the uploaded URL is sent with
 * registration. One observer handles both register results: on success it saves the account,
 * clears the registration keys and shows a dialog whose confirm starts a login. A successful login
 * opens MainActivity as a new task, and CommonEvent types 1 and 40 arrive at finish(event).
 */
package com.obmerix.commonui.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.permissionx.guolindev.PermissionX
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityFillInDataNewBinding
import com.obmerix.commonui.home.MainActivity
import com.obmerix.commonui.login.viewmodel.LoginViewModel
import com.obmerix.commonui.network.AccountManagement
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.dialog.ChangeAvatarDialog
import com.obmerix.commonutils.dialog.HintDialog
import com.obmerix.commonutils.dialog.LanguageDropdownItem
import com.obmerix.commonutils.dialog.LoginLanguageDropdownWindow
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.dialog.SelectDateWindow
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.CameraResult
import com.obmerix.commonutils.network.MyResult
import com.obmerix.commonutils.network.bean.LanguageBean
import com.obmerix.commonutils.network.bean.LoginBean
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.DialogUtils
import com.obmerix.commonutils.utils.ImageUploadUtils
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.OnCameraListener
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import java.io.File
import org.greenrobot.eventbus.Subscribe

//fill in data activity
class FillInDataNewActivity : BaseActivity<ActivityFillInDataNewBinding>() {
    /**
     * Created on first use with this activity's ViewModelFactory. Both register LiveData and the
     * login LiveData observed in initSubscribe come from this one instance, so the register and
     * login calls and their results share it.
     */
    private val loginViewModel: LoginViewModel by lazy {
        val database = ViewModelFactory(this)
        ViewModelProvider(
            this,
            database
        ).get(LoginViewModel::class.java)
    }
    /**
     * Used here only to call getConfigKey when data is initialised.
     */
    private val commonViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this)).get(CommonViewModel::class.java)
    }
    /**
     * The phone number or email address, depending on numberType. It is shown in initView and sent
     * to register and to login.
     */
    private var account = ""

    //phone code
    private var phoneCode = ""

    //Phone language code
    private var localeCode = ""

    //verification code
    private var code = ""

    //password
    private var pwd = ""

    //gender 1:male 2:female
    private var gender = ""
    /**
     * Set from the tvBirthday label when Complete is pressed, in year-month-day form with a
     * two-digit month and day.
     */
    private var birthday = ""
    private var nickName = ""
    /**
     * Remote URL of the uploaded avatar. It stays empty until an upload succeeds or a type 40
     * event sets it, and registration sends whatever it holds at that moment.
     */
    private var avatar = ""

    //1:phone number 2:mail
    var numberType = 1

    /**
     * Output Uri returned when the crop screen is started; getPhotoZoomResult reads it when the
     * TAILOR result arrives.
     */
    private var tailorUri: Uri? = null

    /**
     * File the camera writes into. onTakePhoto sets it, onActivityResult reads it, and the saved
     * instance state keeps it across recreation.
     */
    var inputPhotoFile: File? = null

    //language select window;
    private var languageDropdownWindow: LoginLanguageDropdownWindow? = null

    companion object {
        private const val TAG = "FillInDataNewActivity"
        /**
         * Request codes that let onActivityResult tell the camera, album and crop results apart.
         */
        private const val CAMERA = 100
        private const val PHOTO_ALBUM = 101
        private const val TAILOR = 102
        /**
         * Each value goes in as an extra under the same key that init reads it back with, so the
         * keys in both places must stay in step.
         */
        fun start(
            context: Context,
            code: String,
            account: String,
            pwd: String,
            phoneCode: String,
            numberType: Int,
            localeCode: String
        ) {
            val intent = Intent(context, FillInDataNewActivity::class.java)
            intent.putExtra("code", code)
            intent.putExtra("account", account)
            intent.putExtra("pwd", pwd)
            intent.putExtra("phoneCode", phoneCode)
            intent.putExtra("numberType", numberType)
            intent.putExtra("localeCode", localeCode)
            context.startActivity(intent)
        }
    }

    override fun getViewBinding(): ActivityFillInDataNewBinding {
        return ActivityFillInDataNewBinding.inflate(layoutInflater)
    }

    override fun init() {
        // Through toString, a missing string extra turns into the text "null", not an empty
        // string. numberType falls back to 1, the phone case.
        code = intent.getStringExtra("code").toString()
        account = intent.getStringExtra("account").toString()
        pwd = intent.getStringExtra("pwd").toString()
        phoneCode = intent.getStringExtra("phoneCode").toString()
        localeCode = intent.getStringExtra("localeCode").toString()
        numberType = intent.getIntExtra("numberType", 1)
    }

    override fun initView() {
        PublicUtils.setStatusBarView(this, binding?.fillInDataStatusBar)
        PublicUtils.setAndroidNativeLightStatusBar(this, false)

        // Only one of the phone and email labels stays visible; the other is set to GONE.
        if (numberType == 1) {
            binding?.tvPhone?.text = account
            binding?.tvEmail?.visibility = View.GONE
        } else {
            binding?.tvEmail?.text = account
            binding?.tvPhone?.visibility = View.GONE
        }

        // The region name is looked up from the dialling code, with localeCode passed alongside.
        if (!TextUtils.isEmpty(phoneCode)) {
            val name = PublicUtils.areaCodeToName(this, phoneCode, localeCode)
            binding?.tvRegion?.text = name
        }
    }

    override fun initData() {
        val language = PublicUtils.getCurrentLanguage()
        // Updates the language label and stores the current language key through initLanguage.
        initLanguage(language)
        // The avatar upload needs the OSS keys, which a first install has not fetched yet.
        commonViewModel.getConfigKey()
    }

    override fun initListener() {
        binding?.backLayout?.setOnClickListener {
            finish()
        }
        
        binding?.layoutLanguage?.setOnClickListener {
            showLanguageDropdown()
        }

        binding?.flHead?.setOnClickListener {
            showChangeAvatarDialog()
        }
        binding?.genderLayout?.setOnClickListener {
           showGender()
        }

        binding?.birthdayLayout?.setOnClickListener {
            showDateOfBirth()
        }
        // Checks run in the order nickname, gender, birthday and stop at the first gap, each with
        // its own toast. The birthday is read back from the label text that showDateOfBirth
        // writes.
        binding?.btnComplete?.setOnClickListener {
            nickName = binding?.etNickname?.text.toString()
            birthday = binding?.tvBirthday?.text.toString()

            if (nickName.isEmpty()) {
                Kit.showErrorToast(R.string.personal_center_my_profile_zl_set_nickname)
                return@setOnClickListener
            }

            if (gender.isEmpty()) {
                Kit.showErrorToast(R.string.log_in_register_zl_set_choosesex_tip)
                return@setOnClickListener
            }

            if (birthday.isEmpty()) {
                Kit.showErrorToast(R.string.log_in_register_please_select_birth)
                return@setOnClickListener
            }

            // A numberType other than 1 or 2 sends no request. Both calls take the same arguments,
            // phoneCode included for email, and avatar may still be empty if no upload has
            // succeeded.
            when (numberType) {
                1 -> { //phone number
                    loginViewModel.phoneRegister(code, account, pwd, nickName, avatar, phoneCode, gender, birthday, localeCode)
                }
                2 -> { //email
                    loginViewModel.emailRegister(code,account, pwd, nickName, avatar, phoneCode, gender, birthday, localeCode)
                }
            }
        }
    }

    private fun showChangeAvatarDialog() {
        // Camera and album are offered only after every requested permission is granted. Otherwise
        // a prompt names the denied permissions.
        PermissionX.init(this)
            .permissions(PublicUtils.getPhotographPermission())
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    val changeAvatarDialog = ChangeAvatarDialog(this)
                    changeAvatarDialog.setOnConfirmListener(object : ChangeAvatarDialog.OnConfirmListener {
                        override fun onTakePhoto() {
                            // The camera path needs mounted external storage; without it only a
                            // toast is shown.
                            if (Environment.getExternalStorageState() ==
                                Environment.MEDIA_MOUNTED
                            ) {
                                // The returned file is kept so that onActivityResult can build its
                                // content Uri once the camera returns.
                                inputPhotoFile = PublicUtils.startCameraPicCut(
                                    this@FillInDataNewActivity,
                                    CAMERA
                                )
                            } else {
                                Kit.showErrorToast("no SD card")
                            }
                        }

                        override fun onSelectFromAlbum() {
                            PublicUtils.startImageCapture(this@FillInDataNewActivity, PHOTO_ALBUM)
                        }
                    })
                    changeAvatarDialog.show()
                    return@request
                }
                val promptDialog = PromptDialog(this)
                promptDialog.setTitle(getString(R.string.public_module_hint))
                promptDialog.setContent(
                    String.format(
                        getString(R.string.public_module_public_module_denied_permissions_des),
                        deniedList.let {
                            PublicUtils.getDeniedPermissionsStr(
                                this,
                                it
                            )
                        }
                    )
                )
                promptDialog.isShowCancel(true)
                // Both callbacks are empty, so the prompt only informs and changes no state.
                promptDialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                    override fun onConfirm() {
                    }

                    override fun onCancel() {

                    }
                })
                promptDialog.show()
            }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The camera app can run long enough for this activity to be recreated. Saving the path
        // lets the CAMERA result still find inputPhotoFile, which onActivityResult dereferences
        // with !!.
        inputPhotoFile?.let { outState.putString("inputPhotoFile", it.path) }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState.getString("inputPhotoFile")?.let { inputPhotoFile = File(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CAMERA && resultCode == RESULT_OK) {
            // The file becomes a content Uri under the authority packageName plus ".provider"
            // before it is handed to the crop screen. That authority must match a FileProvider
            // declared for the app.
            val inputUri = FileProvider.getUriForFile(
                this,
                "$packageName.provider",
                inputPhotoFile!!
            )
            tailorUri = PublicUtils.startPhotoZoom(this, inputUri, TAILOR)
            return
        }
        // data.data is the Uri of the picked image, and the crop screen is started on it directly.
        if (requestCode == PHOTO_ALBUM && resultCode == RESULT_OK && data != null) {
            tailorUri = PublicUtils.startPhotoZoom(this, data.data!!, TAILOR)
            return
        }
        // The avatar field changes only when the upload reports success. On failure it keeps its
        // earlier value, and the picture shown goes back to that value.
        if (requestCode == TAILOR && resultCode == RESULT_OK) {
            PublicUtils.getPhotoZoomResult(this, tailorUri, object : OnCameraListener {
                override fun success(result: CameraResult) {
                    // The result is posted to the UI thread because setImage touches the avatar
                    // view.
                    runOnUiThread {
                        setImage(result.path, result.bitmap)
                    }
                }
            })
        }
    }

    /**
     * Shows the cropped bitmap at once, before the upload finishes, then starts uploading the file
     * at path.
     */
    private fun setImage(path: String?, bitmap: Bitmap?) {
        binding?.ivHead?.setImageBitmap(bitmap)
        uploading(path)
    }
    private fun uploading(imagePath: String?) {
        // The upload goes through oss(), which relies on the keys requested by getConfigKey in
        // initData.
        val imageUploadUtils = ImageUploadUtils(this, TAG)
        imageUploadUtils.imageUpload(imagePath, object : ImageUploadUtils.UploadSingleCallBack {
            override fun uploadSuccess(imageUrl: String?) {
                // A null URL is stored as an empty string, so avatar never becomes null.
                this@FillInDataNewActivity.avatar = imageUrl ?: ""
            }

            override fun uploadFail() {
                runOnUiThread {
                    // Skips the toast and the event once the activity is destroyed, because
                    // finish(event) would load an image into its views.
                    if (isDestroyed) return@runOnUiThread
                    Kit.showErrorToast(R.string.public_module_fail_to_edit)
                    // The avatar event shows the picture held before this upload.
                    finish(CommonEvent(40, avatar))
                }
            }
        }).oss()
    }

    /**
     * Select Date For Birthday
     */
    private fun showDateOfBirth() {
        // The picked month and day are zero-padded: month 3 and day 12 give 03 and 12, so the
        // label reads year-03-12.
        val selectDateWindow = SelectDateWindow(
            this, true, true, true
        ) { year: Int, month: Int, day: Int ->
            val month1 = if (month < 10) "0$month" else month
            val day1 = if (day < 10) "0$day" else day
            binding?.tvBirthday?.text = "${year}-${month1}-${day1}"
        }
        // Shown at the bottom of the window, with the birthday row as the anchor view.
        selectDateWindow.showAtLocation(binding?.birthdayLayout, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Select Gender
     */
    private fun showGender() {
        // The list order matters: position 0 is girl, 1 is boy and 2 is not set. Both
        // checkPosition and the selection callback map gender codes through these positions.
        val list: MutableList<LanguageBean> = ArrayList()
        list.add(
            LanguageBean(
                getString(R.string.personal_center_my_profile_zl_set_girl),
                "",
                "",
                false
            )
        )
        list.add(
            LanguageBean(
                getString(R.string.personal_center_my_profile_zl_set_boy),
                "",
                "",
                false
            )
        )
        list.add(
            LanguageBean(
                getString(R.string.personal_center_gender_not_set), "",
                "", false
            )
        )
        // Pre-selects the current choice. Code "2" or an empty gender maps to 0, "1" maps to 1,
        // and anything else, such as "3", maps to 2.
        val checkPosition = if (gender.isEmpty() || gender == "2") {
            0
        } else if (gender == "1") {
            1
        } else {
            2
        }
        // On selection, position 0 stores "2", position 1 stores "1" and any other position stores
        // "3", the code for not set. The row title is then copied into the gender label.
        DialogUtils.showSelectGenderDialog(
            this,
            list,
            getString(R.string.set_gender_title),
            checkPosition
        ) { itemBean, position ->
            gender = if (position == 0) {
                "2"
            } else if (position == 1) {
                "1"
            } else {
                "3"
            }
            binding?.tvGender?.text = itemBean?.title
        }
    }

    override fun initSubscribe() {

        // Email and phone registration share one observer, so both flows react in the same way.
        loginViewModel.emailRegisterResult.observe(this,registerResultObserver)
        loginViewModel.phoneRegisterResult.observe(this,registerResultObserver)
        loginViewModel.loginResult.observe(this,loginResultObserver)
    }

    /**
     * An error shows a toast. Success stores the account and clears the registration keys, then
     * shows a dialog whose confirm logs in with the same account, password and codes instead of
     * posting the close event.
     */
    private val registerResultObserver = Observer<MyResult<Int>> {
        it ?: return@Observer
        it.error?.let {
            Kit.showErrorToast(it)
        }
        it.success?.let {
            saveAccount()
            clearAccount()
            val hintTitle = "${getString(R.string.log_in_register_sign_up_success_exclaim)}"
            val directMsg = "${getString(R.string.public_module_login_direct)}"
            showHintDialog(hintTitle, directMsg,true){
                // auto login
                loginViewModel.login(account,pwd,phoneCode,localeCode)
            }
        }
    }

    private val loginResultObserver = Observer<MyResult<LoginBean>> {
        it ?: return@Observer
        it.error?.let {
            Kit.showErrorToast(it)
        }
        // On login success the three values are stored without any check, unlike saveAccount,
        // which skips the codes when phoneCode is blank.
        it.success?.let { loginBean ->
            SpUtils.putNotSp("account",account)
            SpUtils.putNotSp("phone_code",phoneCode)
            SpUtils.putNotSp("locale_code",localeCode)
            val it = Intent(this, MainActivity::class.java)
            // CLEAR_TASK together with NEW_TASK starts MainActivity in a fresh task and removes
            // this activity and every screen below it from the back stack.
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(it)
        }
    }



    private fun saveAccount() {
        SpUtils.putNotSp("account",account)
        // The codes are written only for a non-blank phoneCode. An account without one leaves any
        // stored codes as they were.
        if (phoneCode.isNotBlank()) {
            SpUtils.putNotSp("phone_code",phoneCode)
            SpUtils.putNotSp("locale_code",localeCode)
        }
    }

    /**
     * content is the dialog text and btnTv the button label; an empty label keeps the dialog's own
     * default.
     */
    private fun showHintDialog(
        content: String,
        btnTv: String,
        isShowCancel: Boolean = false,
        onConfirmListener: (() -> Unit)? = null
    ) {
        val hintDialog = HintDialog(this)
        hintDialog.setContent(content)
        if (!TextUtils.isEmpty(btnTv)) {
            hintDialog.setBtnTv(btnTv)
        }
        hintDialog.setIsShowClose(isShowCancel)
        hintDialog.setOnConfirmListener(object : HintDialog.OnConfirmListener {
            override fun onConfirm() {
                // A supplied listener replaces the default action. Without one, confirm posts
                // CommonEvent type 1, which finish(event) answers by closing the activity.
                if(onConfirmListener != null){
                    onConfirmListener.invoke()
                    return
                }
                BusUtils.post(CommonEvent(1, null))
            }
        })
        hintDialog.show()
    }

    private fun clearAccount(){
        // Passes null for every registration key once an account has been created.
        SpUtils.putNotSp("sp_old_register_phone",null)
        SpUtils.putNotSp("sp_old_register_phone_code",null)
        SpUtils.putNotSp("sp_register_code",null)
        SpUtils.putNotSp("sp_register_phone_code",null)
        SpUtils.putNotSp("sp_register_phone",null)
        SpUtils.putNotSp("sp_register_email",null)
    }

    /**
     * Login Register Select Language Dropdown
     */
    private fun showLanguageDropdown() {
        // The three arrays are combined by index, and only as far as all three reach. A shorter
        // array drops the trailing languages instead of throwing.
        val languageTitleList = PublicUtils.getLanguageTitleArray()
        val languageSubTitleList = resources?.getStringArray(R.array.personal_center_language_switch_language_title_array2)
        val languageArray = PublicUtils.getLanguageArray()

        if(languageSubTitleList != null){
            val languageList = mutableListOf<LanguageDropdownItem>()
            languageTitleList.forEachIndexed { index, name ->
                if(index < languageSubTitleList.size && index < languageArray.size){
                    languageList.add(
                        LanguageDropdownItem(
                            name,
                            languageSubTitleList[index],
                            languageArray[index]
                        )
                    )
                }
            }
            // binding must be non-null here, since layoutLanguage is forced with !!.
            languageDropdownWindow = LoginLanguageDropdownWindow(this, binding?.layoutLanguage!!)
            languageDropdownWindow?.setData(languageList, getIndexLanguage())
            // Selecting an item updates the label and the stored key before handing off to
            // AccountManagement.switchLanguage.
            languageDropdownWindow?.setOnLanguageSelectedListener { _, item ->
                initLanguage(item.languageCode)
                AccountManagement.switchLanguage(this, 1)
            }

            // Set arrow down when showing
            binding?.ivLanguageArrow?.setImageResource(R.drawable.arrow_bottom_white)

            // Reset arrow when dialog is dismissed
            languageDropdownWindow?.setOnDismissCallback {
                binding?.ivLanguageArrow?.setImageResource(R.drawable.arrow_left_white)
            }

            languageDropdownWindow?.show()
        }
    }
    /**
     * Finds the row to pre-select from the position of the current language code in the language
     * array.
     */
    private fun getIndexLanguage(): Int {
        val currLanguageCode = PublicUtils.getCurrentLanguage()
        val languageArray = PublicUtils.getLanguageArray()
        // falls back to index 1 when the current language is unknown
        return languageArray.indexOf(currLanguageCode).let { if(it < 0) 1 else it }
    }

    /**
     * init Language setting
     */
    @SuppressLint("SetTextI18n")
    private fun initLanguage(language: String) {
        try {
            val languageArray = resources?.getStringArray(R.array.personal_center_language_switch_language_title_array1)
            // Uses the same fallback to position 1 as getIndexLanguage. The label is set only when
            // that position exists in the title array, but the key is stored either way.
            val position = PublicUtils.getLanguageArray().indexOf(language).let{if (it<0) 1 else it}

            if (position < ((languageArray?.size) ?: 0)) {
                binding?.tvLanguage?.text = languageArray?.get(position)
            }

            // save language key
            SpUtils.putNotSp("language", language)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * close activity, or show the avatar passed with the event
     */
    @Subscribe
    fun finish(event: CommonEvent) {
        // Type 1 closes the activity; type 40 carries an avatar value and shows it.
        if (event.type == 1) {
            finish()
        }
        if(event.type == 40){
            // The event's object becomes the avatar field through toString, and an empty value
            // shows the default head image. Glide crops the image to a circle and uses the same
            // default as placeholder and on error.
            avatar = event.`object`.toString()
            val options =
                RequestOptions().circleCrop().placeholder(R.drawable.default_head_img)
                    .error(R.drawable.default_head_img)
            Glide.with(this).load(if (avatar.isNotEmpty()) avatar else R.drawable.default_head_img)
                .apply(options).into(binding!!.ivHead)
        }
    }
}
