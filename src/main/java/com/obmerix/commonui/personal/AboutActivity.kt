package com.obmerix.commonui.personal

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.ActivityAboutBinding
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.dialog.RegisterAgreementDialog
import com.obmerix.commonutils.dialog.ShowQrDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.VersionBean
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.ShareUtils
import com.obmerix.map.AboutCheckFragment
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

/**
 * 关于
 */
class AboutActivity : BaseActivity<ActivityAboutBinding>() {

    companion object {
        private const val TAG = "AboutActivity"

        /**
         * Launches the screen with a plain Intent, so callers pass no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    override fun getViewBinding(): ActivityAboutBinding {
        return ActivityAboutBinding.inflate(layoutInflater)
    }

    /**
     * The QR image set at the end is read back as a BitmapDrawable when saving, so replacing it
     * with a non-bitmap drawable makes every save end in the error toast.
     */
    override fun initView() {
        baseTitleView?.visibility = View.VISIBLE
        titleTv?.text = getString(R.string.personal_center_about_mine_about)
        // Both detail links show the same label plus an arrow; the dialogs they open differ only
        // by the document key passed in initListener.
        binding?.privacyPolicyDetailsTv?.text =
            getString(R.string.transmission_settings_firmware_upgrade_detail) + "→"
        binding?.userAgreementDetailsTv?.text =
            getString(R.string.transmission_settings_firmware_upgrade_detail) + "→"

        initCheck()

        // 初始化二维码图标为默认图标
        binding?.activityAboutIvShareQr?.setImageResource(R.drawable.about_qr_download)
    }

    override fun initData() {
        binding?.versionTv?.text = "v" + PublicUtils.getVersionInfo(this, 2)
        val calendar: Calendar = Calendar.getInstance()
        val copy = calendar.get(Calendar.YEAR)
        binding?.tvAboutCompany?.text =
            String.format(getString(R.string.public_module_copy_str), copy.toString())
    }

    override fun initListener() {
        binding?.privacyPolicyDetailsTv?.setOnClickListener {
            val dialog = RegisterAgreementDialog(
                this@AboutActivity,
                "Use_Policy", getString(R.string.fill_in_complete)
            )
            dialog.show()
        }
        binding?.userAgreementDetailsTv?.setOnClickListener {
            val dialog = RegisterAgreementDialog(
                this@AboutActivity,
                "User_Agreement", getString(R.string.fill_in_complete)
            )
            dialog.show()
        }
        binding?.btnSaveImage?.setOnClickListener {
            saveQrImageToGallery()
        }
        binding?.btnShareFriends?.setOnClickListener {
            // The shared download link is built from RetrofitHttp.baseUrl, so it follows whatever
            // base URL the network layer is set up with.
            ShareUtils.shareText(
                this,
                com.obmerix.commonutils.network.RetrofitHttp.baseUrl + "others/app/download?packageName=com.obmerix.ride",
                getString(R.string.public_module_share_friends)
            )
        }
        binding?.activityAboutIvShareQr?.setOnClickListener {
            val dialog = ShowQrDialog(this)
            dialog.show()
        }

        // 添加立即更新按钮的点击事件
        binding?.btnUpdateNow?.setOnClickListener {
            BusUtils.post(CommonEvent(84, null))
        }
    }

    private fun initCheck() {
        // After recreation the fragment manager restores the fragment into this container, and
        // this check keeps a second copy from being added on top.
        if (supportFragmentManager.findFragmentById(R.id.about_check_container) != null) return
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.about_check_container, AboutCheckFragment())
        transaction.commit()
    }

    @Subscribe
    fun onUpdateAvailable(commonEvent: CommonEvent) {
        when (commonEvent.type) {
            83 -> {
                // The safe cast means a missing or differently typed payload leaves the panel
                // hidden instead of throwing; other event types are ignored.
                val updateVersionData = commonEvent.`object` as? VersionBean
                if (updateVersionData != null) {
                    // 设置布局可见
                    binding?.haveNewVersionLayout?.visibility = View.VISIBLE
                    // 设置版本号
                    binding?.newVersionTv?.text = "v${updateVersionData.versionName}"
                    binding?.updateContentTv?.text = updateVersionData.content
                }
            }
        }
    }

    /**
     * The millisecond timestamp in the filename gives each save its own name, so repeated taps do
     * not overwrite earlier images.
     */
    private fun saveQrImageToGallery() {
        // 获取ImageView中的图片资源
        val qrDrawable = binding?.activityAboutIvShareQr?.drawable as? BitmapDrawable
        val bitmap = qrDrawable?.bitmap
        if (bitmap == null) {
            Kit.showToast(getString(R.string.public_module_zl_set_qx))
            return
        }
        // 用户点击保存按钮后，再执行文件保存逻辑
        val filename = "ObmeRix_QR_${System.currentTimeMillis()}.jpg"
        try {
            // API 29 and later write through MediaStore into the shared Pictures folder; older
            // versions write a file to the app-specific Pictures directory and then register it
            // with the gallery.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10及以上，使用MediaStore无需WRITE_EXTERNAL_STORAGE权限
                val contentValues = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, filename)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                val imageUri =
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                // A null Uri from insert means no gallery entry was created, so the error toast is
                // shown instead; JPEG quality 100 is the highest setting and keeps the QR pattern
                // sharp.
                imageUri?.let { uri ->
                    contentResolver.openOutputStream(uri)?.use { outputStream ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    }
                    Kit.showToast(getString(R.string.transmission_settings_saved_successfully))
                } ?: run {
                    Kit.showToast(getString(R.string.public_module_zl_set_qx))
                }
            } else {
                // Android 9及以下，保存到应用的外部图片目录
                val picturesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                // mkdirs runs only when a directory was returned but does not exist on disk yet.
                if (picturesDir != null && !picturesDir.exists()) {
                    picturesDir.mkdirs()
                }
                val file = File(picturesDir, filename)
                FileOutputStream(file).use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream.flush()
                }
                // 通知系统相册刷新
                try {
                    // Errors while registering with the gallery are caught and printed here, so
                    // the file still counts as saved and the success toast follows.
                    MediaStore.Images.Media.insertImage(
                        contentResolver,
                        file.absolutePath,
                        filename,
                        null
                    )
                    val uri = Uri.fromFile(file)
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Kit.showToast(getString(R.string.transmission_settings_saved_successfully))
            }
        } catch (e: IOException) {
            // Only IOException is caught here; any other exception from the save path propagates
            // out of the click handler.
            e.printStackTrace()
            Kit.showToast(getString(R.string.public_module_zl_set_qx))
        }
    }

}
