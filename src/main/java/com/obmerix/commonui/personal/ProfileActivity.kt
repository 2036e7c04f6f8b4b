/*
 * Shows and edits the signed-in user's profile. Each time the screen resumes it asks the view
 * model for the user info, and the getUserInfoResult observer fills in every field. Each edit
 * dialog updates its own field on screen at once and then calls modifyUserInfo. The changed value
 * goes in its own argument position and empty strings fill the others. When an edit succeeds, the
 * data is fetched again. The avatar goes through a chain of steps: a permission check, then the
 * camera or album, a crop, an upload, and finally modifyUserInfo with the returned URL. The fields
 * phoneCode, countryStr, gender, inputPhotoFile and tailorUri carry state between these callbacks.
 */
package com.obmerix.commonui.personal

import android.app.Activity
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
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.permissionx.guolindev.PermissionX
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityProfileBinding
import com.obmerix.commonui.network.AccountManagement
import com.obmerix.commonui.personal.viewmodel.PersonalViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.dialog.AreaCodeDialog
import com.obmerix.commonutils.dialog.ChangeAvatarDialog
import com.obmerix.commonutils.dialog.EditNicknameDialog
import com.obmerix.commonutils.dialog.LogoutDialog
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.SelectDateWindow
import com.obmerix.commonutils.network.CameraResult
import com.obmerix.commonutils.network.bean.AreaBean
import com.obmerix.commonutils.network.bean.LanguageBean
import com.obmerix.commonutils.utils.DialogUtils
import com.obmerix.commonutils.utils.ImageUploadUtils
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.OnCameraListener
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import java.io.File
import org.json.JSONArray
import org.json.JSONException

/**
 * 个人资料
 */
class ProfileActivity : BaseActivity<ActivityProfileBinding>() {

