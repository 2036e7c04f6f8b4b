/*
 * Shows a web page in a window sized to nine tenths of the screen, choosing the address from the
 * "webKey" extra and the stored current device. The companion start checks a per-key "no reminder"
 * flag before launching. init reads the extras, then initView picks typeKey, builds the URL
 * through getUrl and calls loadData, which wires the WebView clients and loads the page. Picking
 * an image from the page runs through onShowFileChooser, which stores the callback, and then
 * onActivityResult, which answers that callback and clears it. When the page calls sendSuccess on
 * the "android" bridge, a sticky CommonEvent of type 1 is posted, and finish(CommonEvent) handles
 * it by closing the activity.
 */
package com.obmerix.commonutils.view

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.Gson
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.databinding.ActivityWebGuideBinding
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.HttpBean
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import org.greenrobot.eventbus.Subscribe

class GuideWebActivity : BaseActivity<ActivityWebGuideBinding>() {
    private var url: String = ""
    /**
     * Selects which page getUrl builds, and is also the key of the "no reminder" flag written by
     * webNotReminder and read by start.
     */
    private var webKey_: String = ""
    private var title_: String = ""
    private var language: String = ""

    private var mUploadMessage: ValueCallback<Uri>? = null
    private var mUploadCallbackAboveL: ValueCallback<Array<Uri>>? = null
    private val FILECHOOSER_RESULTCODE = 101
    /**
     * Set by getUrl whenever detailsKey is non-empty; backWeb then closes the activity instead of
     * stepping back through the WebView history.
     */
    private var isForcedFinish = false
    private var detailsKey = ""
    /**
     * Sent as the typeKey query parameter of the help page; it stays "OX" unless the stored
     * device's gears type is RoadBIke or RoadBIkeT, which gives "TX".
     */
    var typeKey = "OX"
    override fun getViewBinding(): ActivityWebGuideBinding {
        return ActivityWebGuideBinding.inflate(layoutInflater)
    }

    override fun init() {
        webKey_ = intent.getStringExtra("webKey") ?: ""
        title_ = intent.getStringExtra("title") ?: ""
        detailsKey = intent.getStringExtra("detailsKey") ?: ""
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The current device is stored as JSON; when nothing is stored, typeKey keeps its default.
        val deviceBeanStr = SpUtils.getStringNotSp("current_device")
        if (!TextUtils.isEmpty(deviceBeanStr)) {
            val deviceBean = Gson().fromJson(deviceBeanStr, DeviceBean::class.java)
            if (deviceBean != null) {
                if (DeviceUtil.checkGearsType(deviceBean.typeKey) == TypeVo.GearsType.RoadBIke || DeviceUtil.checkGearsType(
                        deviceBean.typeKey
                    ) == TypeVo.GearsType.RoadBIkeT
                ) {
                    typeKey = "TX"
                } else {
                    typeKey = "OX"
                }
            }
        }
        PublicUtils.setAndroidNativeLightStatusBar(this, false)
        language = PublicUtils.getCurrentLanguage()
        // language and typeKey must be set before this call because every URL variant embeds
        // language and the help URL embeds typeKey.
        url = getUrl(webKey_)
        // Logged through maskToken so the token value appears as *** in the log.
        LogUtils.d("GuideWebActivityURL", maskToken(url))
        val settings = binding?.webView?.settings
        settings?.builtInZoomControls = true //设置是否支持变焦
        settings?.javaScriptEnabled = true
        settings?.domStorageEnabled = true
        loadData()

        val window: Window = window
        window.setGravity(Gravity.CENTER)
        val lp: WindowManager.LayoutParams = window.attributes
        val size = Point()
        windowManager.defaultDisplay.getSize(size)

        // For example, a 1080 x 2340 display gives a 972 x 2106 window, centred by the gravity set
        // above.
        lp.width = size.x * 9 / 10 // 宽度可以设置不同的比例达到不同的效果
        lp.height = size.y * 9 / 10 // 高度可以设置不同的比例达到不同的效果
        window.attributes = lp

        window.setBackgroundDrawableResource(R.drawable.dialog_bg_web)
    }

