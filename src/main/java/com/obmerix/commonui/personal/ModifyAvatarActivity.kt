/*
 * Shows a user avatar or device picture full-width and lets the user replace it (camera or
 * gallery, then a crop step) or remove it, saving the change through a view model or an event bus.
 * Control runs from the menu click through a permission request into `showSelectorPopup`. The
 * chosen action starts an external activity, and `onActivityResult` chains camera or album results
 * into the crop request. The crop result goes through `setImage` and `uploading`, and the uploaded
 * URL is routed by `type`. Companion-held `inputPhotoFile` and `tailorUri` carry state between
 * launching each external activity and receiving its result, so those calls must happen in that
 * order. Observers in `initSubscribe` react to the save results and close the screen.
 */
package com.obmerix.commonui.personal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.permissionx.guolindev.PermissionX
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityModifyAvatarBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonui.personal.viewmodel.PersonalViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.dialog.CameraWindow
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.CameraResult
import com.obmerix.commonutils.network.MyResult
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.ImageUploadUtils
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.OnCameraListener
import com.obmerix.commonutils.utils.PublicUtils
import java.io.File

class ModifyAvatarActivity : BaseActivity<ActivityModifyAvatarBinding>() {
    /**
     * Personal and device view models share `ViewModelFactory`; the common one uses its own
     * factory. Each is created lazily on first use.
     */
    private val personalViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this))[PersonalViewModel::class.java]
    }
    private val deviceViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this))[DeviceViewModel::class.java]
    }
    private val commonViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this)).get(CommonViewModel::class.java)
    }
    private var avatar = ""//头像
    private var mac = ""//设备mac
    private var previousDrawable: Drawable? = null
    /**
     * `init` overwrites this, defaulting to 1 when the extra is absent, so a missing type behaves
     * as the personal-avatar case.
     */
    private var type = -1//类型 1 个人 2设备 3 通过事件回传

    override fun getViewBinding() = ActivityModifyAvatarBinding.inflate(layoutInflater)

    companion object {
        private const val TAG = "ModifyAvatarActivity"
        // Being in the companion object, these outlive a single activity instance and are shared
        // by all of them. They hold the camera output file and the crop target URI until
        // `onActivityResult` reads them.
        private var inputPhotoFile: File? = null
        private var tailorUri: Uri? = null

        // These request codes let `onActivityResult` tell the camera, album and crop results
        // apart.
        private const val CAMERA = 100   //拍照
        private const val PHOTO_ALBUM = 101   //相册
        private const val TAILOR = 102   //裁剪

        // `mac` defaults to empty; only type 2 sends it on when saving.
        fun start(context: Context, avatar: String, type: Int, mac: String = "") {
            val intent = Intent(context, ModifyAvatarActivity::class.java).apply {
                putExtra("avatar", avatar)
                putExtra("type", type)
                putExtra("mac", mac)
            }
            context.startActivity(intent)
        }
    }

    override fun init() {
        avatar = intent.getStringExtra("avatar") ?: ""
        mac = intent.getStringExtra("mac") ?: ""
        type = intent.getIntExtra("type", 1)//1 个人 2设备
    }

    override fun initView() {
        baseTitleView?.visibility = View.VISIBLE
        backImg?.setImageResource(R.drawable.back_white)
        baseTitleView?.setBackgroundColor(ContextCompat.getColor(this, R.color.black))
        // Types 1 and 3 use the avatar title; any other type, including 2, uses the device-picture
        // title.
        titleTv?.text = getString(
            if (type == 1 || type == 3)
                R.string.log_in_register_avatar
            else
                R.string.public_module_device_picture
        )
        titleTv?.setTextColor(ContextCompat.getColor(this, R.color.white))

        baseMenuView?.visibility = View.VISIBLE
        menuImg?.setImageResource(R.drawable.more_img)

        // 重置 ImageView 的宽度和高度
        val screenWidth = PublicUtils.getScreenWidth(this)
        val layoutParams = binding?.avatarImg?.layoutParams
        layoutParams?.width = screenWidth
        layoutParams?.height = screenWidth
        binding?.avatarImg?.requestLayout()
        binding?.avatarLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.black))
    }

    override fun initData() {
        // The avatar upload needs the OSS keys, which the old registration reaches before MainActivity fetches them.
        commonViewModel.getConfigKey()
        // With an empty avatar nothing is loaded and the view keeps its layout default.
        if (!TextUtils.isEmpty(avatar)) {
            Glide.with(this)
                .load(avatar)
                .into(binding?.avatarImg!!)
        }
    }

    override fun initListener() {
        baseMenuView?.setOnClickListener {
            // The picker opens only when every permission from `getPhotographPermission` is
            // granted; otherwise a dialog lists the denied ones.
            PermissionX.init(this)
                .permissions(PublicUtils.getPhotographPermission())
                .request { allGranted, _, deniedList ->
                    if (allGranted) {
                        showSelectorPopup()
                    } else {
                        val promptDialog = PromptDialog(this)
                        promptDialog.setTitle(getString(R.string.public_module_hint))
                        val content =
                            getString(R.string.public_module_public_module_denied_permissions_des)
                        promptDialog.setContent(
                            String.format(
                                content,
                                PublicUtils.getDeniedPermissionsStr(this, deniedList)
                            )
                        )
                        promptDialog.isShowCancel(true)
                        // Both buttons do nothing, so the dialog only informs the user.
                        promptDialog.setOnConfirmListener(
                            object : PromptDialog.OnConfirmListener {
                                override fun onConfirm() {}
                                override fun onCancel() {}
                            })
                        promptDialog.show()
                    }
                }
        }
    }

    /**
     * 筛选框
     */
    private fun showSelectorPopup() {
        // The third argument is false only in type 3. The callback receives the chosen option: 0
        // camera, 1 album, 3 remove. Any other value falls through with no action.
        val window = CameraWindow(
            this,
            false,
            type != 3
        ) {
            when (it) {
                0 -> {//拍照
                    // The camera is started only when external storage is mounted. The returned
                    // file is kept so the result handler can build a content URI from it.
                    if (Environment.getExternalStorageState() ==
                        Environment.MEDIA_MOUNTED
                    ) {
                        inputPhotoFile = PublicUtils.startCameraPicCut(this, CAMERA)
                    } else {
                        Kit.showErrorToast("no SD card")
                    }
                }

                1 -> {//相册
                    PublicUtils.startImageCapture(this, PHOTO_ALBUM)
                }
                3 -> {//移除
                    // Removal sends empty fields plus a trailing code: "6" for a user, "2" with
                    // the mac for a device. Type 3 has no removal action.
                    if (type == 1) {
                        personalViewModel.modifyUserInfo(
                            "", "", "", "",
                            "", "", "6"
                        )   //修改头像
                    } else if (type == 2) {
                        deviceViewModel.modifyDeviceInfo(
                            mac, "", "",
                            "", "",
                            "", "",
                            "", "2"
                        )
                    }
                }
            }
        }
        window.setTitle(
            getString(
                if (type == 1 || type == 3)
                    R.string.change_avatar_title
                else
                    R.string.public_module_device_picture
            )
        )
        // The window is shown at the bottom, anchored to the menu view's window.
        window.showAtLocation(
            baseMenuView,
            Gravity.BOTTOM, 0, 0
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == CAMERA && resultCode == Activity.RESULT_OK) {
            // The camera file is exposed through the `packageName + ".provider"` authority before
            // being passed to the crop step. `tailorUri` then holds the crop output for the TAILOR
            // result.
            val picUri = FileProvider.getUriForFile(
                this,
                packageName + ".provider",
                inputPhotoFile!!
            )
            tailorUri = PublicUtils.startPhotoZoom(this, picUri, TAILOR)
        } else if (requestCode == PHOTO_ALBUM && resultCode == Activity.RESULT_OK) {
            // An album result with no data is ignored, so no crop starts.
            if (data != null) {
                val uri = data.data!!
                tailorUri = PublicUtils.startPhotoZoom(this, uri, TAILOR)
            }
        } else if (requestCode == TAILOR && resultCode == Activity.RESULT_OK) {
            // The cropped image is read back from the `tailorUri` saved when cropping started.
            // `setImage` is posted to the UI thread because it updates the view.
            PublicUtils.getPhotoZoomResult(
                this, tailorUri,
                object : OnCameraListener {
                    override fun success(result: CameraResult) {
                        runOnUiThread {
                            setImage(result.path, result.bitmap)
                        }

                    }
                }
            )
        }
    }

    /**
     * 设置头像
     * @param path String
     * @param bitmap Bitmap?
     */
    private fun setImage(path: String?, bitmap: Bitmap?) {
        // The current drawable is kept so a failed upload can put it back.
        previousDrawable = binding?.avatarImg?.drawable
        binding?.avatarImg?.setImageBitmap(bitmap)
        uploading(path)
    }

    /**
     * 上传到 OSS
     * @param imagePath String
     */
    private fun uploading(imagePath: String?) {
        // The upload begins only when `oss()` is called on the configured helper. Its success
        // callback routes the returned URL by `type`.
        ImageUploadUtils(this, TAG).imageUpload(imagePath,
            object : ImageUploadUtils.UploadSingleCallBack {
                override fun uploadSuccess(imageUrl: String?) {
                    // Type 1 saves the URL as the user avatar and type 2 as the device picture,
                    // with a null URL sent as empty. Completion for both arrives through the
                    // observers in `initSubscribe`.
                    when (type) {
                        1 -> {
                            personalViewModel.modifyUserInfo(
                                "", "", "",
                                "", "", imageUrl ?: "", ""
                            )   //修改头像
                        }

                        2 -> {
                            deviceViewModel.modifyDeviceInfo(
                                mac, "", "",
                                "", "",
                                "", "",
                                imageUrl ?: "", ""
                            )
                        }

                        3 -> {
                            // Type 3 hands the URL to listeners through event 40 and closes at
                            // once, without a server save here.
                            BusUtils.post(CommonEvent(40, imageUrl))
                            finish()
                        }
                    }
                }

                // On failure the preview reverts to the earlier image and an error toast is shown.
                override fun uploadFail() {
                    runOnUiThread {
                        binding?.avatarImg?.setImageDrawable(previousDrawable)
                        Kit.showErrorToast(R.string.public_module_fail_to_edit)
                    }
                }
            }).oss()
    }

    override fun initSubscribe() {
        /**
         * 修改个人
         */
        personalViewModel.modifyUserInfoResult.observe(this) { result: MyResult<Int?>? ->
            result ?: return@observe
            result.error?.let {
                Kit.showErrorToast(it)
            }
            result.success?.let {
                Kit.showSuccessToast(R.string.personal_center_my_profile_successfully_modified)
                //修改信息
                BusUtils.post(CommonEvent(2, null))
                finish()
            }
        }

        /**
         * 修改设备
         */
        deviceViewModel.modifyDeviceInfoResult.observe(this) { result: MyResult<Int>? ->
            result ?: return@observe
            result.error?.let {
                Kit.showErrorToast(it)
            }
            result.success?.let {
                finish()
                Kit.showSuccessToast(R.string.personal_center_my_profile_successfully_modified)
                //修改设备信息
                BusUtils.post(CommonEvent(8, null))
            }
        }
    }

}
