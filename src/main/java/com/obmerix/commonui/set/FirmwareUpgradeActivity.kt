/*
 * Drives a firmware update for one Bluetooth device passed in as a DeviceBean: it asks the server
 * for the newest firmware, downloads it, sends it to the device and then reads the device's
 * version again. The download result picks the transfer path by gear type. EDSPM devices go
 * through the horseshoe view model, EDSAS devices get a start command followed by the Nordic DFU
 * service, and every other type uses a TransmissionUpgradeTask. Progress reaches the screen
 * through LiveData observers, the DFU progress listener and EventBus events, which all share
 * mutable flags such as isStartUpgrade and isUpgradeSuccess. CountDownTimers act as watchdogs and
 * pollers over those flags, and cancelUpdateCmd unwinds a running upgrade.
 */
package com.obmerix.commonui.set

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.soltavex.support.ble.core.ISession
import com.soltavex.support.ble.rover.CommandManager
import com.soltavex.support.ble.session.SimpleSessionListener
import com.soltavex.support.ble.task.bike.TransmissionUpgradeTask
import com.permissionx.guolindev.PermissionX
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityFirmwareUpgradeBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonui.set.viewmodel.FirmwareUpgradeViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.AsEdsViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.data.viewmodel.HorseshoeViewModel
import com.obmerix.commonutils.dialog.BindSuccessDialog
import com.obmerix.commonutils.dialog.ConnectRequestASDialog
import com.obmerix.commonutils.dialog.ConnectRequestAccessoriesDialog
import com.obmerix.commonutils.dialog.ConnectRequestDialog
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.event.DeviceEvent
import com.obmerix.commonutils.network.MyResult
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.OtaResult
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.OpenLocationUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.utils.scan.PeriodScanCallback
import com.obmerix.commonutils.utils.scan.ScanUtils

import java.io.File
import java.io.Serializable
import java.util.UUID

import no.nordicsemi.android.dfu.DfuProgressListener
import no.nordicsemi.android.dfu.DfuServiceController
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

import org.greenrobot.eventbus.Subscribe

/**
 * 固件升级界面
 */
class FirmwareUpgradeActivity : BaseActivity<ActivityFirmwareUpgradeBinding>() {

    /**
     * Cleared at the start of sendDfuAbortCommand and read by its 5 s guard. If it is still false
     * when the guard runs, the abort GATT link is closed and, when exiting, the activity finishes.
     */
    var dfuAbortSuccess = false

    /**
     * Set once a transfer reports completion. While it is true, the download button posts event 54
     * and closes the screen instead of starting another upgrade, and version results show the
     * completed tip.
     */
    var isUpgradeSuccess: Boolean = false

    /**
     * 是否在升级
     */
    var isStartUpgrade: Boolean = false
    /**
     * Gate for the download observer. It is set at the end of startUpdate and cleared by the first
     * result the observer handles, so a result that arrives when no download was requested starts
     * no transfer. Both upload watchdogs also clear it on failure.
     */
    private var isDownloadFirmware: Boolean = false
    /**
     * Device to upgrade, read from the intent extra "deviceBean". Many paths dereference it with
     * !!, so the screen expects it to be present.
     */
    var deviceBean: DeviceBean? = null

    /**
     * 是否退出升级页面
     */
    var cancelUpdateIsEixt = false

    /**
     * 是否正在断开连接
     */
    var isHandDisConnection = false
    /**
     * A 40 s timeout started by the refresh menu. If no version result has set isGetInfo by then,
     * onFinish closes the connect dialog and shows a failure toast.
     */
    var timer_timer: CountDownTimer? = null
    /**
     * Set by every version result observer and cleared before a manual refresh, so timer_timer can
     * tell whether an answer arrived.
     */
    var isGetInfo = false
    var isHandMovement = false
    /**
     * One-shot request to start the version poller. It is set when the accessory countdown
     * finishes and consumed by the next device-info or horseshoe info result, which then starts
     * timer_timer_get_cur_version.
     */
    var isTimerGetVersion = false

    /**
     * Watchdog for the accessory upload, fed through isHaveData.
     */
    var timer_updata_fail: CountDownTimer? = null
    /**
     * Watchdog for the host transfer by TransmissionUpgradeTask or by the horseshoe upgrade, fed
     * through isHaveData_H.
     */
    var timer_updata_fail_h: CountDownTimer? = null
    /**
     * Poller that reads the version again every 8 s while curVersion is still empty, "0" or "0.0".
     */
    var timer_timer_get_cur_version: CountDownTimer? = null
    /**
     * Last accessory progress percentage from event 55; it stays -1 until the first such event.
     */
    var progres = -1

    var isStartTimer = false
    /**
     * Heartbeat flag for timer_updata_fail_h. Event 67 and status-0 horseshoe progress set it, and
     * each watchdog tick clears it.
     */
    var isHaveData_H = true
    /**
     * Heartbeat flag for timer_updata_fail. Event 55 and every device-info result set it, and each
     * watchdog tick clears it.
     */
    var isHaveData = true
    /**
     * Remembers that progress 99 was already seen once, so that a second 99 is shown as 100.
     */
    var isFinish = false

    /**
     * Parsed from the "back_version" preference when a generic transfer starts, and 0 until then.
     * Above 2.46 it raises the packet length to 128. Above 2.49 it also makes cancelUpdateCmd send
     * the cancel request for non-EDSPM devices.
     */
    var backVerSion: Float = 0f

    /**
     * 当前版本号
     */
    var curVersion: String = "0.0"
    /**
     * Session of the device being upgraded, fetched again from DeviceManager before each use. The
     * download observer starts a transfer only when it is non-null.
     */
    var session: ISession?=null
    /**
     * Outcome of the last cancel request. cancelUpdateCmd resets it to true, and an error from
     * cancelUpdateCmdResult sets it to false. The 2 s exit check and the failure branch of the
     * horseshoe observer read it.
     */
    private var isCancelSuccess = true
    /**
     * Chooses what a status-3 device event does. When true (set by startUpdate when it had to
     * connect first), the event downloads the firmware; when false (set by connectionDevice), it
     * reads the version again.
     */
    var isRequesHttp = false

    /**
     * DFU控制器，用于取消升级时中止DFU传输
     */
    private var dfuController: DfuServiceController? = null

    /**
     * DFU模式是否已启动（等待设备就绪后启动DFU传输）
     */
    var isDfuMode = false

    /**
     * 当前DFU设备MAC地址（通过BLE扫描FE59服务或MAC+1计算获得）
     */
    private var currentDfuMac: String? = null

    /**
     * 配件上传完成后的等待定时器
     */
    var timer_timer_accessory: CountDownTimer? = null

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the activity. The cancel delays, the abort guard and the reconnect delay all post here.
     */
    val handler = Handler()

    /**
     * Built on first use and then reused, so the arguments of the first showStartDialog call fix
     * its image, text and button text for every later call.
     */
    var dialog: BindSuccessDialog? = null

    /**
     * transmission
     */
    private var transmissionUpgradeTask: TransmissionUpgradeTask? = null