    override fun onBackPressed() {
        backWeb()
    }

    /**
     * Back steps through the page history while there is any; once isForcedFinish is set, back
     * always closes the activity.
     */
    private fun backWeb() {
        if (binding?.webView?.canGoBack() == true && !isForcedFinish) {
            binding?.webView?.goBack()
        } else {
            finish()
        }
    }

    override fun initListener() {
        binding?.webClose?.setOnClickListener {
            finish()
        }

        binding?.webNotReminder?.setOnClickListener {
            // After this flag is stored, start no longer opens the page for this webKey.
            SpUtils.putSp(SpUtils.GET_SP_NO_REMINDER(webKey_), true)
            finish()
        }

        baseBackLayout?.setOnClickListener {
            backWeb()
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "NewApi")
    private fun loadData() {
        // The loading dialog stays up until onPageFinished or onReceivedSslError dismisses it.
        RequestDialog.show(this)
        binding?.webTitle?.text = title_
        binding?.webNotReminder?.text = getString(R.string.personal_center_no_reminder)
        binding?.webView?.apply {
            webViewClient = object : WebViewClient() {
                // Each navigation is loaded in this same WebView rather than being handed to
                // another app.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    view?.loadUrl(url ?: "")
                    return true
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    RequestDialog.dismiss(this@GuideWebActivity)
                    //如果强制改过高度  此处调整 自适应
                    view?.post {
                        val width = View.MeasureSpec.makeMeasureSpec(
                            0, View.MeasureSpec.UNSPECIFIED
                        )
                        val height = View.MeasureSpec.makeMeasureSpec(
                            0,
                            View.MeasureSpec.UNSPECIFIED
                        )
                        view.measure(width, height)
                    }
                }

                // The dialog's only button cancels the handler, so the page is not loaded over the
                // connection that failed its certificate check.
                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    RequestDialog.dismiss(this@GuideWebActivity)
                    val builder = AlertDialog.Builder(this@GuideWebActivity)
                    builder.setCancelable(true)
                    builder.setTitle(getString(R.string.public_module_hint))
                    builder.setMessage(getString(R.string.public_module_ssl_error))
                    builder.setNegativeButton(getString(R.string.public_module_zl_set_qx)) { dialog, which ->
                        handler?.cancel()
                        dialog.dismiss()
                    }
                    builder.create().show()
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // The callback is kept until onActivityResultAboveL hands it the chosen URIs;
                    // the chooser offers only image content.
                    mUploadCallbackAboveL = filePathCallback
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "image/*"
                    startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE)
                    return true
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // Only the help page lets the loaded page's own title replace the header text.
                    if (webKey_ == HELP_KEY) {
                        titleTv?.text = title
                    }
                }
            }
            this.settings.javaScriptEnabled = true
            // Page script reaches JsInteration as window.android.
            this.addJavascriptInterface(JsInteration(), "android")
            this.loadUrl(url)
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun getUrl(webKeyValue: String): String {
        // The three URL shapes: "After-sales" adds the token, and it adds remainingGearShifting
        // unless the role is "1". For example, HELP_KEY with language "en", detailsKey "abc" and
        // typeKey "OX" gives list.html?lang=en&key=abc&typeKey=OX. Any other key becomes
        // api/app/msg.html?key=<key>&locale=<language>.
        val url = if (webKeyValue == "After-sales") {
            val userRole = SpUtils.getStringNotSp("current_account_role")
            val remainingGearShifting = SpUtils.getStringNotSp("back_number_gear")
            val isSubAccount: Boolean = userRole == "1"
            val param =
                if (isSubAccount) "" else "&remainingGearShifting=$remainingGearShifting"
            "${com.obmerix.commonutils.network.RetrofitHttp.webBaseUrl}sale.html?lang=${language}&token=${HttpBean.token}${param}"
        } else if (webKeyValue == HELP_KEY) {
            "${com.obmerix.commonutils.network.RetrofitHttp.webBaseUrl}list.html?lang=$language${if (TextUtils.isEmpty(detailsKey)) "" else "&key=$detailsKey"}&typeKey=$typeKey"
        } else {
            "${com.obmerix.commonutils.network.RetrofitHttp.webBaseUrl}api/app/msg.html?key=$webKeyValue&locale=$language"
        }
        // A non-empty detailsKey sets forced finish for every webKey, not only for the help page.
        if (!TextUtils.isEmpty(detailsKey)) {
            isForcedFinish = true
        }
        LogUtils.d("TestDemo", maskToken(url))
        return url
    }

