/*
 * Downloads a firmware file for a Bluetooth device and installs it by one of three routes, chosen
 * from the device's gear type: a view-model driven upgrade, a DFU-library update started after a
 * command or a scan, or a TransmissionUpgradeTask that can be followed by a stage driven by bus
 * progress events and then a stage that polls the firmware version. The upgrade button calls
 * startDownloadFirmware, and its result observer calls startUpgrade, which needs a live session
 * from DeviceManager. Results from view-model observers, the DFU listener, task callbacks and
 * EventBus subscribers all end in onUpgradeSuccess, onUpgradeFailed or cancelUpgrade. Shared
 * boolean flags decide which late callbacks still act, and three CountDownTimers plus a
 * main-thread handler pace the later stages; onDestroy stops the timers and the handler.
 */
package com.obmerix.commonui.home

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soltavex.support.ble.core.IResp
import com.soltavex.support.ble.core.ISession
import com.soltavex.support.ble.core.ISessionCall
import com.soltavex.support.ble.core.SessionCallback
import com.soltavex.support.ble.rover.CommandManager
import com.soltavex.support.ble.session.SimpleSessionListener
import com.soltavex.support.ble.task.OnProgressListener
import com.soltavex.support.ble.task.Progress
import com.soltavex.support.ble.task.bike.TransmissionUpgradeTask
import com.soltavex.support.ble.protocol.base.model.BooleanResult
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityUpgradeDetailsBinding
import com.obmerix.commonui.set.DfuService
import com.obmerix.commonui.set.viewmodel.FirmwareUpgradeViewModel
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.data.viewmodel.HorseshoeViewModel
import com.obmerix.commonutils.dialog.ConnectRequestDialog
import com.obmerix.commonutils.dialog.LogoutDialog
import com.obmerix.commonutils.dialog.UpgradingDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.event.DeviceEvent
import com.obmerix.commonutils.network.MyResult
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceFirmwareInfo
import com.obmerix.commonutils.network.bean.OtaResult
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.CalendarUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.utils.scan.PeriodScanCallback
import com.obmerix.commonutils.utils.scan.ScanUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuServiceController
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

import org.greenrobot.eventbus.Subscribe

class UpgradeDetailsActivity : BaseActivity<ActivityUpgradeDetailsBinding>() {

