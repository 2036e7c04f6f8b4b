/*
 * Wraps each page's own view binding inside a shared base layout that holds a status-bar spacer, a
 * back button, a title and two menu slots, then runs the subclass setup hooks in a fixed order.
 * onCreate inflates the base layout and asks the subclass for its binding. It nests that binding's
 * root in the content area, and only then binds the header views and calls the init hooks. Font
 * scale and app language are applied through attachBaseContext on newer Android, and through
 * getResources and changeAppLanguage on older ones. While created, the page is registered with the
 * activity collector and the event bus, whose events can relaunch it, toggle keep-screen-on or
 * show a remote-login prompt.
 */
package com.obmerix.commonutils.base

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

import com.obmerix.commonutils.R
import com.obmerix.commonutils.databinding.ActivityBaseBinding
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.PushBean
import com.obmerix.commonutils.utils.ActivityCollector
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

import java.util.Locale

import org.greenrobot.eventbus.Subscribe

/**
 * 功能描述： Activity基类
 */
abstract class BaseActivity<T : ViewBinding> : AppCompatActivity() {
    /**
     * Holds the subclass binding from getViewBinding; it is null before onCreate and is cleared
     * one second after onDestroy.
     */
    private var _binding: T? = null
    // Pages read these both as properties and through Java-style getters, so each property's JVM
    // getter is renamed and the get function beside it serves the getter form.
    @get:JvmName("bindingOrNull")
    val binding: T? get() = _binding
    fun getBinding(): T? = _binding
    private var _baseBinding: ActivityBaseBinding? = null
    val baseBinding: ActivityBaseBinding? get() = _baseBinding
    /**
     * Kept so that a second push event does not stack another dialog, and so that onDestroy can
     * dismiss a showing one.
     */
    var remoteLoginDialog: PromptDialog? = null

    /**
     * These lateinit header views are assigned in loadLayoutView, so reading them from init()
     * throws UninitializedPropertyAccessException; the initView, initData, initListener and
     * initSubscribe hooks all run after assignment.
     */
    lateinit var backImg: ImageView
    lateinit var menuImg: ImageView
    lateinit var menuImg1: ImageView
    @get:JvmName("titleTextView")
    lateinit var titleTv: TextView
    fun getTitleTv(): TextView = titleTv

    lateinit var baseBackLayout: LinearLayout
    @get:JvmName("baseTitleLayout")
    lateinit var baseTitleView: LinearLayout
    fun getBaseTitleView(): LinearLayout = baseTitleView
    lateinit var baseMenuView: LinearLayout
    lateinit var baseMenuView1: LinearLayout
    /**
     * The setter gets another JVM name because its default name, setAddNavBar, would clash with
     * the function declared below.
     */
    @set:JvmName("assignAddNavBar")
    var isAddNavBar = true
    fun setAddNavBar(addNavBar: Boolean) {
        isAddNavBar = addNavBar
    }

    /**
     * Called once in onCreate; the returned root is added to the base content area, so it must not
     * already have a parent.
     */
    protected abstract fun getViewBinding(): T
    /**
     * Runs before any layout exists, right after Kit.init and registration with the activity
     * collector.
     */
    protected open fun init() {}
    protected open fun initView() {}
    protected open fun initView(savedInstanceState: Bundle?) {}
    protected open fun initData() {}
    protected open fun initListener() {}
    protected open fun initSubscribe() {}


    companion object {
        const val TAG = "BaseActivity"
    }

