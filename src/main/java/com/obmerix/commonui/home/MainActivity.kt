/*
 * Hosts a three-tab home screen whose fragments are kept by tags "0", "1" and "2", so after the
 * activity is recreated `getSaveFragment` reuses them and `switchTab` shows or hides them instead
 * of adding copies. `initView` opens the MQTT connection, restores the saved tab and selects it,
 * and `initData` then attaches the check fragment, requests the config key and starts the Google
 * grounding check. EventBus `CommonEvent`s are routed by type code in `logOut`, and that routing
 * can switch tabs or start the countdown. The countdown posts to a main-thread Handler and shares
 * `isCountingDown` with the click and event paths. `onDestroy` clears that Handler and shuts down
 * MQTT and the grounding utility.
 */
package com.obmerix.commonui.home

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.obmerix.commonui.GoogleGroundingUtils
import com.obmerix.commonui.databinding.ActivityMainBinding
import com.obmerix.commonui.network.AccountManagement
import com.obmerix.commonui.set.GearControlFragment
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.dialog.CountdownGoDialog
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.MQTTUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.WebActivity
import com.obmerix.map.MainCheckFragment
import com.obmerix.map.RidingMapActivity

import org.greenrobot.eventbus.Subscribe

class MainActivity : BaseActivity<ActivityMainBinding>(), GoogleGroundingUtils.onGoogleGrounding {