    // Hides the login token before a URL is written to the log
    private fun maskToken(url: String): String {
        return url.replace("token=${HttpBean.token}", "token=***")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Returns early when no callback is waiting; otherwise the array callback takes precedence
        // and receives the full result.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (mUploadMessage == null && mUploadCallbackAboveL == null) {
                return
            }
            var result: Uri? = null
            // A single URI is passed only when the picker returned RESULT_OK with data; otherwise
            // null is passed.
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.data
            }
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent)
                return
            } else if (mUploadMessage != null) {
                mUploadMessage?.onReceiveValue(result)
                mUploadMessage = null
            }

        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return
        }
        // Left null when the picker is cancelled, which tells the WebView that no file was chosen.
        var results: Array<Uri?>? = null
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                val dataString = intent.dataString
                val clipData = intent.clipData
                // clipData carries a multi-item pick; a non-null dataString afterwards replaces
                // that array with its single URI.
                if (clipData != null) {
                    results = arrayOfNulls<Uri>(clipData.itemCount)
                    for (i in 0 until clipData.itemCount) {
                        val item = clipData.getItemAt(i)
                        results[i] = item.uri
                        Log.e("BaseActivity", "onActivityResultAboveL: ${item.uri?.path}")
                    }
                }
                if (dataString != null) results = arrayOf<Uri?>(Uri.parse(dataString))
                Log.e("BaseActivity", "onActivityResultAboveL: ${results!!.size}")
            }
        }
        // The callback is answered and then cleared, so a later result finds nothing pending and
        // the next onShowFileChooser stores a fresh one.
        mUploadCallbackAboveL!!.onReceiveValue(results as Array<Uri>?)
        mUploadCallbackAboveL = null
    }

    /**
     * Being sticky, this also receives an event that was posted before the subscription began;
     * only type 1 closes the activity.
     */
    @Subscribe(sticky = true)
    fun finish(commonEvent: CommonEvent) {
        if (commonEvent.type == 1) {
            this@GuideWebActivity.finish()
        }
    }

    /**
     * sendSuccess ignores its argument and only posts the sticky close event. JavascriptInterface
     * methods are called on the WebView's background thread, not the main thread.
     */
    class JsInteration() {
        @JavascriptInterface
        fun sendSuccess(para: String) {

            BusUtils.postSticky(CommonEvent(1, null))
        }

    }


    companion object {
        private const val TAG = "GuideWebActivity"
        const val HELP_KEY = "help"
        /**
         * Does nothing when "no reminder" was chosen for this webKey; an empty detailsKey leaves
         * back navigation inside the page history.
         */
        fun start(context: Context, webKey: String, title: String, detailsKey: String = "") {
            val isReminder = SpUtils.getBooleanSp(SpUtils.GET_SP_NO_REMINDER(webKey))
            if (!isReminder) {
                val intent = Intent(context, GuideWebActivity::class.java)
                intent.putExtra("webKey", webKey)
                intent.putExtra("title", title)
                intent.putExtra("detailsKey", detailsKey)
                context.startActivity(intent)
            }
        }
    }
}
