/*
 * Most of this object is stateless Android helpers used across the app: hashing and hex
 * formatting, gear parameter names and mirrored gear display, distance units and number
 * formatting, camera, crop and gallery intents, bitmap scaling, compression and merging, screen
 * and keyboard metrics, language and country-code lookup, notifications, text-to-speech and device
 * lookup by category. Several methods share values read through SpUtils, such as the gear_mirror
 * flag, the distance unit, the language and the current device strings.
 * Configuration.deviceCategory decides which device keys getDeviceMacByCategory and
 * getDeviceBeanByCategory read. The only mutable field is the TextToSpeech engine that speak
 * replaces on each call. The camera and crop helpers start activities for a result, so the caller
 * keeps the returned Uri or File and reads it in its own result callback, for example through
 * getPhotoZoomResult.
 */
package com.obmerix.commonutils.utils

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obmerix.commonutils.R
import com.obmerix.commonutils.network.CameraResult
import com.obmerix.commonutils.network.bean.AreaBean
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.SpeedSelectBean
import com.obmerix.commonutils.network.bean.TypeVo
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.math.BigDecimal
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object PublicUtils {

    /**
     * MD5加密
     *
     * @param string 传入字符串
     * @return
     */
    fun md5(string: String): String {
        // An empty input returns "" at once instead of a digest.
        if (TextUtils.isEmpty(string)) return ""
        try {
            val algorithm = MessageDigest.getInstance("MD5")
            // Kotlin's toByteArray encodes as UTF-8 by default, so the same text gives the same
            // digest on every device.
            val messageDigest = algorithm.digest(string.toByteArray())
            val hexString = StringBuilder()
            for (b in messageDigest) {
                // Masking with 0xFF maps negative bytes to 0..255; a byte 0x0A gives "a", which
                // the next check pads to "0a", so each byte adds exactly two characters and the
                // result has 32 hex digits.
                var shaHex = Integer.toHexString(0xFF and b.toInt())
                if (shaHex.length == 1) {
                    hexString.append("0")
                }
                hexString.append(shaHex)
            }
            return hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // Reached only when the MD5 algorithm is unavailable, so callers get "" rather than an
        // exception.
        return ""
    }

    /**
     * 获取应用唯一标识符，相同硬件相同ID
     */
    fun getUniqueId(context: Context): String {
        //生成md5加密设备的唯一码
        return md5(
            Settings.Secure.getString(
                context.contentResolver, Settings.Secure.ANDROID_ID
            ) + Build.SERIAL
        )
    }

    /**
     * 判断设备是否存在前拨
     */
    fun isFrontShifterExist(deviceBean: DeviceBean?): Boolean {
        // indexOfFirst returns -1 when no element matches, so the kit branch is true only if some
        // kit has shifterType "1".
        val noExist = -1
        return when {
            deviceBean == null -> {
                false
            }

            // A non-empty kit list decides on its own; the device type is consulted only when the
            // list is null or empty.
            deviceBean.kitBeanList?.isNotEmpty() == true -> {
                deviceBean.kitBeanList?.indexOfFirst { it.shifterType == "1" } != noExist
            }

            else -> {
                // A null typeKey falls through to false; otherwise only the three road-bike gear
                // types count as having a front shifter.
                deviceBean.typeKey?.let { typeKey ->
                    DeviceUtil.checkGearsType(typeKey).let {
                        it == TypeVo.GearsType.RoadBIke
                                || it == TypeVo.GearsType.RoadBIkeR
                                || it == TypeVo.GearsType.RoadBIkeT
                    }
                } ?: false
            }
        }
    }

    /**
     * 生成档位参数名
     *
     * RoadBIke、RoadBIkeR、RoadBIkeT 类型前拨为 q_gea[num]，后拨为 h_gea[num]，
     * 其余设备参数格式为 gears[num]
     *
     * @param typeKey 设备类型
     * @param isFront 是否是前拨，仅对以上类型有效
     * @param gear 档位
     * @return
     */
    fun generateParamKey(typeKey: String, isFront: Boolean, gear: Int): String {
        // Example: a RoadBIkeR type with isFront true and gear 3 gives "q_gea[3]", and with
        // isFront false "h_gea[3]"; any other gear type ignores isFront and gives "gears[3]".
        // extractGearFromParamKey reads the number back out.
        return when (DeviceUtil.checkGearsType(typeKey)) {
            //以下类型根据isFront参数区分前后拨，其余设备该参数无效
            TypeVo.GearsType.RoadBIke,
            TypeVo.GearsType.RoadBIkeR,
            TypeVo.GearsType.RoadBIkeT,
                -> if (isFront) {
                //前拨
                "q_gea[${gear}]"
            } else {
                //后拨
                "h_gea[${gear}]"
            }

            else -> "gears[${gear}]"
        }
    }

    /**
     * 从参数名中提取档位数值
     *
     * @param paramKey q_gea、h_gea、gears类参数
     * @return 提取的档位数值，不是此类参数时为0
     */
    fun extractGearFromParamKey(paramKey: String): Int {
        // find searches anywhere in the string, so "x_h_gea[7]_y" still yields 7; a key without
        // digits in brackets, or with digits too large for Int, yields 0.
        val regex = Regex("(?:q_gea|h_gea|gears)\\[(\\d+)\\]")
        return regex.find(paramKey)?.groupValues?.get(1)?.toIntOrNull() ?: 0
    }

    /**
     * 设置状态栏占位View的高度
     *
     * @param context Activity上下文
     * @param view 状态栏占位View
     */
    fun setStatusBarView(context: Activity, view: View?) {
        val window = context.window
        // The translucent flag lets content draw under the status bar, which is why the
        // placeholder view is then given exactly the status bar height to push content below it.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // These are LinearLayout params, so the placeholder is expected to sit inside a
        // LinearLayout.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            getStatusBarHeight(context)
        )
        // A null view still gets the translucent flag on the window.
        view?.layoutParams = layoutParams
    }


    /**
     * 获取系统状态栏高度
     *
     * @param context
     * @return
     */
    fun getStatusBarHeight(context: Context): Int {
        // The height is looked up by name in the platform resources; when the lookup finds nothing
        // it returns 0 and so does this method.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        var height = 0
        if (resId > 0) {
            height = context.resources.getDimensionPixelSize(resId)
        }
        return height
    }

    fun getNavigationBarHeight(context: Context): Int {
        var result = 0
        var navigationBarHeight =
            context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (navigationBarHeight > 0) {
            navigationBarHeight = context.resources.getDimensionPixelSize(navigationBarHeight)
            // Heights of 50 px or less are treated as no navigation bar and return 0.
            if (navigationBarHeight > 50) {
                result = navigationBarHeight
            }
        }

        return result
    }

    fun scrollViewSlidingConflict(activity: Activity, scrollView: ScrollView) {
        val decorView = activity.window.decorView
        decorView.viewTreeObserver.addOnGlobalLayoutListener(OnGlobalLayoutListener {
            val r = Rect()
            decorView.getWindowVisibleDisplayFrame(r)
            val screenHeight = decorView.rootView.height
            // heightDifference is how much of the root view lies below the visible frame, such as
            // the area the keyboard covers: root 2400 with visible bottom 1600 gives an 800 px
            // bottom margin, and it returns to 0 when the keyboard closes.
            val heightDifference = screenHeight - r.bottom
            // The scroll view's parent must be a LinearLayout for this cast. The listener runs on
            // every global layout and is never removed; it lays out again only when the margin
            // changes, or each layout would ask for the next.
            val mParams = scrollView.layoutParams as LinearLayout.LayoutParams
            if (mParams.bottomMargin != heightDifference) {
                mParams.setMargins(0, 0, 0, heightDifference)
                scrollView.requestLayout()
            }
        })
    }

    @TargetApi(23)
    fun setAndroidNativeLightStatusBar(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        // Assigning systemUiVisibility replaces every flag set before rather than adding to them;
        // dark true asks for dark status bar icons, false clears that request.
        if (dark) {
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /**
     * 图片压缩方法实现
     *
     * @param image
     * @return
     */
    fun comp(image: Bitmap?): Bitmap? {
        // In effect image must not be null: a null image leaves the stream empty, both decodes
        // return null and compressImage then throws on its !!.
        val baos = ByteArrayOutputStream()
        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        image?.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        // Output over 1024 KB is encoded again at quality 50 into the same stream after reset, so
        // only the second encoding is kept.
        if (baos.toByteArray().size / 1024 > 1024) {
            baos.reset()
            // 这里压缩50%，把压缩后的数据存放到baos中
            image?.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        }
        var isBm = ByteArrayInputStream(baos.toByteArray())
        var bitmap: Bitmap? = null
        val newOpts = BitmapFactory.Options()
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true
        // With inJustDecodeBounds set, this decode reads only the size into outWidth and outHeight
        // and allocates no pixels.
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts)
        newOpts.inJustDecodeBounds = false
        val w = newOpts.outWidth
        val h = newOpts.outHeight
        // 目标尺寸为480*800
        val hh = 800f // 这里设置高度为800f
        val ww = 480f // 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        var be = 1 // be=1表示不缩放
        // The sample factor comes from the longer side. For example, 1920x1080 gives 1920 / 480 =
        // 4, which decodes to 480x270. Square images are sized by their width.
        if (w >= h && w > ww) { // 如果宽度大的话根据宽度固定大小缩放
            be = (newOpts.outWidth / ww).toInt()
        } else if (w < h && h > hh) { // 如果高度高的话根据高度固定大小缩放
            be = (newOpts.outHeight / hh).toInt()
        }
        if (be <= 0) be = 1
        // The decoder rounds inSampleSize down to a power of two, so a computed factor of 3
        // decodes at half size.
        newOpts.inSampleSize = be // 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565//降低图片从ARGB888到RGB565
        // A fresh stream is needed because the bounds-only decode already consumed the first one.
        isBm = ByteArrayInputStream(baos.toByteArray())
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts)
        return compressImage(bitmap) // 压缩好比例大小后再进行质量压缩
    }

    /**
     * 图片压缩方法实现
     *
     * @param image
     * @return
     */
    private fun compressImage(image: Bitmap?): Bitmap? {
        val baos = ByteArrayOutputStream()
        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        image!!.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        var options = 100
        // Quality falls by 10 per pass until the output is at most 100 KB or quality reaches 0.
        // Integer division lets up to 100 * 1024 + 1023 bytes pass.
        while (baos.toByteArray().size / 1024 > 100 && options > 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset() // 重置baos即让下一次的写入覆盖之前的内容
            options -= 10 // 图片质量每次减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos) // 这里压缩options%，把压缩后的数据存放到baos中
        }
        // The result is decoded from the last JPEG bytes, so it carries the quality loss but keeps
        // the input's pixel size.
        val isBm = ByteArrayInputStream(baos.toByteArray())
        return BitmapFactory.decodeStream(isBm, null, null)
    }

    /**
     * 转换保留两位小数
     *
     * @param data
     * @return
     */
    fun doubleRetainTwo(data: Double): String {
        // DecimalFormat rounds HALF_EVEN and uses the default locale's symbols, so 3.14159 gives
        // "3.14", and in a locale with comma decimals it gives "3,14".
        val df = DecimalFormat("######0.00")
        return df.format(data)
    }

    /**
     * 转换保留一位小数
     *
     * @param data
     * @return
     */
    fun doubleRetainOne(data: Double): String {
        // Same rules with one digit: 2.96 gives "3.0" and 0.04 gives "0.0".
        val df = DecimalFormat("######0.0")
        return df.format(data)
    }

    /**
     * 公里转换为英里
     *
     * @return
     */
    fun kilometerToMile(value: String): String {
        var numberStr = doubleRetainTwo(value.toDouble() * 0.621371192237)
        if (numberStr == null) numberStr = "0"
        return numberStr
    }

    fun isDistanceMileUnit(): Boolean {
        // Miles are used only when the stored "sp_ride_distance_unit" value is exactly 1; any
        // other value means kilometres.
        return SpUtils.getIntSp("sp_ride_distance_unit") == 1
    }

    /**
     * Example: 10.0 km shows as "6.21" in mile mode and "10.00" otherwise.
     */
    fun formatDistanceByUnit(kmValue: Double): String {
        return if (isDistanceMileUnit()) {
            kilometerToMile(kmValue.toString()) ?: "0"
        } else {
            doubleRetainTwo(kmValue) ?: "0"
        }
    }

    /**
     * Both branches parse the text, so a non-numeric kmValue throws in either unit.
     */
    fun formatDistanceByUnit(kmValue: String): String {
        return if (isDistanceMileUnit()) {
            kilometerToMile(kmValue) ?: "0"
        } else {
            doubleRetainTwo(kmValue.toDouble()) ?: "0"
        }
    }

    fun getDistanceUnitStrRes(): Int {
        // Returns the unit label resource matching the unit formatDistanceByUnit applies.
        return if (isDistanceMileUnit()) R.string.riding_mile else R.string.riding_navigation_kilometer
    }

    /**
     * 验证字符串是否为数字
     *
     * @param str
     * @return
     */
    fun isNumber(str: String?): Boolean {
        // Requires one or more ASCII digits and nothing else, so "", "-1" and "1.5" are all false,
        // as is null.
        return str?.matches("[0-9]+".toRegex()) ?: false
    }

    /**
     * 验证手机号
     *
     * @param str
     * @return
     */
    fun isNumberPhone(str: String?): Boolean {
        // Accepts exactly eleven digits whose first digit is 1; spaces, a plus sign or a country
        // prefix make it false.
        return str?.matches("^1[0-9]{10}$".toRegex()) ?: false
    }

    /*获取当前应用版本信息*/
    fun getVersionInfo(context: Context, isCode: Int): String? {
        val packageManager = context.packageManager
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // isCode 1 gives versionCode as text, 2 gives versionName, and any other value gives null.
        return when (isCode) {
            1 -> packageInfo!!.versionCode.toString() + ""
            2 -> packageInfo!!.versionName
            else -> null
        }
    }

    private fun getFileName(activity: Activity?, isShoot: Boolean): File {

        // Files go in a "bicycle" folder under the app's external cache; mkdir creates only that
        // single level.
        val path = activity?.externalCacheDir
        val bicycleCacheDir = File(path, "bicycle")
        if (!bicycleCacheDir.exists()) {
            bicycleCacheDir.mkdir()
        }
        return File(
            bicycleCacheDir,
            getPhotoFileName(isShoot)
        )
    }

    private fun getPhotoFileName(isShoot: Boolean): String? {
        val date = Date(System.currentTimeMillis())
        // Quoted words are literal, so names are IMG_ or VIDEO_ followed by yyyyMMdd_HHmmss and
        // then .jpg or .mp4; two calls within the same second produce the same name and overwrite
        // each other.
        val pattern = if (isShoot) "'VIDEO'_yyyyMMdd_HHmmss" else "'IMG'_yyyyMMdd_HHmmss"
        val format: DateFormat = SimpleDateFormat(pattern)
        return format.format(date) + if (isShoot) ".mp4" else ".jpg"
    }

    /*从摄像头录制视频*/
    fun startShoot(activity: Activity, PHOTO_REQUEST_TAKE_PHOTO: Int): Uri {
        val fileImg: File = getFileName(activity, true)
        val imgUri: Uri = if (Build.VERSION.SDK_INT < 24) {
            Uri.fromFile(fileImg)
        } else {
            FileProvider.getUriForFile( //不同(provider)
                activity, activity.packageName + ".provider", fileImg
            )
        }
        val i = Intent("android.media.action.VIDEO_CAPTURE")

        // 【对videoView进行录制时长的限制（以s为单位）】
        i.putExtra("android.intent.extra.durationLimit", 10);
        i.putExtra(MediaStore.EXTRA_OUTPUT, imgUri)

        // Every app that can handle the capture intent gets read and write access to the Uri,
        // because whichever camera app the user picks writes its output there.
        val resInfoList = activity.packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            activity.grantUriPermission(packageName, imgUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        activity.startActivityForResult(i, PHOTO_REQUEST_TAKE_PHOTO)
        // Returns the Uri so the caller can locate the recording once the result for the given
        // request code arrives.
        return imgUri
    }

    /*从摄像头获取照片方法*/
    fun startCameraPicCut(activity: Activity, PHOTO_REQUEST_TAKE_PHOTO: Int): File {
        val fileImg: File = getFileName(activity, false)
        // Uri choice and permission grants follow the same rules as startShoot.
        val imgUri: Uri = if (Build.VERSION.SDK_INT < 24) {
            Uri.fromFile(fileImg)
        } else {
            FileProvider.getUriForFile( //不同(provider)
                activity, activity.packageName + ".provider", fileImg
            )
        }
        val i = Intent("android.media.action.IMAGE_CAPTURE")
        i.putExtra(MediaStore.EXTRA_OUTPUT, imgUri)
        val resInfoList = activity.packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            activity.grantUriPermission(
                packageName, imgUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
        activity.startActivityForResult(i, PHOTO_REQUEST_TAKE_PHOTO)
        // Returns the File rather than the Uri, so the caller can read the photo from disk after
        // the result arrives.
        return fileImg
    }

    /*从相册选择图片*/
    fun startImageCapture(activity: Activity, PHOTO_REQUEST_TAKE_PHOTO: Int) {
        // OPEN_DOCUMENT opens the system picker filtered to images; the chosen Uri comes back in
        // the result Intent's data for the given request code.
        val i = Intent("android.intent.action.OPEN_DOCUMENT")
        i.type = "image/*"
        activity.startActivityForResult(i, PHOTO_REQUEST_TAKE_PHOTO)
    }

    /**
     * 启动系统图片剪切裁剪操作
     *
     * @param activity 上下文
     * @param uri      原Uri
     * @param code     指定code
     * @return 返回剪切Uri
     */
    fun startPhotoZoom(activity: Activity, uri: Uri, code: Int): Uri? {
        // 下面这个intent就是指定调用系统图片裁剪功能
        val intent = Intent("com.android.camera.action.CROP")
        // From API 24 the crop app needs read permission on the source content Uri to open it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // outputX：裁剪后生成图片的宽
        // outputY：裁剪后生成图片的高
        // aspectX、aspectY 是宽高的比例
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("scale", true)
        intent.putExtra("aspectX", 1)
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 150)
        intent.putExtra("outputY", 150)
        // Cropping is square (aspect 1:1) at 150 by 150 px; return-data asks for the cropped
        // bitmap in the result Intent as well as at EXTRA_OUTPUT.
        intent.putExtra("return-data", true)

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        var mUri: Uri? = null
        // From API 30 the output is a new MediaStore row in Pictures/Folder named by
        // getPhotoFileName; insert can return null, which is then passed as the output and
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val mCurrentDate = getPhotoFileName(false)
            val mTargetUri = File(Environment.DIRECTORY_PICTURES + "/" + mCurrentDate)
            val values = ContentValues()
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Folder")
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, mCurrentDate)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            mUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri)
        } else {
            // Older versions write to a file in the external cache named by the current
            // millisecond.
            mUri = Uri.fromFile(File(activity.externalCacheDir?.absolutePath + "/" + System.currentTimeMillis() + ".jpg"))
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri)
        }
        // 启动可处理这个Intent的组件。用户选择其中一个组件之后，就会跳转到相应的activity中。
        // 接受返回结果，必须调用startActivityForResult()
        activity.startActivityForResult(intent, code)
        // The returned Uri marks where the crop is written; getPhotoZoomResult reads the bitmap
        // from it.
        return mUri
    }

    /**
     * 保存图片到图库
     *
     * @param bmp
     */
    fun saveImageToGallery(context: Context, bmp: Bitmap?): String? {
        // 首先保存图片
        val file = File(context.externalCacheDir, "bicycle")
        if (!file.exists()) {
            file.mkdir()
        }
        // Names come from the current millisecond, so two saves in the same millisecond write the
        // same file.
        val fileName: String = System.currentTimeMillis().toString() + ".jpg"
        val appDir = File(file, fileName)
        try {
            val fos = FileOutputStream(appDir)
            // A null bitmap leaves an empty file; write errors are only printed and the method
            // carries on to the gallery steps.
            bmp?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // 其次把文件插入到系统图库
        try {
            // insertImage copies the cached file into the system gallery under fileName, and runs
            // even if the write above failed.
            MediaStore.Images.Media.insertImage(
                context.contentResolver,
                appDir.getAbsolutePath(), fileName, null
            )
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        // 最后通知图库更新
        context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(appDir)
            )
        )
        // Returns the cache file path, not the gallery entry, whether or not saving succeeded.
        return appDir.getAbsolutePath()
    }

    /**
     * 获取屏幕宽度
     */
    fun getScreenWidth(context: Context): Int {
        // Reads the metrics of the default display through WindowManager; getScreenHeight does the
        // same for the height.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    /**
     * 获取屏幕高度
     */
    fun getScreenHeight(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    fun add(value1: Double, value2: Double): Double {
        // Going through toString makes BigDecimal use each Double's shortest decimal text, so
        // add(0.1, 0.2) returns 0.3 instead of 0.30000000000000004.
        val b1 = BigDecimal(value1.toString())
        val b2 = BigDecimal(value2.toString())
        return b1.add(b2).toDouble()
    }

    fun sub(value1: Double, value2: Double): Double {
        // Same conversion as add, so sub(0.3, 0.1) returns 0.2 rather than 0.19999999999999998.
        val b1 = BigDecimal(value1.toString())
        val b2 = BigDecimal(value2.toString())
        return b1.subtract(b2).toDouble()
    }

    fun mul(value1: Double, value2: Double): Double {
        // Same conversion as add, so mul(1.1, 3.0) returns 3.3 rather than 3.3000000000000003.
        val b1 = BigDecimal(value1.toString())
        val b2 = BigDecimal(value2.toString())
        return b1.multiply(b2).toDouble()
    }

    fun divide(value1: Double, value2: Double): Double {
        val b1 = BigDecimal(value1.toString())
        val b2 = BigDecimal(value2.toString())
        // The quotient is rounded half-up to two decimals: divide(1.0, 3.0) gives 0.33 and
        // divide(2.0, 3.0) gives 0.67; a zero divisor makes BigDecimal throw ArithmeticException.
        return b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    fun setFont(context: Context, textView: View?, str: String) {
        // Loads assets/fonts/<str>.ttf on every call; a missing asset makes createFromAsset throw,
        // and a view that is not a TextView is left unchanged.
        val typeface = Typeface.createFromAsset(
            context.assets,
            "fonts/$str.ttf"
        )
        if (textView is TextView) {
            textView.typeface = typeface
        } else if (textView is EditText) {
            textView.typeface = typeface
        } else if (textView is Button) {
            textView.typeface = typeface
        } else if (textView is CheckBox) {
            textView.typeface = typeface
        }
    }

    /**
     * JvmName renames the property getter so it does not clash on the JVM with the
     * getLanguageArray() function below; each read builds a new array.
     */
    @get:JvmName("languageArrayValue")
    val languageArray: Array<String>
        get() = arrayOf(
            "zh",//中文
            "en", //英语
            "fr",//法语
            "ja",//日语
            "ko",//韩语
            "pt",//葡语
            "it",//意语
            "es",//西班牙语
            "de",//德语
            "th",//泰语
            "in"//印尼语
        )


    fun getSystemLanguage(): String {
        // Only the language part of the locale is returned, so a region or script does not change
        // the result.
        val locale = Locale.getDefault()
        return locale.language
    }

    /** languageArray as the login pages read it. */
    fun getLanguageArray(): Array<String> = languageArray

    /**
     * Titles follow the order of languageArray, so index i names the code at languageArray[i];
     * both have eleven entries.
     */
    fun getLanguageTitleArray(): ArrayList<String>
        {
            val res = ArrayList<String>()
            res.add("简体中文")//简体中文
            res.add("English") //英语
            res.add("Français") //法语
            res.add("日本語") //日语
            res.add("한국어") //韩语
            res.add("Português") //葡语
            res.add("Italiano") //意大利语
            res.add("español") //西班牙语
            res.add("Deutsch") //德语
            res.add("แบบไทย") //泰国
            res.add("Indonesia") //印尼语

            return res
        }

    fun getCurrentLanguage(isChange: Boolean = true): String {
        //获取当前系统语言
        var languageCode = Locale.getDefault().language
        // A device language outside languageArray falls back to "en", and that fallback applies
        // only when no "language" value is stored: nothing stored and a device set to "ru" gives
        // "en".
        val deviceLanguage = if (!languageArray.contains(languageCode)) "en" else languageCode
        languageCode = SpUtils.getStringNotSp("language")
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = deviceLanguage
        }
        // isChange replaces every "in" substring with "id", so a stored "in" is returned as "id";
        // with isChange false the stored code is returned unchanged.
        return if (isChange) languageCode!!.replace("in", "id") else languageCode!!
    }

    fun getNotificationManager(context: Context): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun sendNotification(context: Context, title: String, content: String, appIcon: Int) {
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // On API 26 and later the notification channel "push" must already exist for this
        // notification to appear.
        val b = NotificationCompat.Builder(context, "push")
            .setSmallIcon(appIcon)
            .setTicker(title)
            .setContentTitle(title)
            .setStyle(NotificationCompat.BigTextStyle().bigText(content))
            .setContentText(content)
            .setAutoCancel(true)
            .setSound(soundUri)
            .build()
        // The fixed id 100000 makes each call replace the notification shown by the previous one.
        getNotificationManager(context).notify(100000, b)
    }

    fun getAssetsJSON(fileName: String, context: Context): String {
        val strBuilder = StringBuilder()
        try {
            val assetManager = context.assets
            val bf = BufferedReader(
                InputStreamReader(
                    assetManager.open(fileName)
                )
            )
            var line: String?

            bf.use { reader ->
                while (reader.readLine().also { line = it } != null) {
                    strBuilder.append(line)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return strBuilder.toString()
    }

    /**
     * 根据地区获取对应的国旗
     */
    fun getDrawable(context: Context, locale: String): Drawable? {
        var id: Int
        try {
            // Resource names are flag_ plus the locale in lowercase, so "CN" looks up flag_cn.
            id = context.resources.getIdentifier(
                "flag_" + locale.lowercase(Locale.US), "drawable",
                context.packageName
            )        //加载图片资源ID
        } catch (e: java.lang.Exception) {
            //默认没有找到对应的国旗
            id = context.resources.getIdentifier("flag_us", "drawable", context.packageName)        //加载图片资源ID
        }
        // getIdentifier returns 0 when no drawable matches, so an unknown code shows flag_us
        // instead.
        if (id == 0) {
            //没有找到对应的国旗时使用默认国旗
            id = context.resources.getIdentifier("flag_us", "drawable", context.packageName)
        }
        return ContextCompat.getDrawable(context, id)
    }

    fun hideSoftInput(activity: Activity) {
        //隐藏键盘
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden only while the input method manager reports an active input.
        if (inputMethodManager.isActive) {
            inputMethodManager.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
        }
    }

    /**
     * 呼起软键盘
     *
     * @param edit 聚焦的--输入框
     * @param time 时间 ms
     */
    fun showSoftInput(edit: EditText, time: Int) {
        // Focus is requested at once, while the keyboard is shown after time milliseconds on the
        // Timer's own thread, giving the view time to take focus first.
        edit.isFocusable = true
        edit.isFocusableInTouchMode = true
        edit.requestFocus()
        Timer().schedule(object : TimerTask() {
            override fun run() {
                val inputMethodManager =
                    edit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(edit, 0)
            }
        }, time.toLong())
    }

    /**
     * 截屏
     */
    fun screenshot(context: Activity): Bitmap {
        val dView = context.window.decorView
        // The decor view's drawing cache provides the whole window as a bitmap to crop from.
        dView.buildDrawingCache()
        val rect = Rect()
        dView.getWindowVisibleDisplayFrame(rect)
        val statusBarHeights = rect.top//手机屏幕状态栏高度
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        manager.defaultDisplay.getMetrics(outMetrics)
        val width = outMetrics.widthPixels//手机屏幕宽度
        val height = outMetrics.heightPixels//手机屏幕高度
        dView.isDrawingCacheEnabled = true
        val bmp = dView.drawingCache
        // The crop height is the screen height plus the top inset when that still fits inside the
        // decor view, otherwise just the screen height: top 80, screen 2200 and decor 2400 give
        // 2280 rows.
        val bitmap = Bitmap.createBitmap(
            bmp, 0, 0, width,
            if (statusBarHeights + height <= dView.height) statusBarHeights + height else height
        )
        dView.destroyDrawingCache()
        return bitmap
    }


    /**
     * 将两个Bitmap合并
     *
     * @param topBitmap
     * @param bottomBitmap
     */
    fun mergeBitmap(topBitmap: Bitmap?, bottomBitmap: Bitmap?, isBaseMax: Boolean): Bitmap? {

        // A null or recycled input makes the merge impossible, so the method logs both values and
        // returns null.
        if (topBitmap == null || topBitmap.isRecycled || bottomBitmap == null || bottomBitmap.isRecycled) {
            Log.i("=====", "topBitmap=" + topBitmap + ";bottomBitmap=" + bottomBitmap)
            return null
        }

        var bmp1: Bitmap = topBitmap
        var bmp2: Bitmap = bottomBitmap

        //将图片按基准宽度等比缩放
        var width = 0
        // isBaseMax picks the wider width as the shared width, otherwise the narrower one.
        if (isBaseMax) {
            //以宽度大的为基准
            width = if (bmp1.width > bmp2.width) bmp1.width else bmp2.width
        } else {
            //以宽度小的为基准
            width = if (bmp1.width < bmp2.width) bmp1.width else bmp2.width
        }

        // Because width equals one of the two widths, at most one bitmap needs scaling, keeping
        // its aspect: 1000x500 scaled to width 500 becomes 500x250, with the height truncated to
        // an Int.
        if (bmp1.width != width) {
            val height = (bmp1.height * 1f / bmp1.width * width).toInt()
            bmp1 = Bitmap.createScaledBitmap(bmp1, width, height, false)
        } else if (bmp2.width != width) {
            val height = (bmp2.height * 1f / bmp2.width * width).toInt()
            bmp2 = Bitmap.createScaledBitmap(bmp2, width, height, false)
        }

        val height = bmp1.height + bmp2.height
        // The output is ARGB_8888, as wide as the shared width and as tall as both heights added.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        //bmp1的矩形大小
        val rect1 = Rect(0, 0, bmp1.width, bmp1.height)
        //bmp2的矩形大小
        val rect2 = Rect(0, 0, bmp2.width, bmp2.height)
        //位图的显示区域大小
        val rect3 = Rect(0, bmp1.height, width, height)

        // bmp1 is drawn unscaled at the top; bmp2 fills the band starting at y equal to bmp1's
        // height.
        canvas.drawBitmap(bmp1, rect1, rect1, null)
        canvas.drawBitmap(bmp2, rect2, rect3, null)
        return bitmap
    }


    /**
     * dp转为px
     *
     * @param context
     * @param dpValue
     * @return
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: density 2.75 and 10 dp give
        // 27.5 + 0.5, so 28 px.
        return (dpValue * scale + 0.5f).toInt()
    }


    fun areaCodeToDrawable(context: Context, phoneCode: String, locale2: String): Drawable? {
        // In this anonymous function a return inside forEach leaves the function itself, so the
        // scan stops at the first match; code.json is read and parsed again on every call.
        val getAreaBeanStr = fun (): String {
            return try {
                val array = JSONArray(
                    getAssetsJSON(
                        "code.json",
                        context
                    )
                )
                Gson().fromJson<List<AreaBean>>(
                    array.toString(),
                    object : TypeToken<List<AreaBean?>?>() {}.type
                ).forEach {
                    if (!TextUtils.isEmpty(it.code)) {
                        if (!TextUtils.isEmpty(locale2)) {
                            // With locale2 given both locale and code must match; without it the
                            // first entry with the code wins, and entries with an empty code are
                            // skipped.
                            if (it.locale == locale2 && it.code == phoneCode) {
                                return it.locale ?: "CN"
                            }

                        } else {
                            if (it.code == phoneCode) {
                                return it.locale ?: "CN"
                            }

                        }
                    }
                }
                "CN"
            } catch (e: JSONException) {
                e.printStackTrace()
                "CN"
            }
        }.run {
            // Calls the function at once, so getAreaBeanStr holds its String result.
            this()
        }
        // A "CN" result when locale2 was given triggers one retry by code alone, including when CN
        // truly matched; the retry passes an empty locale2, so recursion stops there.
        return if (!TextUtils.isEmpty(locale2) && getAreaBeanStr == "CN") {
            areaCodeToDrawable(context, phoneCode, "")
        } else {
            getDrawable(context, getAreaBeanStr)
        }
    }

    fun areaCodeToName(context: Context, phoneCode: String, locale: String): String {
        val getAreaBeanStr = fun (): String {
            return try {
                val array = JSONArray(
                    getAssetsJSON(
                        "code.json",
                        context
                    )
                )
                Gson().fromJson<List<AreaBean>>(
                    array.toString(),
                    object : TypeToken<List<AreaBean?>?>() {}.type
                ).forEach {
                    if (!TextUtils.isEmpty(it.code)) {
                        if (!TextUtils.isEmpty(locale)) {
                            if (it.locale == locale && it.code == phoneCode) {
                                // The name is Chinese when getCurrentLanguage() is "zh" and
                                // English otherwise; a missing name gives "".
                                return (if (getCurrentLanguage() == "zh") it.zh else it.en) ?: ""
                            }

                        } else {
                            if (it.code == phoneCode) {
                                return (if (getCurrentLanguage() == "zh") it.zh else it.en) ?: ""
                            }

                        }
                    }
                }
                ""
            } catch (e: JSONException) {
                e.printStackTrace()
                ""
            }
        }.run {
            this()
        }
        // An empty result when a locale was given retries once by code alone; that retry has an
        // empty locale, so it cannot recurse again.
        return if (!TextUtils.isEmpty(locale) && TextUtils.isEmpty(getAreaBeanStr)) areaCodeToName(
            context,
            phoneCode,
            ""
        ) else getAreaBeanStr
    }

    fun getPhotoZoomResult(context: Context, uri: Uri?, listener: OnCameraListener) {
        // Work runs on a new thread and listener.success is called on that same thread, not the
        // main thread; a failed read still saves and reports with a null bitmap.
        Thread {
            val resolver = context.contentResolver
            val bitmap: Bitmap? = try {
                MediaStore.Images.Media.getBitmap(resolver, uri)
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
            val imgPath = saveImageToGallery(context, bitmap)
            listener.success(CameraResult(imgPath, bitmap))
        }.start()
    }

    fun getOss(context: Context, listener: OnInitOssListener) {
        // The client is built on a new thread and handed to listener.success on that thread, so
        // callers must switch threads before touching views.
        Thread {
            val credentialProvider: OSSCredentialProvider = OSSPlainTextAKSKCredentialProvider(
                Configuration.OSS_ACCESS_KEY_ID, Configuration.OSS_ACCESS_KEY_SECRET
            )
            val conf = ClientConfiguration()
            conf.connectionTimeout = 30 * 1000 // 连接超时
            conf.socketTimeout = 30 * 1000 // socket超时
            conf.maxConcurrentRequest = 5 // 最大并发请求数
            conf.maxErrorRetry = 2 // 失败后最大重试次数
            listener.success(OSSClient(context, com.obmerix.commonutils.network.RetrofitHttp.ossEndpoint, credentialProvider, conf))
        }.start()
    }

    fun getFontScale(): Float {
        // Each stored step adds 0.25 to the scale: index 2 gives 1.5.
        return 1f + SpUtils.getIntNotSp("sp_current_index_font_size") * 0.25f
    }

    /**
     * 将px值转换为sp值
     */
    fun px2sp(context: Context, pxValue: Float): Float {
        val fontScale = context.resources.displayMetrics.scaledDensity
        // Adds 0.5 then truncates to a whole sp: 30 px at scaledDensity 3 gives 10.5, then 10.
        return (pxValue / fontScale + 0.5f).toInt().toFloat()
    }

    fun openWriteSettings(activity: Activity, doAnything: () -> Unit) {
        // Without permission this opens the system page with request code 200 and does not run
        // doAnything, so the caller must check again when the user returns; canWrite exists only
        // from API 23.
        if (!Settings.System.canWrite(activity)) {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:${activity.packageName}"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivityForResult(intent, 200)
        } else {
            doAnything.invoke()
        }
    }

    fun isEmpty(value: String?): Boolean {
        return value == null || TextUtils.isEmpty(value)
    }

    /**
     * "12" gives 12, while "", "1.5" or "abc" give 0, the failed parses also logging the
     * exception.
     */
    fun getIntValue(str: String): Int {
        try {
            if (!TextUtils.isEmpty(str)) {
                return str.toInt()
            }
        } catch (ex: java.lang.Exception) {
            Log.e("getIntValue", ex.message.toString())
        }
        return 0
    }

    /**
     * Empty or unparseable text gives 0.0, so a real 0.0 and a bad value look the same.
     */
    fun getDouble(str: String): Double {
        try {
            if (!TextUtils.isEmpty(str)) {
                return str.toDouble()
            }
        } catch (ex: java.lang.Exception) {
            Log.e("getIntValue", ex.message.toString())
        }
        return 0.0
    }

    //缓存更新
    fun upDataDeviceInfo(startStr: String, endString: String, values: String) {
        var data = SpUtils.getStringSp(SpUtils.GET_SP_DEVICE_ALL_INFO())
        if (data != null && data.isNotEmpty() && data.contains(startStr)) {
            // Takes the text from startStr up to, but not including, the next endString:
            // "a=1;b=2;" with "a=", ";" and "5" becomes "a=5;b=2;". endString must follow
            // startStr, or indexOf gives -1 and substring throws.
            val oldStr =
                data.substring(data.indexOf(startStr), data.indexOf(endString, data.indexOf(startStr)))
            // replace swaps every occurrence of the old segment; nothing is stored when startStr
            // is absent.
            data = data.replace(oldStr, startStr + values)
            SpUtils.putSp(SpUtils.GET_SP_DEVICE_ALL_INFO(), data)
            Log.i("CommonViewModel", "缓存更新了：" + data)
        }
    }

    /**
     * 蓝牙命令转换
     */
    fun toString(bytes: ByteArray): String {
        val builder = StringBuilder()

        // Each byte becomes two uppercase hex digits with single spaces between: bytes 0x0A and
        // 0xFF give "0A FF", and an empty array gives "".
        for (index in bytes.indices) {
            val byte = bytes[index]
            val hex = Integer.toHexString(byte.toInt() and 0xFF)
            if (hex.length == 1) {
                builder.append('0')
            }
            builder.append(hex)

            if (index != bytes.size - 1) {
                builder.append(" ")
            }
        }
        return builder.toString()
            .uppercase(Locale.getDefault())
    }

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun getDeniedPermissionsStr(
        context: Context, deniedList: MutableList<String>
    ): String {
        val builder = StringBuilder()
        // Maps each denied permission to one of three labels joined by commas in first-seen order;
        // the contains checks keep the Bluetooth or location label from repeating when several of
        // its permissions are denied, and unlisted permissions are ignored.
        deniedList.forEach {
            when (it) {
                Manifest.permission.CAMERA -> {
                    if (!builder.contains(context.getString(R.string.public_module_camera_permissions))) {
                        builder.append(if (builder.isEmpty()) context.getString(R.string.public_module_camera_permissions) else "," + context.getString(
                            R.string.public_module_camera_permissions
                        ))
                    }
                }

                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN -> {
                    if (!builder.contains(
                            context.getString(R.string.public_module_public_module_discover_and_connect_to_nearby_devices)
                        )
                    ) {
                        builder.append(
                            if (builder.isEmpty()) context.getString(R.string.public_module_public_module_discover_and_connect_to_nearby_devices) else "," + context.getString(
                                R.string.public_module_public_module_discover_and_connect_to_nearby_devices
                            )
                        )
                    }
                }

                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION -> {
                    if (!builder.contains(context.getString(R.string.public_module_public_module_location_information))) {
                        builder.append(
                            if (builder.isEmpty()) context.getString(R.string.public_module_public_module_location_information) else "," + context.getString(
                                R.string.public_module_public_module_location_information
                            )
                        )
                    }
                }
            }
        }
        return builder.toString()
    }

    fun getPhotographPermission(): MutableList<String> {
        val permissionList = mutableListOf<String>()
        permissionList.add(Manifest.permission.CAMERA)
        // Returns a new mutable list holding only CAMERA, so callers may add more permissions to
        // it.
        return permissionList
    }

    fun convertToJSON(input: String): String {
        // 处理换行符
        val processedInput = if (input.contains("\n")) input.replace("\n", ",") else input

        // 解析数据
        val dataMap = mutableMapOf<String, Any>()
        // Example: "a:1\nb:0x1F" becomes {"a":"1","b":31}; newlines act as commas, plain values
        // stay strings and 0x values become Long.
        val entries = processedInput.split(",")

        for (entry in entries) {
            val parts = entry.split(":")
            // Entries with no colon or more than one, such as "t:12:30", are dropped; a repeated
            // key keeps its last value.
            if (parts.size == 2) {
                val key = parts[0].trim()
                val rawValue = parts[1].trim()
                var value: Any = rawValue

                // Only the lowercase 0x prefix is converted; invalid hex digits make toLong throw
                // NumberFormatException.
                if (rawValue.startsWith("0x")) {
                    //十六进制需要转为十进制
                    value = rawValue.substring(2).toLong(16)
                }

                dataMap[key] = value
            }
        }

        // 构建 JSON 对象
        val jsonObject = JSONObject(dataMap)

        // 将 JSON 对象转换为字符串
        return jsonObject.toString()

    }


    /**
     * 检查字符串是否为有效的 MAC 地址
     * 有效的 MAC 地址格式：
     * - 00:1A:2B:3C:4D:5E
     * - 00-1A-2B-3C-4D-5E
     */
    fun checkMacAddressFormat(macAddress: String): Boolean {
        // Each separator is matched on its own, so an address mixing ":" and "-" also passes.
        val macPattern = "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$"
        return Regex(macPattern).matches(macAddress)
    }

    fun frontGearSwitch(is2x: Int): Int {
        // Integer half of DEVICE_FRONT_TOTAL is the split point: positions up to it map to 1 and
        // above it to 2; the log repeats the same decision.
        val doConfig = Configuration.DEVICE_FRONT_TOTAL / 2
        LogUtils.d(
            "CommonViewModel", "当前前拨档位==>转换前：${is2x}，转换后${
                if (is2x <= doConfig) {
                    1
                } else {
                    2
                }
            }"
        )
        return if (is2x <= doConfig) {
            1
        } else {
            2
        }
    }

    /**
     * 档位镜像转换
     * @param maxGear 最大档位
     * @param type 为0时按最大档位镜像，否则按1、2档处理
     */
    fun mirrorGearPosition(curGear: String, maxGear: String = "12", type: Int = 0): String {
        //档位镜像模式
        val gear_mirror = SpUtils.getBooleanNotSp("gear_mirror")
        return try {
            when {
                // Gear 0 shows "00". With gear_mirror and type 0, gear 3 of 12 shows 10; a nonzero
                // type swaps 1 and 2 in mirror mode and otherwise maps 1 to "1" and anything else
                // to "2"; non-numeric input gives "1".
                curGear.toInt() == 0 -> "00"
                gear_mirror -> if (type == 0) (maxGear.toInt() - curGear.toInt() + 1).toString() else if (curGear.toInt() == 1) "2" else "1"
                else -> if (type == 0) curGear else if (curGear.toInt() == 1) "1" else "2"
            }
        } catch (ex: java.lang.Exception) {
            "1"
        }
    }


    fun showDialogMaxValue(context: Context, back_all_gear: Int = 0) {
        //是否是镜像模式
        val gearMirror = SpUtils.getBooleanNotSp("gear_mirror")
        // Mirror mode swaps which message this shows compared with showDialogMinValue; a
        // back_all_gear of 0 or less reads the stored "back_all_gear" instead, defaulting to 0.
        if (gearMirror) {
            Kit.showErrorToast(context.getString(R.string.riding_switch_gear_device_min_gear))
        } else {
            val all = if (back_all_gear > 0) back_all_gear else SpUtils.getIntNotSp("back_all_gear", 0)
            Kit.showErrorToast(
                context.getString(
                    R.string.transmission_settings_variable_speed_mode_device_max_gear, all.toString()
                )
            )
        }
    }

    fun showDialogMinValue(context: Context, back_all_gear: Int = 0) {
        //是否是镜像模式
        val gearMirror = SpUtils.getBooleanNotSp("gear_mirror")
        // The mirror of showDialogMaxValue: here mirror mode shows the maximum-gear message with
        // the gear count, and normal mode the minimum-gear one.
        if (gearMirror) {
            val all = if (back_all_gear > 0) back_all_gear else SpUtils.getIntNotSp("back_all_gear", 0)
            Kit.showErrorToast(
                context.getString(
                    R.string.transmission_settings_variable_speed_mode_device_max_gear, all.toString()
                )
            )
        } else {
            Kit.showErrorToast(context.getString(R.string.riding_switch_gear_device_min_gear))
        }
    }

    fun showClickState(iv_add: ImageView?, iv_reduce: ImageView?, isClickAdd: Boolean) {
        if (iv_add != null && iv_reduce != null) {
            // The pressed button turns blue and the other gray, with mirror mode moving the
            // highlight to the opposite button; nothing changes if either view is null.
            if (isClickAdd) {
                //是否是镜像模式
                val gearMirror = SpUtils.getBooleanNotSp("gear_mirror")
                if (gearMirror) {
                    iv_reduce.setImageResource(R.drawable.img_map_reduce_blue)
                    iv_add.setImageResource(R.drawable.img_map_add_gray)
                } else {
                    iv_add.setImageResource(R.drawable.img_map_add_blue)
                    iv_reduce.setImageResource(R.drawable.img_map_reduce_gray)
                }
            } else {
                //是否是镜像模式
                val gearMirror = SpUtils.getBooleanNotSp("gear_mirror")
                if (gearMirror) {
                    iv_add.setImageResource(R.drawable.img_map_add_blue)
                    iv_reduce.setImageResource(R.drawable.img_map_reduce_gray)
                } else {
                    iv_reduce.setImageResource(R.drawable.img_map_reduce_blue)
                    iv_add.setImageResource(R.drawable.img_map_add_gray)
                }
            }
        }
    }

    fun showDialogLimitGear(context: Context, maxGear: String = "13") {
        //是否是镜像模式
        val gearMirror = SpUtils.getBooleanNotSp("gear_mirror")
        // Mirror mode puts maxGear minus 2 into the message, 11 for the default "13", and normal
        // mode puts "3"; maxGear must parse as an Int.
        if (gearMirror) {
            Kit.showErrorToast(
                String.format(
                    context.getString(R.string.public_module_when_the_front_derailleur), (maxGear.toInt() - 2).toString()
                )
            )
        } else {
            Kit.showErrorToast(
                String.format(
                    context.getString(R.string.public_module_when_the_front_derailleur), "3"
                )
            )
        }

    }

    fun getGearSwitchTips(context: Context, type: Int = 0): String {
        //是否是镜像模式
        val gearMirror = SpUtils.getBooleanNotSp("gear_mirror")
        // Mirror mode and type pick one of four tips, type 0 choosing the first of each pair and
        // any other type the second.
        return if (gearMirror) {
            if (type == 0) {
                context.getString(R.string.transmission_settings_variable_speed_mode_lf_gear_change_tip)
            } else {
                context.getString(R.string.equipment_upshifts_move_toward_larger_disc)
            }
        } else {
            if (type == 0) {
                context.getString(R.string.equipment_hb_jx_tip)
            } else {
                context.getString(R.string.equipment_qb_jx_tip_content)
            }
        }
    }

    /**
     * 校验设备类型是否匹配
     */
    fun isProductTypeMatching(it: SpeedSelectBean, cDeviceBean: DeviceBean?): Boolean {
        // contains is a substring test: deviceType "AB" matches type "A", and a null device or
        // type becomes "", which any non-empty deviceType contains.
        return if (!TextUtils.isEmpty(it.deviceType)) {
            it.deviceType.contains(cDeviceBean?.type ?: "")
        } else {
            false
        }
    }

    /**
     * 获取当前设备分类
     */
    fun getDeviceCategory(deviceBean: DeviceBean?): DeviceCategory {
        // A null device, or any gear type other than EDSPM or EDSAS, counts as NORMAL.
        return if (deviceBean == null) {
            DeviceCategory.NORMAL
        } else {
            when (DeviceUtil.checkGearsType(deviceBean.typeKey)) {
                TypeVo.GearsType.EDSPM -> {
                    DeviceCategory.POWER_METER
                }

                TypeVo.GearsType.EDSAS -> {
                    DeviceCategory.AS_SEAT_POST
                }

                else -> {
                    DeviceCategory.NORMAL
                }
            }
        }
    }

    /**
     * 根据当前设备分类获取设备MAC
     */
    fun getDeviceMacByCategory(): String {
        // The stored key depends on Configuration.deviceCategory, and a null stored value becomes
        // "".
        return when (Configuration.deviceCategory) {
            DeviceCategory.AS_SEAT_POST -> {
                SpUtils.getStringNotSp("current_device_mac_as")
            }

            DeviceCategory.POWER_METER -> {
                SpUtils.getStringNotSp("current_device_mac_mp")
            }

            else -> {
                SpUtils.getStringNotSp("current_device_mac")
            }
        } ?: ""
    }

    /**
     * 设置语音
     */
    private var textToSpeech: TextToSpeech? = null

    fun speak(context: Context, text: String) {
        textToSpeech?.shutdown()
        // Speech starts in the init callback, so text is spoken only after the engine reports
        // SUCCESS; QUEUE_FLUSH drops anything queued and the Chinese locale is set whatever the
        // text.
        textToSpeech = TextToSpeech(context) {
            if (it == TextToSpeech.SUCCESS) {
                textToSpeech?.setLanguage(Locale.CHINESE)
                textToSpeech?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "tts_speak")

            }
        }
    }

    fun getDeviceBeanByCategory(): DeviceBean? {
        // Uses the same category-to-key pattern as getDeviceMacByCategory, reading the stored
        // device JSON instead of the MAC.
        val deviceStr = when (Configuration.deviceCategory) {
            DeviceCategory.AS_SEAT_POST -> {
                SpUtils.getStringNotSp("current_device_as")
            }

            DeviceCategory.POWER_METER -> {
                SpUtils.getStringNotSp("current_device_mp")
            }

            else -> {
                SpUtils.getStringNotSp("current_device")
            }
        }
        // An empty or malformed stored string gives null rather than an exception.
        return if (TextUtils.isEmpty(deviceStr)) {
            null
        } else {
            try {
                Gson().fromJson(deviceStr, DeviceBean::class.java)
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }
    }

    fun getDevicePowerPercentage(percentage: Int): Int {
        // The input divided by 1000 is mapped piecewise linearly onto 0 to 100, the pieces meeting
        // at their ends (4.0 gives 80, 3.87 gives 60, 3.5 gives 5), and toInt truncates: 4300
        // gives 100, 3600 gives 7, 3000 gives 2 and 2500 or less gives 0.
        val updatedPower = percentage.toDouble() / 1000
        return when {
            updatedPower > 4.0 && updatedPower <= 4.2 -> (1 - (4.2 - updatedPower)) * 100
            updatedPower > 4.2 -> 100.0
            updatedPower > 3.87 && updatedPower <= 4.0 -> {
                80 - ((4 - updatedPower) / 0.13) * 20 // 60~80
            }

            updatedPower > 3.79 && updatedPower <= 3.87 -> {
                60 - ((3.87 - updatedPower) / 0.08) * 20 // 40~60
            }

            updatedPower > 3.73 && updatedPower <= 3.79 -> {
                40 - ((3.79 - updatedPower) / 0.06) * 20 // 20~40
            }

            updatedPower > 3.7 && updatedPower <= 3.73 -> {
                20 - ((3.73 - updatedPower) / 0.03) * 5 // 15~20
            }

            updatedPower > 3.68 && updatedPower <= 3.7 -> {
                15 - ((3.7 - updatedPower) / 0.02) * 5 // 10~15
            }

            updatedPower > 3.5 && updatedPower <= 3.68 -> {
                10 - ((3.68 - updatedPower) / 0.18) * 5 // 5~10
            }

            else -> (5 - ((3.5 - updatedPower) * 5)).coerceAtLeast(0.0)
        }.toInt()
    }


    fun getHeandGear(headGear: Int): Int {
        // Head gears up to 3 count as position 1, anything above as position 2.
        return if (headGear <= 3) 1 else 2
    }
}