    companion object {
        private const val TAG = "MainActivity"
        private const val TAB_HOME = 0
        const val TAB_VEHICLE = 1
        private const val TAB_SET = 2

        fun start(context: Context) {
            val starter = Intent(context, MainActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * Selected tab index, saved in `onSaveInstanceState` and read back in `initView`; it also
     * names the tag the selected fragment is added under.
     */
    var currentIndex = 0

    /**
     * Counts grounding callbacks that reported `isOpenVPN` as true.
     */
    var time = 0

    private var currentFragment: Fragment? = null
    private val fragments = ArrayList<Fragment>()

    //倒计时
    private val countdownHandler = Handler(Looper.getMainLooper())
    /**
     * Set while a countdown runs, so further taps or events cannot start a second sequence on the
     * same Handler.
     */
    private var isCountingDown = false

    /**
     * Indexed the same way as `tabArrayPress`, `tabImgArray` and the tab numbers 0 to 2.
     */
    private val tabArray = intArrayOf(R.drawable.home_bar, R.drawable.vehicle_bar, R.drawable.set_bar)
    private val tabArrayPress = intArrayOf(
        R.drawable.home_bar_pressed, R.drawable.vehicle_bar_press, R.drawable.set_bar_press
    )

    private val tabImgArray = ArrayList<ImageView>()
    /**
     * Time of the last back press that only showed the toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private var lastBack: Long = 0
    private val commonViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this)).get(CommonViewModel::class.java)
    }

    override fun getViewBinding(): ActivityMainBinding =
        ActivityMainBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        MQTTUtils.init()
        MQTTUtils.doConnection()
        savedInstanceState?.let {
            currentIndex = it.getInt("currentIndex")
        }

        // Tags match the ones `switchTab` adds with, so after recreation the fragment manager's
        // existing instances are reused.
        fragments.add(getSaveFragment("0"))
        fragments.add(getSaveFragment("1"))
        fragments.add(getSaveFragment("2"))

        tabImgArray.add(binding?.homeImg!!)
        tabImgArray.add(binding?.vehicleImg!!)
        tabImgArray.add(binding?.setImg!!)

        // 初始化当前tab
        switchTab(currentIndex)
    }

    override fun initData() {
        initCheck()
        // The OSS/S3 upload keys (the view-model keeps them), and the network check initSubscribe reports on.
        commonViewModel.getConfigKey()
        GoogleGroundingUtils.init(this)
    }
    /**
     * Looks the fragment up by tag first, so a recreated activity shows the existing check
     * fragment rather than adding a second one.
     */
    private fun initCheck() {
        // 使用tag为"MainCheckFragment"来查找已存在的Fragment
        val mainCheckFragment = supportFragmentManager
            .findFragmentByTag("MainCheckFragment") ?: MainCheckFragment()

        // 获取FragmentManager来操作Fragment
        val transaction = supportFragmentManager.beginTransaction()

        // 判断mainCheckFragment是否已添加，如果没有则添加，否则显示
        if (!mainCheckFragment.isAdded) {
            // 添加MainCheckFragment到主界面，并设置容器位置
            transaction.add(
                com.obmerix.commonui.R.id.main_check_container, mainCheckFragment, "MainCheckFragment"
            )
        } else {
            // 如果已经添加，则显示该Fragment
            transaction.show(mainCheckFragment)
        }

        // 提交事务，确保Fragment更改生效
        transaction.commit()
    }
    override fun onBackPressed() {
        // Only a second press within 2000 ms exits. For example, a press at t stores t and shows
        // the toast, and a press at t+1500 then reaches `super`.
        if (System.currentTimeMillis() - lastBack > 2000) {
            lastBack = System.currentTimeMillis();
            Kit.showToast(com.obmerix.commonui.R.string.personal_center_my_profile_twice_back);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Only the ids "0" to "2" are handled; for any other id with no tagged fragment, `fragment`
     * stays null and the `!!` throws.
     */
    private fun getSaveFragment(fragmentId: String): Fragment {
        var fragment = supportFragmentManager.findFragmentByTag(fragmentId)
        if (fragment == null) {
            when (fragmentId) {
                "0" -> {
                    fragment = MainFragment()
                }
                "1" -> {
                    fragment = StatisticsFragment()
                }
                "2" -> {
                    fragment = GearControlFragment()
                }
            }
        }
        return fragment!!
    }

    private fun switchTab(tab: Int) {
        currentIndex = tab
        switchImg(tab)
        val ft = supportFragmentManager.beginTransaction()
        // Flushes pending commits first, so the `isAdded` and tag checks below see the fragment
        // manager's real state.
        supportFragmentManager.executePendingTransactions()
        currentFragment?.let { ft.hide(it) }
        // A fragment is added only if it is neither attached nor present under its tag; otherwise
        // it is shown, which avoids duplicate fragments in the container.
        if (!fragments[tab].isAdded && supportFragmentManager.findFragmentByTag(currentIndex.toString()) == null) {
            ft.add(com.obmerix.commonui.R.id.main_container, fragments[tab], currentIndex.toString())
        } else {
            ft.show(fragments[tab])
        }
        currentFragment = fragments[tab]
        // Allowing state loss lets an event-driven tab switch commit even after the state has been
        // saved.
        ft.commitAllowingStateLoss()
    }

    private fun switchImg(tab: Int) {
        for (i in tabArray.indices) {
            if (tab == i) {
                tabImgArray[i].setImageResource(tabArrayPress[i])
            } else {
                tabImgArray[i].setImageResource(tabArray[i])
            }
        }
        // The Go button appears only on the vehicle tab.
        binding?.goCircleLayout?.visibility = if (tab != TAB_VEHICLE) View.GONE else View.VISIBLE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("currentIndex", currentIndex)
    }

    override fun initListener() {
        binding?.homeLayout?.setOnClickListener { switchTab(0) }
        binding?.vehicleLayout?.setOnClickListener { switchTab(1) }
        binding?.setLayout?.setOnClickListener { switchTab(2) }
        binding?.goCircleLayout?.setOnClickListener { startCountdown() }
    }


    /**
     * Shows "3", "2", "1" one second apart and "GO" about three seconds after the tap, then opens
     * the riding map with the position taken at the tap. With no known location, the map gets 0.0,
     * 0.0.
     */
    private fun startCountdown() {
        if (isCountingDown) return

        val countdownDialog = CountdownGoDialog(this) {}
        countdownDialog.show()


        isCountingDown = true
        // 1. 获取当前经纬度
        val currentLocation = getLastKnownLocation()
        val startLat = currentLocation?.latitude ?: 0.0
        val startLng = currentLocation?.longitude ?: 0.0

        // 2. 定义倒计时序列
        val countdownSequence = listOf("3", "2", "1", "GO")
        // A local counter that hides the `currentIndex` field; it only steps through the sequence.
        var currentIndex = 0

        // 切换视图：隐藏 Go 图标，显示 倒计时文字
        binding?.vehicleImgGo?.visibility = View.GONE
        binding?.vehicleCountdownText?.visibility = View.VISIBLE

        val countdownRunnable = object : Runnable {
            override fun run() {
                if (currentIndex < countdownSequence.size) {
                    val text = countdownSequence[currentIndex]
                    binding?.vehicleCountdownText?.text = text

                    // 如果显示的是 "GO"，则执行最终动作
                    if (text == "GO") {
                        // Resetting here, at "GO", is what lets the button start a new countdown.
                        isCountingDown = false // 恢复点击状态

                        // 恢复 UI：隐藏文字，显示 Go 图标
                        binding?.vehicleCountdownText?.visibility = View.GONE
                        binding?.vehicleImgGo?.visibility = View.VISIBLE

                        // 传递经纬度参数到 RidingMapActivity
                        RidingMapActivity.start(this@MainActivity, startLat, startLng)

                    } else {
                        // 没到 GO，继续下一秒
                        currentIndex++
                        countdownHandler.postDelayed(this, 1000)
                    }
                }
            }
        }

        // The first step runs without delay, and each later step re-posts the same runnable.
        countdownHandler.post(countdownRunnable)
      }
    /**
     * 获取最后一次已知的位置信息
     */
    private fun getLastKnownLocation(): Location? {
        // Tries GPS first and falls back to the network provider. Any exception, such as a missing
        // location permission, gives null.
        return try {
            val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // 优先获取 GPS，失败则获取网络定位
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
            // 获取失败（如无定位权限）时返回 null
            null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 清除 Handler 任务，防止内存泄漏
        countdownHandler.removeCallbacksAndMessages(null)
        MQTTUtils.destroy()
        GoogleGroundingUtils.onDestroy();
    }


    /**
     * Dispatches bus events by `event.type`; types not listed here are ignored.
     */
    @Subscribe
    fun logOut(event: CommonEvent) {
        when (event.type) {
            0 -> {
                // Type 0 takes the two-argument logout only when the payload is a Boolean true.
                if (event.`object` != null && event.`object` as Boolean) {
                    AccountManagement.logOut(this, true)
                } else {
                    AccountManagement.logOut(this)
                }
            }
            65 -> InfoHistoryActivity.start(this)
            48 -> {
                // Type 48 must carry the URL as a String payload, which is opened as the help
                // page.
                val url = event.`object` as String
                WebActivity.start(
                    this,
                    "help",
                    getString(com.obmerix.commonui.R.string.front_page_help_center_lf_helper),
                    wholeUrl = url
                )
            }
            88 -> switchTab(0)
            92 -> switchTab(2)
            86 -> {
                startCountdown()
            }
        }
    }

    /**
     * Shows the returned `success` text in a single-button dialog; results with a null `success`
     * show nothing.
     */
    override fun initSubscribe() {
        commonViewModel.testAddRecordResult.observe(this) { result ->
            result?.let {
                val success = result.success
                success?.let {
                    val dialog = PromptDialog(this)
                    dialog.setTitle(getString(com.obmerix.commonui.R.string.public_google_test))
                    dialog.setContent(success)
                    dialog.isShowCancel(false)
                    dialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                        override fun onConfirm() {
                        }

                        override fun onCancel() {
                        }
                    })
                    dialog.show()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Callback from `GoogleGroundingUtils`. A true flag submits a record with the stored phone and
     * email, using "" when either is missing, and a false flag shows an error dialog.
     */
    override fun onSuccessGoogleTest(isOpenVPN: Boolean) {
        if (isOpenVPN) {
            time++
            val phone = SpUtils.getStringNotSp("sp_phone")
            val email = SpUtils.getStringNotSp("sp_email")
            commonViewModel.testAddRecord(packageName, phone?:"", email?:"", "2")
        } else {
            val dialog = PromptDialog(this)
            dialog.setTitle(getString(com.obmerix.commonui.R.string.public_module_hint))
            dialog.setContent(getString(com.obmerix.commonui.R.string.public_google_error))
            dialog.isShowCancel(false)
            dialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                override fun onConfirm() {
                }

                override fun onCancel() {
                }
            })
            dialog.show()
        }
    }

}