    /**
     * DFU进度监听器
     */
    private val dfuProgressListener = object : DfuProgressListener {
        // Each progress callback sets the upgrading state again, so the button stays disabled, and
        // the percentage is drawn on a scale of 100.
        override fun onProgressChanged(
            deviceAddress: String,
            percent: Int,
            speed: Float,
            avgSpeed: Float,
            currentPart: Int,
            partsTotal: Int
        ) {
            isStartUpgrade = true
            binding?.btnDownloadUpdate?.isEnabled = false
            binding?.progressLayout?.visibility = View.VISIBLE
            binding?.progressView?.setValues(100, percent)
            binding?.progressTv?.text = percent.toString()
            binding?.activityFirmwareUpgradeTips?.text = getString(R.string.public_module_sending_files_to_device)
            binding?.activityFirmwareUpgradeTips?.visibility = View.VISIBLE
        }

        override fun onDeviceConnecting(deviceAddress: String) {}
        override fun onDeviceConnected(deviceAddress: String) {}
        override fun onDfuProcessStarting(deviceAddress: String) {}
        override fun onDfuProcessStarted(deviceAddress: String) {}
        override fun onEnablingDfuMode(deviceAddress: String) {}
        override fun onFirmwareValidating(deviceAddress: String) {}
        override fun onDeviceDisconnecting(deviceAddress: String) {}
        override fun onDeviceDisconnected(deviceAddress: String) {}
        // Success path for DFU transfers. Accessories get a version query 5 s later over the
        // session found by MAC, and nothing is queried if none is found. Other EDSAS devices are
        // reconnected through the permission flow.
        override fun onDfuCompleted(deviceAddress: String) {
            isStartUpgrade = false
            isUpgradeSuccess = true
            binding?.btnDownloadUpdate?.isEnabled = true
            binding?.btnDownloadUpdate?.text = getString(R.string.transmission_settings_firmware_upgrade_complete)
            binding?.activityFirmwareUpgradeTips?.visibility = View.GONE
            BusUtils.post(CommonEvent(19, null))
            if (deviceBean?.deviceType == Configuration.ASCODE_ACCESSORIES) {
                session = DeviceManager.getSession(deviceBean?.mac)
                val currentSession = session
                if (currentSession != null) {
                    ConnectRequestASDialog.show(this@FirmwareUpgradeActivity, "", "${getString(com.obmerix.commonutils.R.string.public_module_getting_information)}...", false)
                    Handler(Looper.getMainLooper()).postDelayed({
                        asEdsViewModel.queryVersion(
                            this@FirmwareUpgradeActivity,
                            currentSession,
                            false
                        )
                    }, 5000)
                }
            } else {
                // connectionDevice clears isRequesHttp on this path, so the status-3 event that
                // follows reads the version instead of downloading again.
                PermissionXConnectionDevice()
            }
        }

        override fun onDfuAborted(deviceAddress: String) {}
        // Any DFU error returns the screen to the idle download state and shows the library's
        // message as an error toast.
        override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String) {
            isStartUpgrade = false
            isUpgradeSuccess = false
            binding?.btnDownloadUpdate?.isEnabled = true
            binding?.btnDownloadUpdate?.text = getString(R.string.personal_center_about_load_update)
            binding?.progressLayout?.visibility = View.GONE
            binding?.activityFirmwareUpgradeTips?.text = getString(R.string.transmission_settings_firmware_upgrade_failed_to_deliver_the_host)
            binding?.activityFirmwareUpgradeTips?.visibility = View.VISIBLE
            Kit.showErrorToast(message)
        }
    }

    /**
     * Each view model is created through ViewModelProvider on first access, so it is built once
     * and kept in the activity's ViewModelStore.
     */
    private val firmwareUpgradeViewModel: FirmwareUpgradeViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this))[FirmwareUpgradeViewModel::class.java]
    }
    private val deviceViewModel: DeviceViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this))[DeviceViewModel::class.java]
    }
    private val commonViewModel: CommonViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this))[CommonViewModel::class.java]
    }

    private val horseshoeViewModel: HorseshoeViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this))[HorseshoeViewModel::class.java]
    }

    private val  asEdsViewModel: AsEdsViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this))[AsEdsViewModel::class.java]
    }

    override fun getViewBinding(): ActivityFirmwareUpgradeBinding {
        return ActivityFirmwareUpgradeBinding.inflate(layoutInflater)
    }

    override fun init() {
        // The cast targets a nullable DeviceBean, so a missing extra yields null here rather than
        // an exception.
        deviceBean = intent.getSerializableExtra("deviceBean") as DeviceBean?
    }

    override fun initView(savedInstanceState: Bundle?) {
        baseTitleView?.visibility = View.VISIBLE
        // The name and the update word are joined with no separator only when the localized word
        // equals "升级"; for any other text a space is inserted.
        val blank = if (getString(R.string.transmission_settings_firmware_upgrade_update) == "升级") "" else " "
        titleTv?.text = deviceBean?.name + blank + getString(R.string.transmission_settings_firmware_upgrade_update)
        // Only OXTwoBike devices whose deviceType is "53" get a different title. It comes from
        // Configuration.CUR_DEVICE_NAME_INSTRUCT or, when that is empty, from a fixed string
        // resource.
        when (deviceBean?.let {
            DeviceUtil.checkGearsType(it.typeKey)
        }) {
            TypeVo.GearsType.OXTwoBike -> {
                if (deviceBean!!.deviceType == "53") {
                    var name=if ( TextUtils.isEmpty(Configuration.CUR_DEVICE_NAME_INSTRUCT)){
                        getString(R.string.transmission_settings_variable_speed_mode_ox_zb_title)
                    }else{
                        Configuration.CUR_DEVICE_NAME_INSTRUCT
                    }
                    titleTv?.text = name + blank + getString(R.string.transmission_settings_firmware_upgrade_update)
                }
            }
            else -> {

            }
        }
        baseMenuView?.visibility = View.VISIBLE
        menuImg?.setImageResource(R.drawable.logo_main_refresh)
        // Five-second countdown started once the accessory reports 100 %. It redraws the bar from
        // 20 to 100, then marks the upgrade complete, arms the poller through isTimerGetVersion
        // and reads the version.
        timer_timer_accessory = object : CountDownTimer(5000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // The whole seconds left come from integer division. For example, 3,900 ms left
                // gives 3, and (5 - 3) * 20 = 40 %.
                binding?.progressView?.setValues(100, (5 - (millisUntilFinished / 1000).toInt()) * 20)
                binding?.progressTv?.text = ((5 - (millisUntilFinished / 1000).toInt()) * 20).toString()
            }

            override fun onFinish() {
                binding?.progressView?.setValues(100, 100)
                binding?.progressTv?.text = "100"
                isStartUpgrade = false
                isUpgradeSuccess = true
                binding?.btnDownloadUpdate?.isEnabled = true
                binding?.btnDownloadUpdate?.text = getString(R.string.transmission_settings_firmware_upgrade_complete)
                binding?.activityFirmwareUpgradeTips?.visibility = View.GONE
                isTimerGetVersion = true
                getFirmwareInfo()
            }
        }

        /**
         * 上传超时检测定时器
         * 30秒内未收到数据则判定上传文件到配件失败
         */
        timer_updata_fail = object : CountDownTimer((100 * 1000 * 60).toLong(), (1000 * 30).toLong()) {
            // Android's CountDownTimer calls onTick once right after start, then every 30 s for up
            // to 100 minutes. Each tick consumes isHaveData, so failure needs a whole interval
            // with no data. For example: data at 10 s, the tick at 30 s clears the flag, nothing
            // arrives, and the tick at 60 s fails.
            override fun onTick(millisUntilFinished: Long) {
                if (isHaveData) {
                    isHaveData = false
                } else {
                    LogUtils.d(TAG,"------------- 上传文件到配件失败+")
                    // The timer cancels itself before resetting, so later ticks do not repeat the
                    // failure. cancelUpdateIsEixt is cleared so that cancelUpdateCmd neither shows
                    // the canceling dialog nor closes the screen.
                    timer_updata_fail!!.cancel()
                    isDownloadFirmware = false
                    isStartUpgrade = false
                    isUpgradeSuccess = false
                    binding?.btnDownloadUpdate?.isEnabled = true
                    binding?.btnDownloadUpdate?.text = getString(R.string.personal_center_about_load_update)
                    binding?.activityFirmwareUpgradeTips?.text = getString(R.string.transmission_settings_firmware_upgrade_failed_to_dial_before_uploading)
                    binding?.activityFirmwareUpgradeTips?.visibility = View.VISIBLE
                    cancelUpdateIsEixt = false
                    cancelUpdateCmd()
                }
            }

            override fun onFinish() {
            }
        }
        // Same heartbeat scheme as timer_updata_fail, fed by isHaveData_H instead. The download
        // observer sets that flag just before starting this timer, because the first tick fires at
        // once and would otherwise fail immediately.
        timer_updata_fail_h = object : CountDownTimer((100 * 1000 * 60).toLong(), (1000 * 30).toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                if (isHaveData_H) {
                    isHaveData_H = false
                } else {
                    LogUtils.d(TAG,"------------- 发送数据给后拨失败+")
                    isStartTimer = false
                    timer_updata_fail_h!!.cancel()
                    // Stops the generic transfer task before the cancel request. On the other
                    // transfer paths the task is null, so the call does nothing.
                    transmissionUpgradeTask?.stop()
                    isDownloadFirmware = false
                    isStartUpgrade = false
                    isUpgradeSuccess = false
                    binding?.btnDownloadUpdate?.isEnabled = true
                    binding?.btnDownloadUpdate?.text = getString(R.string.personal_center_about_load_update)
                    binding?.activityFirmwareUpgradeTips?.text = getString(R.string.transmission_settings_firmware_upgrade_failed_to_deliver_the_host)
                    binding?.activityFirmwareUpgradeTips?.visibility = View.VISIBLE
                    cancelUpdateIsEixt = false
                    cancelUpdateCmd()
                }
            }

            override fun onFinish() {
            }
        }

        // Not started here; the refresh menu starts it. onFinish acts only if no version result
        // set isGetInfo within the 40 s.
        timer_timer = object : CountDownTimer(40 * 1000.toLong(), 1000.toLong()) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                if (!isGetInfo) {
                    ConnectRequestDialog.dismiss(this@FirmwareUpgradeActivity)
                    Kit.showToast(getString(R.string.public_module_failed_to_information))
                }
            }
        }

        // Polls every 8 s for at most 100 minutes, requesting the version silently while it is
        // unknown. It cancels itself as soon as curVersion holds a real value.
        timer_timer_get_cur_version = object : CountDownTimer(100 * 1000 * 60.toLong(), (1000 * 8).toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                // Empty, "0" and "0.0" all count as no version yet, and the progress bar and its
                // label stay visible while that holds.
                if (TextUtils.isEmpty(curVersion) || curVersion == "0" || curVersion == "0.0") {
                    getFirmwareInfo(false, false)
                    binding?.activityFirmwareUpgradePb?.visibility = View.VISIBLE
                    binding?.activityFirmwareUpgradeTvBar?.visibility = View.VISIBLE
                } else {
                    binding?.activityFirmwareUpgradePb?.visibility = View.GONE
                    binding?.activityFirmwareUpgradeTvBar?.visibility = View.GONE
                    timer_timer_get_cur_version?.cancel()
                }
            }

            override fun onFinish() {
            }
        }
    }

    /**
     * 取消升级命令
     */
    private fun cancelUpdateCmd() {
        // Reset before any request, so a failure from an earlier cancel cannot block the exit
        // check below.
        isCancelSuccess = true
        if (cancelUpdateIsEixt) {
            RequestDialog.show(this@FirmwareUpgradeActivity, getString(R.string.public_module_canceling))
        }

        // EDSAS devices abort the running DFU service and, 500 ms later, open a separate
        // connection to the DFU target to abort there as well. EDSPM devices send nothing here,
        // and neither do other devices while backVerSion is at most 2.49.
        if (DeviceUtil.checkGearsType(deviceBean!!.typeKey) == TypeVo.GearsType.EDSAS){
            //AS杆塞: 先中止DFU传输，再发送Abort到DFU设备
            Log.d(TAG, "cancelUpdateCmd: EDSAS abort()后发送0x0C Abort到DFU设备")
            dfuController?.abort()
            handler.postDelayed({ sendDfuAbortCommand() }, 500)
        }else if(DeviceUtil.checkGearsType(deviceBean!!.typeKey) != TypeVo.GearsType.EDSPM && backVerSion>2.49f) {
            if (deviceBean != null){
                commonViewModel.cancelUpdateCmd(this@FirmwareUpgradeActivity, deviceBean!!)
            }
        }
        // When exiting, the screen closes 2 s later only if no cancel error arrived in that
        // window. On the EDSAS path, sendDfuAbortCommand may also finish it on its own.
        if(cancelUpdateIsEixt){
            try {
                handler.postDelayed({
                    if(isCancelSuccess){
                        finish()
                    }else{
                        Kit.showErrorToast(this@FirmwareUpgradeActivity.getString(R.string.public_module_unknown_error))
                    }
                }, 2000)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // The flag keeps the display awake while the page is in front, so the screen does not turn
        // off during a long transfer.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    }

    override fun initData() {
        // The getNewestFirmwareResult observer dismisses this dialog. If type or firmwareVersion
        // is null, no request is made at all.
        RequestDialog.show(this@FirmwareUpgradeActivity)
        try {
            val type = deviceBean?.type
            val firmwareVersion = deviceBean?.firmwareVersion
            if (type != null && firmwareVersion != null){
                // The first argument joins deviceType, firmwareVersion and mac with dashes. For
                // example, deviceType "12" and version "1.0" give "12-1.0-" followed by the MAC.
                deviceViewModel.getNewestFirmware(deviceBean?.deviceType+ "-" +firmwareVersion + "-" +deviceBean!!.mac , type)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun initListener() {
        // While an upgrade runs, refresh only shows the warning dialog. Otherwise it clears
        // isGetInfo, starts the 40 s timeout and reads the version with the default loading
        // dialog.
        baseMenuView?.setOnClickListener {
            if (isStartUpgrade) {
                showStartDialog(R.drawable.battery_logo,
                    getString(R.string.public_module_hint), getString(R.string.log_in_btn_ok))
                return@setOnClickListener
            }
            isHandMovement = true
            isGetInfo = false
            timer_timer?.start()
            getFirmwareInfo()
        }
        baseBackLayout?.setOnClickListener { finishUpgrade() }

        binding?.btnDownloadUpdate?.setOnClickListener {
            // firmwareVersion decides the action. null does nothing, and "0" or "0.0" is reported
            // as offline. Any other value starts the upgrade or, after a success, posts event 54
            // and closes the screen.
            when(deviceBean?.firmwareVersion){
                null -> {}
                "0","0.0"->{
                    Kit.showErrorToast(getString(R.string.public_module_device_is_offline))
                }
                else-> {
                    if (!isUpgradeSuccess) {
                        startUpdate()
                    } else {
                        BusUtils.post(CommonEvent(54, null))
                        finish()
                    }
                }
            }

        }
    }

    private fun showStartDialog(img: Int, content: String, btnTv: String) {
        if (dialog == null) {
            dialog = BindSuccessDialog(this@FirmwareUpgradeActivity).also {
                it.setImg(img)
                it.setContextTv(content)
                it.setContentTv(getString(R.string.public_module_upgrading_not_perform_other_operations))
                it.setBtnTv(btnTv)
                it.setOnConfirmListener(object : BindSuccessDialog.OnConfirmListener {
                    override fun onConfirm() {
                    }

                })
            }
        }
        dialog?.show()
    }

    /**
     * Starts the flow that ends in the download observer. With a live connection the firmware is
     * downloaded at once. Otherwise the device is connected first with isRequesHttp set, so the
     * status-3 event starts the download. A connected device without a session returns before
     * isDownloadFirmware is set.
     */
    private fun startUpdate() {
        RequestDialog.show(this@FirmwareUpgradeActivity)
        if (DeviceManager.isConnect(deviceBean?.mac)) {
            session = DeviceManager.getSession(deviceBean?.mac) ?: return
            deviceBean?.upgradeFileUrl?.let { firmwareUpgradeViewModel.downloadFirmwareFileHttp(this@FirmwareUpgradeActivity, it) }
        } else {
            //未连接，先连接设备，连接后再下载固件
            isRequesHttp = true
            DeviceManager.connect(deviceBean?.mac, deviceBean?.password,deviceBean?.typeKey?:"", object : SimpleSessionListener() {
                override fun onReady() {
                    super.onReady()
                    session = DeviceManager.getSession(deviceBean?.mac)
                }

                override fun onDisconnected() {
                    super.onDisconnected()
                    // A deliberate disconnect after a horseshoe success sets isHandDisConnection,
                    // so the reconnect dialog shown then is not dismissed here.
                    if (!isHandDisConnection)
                        RequestDialog.dismiss(this@FirmwareUpgradeActivity)
                }

                override fun onError(device: BluetoothDevice, message: String, errorCode: Int) {
                    super.onError(device, message, errorCode)
                    RequestDialog.dismiss(this@FirmwareUpgradeActivity)
                }
            })
        }

        // Set after either branch, so the observer accepts the next download result.
        isDownloadFirmware = true
    }

    /**
     * With an upgrade running, this asks for confirmation, stops the type-specific transfer and
     * runs cancelUpdateCmd in exit mode. Otherwise the screen closes at once.
     */
    private fun finishUpgrade() {
        if (isStartUpgrade) {
            val promptDialog=PromptDialog(this)
            promptDialog.setTitle(getString(R.string.public_module_hint))
            promptDialog.setContent(getString(com.obmerix.commonutils.R.string.transmission_settings_firmware_upgrade_ota_cancel_tips))
            promptDialog.isShowCancel(true)
            promptDialog.setOnConfirmListener(object :PromptDialog.OnConfirmListener{
                override fun onConfirm() {
                    // EDSPM cancels through the horseshoe view model, and generic devices stop
                    // their task. Setting cancelUpdateIsEixt then makes cancelUpdateCmd show the
                    // canceling dialog and close the screen afterwards.
                    if (DeviceUtil.checkGearsType(deviceBean!!.typeKey) == TypeVo.GearsType.EDSPM){
                        horseshoeViewModel.cancelUpgrade()
                    }else if(DeviceUtil.checkGearsType(deviceBean!!.typeKey) == TypeVo.GearsType.EDSAS){
                        //AS配件: 由cancelUpdateCmd中的abort()负责停止传输，不在此处提前调用

                    }else{
                        transmissionUpgradeTask?.stop()
                    }
                    cancelUpdateIsEixt = true
                    cancelUpdateCmd()
                }

                override fun onCancel() {
                }

            })
            promptDialog.show()
        } else {
            finish()
        }
    }

    /**
     * Routes the version read by gear type, and the results come back through the observers in
     * initSubscribe. For EDSPM and EDSAS nothing is sent without a session. isLoadCache is used
     * only by the generic path.
     */
    private fun getFirmwareInfo(isLoadCache: Boolean = false,isShowDialog:Boolean = true) {
        val bean = deviceBean ?: return
        when(DeviceUtil.checkGearsType(bean.typeKey)){
            TypeVo.GearsType.EDSPM ->{
                session = DeviceManager.getSession(deviceBean?.mac)
                if (session!=null) horseshoeViewModel.getFwInfo(this@FirmwareUpgradeActivity,session!!,isShowDialog)
            }
            TypeVo.GearsType.EDSAS ->{
                session = DeviceManager.getSession(deviceBean?.mac)
                if (session!=null) asEdsViewModel.queryVersion(this@FirmwareUpgradeActivity,session!!,isShowDialog)
            }
            else -> {
                commonViewModel.getDeviceAllInfo(this@FirmwareUpgradeActivity, bean, isLoadCache,isShowDialog)
            }
        }

    }

    override fun onBackPressed() {
        finishUpgrade()
    }

    /**
     * Registers the DFU listener and every result observer. The listener is unregistered in
     * onDestroy, while the LiveData observers follow the activity lifecycle.
     */
    override fun initSubscribe() {
        DfuServiceListenerHelper.registerProgressListener(this, dfuProgressListener)
        horseshoeViewModel.upgradeResult.observe(this, upgradeProgressResultObserver)
        firmwareUpgradeViewModel.downloadFirmwareResult.observe(this) {
            // Consumes isDownloadFirmware, so each requested download starts at most one transfer.
            if (isDownloadFirmware) {
                isDownloadFirmware = false
                if (it != null) {

                    RequestDialog.dismiss(this@FirmwareUpgradeActivity)
                    it.error?.let { Kit.showErrorToast(it) }
                    it.success?.let {
                        BusUtils.post(CommonEvent(18, null))
                        // Without a session the dialog is dismissed, but no transfer starts and
                        // the button keeps its previous state.
                        if (session != null) {
                            binding?.btnDownloadUpdate?.text = getString(R.string.transmission_settings_firmware_upgrade_updating)
                            binding?.btnDownloadUpdate?.isEnabled = false
                            isStartUpgrade = true
                            isStartTimer = false
                            binding?.ivUpdateLogo?.visibility = View.GONE
                            binding?.progressLayout?.visibility = View.VISIBLE
                            binding?.activityFirmwareUpgradeTips?.text = getString(R.string.public_module_sending_files_to_device)
                            binding?.activityFirmwareUpgradeTips?.visibility = View.VISIBLE
                            // EDSPM devices are handed to the horseshoe view model, whose progress
                            // reaches upgradeProgressResultObserver.
                            if (DeviceUtil.checkGearsType(deviceBean!!.typeKey) == TypeVo.GearsType.EDSPM) {
                                horseshoeViewModel.upgrade(
                                    session!!,
                                    getFile(this@FirmwareUpgradeActivity, deviceBean?.upgradeFileUrl!!),
                                    "51".toInt(16),
                                    "8pt1",
                                    0x80
                                )
                                return@observe
                            }
                            // EDSAS devices only receive the start command here. Accessories then
                            // scan for the DFU target. Other EDSAS devices wait for a status-1
                            // device event, which consumes isDfuMode and starts DFU at MAC + 1.
                            if (DeviceUtil.checkGearsType(deviceBean!!.typeKey) == TypeVo.GearsType.EDSAS) {
                                // 发送启动升级命令，使设备进入DFU模式，之后由DFU服务传输固件
                                isDfuMode = true
                                // The second argument is 0x01 for accessories and 0x02 for
                                // everything else; the reply goes to
                                // FirmwareUpgradeSessionCallback.
                                session!!.call(
                                    CommandManager.getDropperPostCommand().startUpgrade(0x11, if (deviceBean?.deviceType == Configuration.ASCODE_ACCESSORIES) { 0x01 } else { 0x02 })
                                ).enqueue(FirmwareUpgradeSessionCallback())
                                if (deviceBean?.deviceType == Configuration.ASCODE_ACCESSORIES) {
                                    scanForDfuDevice()
                                }
                                return@observe
                            }
                            // Generic devices get a packet length that depends on the stored back
                            // version. For example, "2.50" gives 128, while "2.46" or no value
                            // gives 16.
                            var maxPacketLength=16
                            val backVersionSp = SpUtils.getStringSp("back_version")
                            backVerSion =if(TextUtils.isEmpty(backVersionSp)){
                                0.0f
                            }else{
                                backVersionSp!!.toFloat()
                            }
                            if(backVerSion>2.46f){
                                maxPacketLength=128
                            }
                            isHaveData_H = true
                            try {
                                timer_updata_fail_h!!.start()
                            }catch (e:Exception){

                            }
                            // Progress for this task reaches the screen through
                            // FirmwareUpgradeProgressListener. The task is kept in a field so the
                            // watchdog and cancellation can stop it.
                            transmissionUpgradeTask = TransmissionUpgradeTask(
                                session!!,
                                getFile(this@FirmwareUpgradeActivity,deviceBean?.upgradeFileUrl!!),
                                deviceBean?.deviceType!!.toInt(16),
                               "Vgz7", maxPacketLength,
                                FirmwareUpgradeProgressListener(this@FirmwareUpgradeActivity)
                            )
                            transmissionUpgradeTask!!.start()
                        }
                    }
                }
            }
        }
        // The first entry of the returned list is taken as the newest firmware. An empty list
        // hides the download button and reports the device as up to date.
        deviceViewModel.getNewestFirmwareResult.observe(this) {
            RequestDialog.dismiss(this@FirmwareUpgradeActivity)
            if (it != null) {
                it.error?.let { Kit.showErrorToast(it) }
                it.success?.let {
                    if (it.isEmpty()) {
                        binding?.btnDownloadUpdate?.visibility = View.GONE
                        Kit.showSuccessToast(getString(R.string.transmission_settings_firmware_upgrade_already_the_latest_version))
                    } else {
                        binding?.btnDownloadUpdate?.visibility = View.VISIBLE
                        deviceBean?.upgradeFileUrl=it[0].url
                        binding?.tvNewVersionNumber?.text = getString(R.string.transmission_settings_firmware_upgrade_version_number) + "：" + it[0].versionName
                        binding?.tvSize?.text = getString(R.string.transmission_settings_firmware_upgrade_size) + "：" + "2M"
                        binding?.tvDetails?.text = getString(R.string.transmission_settings_firmware_upgrade_detail) + "：" + it[0].content
                        binding?.tvCurrentVersionNumber?.text = getString(R.string.transmission_settings_firmware_upgrade_version_number) + "：" + deviceBean?.firmwareVersion
                        // The bean's version seeds curVersion. An unknown value keeps the
                        // indicator up until the poller or a device read replaces it.
                        curVersion = deviceBean?.firmwareVersion ?: ""
                        if (TextUtils.isEmpty(curVersion) || curVersion == "0" || curVersion == "0.0") {
                            binding?.activityFirmwareUpgradePb?.visibility = View.VISIBLE
                            binding?.activityFirmwareUpgradeTvBar?.visibility = View.VISIBLE
                        } else {
                            binding?.activityFirmwareUpgradePb?.visibility = View.GONE
                            binding?.activityFirmwareUpgradeTvBar?.visibility = View.GONE
                        }
                    }
                }
            }
        }
        // Every device-info result counts as an accessory heartbeat and consumes isTimerGetVersion
        // to start the poller, even a result that carries only an error.
        commonViewModel.getDeviceAllInfoResult.observe(this) {
            isHaveData = true
            if (isTimerGetVersion) {
                isTimerGetVersion = false
                timer_timer_get_cur_version?.start()
            }
            ConnectRequestDialog.dismiss(this@FirmwareUpgradeActivity)
            if (it != null) {
                isGetInfo = true
                timer_timer?.cancel()
                if (it.success != null) {
                    // Only the firmware entry whose code equals deviceType updates the shown
                    // version. With no match, curVersion keeps its old value.
                    it.success?.firmwareList?.forEach {
                        if (it.code == deviceBean!!.deviceType) {
                            binding?.tvCurrentVersionNumber?.text = getString(R.string.transmission_settings_firmware_upgrade_version_number) + "：" + it.name
                            curVersion = it.name ?: ""
                            if (TextUtils.isEmpty(curVersion) || curVersion == "0" || curVersion == "0.0") {
                                binding?.activityFirmwareUpgradePb?.visibility = View.VISIBLE
                                binding?.activityFirmwareUpgradeTvBar?.visibility = View.VISIBLE
                            } else {
                                binding?.activityFirmwareUpgradePb?.visibility = View.GONE
                                binding?.activityFirmwareUpgradeTvBar?.visibility = View.GONE
                            }
                            if (isUpgradeSuccess) {
                                binding?.activityFirmwareUpgradeTips?.visibility = View.VISIBLE
                                binding?.activityFirmwareUpgradeTips?.text =getString(R.string.public_module_upgrade_completed)
                            }
                        }
                    }
                }
                it.error?.let {
                    Kit.showErrorToast(it)
                }
            }
        }
        horseshoeViewModel.getFwInfoResult.observe(this) {
            ConnectRequestAccessoriesDialog.dismiss(this@FirmwareUpgradeActivity)
            if (it != null) {
                isGetInfo = true
                timer_timer?.cancel()
                it.error?.let { Kit.showErrorToast(it) }
                it.success?.let { s->
                    if (isTimerGetVersion) {
                        isTimerGetVersion = false
                        timer_timer_get_cur_version?.start()
                    }
                    val str1 ="VERSION"
                    var ver=""
                    if (s.contains(str1)){
                        // The version is cut out of the info text. For example, "VERSION:V1.2.3,X"
                        // gives "1.2.3". Text without "VERSION" yields an empty version, which
                        // keeps the indicator visible.
                        ver=s.substringAfter("VERSION:").substringAfter("V").substringBefore(",")
                    }
                    binding?.tvCurrentVersionNumber?.text = getString(R.string.transmission_settings_firmware_upgrade_version_number) + "：" + ver
                    curVersion = ver
                    if (TextUtils.isEmpty(curVersion) || curVersion == "0" || curVersion == "0.0") {
                        binding?.activityFirmwareUpgradePb?.visibility = View.VISIBLE
                        binding?.activityFirmwareUpgradeTvBar?.visibility = View.VISIBLE
                    } else {
                        binding?.activityFirmwareUpgradePb?.visibility = View.GONE
                        binding?.activityFirmwareUpgradeTvBar?.visibility = View.GONE
                    }
                    if (isUpgradeSuccess) {
                        binding?.activityFirmwareUpgradeTips?.visibility = View.VISIBLE
                        binding?.activityFirmwareUpgradeTips?.text =
                            getString(R.string.public_module_upgrade_completed)
                    }
                }
            }
        }
        // Accessories read slaveVersion and other EDSAS devices read majorVersion, and a null
        // field leaves the version empty. Unlike the other two version observers, this one does
        // not consume isTimerGetVersion.
        asEdsViewModel.queryVersionResult.observe(this) { it ->
            if (it != null) {
                isGetInfo = true
                timer_timer?.cancel()
                it.error?.let {
                    Kit.showErrorToast(it)
                }
                it.success?.let {
                    var version = ""
                    if (deviceBean?.deviceType == Configuration.ASCODE_ACCESSORIES) {
                        it.slaveVersion?.let {
                            version = it
                        }
                    } else {
                        it.majorVersion?.let {
                            version =it
                        }
                    }
                    binding?.tvCurrentVersionNumber?.text = getString(R.string.transmission_settings_firmware_upgrade_version_number) + "：" + version
                    curVersion = version
                    if (TextUtils.isEmpty(curVersion) || curVersion == "0" || curVersion == "0.0") {
                        binding?.activityFirmwareUpgradePb?.visibility = View.VISIBLE
                        binding?.activityFirmwareUpgradeTvBar?.visibility = View.VISIBLE
                    } else {
                        binding?.activityFirmwareUpgradePb?.visibility = View.GONE
                        binding?.activityFirmwareUpgradeTvBar?.visibility = View.GONE
                    }
                    if (isUpgradeSuccess) {
                        binding?.activityFirmwareUpgradeTips?.visibility = View.VISIBLE
                        binding?.activityFirmwareUpgradeTips?.text =getString(R.string.public_module_upgrade_completed)
                    }
                }
            }
        }
        // Feeds isCancelSuccess, which the delayed exit check in cancelUpdateCmd and the failure
        // branch of the horseshoe observer both read.
        commonViewModel.cancelUpdateCmdResult.observe(this) {
            if (it != null) {
                if (it.success != null) {
                    isCancelSuccess = true
                }
                it.error?.let {
                    isCancelSuccess = false
                    RequestDialog.dismiss(this@FirmwareUpgradeActivity)
                }
            }
        }
    }

    /**
     * 连接设备
     */
    fun PermissionXConnectionDevice() {
        // Android 12+ needs BLUETOOTH_CONNECT and BLUETOOTH_SCAN. Earlier versions ask for coarse
        // and fine location.
        PermissionX.init(this)
            .permissions(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Manifest.permission.BLUETOOTH_CONNECT
                } else {
                    Manifest.permission.ACCESS_COARSE_LOCATION
                },

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Manifest.permission.BLUETOOTH_SCAN
                } else {
                    Manifest.permission.ACCESS_FINE_LOCATION
                }
            )
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    //当前设备已连接则先断开
                    if (ScanUtils.isEnable()) {
                        // A device that is still connected is only disconnected here, and the call
                        // ends without connecting. Connecting also requires ScanUtils.isEnable()
                        // and the location check to pass.
                        if (DeviceManager.isConnect(deviceBean?.mac)) {
                            DeviceManager.disconnect(deviceBean?.mac)
                            Kit.showToast(getString(R.string.front_page_bluetooth_connection_ble_disconnect))
                            return@request
                        }
                        if (OpenLocationUtils.isOpenLocation(this@FirmwareUpgradeActivity)) {
                            connectionDevice()
                        }
                    }
                }
            }
    }

    /**
     * 连接设备
     */
    private fun connectionDevice() {
        // Cancelling the dialog disconnects the device. The connect call itself runs 1 s after the
        // dialog appears, posted on the main looper.
        ConnectRequestDialog.show(this@FirmwareUpgradeActivity, object : ConnectRequestDialog.OnConfirmListener {
            override fun onCancel() {
                DeviceManager.disconnect(deviceBean?.mac)
                ConnectRequestDialog.dismiss(this@FirmwareUpgradeActivity)
            }
        })
        // Cleared so that the next status-3 event reads the version instead of downloading
        // firmware.
        isRequesHttp = false
        Handler(Looper.getMainLooper()).postDelayed({
            DeviceManager.connect(deviceBean?.mac, deviceBean?.password,deviceBean?.typeKey?:"", ConnectionSessionListener(this))
        }, 1000)

    }

    /**
     * 启动DFU服务进行固件传输
     */
    private fun startDfuService(mac: String, name: String?) {
        // The zip is read from the path getFile derives from upgradeFileUrl.
        val url = getFile(this@FirmwareUpgradeActivity, deviceBean?.upgradeFileUrl!!)
        // Stored so that sendDfuAbortCommand targets the address DFU actually used, whether it was
        // scanned or computed.
        currentDfuMac = mac
        Log.d(TAG, "startDfuService: 保存DFU MAC=$mac")
        // The controller returned by start is kept so cancelUpdateCmd can abort the transfer. The
        // service runs in the foreground, and the bond is not kept after DFU.
        dfuController = DfuServiceInitiator(mac)
            .setDeviceName(name)
            .setZip(Uri.fromFile(url))
            .setKeepBond(false)
            .setForeground(true)
            .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
            .start(this@FirmwareUpgradeActivity, DfuService::class.java)
    }

    /**
     * 扫描DFU设备（通过Service UUID 0xFE59识别）
     * 扫描到后启动DFU传输
     */
    private fun scanForDfuDevice() {
        Log.d(TAG, "scanForDfuDevice: 开始扫描DFU设备(特征: FE59)")

        // The 15000 passed to PeriodScanCallback matches the 15 s timeout in the log. On timeout
        // only a warning is logged, DFU never starts, and currentDfuMac keeps its earlier value.
        val callback = object : PeriodScanCallback(15000) {
            override fun onLeScan(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {
                if (device == null || scanRecord == null) return
                val mac = device.address ?: return

                Log.d(TAG, "scanForDfuDevice: 发现设备 $mac ${device.name} rssi=$rssi")

                // The first advertiser whose record lists the FE59 service is used, and scanning
                // stops before DFU starts. The advertised name is used when present; otherwise the
                // name from deviceBean is used.
                if (hasDfuServiceUuid(scanRecord)) {
                    Log.d(TAG, "scanForDfuDevice: 找到DFU设备! MAC=$mac name=${device.name}")
                    ScanUtils.stopLeScan(this)
                    startDfuService(mac, device.name ?: deviceBean!!.name)
                }
            }

            override fun onScanTimeout() {
                Log.w(TAG, "scanForDfuDevice: 扫描超时(15s)，未找到DFU设备")
            }

            override fun onScanCancel() {}
        }

        ScanUtils.startLeScan(callback)
    }

    /**
     * 检查扫描记录中是否包含 0xFE59 Service UUID
     * 遍历 BLE AD 结构，支持 16-bit 和 128-bit UUID 列表
     */
    private fun hasDfuServiceUuid(scanRecord: ByteArray): Boolean {
        // Walks the advertising data as length-type-value structures, where each length byte
        // counts the type byte plus the data. Each step of the loop starts at a length byte.
        var i = 0
        while (i < scanRecord.size - 1) {
            val length = scanRecord[i].toInt() and 0xFF
            // A zero length ends the walk, and so does a structure that would run past the end of
            // the array.
            if (length == 0 || i + length + 1 > scanRecord.size) break

            val adType = scanRecord[i + 1].toInt() and 0xFF

            // 0x02/0x03: Complete/Incomplete List of 16-bit Service UUIDs
            if (adType == 0x02 || adType == 0x03) {
                var j = i + 2
                val end = i + 1 + length
                while (j + 1 < end) {
                    // 16-bit UUIDs are little-endian. For example, the bytes 03 03 59 FE form one
                    // structure with length 3 and type 0x03, and 0x59 or (0xFE shl 8) = 0xFE59.
                    val uuid16 = (scanRecord[j].toInt() and 0xFF) or ((scanRecord[j + 1].toInt() and 0xFF) shl 8)
                    if (uuid16 == 0xFE59) {
                        Log.d(TAG, "hasDfuServiceUuid: 检测到FE59 Service UUID")
                        return true
                    }
                    j += 2
                }
            }

            // 0x06/0x07: Complete/Incomplete List of 128-bit Service UUIDs
            if (adType == 0x06 || adType == 0x07) {
                var j = i + 2
                val end = i + 1 + length
                // Only whole 16-byte entries are visited, and only bytes 12 and 13 of each
                // little-endian entry are compared.
                while (j + 15 < end) {
                    // 检查每个UUID的第12、13字节是否为 59 FE
                    val b0 = scanRecord[j + 12].toInt() and 0xFF
                    val b1 = scanRecord[j + 13].toInt() and 0xFF
                    if (b0 == 0x59 && b1 == 0xFE) {
                        Log.d(TAG, "hasDfuServiceUuid: 检测到FE59 128-bit Service UUID")
                        return true
                    }
                    j += 16
                }
            }

            // Moves past the length byte and the length bytes that follow it. For example, after a
            // length-3 structure at 0 the walk continues at 4.
            i += length + 1
        }
        return false
    }

    /**
     * 计算 MAC 地址 +1（DFU 设备 MAC = 设备 MAC + 1）
     */
    private fun incrementMacAddress(mac: String): String {
        // Adds one to the last octet only, wrapping around with no carry into the fifth octet. For
        // example, "...:0A" becomes "...:0B" and "...:FF" becomes "...:00". Strings without
        // exactly six colon-separated parts are returned unchanged, and a non-hex last part makes
        // toInt(16) throw.
        val parts = mac.split(":")
        if (parts.size != 6) return mac
        val lastByte = (parts[5].toInt(16) + 1) and 0xFF
        val newParts = parts.subList(0, 5) + lastByte.toString(16).uppercase().padStart(2, '0')
        return newParts.joinToString(":")
    }

    /**
     * 连接DFU设备并发送Abort命令
     */
    private fun sendDfuAbortCommand() {
        dfuAbortSuccess = false

        // Android 12 以下无需 BLUETOOTH_CONNECT 权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && 
            checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT) != 
            android.content.pm.PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "sendDfuAbortCommand: 缺少BLUETOOTH_CONNECT权限")
            if (cancelUpdateIsEixt) finish()
            return
        }

        // 计算DFU设备MAC地址:
        // 1. 优先使用BLE扫描发现的DFU设备MAC (通过FE59 Service UUID匹配)
        // 2. 备选: 设备MAC + 1
        val dfuMacAddress = currentDfuMac ?: incrementMacAddress(deviceBean!!.mac!!)
        Log.d(TAG, "sendDfuAbortCommand: DFU MAC=$dfuMacAddress (source=${if (currentDfuMac != null) "scanned" else "computed"})")

        val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = bluetoothManager.adapter
        val device: BluetoothDevice? = bluetoothAdapter?.getRemoteDevice(dfuMacAddress)

        // With no adapter, device is null and the method returns; when exiting, it finishes the
        // activity first.
        if (device == null) {
            Log.e(TAG, "sendDfuAbortCommand: 无法获取DFU设备，MAC=$dfuMacAddress")
            if (cancelUpdateIsEixt) finish()
            return
        }

        // DFU服务、控制点及CCCD的UUID
        val dfuServiceUuid = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb")
        val dfuControlPointUuid = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50")
        val cccUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        // The activity and the three UUIDs are passed to DfuAbortGattCallback, which receives the
        // events of the connection opened below.
        val gattCallback = DfuAbortGattCallback(
            this@FirmwareUpgradeActivity,
            dfuServiceUuid,
            dfuControlPointUuid,
            cccUuid
        )

        Log.d(TAG, "sendDfuAbortCommand: 开始连接DFU设备 $dfuMacAddress...")

        // GATT连接超时保护: 5秒后强制断开
        var abortGatt: BluetoothGatt? = null
        // The guard is posted before connectGatt, but its lambda captures the abortGatt variable
        // itself, so 5 s later it sees the connection assigned below. It only closes the link and
        // exits while dfuAbortSuccess is still false.
        handler.postDelayed({
            if (!dfuAbortSuccess) {
                Log.e(TAG, "sendDfuAbortCommand: 连接超时(5s)，强制断开")
                try { abortGatt?.disconnect(); abortGatt?.close() } catch (e: Exception) {}
                if (cancelUpdateIsEixt) {
                    Log.d(TAG, "sendDfuAbortCommand: 连接超时，退出页面")
                    finish()
                }
            }
        }, 5000)

        // autoConnect false requests a direct connection attempt instead of a background wait for
        // the device.
        abortGatt = device.connectGatt(this@FirmwareUpgradeActivity, false, gattCallback)

    }
    /**
     * Maps a URL to a file named by its last path segment in the app's external Downloads folder;
     * for example, ".../fw/pack.zip" maps to pack.zip there. Nothing is created or checked. If
     * getExternalFilesDir returns null, the File is a bare relative name.
     */
    fun getFile(context: Context, url: String): File {
        val fileName = url.substring(url.lastIndexOf("/") + 1)
        var targetPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val file = File(targetPath,fileName)
        return file
    }

    /**
     * 确保HEX数据结束地址为4字节对齐
     * 如果结束地址不对齐，在EOF前插入0xFF填充记录
     */
    private fun ensureWordAlignedHex(hexFile: File): File {
        // A file without the Intel HEX end-of-file record ":00000001FF" is returned as it is.
        val hexContent = hexFile.readText()
        if (!hexContent.contains(":00000001FF")) return hexFile

        // 计算所有数据记录的最高结束地址
        var maxAddress = 0
        var extendedAddress = 0
        // Each record has the form ":LLAAAATT…", with LL the data length, AAAA the 16-bit address
        // and TT the type. A data record (00) ends at address + extendedAddress + length. An
        // extended linear address record (04) sets the upper 16 bits for the records after it.
        for (line in hexContent.lines()) {
            val trimmed = line.trim()
            // Lines too short for a record header, or not starting with ':', are skipped, and a
            // parse error drops only that line.
            if (trimmed.length < 11 || !trimmed.startsWith(":")) continue
            try {
                val dataLen = trimmed.substring(1, 3).toInt(16)
                val address = trimmed.substring(3, 7).toInt(16)
                val recordType = trimmed.substring(7, 9).toInt(16)
                when (recordType) {
                    0x00 -> {
                        val fullAddr = address + extendedAddress + dataLen
                        if (fullAddr > maxAddress) maxAddress = fullAddr
                    }
                    0x04 -> extendedAddress = trimmed.substring(9, 13).toInt(16) shl 16
                }
            } catch (e: Exception) {}
        }

        // The number of bytes needed to reach the next multiple of 4. For example, an end of
        // 0x1003 gives (4 - 3) % 4 = 1 byte, and 0x1004 gives 0.
        val awkward = (4 - (maxAddress % 4)) % 4
        // When the data is already aligned or there are no data records, the input file is
        // returned unchanged.
        if (awkward == 0 || maxAddress == 0) return hexFile

        // 在EOF前插入padding
        val padding = ByteArray(awkward) { 0xFF.toByte() }
        val padLine = buildPaddingRecord(maxAddress, padding)
        // The padding record is inserted before every occurrence of the EOF record. The result is
        // written beside the input as padded_<name>, replacing any earlier file of that name.
        val paddedContent = hexContent.replace(":00000001FF", padLine + "\n:00000001FF")

        val paddedFile = File(hexFile.parentFile, "padded_${hexFile.name}")
        paddedFile.writeText(paddedContent)
        return paddedFile
    }

    /** 构建Intel HEX数据记录 */
    private fun buildPaddingRecord(address: Int, data: ByteArray): String {
        // The checksum is the two's complement of the byte sum of the record, and the type byte 00
        // adds nothing to it. For example, one 0xFF at 0x1003 gives 1 + 0x10 + 0x03 + 0xFF =
        // 0x113, and -0x113 and 0xFF = 0xED, so the record is :01100300FFED.
        val addr16 = address and 0xFFFF
        val addrHi = address shr 16
        val sb = StringBuilder()

        // 可选的扩展线性地址记录
        if (addrHi > 0) {
            // Addresses from 0x10000 up get an extended linear address record first, carrying the
            // upper 16 bits and ending with the platform line separator. For example, 0x12000
            // gives :020000040001F9.
            val hi1 = (addrHi shr 8) and 0xFF
            val hi2 = addrHi and 0xFF
            val csum = -(0x02 + 0x00 + 0x00 + 0x04 + hi1 + hi2) and 0xFF
            sb.append(String.format(":02000004%02X%02X%02X%n", hi1, hi2, csum))
        }

        val dataHex = data.joinToString("") { "%02X".format(it) }
        val sum = data.size + (addr16 shr 8) + (addr16 and 0xFF) + data.sumOf { it.toInt() and 0xFF }
        val csum = -sum and 0xFF
        sb.append(String.format(":%02X%04X00%s%02X", data.size, addr16, dataHex, csum))
        return sb.toString()
    }

    /**
     * Posts event 19 on every exit, as the DFU and horseshoe success paths also do. It cancels all
     * five CountDownTimers, so none of them ticks into a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        DfuServiceListenerHelper.unregisterProgressListener(this, dfuProgressListener)
        BusUtils.post(CommonEvent(19, null))
        timer_timer_accessory?.cancel()
        timer_updata_fail?.cancel()
        timer_updata_fail_h?.cancel()
        timer_timer?.cancel()
        timer_timer_get_cur_version?.cancel()
    }

    /**
     * 接收升级相关事件
     */
    @Subscribe
    fun refresh(event: CommonEvent) {
        // Event 67 feeds the host watchdog, and 55 carries the accessory upload progress as an
        // Int. Event 56 reads the version again silently, and other types are ignored.
        when(event.type){
            67 ->{
                isHaveData_H = true
            }
            //配件上传进度
            55 ->{
                isHaveData = true
                binding?.activityFirmwareUpgradeTips?.text = getString(R.string.public_module_lupoad_data_to_attachment)
                binding?.btnDownloadUpdate?.text = getString(R.string.transmission_settings_firmware_upgrade_updating)
                progres = event.`object` as Int
                // The first 99 is shown as it is and sets isFinish; a later 99 is shown as 100, so
                // 98, 99, 99 displays 98, 99, 100. Nothing resets isFinish, so every 99 after the
                // first becomes 100.
                if (progres==99){
                    if (isFinish) {
                        progres += 1
                    }else{
                        isFinish = true
                    }
                }
                isStartUpgrade = true
                binding?.btnDownloadUpdate?.isEnabled = false
                binding?.progressView?.setValues(100, progres)
                binding?.progressTv?.text = progres.toString()
                // Reaching 100 stops the accessory watchdog and hands over to the five-second
                // countdown, which completes the upgrade state.
                if (progres == 100) {
                    binding?.activityFirmwareUpgradeTips?.text = getString(R.string.public_module_update_data_to_attachment)
                    binding?.activityFirmwareUpgradeTips?.visibility = View.VISIBLE
                    binding?.ivUpdateLogo?.visibility = View.GONE
                    binding?.progressLayout?.visibility = View.VISIBLE
                    timer_timer_accessory!!.start()
                    timer_updata_fail!!.cancel()
                }
            }
            56 ->{
            getFirmwareInfo(false,false)
            }
            else -> {}
        }
    }


    /**
     * 接收设备状态
     */
    @Subscribe
    fun deviceRefresh(event: DeviceEvent) {
        // Status 1 starts pending DFU for non-accessory EDSAS devices only once, since isDfuMode
        // is consumed first; an exit requested in the meantime suppresses it. Status 3 either
        // reads the version after 200 ms or downloads firmware, depending on isRequesHttp.
        when (event.status) {
            1 -> {
                if (DeviceUtil.checkGearsType(deviceBean!!.typeKey) == TypeVo.GearsType.EDSAS && deviceBean?.deviceType != Configuration.ASCODE_ACCESSORIES){
                    if (isDfuMode) {
                        isDfuMode = false
                        if (!cancelUpdateIsEixt) {
                            val dfuAddress = incrementMacAddress(deviceBean!!.mac!!)
                            startDfuService(dfuAddress,  deviceBean!!.name)
                        }
                    }
                }
            }
            3 -> {
                if (!isRequesHttp){
                    if (DeviceUtil.checkGearsType(deviceBean!!.typeKey) == TypeVo.GearsType.EDSAS){
                        // Only EDSAS reads show the loading dialog; the other types read silently.
                        Handler(Looper.getMainLooper()).postDelayed({
                            getFirmwareInfo(false,true)
                        }, 200)
                    }else{
                        Handler(Looper.getMainLooper()).postDelayed({
                            getFirmwareInfo(false,false)
                        }, 200)
                    }

                }else{
                    deviceBean?.upgradeFileUrl?.let { firmwareUpgradeViewModel.downloadFirmwareFileHttp(this@FirmwareUpgradeActivity, it) }
                }
            }
        }
    }

    /**
     * Horseshoe transfer states: 0 is progress, 1 is success, and 2 or 3 return the screen to
     * idle. Any other value changes nothing.
     */
    private val upgradeProgressResultObserver = Observer<MyResult<OtaResult>> {
            result ->
        result?.error?.let {
            Kit.showErrorToast(it)
        }
        result?.success?.let {
            when (it.status) {
                0->{
                    // Progress also feeds the host watchdog through isHaveData_H.
                    isHaveData_H = true
                    isStartUpgrade = true
                    isUpgradeSuccess = false
                    binding?.btnDownloadUpdate?.isEnabled = false
                    binding?.progressLayout?.visibility = View.VISIBLE
                    binding?.progressView?.setValues(100, it.progress)
                    binding?.progressTv?.text = it.progress.toString()
                    binding?.activityFirmwareUpgradeTips?.visibility =  android.view.View.VISIBLE
                    binding?.activityFirmwareUpgradeTips?.text = getString(R.string.public_module_sending_files_to_device)
                }
                1->{//成功
                    isStartTimer = false
                    try {
                        timer_updata_fail_h!!.cancel()
                    }catch (e:Exception){
                    }
                    binding?.activityFirmwareUpgradeTips?.visibility =  android.view.View.GONE

                    BusUtils.post(CommonEvent(19, null))
                    isStartUpgrade = false
                    isUpgradeSuccess = true
                    binding?.btnDownloadUpdate?.isEnabled = true
                    binding?.btnDownloadUpdate?.text = getString(R.string.transmission_settings_firmware_upgrade_complete)
                    // Marks the disconnect as deliberate before it happens, so the onDisconnected
                    // listener from startUpdate leaves the reconnect dialog open. After 3 s the
                    // flag is cleared and the permission flow reconnects to read the new version.
                    isHandDisConnection = true
                    DeviceManager.disconnect(deviceBean?.mac?:"")
                    RequestDialog.show(this, getString(R.string.front_page_bluetooth_connection_connect_ing))
                    try {
                        handler.postDelayed({
                            isHandDisConnection = false
                            RequestDialog.dismiss(this)
                            PermissionXConnectionDevice()
                        }, 3000)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                2,3->{
                    isStartTimer = false
                    try {
                        timer_updata_fail_h!!.cancel()
                    }catch (e:Exception){
                    }
                    binding?.activityFirmwareUpgradeTips?.visibility =  android.view.View.GONE
                    isStartUpgrade = false
                    isUpgradeSuccess = false
                    binding?.btnDownloadUpdate?.isEnabled = true
                    binding?.btnDownloadUpdate?.text = getString(R.string.personal_center_about_load_update)
                    // An unknown-error toast appears only when a cancel request has failed; any
                    // other failure just resets the screen.
                    if (!isCancelSuccess){
                        Kit.showErrorToast(getString(R.string.public_module_unknown_error))
                    }
                }


            }
        }
    }

    companion object {
        private const val TAG = "FirmwareUpgradeActivity"

        /**
         * Passes the bean under the key "deviceBean", which init reads back; a null bean is passed
         * through as null.
         */
        fun start(context: Context, deviceBean: DeviceBean?) {
            val intent = Intent(context, FirmwareUpgradeActivity::class.java)
            intent.putExtra("deviceBean", deviceBean as Serializable?)
            context.startActivity(intent)
        }
    }
}