    /**
     * 加载布局
     *
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.i(TAG, "onCreate: ${javaClass.simpleName}")
        Kit.init(this)
        ActivityCollector.addActivity(this)
        init()

        // The base layout is inflated before the page binding so that setContentView receives the
        // shell whose content area will hold the page.
        _baseBinding = ActivityBaseBinding.inflate(layoutInflater)
        _binding = getViewBinding()
        setContentView(_baseBinding!!.root)

        loadLayoutView(_binding!!.root, savedInstanceState)
        // Registered here and unregistered in onDestroy, so switchLanguage receives events only
        // between those two calls.
        BusUtils.register(this)
        changeAppLanguage()
        screenOn()

    }

    override fun getResources(): Resources {
        val res = super.getResources()
        //Android 7.0及以下直接在资源配置中设置字体缩放
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            val conf = res.configuration
            // This runs on every getResources call, including the one inside changeAppLanguage, so
            // a changed font scale applies the next time resources are read.
            conf.fontScale = PublicUtils.getFontScale()
            res.updateConfiguration(conf, res.displayMetrics)
        }
        return res
    }

    /**
     * Android 7.0以上使用带有应用字体缩放和语言的配置上下文，低版本在getResources中处理字体缩放
     */
    override fun attachBaseContext(newBase: Context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            val res = newBase.resources
            // Build.VERSION_CODES.N is API 24; on API 25 and above the configuration is copied, so
            // the incoming context's own configuration is left untouched while the wrapped context
            // sees the overridden font scale and locale.
            val configuration = Configuration(res.configuration)
            configuration.fontScale = PublicUtils.getFontScale()
            configuration.setLocale(Locale(PublicUtils.getCurrentLanguage(false)))
            super.attachBaseContext(newBase.createConfigurationContext(configuration))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    private fun loadLayoutView(view: View, savedInstanceState: Bundle?) {
        // A weight of 1.0 with MATCH_PARENT makes the page fill whatever height the title area and
        // the optional spacer leave.
        _baseBinding?.baseContentView?.addView(
            view, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1.0f
            )
        )

        // VANILLA_ICE_CREAM is API 35; there, a blank view as tall as the navigation bar is
        // appended under the content, so the page content stops that many pixels above the bottom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && isAddNavBar) {
            _baseBinding?.baseContentView?.addView(
                View(this),
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    PublicUtils.getNavigationBarHeight(this)
                )
            )
        }
        PublicUtils.setStatusBarView(this, _baseBinding?.baseTitleView?.baseStatusBarView)

        baseBackLayout = findViewById<LinearLayout>(R.id.base_back_layout)
        // Back closes the page; a subclass can replace this listener in its hooks because they run
        // afterwards.
        baseBackLayout.setOnClickListener {
            finish()
        }
        baseTitleView = findViewById<LinearLayout>(R.id.base_title_view)
        baseMenuView = findViewById<LinearLayout>(R.id.base_menu_layout)
        baseMenuView1 = findViewById<LinearLayout>(R.id.base_menu_layout1)
        titleTv = findViewById<TextView>(R.id.base_title_text)
        backImg = findViewById<ImageView>(R.id.base_back_img)
        menuImg = findViewById<ImageView>(R.id.base_menu_img)
        menuImg1 = findViewById<ImageView>(R.id.base_menu_img1)

        // Both initView overloads run, the no-argument one first, followed by the data, listener
        // and subscribe hooks; BaseFragment calls the two overloads in the opposite order.
        initView()
        initView(savedInstanceState)
        initData()
        initListener()
        initSubscribe()
    }

    /**
     * 获取ViewModel
     */
    inline fun <reified VM : ViewModel> getViewModel(factory: ViewModelProvider.Factory): VM {
        // The provider is scoped to this activity, so repeated calls with the same VM type return
        // the same instance while the activity's ViewModel store lives.
        val provider = ViewModelProvider(this, factory)
        return provider.get(VM::class.java)
    }


    /**
     * True between onStart and onStop; the remote-login prompt is shown only then.
     */
    private var isRunning = false
    fun isRunning(): Boolean {
        return isRunning
    }

    override fun onStart() {
        super.onStart()
        isRunning = true
    }

    override fun onStop() {
        super.onStop()
        isRunning = false
    }

    override fun onDestroy() {
        // A showing prompt is dismissed first; one that was built but never shown is left alone.
        remoteLoginDialog?.let { if (it.isShowing) it.dismiss() }
        super.onDestroy()
        // Both bindings are cleared one second later on the main thread rather than at once, so
        // code that reads binding or baseBinding shortly after destruction still gets the old
        // views.
        Handler(Looper.getMainLooper()).postDelayed({
            _baseBinding = null
            _binding = null
        }, 1000)
        ActivityCollector.removeActivity(this)
        BusUtils.unregister(this)
    }

    @Subscribe
    open fun switchLanguage(event: CommonEvent) {
        // Each branch is chosen by event.type; any other type is ignored.
        when (event.type) {
            // Type 4 applies the stored language to the current resources and then recreates the
            // activity, so the new instance inflates with that language.
            4 -> {
                changeAppLanguage()
                recreate()
            }

            // Type 41 relaunches the page with the same intent by finishing it and starting it
            // again, with transitions suppressed on both sides.
            41 -> {
                val intent = this.intent
                //不带动画地重新启动当前页面
                overridePendingTransition(0, 0)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                finish()
                overridePendingTransition(0, 0)
                startActivity(intent)
            }

            // Type 5 re-reads the keep-screen-on preference.
            5 -> {
                screenOn()
            }

            // Type 9 expects event.object to be a PushBean; the prompt appears only when the push
            // type is "1", a token is stored and the page is running, so stopped pages in the
            // collector show nothing.
            9 -> {
                val obj = event.`object`
                val pushBean = obj as PushBean
                val token = SpUtils.getStringSp("sp_token")
                if (!TextUtils.isEmpty(pushBean.type)
                    && !TextUtils.isEmpty(token)
                ) {
                    if (pushBean.type == "1") { //异地登录提示
                        if (isRunning()) showRemoteLoginDialog()
                    }
                }
            }
        }
    }


    fun showRemoteLoginDialog() {
        try {
            // An already showing prompt is kept and the call ends, so duplicate push events
            // produce only one dialog.
            if (remoteLoginDialog!=null) {
                if (remoteLoginDialog!=null && remoteLoginDialog!!.isShowing) {
                    return
                }
            }
            // A new dialog replaces any stored one that is not showing.
            remoteLoginDialog = PromptDialog(this@BaseActivity)
            remoteLoginDialog!!.setCancelTv(getString(R.string.personal_center_my_profile_profile_modify_pwd))
            remoteLoginDialog!!.isShowCancel(true)
            remoteLoginDialog!!.setTitle(getString(R.string.log_in_remote_login_title))
            remoteLoginDialog!!.setContent(getString(R.string.log_in_map_other_login_device))
            remoteLoginDialog!!.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                override fun onConfirm() {}

                override fun onCancel() {}
            })
            // The dialog is built and stored even when the page is stopped; it is just not shown.
            if (!isRunning()) {
                return
            }
            remoteLoginDialog!!.show()

        } catch (e: Exception) {
            // Any exception thrown while building or showing the dialog is printed and swallowed,
            // so a failed prompt does not propagate.
            e.printStackTrace()
        }
    }


    /**
     * 常亮开屏控制操作
     */
    private fun screenOn() {
        // Called in onCreate and on type 5 events; both branches act, so turning the setting off
        // also clears a flag set earlier.
        if (SpUtils.getBooleanNotSp("is_always_on")) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * 更换app语言
     */
    fun changeAppLanguage() {
        // Uses the same language source as attachBaseContext, but mutates the live resources,
        // which also covers Android 7.0 and below, where attachBaseContext leaves the context
        // unchanged.
        val language = PublicUtils.getCurrentLanguage(false)
        val myLocale = Locale(language)
        val resources = this.resources
        val displayMetrics = resources?.displayMetrics
        val configuration = resources?.configuration
        configuration?.setLocale(myLocale)// 将获得的语言设置到配置中
        resources?.updateConfiguration(configuration, displayMetrics)// 更新配置
    }

}