    /**
     * All three view models are created lazily on first access and scoped to this activity through
     * ViewModelProvider, so every later access returns the same instance.
     */
    private val firmwareUpgradeViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this))[FirmwareUpgradeViewModel::class.java]
    }

    private val horseshoeViewModel: HorseshoeViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this))[HorseshoeViewModel::class.java]
    }
    private val commonViewModel: CommonViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this))[CommonViewModel::class.java]
    }

    /**
     * Progress dialog for the running upgrade; every end path dismisses it and sets it to null, so
     * later ?. calls from stray callbacks do nothing.
     */
    private var upgradingDialog: UpgradingDialog? = null

    /**
     * Taken from DeviceManager in startUpgrade; the upgrade branches use it with !!, which holds
     * because startUpgrade returns before them when no session exists.
     */
    private var session: ISession? = null
    /**
     * Kept so cancelUpgrade and onDestroy can stop the running task.
     */
    private var transmissionUpgradeTask: TransmissionUpgradeTask? = null


    /**
     * Once true, the upgrade button closes the screen instead of downloading again; only
     * onUpgradeSuccess sets it.
     */
    private var isUpgradeSuccess = false
    /**
     * Set while reconnectAfterUpgrade disconnects the device on purpose, so onDeviceEvent ignores
     * that disconnect; success, failure and cancel all clear it.
     */
    private var isHandDisConnection = false
    /**
     * True from the point startUpgrade passes its checks until success or failure; while set, Back
     * opens the cancel prompt instead of leaving.
     */
    private var isStartUpgrade = false
    /**
     * Set only by cancelUpgrade and never cleared in this class; once true, Back is ignored,
     * onDeviceEvent returns early and the delayed reconnect step does nothing.
     */
    private var isCanceling = false

    // DFU 控制器
    private var dfuController: DfuServiceController? = null

    // DFU 扫描回调
    private var dfuScanCallback: PeriodScanCallback? = null

    // 升级模式标记
    private var isDfuMode = false

    /**
     * Replaced in initData by the intent extra; the empty default stands when the extra is
     * missing, so its fields can be read without null checks.
     */
    private var firmwareInfo: DeviceFirmwareInfo = DeviceFirmwareInfo()

    private var deviceBean: DeviceBean? = null

    /**
     * Main-thread handler for the 5 s reconnect delay and the 2 s cancel exit; cancelUpgrade and
     * onDestroy clear all its callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Stage flags after TransmissionUpgradeTask completes: step 2 accepts type-55 progress events,
     * step 3 accepts type-56 events that request firmware info again.
     */
    private var isStep2Active = false
    private var isStep3Active = false
    /**
     * Set by each step-2 progress event and cleared by each 30 s tick of timer_updata_fail; a tick
     * that finds it already false fails the upgrade.
     */
    private var isHaveData = true
    /**
     * Records that one 99 % event has already been seen, so refresh can promote a second 99 to
     * 100.
     */
    private var isFinish = false
    /**
     * Last step-2 percent; -1 means none received yet.
     */
    private var progres = -1

    /**
     * Version name last read for the matched firmware; empty, "0" and "0.0" all count as no valid
     * version, which keeps the version poll running.
     */
    private var curVersion = "0.0"

    /**
     * timer_updata_fail watches step 2 for stalled progress, timer_timer_accessory waits 5 s
     * before step 3 starts polling, and timer_timer_get_cur_version polls firmware info every 8 s;
     * all are built once in initUpgradeTimers and started later.
     */
    private var timer_updata_fail: CountDownTimer? = null
    private var timer_timer_accessory: CountDownTimer? = null
    private var timer_timer_get_cur_version: CountDownTimer? = null


    override fun getViewBinding() = ActivityUpgradeDetailsBinding.inflate(layoutInflater)

    override fun initView() {
        baseTitleView.visibility = View.VISIBLE
        titleTv.text = getString(com.obmerix.commonui.R.string.transmission_settings_firmware_upgrade_update)
        baseMenuView1.visibility = View.VISIBLE
        menuImg1.setImageResource(com.obmerix.commonui.R.drawable.iv_device_upgrade)
        // Paired with setScreenOn(false) in onDestroy, so the keep-screen-on preference is set
        // only while this screen exists.
        setScreenOn(true)
    }

    override fun initData() {
        // Both objects are read with safe casts, so a missing or wrong-typed extra gives null or
        // the empty default instead of throwing; a null deviceBean makes startUpgrade return at
        // once.
        deviceBean = intent.getSerializableExtra(EXTRA_DEVICE_BEAN) as? DeviceBean
        firmwareInfo =
            intent.getSerializableExtra(EXTRA_FIRMWARE_INFO) as? DeviceFirmwareInfo?: DeviceFirmwareInfo()

        // Missing string extras become empty strings, so the labels below never show null.
        val deviceName = intent.getStringExtra(EXTRA_DEVICE_NAME) ?: ""
        val accessoryName = intent.getStringExtra(EXTRA_ACCESSORY_NAME) ?: ""
        val mac = intent.getStringExtra(EXTRA_MAC) ?: ""
        val iconUrl = intent.getStringExtra(EXTRA_ICON_URL) ?: ""
        val shifterType = intent.getStringExtra(EXTRA_SHIFTER_TYPE) ?: ""
        //新版本
        val newestVersion = firmwareInfo.newestVersion
        //旧版本
        val version = firmwareInfo.version
        // 更新内容
        val updateContent = firmwareInfo.updateContent
        // 更新时间
        val updateDate = firmwareInfo.updateDate

        // 设备名-配件名
        binding?.deviceAccessoriesNameTv?.text = "${deviceName}-${accessoryName}"

        // 配件名称
        binding?.deviceNameTv?.text = deviceBean?.typeVo?.name ?: ""

        // 配件mac
        binding?.deviceMacTv?.text = "MAC:$mac"

        // 更新时间
        binding?.upgradeTimeTv?.text = formatFirmwareDate(updateDate)

        // 旧版本 -》 新版本
        binding?.upgradeTitleTv?.text = "v$version→v$newestVersion"

        // 更新内容标题
        binding?.upgradeContentTitleTv?.text = getUpgradeContentTitle()

        // 更新内容
        binding?.upgradeContentTv?.text = updateContent

        // The shifter-type icon is used as placeholder, as error image and as the image when no
        // URL is given.
        val defaultIconRes = getDefaultIconByShifterType(shifterType)
        val requestOptions = RequestOptions()
            .placeholder(defaultIconRes)
            .error(defaultIconRes)
        // With a URL, Glide loads it; if binding is null, the elvis return leaves initData
        // entirely, so initUpgradeTimers below is not reached in that case.
        if (iconUrl.isNotEmpty()) {
            // 使用 Glide 加载图片
            Glide.with(this).load(iconUrl)
                .apply(requestOptions)
                .into(binding?.deviceIconIv?: return)
        }else {
            binding?.deviceIconIv?.setImageResource(defaultIconRes)
        }
        // The timers are only created here; they are started later from the
        // TransmissionUpgradeTask completion path and from startStep3GetFirmwareInfo.
        initUpgradeTimers()
    }

    /**
     * 根据固件的设备类型返回更新内容标题
     */
    private fun getUpgradeContentTitle(): String {
        // Uses the typed title for the ANT and external-communication module codes and the plain
        // title for any other deviceType, including an empty one.
        val deviceType = firmwareInfo.deviceType
        return when(deviceType) {
            Configuration.antCode -> {
                getString(
                    com.obmerix.commonui.R.string.upgrade_details_content_title_with_type,
                    getString(com.obmerix.commonui.R.string.public_module_ant_update)
                )
            }
            Configuration.acanCode -> {
                getString(
                    com.obmerix.commonui.R.string.upgrade_details_content_title_with_type,
                    getString(com.obmerix.commonui.R.string.public_module_external_communication)
                )
            }
            else -> {
                getString(com.obmerix.commonui.R.string.upgrade_details_content_title)
            }
        }

    }

    /**
     * 初始化升级相关定时器
     */
    private fun initUpgradeTimers() {
        /** 等待进度超时
         *  timer_updata_fail
         */
        timer_updata_fail = object : CountDownTimer(6000000, 30000) {
            // Ticks every 30 s for up to 6,000,000 ms (100 minutes). Each tick consumes the flag
            // set by refresh. For example, with events at 0 s and 20 s and then none, the 30 s
            // tick clears the flag and the 60 s tick finds it false and fails.
            override fun onTick(millisUntilFinished: Long) {
                // 两次检查之间收到过进度则继续等待，否则判定失败
                if (isHaveData) {
                    isHaveData = false
                    return
                }
                // Cancelled first so no later tick can call onUpgradeFailed a second time.
                timer_updata_fail?.cancel()
                onUpgradeFailed()
            }
            override fun onFinish() {}
        }
        /** 获取硬件信息
         *  timer_timer_accessory
         */
        timer_timer_accessory = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            // After the 5 s wait, it requests firmware info once and then starts the 8 s poll.
            override fun onFinish() {
                getFirmwareInfo()
                timer_timer_get_cur_version?.start()
            }
        }
        /** 获取硬件信息
         *  timer_timer_get_cur_version
         */
        timer_timer_get_cur_version = object : CountDownTimer(6000000, 8000) {
            // While curVersion is still empty, "0" or "0.0", each 8 s tick requests firmware info
            // again. The getDeviceAllInfoResult observer stores the version and also cancels this
            // timer once the version is valid. The poll stops silently after 100 minutes.
            override fun onTick(millisUntilFinished: Long) {
                if (TextUtils.isEmpty(curVersion) || curVersion == "0" || curVersion == "0.0") {
                    getFirmwareInfo()
                } else {
                    // 获取到有效版本号，取消定时器
                    timer_timer_get_cur_version?.cancel()
                }
            }
            override fun onFinish() {}
        }
    }

    override fun initSubscribe() {
        super.initSubscribe()
        // Registered here and unregistered in onDestroy, so DFU callbacks reach this activity only
        // while it exists.
        DfuServiceListenerHelper.registerProgressListener(this, dfuProgressListener)

        // 观察升级进度
        horseshoeViewModel.upgradeResult.observe(this, upgradeProgressResultObserver)
        // 观察固件下载结果
        firmwareUpgradeViewModel.downloadFirmwareResult.observe(this, downloadFirmwareResultObserver)
        /** 观察固件版本
         * 获取到有效版本号即判定升级成功
         */
        commonViewModel.getDeviceAllInfoResult.observe(this) {
            // Runs for every getDeviceAllInfoResult emission; in this class only getFirmwareInfo
            // requests it. An entry is matched on code against firmwareInfo.deviceType, or against
            // deviceBean.deviceType when that is empty; with no match, curVersion stays as it was
            // and polling continues.
            it?.success?.let { result ->
                // 找到匹配的硬件版本信息（与firmwareInfo.deviceType匹配）
                // firmwareInfo.deviceType 为空时使用 deviceBean 的 deviceType 对比
                val matchedFirmware = result.firmwareList.find { it.code == firmwareInfo.deviceType.ifEmpty {
                    deviceBean?.deviceType?: ""
                } }
                if (matchedFirmware != null) {
                    // 获取当前设备的版本名称
                    curVersion = matchedFirmware.name
                    // 如果版本号不为 "0" 且不为空，说明已经获取到有效版本
                    if (!TextUtils.isEmpty(curVersion) && curVersion != "0.0" && curVersion != "0") {
                        // A valid version is taken as proof that the new firmware runs: polling
                        // stops, the step-3 dialog closes and success is reported.
                        timer_timer_get_cur_version?.cancel() // 停止定时器
                        ConnectRequestDialog.dismiss(this) // 关闭连接请求对话框
                        onUpgradeSuccess()
                    }
                }
            }
        }
    }

    override fun initListener() {
        binding?.upgradeBtn?.setOnClickListener {
            // After success the same button closes the screen; otherwise each tap starts a fresh
            // download, which is also how a failed upgrade is retried.
            if (isUpgradeSuccess) {
                finish()
                return@setOnClickListener
            }
            startDownloadFirmware()
        }

        // The menu goes through onBackPressed, so an active upgrade gets the cancel prompt here
        // too.
        baseMenuView?.setOnClickListener { onBackPressed() }
    }

    /**
     * 开始下载固件文件
     */
    private fun startDownloadFirmware() {
        val url = firmwareInfo.upgradeFileUrl
        // An empty upgradeFileUrl stops here with the failure toast, before any dialog or download
        // starts.
        if (TextUtils.isEmpty(url)) {
            Kit.showErrorToast(getString(com.obmerix.commonui.R.string.transmission_settings_firmware_upgrade_upgrade_failed))
            return
        }
        ConnectRequestDialog.show(
            this,
            "",
            getString(R.string.upgrade_details_downloading_firmware),
            false,
            getString(R.string.upgrade_details_ensure_device_awake)
        )
        // The outcome arrives in downloadFirmwareResultObserver, which closes this dialog and
        // calls startUpgrade on success.
        firmwareUpgradeViewModel.downloadFirmwareFileHttp(this, url)
    }

    /**
     * 下载固件结果观察者
     */
    private val downloadFirmwareResultObserver = Observer<MyResult<Boolean>> { result ->
        result?: return@Observer
        // The dialog closes for both outcomes; an error only shows a toast and leaves the button
        // enabled, so the user can tap again.
        ConnectRequestDialog.dismiss(this@UpgradeDetailsActivity)
        result.error?.let { Kit.showErrorToast(it) }
        result.success?.let {
            startUpgrade()
        }
    }

    /**
     * 开始升级
     */
    private fun startUpgrade() {
        // Three preconditions each return before any state changes: a MAC in deviceBean, a live
        // connection for it, and a session from DeviceManager. isStartUpgrade is set only after
        // all three pass.
        val mac = deviceBean?.mac ?: return

        if (!DeviceManager.isConnect(mac)) {
            Kit.showErrorToast(getString(com.obmerix.commonui.R.string.front_page_bluetooth_connection_ble_disconnect))
            return
        }
        this.session = DeviceManager.getSession(mac)
            ?: run {
                Kit.showErrorToast(getString(com.obmerix.commonui.R.string.front_page_bluetooth_connection_ble_disconnect))
                return
            }

        isStartUpgrade = true
        showUpgradingDialog()

        // The gear type from deviceBean.typeKey picks the route: EDSPM through horseshoeViewModel,
        // EDSAS through the DFU library, and any other type through TransmissionUpgradeTask.
        when (DeviceUtil.checkGearsType(deviceBean?.typeKey ?: "")) {
            TypeVo.GearsType.EDSPM -> {
                // 天马升级
                upgradingDialog?.setStatusText(getString(R.string.upgrade_details_status_sending))
                // Progress comes back through upgradeProgressResultObserver; the file is the path
                // getFile resolves from the download URL.
                horseshoeViewModel.upgrade(
                    session!!,
                    getFile(this, firmwareInfo.upgradeFileUrl),
                    "51".toInt(16),
                    "8pt1",
                    128
                )
            }
            TypeVo.GearsType.EDSAS -> {
                // 设备类型为 ASCODE_ACCESSORIES 时传 0x01，否则传 0x02
                upgradingDialog?.setStatusText(getString(R.string.upgrade_details_status_receiving))
                // The firmware's device type falls back to deviceBean.deviceType when it is empty;
                // ASCODE_ACCESSORIES selects 0x01 and every other value selects 0x02.
                val echoKey = if (firmwareInfo.deviceType.ifEmpty {
                        deviceBean?.deviceType ?: ""
                    } == Configuration.ASCODE_ACCESSORIES) 0x01 else 0x02
                // The start command's callbacks are empty, so the code below runs right after
                // enqueueing, without waiting for or checking the reply.
                session!!.call(
                    CommandManager.getDropperPostCommand().startUpgrade(0x11, echoKey)
                ).enqueue(object : SessionCallback<BooleanResult> {
                    override fun onSuccess(
                        call: ISessionCall<BooleanResult>,
                        data: IResp<BooleanResult>
                    ) {}

                    override fun onFailure(
                        call: ISessionCall<BooleanResult>,
                        e: Throwable
                    ) {}
                })
                // With 0x01 the target is found by scanning for the DFU service UUID; with 0x02
                // the DFU starts only after onDeviceEvent sees status 1, at the address built by
                // incrementMacAddress.
                if (echoKey == 0x01) {
                    // 扫描广播 DFU 服务的设备，找到后启动 DFU
                    scanForDfuDevice()
                } else {
                    // 等待设备断开后在 onDeviceEvent 中启动 DFU
                    isDfuMode = true
                }
            }
            else -> {
                upgradingDialog?.setStatusText(getString(R.string.upgrade_details_status_sending))
                val backVersionSp = SpUtils.getStringSp("back_version")
                // back_version is read from preferences as a float, with an empty value counting
                // as 0, and it picks the last task argument: "2.5" gives 128, while "2.45" or an
                // empty value gives 16. toFloat throws if the stored text is not a number.
                val deffHour = if (TextUtils.isEmpty(backVersionSp)) 0f else backVersionSp!!.toFloat()
                val pid = if (deffHour > 2.46f) 128 else 16
                val session = this@UpgradeDetailsActivity.session!!
                // The device type (the firmware's, else deviceBean's) is parsed as hexadecimal, so
                // "52" becomes 82. The task is started right away through also.
                transmissionUpgradeTask = TransmissionUpgradeTask(
                    session,
                    getFile(this, firmwareInfo.upgradeFileUrl),
                    (firmwareInfo.deviceType.ifEmpty {
                        deviceBean?.deviceType ?: ""
                    }).toInt(16),
                    "Vgz7",
                    pid,
                    object : OnProgressListener<Boolean> {
                        override fun onProgress(progress: Progress) {
                            upgradingDialog?.updateProgress(progress.percent)
                        }

                        override fun onStatusChanged(status: Int, e: Throwable?) {
                            // Status 2 or 3 ends the upgrade as failed; any other status is
                            // ignored here.
                            when (status) {
                                2, 3 -> onUpgradeFailed()
                                else -> {}
                            }
                        }

                        // A false result fails the upgrade; otherwise the device type and the gear
                        // type choose the next step.
                        override fun onComplete(t: Boolean) {
                            if (!t) {
                                onUpgradeFailed()
                                return
                            }
                            val deviceType = firmwareInfo.deviceType.ifEmpty {
                                deviceBean?.deviceType ?: ""
                            }
                            val isRemoteBike = DeviceUtil.checkGearsType(
                                deviceBean?.typeKey ?: ""
                            ) in listOf(
                                TypeVo.GearsType.RoadBIke,
                                TypeVo.GearsType.RtoMBike,
                                TypeVo.GearsType.OXTwoBike,
                                TypeVo.GearsType.RoadBIkeR,
                                TypeVo.GearsType.RoadBIkeT
                            )
                            // Remote-bike types other than "52" go to step 2 when back_version
                            // exceeds 2.4, and succeed at once otherwise. A non-remote device of
                            // type "51" succeeds at once. Every other case, including a remote
                            // bike of type "52", disconnects and reconnects. For example, a
                            // RoadBIke of type "50" with back_version "2.45" enters step 2.
                            if (deviceType != "52" && isRemoteBike) {
                                // back_version 大于 2.4 时进入第二阶段，等待进度事件
                                val backVersion = SpUtils.getStringSp("back_version")
                                val version =
                                    if (TextUtils.isEmpty(backVersion)) 0f else backVersion!!.toFloat()
                                if (version > 2.4f) {
                                    // Step 2 resets its counters before the stall timer starts, so
                                    // values left from an earlier run cannot end it early;
                                    // isHaveData = true lets the first tick pass.
                                    isStep2Active = true
                                    isFinish = false
                                    progres = -1
                                    isHaveData = true
                                    upgradingDialog?.setStatusText(getString(R.string.upgrade_details_status_receiving))
                                    timer_updata_fail?.start()
                                } else {
                                    onUpgradeSuccess()
                                }
                            } else if (!isRemoteBike && deviceType == "51") {
                                // 设备类型为 51 时直接判定成功
                                onUpgradeSuccess()
                            } else {
                                reconnectAfterUpgrade()
                            }
                        }
                    }
                ).also { it.start() }
            }
        }
    }

    /**
     * 创建 DFU Service
     */
    private fun startDfuService(mac: String, name: String) {
        // Reads the same downloaded file as the other routes; the controller is kept so
        // cancelUpgrade can abort it.
        val file = getFile(this, firmwareInfo.upgradeFileUrl)
        // The bond is not kept and the service runs in the foreground; progress and outcome arrive
        // in dfuProgressListener.
        dfuController = DfuServiceInitiator(mac)
            .setDeviceName(name)
            .setZip(Uri.fromFile(file))
            .setKeepBond(false)
            .setForeground(true)
            .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
            .start(this, DfuService::class.java)
    }

    /**
     * 升级成功
     */
    private fun onUpgradeSuccess() {
        // Clears every stage flag so late callbacks from timers, events or DFU no longer act. It
        // then turns the button into a completed button that closes the screen, and posts
        // CommonEvent type 19.
        isStartUpgrade = false
        isUpgradeSuccess = true
        // 清理状态
        isDfuMode = false
        isStep2Active = false
        isStep3Active = false
        isHandDisConnection = false

        upgradingDialog?.dismiss()
        upgradingDialog = null
        BusUtils.post(CommonEvent(19, null))
        binding?.upgradeBtn?.isEnabled = true
        binding?.upgradeBtn?.background = ContextCompat.getDrawable(
            this,
            com.obmerix.commonui.R.drawable.upgrade_completed_btn_bg
        )
        binding?.upgradeBtn?.text = getString(R.string.upgrade_details_completed)
    }

    /**
     * 升级失败
     */
    private fun onUpgradeFailed() {
        // Resets the same flags as onUpgradeSuccess but leaves isUpgradeSuccess false and restores
        // the button text, so the next tap downloads again.
        isStartUpgrade = false

        // 清理所有状态
        isDfuMode = false
        isStep2Active = false
        isStep3Active = false
        isHandDisConnection = false

        upgradingDialog?.dismiss()
        upgradingDialog = null
        binding?.upgradeBtn?.isEnabled = true
        binding?.upgradeBtn?.text = getString(R.string.upgrade_details_update_now)
        Kit.showErrorToast(getString(com.obmerix.commonui.R.string.transmission_settings_firmware_upgrade_upgrade_failed))
    }

    /**
     * 升级后重连
     */
    private fun reconnectAfterUpgrade() {
        // Does nothing when deviceBean has no MAC.
        val mac = deviceBean?.mac ?: return
        // Raised before the disconnect so that onDeviceEvent ignores the DeviceEvent it produces.
        isHandDisConnection = true
        DeviceManager.disconnect(mac)
        ConnectRequestDialog.show(
            this,
            "",
            getString(R.string.public_module_getting_data),
            true,
            getString(R.string.upgrade_details_ensure_device_awake),
            ContextCompat.getColor(this, com.obmerix.commonui.R.color.description_color),
            object : ConnectRequestDialog.OnConfirmListener {
                override fun onCancel() {
                    showCancelConfirmDialog()
                }
            }
        )

        // 5 秒后判定成功并重新连接
        handler.postDelayed({
            // After 5 s, success is assumed without checking the device. The isCanceling check and
            // cancelUpgrade's removal of handler callbacks both stop this from running after a
            // cancel.
            if (isCanceling) return@postDelayed
            isHandDisConnection = false
            ConnectRequestDialog.dismiss(this)
            onUpgradeSuccess()
            // Reconnects with the stored password and type key through an empty listener, so the
            // result of the reconnect is not observed here.
            DeviceManager.connect(
                mac,
                deviceBean?.password,
                deviceBean?.typeKey ?: "",
                object : SimpleSessionListener() {})
        }, 5000)
    }

    /**
     * 显示升级对话框
     */
    private fun showUpgradingDialog() {
        // Disabling the button blocks a second download while this dialog is up; every end path
        // enables it again.
        binding?.upgradeBtn?.isEnabled = false
        binding?.upgradeBtn?.text = getString(R.string.upgrade_details_status_updating)

        upgradingDialog = UpgradingDialog(this).apply {
            setStatusText(getString(R.string.upgrade_details_status_updating))
            setOnCancelListener(object : UpgradingDialog.OnCancelListener {
                override fun onCancel() {
                    showCancelConfirmDialog()
                }
            })
            show()
        }
    }

    /**
     * 取消确认对话框
     */
    private fun showCancelConfirmDialog() {
        // Only confirming cancels; dismissing the prompt leaves the upgrade running.
        LogoutDialog(this).apply {
            setContent(getString(R.string.upgrade_details_exit_prompt))
            setConfirmText(getString(R.string.area_code_confirm))
            setOnConfirmListener(object : LogoutDialog.OnConfirmListener {
                override fun onConfirm() {
                    cancelUpgrade()
                }
            })
        }.show()
    }

    /**
     * 取消升级
     */
    private fun cancelUpgrade() {
        // Set first so that Back, onDeviceEvent and the 5 s reconnect callback all stand down
        // during the 2 s exit.
        isCanceling = true

        // 清理所有状态
        isDfuMode = false
        isStep2Active = false
        isStep3Active = false
        isHandDisConnection = false

        // 移除 handler 中的所有回调
        handler.removeCallbacksAndMessages(null)

        // 1. 停止定时器
        timer_updata_fail?.cancel()
        // All three timers stop, so neither a stall failure nor a version poll can fire during the
        // exit.
        timer_timer_accessory?.cancel()
        timer_timer_get_cur_version?.cancel()

        // 2. 关闭进度对话框
        upgradingDialog?.dismiss()
        upgradingDialog = null
        ConnectRequestDialog.dismiss(this)

        // 3. 显示取消提示
        ConnectRequestDialog.show(
            this,
            "",
            getString(R.string.upgrade_details_canceling_upgrade),
            false,
            getString(R.string.upgrade_details_do_not_operate_device)
        )

        // 4. 发送取消升级命令
        when (DeviceUtil.checkGearsType(deviceBean?.typeKey ?: "")) {
            // The cancel action follows the same gear-type split as startUpgrade.
            TypeVo.GearsType.EDSPM -> {
                horseshoeViewModel.cancelUpgrade()
            }
            TypeVo.GearsType.EDSAS -> {
                // Stops any pending scan and aborts a running DFU; onDfuAborted does nothing, so
                // no failure toast follows.
                dfuScanCallback?.let { ScanUtils.stopLeScan(it) }
                dfuScanCallback = null
                dfuController?.abort()
            }
            else -> {
                transmissionUpgradeTask?.stop()
                val backVersionSp = SpUtils.getStringSp("back_version")
                val deffHour = if (TextUtils.isEmpty(backVersionSp)) 0f else backVersionSp!!.toFloat()
                // The cancel command goes to the device only when back_version exceeds 2.49: "2.5"
                // sends it, "2.46" does not.
                if (deffHour > 2.49f) {
                    deviceBean?.let {
                        commonViewModel.cancelUpdateCmd(this, it)
                    }
                }
            }
        }

        // 5. 2秒后关闭对话框并退出
        handler.postDelayed({
            // The activity finishes 2 s after the cancel, whatever the device replied.
            ConnectRequestDialog.dismiss(this)
            finish()
        }, 2000)
    }

    /**
     * Acts only on status 1 while isDfuMode is set, the disconnect was not requested by
     * reconnectAfterUpgrade, and no cancel is underway. isDfuMode is cleared before DFU starts, so
     * a repeated event cannot start DFU twice.
     */
    @Subscribe
    fun onDeviceEvent(event: DeviceEvent) {
        // 仅处理等待 DFU 时的非手动断开事件
        if (event.status != 1
            || isHandDisConnection
            || !isDfuMode
            || isCanceling
        ) {
            return
        }

        // 设备断开后以 MAC 末位 +1 的地址启动 DFU
        isDfuMode = false
        // The DFU target is the connected MAC with its last byte plus one; the name falls back to
        // empty.
        deviceBean?.mac?.let { mac ->
            val dfuMac = incrementMacAddress(mac)
            val name = deviceBean?.name ?: ""
            startDfuService(dfuMac, name)
        }
    }

    @Subscribe
    fun refresh(event: CommonEvent) {
        when (event.type) {
            // The event object is cast to Int. A first 99 only sets isFinish, and a second 99 is
            // turned into 100. For example, events 97, 99, 99 show 97, 99 and then 100, which
            // moves on to step 3.
            55 -> {
                // 第二阶段进度事件
                if (isStep2Active) {
                    isHaveData = true
                    progres = event.`object` as Int

                    if (progres == 99) {
                        if (isFinish) {
                            progres = 100
                        } else {
                            isFinish = true
                        }
                    }

                    upgradingDialog?.updateProgress(progres)

                    if (progres == 100) {
                        // isStep2Active is cleared before step 3 starts, so any further type-55
                        // events are ignored.
                        isStep2Active = false
                        timer_updata_fail?.cancel()
                        startStep3GetFirmwareInfo()
                    }
                }
            }

            56 -> {
                // 第三阶段时重新获取固件信息
                if (isStep3Active) {
                    // During step 3, each type-56 event adds a firmware-info request on top of the
                    // 8 s poll.
                    getFirmwareInfo()
                }
            }
        }
    }

    /**
     * 开始获取固件信息
     */
    private fun startStep3GetFirmwareInfo() {
        // The progress dialog gives way to a cancellable connect dialog, whose cancel goes through
        // the same confirm prompt.
        isStep3Active = true
        upgradingDialog?.dismiss()
        upgradingDialog = null

        ConnectRequestDialog.show(
            this,
            "",
            getString(R.string.public_module_getting_data),
            true,
            getString(R.string.upgrade_details_ensure_device_awake),
            ContextCompat.getColor(this, com.obmerix.commonui.R.color.description_color),
            object : ConnectRequestDialog.OnConfirmListener {
                override fun onCancel() {
                    showCancelConfirmDialog()
                }
            }
        )
        // Polling begins only after timer_timer_accessory's 5 s wait.
        timer_timer_accessory?.start()
    }

    /**
     * 调用获取固件信息接口
     */
    private fun getFirmwareInfo() {
        // Does nothing without a deviceBean; the result arrives in the getDeviceAllInfoResult
        // observer.
        deviceBean?.let {
            commonViewModel.getDeviceAllInfo(this, it, false, false)
        }
    }



    /**
     * 扫描广播中包含 DFU Service UUID(0xFE59) 的 BLE 设备
     */
    private fun scanForDfuDevice() {
        Log.d("UpgradeDetailsActivity", "scanForDfuDevice: 开始扫描DFU设备(特征: FE59)")
        // The scan is limited to 15,000 ms. The first advertiser carrying the UUID is used: the
        // scan stops and DFU starts at that device's own address.
        val callback = object : PeriodScanCallback(15000L) {
            override fun onLeScan(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {
                // Results with no device or no scan record are skipped.
                if (device == null || scanRecord == null) return
                val mac = device.address ?: return
                if (hasDfuServiceUuid(scanRecord)) {
                    Log.d("UpgradeDetailsActivity", "scanForDfuDevice: 找到DFU设备! MAC=$mac name=${device.name}")
                    ScanUtils.stopLeScan(this)
                    // The name falls back to deviceBean's name, then to empty.
                    val name = device.name ?: deviceBean?.name ?: ""
                    startDfuService(mac, name)
                }
            }

            override fun onScanTimeout() {
                Log.w("UpgradeDetailsActivity", "scanForDfuDevice: 扫描超时(15s)，未找到DFU设备")
                // No match within 15 s fails the upgrade.
                onUpgradeFailed()
            }

            override fun onScanCancel() {}
        }
        // Kept so cancelUpgrade and onDestroy can stop the scan.
        dfuScanCallback = callback
        ScanUtils.startLeScan(callback)
    }

    /**
     * 检查 BLE 广播数据中是否包含 DFU Service UUID (0xFE59)
     */
    private fun hasDfuServiceUuid(scanRecord: ByteArray): Boolean {
        // Walks the advertising structures, each a length byte followed by that many bytes: a type
        // byte, then data. The outer condition keeps the type byte readable; a zero length or a
        // structure running past the array ends the walk.
        var pos = 0
        while (pos < scanRecord.size - 1) {
            val length = scanRecord[pos].toInt() and 0xFF
            if (length == 0 || pos + length + 1 > scanRecord.size) break
            val type = scanRecord[pos + 1].toInt() and 0xFF
            // AD Type 0x02(16-bit Partial) / 0x03(16-bit Complete)
            if (type == 0x02 || type == 0x03) {
                // Only 16-bit UUID lists are searched. The data spans pos+2 through pos+length,
                // and each UUID is little-endian. For bytes 03 03 59 FE: length 3, type 3, i
                // starts at 2, 3 < 4 holds, and 0x59 | 0xFE shl 8 gives 0xFE59, so the method
                // returns true.
                var i = pos + 2
                while (i + 1 < pos + 2 + length - 1) {
                    val uuid = (scanRecord[i].toInt() and 0xFF) or
                            ((scanRecord[i + 1].toInt() and 0xFF) shl 8)
                    if (uuid == 0xFE59) return true
                    i += 2
                }
            }
            // Skips the length byte plus the structure's bytes to land on the next length byte.
            pos += 1 + length
        }
        return false
    }

    /**
     * MAC 末位 +1
     */
    private fun incrementMacAddress(mac: String): String {
        // Text that does not split into six colon-separated parts is returned unchanged.
        val parts = mac.split(":")
        if (parts.size != 6) return mac
        val lastByte = parts[5].toInt(16)
        // Only the last part changes, and it wraps without carrying: "0A" becomes "0B", "ff"
        // becomes "00", and the fifth part stays as it was. The new part is uppercased and padded
        // to two digits; a non-hex part throws from toInt.
        val newLastByte = (lastByte + 1) and 0xFF
        val newLastStr = newLastByte.toString(16).uppercase().padStart(2, '0')
        return (parts.subList(0, 5) + newLastStr).joinToString(":")
    }

    override fun onBackPressed() {
        // During a cancel Back is ignored; during an upgrade it opens the confirm prompt;
        // otherwise it behaves as normal.
        if (isCanceling) return
        if (isStartUpgrade) {
            showCancelConfirmDialog()
            return
        }
        super.onBackPressed()
    }

    private fun setScreenOn(isScreenOn: Boolean) {
        // Stores the keep-screen-on preference and posts CommonEvent type 5.
        SpUtils.putNotSp("is_always_on", isScreenOn)
        BusUtils.post(CommonEvent(5, null))
    }

    override fun onDestroy() {
        super.onDestroy()
        setScreenOn(false)
        DfuServiceListenerHelper.unregisterProgressListener(this, dfuProgressListener)
        // Stops the task, the scan, handler callbacks and all timers, so none of them calls back
        // into the destroyed activity.
        transmissionUpgradeTask?.stop()
        dfuScanCallback?.let { ScanUtils.stopLeScan(it) }
        dfuScanCallback = null
        // 清除所有定时器和 Handler
        handler.removeCallbacksAndMessages(null)
        timer_updata_fail?.cancel()
        timer_timer_accessory?.cancel()
        timer_timer_get_cur_version?.cancel()

        upgradingDialog?.dismiss()
        upgradingDialog = null

        // 关闭连接请求对话框
        ConnectRequestDialog.dismiss(this)
    }

    companion object {
        private const val EXTRA_DEVICE_BEAN = "extra_device_bean"
        private const val EXTRA_FIRMWARE_INFO = "extra_firmware_info"
        private const val EXTRA_DEVICE_NAME = "extra_device_name"
        private const val EXTRA_ACCESSORY_NAME = "extra_accessory_name"
        private const val EXTRA_MAC = "extra_mac"
        private const val EXTRA_ICON_URL = "extra_icon_url"
        private const val EXTRA_SHIFTER_TYPE = "extra_shifter_type"
        private const val TAG = "UpgradeDetailsActivity"

        /**
         * @param iconUrl 固件图标地址
         * @param shifterType 传动类型
         */
        fun start(
            context: Context,
            deviceName: String,
            accessoryName: String,
            mac: String,
            iconUrl: String = "",
            shifterType: String = "",
            firmwareInfo: DeviceFirmwareInfo = DeviceFirmwareInfo(),
            deviceBean: DeviceBean? = null
        ) {
            // Packs the display strings and the two Serializable objects into the extras that
            // initData reads back; with the default null deviceBean, startUpgrade returns once the
            // download finishes.
            val intent = Intent(context, UpgradeDetailsActivity::class.java).apply {
                putExtra(EXTRA_DEVICE_NAME, deviceName)
                putExtra(EXTRA_ACCESSORY_NAME, accessoryName)
                putExtra(EXTRA_MAC, mac)
                putExtra(EXTRA_ICON_URL, iconUrl)
                putExtra(EXTRA_SHIFTER_TYPE, shifterType)
                putExtra(EXTRA_DEVICE_BEAN, deviceBean)
                putExtra(EXTRA_FIRMWARE_INFO, firmwareInfo)
            }
            context.startActivity(intent)
        }
    }

    /**
     * 根据传动类型返回默认图标资源
     */
    private fun getDefaultIconByShifterType(shifterType: String): Int {
        // String literals are matched before the Configuration constants, so a constant equal to
        // one of "1" to "6" gets that literal's icon; "2" and "5" share an icon.
        return when (shifterType) {
            "1" -> com.obmerix.commonui.R.drawable.eds_ox_head
            "2" -> com.obmerix.commonui.R.drawable.eds_ox_back
            "3" -> com.obmerix.commonui.R.drawable.eds_ox_left
            "4" -> com.obmerix.commonui.R.drawable.eds_ox_right
            "6" -> com.obmerix.commonui.R.drawable.ox_finger_logo_three
            "5" -> com.obmerix.commonui.R.drawable.eds_ox_back
            Configuration.acanShifterType -> com.obmerix.commonui.R.drawable.eds_ox_back
            Configuration.mpShifterType -> com.obmerix.commonui.R.drawable.eds_pm
            Configuration.asShifterType -> com.obmerix.commonui.R.drawable.eds_as
            Configuration.asShifterTypeTwo -> com.obmerix.commonui.R.drawable.ox_finger_logo_three
            else -> com.obmerix.commonui.R.drawable.default_device                              // 默认
        }
    }

    private fun getFile(context: Context, url: String): File {
        // The file name is the text after the last slash of the URL, or the whole URL when there
        // is no slash, inside the app's external Downloads folder; startUpgrade and
        // startDfuService read the firmware from this path.
        val fileName = url.substring(url.lastIndexOf("/") + 1)
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        return File(dir, fileName)
    }

    /**
     * 将后台返回的 updateDate 格式化为 yyyy-MM-dd HH:mm
     * 后台格式可能是 yyyy-MM-dd HH:mm:ss，需要截取到分钟
     */
    private fun formatFirmwareDate(dateStr: String): String {
        // An empty date shows the current time in the output pattern.
        if (dateStr.isEmpty()) {
            return CalendarUtils.getTime2("yyyy-MM-dd HH:mm")
        }
        // Parses with seconds and reformats to minutes. A null parse or any exception, such as
        // from a string without seconds, also falls back to the current time.
        return try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val outputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            val date = inputFormat.parse(dateStr)
            date?.let { outputFormat.format(it) } ?: CalendarUtils.getTime2("yyyy-MM-dd HH:mm")
        } catch (e: Exception) {
            CalendarUtils.getTime2("yyyy-MM-dd HH:mm")
        }
    }

    /**
     * 固件升级进度 - 由 HorseshoeViewModel.upgrade/cancelUpgrade 驱动
     */
    private val upgradeProgressResultObserver = Observer<MyResult<OtaResult>> { result ->
        result?: return@Observer
        // An error shows its message and fails the upgrade; the success value is then not read.
        result.error?.let {
            Kit.showErrorToast(it)
            onUpgradeFailed()
            return@Observer
        }

        result.success?.let { data ->
            when (data.status) {
                // Status 0 updates the progress, 1 runs the disconnect-and-reconnect finish, and 2
                // and 3 fail the upgrade; any other status is ignored.
                0 -> {
                    // 进行中
                    upgradingDialog?.setStatusText(getString(R.string.upgrade_details_status_sending))
                    upgradingDialog?.updateProgress(data.progress)
                }
                1 -> {
                    // 完成：断开后重连
                    reconnectAfterUpgrade()
                }
                2, 3 -> {
                    // 失败 / 取消
                    onUpgradeFailed()
                }
            }
        }
    }

    /**
     * DFU 进度回调
     */
    private val dfuProgressListener = object : DfuProgressListener {
        override fun onDeviceConnecting(deviceAddress: String) {}
        override fun onDeviceConnected(deviceAddress: String) {}
        override fun onDfuProcessStarting(deviceAddress: String) {}
        override fun onDfuProcessStarted(deviceAddress: String) {}
        override fun onEnablingDfuMode(deviceAddress: String) {}

        override fun onProgressChanged(
            deviceAddress: String,
            percent: Int,
            speed: Float,
            avgSpeed: Float,
            currentPart: Int,
            partsTotal: Int
        ) {
            // Each DFU progress update refreshes both the status text and the percent on the
            // upgrading dialog, when one exists.
            upgradingDialog?.setStatusText(getString(R.string.upgrade_details_status_receiving))
            upgradingDialog?.updateProgress(percent)
        }

        override fun onFirmwareValidating(deviceAddress: String) {}
        override fun onDeviceDisconnecting(deviceAddress: String) {}
        override fun onDeviceDisconnected(deviceAddress: String) {}

        // Completion is reported as success directly, without the version poll used after
        // TransmissionUpgradeTask.
        override fun onDfuCompleted(deviceAddress: String) {
            onUpgradeSuccess()
        }

        // An abort changes nothing here; cancelUpgrade handles the exit itself.
        override fun onDfuAborted(deviceAddress: String) {}

        // Errors show the library's message and fail the upgrade.
        override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {
            Kit.showErrorToast(message ?: "")
            onUpgradeFailed()
        }
    }
}
