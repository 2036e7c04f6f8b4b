/*
 * Builds a page address from launch extras and shows it in a WebView, and can hold an agree button
 * disabled until the user has scrolled through both agreement pages. start() packs the extras,
 * init() reads them back, and initView() builds the address with getUrl() before calling
 * loadData(), which wires both WebView clients and a script bridge named "android" and then loads
 * the page. Page scripts reach the activity through JsInteration, which posts bus events that the
 * subscriber finish() handles, including opening the scanner and passing the scanned text back
 * into the page. File picks the page asks for leave through onShowFileChooser and come back
 * through onActivityResult.
 */
package com.obmerix.commonutils.view

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.databinding.ActivityWebBinding
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.HttpBean
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.qrcode.ScanResult
import com.obmerix.commonutils.qrcode.ScannerActivity
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class WebActivity : BaseActivity<ActivityWebBinding>() {

    /**
     * Address that loadData() loads; getUrl() sets it, and wholeUrl replaces it when that extra is
     * non-empty.
     */
    private var url = ""

    /**
     * Picks the branch in getUrl(); the read button also flips it between "User_Agreement" and
     * "Use_Policy".
     */
    private var webKey_ = ""
    private var title_ = ""
    private var isRead_ = false
    /**
     * When non-empty, it is added as "&key=" to the help address, and getUrl() then sets
     * isForcedFinish so that Back closes the screen.
     */
    private var detailsKey = ""
    private var wholeUrl = ""
    private var id = "";
    private var unit = 0
    private var isNeedTitle_ = true

    /**
     * These two flags are set in turn by the read button; once both are true, the screen posts
     * event 37 and closes instead of loading again.
     */
    private var isReadUserAgreement = false
    private var isReadPrivacyPolicy = false
    private var language : String = ""

    override fun getViewBinding(): ActivityWebBinding {
        return ActivityWebBinding.inflate(layoutInflater)
    }

    override fun init() {
        // A missing extra becomes "" or the given default, so later code never sees null here.
        webKey_ = intent.getStringExtra("webKey") ?: ""
        title_ = intent.getStringExtra("title") ?: ""
        isRead_ = intent.getBooleanExtra("isRead", false)
        detailsKey = intent.getStringExtra("detailsKey") ?: ""
        wholeUrl = intent.getStringExtra("wholeUrl") ?: ""
        id = intent.getStringExtra("id") ?: ""
        unit = intent.getIntExtra("unit", 0)
        isNeedTitle_ = intent.getBooleanExtra("isNeedTitle", true)
    }

    override fun initView(savedInstanceState: Bundle?) {
        PublicUtils.setAndroidNativeLightStatusBar(this, false)
        PublicUtils.setStatusBarView(this, binding?.webStatusBarView)

        // Must come before getUrl(), which puts language into every address it builds.
        language = PublicUtils.getCurrentLanguage()
        url = getUrl(webKey_)
        binding?.webView?.settings?.builtInZoomControls = true
        binding?.webView?.settings?.javaScriptEnabled = true
        binding?.webView?.settings?.domStorageEnabled = true
        changeAppLanguage()

        loadData()

        if (TextUtils.isEmpty(webKey_)) return
        if (webKey_ == "After-sales_maintenance") {
        }
    }

    /**
     * Back steps through page history first, and only closes the screen when there is no history
     * or isForcedFinish is set.
     */
    override fun onBackPressed() {
        backWeb()
    }

    /**
     * Set by getUrl() when detailsKey is non-empty, so Back closes the screen instead of returning
     * to earlier pages.
     */
    private var isForcedFinish: Boolean = false;

    private fun backWeb() {
        if (binding?.webView?.canGoBack() == true && !isForcedFinish) {
            binding?.webView?.goBack()
        } else {
            finish()
        }
    }

    override fun initListener() {
        binding?.backLayout?.setOnClickListener {
            backWeb()
        }

        // The button alternates the two agreement pages. Starting on User_Agreement, the first
        // press loads Use_Policy and sets isReadUserAgreement. The second press switches back,
        // sets isReadPrivacyPolicy and, with both flags true, posts event 37 and finishes without
        // loading.
        binding?.readBtn?.setOnClickListener {
            if (webKey_ == "User_Agreement") {
                url = getUrl("Use_Policy")
                title_ = getString(R.string.log_in_privacy_policy)
                webKey_ = "Use_Policy"
                isReadUserAgreement = true
            } else {
                url = getUrl("User_Agreement")
                title_ = getString(R.string.log_in_user_agreement)
                webKey_ = "User_Agreement"
                isReadPrivacyPolicy = true
            }

            if (isReadUserAgreement && isReadPrivacyPolicy) {
                BusUtils.post(CommonEvent(37, null))
                finish()
            } else {
                loadData()
            }
        }
    }

    /**
     * Runs on first show and again for each agreement switch, so it resets the title, the
     * read-layout texts and the button state before it loads.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun loadData() {
        // Starts the bar at a small value so something shows before the first progress callback
        // arrives.
        binding?.progressBar?.progress = 10
        binding?.titleText?.text = title_
        binding?.readBtn?.text = getString(R.string.log_in_agree_to_the_agreement)
        binding?.readTv?.text = getString(R.string.log_in_please_read_all)
        if (isRead_) {
            binding?.readLayout?.visibility = View.VISIBLE
            // The button stays greyed and disabled until onPageFinished sees that the page fits on
            // screen or has been scrolled to its end.
            if (!isReadUserAgreement || !isReadPrivacyPolicy) {
                binding?.readBtn?.background = ContextCompat.getDrawable(this, R.drawable.selector_skip_grey_btn)
                binding?.readBtn?.isEnabled = false
            }
        } else {
            binding?.readLayout?.visibility = View.GONE
        }
        binding?.webView?.webChromeClient = object : WebChromeClient() {
            // Uses the page's own title only when isNeedTitle_ is set and the title is non-empty
            // and does not contain the web host, which skips titles that are just a page address.
            override fun onReceivedTitle(webView: WebView, title: String) {
                super.onReceivedTitle(webView, title)
                LogUtils.i("984654534", "---------------11111---------   title = $title   ")
                if (isNeedTitle_ && !PublicUtils.isEmpty(title) && !title!!.contains(com.obmerix.commonutils.network.RetrofitHttp.webHost)){
                    binding?.titleText?.text = title
                }

            }

            // Keeps the page's callback for onActivityResultAboveL and opens a picker for images
            // and videos. Returning true means the callback must be answered later, even with
            // null.
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                mUploadCallbackAboveL = filePathCallback
                val intent = Intent(Intent.ACTION_PICK, null)

                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*,video/*")

                startActivityForResult(
                    Intent.createChooser(
                        intent,
                        "File Browser"
                    ), FILECHOOSER_RESULTCODE
                )
                return true
            }

            override fun onProgressChanged(webView: WebView?, i: Int) {
                super.onProgressChanged(webView, i)
                LogUtils.i("6465464", "======================  $i   ")
                // The bar hides at 100 and shows again when a later load reports lower progress.
                binding?.progressBar?.progress = i
                if (i == 100) {
                    binding?.progressBar?.visibility = View.GONE
                } else if (binding?.progressBar?.visibility == View.GONE) {
                    binding?.progressBar?.visibility = View.VISIBLE
                }
            }
        }

        binding?.webView?.webViewClient = object : WebViewClient() {
            // Every link is loaded in this same WebView rather than handed to another app.
            override fun shouldOverrideUrlLoading(p0: WebView?, p1: String?): Boolean {
                p0?.loadUrl(p1 ?: "")
                return true
            }

            override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(webView, url, favicon)
            }

            override fun onPageFinished(webView: WebView?, p1: String?) {
                super.onPageFinished(webView, p1)
                RequestDialog.dismiss(this@WebActivity)

                // Only the help page gets its background set from main_color. The mask drops
                // alpha, so 0xFF1A2B3C becomes "#1A2B3C", which CSS accepts.
                if (webKey_ == HELP_KEY) {
                    val webStyle = String.format(
                        "#%06X",
                        0xFFFFFF and ContextCompat.getColor(this@WebActivity, R.color.main_color)
                    )

                    webView?.loadUrl("javascript:(function(){document.body.style.backgroundColor='$webStyle';document.documentElement.style.backgroundColor='$webStyle';})()")
                }
                // 检查是否滑到最底部
                webView?.apply {
                    // Posted so that the measuring happens after layout, when height is known. If
                    // the measured height is no more than the view height, the button is enabled
                    // at once; otherwise a scroll listener enables it when fewer than 10 px are
                    // left, e.g. 3000 − (1200 + 1795) = 5.
                    post {
                        measure(0, 0)
                        val contentHeight = measuredHeight
                        val webHeight = height
                        if (contentHeight <= webHeight) {
                            binding?.readBtn?.background = ContextCompat.getDrawable(
                                this@WebActivity,
                                R.drawable.login_btn_bg
                            )
                            binding?.readBtn?.isEnabled = true
                        } else {
                            binding?.webView?.setOnCustomScrollChangeListener { _, scrollY, _, _ ->
                                if (contentHeight - (webHeight + scrollY) < 10) {
                                    binding?.readBtn?.background = ContextCompat.getDrawable(
                                        this@WebActivity,
                                        R.drawable.login_btn_bg
                                    )
                                    binding?.readBtn?.isEnabled = true
                                }
                            }
                        }
                    }
                }
            }

            // Dismisses the loading dialog and shows a notice whose single button cancels the
            // request.
            override fun onReceivedSslError(
                webView: WebView?,
                sslErrorHandler: SslErrorHandler?,
                sslError: SslError?
            ) {
                RequestDialog.dismiss(this@WebActivity)
                val builder = AlertDialog.Builder(this@WebActivity)
                builder.setCancelable(true)
                builder.setTitle(getString(R.string.public_module_hint))
                builder.setMessage(getString(R.string.public_module_ssl_error))
                builder.setNegativeButton(getString(R.string.public_module_zl_set_qx)) { dialogInterface, _ ->
                    sslErrorHandler?.cancel()
                    dialogInterface.dismiss()
                }
                builder.create().show()
            }
        }

        binding?.webView?.settings?.javaScriptEnabled = true

        // Page scripts call JsInteration methods as window.android.sendSuccess(...) and
        // window.android.clickScanBtn(...).
        binding?.webView?.addJavascriptInterface(JsInteration(), "android")

        LogUtils.d(TAG + "URL", url)
        // A full address passed in the extras replaces whatever getUrl() built.
        if (!TextUtils.isEmpty(wholeUrl)) {
            url = wholeUrl
        }
        if (webKey_ == HELP_KEY)
            // Matches the view background to the colour injected in onPageFinished, so the help
            // page loads on that colour.
            binding?.webView?.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color))
        binding?.webView?.loadUrl(url)
    }

    @SuppressLint("SuspiciousIndentation")
    private fun getUrl(webKey: String): String {
        val url: String
        if (webKey.contains("pages/")) {
            url = com.obmerix.commonutils.network.RetrofitHttp.webBaseUrl + "app-h5-new/#/" + webKey + "?lang=" + language +
                    "&token=" + HttpBean.token + (if (PublicUtils.isEmpty(id)) "" else ("&id=" + id)) + (if (unit != 0) ("&unit=" + unit) else "")
        } else if (webKey == "After-sales_maintenance") {
            // Only role "1" counts as a manager; other accounts also get remainingGearShifting
            // from the saved gear count.
            val isManage = SpUtils.getStringNotSp("current_account_role") == "1"
            val gears = SpUtils.getStringNotSp("back_number_gear")
            url =
                com.obmerix.commonutils.network.RetrofitHttp.webBaseUrl + "CyclingWeb/sale.html?lang=" + language +
                        "&token=" + HttpBean.token + (if (!isManage) "&remainingGearShifting=" + gears else "")
        } else if (webKey == HELP_KEY) {
            val deviceString = SpUtils.getStringNotSp("current_device")
            // Defaults to "OX", and switches to "TX" only when the saved device's typeKey maps to
            // one of the three road-bike gear types. With no saved device and no detailsKey, the
            // result is list.html?lang=…&typeKey=OX.
            var type = "OX"
            if (!TextUtils.isEmpty(deviceString)) {
                val device = Gson().fromJson(deviceString, DeviceBean::class.java)
                device?.run {
                    if (DeviceUtil.checkGearsType(device.typeKey) == TypeVo.GearsType.RoadBIke
                        || DeviceUtil.checkGearsType(device.typeKey) == TypeVo.GearsType.RoadBIkeR
                        || DeviceUtil.checkGearsType(device.typeKey) == TypeVo.GearsType.RoadBIkeT
                    ) {
                        type = "TX"
                    }
                }
            }
            url =
                com.obmerix.commonutils.network.RetrofitHttp.webBaseUrl + "CyclingWeb/list.html?lang=" + language + (if (TextUtils.isEmpty(
                    detailsKey
                )
            ) "" else ("&key=" + detailsKey)) + "&typeKey=" + type
        } else {
            // Any other key is treated as a message page, with the key and locale in the query.
            url = com.obmerix.commonutils.network.RetrofitHttp.webBaseUrl + "api/app/msg.html?key=" + webKey + "&locale=" + language
        }

        if (!TextUtils.isEmpty(detailsKey)) {
            isForcedFinish = true
        }

        LogUtils.d("TestDemo", url)
        return url
    }

    /**
     * Exposed to page scripts as "android". Both methods only post bus events, and finish()
     * handles those on the activity.
     */
    class JsInteration {
        @JavascriptInterface
        fun sendSuccess(para: String) {
            // Posted sticky with type 1, which finish() answers by closing this screen.
            BusUtils.postSticky(CommonEvent(1, null))
        }

        @JavascriptInterface
        fun clickScanBtn(funIndex: String) {
            // Type 90 carries funIndex; finish() opens the scanner when it is non-null.
            BusUtils.post(CommonEvent(90, funIndex))
        }
    }

    private var mUploadMessage: ValueCallback<Uri>? = null
    private var mUploadCallbackAboveL: ValueCallback<Array<Uri>>? = null
    private val FILECHOOSER_RESULTCODE = 101
    /**
     * Answers only this screen's picker request. The array callback takes priority; mUploadMessage
     * gets the single Uri, or null when the pick was cancelled or returned no data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage && mUploadCallbackAboveL == null) return
            val result = if (intent == null || resultCode != RESULT_OK) null else intent.data
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent)
            } else if (mUploadMessage != null) {
                mUploadMessage?.onReceiveValue(result)
                mUploadMessage = null
            }
        }
    }

    /**
     * Collects every Uri from clipData for multiple picks, but a non-null dataString replaces that
     * with one Uri. A result code other than OK leaves results null, which tells the page nothing
     * was chosen. The callback is cleared afterwards so the next chooser starts fresh.
     */
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return
        }
        var results: Array<Uri>? = null
        if (resultCode == RESULT_OK) {
            if (data != null) {
                val dataString = data.dataString
                val clipData = data.clipData
                if (clipData != null) {
                    val uris = arrayOfNulls<Uri>(clipData.itemCount)
                    for (i in 0 until clipData.itemCount) {
                        val item = clipData.getItemAt(i)
                        uris[i] = item.uri
                        Log.e("BaseActivity", "onActivityResultAboveL: " + uris[i]?.path)
                    }
                    @Suppress("UNCHECKED_CAST")
                    results = uris as Array<Uri>
                }
                if (dataString != null) {
                    results = arrayOf(Uri.parse(dataString))
                }
                Log.e("BaseActivity", "onActivityResultAboveL: " + results!!.size)
            }
        }
        mUploadCallbackAboveL?.onReceiveValue(results)
        mUploadCallbackAboveL = null
    }

    /**
     * Sticky, so a type-1 event posted before this subscriber registers still closes the screen.
     */
    @Subscribe(sticky = true)
    fun finish(event: CommonEvent) {
        when (event.type) {
            1 -> finish()
            64 -> {
                // The startFlag must equal this class's simple name, as passed to ScannerActivity
                // below, so only scans started from here are handled.
                val result = event.`object` as? ScanResult
                if (result != null && result.startFlag == this::class.java.simpleName) {
                    // The scanned text is passed as a quoted JS string literal
                    val js = "getScanResult(%s);".format(JSONObject.quote(result.result))
                    binding?.webView?.evaluateJavascript(js, null)
                }
            }
            90 -> {
                if (event.`object` != null) {
                    // Bridge calls arrive on a WebView background thread, so the scanner is
                    // launched on the UI thread.
                    runOnUiThread {
                        ScannerActivity.start(
                            this@WebActivity,
                            titleStr = getString(R.string.product_mac_title),
                            contentStr = getString(R.string.product_mac_content),
                            startFlag = this::class.java.simpleName
                        )
                    }
                }

            }
        }
    }

    companion object {

        /**
         * 帮助页面的键值
         */
        const val HELP_KEY = "help"

        private const val TAG: String = "WebActivity"
        /**
         * The extra keys must match those read in init(). Nullable strings are allowed because
         * init() turns a missing value into "".
         */
        fun start(
            context: Context,
            webKey: String,
            title: String,
            isRead: Boolean = false,
            detailsKey: String? = "",
            wholeUrl: String? = "",
            id: String? = "",
            unit:Int = 0,
            isNeedTitle: Boolean = true,
        ) {
            context.startActivity(Intent(context, WebActivity::class.java).apply {
                putExtra("webKey", webKey)
                putExtra("title", title)
                putExtra("isRead", isRead)
                putExtra("detailsKey", detailsKey)
                putExtra("wholeUrl", wholeUrl)
                putExtra("id", id)
                putExtra("unit", unit)
                putExtra("isNeedTitle", isNeedTitle)
            })
        }
    }
}