    /**
     * Created on first access with a ViewModelFactory bound to this activity, so the loading,
     * editing and account-cancel calls all share one instance.
     */
    private val personalViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this)).get(PersonalViewModel::class.java)
    }

    /**
     * Comes from the user info's phoneCode or from a country picked in the dialog; it preselects
     * the dialog entry and drives the country-name lookup.
     */
    var phoneCode = ""
    /**
     * Empty until a country is picked here; after that it overrides the name the user-info
     * observer derives, including on later reloads.
     */
    var countryStr = ""
    private var avatar = ""
    /**
     * Holds the server gender code ("1", "2", "3" or empty); showGender uses it to choose the
     * preselected row.
     */
    private var gender = ""


    override fun getViewBinding()= ActivityProfileBinding.inflate(layoutInflater)

    /**
     * The three request codes tell apart the camera, album and crop results in onActivityResult.
     */
    companion object {

        private const val TAG = "ProfileActivity"

        /**
         * 相机拍照
         */
        private const val CAMERA = 100

        /**
         * 相机选择照片
         */
        private const val PHOTO_ALBUM = 101

        /**
         * 拍照裁剪
         */
        private const val TAILOR = 102

        // Opens the screen with no extras; everything shown is loaded from the view model.
        fun start(context: Context) {

            val intent = Intent(context, ProfileActivity::class.java)

            context.startActivity(intent)


        }
    }

    /**
     * The file the camera writes into; it is saved and restored with the instance state because
     * the CAMERA result needs it to build the crop input.
     */
    internal var inputPhotoFile : File? = null
    /**
     * The crop output URI returned by startPhotoZoom, kept until the TAILOR result so the cropped
     * image can be read.
     */
    private var tailorUri : Uri? = null

    override fun initView(savedInstanceState: Bundle?) {

        baseTitleView?.visibility = View.VISIBLE
        titleTv?.text = getString(R.string.account_info_title)
    }

    /**
     * Called on resume, after a successful edit and after a failed upload, so the screen always
     * returns to the server's values.
     */
    override fun initData() {

        personalViewModel.getUserInfo(true)

    }

    override fun initListener() {


        binding?.btnComplete?.setOnClickListener {

            finish()

        }

        binding?.btnCancelAccount?.setOnClickListener {

            showCancelDialog()
        }


        binding?.avatarImg?.setOnClickListener {


            showChangeAvatarDialog()

        }

        binding?.nicknameLayout?.setOnClickListener {

            showNicknameDialog()


        }

        //性别
        binding?.genderLayout?.setOnClickListener {


            showGender()



        }

        //出生日期
        binding?.dateOfBirthLayout?.setOnClickListener {


            showDateOfBirth()


        }

        //所在国家
        binding?.countryLayout?.setOnClickListener {


            showCountryDialog()

        }

        //邮箱地址
        binding?.emailLayout?.setOnClickListener {

            // Type 2 opens the email editor; the area code comes from phoneCode1 (stored
            // preferences), not from the profile's phoneCode.
            ModifyAccountActivity.start(this, 2,
                    binding?.emailTv?.text.toString().trim(), phoneCode1)


        }

        //手机号码
        binding?.phoneLayout?.setOnClickListener {

            val phone = binding?.phoneTv?.text.toString().trim()
            // Follows the display rule: a blank phone or "0" counts as no phone and is sent as
            // empty.
            val phoneN = if (TextUtils.isEmpty(phone) || phone == "0") "" else phone

            ModifyAccountActivity.start(this, 1, phoneN, phoneCode1)


        }

        //登录密码
        binding?.pwdLayout?.setOnClickListener {

            val phone = binding?.phoneTv?.text.toString().trim()


            // Picks the password flow by phone presence, e.g. "0" or blank gives type 2,
            // "13800000000" gives type 1.
            val type = if (TextUtils.isEmpty(phone) || phone == "0") 2 else 1

            ModifyPasswordActivity.start(this, type)

        }



    }


    /**
     * 切换头像
     */
    private fun showChangeAvatarDialog() {


        // The avatar dialog opens only when every photo permission is granted; otherwise a prompt
        // names the denied ones.
        PermissionX.init(this)
            .permissions(PublicUtils.getPhotographPermission())
            .request { allGranted, _, deniedList ->
                if (allGranted) {


                    val changeAvatarDialog = ChangeAvatarDialog(this)
                    changeAvatarDialog.setOnConfirmListener(object :
                        ChangeAvatarDialog.OnConfirmListener {
                        override fun onTakePhoto() {

                            // The camera is launched only when external storage is mounted, since
                            // the photo is written to a file.
                            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {


                                // The returned file must be kept: the CAMERA branch of
                                // onActivityResult turns it into a content URI for cropping.
                                inputPhotoFile = PublicUtils.startCameraPicCut(this@ProfileActivity,
                                        CAMERA
                                )


                            } else {

                                Kit.showErrorToast("no SD card")


                            }


                        }

                        override fun onSelectFromAlbum() {


                            PublicUtils.startImageCapture(this@ProfileActivity, PHOTO_ALBUM)


                        }
                    })
                    changeAvatarDialog.show()


                } else {

                    val permissionsDialog = PromptDialog(this)
                    permissionsDialog.setTitle(getString(R.string.public_module_hint))
                    val des = String.format(
                        getString(R.string.public_module_public_module_denied_permissions_des),
                        PublicUtils.getDeniedPermissionsStr(
                            this,
                            deniedList
                        )
                    )
                    permissionsDialog.setContent(des)
                    permissionsDialog.isShowCancel(true)
                    // Both callbacks are empty, so neither button starts a new permission request.
                    permissionsDialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                        override fun onConfirm() {


                        }

                        override fun onCancel() {


                        }


                    })
                    permissionsDialog.show()


                }
            }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null file stores a null string, which the restore step skips.
        outState.putString("input_photo_file", inputPhotoFile?.absolutePath)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState.getString("input_photo_file")?.let { inputPhotoFile = File(it) }
    }

    /**
     * 照片选择成功返回值
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The handlers chain into each other: a camera or album result starts the crop, and a crop
        // result loads the image, shows it and uploads it; any result that is not OK is ignored.
        super.onActivityResult(requestCode, resultCode, data)


        if (requestCode == CAMERA && resultCode == Activity.RESULT_OK) {

            // The authority is the package name plus ".provider"; inputPhotoFile!! throws if no
            // camera file was recorded or restored.
            val uri = FileProvider.getUriForFile(this@ProfileActivity,
                    packageName + ".provider",
                    inputPhotoFile!!
            )


            tailorUri = PublicUtils.startPhotoZoom(this@ProfileActivity, uri, TAILOR)


        } else if (requestCode == PHOTO_ALBUM && resultCode == Activity.RESULT_OK && data != null) {

            // The picked image's URI goes straight into the crop, with the same TAILOR code as the
            // camera path.
            tailorUri = PublicUtils.startPhotoZoom(this@ProfileActivity, data.data!!, TAILOR)


        } else if (requestCode == TAILOR && resultCode == Activity.RESULT_OK) {

            PublicUtils.getPhotoZoomResult(this@ProfileActivity,
                    tailorUri,
                    object : OnCameraListener {
                        override fun success(result: CameraResult) {

                            // The view update and upload start are posted to the main thread,
                            // whichever thread the listener calls back on.
                            runOnUiThread { setImage(result.path, result.bitmap) }

                        }

                    }
            )


        }

    }

    /**
     * The new bitmap shows before the upload finishes; if the upload fails, initData reloads the
     * server avatar.
     */
    private fun setImage(path: String?, bitmap: Bitmap?) {

        binding?.avatarImg?.setImageBitmap(bitmap)


        //上传图片
        uploading(path)

    }

    /**
     * 上传图片
     */
    private fun uploading(imagePath: String?) {
        val imageUploadUtils = ImageUploadUtils(this, TAG)
        imageUploadUtils.imageUpload(imagePath, object : ImageUploadUtils.UploadSingleCallBack {
            // The uploaded URL goes in the sixth argument; a null URL is sent as an empty string.
            override fun uploadSuccess(imageUrl: String?) {

                //照片上传成功 调用修改接口


                personalViewModel.modifyUserInfo("", "", "", "", "", imageUrl?:"", "")


            }

            override fun uploadFail() {

                // The failure callback is moved to the UI thread for the toast, and the reload
                // undoes the avatar shown early.
                runOnUiThread {
                    Kit.showErrorToast(R.string.public_module_fail_to_edit)
                    initData()
                }

            }
        }).oss()
    }


    /**
     * 注销
     */
    private fun showCancelDialog() {
        // Confirming only calls cancelAccount; the outcome, including logout, is handled by the
        // cancelAccountResult observer.
        val logoutDialog = LogoutDialog(this)

        logoutDialog.setContent(getString(R.string.personal_center_my_profile_zx_account_sure))

        logoutDialog.setConfirmText(getString(R.string.area_code_confirm))
        logoutDialog.setCancelText(getString(R.string.area_code_cancel))

        logoutDialog.setOnConfirmListener(object : LogoutDialog.OnConfirmListener {
            override fun onConfirm() {

                personalViewModel.cancelAccount()

            }

        })

        logoutDialog.setOnCancelListener(object :LogoutDialog.OnCancelListener{
            override fun onCancel() {
            }
        })

        logoutDialog.show()
    }

    /**
     * Read from stored preferences on every access and falls back to "" when missing.
     */
    private val phoneCode1 : String

        get() {
            return SpUtils.getStringNotSp("phone_code") ?: ""

        }

    /**
     * Registers the three observers that turn view-model results into toasts, field updates, a
     * reload or a logout.
     */
    override fun initSubscribe() {


        personalViewModel.getUserInfoResult.observe(this, {


            it?.run {

                error?.run{


                    Kit.showErrorToast(this)
                }

                success?.run{

                    binding?.nicknameTv?.text = if (TextUtils.isEmpty(nickname)) "" else nickname

                    // Maps the code to text: "1" gives boy, "2" gives girl, any other non-empty
                    // value such as "3" gives not set. An empty sex leaves the gender field
                    // unchanged.
                    binding?.genderTv?.text = if (TextUtils.isEmpty(sex)) "" else {

                        this@ProfileActivity.gender = sex!!

                        getString( when(sex){

                            "1" -> R.string.personal_center_my_profile_zl_set_boy

                            "2"-> R.string.personal_center_my_profile_zl_set_girl

                            else -> R.string.personal_center_gender_not_set

                        } )



                    }

                    binding?.dateOfBirthTv?.text = if (TextUtils.isEmpty(birthday)) "" else birthday

                    // The phoneCode field is set before the lookup on the next line, which reads
                    // it.
                    this@ProfileActivity.phoneCode = phoneCode ?: ""

                    binding?.countryTv?.text = areaCodeToName(this@ProfileActivity, this@ProfileActivity.phoneCode, country)

                    binding?.emailTv?.text = if (TextUtils.isEmpty(email)) "" else email

                    binding?.phoneTv?.text = if (TextUtils.isEmpty(phone) || phone == "0") "" else phone

                    this@ProfileActivity.avatar = avatar ?: ""

                    // Shows a circle-cropped avatar with the default head image for an empty URL,
                    // while loading, or on error; avatarImg!! throws if the binding is gone.
                    Glide.with(this@ProfileActivity)
                            .load(if (!TextUtils.isEmpty(avatar)) avatar else R.drawable.default_head_img)
                            .apply(RequestOptions().circleCrop().placeholder(R.drawable.default_head_img).error(R.drawable.default_head_img))
                            .into(binding?.avatarImg!!)


                    // A country picked in this session wins over the name derived from the server
                    // data.
                    if (countryStr.isNotEmpty()){


                         binding?.countryTv?.text = countryStr

                    }



                }

            }




        })

        // A successful edit reloads the profile, so the early on-screen change is replaced by the
        // saved value.
        personalViewModel.modifyUserInfoResult.observe(this, {

            it?.run {

                error?.run{


                    Kit.showErrorToast(this)
                }

                success?.run{

                    Kit.showSuccessToast(R.string.personal_center_my_profile_successfully_modified)
                    initData()

                }

            }


        })

        // A successful account cancellation logs out through AccountManagement with this activity.
        personalViewModel.cancelAccountResult.observe(this, {

            it?.run {

                error?.run{


                    Kit.showErrorToast(this)
                }

                success?.run{

                    AccountManagement.logOut(this@ProfileActivity)

                }

            }




        })

    }

    /**
     * Looks up a country name in the code.json asset. A non-empty localeCode matches on locale,
     * otherwise phoneCode matches on code, and the first match wins. Example: no locale and
     * phoneCode "44" returns the entry with code "44", zh or en by current language.
     */
    private fun areaCodeToName(context: Context,phoneCode:String,localeCode:String?):String {
        var name: String? = ""
        try {
            //解析本地的json
            val jsonArray = JSONArray(PublicUtils.getAssetsJSON("code.json", context))
            //使用gson来解析json，把解析的结果存放在List总
            val list: List<AreaBean> = Gson().fromJson(jsonArray.toString(), object : TypeToken<List<AreaBean>>() {}.type)
            //循环遍历取出所有国家名称、国家区号
            var bean1 : AreaBean? = null
            for (bean in list) {

                // Entries with no code are skipped for both kinds of match.
                if (TextUtils.isEmpty(bean.code)) continue

                // Remembers the "86" entry as the fallback; only entries seen before the loop
                // stops are checked.
                if (bean.code == "86"){
                    bean1 = bean
                }

                if (TextUtils.isEmpty(localeCode)){

                    if (bean.code != phoneCode) continue

                    name = if (PublicUtils.getCurrentLanguage() == "zh") bean.zh else bean.en

                }else{
                    if (bean.locale != localeCode) continue
                    name = if (PublicUtils.getCurrentLanguage() == "zh") bean.zh else bean.en

                }

                // Reached only after a match, because non-matching entries continue above.
                break
            }


            // With no match or an empty name, it falls back to the "86" entry's name, or "" if
            // that entry was never seen.
            name = if (TextUtils.isEmpty(name)){

                if (PublicUtils.getCurrentLanguage() == "zh") {
                    bean1?.zh
                }else{
                    bean1?.en
                }?:""
            }else{
                name
            }

        } catch (e: JSONException) {
            // If the asset is not a valid JSON array, parsing stops here and the name stays "".
            e.printStackTrace()
        }
        // name cannot be null: it starts as "" and each branch above gives a non-null value.
        return name!!
    }

    /**
     * Rows are ordered girl, boy, not set. Example: gender "1" preselects row 1, while "" or "2"
     * preselects row 0.
     */
    private fun showGender(){

        val gender1 = getString(R.string.personal_center_my_profile_zl_set_girl)
        val gender2 = getString(R.string.personal_center_my_profile_zl_set_boy)
        val gender3 = getString(R.string.personal_center_gender_not_set)

        val list = listOf(LanguageBean(gender1,"","",false) ,
                LanguageBean(gender2,"","",false),LanguageBean(gender3,"","",false))
        val index = when(gender){

            "" -> 0

            "2" -> 0

            "1" -> 1

            else -> 2

        }

        DialogUtils.showSelectGenderDialog(this,list,getString(R.string.set_gender_title),index){


            // The row is mapped back to a code: 0 gives "2", 1 gives "1", 2 gives "3"; the code is
            // then sent as the second argument.
            bean, i ->


            this@ProfileActivity.gender = if (i == 0) "2" else if (i == 1) "1" else "3"


            binding?.genderTv?.text = bean?.title

            personalViewModel.modifyUserInfo("", this@ProfileActivity.gender, "", "", "", "", "")


        }




    }

    private fun showDateOfBirth(){




        // Pads single-digit month and day, e.g. 2001, 3, 7 gives "2001-03-07"; the shown text is
        // read back and sent as the third argument.
        val window: SelectDateWindow = SelectDateWindow(this,true,true,true) { year, month, day ->

            binding?.dateOfBirthTv?.text = "$year-${if (month < 10)("0" + month) else month}-${if (day < 10)("0" + day) else day}"

            personalViewModel.modifyUserInfo("", "", binding?.dateOfBirthTv?.text.toString(), "", "", "", "")

        }

        // Anchors the date window at the bottom of the screen, using the birth-date row as its
        // parent.
        binding?.dateOfBirthLayout?.run{

            window.showAtLocation(this, Gravity.BOTTOM, 0, 0)

        }



    }

    /**
     * The dialog hides area codes and preselects the current phoneCode.
     */
    private fun showCountryDialog(){

        val areaCodeDialog = AreaCodeDialog(this)

        areaCodeDialog.setShowAreaCode(false)

        areaCodeDialog.setTitle(getString(R.string.log_in_mine_profile_contry))

        areaCodeDialog.setSelectedPhoneCode(phoneCode)

        areaCodeDialog.setOnCountrySelectedListener {

            phoneCode = it.code.orEmpty()

            // The new code goes in the fourth argument and the locale in an eighth one, with ""
            // for missing values.
            personalViewModel.modifyUserInfo("", "", "", phoneCode, "", "", "", it.locale.orEmpty())

            // The name in the current language is kept in countryStr so the observer does not
            // overwrite it with a lookup result.
            countryStr = if (PublicUtils.getCurrentLanguage() == "zh") {

                it.zh

            }else {

                it.en

            }?:""

            binding?.countryTv?.text = countryStr

        }

        areaCodeDialog.show()


    }

    /**
     * The dialog opens with the displayed nickname; confirming shows the new one and sends it as
     * the first argument.
     */
    private fun showNicknameDialog(){

        val editNicknameDialog = EditNicknameDialog(this)

        editNicknameDialog.setTitle(getString(R.string.personal_center_my_profile_set_nickname_title))

        editNicknameDialog.setDefaultNickname(binding?.nicknameTv?.text.toString())

        editNicknameDialog.setOnConfirmListener(object : EditNicknameDialog.OnConfirmListener {
            override fun onConfirm(nickname: String) {

                binding?.nicknameTv?.text = nickname


                personalViewModel.modifyUserInfo(nickname, "", "", "", "", "", "")

            }

        })

        editNicknameDialog.show()


    }


    /**
     * Reloads on every resume, so coming back from the email, phone or password screens shows
     * fresh data.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }
}
