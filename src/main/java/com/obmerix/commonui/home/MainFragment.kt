package com.obmerix.commonui.home

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.FragmentMainBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonui.personal.PersonActivity
import com.obmerix.commonui.personal.viewmodel.PersonalViewModel
import com.obmerix.commonui.set.InitialCalibrationActivity
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.AsEdsViewModel
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.data.viewmodel.HorseshoeViewModel
import com.obmerix.commonutils.dialog.ConnectRequestAccessoriesDialog
import com.obmerix.commonutils.dialog.DeviceListDialog
import com.obmerix.commonutils.dialog.HintDialog
import com.obmerix.commonutils.dialog.LogoutDialog
import com.obmerix.commonutils.dialog.ProductMacDialog
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.ReplacePartDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.dialog.RideEndDialog
import com.obmerix.commonutils.dialog.RideStartDialog
import com.obmerix.commonutils.dialog.SubmitDialog
import com.obmerix.commonutils.dialog.SwitchOrAddDeviceDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.event.DeviceEvent
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.AlertDataCache
import com.obmerix.commonutils.network.bean.AlertItem
import com.obmerix.commonutils.network.bean.AlertType
import com.obmerix.commonutils.network.bean.BannerBean
import com.obmerix.commonutils.network.bean.BatteryInfo
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceBigBean
import com.obmerix.commonutils.network.bean.DeviceFirmwareInfo
import com.obmerix.commonutils.network.bean.DeviceFirmwareVersionBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.DeviceRideData
import com.obmerix.commonutils.network.bean.DeviceShowBean
import com.obmerix.commonutils.network.bean.ErrorCodeBean
import com.obmerix.commonutils.network.bean.FirmwareInfoBean
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.network.bean.InfosBean
import com.obmerix.commonutils.network.bean.KitBean
import com.obmerix.commonutils.network.bean.LastRideDataBean
import com.obmerix.commonutils.network.bean.MQTTBean
import com.obmerix.commonutils.network.bean.PushBean
import com.obmerix.commonutils.network.bean.StartRideBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.network.bean.TypeVo.GearsType
import com.obmerix.commonutils.qrcode.ScanResult
import com.obmerix.commonutils.qrcode.ScannerActivity
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.CalendarUtils
import com.obmerix.commonutils.utils.ClickUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.CoverState
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.MQTTUtils
import com.obmerix.commonutils.utils.OpenLocationUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.ShareUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.utils.scan.ScanUtils
import com.obmerix.commonutils.view.MBannerAdapter
import com.obmerix.commonutils.view.WebActivity
import com.obmerix.map.utils.RideLocationUtils
import com.permissionx.guolindev.PermissionX
import com.soltavex.support.ble.core.ISession
import com.soltavex.support.ble.protocol.bike.model.SensorDataReportingResult
import com.soltavex.support.ble.session.SimpleSessionListener
import com.youth.banner.listener.OnPageChangeListener
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException

/**
 * The class-wide suppression covers whole-list adapter refreshes, concatenated text in setText
 * calls, and Bluetooth calls that have no inline permission check.
 */
@SuppressLint("NotifyDataSetChanged", "SetTextI18n", "MissingPermission")
class MainFragment : BaseFragment<FragmentMainBinding>() {
    /**
     * Inflates with attachToParent set to false, so the container only supplies layout parameters.
     */
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMainBinding {
        return FragmentMainBinding.inflate(inflater, container, false)
    }

    /**
     * startTimer sends raw 0 and 1 and clearHandler removes raw 0 and 1, so START_RIDE and
     * STOP_RIDE must keep those exact values for the two sides to match.
     */
    companion object {
        private const val TAG = "MainFragment"
        private const val START_RIDE = 0
        private const val STOP_RIDE = 1
        private const val IS_CONNECTED = 2
    }

    /**
     * These hold the name and MAC entered in the rename dialog. modifyDeviceInfoResult uses them
     * to patch the matching local DeviceBean and then resets both to empty strings.
     */
    private var changeDevice = ""
    private var changeDeviceMac = ""

    private var allGranted = false
    /**
     * The first onResume clears this flag, so the first-load auto-connect is armed at most once
     * per fragment instance.
     */
    private var isFirstLoad = true
    /**
     * Passed as the show-loading flag to the info request for the active category.
     * obtainCurrentDeviceBattery sets it to false at the end of a connected pass, and
     * connectDevice sets it to true before a user-started connect.
     */
    var isShowGetInfoDialog = true
    /**
     * initData shows the location prompt only while this is false, and it sets the flag back to
     * true in the same step. Because it starts as true, another caller has to clear it before the
     * prompt can appear.
     */
    var isOpenPermission = true
    /**
     * showSelectDialogDevice creates this dialog the first time and then reuses it. The
     * device-list observer swaps in the new list whenever the dialog exists.
     */
    var dialog: DeviceListDialog? = null
    /**
     * Index into batteryShifterTypeList of the slot to highlight. obtainCurrentDeviceBattery sets
     * it and uses 0 when the shifter type is missing; setDotBackground fills the dot at this
     * index.
     */
    var nowDevicePosition: Int = 0
    /**
     * Inflated slot views. They are cleared and rebuilt together with the battery lists, so every
     * list shares the same index for the same slot.
     */
    private val deviceViews = ArrayList<View>()
    /**
     * Gear-group slot. The device-list observer picks it from current_device_mac, or else the
     * first device that is neither EDSPM nor EDSAS, and the device may not be connected.
     */
    var currentDevice: DeviceBean? = null// 当前连接设备
    /**
     * Power-meter slot. resolvePmDevice picks it from current_device_mac_mp, or else the first
     * EDSPM device in the list.
     */
    var currentDevicePm: DeviceBean? = null// 当前连接设备
    /**
     * Seat-post slot. resolveAsDevice picks it from current_device_mac_as, or else the first EDSAS
     * device in the list.
     */
    var currentDeviceAS: DeviceBean? = null// 当前连接座管设备
    /**
     * Slave firmware version from the last queryVersion result. It feeds the second seat-post
     * firmware row and is cleared when the seat-post device disconnects.
     */
    var currentDeviceASSlaveVersion:String=""
    /**
     * Built once and then reused. showStartDialog replaces its confirm listener on every call, so
     * the listener always captures the MAC of the card that was tapped.
     */
    private var dialogEditEquipName: SubmitDialog? = null
    /**
     * Non-null while a nearby-device dialog is open. Its dismiss listener sets it back to null,
     * and event types 8 and 85 dismiss the dialog and clear the field.
     */
    private var nearbyDeviceDialog: NearbyDeviceDialog? = null
    private var rideStartDialog: RideStartDialog? = null
    private var rideStartSettingStatus = 0
    /**
     * Alpha pulse on the search icon. A new start cancels the previous animator so animations do
     * not stack, and stopping it restores the icon to full alpha.
     */
    private var breathingAnimator: ObjectAnimator? = null
    /**
     * Latest announcement list. initView runs initAdBanner before any announcements arrive, so the
     * banner shows the default image until the first result replaces it.
     */
    private var noticeList: ArrayList<InfosBean>? = null

    /**
     * Category that was in force just before an added device changed it through event 85.
     * revertDeviceCategory writes it back to both Configuration and deviceCategory.
     */
    private var previousDeviceCategory: DeviceCategory = DeviceCategory.NORMAL
    /**
     * While this is -1 or the PM is disconnected, the PM card shows 0. The first monitor report
     * stores a real percentage here.
     */
    private var currentDevicePmBattery: Int = -1   // PM 表电量，-1 表示未知
    /**
     * Time in milliseconds of the last list rebuild triggered by a PM battery report. Reports
     * within 30 000 ms of it store the battery value without rebuilding the list, and a disconnect
     * resets it to 0 so the next report rebuilds at once.
     */
    private var lastPmBatteryRefreshTime: Long = 0

    /**
     * Host and slave readings in millivolts, from getHostPowerResult devType 2 and devType 1. A
     * value of 0 means no reading, and the card then shows 0.
     */
    private var currentDeviceASVoltage = 0
    private var currentDeviceASSlaveVoltage = 0

    /**
     * Category whose device getCurrentDevice2 returns. Several flows set it together with
     * Configuration.deviceCategory, but switchDevice and handlerDeviceStatic set only this field,
     * so the two values can differ.
     */
    var deviceCategory: DeviceCategory = DeviceCategory.NORMAL
    /**
     * Device sent for deletion. deleteDeviceResult uses it to reset its stored keys and drop its
     * connection, then sets it back to null.
     */
    var unbindDevice : DeviceBean?= null
    /**
     * Scratch value rewritten from typeKey by many methods. The code here reads it only right
     * after setting it, so it carries no meaning from one call to the next.
     */
    var currentDeviceType: TypeVo.GearsType = TypeVo.GearsType.MountainBike

    /**
     * Lazy, so the Handler is created on first use. onDestroy always reaches connectHandler, which
     * creates the Handler even if no connect ever ran.
     */
    private val connectHandlerDelegate = lazy { Handler(Looper.getMainLooper()) }
    private val connectHandler: Handler get() = connectHandlerDelegate.value

    /**
     * Set on the first resume when Bluetooth is on. In its not-connected branch,
     * obtainCurrentDeviceBattery connects the active category once and clears this flag.
     */
    private var pendingFirstLoadAutoConnect = false
    /**
     * Category to connect after a switch or an add. It takes priority over the first-load flag and
     * is cleared in the same branch, whether or not a connect follows.
     */
    private var pendingAutoConnectCategory: DeviceCategory? = null
    /**
     * Rollback state for the share toggle. The switch listener saves the previous mode before it
     * updates the bean, and setShareModeResult restores it on error and clears both fields on
     * either outcome.
     */
    private var pendingSwitchOldMode: String = ""
    private var pendingSwitchDevice: DeviceBean? = null
    // 替换配件 UI 状态
    private var isReplacingAccessory = false
    /**
     * 30-second countdown started by showReplaceAccessoryPairing. Every result path cancels it and
     * sets it to null, and onDestroy does the same.
     */
    private var replaceAccessoryTimer: CountDownTimer? = null
    /**
     * Its shifterType chooses the target position in startReplaceAccessory and the firmware entry
     * checked after pairing. It is cleared on success, on cancel, and when the failure dialog is
     * confirmed.
     */
    private var pendingReplaceKitBean: KitBean? = null   // 替换中的新配件

    // 各设备类型独立的连接状态
    private val connectStates = hashMapOf(
        DeviceCategory.NORMAL        to ConnectStateHolder(),
        DeviceCategory.POWER_METER   to ConnectStateHolder(),
        DeviceCategory.AS_SEAT_POST  to ConnectStateHolder()
    )
    /**
     * Maps a category to its adapter position and is rebuilt after every setList. Until the first
     * rebuild it is empty, so applyCoverState can only update the holder.
     */
    private val categoryPositionMap = HashMap<DeviceCategory, Int>()

    var isTipsing = false
    /**
     * Limits the fault prompt to one showing per connect: showFaultDialog sets it and
     * connectionDevice clears it.
     */
    var isTipFaultCode = false
    /**
     * The first last-ride result flips this flag whether or not it succeeded. Only that first
     * result can schedule the delayed event 39.
     */
    var isLoadRideRecord : Boolean = false
    /**
     * Stops the accessory MAC readback from starting on every device-info result. It is cleared by
     * pull-to-refresh, a gear disconnect, event 63 and the accessory replacement flow.
     */
    var isGetMac: Boolean = false
    /**
     * Set just before the type 2 host-power request. When that reply arrives, the observer clears
     * it and sends the type 1 request, so the two readings come in sequence.
     */
    private var isLoadHost01 = false
    internal var isOpenSensorDataReporting = false

    /**
     * Once this is true, later device-info results skip the full-info upload. It is cleared by
     * pull-to-refresh, a user connect and a gear disconnect.
     */
    var isUploadInf: Boolean = false     // 是否上传固件信息
    /**
     * Same one-shot guard for the PM firmware-info upload. It is cleared when the PM device
     * disconnects.
     */
    var isUploadInfMp: Boolean = false   // 是否上传固件信息 MP模式

    /**
     * Maps a MAC to the fault codes already uploaded for that device, so a repeated code is not
     * uploaded twice. The entry for the gear MAC is removed when that device disconnects.
     */
    private var listErrorCodeHash: HashMap<String?, MutableList<String?>?> = HashMap()
    /**
     * Every ViewModel here is scoped to this fragment and built on first access through
     * requireContext. The first access must therefore happen while the fragment is attached.
     */
    private val deviceViewModel: DeviceViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(requireContext())).get(DeviceViewModel::class.java)
    }

    internal val bikeViewModel: BikeViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(requireContext())).get(BikeViewModel::class.java)
    }

    private val commonViewModel: CommonViewModel by lazy {
        ViewModelProvider(
            this,
            CommonViewModelFactory(requireContext())
        ).get(CommonViewModel::class.java)
    }

    internal val horseshoeViewModel: HorseshoeViewModel by lazy {
        ViewModelProvider(
            this,
            CommonViewModelFactory(requireContext())
        ).get(HorseshoeViewModel::class.java)
    }

    private val asEdsViewModel: AsEdsViewModel by lazy {
        ViewModelProvider(
            this,
            CommonViewModelFactory(requireContext())
        ).get(AsEdsViewModel::class.java)
    }

    private val personalViewModel: PersonalViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory(requireContext())
        ).get(PersonalViewModel::class.java)
    }

    // 设备列表
    private var deviceList: ArrayList<DeviceBean> = ArrayList()
    /**
     * Rebuilt on each device-list result from typeKey: EDSPM devices go to deviceListPm, EDSAS
     * devices go to deviceListAS, and every other device goes here.
     */
    private var deviceListNotPm: ArrayList<DeviceBean> = ArrayList()    // PM 之外的设备
    private var deviceListPm: ArrayList<DeviceBean> = ArrayList()       // PM 设备列表
    private var deviceListAS: ArrayList<DeviceBean> = ArrayList()      // AS 设备列表

    // 当前连接设备-套系信息
    private var curGearAllInfoBean: GearAllInfoBean? = null
    // 当前连接设备-固件列表
    private var curFirmwareList: ArrayList<FirmwareInfoBean>? = null
    // 各设备类型最新固件版本表
    private var newestFirmwareMap: HashMap<Int?, DeviceFirmwareVersionBean> = HashMap()
    /**
     * Last rear (error) and front (errorFront) codes sent for upload. The upload result compares
     * its first returned code with these to decide which shifter type caches the fault.
     */
    private var pendingRearErrorCode:String=""
    private var pendingFrontErrorCode:String=""

    /**
     * These maps are keyed by shifter type "1" or "2". uploadWarnInfoNewResult fills them; the
     * card builder, the alert builder and the fault click listener read them. All four are cleared
     * when the gear device disconnects.
     */
    private var cachedFaultCodeMap: HashMap<String, String> = HashMap()
    private var cachedFaultContentMap: HashMap<String, String> = HashMap()
    private var cachedFaultDateMap: HashMap<String, Long> = HashMap()
    private var cachedFaultBeanListMap: HashMap<String, List<ErrorCodeBean>> = HashMap()

    /**
     * Total gear count from the latest info result. It is stored as back_all_gear and posted as
     * sticky event 47.
     */
    var totalGear: Int = 0
    /**
     * A value of 1 means competition mode. It is set from racingMode or ptotect and forced to 0
     * when the main battery is below 30 percent. It drives select_mode (0 when 1, otherwise 1) and
     * the card's isCompetitionMode.
     */
    var threshold: Int = 0
    /**
     * Set when the enable-Bluetooth prompt opens. The next onResume then refreshes only if
     * Bluetooth ended up on.
     */
    var isOpenBleInt: Boolean = false

    /**
     * These lists are parallel to batteryShifterTypeList. Callers find a slot with indexOf and
     * must check for -1 before indexing. Only handlerDevice and handlerDeviceStatic fill them, so
     * before either runs every lookup returns -1.
     */
    private val batteryTvArray = ArrayList<TextView>()
    private val batteryIvArray = ArrayList<ImageView>()
    private val batteryStateArray = ArrayList<TextView>()
    private val batteryShifterTypeList = ArrayList<String>()
    /**
     * One ImageView per slot. setDotBackground fills the dot at the chosen index and makes the
     * rest hollow.
     */
    private val dots = ArrayList<View>()

    /**
     * Slot descriptions (icon, unit, shifter type) whose order fixes the index of every parallel
     * battery list.
     */
    private var deviceShowBeanArr = ArrayList<DeviceShowBean>()
    /**
     * Created in initDeviceRecyclerView. While it is null, updateDeviceRecyclerView and
     * applyCoverState return without doing anything.
     */
    private var deviceBigAdapter: DeviceBigAdapter? = null

    private var useTimestamp: Long = 0                         // 骑行计时秒数
    private var currentRideTime: String = "00:00:00"           // 骑行时间 hh:mm:ss
    private var currentRideStatus: String = "0"               // 骑行状态
    private var currentRideDistance: String = "0"              // 骑行距离
    private var currentRidePower: String = "0"                 // 功率
    private var currentRideSpeed: String = "0"                 // 速度
    private var totalMileage: String = "0"                 // 总里程
    private var averageSpeed: String = "0"                 // 平均速度
    private var calories: String = "0"                // 燃脂

    /**
     * Maps the active category to its slot. A null result means that category has no bound device.
     * Commands, the ride timer and the ride broadcast all go through this method, so changing
     * deviceCategory redirects all of them.
     */
    fun getCurrentDevice2(): DeviceBean? = when (deviceCategory) {
        DeviceCategory.NORMAL        -> currentDevice
        DeviceCategory.POWER_METER   -> currentDevicePm
        DeviceCategory.AS_SEAT_POST  -> currentDeviceAS
    }

    /**
     * Same mapping as getCurrentDevice2 but for an explicit category. Connect and cover code can
     * then act on a tapped card without changing deviceCategory.
     */
    private fun getDeviceByCategory(category: DeviceCategory) = when (category) {
        DeviceCategory.NORMAL        -> currentDevice
        DeviceCategory.POWER_METER   -> currentDevicePm
        DeviceCategory.AS_SEAT_POST  -> currentDeviceAS
    }

    /**
     * Main-thread loop. A START_RIDE message reposts itself every 1000 ms while the current MAC is
     * recording, and an IS_CONNECTED message reposts itself every 2000 ms, so each loop runs until
     * its message is removed.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                START_RIDE -> {
                    // The ride check uses the device of the active category on every tick. If
                    // deviceCategory moves to a device that is not recording, the next tick stops
                    // the timer.
                    val mac = getCurrentDevice2()?.mac ?: ""
                    if (RideLocationUtils.isRide(mac)) {
                        // The time is formatted before the counter goes up, so the first tick
                        // shows the seeded value. For example, useTimestamp 3725 shows as
                        // 01:02:05.
                        currentRideTime = getRideTime(useTimestamp)
                        LogUtils.d(TAG, "currentRideTime:$currentRideTime")
                        broadcastRideData()
                        useTimestamp++
                        sendEmptyMessageDelayed(START_RIDE, 1000)

                        LogUtils.i(TAG, "--------3333333333----------   走了开锁计时")

                    } else {
                        LogUtils.i(TAG, "--------2222222222----------   走了停止计时")
                        // Recording has ended for this MAC, so STOP_RIDE stops the ticks and
                        // zeroes the figures.
                        sendEmptyMessage(STOP_RIDE)
                    }
                }

                STOP_RIDE -> {
                    LogUtils.i(TAG, "-----------111111111-------   走了停止计时")

                    // 重置骑行数据
                    useTimestamp = 0

                    // Time, distance, speed, average speed and calories go back to zero.
                    // totalMileage, currentRidePower and currentRideStatus keep their values.
                    currentRideTime = "00:00:00"
                    currentRideDistance = "0"
                    currentRideSpeed = "0"
                    averageSpeed = "0"
                    calories = "0"

                    // broadcastRideData recomputes distance and speed from RideLocationUtils, so
                    // the zeros above last only while no ride data exists for the MAC.
                    broadcastRideData()
                }

                // Moves any card still in CONNECTING to CONNECTED once DeviceManager reports its
                // MAC as connected, so a card cannot stay in CONNECTING after its link is up.
                IS_CONNECTED -> {
                    if (DeviceManager.isConnectOrAdded()) {
                        try {
                            listOf(
                                DeviceCategory.NORMAL,
                                DeviceCategory.POWER_METER,
                                DeviceCategory.AS_SEAT_POST
                            ).forEach { cat ->
                                val mac = getDeviceByCategory(cat)?.mac
                                if (!mac.isNullOrEmpty() &&
                                    DeviceManager.isConnect(mac) &&
                                    getHolder(cat).state == CoverState.CONNECTING) {
                                    applyCoverState(cat, CoverState.CONNECTED)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Reposts whether or not the check ran or threw, so once started the poll
                    // keeps running until the message is removed.
                    sendEmptyMessageDelayed(IS_CONNECTED, 2000)
                }

            }
        }
    }


    /**
     * Reverse lookup from a MAC to the category of the current device that has it. Null and empty
     * MACs never match, and if two slots share a MAC the earlier branch wins: gear first, then PM.
     */
    private fun categoryOfMac(mac: String?): DeviceCategory? = when (mac) {
        null, "" -> null
        currentDevice?.mac -> DeviceCategory.NORMAL
        currentDevicePm?.mac -> DeviceCategory.POWER_METER
        currentDeviceAS?.mac -> DeviceCategory.AS_SEAT_POST
        else -> null
    }

    /**
     * connectStates is seeded with all three categories and DeviceCategory has exactly these three
     * values, so this always returns an existing holder.
     */
    private fun getHolder(category: DeviceCategory): ConnectStateHolder =
        connectStates.getOrPut(category) { ConnectStateHolder() }

    /**
     * Ride start and end use the first bound slot in the order gear, PM, seat-post, without regard
     * to deviceCategory. The timer and the broadcast use getCurrentDevice2 instead.
     */
    fun getCurrentDeviceRide(): DeviceBean? {
        return currentDevice ?: currentDevicePm ?: currentDeviceAS
    }

    /**
     * Only a null argument has any effect; a non-null device leaves every slot unchanged. The
     * empty-list path of the device-list observer calls this with null.
     */
    fun setCurrentDevice2(device: DeviceBean?) {
        if (device == null) {
            when (deviceCategory) {
                DeviceCategory.NORMAL, DeviceCategory.AS_SEAT_POST -> currentDevice = device
                DeviceCategory.POWER_METER -> currentDevicePm = device
            }
        }
    }

    /**
     * Registers on the bus first. Sticky events delivered during registration arrive before the
     * adapter exists, so their updateDeviceRecyclerView calls return early.
     */
    override fun initView() {
        BusUtils.register(this)
        PublicUtils.setStatusBarView(requireActivity(), binding?.mainStatusBarView!!)
        // Android 13+ 动态请求通知权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The notification permission request has an empty callback, so the rest of setup goes
            // on whether or not the user grants it.
            PermissionX.init(this)
                .permissions(Manifest.permission.POST_NOTIFICATIONS)
                .request { _, _, _ -> }
        }
        // noticeList is still null at this point, so the banner starts with the default image.
        initAdBanner()
        initDeviceRecyclerView()
    }

    /**
     * 初始化设备列表RecyclerView
     */
    private fun initDeviceRecyclerView() {
        // All card callbacks are wired once here. They read the device fields at click time, so
        // they follow later device switches without being wired again.
        binding?.haveDeviceLayout?.rvDeviceList?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            deviceBigAdapter = DeviceBigAdapter().apply {
                // Tapping a device name opens the rename dialog, filled with that card's current
                // name and bound to its MAC.
                setOnDeviceNameListener { deviceName, deviceMac ->
                    showStartDialog(deviceName, deviceMac)
                }
            }
            // Change-device opens the switch-or-add dialog, and that dialog's listener holds a
            // reference to this fragment.
            deviceBigAdapter?.setOnChangeDeviceListener {
                val switchOrAddDeviceDialog = SwitchOrAddDeviceDialog(requireContext())
                switchOrAddDeviceDialog.setOnConfirmListener(SwitchOrAddListener(this@MainFragment))
                switchOrAddDeviceDialog.show()
            }

            // 设置连接监听器
            deviceBigAdapter?.setOnConnectListener { _, deviceCategory ->
                connectDevice(deviceCategory)
            }

            // 覆盖→连接
            deviceBigAdapter?.setOnCoverConnectListener { deviceCategory ->
                connectDevice(deviceCategory)
            }

            // 覆盖→取消请求
            deviceBigAdapter?.setOnCoverCancelListener { category ->
                cancelConnection(category)
            }

            // 覆盖→关闭覆盖层：回到初始态
            deviceBigAdapter?.setOnCoverCloseListener { category ->
                applyCoverState(category, CoverState.IDLE)
            }

            // 设置关机按钮点击监听（设备未连接时提示已断开）
            deviceBigAdapter?.setOnShutdownListener { _, deviceCategory ->
                com.obmerix.commonutils.utils.Configuration.setDeviceCategory(deviceCategory)
                // Moves both deviceCategory and Configuration to the tapped card before calling
                // getCurrentDevice2, so the shutdown targets that card's device. The category
                // stays changed afterwards.
                this@MainFragment.deviceCategory = deviceCategory
                val device = getCurrentDevice2()
                // A missing or disconnected device gets only the disconnected toast and no
                // confirmation dialog.
                if (device == null || !DeviceManager.isConnect(device.mac)) {
                    Kit.showErrorToast(getString(com.obmerix.commonui.R.string.front_page_bluetooth_connection_ble_disconnect))
                } else {
                    val logoutDialog = LogoutDialog(requireContext())
                    logoutDialog.setContent(getString(R.string.shutdown_des))
                    logoutDialog.setConfirmText(getString(R.string.area_code_confirm))
                    logoutDialog.setOnConfirmListener(LogoutConfirmListener(device, this@MainFragment))
                    logoutDialog.show()
                }
            }

            // 设置替换组件监听器
            deviceBigAdapter?.setOnReplaceListener { id, deviceCategory ->
                // 检查蓝牙连接状态
                val currentDevice = getCurrentDevice2()
                if (currentDevice != null && DeviceManager.isConnect(currentDevice.mac)) {
                    com.obmerix.commonutils.utils.Configuration.setDeviceCategory(deviceCategory)
                    this@MainFragment.deviceCategory = deviceCategory
                    // Remembers the tapped kit. startReplaceAccessory reads it after the user
                    // confirms or rescans a MAC, and it must be set before the dialog flow starts.
                    pendingReplaceKitBean = id
                    val replacePartDialog = ReplacePartDialog(requireContext())
                    replacePartDialog.setOnConfirmListener(ReplacePartListener(this@MainFragment))
                    replacePartDialog.show()
                } else {
                    Kit.showErrorToast(getString(com.obmerix.commonui.R.string.front_page_bluetooth_connection_ble_disconnect))
                }
            }

            // 设置故障监听器
            deviceBigAdapter?.setOnFaultListener { id, device, faultContent ->
                val currentDevice = if (!device?.nameAlias.isNullOrEmpty()) device?.nameAlias else device?.name
                val errorCode = faultContent
                // 组件名称
                val componentName = id.name ?: ""
                // 设备 MAC
                val deviceMac = device?.mac ?: ""
                // 组件图标
                val componentIcon = id.icon ?: ""
                // 组件类型（用于关联缓存的故障信息键）
                val k1Value = id.shifterType ?: ""

                // 按组件类型匹配缓存的错误码/内容/时间
                val resolvedErrorCode = cachedFaultCodeMap[k1Value] ?: errorCode
                // A cached server fault for the kit's shifter type replaces the code the card
                // passed in. With no cached entry, the content is empty and the timestamp is 0.
                val resolvedContent = cachedFaultContentMap[k1Value] ?: ""
                // 时间戳可能为空，这里统一按 0 处理
                val resolvedTimestamp = cachedFaultDateMap[k1Value] ?: 0L

                FaultDetailsActivity.start(
                    requireActivity(),
                    currentDevice ?: "",
                    componentName,
                    deviceMac,
                    resolvedErrorCode,
                    resolvedContent,
                    componentIcon,
                    k1Value,
                    device,
                    resolvedTimestamp
                )
            }

            // 设置升级监听器
            deviceBigAdapter?.setOnUpgradeListener { id, device, firmwareVersion ->
                val currentDevice = if (!device?.nameAlias.isNullOrEmpty()) device?.nameAlias else device?.name
                // The upgrade page receives the alias or name, the kit details and the firmware
                // info object that the card built.
                UpgradeDetailsActivity.start(
                    requireActivity(),
                    currentDevice ?: "",  // 如果备注名为空，使用设备名称
                    id.name ?: "",  // 传递组件名称
                    device?.mac ?: "",  // 传递设备 MAC
                    id.icon ?: "",  // 传递组件图标
                    id.shifterType ?: "",  // 传递组件类型
                    firmwareVersion,  // 传递固件信息
                    device  // 传递设备实体
                )
            }

            // Writes shareMode onto the local bean before the server call, so the card shows the
            // toggle at once; setShareModeResult rolls it back on error. An empty lockId only
            // redraws the list, which resets the switch.
            deviceBigAdapter?.setOnSwitchListener { id, isChecked, lockId ->
                if (lockId.isEmpty()) {
                    Kit.showToast(getString(com.obmerix.commonui.R.string.front_page_add_device_device_does_not_exist))
                    updateDeviceRecyclerView()
                    return@setOnSwitchListener
                }
                // 查找对应设备并乐观更新
                val device = findDeviceById(lockId)
                pendingSwitchDevice = device
                pendingSwitchOldMode = device?.shareMode ?: ""
                device?.shareMode = if (isChecked) "1" else "0"
                deviceViewModel.setShareMode(lockId, if (isChecked) "1" else "0")
            }

            // 设置睡眠刷新监听器
            deviceBigAdapter?.setOnSleepRefreshListener { _ ->
                isShowGetInfoDialog = false
                // Refreshes battery and device info with the loading dialog turned off.
                obtainCurrentDeviceBattery()
            }

            // 设置点击监听器
            deviceBigAdapter?.setOnItemClickListener { component ->
                BusUtils.post(CommonEvent(92, component))
            }

            adapter = deviceBigAdapter

            // 刷新设备列表
            updateDeviceRecyclerView()
        }
    }

    /**
     * Writes previousDeviceCategory into Configuration and deviceCategory together, so both agree
     * with what getCurrentDevice2 uses.
     */
    private fun revertDeviceCategory() {
        Configuration.setDeviceCategory(previousDeviceCategory)
        deviceCategory = previousDeviceCategory
    }

    /**
     * Searches only the three current slots, in the order gear, PM, seat-post. Devices that are in
     * the lists but not selected are not found.
     */
    private fun findDeviceById(id: String): DeviceBean? {
        if (currentDevice?.id == id) return currentDevice
        if (currentDevicePm?.id == id) return currentDevicePm
        if (currentDeviceAS?.id == id) return currentDeviceAS
        return null
    }

    /**
     * Steps run in order: permissions, then Bluetooth enabled, then a connect/disconnect toggle.
     * Before Android 12 the entries resolve to ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION.
     */
    private fun connectDevice(category: DeviceCategory) {
        // 连接前权限检查
        PermissionX.init(this)
            .permissions(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    Manifest.permission.BLUETOOTH_CONNECT
                else Manifest.permission.ACCESS_COARSE_LOCATION,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    Manifest.permission.BLUETOOTH_SCAN
                else Manifest.permission.ACCESS_FINE_LOCATION,
            )
            .request { allGranted, _, _ ->
                if (!allGranted) {
                    // If permission is denied the flow stops here, and the prompt offers to open
                    // the app's settings.
                    showPer(getString(com.obmerix.commonui.R.string.public_module_public_module_discover_and_connect_to_nearby_devices))
                    return@request
                }
                // With Bluetooth off, the system enable prompt is launched. onResume then reruns
                // initData if the user turns Bluetooth on.
                if (!ScanUtils.isEnable()) {
                    openBle()
                    return@request
                }
                // Looks up the card's own category rather than deviceCategory, so the toggle acts
                // on the card that was tapped.
                val currentDevice = getDeviceByCategory(category)
                val mac = currentDevice?.mac

                // 已连接则断开，否则发起连接
                if (!mac.isNullOrEmpty() && DeviceManager.isConnect(mac)) {
                    // Tapping a card that is connected disconnects it.
                    DeviceManager.disconnect(mac)
                    Kit.showToast(getString(com.obmerix.commonui.R.string.front_page_bluetooth_connection_ble_disconnect))
                } else {
                    // The connect goes ahead only if location services are on.
                    if (OpenLocationUtils.isOpenLocation(requireContext())) {
                        // A user connect re-arms the one-shot info upload and turns the loading
                        // dialog on for the next info fetch.
                        isUploadInf = false
                        isShowGetInfoDialog = true
                        connectionDevice(category)
                    }
                }
            }
    }

    // ── RecyclerView：更新方法 ───────────────────────────────────────────────────
    private fun updateDeviceRecyclerView() {
        // Rebuilds every card from the current fields, with no incremental path. It makes one
        // DeviceBigBean per bound slot with its battery, firmware and fault maps, sorts them,
        // restores cover states, rebuilds the position map and regenerates the alert cache. Any
        // field change shows on screen only after a call to this method.
        val adapter = deviceBigAdapter ?: return
        val items = ArrayList<DeviceBigBean>()

        // 齿轮
        val gearMac = currentDevice?.mac
        // The header icons are visible only while the gear or PM device is connected.
        binding?.typeIv1?.isVisible = !gearMac.isNullOrEmpty() && (DeviceManager.isConnect(gearMac))
        // 功率计
        val pmMac = currentDevicePm?.mac
        binding?.typeIv4?.isVisible = !pmMac.isNullOrEmpty() && (DeviceManager.isConnect(pmMac))
        // The gear card uses main shifter type "2". Kits with shifterType 5 are left out of its
        // sub-devices, as filtered below.
        val gear = currentDevice
        if (gear != null) {
            items.add(DeviceBigBean().apply {
                parentDevice = gear
                mainShifterType = "2"
                deviceCategory = DeviceCategory.NORMAL
                groupName = if (!gear.nameAlias.isNullOrEmpty()) gear.nameAlias else gear.name.orEmpty()
                subDevices = ArrayList(
                    gear.kitBeanList?.filter { it.shifterType != "5" }.orEmpty()
                )
                isConnected = DeviceManager.isConnect(gear.mac)
                // The competition badge follows threshold directly, so it changes the next time
                // the card is rebuilt.
                isCompetitionMode = threshold == 1
                if (DeviceManager.isConnect(gear.mac)) {
                    // Firmware rows are built only while connected, from the list saved by the
                    // last device-info result. A disconnected gear card has empty firmware maps.
                    curFirmwareList?.forEach { firmwareInfoBean ->
                        val curCode = PublicUtils.getIntValue(firmwareInfoBean.code)
                        // An entry whose code matches antCode, or matches acanCode on a device
                        // whose functionList contains 1, is kept under additional key "2" and is
                        // not mapped to a kit.
                        val is132 = curCode == PublicUtils.getIntValue(Configuration.antCode)
                        val is133 = curCode == PublicUtils.getIntValue(Configuration.acanCode)
                        // functionList is split on commas and each entry is trimmed. For example,
                        // " 1, 3" gives {1, 3}, so hasAcan is true.
                        val productTypes = gear.typeVo?.functionList.orEmpty().split(",")
                            .map { it.trim() }.toSet()
                        val hasAcan = productTypes.contains("1")
                        if (!is132 && !(is133 && hasAcan)) {
                            // A code with no shifter-type mapping gives an empty string, and that
                            // entry is dropped.
                            val mainType = codeToShifterType(curCode, gear.typeKey.orEmpty())
                            if (mainType.isNotEmpty()) {
                                val curVersion = firmwareInfoBean.name
                                val newestBean = newestFirmwareMap[curCode]
                                val newestV = newestBean?.versionName.orEmpty()
                                // An entry with an invalid current version is skipped entirely.
                                // With a valid version but no newest bean, the row shows no
                                // upgrade.
                                if (isValidVersion(curVersion)) {
                                    firmwareInfoMap[mainType] = DeviceFirmwareInfo(
                                        curVersion = curVersion,
                                        upgradeable = canUpgrade(curVersion, newestV),
                                        newestVersion = newestV,
                                        versionDesc = getLocalizedContent(newestBean),
                                        updateDate = newestBean?.date.orEmpty(),
                                        updateLog = newestBean?.url.orEmpty(),
                                        code = newestBean?.address?.toString().orEmpty()
                                    )
                                }
                            }
                        } else {
                            val curVersion = firmwareInfoBean.name
                            val newestBean = newestFirmwareMap[curCode]
                            val newestV = newestBean?.versionName.orEmpty()
                            // Every valid version is recorded for display, but an upgrade entry is
                            // created only when the newest version differs.
                            if (isValidVersion(curVersion)) {
                                additionalVersionDisplayMap.getOrPut("2") { ArrayList() }
                                    .add(DeviceFirmwareInfo(curVersion = curVersion, code = firmwareInfoBean.code))
                            }
                            if (canUpgrade(curVersion, newestV)) {
                                val fixInfo = DeviceFirmwareInfo(
                                    curVersion = curVersion,
                                    upgradeable = true,
                                    newestVersion = newestV,
                                    versionDesc = getLocalizedContent(newestBean),
                                    updateDate = newestBean?.date.orEmpty(),
                                    updateLog = newestBean?.url.orEmpty(),
                                    code = firmwareInfoBean.code
                                )
                                additionalFirmwareMap.getOrPut("2") { ArrayList() }.add(fixInfo)
                            }
                        }
                    }
                }
                if (curGearAllInfoBean != null && DeviceManager.isConnect(gear.mac)) {
                    curGearAllInfoBean?.let { gearAllInfoBean ->
                        val headPercent = commonViewModel.batteryToPercent(gearAllInfoBean.headPower).toInt().toFloat()
                        batteryPercentMap["1"] = BatteryInfo(headPercent, false) // 齿轮电池1
                        val gear1Percent = commonViewModel.batteryToPercent(gearAllInfoBean.power).toInt().toFloat()
                        batteryPercentMap["2"] = BatteryInfo(gear1Percent, false) // 齿轮电池2
                        batteryPercentMap["3"] = BatteryInfo(gearAllInfoBean.leftPower.toFloat(), true, 3.3F) // 左拨片电池
                        batteryPercentMap["4"] = BatteryInfo(gearAllInfoBean.rightPower.toFloat(), true, 3.3F) // 右拨片电池

                        // On OXTwoBike, slot 6 shows the right-lever reading; other types use
                        // fingerPower.
                        when (DeviceUtil.checkGearsType(gear.typeKey.orEmpty())) {
                            TypeVo.GearsType.OXTwoBike -> {
                                batteryPercentMap["6"] = BatteryInfo(gearAllInfoBean.rightPower.toFloat(), true, 3.3F)
                            }
                            else -> {
                                batteryPercentMap["6"] = BatteryInfo(gearAllInfoBean.fingerPower.toFloat(), true, 3.3F)
                            } // 指拨电池（普通）
                        }
                    }
                } else {
                    // When the device is not connected or no info has arrived, every gear slot
                    // shows zero instead of an old value.
                    batteryPercentMap["1"] = BatteryInfo(0f, false) // 齿轮电池1
                    batteryPercentMap["2"] = BatteryInfo(0f, false) // 齿轮电池2
                    batteryPercentMap["3"] = BatteryInfo(0f, true, 3.3F) // 左拨片电池
                    batteryPercentMap["4"] = BatteryInfo(0f, true, 3.3F) // 右拨片电池
                    batteryPercentMap["6"] = BatteryInfo(0f, true, 3.3F)
                }

                // 错误码检测：error 对应 shifterType 2，errorFront 对应 shifterType 1
                if (curGearAllInfoBean != null && DeviceManager.isConnect(gear.mac)) {
                    // An empty value or 0x0 means no fault. A cached server code for the same
                    // shifter type replaces the raw code on the card.
                    curGearAllInfoBean?.let { gearAllInfoBean ->
                        if (!TextUtils.isEmpty(gearAllInfoBean.error) && gearAllInfoBean.error != "0x0") {
                            faultShifterTypes.add("2")
                            faultInfoMap["2"] = cachedFaultCodeMap["2"] ?: gearAllInfoBean.error
                        }
                        if (!TextUtils.isEmpty(gearAllInfoBean.errorFront) && gearAllInfoBean.errorFront != "0x0") {
                            faultShifterTypes.add("1")
                            faultInfoMap["1"] = cachedFaultCodeMap["1"] ?: gearAllInfoBean.errorFront
                        }
                    }
                }
            })
        }

        // 功率计
        val pm = currentDevicePm
        // The PM card always uses mpShifterType for both its main type and its single sub-device.
        if (pm != null) {
            items.add(DeviceBigBean().apply {
                parentDevice = pm
                mainShifterType = Configuration.mpShifterType
                deviceCategory = DeviceCategory.POWER_METER
                groupName = if (!pm.nameAlias.isNullOrEmpty()) pm.nameAlias else pm.name.orEmpty()
                // subDevices: 单个子设备
                subDevices = ArrayList<KitBean>().apply {
                    // The PM card has exactly one sub-device: the first kit copied with
                    // mpShifterType, or a placeholder kit when the list is null or empty.
                    pm.kitBeanList?.firstOrNull()?.let {
                        add(it.copy(shifterType = Configuration.mpShifterType))
                    }
                    if (isEmpty()) add(KitBean(shifterType = Configuration.mpShifterType))
                }
                isConnected = DeviceManager.isConnect(pm.mac)
                if (DeviceManager.isConnect(pm.mac)) {
                    val firmwareVersion = pm.firmwareVersion.orEmpty()
                    // The newest PM firmware is looked up by mpCode, because newestFirmwareMap is
                    // keyed by the address field of each server entry.
                    val newestBean = newestFirmwareMap[PublicUtils.getIntValue(Configuration.mpCode)]
                    val newestV = newestBean?.versionName.orEmpty()
                    firmwareInfoMap[Configuration.mpShifterType] = DeviceFirmwareInfo(
                        curVersion = firmwareVersion,
                        upgradeable = canUpgrade(firmwareVersion, newestV),
                        newestVersion = newestV,
                        versionDesc = getLocalizedContent(newestBean),
                        updateDate = newestBean?.date.orEmpty(),
                        updateLog = newestBean?.url.orEmpty(),
                        code = newestBean?.address?.toString().orEmpty()
                    )
                }
                // 0 is a real reading here, but -1 (unknown) and a disconnected PM both show 0.
                if (currentDevicePmBattery >= 0 && DeviceManager.isConnect(pm.mac)) {
                    batteryPercentMap[Configuration.mpShifterType] =
                        BatteryInfo(currentDevicePmBattery.toFloat(), false)
                } else {
                    batteryPercentMap[Configuration.mpShifterType] = BatteryInfo(0f, false) // 无电量或未连接时显示 0
                }
            })
        }

        // 坐杆模块
        val asDevice = currentDeviceAS
        if (asDevice != null) {
            items.add(DeviceBigBean().apply {
                parentDevice = asDevice
                mainShifterType = Configuration.asShifterType
                deviceCategory = DeviceCategory.AS_SEAT_POST
                groupName = if (!asDevice.nameAlias.isNullOrEmpty()) asDevice.nameAlias else asDevice.name.orEmpty()
                // The seat-post card always has two sub-devices: the main kit (or a placeholder)
                // and a slave entry under asShifterTypeTwo.
                subDevices = ArrayList<KitBean>().apply {
                    asDevice.kitBeanList?.firstOrNull()?.let {
                        add(it.copy(shifterType = Configuration.asShifterType))
                    }
                    if (isEmpty()) add(KitBean(shifterType = Configuration.asShifterType))
                    add(KitBean(shifterType = Configuration.asShifterTypeTwo))
                }
                isConnected = DeviceManager.isConnect(asDevice.mac)
                // Host and slave firmware rows appear only while the seat-post device is
                // connected.
                if (DeviceManager.isConnect(asDevice.mac)) {
                    // 主版本（坐杆模块）
                    val asVersion = asDevice.firmwareVersion.orEmpty()
                    val newestBean = newestFirmwareMap[PublicUtils.getIntValue(Configuration.asCode)]
                    val newestV = newestBean?.versionName.orEmpty()
                    firmwareInfoMap[Configuration.asShifterType] = DeviceFirmwareInfo(
                        curVersion = asVersion,
                        upgradeable = canUpgrade(asVersion, newestV),
                        newestVersion = newestV,
                        versionDesc = getLocalizedContent(newestBean),
                        updateDate = newestBean?.date.orEmpty(),
                        updateLog = newestBean?.url.orEmpty(),
                        code = newestBean?.address?.toString().orEmpty()
                    )

                    // 从外设版本
                    val newestSlaveBean = newestFirmwareMap[PublicUtils.getIntValue(Configuration.ASCODE_ACCESSORIES)]
                    // The slave row compares currentDeviceASSlaveVersion with the entry stored
                    // under ASCODE_ACCESSORIES. An empty slave version is invalid, so it never
                    // shows an upgrade.
                    val newestSlaveV = newestSlaveBean?.versionName.orEmpty()
                    firmwareInfoMap[Configuration.asShifterTypeTwo] = DeviceFirmwareInfo(
                        curVersion = currentDeviceASSlaveVersion,
                        upgradeable = canUpgrade(currentDeviceASSlaveVersion, newestSlaveV),
                        newestVersion = newestSlaveV,
                        versionDesc = getLocalizedContent(newestSlaveBean),
                        updateDate = newestSlaveBean?.date.orEmpty(),
                        updateLog = newestSlaveBean?.url.orEmpty(),
                        code = newestSlaveBean?.address?.toString().orEmpty()
                    )
                }
                // 主模块 voltage：mV → V（除以 1000）
                if (currentDeviceASVoltage > 0 && DeviceManager.isConnect(asDevice.mac)) {
                    // Millivolts become volts; for example, 7850 becomes BatteryInfo(7.85f, true,
                    // 8.8f). A reading of 0 or a disconnected device shows 0.
                    batteryPercentMap[Configuration.asShifterType] =
                        BatteryInfo((currentDeviceASVoltage / 1000.0).toFloat(), true, 8.8f)
                } else {
                    batteryPercentMap[Configuration.asShifterType] = BatteryInfo(0f, true, 8.8f)
                }
                // 从外设 voltage：mV → V
                if (currentDeviceASSlaveVoltage > 0 && DeviceManager.isConnect(asDevice.mac)) {
                    batteryPercentMap[Configuration.asShifterTypeTwo] =
                        BatteryInfo((currentDeviceASSlaveVoltage / 1000.0).toFloat(), true, 8.8f)
                } else {
                    batteryPercentMap[Configuration.asShifterTypeTwo] = BatteryInfo(0f, true, 8.8f)
                }
            })
        }

        // 排序：已连接的设备排在前面
        val sorted = items.sortedWith(compareByDescending { it.isConnected })
        // 排序后第一项标记 first=true
        sorted.firstOrNull()?.isFirst = true
        // sortedWith is stable, so connected cards move to the front and keep the gear, PM,
        // seat-post order within each group. Cover states come from the holders because each
        // rebuild creates new beans.
        sorted.forEach { item ->
            val holder = getHolder(item.deviceCategory)
            item.coverState = holder.state
        }
        // setList receives a new list each time, so any card state kept only in the old beans is
        // lost unless it is copied over as coverState is.
        adapter.setList(sorted)
        // 重建 category → position 映射
        categoryPositionMap.clear()
        // Positions must be rebuilt after every setList, because sorting can move a category to a
        // different index from one rebuild to the next.
        sorted.forEachIndexed { index, item ->
            categoryPositionMap[item.deviceCategory] = index
        }

        // 构建预警数据
        buildAlertItems(sorted)
    }

    /**
     * Rebuilds the alert list from the cards. Each connected card adds one FAULT item per fault
     * shifter type (or one per cached server record), then one UPGRADE item per upgradeable
     * firmware row and per upgradeable additional entry. Disconnected cards add nothing, so a
     * device's alerts disappear on the first rebuild after it drops.
     */
    private fun buildAlertItems(data: List<DeviceBigBean>) {
        val items = ArrayList<AlertItem>()
        for (device in data) {
            if (!device.isConnected) continue
            val deviceTitle = device.groupName
            val deviceSubtitle = device.parentDevice?.typeVo?.name ?: device.parentDevice?.typeKey.orEmpty()
            val deviceMac = device.parentDevice?.mac.orEmpty()
            val parentDevice = device.parentDevice
            for (shifterType in device.faultShifterTypes) {
                // A fault on a shifter type with no matching sub-device gets a bare kit carrying
                // only that shifter type, so it has no icon.
                val kit = device.subDevices.firstOrNull { it.shifterType == shifterType }
                    ?: KitBean(shifterType = shifterType)
                // When cached server records exist, each record becomes its own item, with its own
                // code and date, in place of the single raw code.
                val cachedBeans = cachedFaultBeanListMap[shifterType]
                if (!cachedBeans.isNullOrEmpty()) {
                    for (cachedBean in cachedBeans) {
                        // Each record's code is appended to the fault-code label to build the
                        // title.
                        val code = cachedBean.code
                        // Falls back to the en text when content is empty. If both are empty, the
                        // shown subtitle uses the hint string while faultStatus stays empty.
                        val desc = if (TextUtils.isEmpty(cachedBean.content)) cachedBean.en else cachedBean.content
                        items.add(
                            AlertItem(
                                type = AlertType.FAULT,
                                title = getString(R.string.transmission_settings_fault_list_gz_code) + code,
                                subtitle = if (desc.isNotEmpty()) desc else getString(R.string.fault_info_hint_des),
                                timestamp = CalendarUtils.s2Date(cachedBean.addDate, "yyyy-MM-dd HH:mm:ss"),
                                deviceName = deviceTitle,
                                deviceModel = deviceSubtitle,
                                deviceMac = deviceMac,
                                iconUrl = kit.icon ?: "",
                                kitBean = kit,
                                deviceBean = parentDevice,
                                faultDate = cachedBean.addDate.toLong(),
                                faultCode = code,
                                faultStatus = desc,
                                shifterType = shifterType
                            )
                        )
                    }
                } else {
                    // Without cached records, the title uses the raw code from faultInfoMap, and
                    // the timestamp is empty unless a positive date was cached.
                    val gzCode = device.faultInfoMap[shifterType] ?: ""
                    val desc = cachedFaultContentMap[shifterType] ?: ""
                    val updateDate = cachedFaultDateMap[shifterType] ?: 0L
                    items.add(
                        AlertItem(
                            type = AlertType.FAULT,
                            title = getString(R.string.transmission_settings_fault_list_gz_code) + gzCode,
                            subtitle = if (desc.isNotEmpty()) desc else getString(R.string.fault_info_hint_des),
                            timestamp = if (updateDate > 0) CalendarUtils.s2Date(updateDate.toInt(), "yyyy-MM-dd HH:mm:ss") else "",
                            deviceName = deviceTitle,
                            deviceModel = deviceSubtitle,
                            deviceMac = deviceMac,
                            iconUrl = kit.icon ?: "",
                            kitBean = kit,
                            deviceBean = parentDevice,
                            faultCode = gzCode,
                            faultStatus = desc,
                            faultDate = updateDate,
                            shifterType = shifterType
                        )
                    )
                }
            }
            for ((shifterType, fwInfo) in device.firmwareInfoMap) {
                // Upgrade titles show current and newest versions; for example, 1.2 and 1.3 give
                // "v1.2 → v1.3".
                if (fwInfo.canUpgrade) {
                    val kit = device.subDevices.firstOrNull { it.shifterType == shifterType }
                        ?: KitBean(shifterType = shifterType)
                    items.add(
                        AlertItem(
                            type = AlertType.UPGRADE,
                            title = "v${fwInfo.version} → v${fwInfo.newestVersion}",
                            subtitle = getString(R.string.fw_version_hint_des),
                            timestamp = fwInfo.updateDate,
                            deviceName = deviceTitle,
                            deviceModel = deviceSubtitle,
                            deviceMac = deviceMac,
                            iconUrl = kit.icon ?: "",
                            kitBean = kit,
                            deviceBean = parentDevice,
                            firmwareInfo = fwInfo,
                            shifterType = shifterType
                        )
                    )
                }
            }
            // Additional entries carry no kit icon; they are labelled by deviceType instead.
            for ((_, additionalFwList) in device.additionalFirmwareMap) {
                for (fwInfo in additionalFwList) {
                    if (fwInfo.canUpgrade) {
                        // antCode maps to the ANT label with shifter type "5", and acanCode maps
                        // to the external-communication label with acanShifterType. Any other type
                        // shows its raw value with an empty shifter type.
                        val (kitName, kitShifterType) = when {
                            fwInfo.deviceType == Configuration.antCode -> getString(R.string.public_module_ant_update) to "5"
                            fwInfo.deviceType == Configuration.acanCode -> getString(R.string.public_module_external_communication) to Configuration.acanShifterType
                            else -> fwInfo.deviceType to ""
                        }
                        val kit = KitBean(name = kitName, shifterType = kitShifterType)
                        items.add(
                            AlertItem(
                                type = AlertType.UPGRADE,
                                title = "v${fwInfo.version} → v${fwInfo.newestVersion}",
                                subtitle = getString(R.string.fw_version_hint_des),
                                timestamp = fwInfo.updateDate,
                                deviceName = deviceTitle,
                                deviceModel = deviceSubtitle,
                                deviceMac = deviceMac,
                                iconUrl = "",
                                kitBean = kit,
                                deviceBean = parentDevice,
                                firmwareInfo = fwInfo,
                                shifterType = kitShifterType
                            )
                        )
                    }
                }
            }
        }
        // Runs at the end of each completed card rebuild, so the alert list comes from the same
        // data as the cards on screen.
        AlertDataCache.setItems(items)
    }

    /**
     * 旧协议 shifter code → ShifterType 字符串
     */
    private fun codeToShifterType(code: Int, typeKey: String = ""): String {
        // Maps a firmware code to a card shifter type; some codes depend on the gear type. For
        // example, 0x33 gives "6" on MountainBike and "3" otherwise, and 0x35 gives "6" on
        // OXTwoBike and "4" otherwise. An unknown code gives "", which the caller drops.
        val isMountain = DeviceUtil.checkGearsType(typeKey) == TypeVo.GearsType.MountainBike
        val isOXTwo = DeviceUtil.checkGearsType(typeKey) == TypeVo.GearsType.OXTwoBike
        return when (code) {
            0x32 -> if (isMountain) "2" else "1"
            0x33 -> if (isMountain) "6" else "3"
            0x34 -> "2"
            0x35 -> if (isOXTwo) "6" else "4"
            0x42 -> "5"
            0x46 -> "7"
            0x47 -> "8"
            0x48 -> "9"
            else -> ""
        }
    }

    /**
     * 校验版本号是否有效
     * @param version 待校验的版本号
     * @return true: 版本号有效（非空且非 "null" / "0" / "0.0"）；false: 版本号无效
     */
    private fun isValidVersion(version: String?): Boolean {
        // Only the "null" check trims and lowercases, so " 0" with a space counts as a valid
        // version.
        if (version.isNullOrEmpty()) return false
        return when {
            version.trim().lowercase() == "null" -> false
            version == "0" || version == "0.0" -> false
            else -> true
        }
    }

    /**
     * 检查是否可以升级
     * @param currentVersion 当前版本号
     * @param newestVersion 最新版本号
     * @return true: 可以升级；false: 不可以升级
     */
    private fun canUpgrade(currentVersion: String?, newestVersion: String?): Boolean {
        // 最新版本号无效时不显示升级
        if (!isValidVersion(newestVersion)) return false
        // 当前版本号无效时不显示升级
        if (!isValidVersion(currentVersion)) return false
        // Any string difference counts as an upgrade once both versions are valid. For example,
        // "1.2" and "1.2.0" return true.
        return currentVersion != newestVersion
    }

    /**
     * Uses the translation for the app language when it is non-empty, and otherwise the base
     * content. zh and any unlisted language use content directly. For example, language ja with an
     * empty contentJa returns content.
     */
    private fun getLocalizedContent(bean: DeviceFirmwareVersionBean?): String {
        if (bean == null) return ""
        return when (PublicUtils.getCurrentLanguage()) {
            "zh" -> bean.content
            "en" -> bean.contentEn.ifEmpty { bean.content }
            "id" -> bean.contentId.ifEmpty { bean.content }
            "pt" -> bean.contentPt.ifEmpty { bean.content }
            "es" -> bean.contentEs.ifEmpty { bean.content }
            "ja" -> bean.contentJa.ifEmpty { bean.content }
            "th" -> bean.contentTh.ifEmpty { bean.content }
            "it" -> bean.contentIt.ifEmpty { bean.content }
            "de" -> bean.contentDe.ifEmpty { bean.content }
            "fr" -> bean.contentFr.ifEmpty { bean.content }
            "ko" -> bean.contentKo.ifEmpty { bean.content }
            else -> bean.content
        }
    }

    /**
     * 初始化滚动广告
     * 展示图片广告
     */
    private fun initAdBanner() {
        // Uses whatever noticeList holds now; the announcement observer calls updateAdBanner again
        // when data arrives.
        updateAdBanner(noticeList)
    }

    /**
     * 更新 ViewBanner，控制指示器显示和点击跳转
     */
    private fun updateAdBanner(list: ArrayList<InfosBean>?) {
        // 过滤出需展示且有图片的公告
        val filteredList = ArrayList<InfosBean>()
        // Only announcements with hasShow "1" and a non-empty titlePage are shown. filteredList
        // and imgList share indexes, so a banner position maps straight back to its announcement.
        list?.forEach { item ->
            if (item.hasShow == "1" && !TextUtils.isEmpty(item.titlePage)) {
                filteredList.add(item)
            }
        }

        // 构建图片URL列表
        val imgList = ArrayList<BannerBean>()
        filteredList.forEach { item ->
            imgList.add(BannerBean(item.titlePage))
        }

        // 无公告时展示默认广告
        if (imgList.isEmpty()) {
            imgList.add(BannerBean(R.drawable.default_adv_img))
        }

        // A new adapter is built on every call, so an announcement refresh replaces the images.
        val adapter = MBannerAdapter(requireContext(), imgList)
        binding?.bannerAd?.addBannerLifecycleObserver(this)?.setAdapter(adapter)

        // 动态指示器
        updateAdIndicator(0, imgList.size)
        binding?.bannerAd?.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // The indicator dots are rebuilt on every page change, using the image count captured
            // at setup.
            override fun onPageSelected(position: Int) {
                updateAdIndicator(position, imgList.size)
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })

        // In the default-image case filteredList is empty, so a click finds no announcement and
        // does nothing. Entries with an empty id are also ignored.
        binding?.bannerAd?.setOnBannerListener { _, position ->
            val noticeBean = filteredList.getOrNull(position)
            val id = noticeBean?.id ?: ""
            if (!TextUtils.isEmpty(id)) {
                WebActivity.start(
                    requireActivity(),
                    "pages/news/news",
                    getString(R.string.public_module_announcement_details),
                    false, null, null, id, 0, false
                )
            }
        }
    }

    /**
     * 更新指示器
     */
    private fun updateAdIndicator(selectedPos: Int, totalCount: Int) {
        // All dots are recreated on each call. The selected dot is 14 px and the others 10 px,
        // each with 8 px side margins.
        binding?.layoutAdIndicator?.let { indicator ->
            indicator.removeAllViews()
            val selectedColor = resources.getColor(R.color.login_select_orange, null)
            val unselectedColor = resources.getColor(R.color.description_color, null)
            for (i in 0 until totalCount) {
                val dot = View(requireContext())
                val isSelected = i == selectedPos
                val size = if (isSelected) 14 else 10
                val params = LinearLayout.LayoutParams(size, size).apply {
                    setMargins(8, 0, 8, 0)
                }
                dot.layoutParams = params
                if (isSelected) {
                    dot.background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(selectedColor)
                    }
                } else {
                    dot.background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(unselectedColor)
                    }
                }
                indicator.addView(dot)
            }
        }
    }

    /**
     * Replaces noDeviceLayout with searchDeviceLayout and its breathing animation,
     * then requests location permission and starts the nearby device scan.
     */
    internal fun startNearbyDeviceFlow() {
        // Hide noDeviceLayout
        binding?.noDeviceLayout?.root?.visibility = View.GONE
        // Show searchDeviceLayout with breathing animation
        binding?.searchDeviceLayout?.root?.visibility = View.VISIBLE
        // The search text and animation appear at once, before the permission answer; a denial
        // reverts them.
        binding?.searchDeviceLayout?.tvSearchEquip?.text = getString(R.string.public_module_searching_for_devices) + "..."
        startBreathingAnimation()

        // The scan result arrives in the getNearbyDeviceList observer, which restores the layout
        // whether the scan succeeded or failed.
        PermissionX.init(this)
            .permissions(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
            ).request { allGranted, _, _ ->
                if (allGranted) {
                    // Start nearby device scan
                    deviceViewModel.getNearbyDeviceList(requireActivity(), ArrayList())
                } else {
                    restoreNoDeviceLayout()
                    showPer(getString(R.string.public_module_public_module_location_information))
                }
            }
    }

    // ── Helpers: layout management ──────────────────────────────────────

    private fun restoreNoDeviceLayout() {
        // Stops the search state. The empty layout appears only when the device layout is not
        // already visible, so a user with devices goes back to their cards.
        binding?.searchDeviceLayout?.root?.isVisible = false
        stopBreathingAnimation()
        if (binding?.haveDeviceLayout?.root?.isVisible == true) {
            binding?.noDeviceLayout?.root?.isVisible = false
            return
        }
        binding?.noDeviceLayout?.root?.isVisible = true
        binding?.haveDeviceLayout?.root?.isVisible = false
    }

    private fun startBreathingAnimation() {
        val icon = binding?.searchDeviceLayout?.ivSearchDevice ?: return
        breathingAnimator?.cancel()
        // Any earlier pulse is cancelled first. The icon fades between alpha 1 and 0.3 over 1000
        // ms, reversing endlessly until it is cancelled.
        breathingAnimator = ObjectAnimator.ofFloat(icon, "alpha", 1f, 0.3f).apply {
            duration = 1000
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    private fun stopBreathingAnimation() {
        // Restoring alpha to 1 matters because cancelling leaves the icon at whatever alpha it had
        // reached.
        breathingAnimator?.cancel()
        breathingAnimator = null
        binding?.searchDeviceLayout?.ivSearchDevice?.alpha = 1f
    }

    private fun showPer(deniedPermissionsStr: String) {
        // The denied-permission name is put into the prompt text, and confirming opens the app's
        // system settings page.
        val dialog = PromptDialog(requireContext())
        dialog.setTitle(getString(R.string.public_module_hint))
        dialog.setContent(
            String.format(
                getString(R.string.public_module_public_module_denied_permissions_des),
                deniedPermissionsStr
            )
        )
        dialog.isShowCancel(true)
        dialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
            override fun onConfirm() {
                AppUtils.launchAppDetailsSettings()
            }
        })
        dialog.show()
    }

    override fun initData() {
        // Redraws the cards from the current fields first, then starts the requests whose results
        // arrive through the observers in initSubscribe. Swipe, resume, device switch, add and
        // unbind all reuse this method.
        setBleDisConnectionState()
        val hasFineLocation = ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        // A coarse-location grant sets allGranted; without it, the prompt depends on
        // isOpenPermission.
        if (hasFineLocation) {
            allGranted = true
        } else {
            if (!isOpenPermission) {
                isOpenPermission = true
                showPer(getString(R.string.public_module_public_module_location_information))
            }
        }
        deviceViewModel.getProductAnimation("0")
        // The result of this list request drives device selection, the layout switch, sticky list
        // events and the MQTT resubscription.
        deviceViewModel.getNewDeviceList2()
        personalViewModel.getUserInfo(false)
        personalViewModel.getAnnouncements(
            PublicUtils.getCurrentLanguage(),
            false
        )
    }

    override fun initListener() {
        // The logo opens a fixed web address through an ACTION_VIEW intent.
        binding?.ivLogo?.setOnClickListener {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse("https://vendor.example/")
            startActivity(intent)
        }
        binding?.ivPersonalInfo?.setOnClickListener {
            PersonActivity.start(requireContext())
        }

        // --- Ad Section Listeners ---
        binding?.ivAdIcon?.setOnClickListener {
            // Posts event 65 with no payload for another subscriber to handle.
            BusUtils.post(CommonEvent(65, null))
        }
        binding?.ivAdClose?.setOnClickListener {
            binding?.cardAdBanner?.isVisible = false
        }

        if (binding != null) {
            // Pull-to-refresh re-arms the info upload and the MAC readback before reloading, so
            // the next device-info result runs both again.
            binding?.mainSwipe?.setOnRefreshListener {
                isUploadInf = false
                isGetMac = false
                initData()
            }


            // Add-device starts the nearby scan flow in place of the empty layout.
            binding?.noDeviceLayout?.addLayout?.setOnClickListener {
                startNearbyDeviceFlow()
            }

        }
    }

    // ── 核心逻辑 ──────────────────────────────────────────────────────────

    /** 统一应用连接状态到指定分类卡片 UI 和状态持有者 */
    internal fun applyCoverState(category: DeviceCategory, state: CoverState) {
        // The holder is updated first in every case. The card is then updated only if the mapped
        // position still holds a bean of the same category, using the "cover" payload for a
        // partial redraw. When the list is not built yet, the next rebuild picks the state up from
        // the holder.
        getHolder(category).state = state
        val pos = categoryPositionMap[category] ?: return
        val adapter = deviceBigAdapter ?: return
        // Guards against a position from an older rebuild pointing past the end of the current
        // data.
        if (pos !in 0 until adapter.data.size) return
        val data = adapter.getItem(pos) ?: return
        if (data.deviceCategory != category) return
        data.coverState = state
        adapter.notifyItemChanged(pos, "cover")
    }

    private fun cancelConnection(category: DeviceCategory) {
        val h = getHolder(category)
        // The cancel flag is set first, so a failure or disconnect callback that arrives
        // afterwards is ignored by handleConnectFail.
        h.isUserCancelled = true
        // Removes a connect still waiting in its 1000 ms delay, so a quick cancel stops the
        // attempt before DeviceManager.connect runs.
        h.connectRunnable?.let { connectHandler.removeCallbacks(it) }
        h.connectRunnable = null
        val mac = h.connectDevice?.mac
        // A link that is already up is disconnected as well, so cancel also acts after a fast
        // connect.
        if (!mac.isNullOrEmpty() && DeviceManager.isConnect(mac)) {
            DeviceManager.disconnect(mac)
            Kit.showToast(getString(R.string.front_page_bluetooth_connection_ble_disconnect))
        }
        applyCoverState(category, CoverState.IDLE)
    }

    private fun setModelCmd(type: Int) {
        // The loading dialog is closed by setProtectionThresholdResult.
        RequestDialog.show(requireContext())
        getCurrentDevice2()?.apply {
            // type 0 gives threshold 1 and sends 1; any other type gives threshold 0 and sends 2.
            // threshold changes here before the device confirms.
            threshold = if (type.toString() == "0") 1 else 0
            bikeViewModel.setProtectionThreshold(this, 0, if (threshold.toString() == "1") 1 else 2)
        }
    }

    /** 连接入口 — 按分类读取对应设备并连接 */
    private fun connectionDevice(category: DeviceCategory) {
        // A category with no bound device returns here without any state change.
        val dev = getDeviceByCategory(category) ?: return
        val h = getHolder(category)
        isTipsing = false
        isTipFaultCode = false
        h.isUserCancelled = false
        h.connectDevice = dev
        // The card shows CONNECTING at once, even though the connect itself starts 1000 ms later.
        applyCoverState(category, CoverState.CONNECTING)
        // A pending runnable for the same category is removed first, so repeated taps give only
        // one attempt.
        h.connectRunnable?.let { connectHandler.removeCallbacks(it) }
        h.connectRunnable = Runnable {
            // A session listener is created for each attempt and bound to this category, so its
            // callbacks update this card even if deviceCategory changes meanwhile.
            DeviceManager.connect(dev.mac, dev.password, dev.typeKey ?: "", createSessionListener(category))
        }
        connectHandler.postDelayed(h.connectRunnable!!, 1000)
    }

    /** 创建 SessionListener, 捕获分类以更新对应 UI */
    private fun createSessionListener(category: DeviceCategory): SimpleSessionListener {
        // The listener reads holder.connectDevice when a callback fires, not when it is created,
        // so a later connect on the same category changes the MAC an older listener checks.
        val holder = getHolder(category)
        return object : SimpleSessionListener() {
            override fun onConnected() {
                applyCoverState(category, CoverState.CONNECTED)
            }

            override fun onConnectFailed() {
                handleConnectFail(category, holder.connectDevice?.mac)
            }

            override fun onDisconnected() {
                handleConnectFail(category, holder.connectDevice?.mac)
            }
        }
    }

    /** 统一的连接失败处理 — 被会话监听的连接失败与断开回调复用 */
    internal fun handleConnectFail(category: DeviceCategory, mac: String?) {
        val h = getHolder(category)
        // Once the user has cancelled, failure and disconnect callbacks leave the card as
        // cancelConnection set it.
        if (h.isUserCancelled) return
        // A MAC that DeviceManager still reports as connected keeps the card in CONNECTED, so a
        // late callback cannot mark a live link as failed.
        if (mac != null && DeviceManager.isConnect(mac)) {
            applyCoverState(category, CoverState.CONNECTED)
            return
        }
        applyCoverState(category, CoverState.FAILED)
    }

    internal fun setBleDisConnectionState() {
        // Only rebuilds the cards; each card reads its connection state from DeviceManager during
        // the rebuild.
        updateDeviceRecyclerView()
    }

    /** 清除指定设备的所有缓存 — 固件信息/档位/告警/故障码/电压等 */
    private fun clearDeviceCache(disconnectedMac: String?) {
        // Clears only the slots whose current device has this MAC, so it has to run while the
        // slots still hold the device that dropped. Clearing the uploaded-code list lets the same
        // fault be uploaded again after a reconnect.
        if (disconnectedMac.isNullOrEmpty()) return

        if (currentDevice?.mac == disconnectedMac) {
            curFirmwareList = null
            curGearAllInfoBean = null
            isUploadInf = false
            cachedFaultCodeMap.clear()
            cachedFaultContentMap.clear()
            cachedFaultDateMap.clear()
            cachedFaultBeanListMap.clear()
            pendingRearErrorCode = ""
            pendingFrontErrorCode = ""
            listErrorCodeHash.remove(disconnectedMac)
        }

        if (currentDevicePm?.mac == disconnectedMac) {
            currentDevicePmBattery = -1
            lastPmBatteryRefreshTime = 0L
            isUploadInfMp = false
        }

        // A missing seat-post device is compared as an empty string, but empty MACs were already
        // rejected above.
        if ((currentDeviceAS?.mac ?: "") == disconnectedMac) {
            currentDeviceASVoltage = 0
            currentDeviceASSlaveVoltage = 0
            currentDeviceASSlaveVersion = ""
        }

    }

    private fun showStartDialog(name: String, mac: String) {
        // The dialog and its text are set up only once; later calls just refill the name and
        // replace the listener.
        if (dialogEditEquipName == null) {
            dialogEditEquipName = SubmitDialog(requireContext())
            dialogEditEquipName?.apply {
                setTitleTv(getString(R.string.transmission_settings_rename))
                setEditTextHint(getString(R.string.front_page_device_name_please_enter_the_device_name))
                setBtnTv(getString(R.string.public_module_zl_set_sure))
            }
        }
        // Prefills the current name so the user edits it rather than starting from an empty field.
        dialogEditEquipName?.setEtText(name)
        dialogEditEquipName?.setOnConfirmListener(object : SubmitDialog.OnConfirmListener {
            override fun onConfirm(content: String) {
                changeDevice = content
                changeDeviceMac = mac
                // The loading dialog closes in modifyDeviceInfoResult on success. Only the name is
                // sent, and every other field is an empty string.
                RequestDialog.show(requireContext())
                deviceViewModel.modifyDeviceInfo(
                    mac,
                    content,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
                )
            }
        })
        dialogEditEquipName?.show()
    }

    internal fun showSelectDialogDevice() {
        // The first call builds the dialog with deviceList and its callbacks. Later calls only
        // swap in the current list.
        if (dialog == null) {
            dialog = DeviceListDialog(requireContext())
            dialog?.setArrayDeviceBean(deviceList)
            dialog?.setOnConfirmListener(object : DeviceListDialog.OnConfirmListener {
                override fun onChange(bean: DeviceBean) {
                    switchDevice(bean)
                }

                override fun onMenu(bean: DeviceBean) {
                    doUnbindDevice(bean)
                }
            })
        } else {
            dialog?.changeArrayDeviceBean(deviceList)
        }
        dialog?.show()
    }

    private fun switchDevice(bean: DeviceBean) {
        // Switching is refused while any ride is active, and only a hint is shown.
        if (RideLocationUtils.isHaveARide()) {
            val promptDialog = PromptDialog(requireContext())
            promptDialog.setTitle(getString(com.obmerix.commonui.R.string.public_module_hint))
            promptDialog.setContent(getString(com.obmerix.commonui.R.string.public_module_you_have_riding))
            promptDialog.isShowCancel(false)
            promptDialog.setOnConfirmListener { }
            promptDialog.show()
            return
        }
        // The chosen device's category becomes the active one. Only deviceCategory is set here,
        // not Configuration.deviceCategory.
        deviceCategory = PublicUtils.getDeviceCategory(bean)
        when(deviceCategory){
            DeviceCategory.POWER_METER->{
                // The saved MAC is what the device-list observer and resolvePmDevice read to
                // reselect this device after the reload.
                SpUtils.putNotSp("current_device_mac_mp",bean.mac)
                SpUtils.putNotSp("current_device_mp",Gson().toJson(bean, DeviceBean::class.java))
                currentDevicePm?.apply {
                    if (mac!=bean.mac){
                        DeviceManager.disconnect(mac)
                    }
                }
            }
            DeviceCategory.AS_SEAT_POST->{
                SpUtils.putNotSp("current_device_mac_as",bean.mac)
                SpUtils.putNotSp("current_device_as",Gson().toJson(bean, DeviceBean::class.java))
                currentDeviceAS?.apply {
                    if (mac!=bean.mac){
                        DeviceManager.disconnect(mac)
                    }
                }
            }
            else->{
                SpUtils.putNotSp("current_device_mac",bean.mac)
                SpUtils.putNotSp("current_device",Gson().toJson(bean, DeviceBean::class.java))
                currentDevice?.apply {
                    if (mac!=bean.mac){
                        DeviceManager.disconnect(mac)
                    }
                }
            }

        }

        // obtainCurrentDeviceBattery uses this pending category to connect the new device if it is
        // not already connected.
        pendingAutoConnectCategory = deviceCategory

        // The device-list observer closes this loading dialog when the reload result arrives.
        RequestDialog.show(context)
        initData()
        dialog?.dismiss()
    }

    private fun doUnbindDevice(bean: DeviceBean) {
        // Unbinding is refused while any ride is active.
        if (RideLocationUtils.isHaveARide()) {
            val promptDialog = PromptDialog(requireContext())
            promptDialog.setTitle(getString(com.obmerix.commonui.R.string.public_module_hint))
            promptDialog.setContent(getString(com.obmerix.commonui.R.string.equipment_please_end_biking))
            promptDialog.isShowCancel(false)
            promptDialog.setOnConfirmListener { }
            promptDialog.show()
            return
        }
        // Kept until deleteDeviceResult arrives, which needs it to clean up keys and the
        // connection.
        unbindDevice = bean
        deviceViewModel.deleteDevice(bean.id ?: "",bean.isShowMode)
        // Saved total distance is reset when the request is sent, before the server confirms the
        // delete.
        if (PublicUtils.getDeviceCategory(unbindDevice) == DeviceCategory.NORMAL||PublicUtils.getDeviceCategory(unbindDevice) == DeviceCategory.AS_SEAT_POST) {
            SpUtils.putNotSp(SpUtils.SP_TOTAL_DISTANCE(), "0.00")
            SpUtils.putNotSp(SpUtils.SP_TOTAL_DISTANCE_NEW(), "0.00")
        }

        dialog?.dismiss()
    }

    override fun initSubscribe() {
        // Every observer uses the fragment as lifecycle owner and carries much of the screen's
        // logic, writing fields that updateDeviceRecyclerView reads.
        personalViewModel.getAnnouncementsResult.observe(this@MainFragment) {
            if (it != null) {
                val success = it.success
                if (success != null) {
                    // The red dot shows when any announcement has hasRead "0". An empty list
                    // leaves the dot as it was, but still replaces the banner.
                    if (success.size > 0) {
                        var isNoread = false;
                        success.forEach { info ->
                            if (info.hasRead == "0") {
                                isNoread = true;
                            }
                        }
                        binding?.newInfoView?.visibility = if (isNoread) View.VISIBLE else View.GONE
                    }

                    // Stored so that a later initAdBanner call uses the latest announcements.
                    noticeList = success
                    if (binding != null) {
                        updateAdBanner(success);
                    }

                }
                val error = it.error
                if (error != null) {
                    Kit.showErrorToast(error)
                }
            }
        }


        // 附近设备id返回结果
        deviceViewModel.getNearbyDeviceList.observe(this@MainFragment) { result ->
            if (result != null) {
                // 恢复UI显示
                restoreNoDeviceLayout()

                val error = result.error
                if (error != null) {
                    // A permission error id leads to the settings prompt; any other error id is
                    // shown as a toast.
                    if (error == com.obmerix.commonui.R.string.log_in_hint_denied_permission) {
                        val permissionsName = getString(com.obmerix.commonui.R.string.public_module_public_module_location_information)
                        showPer(permissionsName)
                    } else {
                        Kit.showErrorToast(error)
                    }
                }
                val success = result.success
                // A success opens the dialog only if none is showing; results that arrive while
                // one is open are dropped.
                if (success != null) {
                    // 检查是否已经有对话框在显示，避免重复创建
                    if (nearbyDeviceDialog?.isShowing() != true) {
                        // 显示附近设备对话框
                        nearbyDeviceDialog =
                            NearbyDeviceDialog.show(
                                requireActivity(),
                                success
                            )
                        // Clearing the field on dismiss lets the next scan result open a new
                        // dialog.
                        nearbyDeviceDialog?.setOnDismissListener {
                            nearbyDeviceDialog = null
                        }
                    }
                }
            }
        }

        // 监听 AS 前后拨电压
        asEdsViewModel.getHostPowerResult.observe(this) { result ->
            if (result != null) {
                val success = result.success
                if (success != null) {
                    // The type 2 reply updates the host slot and currentDeviceASVoltage, and the
                    // type 1 reply updates the slave slot. Each reply rebuilds the cards.
                    if (success.devType == 2) {
                        val indexOf = batteryShifterTypeList.indexOf(Configuration.asShifterType)
                        if (indexOf != -1) {
                            batteryTvArray[indexOf].text =
                                PublicUtils.doubleRetainOne(success.currentVoltage / 1000.0)
                                    .toString()
                            batteryIvArray[indexOf].visibility = View.GONE
                            batteryStateArray[indexOf].text = ""
                        }
                        // Kept in millivolts; updateDeviceRecyclerView divides by 1000 when
                        // building the card.
                        currentDeviceASVoltage = success.currentVoltage
                        updateDeviceRecyclerView()
                        // Clearing the flag means the type 1 request is sent only once per battery
                        // pass.
                        if (isLoadHost01) {
                            isLoadHost01 = false;
                            currentDeviceAS?.let {
                                val asEdsSession = DeviceManager.getSession(it.mac)
                                if (asEdsSession != null) {
                                    asEdsViewModel.getHostPower(asEdsSession, 1)
                                }
                            }
                        }

                    } else if (success.devType == 1) {
                        val indexOf = batteryShifterTypeList.indexOf(Configuration.asShifterTypeTwo)
                        if (indexOf != -1) {
                            batteryTvArray[indexOf].text =
                                PublicUtils.doubleRetainOne(success.currentVoltage / 1000.0)
                                    .toString()
                            batteryIvArray[indexOf].visibility = View.GONE
                            batteryStateArray[indexOf].text = ""
                        }
                        currentDeviceASSlaveVoltage = success.currentVoltage
                        updateDeviceRecyclerView()
                    }

                }

                val error = result.error
                if (error != null) {
                }
            }

        }
        // 获取固件信息
        asEdsViewModel.getFwInfoResult.observe(this) { result ->
            if (result != null) {
                // The firmware info itself is not used; a success only triggers the version query
                // on the same session.
                val success = result.success
                if (success != null) {
                    // 调用查询版本号
                    currentDeviceAS?.let { device ->
                        val session = com.obmerix.commonutils.utils.DeviceManager.getSession(device.mac)
                        if (session != null) {
                            asEdsViewModel.queryVersion(requireActivity(), session)
                        }
                    }
                }
                val error = result.error
                if (error != null) {
                }
            }
        }


        // 获取固件版本结果
        asEdsViewModel.queryVersionResult.observe(this@MainFragment) { result ->
            if (result != null) {
                val success = result.success
                if (success != null) {
                    try {
                        // 主版本
                        val customVersion = success.majorVersion ?: ""

                        // 从版本
                        val targetCompatibilityVersion = success.slaveVersion ?: ""

                        // Stored on the current bean so the card's host firmware row reads it on
                        // the next rebuild.
                        currentDeviceAS?.firmwareVersion = customVersion;

                        currentDeviceASSlaveVersion = targetCompatibilityVersion;
                        //发送请求最新的固件
                        val deviceInfo =
                            Configuration.asCode + "-" + customVersion + "-" + currentDeviceAS?.mac + "," + Configuration.ASCODE_ACCESSORIES + "-" + targetCompatibilityVersion + "-" + currentDeviceAS?.mac;
                        // Asks for the newest host and slave firmware in one call. Entries are
                        // code-version-mac joined by a comma, for example
                        // "<asCode>-1.2-<mac>,<accessory code>-0.9-<mac>".
                        deviceViewModel.getNewestFirmware(
                            deviceInfo,
                            currentDeviceAS?.type ?: ""
                        )
                    } catch (e: Exception) {
                    }
                }
                result.error?.let {
                }
            }
        }

        // Only errors are acted on, and only by closing the loading dialog.
        bikeViewModel.rearShiftingResult.observe(this@MainFragment) { response ->
            if (response != null) {
                val success = response.success
                if (success != null) {
                }
                val error = response.error
                if (error != null) {
                    RequestDialog.dismiss(activity)
                }
            }
        }
        // 注册关电响应观察者
        bikeViewModel.shutdownResult.observe(this) { response ->
            if (response != null) {
                // A shutdown success shows only a toast; the disconnect event that follows updates
                // the card.
                val success = response.success
                if (success != null) {
                    Kit.showSuccessToast(getString(com.obmerix.commonui.R.string.public_module_operation_successful))
                }
                val error = response.error
                if (error != null) {
                }
            }
        }
        // 注册更新配件迹码返回结果观察者
        bikeViewModel.updateDeviceMacResult.observe(this@MainFragment) { response ->
            response?.let {
                // 若为替换配件流程，根据更新结果决定是否发起查询迹码
                if (response.success != null) {
                    // During a replacement, a successful MAC update opens the pairing dialog with
                    // its 30-second timeout and starts the readback at position 57.
                    val ok = response.success
                    if (ok != null && ok && isReplacingAccessory) {
                        // 弹出“请配对新配件”对话框
                        showReplaceAccessoryPairing()
                        val cur = getCurrentDevice2()
                        if (cur != null) {
                            sequenceGetDeviceMac(cur, 57)
                        }
                    }
                }
                it.error?.let { error ->
                    // 更新迹码失败，若为替换配件流程则显示失败并终止
                    if (isReplacingAccessory) {
                        // A failed MAC update ends the replacement and drops the pending kit, with
                        // no failure dialog.
                        isReplacingAccessory = false

                        pendingReplaceKitBean = null
                        Kit.showErrorToast(getString(com.obmerix.commonui.R.string.transmission_settings_pairing_failed))
                    }
                }
            }
        }

        // 注册配件迹码结果观察者
        bikeViewModel.getDeviceMacResult.observe(this@MainFragment) { macResult ->
            macResult?.let {
                macResult.success?.let { success ->
                    val mac = success.mac
                    // 在替换流程中校验返回迹码是否与当前设备/预设匹配
                    if (isReplacingAccessory) {
                        // The check compares against the device of the active category, which is
                        // the device the replacement targeted.
                        val cur = getCurrentDevice2()
                        val expectedMac = cur?.mac
                        // A returned MAC that is malformed, all zeros or equal to the main
                        // device's MAC fails the replacement. The readback chain then stops,
                        // because the next position is not requested.
                        if (!isValidReturnedMac(mac, expectedMac)) {
                            // 迹码不匹配，认为配对失败，不写入本地缓存也不显示成功
                            showReplaceAccessoryResult(false)
                            return@let
                        }

                    }
                    // 依次读取各配件迹码：57 -> 54 -> 56
                    when (success.deviceType) {
                        // The 54 result stores the left MAC, saves it as accessory "51" and
                        // requests position 56.
                        54 -> {
                            if (getCurrentDevice2() != null) {
                                sequenceGetDeviceMac(getCurrentDevice2()!!, 56)
                                SpUtils.putSp(SpUtils.SP_MAC_L(), mac)
                                deviceViewModel.accessoriesSave(
                                    getCurrentDevice2()!!.id,
                                    mac,
                                    "51"
                                )
                            }

                        }

                        // 56 is the last step of the chain: it stores the right MAC and saves it
                        // as accessory "53", and both gear-type branches send the same value.
                        56 -> {
                            SpUtils.putSp(SpUtils.SP_MAC_R(), mac)

                            getCurrentDevice2()?.let {
                                this.currentDeviceType =
                                    DeviceUtil.checkGearsType(it.typeKey)
                                when (currentDeviceType) {
                                    TypeVo.GearsType.OXTwoBike ->
                                        deviceViewModel.accessoriesSave(
                                            getCurrentDevice2()!!.id,
                                            mac,
                                            "53"
                                        )

                                    else -> {
                                        deviceViewModel.accessoriesSave(
                                            getCurrentDevice2()!!.id,
                                            mac,
                                            "53"
                                        )
                                    }
                                }
                            }
                            if (getCurrentDevice2() != null) {
                            }

                        }

                        // 57 is the first step: it stores the front MAC, saves it as accessory
                        // "50" and requests position 54.
                        57 -> {
                            if (getCurrentDevice2() != null) {
                                sequenceGetDeviceMac(
                                    getCurrentDevice2()!!,
                                    54
                                )
                                SpUtils.putSp(SpUtils.SP_MAC_Q(), mac)
                                deviceViewModel.accessoriesSave(
                                    getCurrentDevice2()!!.id,
                                    mac,
                                    "50"
                                )
                            }
                        }
                    }

                }
                // On a readback error the chain stops, and the error is shown with the loading
                // dialog closed.
                macResult.error?.let { error ->
                    Kit.showErrorToast(error)
                    RequestDialog.dismiss(activity)
                }
            }
        }
        // 注册获取设备新列表结果观察者
        deviceViewModel.getNewDeviceListResult.observe(this@MainFragment) { result ->
            if (result != null) {
                // Rebuilds device selection from the server list. It clears the three slots,
                // groups by typeKey, reselects each slot from its saved MAC or the first device,
                // adjusts the category when only one group exists, posts sticky list events,
                // fetches kit lists, toggles the layouts and refreshes MQTT topics.
                RequestDialog.dismiss(activity)
                binding?.mainSwipe?.isRefreshing = false
                if (result.error != null) {
                    val error = result.error
                    if (error != null) {
                        Kit.showErrorToast(error)
                        RequestDialog.dismiss(activity)
                    }
                }
                val success = result.success
                if (success != null) {

                    // The slots are cleared before regrouping, so a slot whose group is now empty
                    // stays null.
                    this.currentDevice = null
                    this.currentDevicePm = null
                    this.currentDeviceAS = null
                    // deviceList becomes the server's list object and is posted sticky before it
                    // is grouped.
                    this.deviceList = success;
                    BusUtils.postSticky(this.deviceList)

                    deviceListNotPm.clear()
                    deviceListPm.clear()
                    deviceListAS.clear()

                    // Null entries are skipped, and any typeKey other than EDSPM or EDSAS counts
                    // as a gear device.
                    success.forEach { device ->
                        if (device != null) {
                            when (DeviceUtil.checkGearsType(device.typeKey)) {
                                TypeVo.GearsType.EDSPM -> {
                                    deviceListPm.add(device)
                                }

                                TypeVo.GearsType.EDSAS -> {
                                    deviceListAS.add(device)
                                }

                                else -> {
                                    deviceListNotPm.add(device)
                                }
                            }
                        }
                    }

                    // A saved MAC that no longer matches any device falls back to the first gear
                    // device, and the choice is written back to preferences.
                    if (deviceListNotPm.isNotEmpty()) {
                        val mac = SpUtils.getStringNotSp("current_device_mac") ?: ""
                        if (!TextUtils.isEmpty(mac)) {
                            var target: DeviceBean? = null
                            deviceListNotPm.forEach { device ->
                                if (device.mac == mac) {
                                    target = device
                                }
                            }
                            if (target != null) {
                                currentDevice = target
                            } else {
                                currentDevice = deviceListNotPm[0]
                            }
                        } else {
                            currentDevice = deviceListNotPm[0]
                        }
                        // Both the MAC and the full JSON of the chosen gear device are saved so
                        // other screens can restore it.
                        SpUtils.putNotSp("current_device_mac", currentDevice?.mac ?: "")
                        SpUtils.putNotSp(
                            "current_device",
                            Gson().toJson(currentDevice, DeviceBean::class.java)
                        )
                    }

                    // PM and seat-post selection happen after the gear slot, and each writes its
                    // own preference keys.
                    resolvePmDevice();
                    resolveAsDevice();

                    // When only PM devices exist, the category becomes POWER_METER; when only
                    // seat-post devices exist, it becomes AS_SEAT_POST. Mixed lists keep the
                    // current category.
                    if (deviceListPm.isNotEmpty() && deviceListNotPm.isEmpty() && deviceListAS.isEmpty()) {
                        deviceCategory = DeviceCategory.POWER_METER
                        Configuration.deviceCategory = DeviceCategory.POWER_METER

                    }

                    if (deviceListAS.isNotEmpty() && deviceListPm.isEmpty() && deviceListNotPm.isEmpty()) {
                        deviceCategory = DeviceCategory.AS_SEAT_POST
                        Configuration.deviceCategory = DeviceCategory.AS_SEAT_POST

                    }


                    // Only the active category's list event is posted, and it carries null when
                    // that category's slot is null.
                    if (deviceCategory == DeviceCategory.NORMAL) {
                        BusUtils.postSticky(
                            DeviceListEvent(
                                0, currentDevice?.let {
                                    DeviceListResult(
                                        it, success
                                    )
                                })
                        )
                    }
                    if (deviceCategory == DeviceCategory.POWER_METER) {
                        deviceList?.let { list ->
                            BusUtils.postSticky(
                                DeviceListEvent(
                                    0, currentDevicePm?.let {
                                        DeviceListResult(
                                            it, list
                                        )
                                    })
                            )
                        }
                    }


                    if (deviceCategory == DeviceCategory.AS_SEAT_POST) {
                        deviceList?.let { list ->
                            BusUtils.postSticky(
                                DeviceListEvent(
                                    0, currentDeviceAS?.let {
                                        DeviceListResult(
                                            it, list
                                        )
                                    })
                            )
                        }
                    }


                    // Kit lists are requested only after all three slots are settled, because
                    // fetchAllKitLists reads them.
                    fetchAllKitLists();

                    // With an empty list, every connection is dropped, the saved gear selection is
                    // cleared, the empty layout is shown and a null list event is posted.
                    if (deviceListNotPm.isEmpty() && deviceListPm.isEmpty() && deviceListAS.isEmpty()) {
                        //无设备
                        DeviceManager.AllDeviceDisconnection()
                        SpUtils.putNotSp("current_device_mac", "")
                        SpUtils.putNotSp("current_device", "")
                        binding?.noDeviceLayout?.root?.visibility = View.VISIBLE
                        binding?.haveDeviceLayout?.root?.visibility = View.GONE
                        setCurrentDevice2(null)
                        BusUtils.postSticky(DeviceListEvent(0, null))

                    } else {
                        //有设备
                        binding?.noDeviceLayout?.root?.visibility = View.GONE
                        binding?.haveDeviceLayout?.root?.visibility = View.VISIBLE

                    }
                    // An open device dialog gets the new list at once.
                    dialog?.changeArrayDeviceBean(this.deviceList)

                    // MQTT topics are rebuilt from every device's IMEI, but skipped when
                    // ClickUtils reports a call under this key within 2000 ms.
                    if (!ClickUtils.isFastClick(2000, "98161")) {
                        MQTTUtils.tagImeiArray.clear()
                        deviceList?.forEach {
                            MQTTUtils.tagImeiArray.add(it.imei)
                        }
                        MQTTUtils.reSubscribeArray()
                    }


                }
            }
        }
        // 注册获取马蹄固件信息结果观察者
        horseshoeViewModel.getFwInfoResult.observe(this@MainFragment) {
            // Runs when PM firmware info arrives. It uploads the first result per connection,
            // parses the firmware version, requests the newest PM firmware, closes the accessory
            // dialog and turns on sensor reporting.
            if (it != null) {
                val success = it.success
                if (success != null) {
                    // Set before the upload so later results on the same connection skip it; a PM
                    // disconnect clears it.
                    if (!isUploadInfMp) {
                        isUploadInfMp = true
                        val id = currentDevicePm?.id
                        if (id != null) {

                            deviceViewModel.uploadWarnInfoNewOnly(
                                id, Gson().toJson(success), "2"
                            )

                        }
                    }

                    if (success.contains("VERSION:")) {
                        // For example, "VERSION:V1.0.5,X" gives "1.0.5": the text up to the first
                        // V after the tag is dropped, then everything from the next comma.
                        val newVersion = success.substringAfter("VERSION:").substringAfter("V")
                            .substringBefore(",")
                        currentDevicePm?.firmwareVersion = newVersion
                        // The newest-firmware request is sent only while Configuration's category
                        // is POWER_METER.
                        when (Configuration.deviceCategory) {
                            DeviceCategory.POWER_METER -> {
                                val deviceInfo =
                                    "${Configuration.mpCode}-${newVersion}-${currentDevicePm?.mac}"
                                deviceViewModel.getNewestFirmware(
                                    deviceInfo, currentDevicePm?.type ?: ""
                                )
                            }

                            else -> {}

                        }

                    }
                    // 马蹄信息获取成功后，立即发送一次数据上报
                    ConnectRequestAccessoriesDialog.dismiss(context)

                    // Setting mode with mode 1 and interval 10; the continuous monitor variant is
                    // started by the connect event instead.
                    sensorDataReporting(1, 10, true)
                }
                val error = it.error
                if (error != null) {
                }
            }
        }


        // 注册获取设备信息中心返回结果
        commonViewModel.getDeviceAllInfoResult.observe(this@MainFragment) { result ->
            if (result != null) {

                // A device-info error ends an ongoing replacement as a failure, in addition to the
                // toast.
                val error = result.error
                if (error != null) {
                    Kit.showErrorToast(error)
                    // Only the replacement flow reacts here; a normal refresh error shows just the
                    // toast.
                    if (isReplacingAccessory) {
                        // 确保成功对话框和异步流程结束
                        showReplaceAccessoryResult(false)
                    }
                }
                val success = result.success
                if (success != null) {
                    if (isReplacingAccessory) {
                        // 根据当前的配件类型（左/后拨等）在返回的 firmwareList 中查找对应的码
                        val firmWareList = success.firmwareList
                        // The replacement succeeds when the firmware list has an entry for the
                        // replaced position with a real version, meaning not empty, "0" or "0.0".
                        val foundBean =
                            findFirmwareBean(firmWareList, pendingReplaceKitBean?.shifterType)
                        val macFound =
                            foundBean != null && !TextUtils.isEmpty(foundBean.name) && foundBean.name != "0.0" && foundBean.name != "0"
                        showReplaceAccessoryResult(macFound)
                    }
                    // Stored before the view update, because updateDeviceView compares zero
                    // readings against this bean.
                    curGearAllInfoBean = success;
                    curFirmwareList = success.firmwareList;
                    // The full info is uploaded once per connection for the gear device.
                    if (!isUploadInf) {
                        isUploadInf = true

                        val id1 = currentDevice?.id
                        if (id1 != null) {
                            deviceViewModel.uploadWarnInfoNewOnly(
                                id1, Gson().toJson(success), "2"
                            )
                        }

                    }


                    // A reported racing mode takes priority over ptotect; without it, ptotect 1
                    // gives threshold 1.
                    if (success.isExitRacingMode) {
                        threshold = success.racingMode

                    } else {
                        threshold = if (success.ptotect == 1) 1 else 0
                    }

                    // bikeGear saves 0 for competition mode and 1 otherwise.
                    val bikeGear = if (threshold == 1) 0 else 1

                    // 保存当前装备的竞速模式（storage usage）
                    SpUtils.putNotSp("select_mode", bikeGear)
                    // 竞速模式
                    SpUtils.putNotSp("SP_COMPETITION_MODE", threshold == 1)
                    // Road-type gears also start the accessory MAC readback once per connection,
                    // 200 ms later. It starts only when back_version parses to 2.52 or more, and
                    // an empty value counts as 0.
                    when (DeviceUtil.checkGearsType(currentDevice?.typeKey ?: "")) {
                        TypeVo.GearsType.OXTwoBike, TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT -> {
                            updateDeviceView(success)

                            // isGetMac blocks repeats until a refresh, a disconnect, event 63 or a
                            // replacement clears it.
                            if (!isGetMac) {
                                isGetMac = true
                            val backVersion = SpUtils.getStringSp("back_version")
                            val versionValue = if (TextUtils.isEmpty(backVersion)) {
                                0f
                            } else backVersion!!.toFloat()
                            if (versionValue >= 2.52f) {
                                // 延迟200毫秒后发送指令获取配件迹码
                                Handler(Looper.getMainLooper()).postDelayed({
                                    currentDevice?.let { device ->
                                        sequenceGetDeviceMac(device, 57)
                                    }
                                }, 200)
                            }
                            }

                        }

                        else -> {
                            updateDeviceView(success)
                        }
                    }
                    // The cards are rebuilt before fault handling, so faults from this result
                    // reach the cards only after the upload result triggers another rebuild.
                    updateDeviceRecyclerView()
                    // 判断error字段是否包含故障码且不为0
                    if (!TextUtils.isEmpty(success.error) && success.error != "0x0") {
                        //上传到服务器
                        val id1 = currentDevice?.id
                        if (id1 != null) {
                            currentDeviceType = DeviceUtil.checkGearsType(currentDevice!!.typeKey)
                            // Rear faults are uploaded as type "52" on road-type gears and "50"
                            // otherwise.
                            val uploadError = when (currentDeviceType) {
                                TypeVo.GearsType.OXTwoBike, TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT -> "52"
                                else -> "50"
                            }
                            // Each code is uploaded once per MAC until the gear device
                            // disconnects.
                            if (!containsKeyAndListContainsOne(currentDevice!!.mac,success.error)){
                                // Recorded so the upload result can tell a rear code from a front
                                // code.
                                pendingRearErrorCode = success.error
                                deviceViewModel.uploadWarnInfoNew(
                                    id1, success.error, uploadError, currentDevice!!.typeKey, Gson().toJson(success)
                                )

                                // 记录该设备已上传过的故障码
                                if (listErrorCodeHash.containsKey(currentDevice?.mac)) {
                                    // The code is added to the MAC's uploaded list, creating the
                                    // list on first use.
                                    listErrorCodeHash[currentDevice?.mac]?.add(success.error)
                                } else {
                                    val list = ArrayList<String?>()
                                    list.add(success.error)
                                    listErrorCodeHash[currentDevice?.mac] = list
                                }
                            }

                            val error = success.error

                            // Fault 0x40 opens the fault prompt once, until the next connect
                            // resets isTipFaultCode; this applies whether or not the code was
                            // uploaded this time.
                            if (error == "0x40" && !isTipFaultCode) {
                                showFaultDialog()
                            }

                        }
                    }
                    // 判断errorFront字段是否包含故障码且不为0
                    if (!TextUtils.isEmpty(success.errorFront) && success.errorFront != "0x0") {
                        //上传到服务器
                        if (!containsKeyAndListContainsOne(currentDevice!!.mac,success.errorFront)){
                        // Front faults are uploaded as type "50" for every gear type.
                        currentDevice?.id?.let {

                            pendingFrontErrorCode = success.errorFront
                            deviceViewModel.uploadWarnInfoNew(
                                it,
                                success.errorFront,
                                "50",
                                currentDevice!!.typeKey,
                                Gson().toJson(success)
                            )
                        }
                            // The front code is recorded under the same MAC list as rear codes, so
                            // an identical front and rear code is uploaded only once.
                            if (listErrorCodeHash.containsKey(currentDevice?.mac)) {
                                listErrorCodeHash[currentDevice?.mac]?.add(success.errorFront)
                            } else {
                                val list = ArrayList<String?>()
                                list.add(success.errorFront)
                                listErrorCodeHash[currentDevice?.mac] = list
                            }

                    }

                        if (success.errorFront == "0x40" && !isTipFaultCode) {
                            showFaultDialog()
                        }
                    }
                    // 保存总档位
                    totalGear = success.totalGear
                    // Saved and posted sticky so other screens get the gear count without querying
                    // the device.
                    SpUtils.putNotSp("back_all_gear", totalGear)
                    BusUtils.postSticky(CommonEvent(47, totalGear))
                    //发送广播(骑行记录)
                    broadcastRideData()

                    // 请求各配件的最新固件
                    val currentDevice = currentDevice
                    // A local copy of currentDevice, so the string building below cannot see the
                    // field change midway.
                    if (currentDevice != null) {
                        var infoStr = ""
                        // Builds one code-name-mac entry per firmware entry and drops the trailing
                        // comma. For example, two entries give "A-1.2-<mac>,B-1.0-<mac>", and an
                        // empty list gives "".
                        for (shifterModel in success.firmwareList) {
                            infoStr =
                                infoStr + (shifterModel.code + "-" + shifterModel.name + "-" + currentDevice.mac) + ","
                        }
                        if (infoStr.length > 0) {
                            infoStr = infoStr.substring(0, infoStr.length - 1)
                        }
                        // The newest-firmware request is sent only while Configuration's category
                        // is NORMAL.
                        when (Configuration.deviceCategory) {
                            DeviceCategory.NORMAL -> {
                                deviceViewModel.getNewestFirmware(infoStr, currentDevice.type)
                            }

                            else -> {}
                        }

                    }
                }
            }
        }

        // 注册获取转速及电池电量结果观察者
        commonViewModel.getTransmissionVersionInfoResult.observe(this@MainFragment) { callback ->
            callback?.let { result ->
                result.error?.let {
                }

                // A lighter info result: it updates the slot views and gear count but not
                // curGearAllInfoBean or the cards.
                result.success?.let { success ->
                    updateDeviceView(success)
                    totalGear = success.totalGear
                    SpUtils.putNotSp("back_all_gear", totalGear)
                    BusUtils.postSticky(CommonEvent(47, totalGear))

                    //发送广播（骑行记录）
                    broadcastRideData()
                }
            }
        }

        // 注册获取用户信息结果观察者
        personalViewModel.getUserInfoResult.observe(this@MainFragment) { callback ->
            callback?.let { result ->
                result.error?.let { error ->
                    Kit.showErrorToast(error)
                }

                result.success?.let { success ->

                    try {
                        // The role is written to both preference stores so either lookup finds it.
                        SpUtils.putSp("current_account_role", success.role)
                        SpUtils.putNotSp("current_account_role", success.role)
                        val options =
                            RequestOptions().circleCrop().placeholder(com.obmerix.commonui.R.drawable.default_head_img)
                                .error(com.obmerix.commonui.R.drawable.default_head_img)
                        // An empty avatar falls back to the default image. Any exception,
                        // including a missing view, is caught and logged.
                        Glide.with(this@MainFragment)
                            .load(if (!TextUtils.isEmpty(success.avatar)) success.avatar else com.obmerix.commonui.R.drawable.default_head_img)
                            .apply(options).into(binding?.ivPersonalInfo!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }

        deviceViewModel.deleteDeviceResult.observe(this@MainFragment) { callback ->
            callback?.let { result ->
                result.error?.let { error ->
                    Kit.showErrorToast(error)
                }

                // Runs after a confirmed delete. Gear and seat-post unbinds reset coefficient keys
                // 1 to 4 to -1. For any unbind, the device is deleted from DeviceManager if
                // connected and its remaining-gear-time key is cleared, then the list reloads.
                result.success?.let { success ->

                    Kit.showSuccessToast(R.string.front_page_switch_device_unbind_success)

                    // The category is worked out again from the stored unbindDevice, which
                    // doUnbindDevice set.
                    if (PublicUtils.getDeviceCategory(this.unbindDevice) == DeviceCategory.NORMAL || PublicUtils.getDeviceCategory(
                            this.unbindDevice
                        ) == DeviceCategory.AS_SEAT_POST
                    ) {
                        SpUtils.putNotSp(SpUtils.GET_SP_COEFFICIENT() + "1", -1)
                        SpUtils.putNotSp(SpUtils.GET_SP_COEFFICIENT() + "2", -1)
                        SpUtils.putNotSp(SpUtils.GET_SP_COEFFICIENT() + "3", -1)
                        SpUtils.putNotSp(SpUtils.GET_SP_COEFFICIENT() + "4", -1)

                    }

                    // When the delete succeeds but unbindDevice is null, only the reload runs.
                    this.unbindDevice?.let {
                        if (DeviceManager.isConnect(it.mac)) {
                            DeviceManager.delete(it.mac)
                        }
                        SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_TIME(it.mac), "")

                        this.unbindDevice = null
                    }

                    // The reload reselects slots, so a deleted current device is replaced by the
                    // first remaining one in its group.
                    initData()
                }
            }
        }

        // 注册修改设备信息结果观察者
        deviceViewModel.modifyDeviceInfoResult.observe(this@MainFragment) { result ->
            if (result != null) {
                val error = result.error
                if (error != null) {
                    Kit.showErrorToast(error)
                }

                val success = result.success
                if (success != null) {
                    Kit.showSuccessToast(getString(com.obmerix.commonui.R.string.front_page_device_name_name_success))
                    // 关闭对话框
                    dialogEditEquipName?.dismiss()
                    // 关闭加载对话框
                    RequestDialog.dismiss(activity)
                    // The first device in any group with the edited MAC gets both name and alias,
                    // so the card title changes without a reload.
                    if (changeDeviceMac.isNotEmpty()) {
                        val target =
                            (deviceListNotPm + deviceListPm + deviceListAS).firstOrNull {
                                it.mac == changeDeviceMac
                            }
                        target?.apply {
                            name = changeDevice
                            nameAlias = changeDevice
                        }

                    }
                    changeDeviceMac = ""
                    changeDevice = ""
                    updateDeviceRecyclerView()
                }
            }
        }

        // 注册设置共享模式结果观察者
        deviceViewModel.setShareModeResult.observe(this@MainFragment) { result ->
            if (result != null) {
                val error = result.error
                // On error the saved previous mode is put back on the bean and the list is
                // redrawn, which moves the switch back.
                if (error != null) {
                    Kit.showErrorToast(error)
                    // 失败：恢复原状态
                    if (pendingSwitchDevice != null) {
                        pendingSwitchDevice!!.shareMode = pendingSwitchOldMode
                    }
                    pendingSwitchDevice = null
                    pendingSwitchOldMode = ""

                    updateDeviceRecyclerView()
                }

                val success = result.success
                if (success != null) {
                    // 根据当前 pending 的设备共享状态决定显示哪条提示
                    val isOn = pendingSwitchDevice?.shareMode == "1"
                    if (isOn) {
                        Kit.showSuccessToast(getString(com.obmerix.commonui.R.string.front_page_share_mode_turned_on))
                    } else {
                        Kit.showSuccessToast(getString(com.obmerix.commonui.R.string.front_page_share_mode_turned_off))
                    }
                    pendingSwitchDevice = null
                    pendingSwitchOldMode = ""
                }
            }
        }
        // 注册最近骑行数据结果观察者
        deviceViewModel.getLastRideDataResult.observe(this@MainFragment) { result ->

            if (result != null) {
                val error = result.error
                if (error != null) {
                    Kit.showErrorToast(error)
                }

                // The last ride may resume the timer through handlerLastRideData.
                val success = result.success
                if (success != null) {
                    handlerLastRideData(requireContext(), success)
                }

                // The delayed event 39 fires only if the first result succeeded.
                if (!isLoadRideRecord) {
                    isLoadRideRecord = true
                    if (result.success != null) {
                        Handler(Looper.getMainLooper()).postDelayed(
                            { BusUtils.post(CommonEvent(39, null)) }, 1000
                        )
                    }
                }
            }
        }

        // 注册产品动画接口观察者
        deviceViewModel.getProductAnimationResult.observe(this@MainFragment) { result ->
            if (result != null) {
                val error = result.error
                if (error != null) {
                    Kit.showErrorToast(error)
                }

                val success = result.success
                if (success != null) {
                    if (!TextUtils.isEmpty(success.url)) {
                    }
                }
            }
        }

        commonViewModel.getCurrentGearResult.observe(this@MainFragment) { result ->

            if (result != null) {
                val error = result.error
                if (error != null) {
                }

                val success = result.success
                if (success != null) {
                    // Rear and front gear results are both posted sticky as event 44.
                    BusUtils.postSticky(CommonEvent(44, success))
                }
            }

        }

        commonViewModel.getCurrentFontGearResult.observe(this@MainFragment) { result ->
            if (result != null) {
                val error = result.error
                if (error != null) {
                }

                val success = result.success
                if (success != null) {
                    BusUtils.postSticky(CommonEvent(44, success))
                }
            }
        }

        bikeViewModel.setRearLiftingResult.observe(this@MainFragment) { response ->
            if (response != null) {
                val error = response.error
                if (error != null) {
                    RequestDialog.dismiss(activity)
                }

                val success = response.success
                if (success != null) {
                    // A rear lift success posts sticky event 45; the front handler below posts 50.
                    BusUtils.postSticky(CommonEvent(45, null))
                }
            }
        }

        bikeViewModel.setfrontLiftingResult.observe(this@MainFragment) { response ->
            if (response != null) {
                val error = response.error
                if (error != null) {
                    RequestDialog.dismiss(activity)
                }
                val success = response.success
                if (success != null) {
                    BusUtils.postSticky(CommonEvent(50, null))
                }
            }
        }

        deviceViewModel.uploadWarnInfoNewResult.observe(this@MainFragment) { response ->

            response?.let { result ->

                result.error?.let { error ->

                    try {
                        Kit.showErrorToast(error)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // An empty result list caches nothing and leaves the cards as they are.
                result.success?.let { successList ->

                    if (successList.isNotEmpty()) {

                        // The record with the newest addDate supplies the code, text and date. The
                        // text falls back to en when content is empty.
                        val faultCode =
                            successList.maxByOrNull { it.addDate }
                                ?: successList.first()

                        val code = faultCode.code

                        val content = if (faultCode.content.isNullOrEmpty()) {
                            faultCode.en
                        } else {
                            faultCode.content
                        }

                        val addDate = faultCode.addDate.toLong()

                        //前后拨报最先传的哪个//先存哪个
                        val currentCode = successList.firstOrNull()?.code ?: ""
                        // The first record's code decides the type, not the newest record's.
                        // Matching both pending codes caches under "1" and "2"; matching only the
                        // front code caches under "1"; any other case, including no match, caches
                        // under "2".
                        var type = "2";

                        if (currentCode == pendingRearErrorCode && currentCode == pendingFrontErrorCode) {
                            cachedFaultCodeMap["2"] = code
                            cachedFaultContentMap["2"] = content
                            cachedFaultCodeMap["1"] = code
                            cachedFaultContentMap["1"] = content
                            cachedFaultDateMap["2"] = addDate
                            cachedFaultDateMap["1"] = addDate
                            cachedFaultBeanListMap["2"] = successList
                            cachedFaultBeanListMap["1"] = successList
                        } else if (currentCode == pendingRearErrorCode) {
                            // 后拨故障，type 保持 "2"
                        } else if (currentCode == pendingFrontErrorCode) {
                            type = "1";
                        }

                        //这里存储对应的类型


                        if (type.isNotEmpty()) {
                            // Writes the type chosen above; in the both-match case this repeats
                            // the "2" entry.
                            cachedFaultCodeMap[type] = code
                            cachedFaultContentMap[type] = content
                            cachedFaultDateMap[type] = addDate
                            cachedFaultBeanListMap[type] = successList
                        }

                        // The rebuild shows the cached code and content on the card and in the
                        // alerts.
                        updateDeviceRecyclerView()
                    }
                }
            }
        }

        bikeViewModel.setProtectionThresholdResult.observe(this@MainFragment) { result ->
            if (result != null) {
                val error = result.error
                if (error != null) {
                    Kit.showErrorToast(error)
                    RequestDialog.dismiss(activity)
                }
                // Success saves current_threshold as 1 or 2 and updates select_mode and the
                // competition flag from the threshold set by the caller.
                if (result.success != null) {
                    RequestDialog.dismiss(activity)
                    // 修改当前阈值
                    SpUtils.putNotSp(
                        "current_threshold", if (threshold == 1) 1 else 2
                    )

                    val bikeGear = if (threshold == 1) 0 else 1

                    // 保存当前装备的竞速模式（storage usage）
                    SpUtils.putNotSp("select_mode", bikeGear)
                    // 竞速模式
                    SpUtils.putNotSp("SP_COMPETITION_MODE", threshold == 1)
                    // Writes RACINGMODE and PTOTECT into the stored device info so later reads
                    // match the new threshold.
                    PublicUtils.upDataDeviceInfo(
                        "RACINGMODE:",
                        ",",
                        threshold.toString() + ""
                    )
                    PublicUtils.upDataDeviceInfo(
                        "PTOTECT:",
                        ",",
                        if (threshold == 1) (1).toString() + "" else (2).toString() + ""
                    )
                    // threshold != 1 is passed to setBackDialSleep for the active device.
                    getCurrentDevice2()?.let {
                        bikeViewModel.setBackDialSleep(
                            it,
                            threshold != 1
                        )
                    }


                    updateDeviceRecyclerView()
                }

            }
        }

        this.deviceViewModel.getNewestFirmwareResult.observe(this@MainFragment) {
            if (it != null) {
                val error = it.error
                if (error != null) {
                }

                val success = it.success
                // Keyed by address, so a newer result for the same address replaces its entry and
                // entries for other devices stay.
                if (!success.isNullOrEmpty()) {
                    for (firmware in success) {
                        newestFirmwareMap[firmware.address] = firmware
                    }
                    updateDeviceRecyclerView()
                }

                isTipsing = true
            }
        }

        // 注册后拨设置结果观察者
        bikeViewModel.backSettingResult.observe(this@MainFragment) { callback ->
            callback?.let { response ->
                response.success?.let { BooleanVo ->
                    // 存储
                    Configuration.CUR_DEVICE_BACK_PROTECT = BooleanVo
                }

                response.error?.let { error ->
                    Kit.showErrorToast(error)
                }
            }
        }

    }

    /**
     * Works only with a connected PM session. Setting mode configures reporting once and posts the
     * result sticky. Monitor mode keeps receiving reports; each one updates the PM battery slot
     * and currentDevicePmBattery and rebuilds the cards at most once per 30 000 ms.
     */
    private fun sensorDataReporting(mode: Int, interval: Int, isSetting: Boolean){
        val session =
            currentDevicePm?.let { DeviceManager.getSession(it.mac ?: "") }
        // With no connected PM session, nothing is sent and no listener is installed.
        if (session == null || !session.isConnect) return

        if (isSetting) {
            horseshoeViewModel.sensorDataReporting(
                session, mode, interval,
                object : OnResultListener<SensorDataReportingResult> {
                    override fun onSuccess(result: SensorDataReportingResult) {
                        LogUtils.i("MainFragment", "------------- 设置上报模式 $mode 成功 $result ")
                        BusUtils.postSticky(result)
                    }

                    override fun onError(errorCode: Int, e: Throwable?) {}
                }
            )
        } else {
            horseshoeViewModel.sensorDataReportingMonitor(session, mode, interval, object : OnResultListener<SensorDataReportingResult>{
                override fun onSuccess(result: SensorDataReportingResult) {
                    LogUtils.i("MainFragment", "------------- 监听回调了 ${result} ")
                    BusUtils.postSticky(result)

                    //拿到当前变速器类型对应的数组下标,从而改变TV和IV
                    val index = batteryShifterTypeList.indexOf(Configuration.mpShifterType)
                    // power is written to the slot text, to preferences and to
                    // currentDevicePmBattery.
                    var power = result.power

                    //拿到电量，赋值给TV
                    if (index != -1) {
                        batteryTvArray[index].text = "$power"
                        batteryIvArray[index].visibility = View.VISIBLE
                        batteryStateArray[index].text = ""
                    }

                    try {
                        SpUtils.putNotSp("sp_current_gear_battery_mp", power.toString())
                        if (index != -1) setPowerImage(power,index)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                    // 记录当前 PM 设备电量
                    currentDevicePmBattery = power

                    // 每 30 秒刷新一次设备列表
                    val nowMillis = System.currentTimeMillis()
                    // For example, reports at 0 s, 10 s and 31 s after the last reset rebuild the
                    // list on the first and third only.
                    if (nowMillis - lastPmBatteryRefreshTime >= 30_000L) {
                        lastPmBatteryRefreshTime = nowMillis
                        updateDeviceRecyclerView()
                    }
                }

                override fun onError(errorCode: Int, e: Throwable?) {}
            })
        }
    }

    private fun resolvePmDevice() {
        if (deviceListPm.isEmpty()) return
        val currentMac = SpUtils.getStringNotSp("current_device_mac_mp")
        // A saved MAC that is missing from the list falls back to the first PM device, and the
        // choice is written back. With no PM devices this method returns before touching the slot.
        currentDevicePm = if (!TextUtils.isEmpty(currentMac)) {
            deviceListPm.find { it.mac == currentMac } ?: deviceListPm[0]
        } else {
            deviceListPm[0]
        }
        SpUtils.putNotSp("current_device_mac_mp", currentDevicePm?.mac ?: "")
        SpUtils.putNotSp("current_device_mp", Gson().toJson(currentDevicePm, DeviceBean::class.java))
    }

    private fun resolveAsDevice() {
        // Same rule as the PM method: saved MAC first, otherwise the first EDSAS device, written
        // back to the seat-post keys.
        if (deviceListAS.isEmpty()) return
        // 解析 AS 设备
        val currentMac = SpUtils.getStringNotSp("current_device_mac_as")
        currentDeviceAS = if (!TextUtils.isEmpty(currentMac)) {
            deviceListAS.find { it.mac == currentMac } ?: deviceListAS[0]
        } else {
            deviceListAS[0]
        }
        SpUtils.putNotSp("current_device_mac_as", currentDeviceAS?.mac ?: "")
        SpUtils.putNotSp("current_device_as", Gson().toJson(currentDeviceAS, DeviceBean::class.java))
    }

    private fun fetchAllKitLists() {
        // One kit request is sent per bound slot, in the order gear, PM, seat-post. With no slots
        // nothing is requested.
        val devices = listOfNotNull(currentDevice, currentDevicePm, currentDeviceAS)
        if (devices.isEmpty()) return
        // 统计已完成请求的设备数
        val finishedCount = Ref.IntRef()
        devices.forEach { device ->
            deviceViewModel.listKitByProductId(
                device.type,
                PublicUtils.getCurrentLanguage(), FetchKitListsListener(device, finishedCount, devices, this))
        }
    }

    /** 显示故障提示弹窗 */
    private fun showFaultDialog() {
        // The flag is set before the dialog appears; confirming opens initial calibration and
        // cancelling does nothing.
        isTipFaultCode = true
        val dialog = PromptDialog(requireContext())
        dialog.setTitle(getString(R.string.public_module_hint))
        dialog.setContent(getString(R.string.public_module_the_device_has_a_system_failure))
        dialog.isShowCancel(true)
        dialog.setConfirmTv(getString(R.string.public_module_fine_tune_now))
        dialog.setCancelTv(getString(R.string.public_module_not_processing_yet))
        dialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
            override fun onConfirm() {
                InitialCalibrationActivity.start(requireContext())
            }

            override fun onCancel() {
            }
        })
        dialog.show()
    }

    /**
     * 显示待更换配件的 MAC 确认弹窗
     */
    private fun showProductMacDialog(productMac: String) {
        // Confirm starts the replacement with this MAC, and cancel drops the pending kit.
        val dialog = ProductMacDialog(requireContext())
        dialog.setMacList(listOf(productMac))
        dialog.setOnConfirmListener(object : ProductMacDialog.OnConfirmListener {
            override fun onConfirm() {
                startReplaceAccessory(productMac)
            }

            override fun onCancel() {
                // 取消时清除待更换配件
                pendingReplaceKitBean = null
            }

            // Rescan tags the scanner with this class name, so event 64 routes the result back to
            // this screen.
            override fun onRescan() {
                // 重新扫码获取配件 MAC
                ScannerActivity.start(
                    requireActivity(),
                    getString(R.string.replace_part_title),
                    getString(R.string.product_mac_content),
                    null,
                    this@MainFragment.javaClass.simpleName
                )
            }
        })
        dialog.show()
    }

    /**
     * 开始更换配件
     */
    internal fun startReplaceAccessory(
        deviceNewMac: String
    ) {
        // Validates and normalises the MAC, rejects duplicates of the main device and of other
        // stored accessory MACs, maps the shifter type to a position (1 → 57, 3 → 54, 4 and 6 →
        // 56), then sends the update. updateDeviceMacResult continues the flow. Without a pending
        // kit it returns silently.
        val kit = pendingReplaceKitBean ?: return
        val deviceBean = getCurrentDevice2()
        if (deviceBean == null) {
            Kit.showErrorToast(getString(R.string.transmission_settings_pairing_failed))
            return
        }
        // The main device must still be connected, because the update is sent over its session.
        if (!DeviceManager.isConnect(deviceBean.mac)) {
            Kit.showErrorToast(getString(R.string.not_connected))
            return
        }

        // 检查新 MAC 地址格式是否有效
        var deviceNewMac = deviceNewMac.trim()
        // A rejected format is retried after stripping ":" and "-" and regrouping in pairs. For
        // example, "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF"; if that still fails, the user sees
        // the format error.
        if (!PublicUtils.checkMacAddressFormat(deviceNewMac)) {
            // 去掉分隔符后按两位一组重新格式化
            deviceNewMac = deviceNewMac
                .replace(":", "")
                .replace("-", "")
                .chunked(2).joinToString(":")
            if (!PublicUtils.checkMacAddressFormat(deviceNewMac)) {
                Kit.showErrorToast(getString(R.string.public_module_mac_incorrect_prompt))
                return
            }
        }
        // 检查是否全为0（无效 MAC）
        var check = deviceNewMac.replace(":", "").replace("-", "")
        // An all-zero address is rejected even when its format is valid.
        if (check.all { it == '0' }) {
            Kit.showErrorToast(getString(R.string.public_module_mac_incorrect_prompt))
            return
        }

        // 不能与当前 MAC 相同
        if (deviceNewMac.equals(deviceBean.mac, true)) {
            Kit.showErrorToast(
                getString(
                    R.string.front_page_replace_accessory_mac_duplicate,
                    deviceBean.name ?: ""
                )
            )
            return
        }

        // 新配件MAC不能与该位置当前已绑定的配件MAC相同
        val dupInfo = when (kit.shifterType) {
            "3" -> SpUtils.SP_MAC_L() to R.string.transmission_settings_left_thumb
            "4", "6" -> SpUtils.SP_MAC_R() to R.string.transmission_settings_right_thumb
            "1" -> SpUtils.SP_MAC_Q() to R.string.transmission_settings_variable_speed_mode_forward_dialing
            else -> null
        }
        // Rejects the MAC already stored for the same position. A shifter type with no stored key
        // skips this check.
        dupInfo?.let { (spKey, nameRes) ->
            SpUtils.getStringSp(spKey)?.takeIf { it.isNotEmpty() }?.let { existingMac ->
                if (deviceNewMac.equals(existingMac, ignoreCase = true)) {
                    Kit.showErrorToast(
                        getString(
                            R.string.front_page_replace_accessory_mac_duplicate,
                            getString(nameRes)
                        )
                    )
                    return
                }
            }
        }

        // 根据拨片规则，检查是否与已存在的同组合配件 MAC 重复
        val partPosition: Int = when (kit.shifterType) {
            "4" -> {
                // Each position is also checked against the MACs stored for the other positions: 4
                // and 6 against Q and L, 1 against L and R, 3 against Q and R.
                if (deviceNewMac.equals(SpUtils.getStringSp(SpUtils.SP_MAC_Q()), ignoreCase = true)) {
                    Kit.showErrorToast(getString(R.string.front_page_replace_accessory_mac_duplicate, getString(R.string.transmission_settings_variable_speed_mode_forward_dialing)))
                    return
                }

                if (deviceNewMac.equals(SpUtils.getStringSp(SpUtils.SP_MAC_L()), ignoreCase = true)) {
                    Kit.showErrorToast(getString(R.string.front_page_replace_accessory_mac_duplicate, getString(R.string.transmission_settings_left_thumb)))
                    return
                }

                56
            }

            "1" -> {
                if (deviceNewMac.equals(SpUtils.getStringSp(SpUtils.SP_MAC_L()), ignoreCase = true)) {
                    Kit.showErrorToast(getString(R.string.front_page_replace_accessory_mac_duplicate, getString(R.string.transmission_settings_left_thumb)))
                    return
                }

                if (deviceNewMac.equals(SpUtils.getStringSp(SpUtils.SP_MAC_R()), ignoreCase = true)) {
                    Kit.showErrorToast(getString(R.string.front_page_replace_accessory_mac_duplicate, getString(R.string.transmission_settings_right_thumb)))
                    return
                }

                57
            }

            "3" -> {
                if (deviceNewMac.equals(SpUtils.getStringSp(SpUtils.SP_MAC_Q()), ignoreCase = true)) {
                    Kit.showErrorToast(getString(R.string.front_page_replace_accessory_mac_duplicate, getString(R.string.transmission_settings_variable_speed_mode_forward_dialing)))
                    return
                }

                if (deviceNewMac.equals(SpUtils.getStringSp(SpUtils.SP_MAC_R()), ignoreCase = true)) {
                    Kit.showErrorToast(getString(R.string.front_page_replace_accessory_mac_duplicate, getString(R.string.transmission_settings_right_thumb)))
                    return
                }

                54
            }

            "6" -> {
                if (deviceNewMac.equals(SpUtils.getStringSp(SpUtils.SP_MAC_Q()), ignoreCase = true)) {
                    Kit.showErrorToast(getString(R.string.front_page_replace_accessory_mac_duplicate, getString(R.string.transmission_settings_variable_speed_mode_forward_dialing)))
                    return
                }

                if (deviceNewMac.equals(SpUtils.getStringSp(SpUtils.SP_MAC_L()), ignoreCase = true)) {
                    Kit.showErrorToast(getString(R.string.front_page_replace_accessory_mac_duplicate, getString(R.string.transmission_settings_left_thumb)))
                    return
                }

                56
            }

            else -> {
                Kit.showErrorToast(getString(R.string.transmission_settings_pairing_failed))
                return
            }
        }

        // The flag is set just before the request so the result observers know a replacement is
        // running. isGetMac is cleared so a later info result can run the readback again.
        isReplacingAccessory = true
        isGetMac = false
        bikeViewModel.updateDeviceMac(deviceBean, partPosition, deviceNewMac)
    }

    /**
     * 显示更换配件配对中
     */
    private fun showReplaceAccessoryPairing() {
        // The waiting dialog cannot be dismissed by the user (false) and stays up until a result
        // path closes it.
        ConnectRequestAccessoriesDialog.show(context,"",
            getString(com.obmerix.commonutils.R.string.transmission_settings_getting_pairing_results)+"...",false,
            getString(com.obmerix.commonutils.R.string.public_module_attachment_match_result_tip))

        // 计时超时算作失败
        replaceAccessoryTimer?.cancel()
        // Any earlier timer was cancelled on the line above, so the reacquire button restarts a
        // full 30 seconds instead of adding a second countdown.
        replaceAccessoryTimer = object : CountDownTimer( 30 * 1000, 1000) {
            override fun onTick(time: Long) {
                val i = (time / 1000).toInt()
                // When the remaining whole seconds read 20, device info is fetched once more. Its
                // observer finishes the flow if the replaced position now reports a version.
                if (i == 20){
                    // 剩余 20 秒时重新获取一次设备信息
                    getCurrentDevice2()?.let { commonViewModel.getDeviceAllInfo(requireContext(),it,false) }
                }
            }

            // Reaching the end without a result counts as a failure.
            override fun onFinish() {
                // 超时算失败
                showReplaceAccessoryResult(false)
            }
        }
        replaceAccessoryTimer?.start()
    }

    private fun showReplaceAccessoryResult(isSuccess: Boolean) {
        // The timer, the dialog and the flag are always cleared first, so no other result path can
        // fire afterwards.
        this.replaceAccessoryTimer?.cancel()
        this.replaceAccessoryTimer = null
        context?.let { ConnectRequestAccessoriesDialog.dismiss(it) }
        this.isReplacingAccessory = false
        // Success drops the pending kit and redraws the cards with the new accessory.
        if (isSuccess) {
            this.pendingReplaceKitBean = null
            updateDeviceRecyclerView()
            Kit.showSuccessToast(getString(R.string.front_page_replace_accessory_success))
            return
        }
        // On failure, confirm gives up and drops the kit, while reacquire restarts the 30-second
        // wait without sending the MAC again.
        val dialog: LogoutDialog =
            LogoutDialog(requireContext()).apply {
                setContent(getString(R.string.transmission_settings_timeout_for_obtaining_pairing_result))
                setConfirmText(getString(R.string.area_code_confirm))
                setCancelText(getString(R.string.transmission_settings_reacquire))
                setOnConfirmListener(object : LogoutDialog.OnConfirmListener {
                    override fun onConfirm() {
                        this@MainFragment.pendingReplaceKitBean = null
                    }
                })
                setOnCancelListener(object : LogoutDialog.OnCancelListener {
                    override fun onCancel() {
                        this@MainFragment.isReplacingAccessory = true
                        this@MainFragment.showReplaceAccessoryPairing()
                    }
                })
            }
        dialog.show()
    }

    private fun isValidReturnedMac(mac: String?, mainDeviceMac: String?): Boolean {
        // Returns true only for a well-formed MAC with at least one non-zero digit that differs,
        // ignoring case, from the main device's MAC. A null main MAC accepts any non-zero MAC.
        if (!mac.isNullOrEmpty() && PublicUtils.checkMacAddressFormat(mac)) {
            val pureMac: String = mac.replace(":", "").replace("-", "")
            var i: Int = 0
            while (i < pureMac.length) {
                if (pureMac.get(i) != '0') {
                    // The comparison runs at the first non-zero digit found, so the rest of the
                    // scan is skipped.
                    if (mainDeviceMac == null || !mac.equals(mainDeviceMac, true)) {
                        return true
                    }
                    return false
                }
                i++
            }
            return false
        }
        return false
    }

    /**
     * Returns the first firmware entry whose type fits the position: 1 front; 3 left or mountain
     * shifter; 4 right; 6 mountain shifter or right. Other types, a null type or an empty list
     * give null.
     */
    private fun findFirmwareBean(firmwareList: ArrayList<FirmwareInfoBean>?, shifterType: String?): FirmwareInfoBean? {
        var firmwareBean: FirmwareInfoBean? = null
        if (firmwareList.isNullOrEmpty() || shifterType == null) {
            return firmwareBean
        }
        var expectedTypes: List<FirmwareInfoBean.FirmwareType>?
        when (shifterType) {
            "1" -> {
                expectedTypes =
                    java.util.Arrays.asList(FirmwareInfoBean.FirmwareType.RoadBike_Front)
            }
            "3" -> {
                expectedTypes =
                    java.util.Arrays.asList(FirmwareInfoBean.FirmwareType.RoadBike_Left,
                        FirmwareInfoBean.FirmwareType.MountainBike_Shifter)
            }
            "4" -> {
                expectedTypes =
                    java.util.Arrays.asList(FirmwareInfoBean.FirmwareType.RoadBike_Right)
            }
            "6" -> {
                expectedTypes =
                    java.util.Arrays.asList(FirmwareInfoBean.FirmwareType.MountainBike_Shifter,
                        FirmwareInfoBean.FirmwareType.RoadBike_Right)
            }
            else -> {
                expectedTypes = null
            }
        }
        // No expected types means no match; otherwise the first entry in list order with a listed
        // type is returned.
        if (expectedTypes == null) {
            firmwareBean = null
        } else {
            for (firmwareInfoBean in firmwareList) {
                if (expectedTypes.contains(firmwareInfoBean.type)) {
                    firmwareBean = firmwareInfoBean
                    break
                }
            }
        }
        return firmwareBean
    }

    private fun sequenceGetDeviceMac(deviceBean: DeviceBean, cmd: Int) {
        // Walks positions 57 → 54 → 56 and requests only those whose slot exists: "1" for 57, "3"
        // for 54, "4" for 56, or "6" on OXTwoBike for 56. Missing positions are skipped, and each
        // result calls back with the next position. For example, slots [2, 4, 3] skip 57, request
        // 54, then request 56 from its result.
        if (cmd != 54) {
            if (cmd != 56) {
                if (cmd == 57) {
                    if (this.batteryShifterTypeList.indexOf("1") != -1) {
                        bikeViewModel.getDeviceMac(deviceBean, 57)
                        return
                    } else {
                        sequenceGetDeviceMac(deviceBean, 54)
                        return
                    }
                }
                return
            } else if (this.batteryShifterTypeList.indexOf("4") != -1) {
                bikeViewModel.getDeviceMac(deviceBean, 56)
                return
            } else {
                if (deviceBean != null) {
                    val checkGearsType = DeviceUtil.checkGearsType(deviceBean.typeKey)
                    this.currentDeviceType = checkGearsType
                    when (checkGearsType) {
                        TypeVo.GearsType.OXTwoBike -> {
                            if (this.batteryShifterTypeList.indexOf("6") != -1) {
                                bikeViewModel.getDeviceMac(deviceBean, 56)
                            }
                        }
                        else -> {
                        }
                    }
                }
                return
            }
        }
        if (this.batteryShifterTypeList.indexOf("3") != -1) {
            bikeViewModel.getDeviceMac(deviceBean, 54)
        } else {
            sequenceGetDeviceMac(deviceBean, 56)
        }
    }

    /**
     * Applies an info bean to the battery slots and the threshold. Below 30 percent main battery,
     * competition mode is turned off. A front or lever slot reading zero shows the sleep label
     * unless the stored bean holds a positive value, and any zero sets frontHasInfo. When
     * isRetrieveInformation and frontHasInfo are both true, the full info is fetched again without
     * a dialog.
     */
    private fun updateDeviceView(bean: GearAllInfoBean, isRetrieveInformation: Boolean = false) {
        var protect: Int
        var frontHasInfo = false
        if (bean.isExitRacingMode) {
            this.threshold = bean.racingMode
        } else {
            if (bean.ptotect == 1) protect = 1 else protect = 0
            this.threshold = protect
        }
        // If competition mode was on and the battery is under 30 percent, the device is told to
        // switch to value 2.
        if (this.threshold == 1 && Integer.parseInt(commonViewModel.batteryToPercent(bean.power)) < 30) {
            if (this.currentDevice != null) {
                bikeViewModel.setProtectionThreshold(this.currentDevice!!, 0, 2)
            }
        }
        // The bean and threshold are forced to normal below 30 percent, whatever the device
        // reported.
        if (Integer.parseInt(commonViewModel.batteryToPercent(bean.power)) < 30) {
            bean.racingMode = 0
            bean.ptotect = 2
            this.threshold = 0
        }
        SpUtils.putNotSp("select_mode", if (this.threshold == 1) 0 else 1)
        SpUtils.putNotSp("SP_COMPETITION_MODE", (this.threshold == 1))
        // timeChecks is the same list object, so each indexOf returns the slot index of that
        // shifter type.
        val timeChecks: ArrayList<String> = batteryShifterTypeList

        for (str in timeChecks) {
            val i = batteryShifterTypeList.indexOf(str)
            when (str) {
                "1" -> {
                    Configuration.setDormancyFront(false)
                    val currentFront = Integer.parseInt(commonViewModel.batteryToPercent(bean.headPower))
                    setPowerImage(currentFront, i)
                    batteryTvArray[i].text = currentFront.toString()
                    batteryIvArray[i].visibility = View.VISIBLE
                    SpUtils.putNotSp("sp_current_gear_battery_head",
                        batteryTvArray[i].text.toString())
                    val num = PublicUtils.getDouble(currentFront.toString() + "")
                    // The sleep label depends on curGearAllInfoBean, which may be the same bean
                    // being applied; in that case it follows the zero reading directly.
                    if ("".equals(currentFront.toString(), true) || num <= 0.0) {
                        if (curGearAllInfoBean != null) {
                            if (curGearAllInfoBean!!.headPower > 0) {
                                batteryStateArray[i].text = ""
                            } else {
                                batteryStateArray[i].text =
                                    getString(R.string.public_module_disconnect_sleep)
                                Configuration.setDormancyFront(true)
                            }
                        }
                        frontHasInfo = true
                    } else {
                        batteryStateArray[i].text = ""
                    }
                }

                "2" -> {
                    batteryTvArray[i].text = commonViewModel.batteryToPercent(bean.power)
                    batteryIvArray[i].visibility = View.VISIBLE
                    batteryStateArray[i].text = ""
                    try {
                        setPowerImage(Integer.parseInt(commonViewModel.batteryToPercent(bean.power)), i)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The main battery text is also sent as the ride power value in ride
                    // broadcasts.
                    currentRidePower = batteryTvArray[i].text.toString()

                    SpUtils.putNotSp("sp_current_gear_battery",
                        batteryTvArray[i].text.toString())
                }

                "3" -> {
                    batteryTvArray[i].text = bean.leftPower.toString()
                    batteryIvArray[i].visibility = View.GONE
                    // Lever slots show the raw reading with the battery icon hidden.
                    val num2 = PublicUtils.getDouble(bean.leftPower.toString() + "")
                    if (!"".equals(bean.leftPower
                            .toString(),
                            true) && num2 > 0.0
                    ) {
                        batteryStateArray[i].text = ""
                    } else {
                        if (curGearAllInfoBean != null) {
                            if (curGearAllInfoBean!!.leftPower > 0.0) {
                                batteryStateArray[i].text = ""
                            } else {
                                batteryStateArray[i].text =
                                    getString(R.string.public_module_disconnect_sleep)
                            }
                        }
                        frontHasInfo = true
                    }
                }

                "4" -> {
                    batteryTvArray[i].text = bean.rightPower.toString()
                    batteryIvArray[i].visibility = View.GONE
                    val num3 = PublicUtils.getDouble(bean.rightPower.toString() + "")
                    if (!"".equals(bean.rightPower
                            .toString(),
                            true) && num3 > 0.0
                    ) {
                        batteryStateArray[i].text = ""
                    } else {
                        if (curGearAllInfoBean != null) {
                            if (curGearAllInfoBean!!.rightPower > 0.0) {
                                batteryStateArray[i].text = ""
                            } else {
                                batteryStateArray[i].text =
                                    getString(R.string.public_module_disconnect_sleep)
                            }
                        }
                        frontHasInfo = true
                    }
                }

                "5" -> {
                    batteryTvArray[i].text = commonViewModel.batteryToPercent(bean.power)
                    batteryIvArray[i].visibility = View.VISIBLE
                    batteryStateArray[i].text = ""
                    try {
                        setPowerImage(Integer.parseInt(commonViewModel.batteryToPercent(bean.power)), i)
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                    currentRidePower = batteryTvArray[i].text.toString()
                    SpUtils.putNotSp("sp_current_gear_battery",
                        batteryTvArray[i].text.toString())
                }

                "6" -> {
                    // The type is read again from typeKey because OXTwoBike shows the right-lever
                    // reading in this slot.
                    if (this.currentDevice != null) {
                        currentDeviceType =
                            DeviceUtil.checkGearsType(currentDevice!!.typeKey)
                        when (currentDeviceType) {
                            TypeVo.GearsType.OXTwoBike -> {
                                batteryTvArray[i].text = bean.rightPower.toString()
                                batteryIvArray[i].visibility = View.GONE
                                val num4 =
                                    PublicUtils.getDouble(bean.rightPower.toString() + "")
                                if (!"".equals(bean.rightPower
                                        .toString(),
                                        true) && num4 > 0.0
                                ) {
                                    batteryStateArray[i].text = ""
                                } else {
                                    if (curGearAllInfoBean != null) {
                                        if (curGearAllInfoBean!!.rightPower > 0.0) {
                                            batteryStateArray[i].text = ""
                                        } else {
                                            batteryStateArray[i].text =
                                                getString(R.string.public_module_disconnect_sleep)
                                        }
                                    }
                                    frontHasInfo = true
                                }
                            }

                            else -> {
                                batteryTvArray[i].text = bean.fingerPower.toString()
                                batteryIvArray[i].visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
        // The refetch runs only from the event-56 path (isRetrieveInformation true) and only when
        // some slot reported zero.
        if (frontHasInfo && isRetrieveInformation && currentDevice != null) {
            commonViewModel.getDeviceAllInfo(requireContext(),
                currentDevice!!, false, false)
            isShowGetInfoDialog = false
        }
    }

    private fun setPowerImage(batteryPercent: Int, index: Int) {
        // Icon buckets: 0; 1–9; 10–25; 26–40; 41–60; 61–99; 100. Negatives and values above 100
        // fall through to the full icon. For example, 25 uses img_battery_20 and 26 uses
        // img_battery_40.
        if (batteryPercent == 0) {
            batteryIvArray[index].setImageResource(R.drawable.img_battery_0)
            return
        }
        if (1 <= batteryPercent && batteryPercent < 10) {
            batteryIvArray[index].setImageResource(R.drawable.img_battery_10)
            return
        }
        if (10 <= batteryPercent && batteryPercent < 26) {
            batteryIvArray[index].setImageResource(R.drawable.img_battery_20)
            return
        }
        if (26 <= batteryPercent && batteryPercent < 41) {
            batteryIvArray[index].setImageResource(R.drawable.img_battery_40)
            return
        }
        if (41 <= batteryPercent && batteryPercent < 61) {
            batteryIvArray[index].setImageResource(R.drawable.img_battery_60)
            return
        }
        if (61 <= batteryPercent && batteryPercent < 100) {
            batteryIvArray[index].setImageResource(R.drawable.img_battery_80)
            return
        }
        if (batteryPercent == 100) {
            batteryIvArray[index].setImageResource(R.drawable.img_battery_100)
            return
        }
        batteryIvArray[index].setImageResource(R.drawable.img_battery_100)
    }

    /**
     * Saves the record id under the IMEI and resumes the timer when status is "1". Mileage and
     * calories are always updated and broadcast.
     */
    private fun handlerLastRideData(context: Context, bean: LastRideDataBean) {
        SpUtils.putNotSp((bean.imei ?: "") + "recordId", bean.id)
        this.currentRideStatus = bean.rideStatus
        if (bean.rideStatus == "1") {
            riding(context, bean)
        }
        this.totalMileage = bean.totalMileage
        this.calories = bean.calorie
        broadcastRideData()
    }

    /**
     * Needs a device in the active category; otherwise the status and figures are still updated by
     * the caller, but no timer starts.
     */
    private fun riding(context: Context, bean: LastRideDataBean) {
        val device: DeviceBean? = getCurrentDevice2()
        if (device != null) {
            var beginTimeStamp: Long = 0
            if (!TextUtils.isEmpty(bean.startDate)) {
                // startDate is in seconds and is stored in milliseconds; an empty date stores 0.
                beginTimeStamp = bean.startDate!!.toLong() * 1000
                LogUtils.i("MainFragment",
                    "----------------服务器返回开锁时间--------------   " + beginTimeStamp)
            }
            SpUtils.putNotSp(
                String.format("%s_ride_unlock_timestamp", device.mac ?: ""), beginTimeStamp)
            // Recording starts or is added only if it is not already running for this MAC, and the
            // timer restarts either way.
            if (!RideLocationUtils.isRide(device.mac)) {
                if (!RideLocationUtils.isStartLocation()) {
                    RideLocationUtils.startRide(requireContext(), device.mac)
                } else {
                    RideLocationUtils.addRide(context, device.mac)
                }
            }

            startTimer()
        }
    }

    @SuppressLint("MissingPermission")
    private fun obtainCurrentDeviceBattery() {
        // Returns silently on Android 12+ without BLUETOOTH_CONNECT, and prompts when Bluetooth is
        // off. It disconnects anything that is not one of the three current devices. If the active
        // device is connected, it refreshes every connected slot; otherwise it uses up the pending
        // auto-connect. Finally, when the active device is not connected, it still refreshes the
        // other connected slots.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //检查权限
            if (ActivityCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
        }
        if (!ScanUtils.isEnable) {
            openBle()
            return
        }
        //保证只有一个连接
        if (currentDevice == null && currentDevicePm == null && currentDeviceAS == null) {
            // With no bound devices at all, every connection is dropped.
            DeviceManager.AllDeviceDisconnection()
        } else {
            // Keeps only the three current MACs connected, dropping leftovers after a switch.
            DeviceManager.otherDeviceDisconnection(
                currentDevice?.mac,
                currentDevicePm?.mac,
                currentDeviceAS?.mac
            )
        }
        //bike
        if (DeviceManager.isConnect(getCurrentDevice2()?.mac)) {
            // Connected branch: every connected slot gets a fresh info request.
            LogUtils.d("MainFragment", "---------------------------   设备连接成功")
            // Highlight index: main battery for gear, host slot for seat-post, PM slot otherwise;
            // -1 becomes 0.
            nowDevicePosition = if (deviceCategory === DeviceCategory.NORMAL) {
                batteryShifterTypeList.indexOf("2")
            } else if (deviceCategory === DeviceCategory.AS_SEAT_POST) {
                batteryShifterTypeList.indexOf(Configuration.asShifterType)
            } else {
                batteryShifterTypeList.indexOf(Configuration.mpShifterType)
            }
            // Guarantees a valid dot index even when the active slot has no view.
            if (nowDevicePosition == -1) nowDevicePosition = 0
            if (deviceCategory === DeviceCategory.NORMAL) {
                // Clears tem_total_cnt only when the gear category is active.
                SpUtils.putSp("tem_total_cnt", "")
            }
            if (currentDevice != null) {
                if (DeviceManager.getSession(currentDevice?.mac) != null && DeviceManager.isConnect(
                        currentDevice?.mac
                    )
                ) {
                    currentDevice?.let { bike ->
                        when (DeviceUtil.checkGearsType(bike.typeKey)) {
                            GearsType.RoadBIke,
                            GearsType.RoadBIkeR,
                            GearsType.RoadBIkeT -> {
                                BusUtils.post(CommonEvent(53, null))
                                // Road types also post event 53 and read the rear setting. The
                                // dialog flag applies only when Configuration's category is
                                // NORMAL, and the last argument is true when the active category
                                // is not gear.
                                commonViewModel.getDeviceAllInfo(
                                    requireContext(),
                                    bike,
                                    true,
                                    if (Configuration.deviceCategory == DeviceCategory.NORMAL) isShowGetInfoDialog else false,
                                    deviceCategory !== DeviceCategory.NORMAL
                                )
                                bikeViewModel.backSetting(bike)
                            }
                            else -> {
                                commonViewModel.getDeviceAllInfo(
                                    requireContext(),
                                    bike,
                                    true,
                                    if (Configuration.deviceCategory == DeviceCategory.NORMAL) isShowGetInfoDialog else false,
                                    deviceCategory !== DeviceCategory.NORMAL
                                )
                            }
                        }
                    }
                }
            }
            // The PM shows the dialog only when Configuration's category is POWER_METER.
            if (currentDevicePm != null) {
                val session: ISession? = DeviceManager.getSession(currentDevicePm?.mac)
                if (session != null && DeviceManager.isConnect(currentDevicePm?.mac)) {
                    horseshoeViewModel.getFwInfo(
                        requireContext(), session,
                        if (Configuration.deviceCategory == DeviceCategory.POWER_METER) isShowGetInfoDialog else false
                    )
                }
            }
            // The seat-post path sends two requests: host power type 2 first, which chains type 1
            // through the observer, and then firmware info.
            if (currentDeviceAS != null) {
                val session = DeviceManager.getSession(currentDeviceAS?.mac)
                if (session != null && DeviceManager.isConnect(currentDeviceAS?.mac)) {
                    try {
                        currentDeviceAS?.let {
                            DeviceManager.getSession(currentDeviceAS?.mac)?.let { aa ->
                                isLoadHost01 = true
                                // isLoadHost01 is set just before this request so its reply
                                // triggers the type 1 request.
                                asEdsViewModel.getHostPower(aa, 2)
                            }
                        }
                    } catch (e: Exception) {
                    }
                    asEdsViewModel.getFwInfo(
                        requireContext(), session,
                        if (Configuration.deviceCategory == DeviceCategory.AS_SEAT_POST) isShowGetInfoDialog else false
                    )
                }
            }
            // Later passes run without the loading dialog until connectDevice sets the flag again.
            isShowGetInfoDialog = false
        } else {
            // A pending category from a switch or add takes priority; the first-load flag falls
            // back to the active category. Both are cleared even if no connect follows.
            var deviceCat = pendingAutoConnectCategory
            if (deviceCat == null && pendingFirstLoadAutoConnect) {
                deviceCat = deviceCategory
            }
            pendingAutoConnectCategory = null
            pendingFirstLoadAutoConnect = false
            // Connects only when the category's device is missing a MAC or is not connected, so an
            // existing link is not restarted.
            if (deviceCat != null) {
                val dev = getDeviceByCategory(deviceCat)
                if (dev?.mac.isNullOrEmpty() || !DeviceManager.isConnect(dev?.mac)) {
                    connectionDevice(deviceCat)
                }
            }
        }

        /**
         * 不是当前设备断开连接
         */
        if (!DeviceManager.isConnect(getCurrentDevice2()?.mac)) {
            // Gear info is fetched here only when the gear device is not the active device and is
            // itself connected.
            if (currentDevice != null && currentDevice?.mac != getCurrentDevice2()?.mac && DeviceManager.getSession(currentDevice?.mac) != null && DeviceManager.isConnect(
                    currentDevice?.mac
                )
            ) {
                currentDevice?.let { bike ->
                    when (DeviceUtil.checkGearsType(bike.typeKey)) {
                        GearsType.RoadBIke,
                        GearsType.RoadBIkeR,
                        GearsType.RoadBIkeT -> {
                            BusUtils.post(CommonEvent(53, null))
                            commonViewModel.getDeviceAllInfo(
                                requireContext(), bike, true,
                                if (Configuration.deviceCategory == DeviceCategory.NORMAL) isShowGetInfoDialog else false,
                                deviceCategory !== DeviceCategory.NORMAL
                            )
                            bikeViewModel.backSetting(bike)
                        }

                        else -> {
                            commonViewModel.getDeviceAllInfo(
                                requireContext(), bike, true,
                                if (Configuration.deviceCategory == DeviceCategory.NORMAL) isShowGetInfoDialog else false,
                                deviceCategory !== DeviceCategory.NORMAL
                            )
                        }
                    }
                }
            }
            // The PM and seat-post blocks likewise skip the slot that is the active device.
            if (currentDevicePm?.mac != getCurrentDevice2()?.mac) {
                currentDevicePm?.let {
                    val session: ISession? = DeviceManager.getSession(currentDevicePm?.mac)
                    if (session != null && DeviceManager.isConnect(currentDevicePm?.mac)) {
                        horseshoeViewModel.getFwInfo(
                            requireContext(), session,
                            if (Configuration.deviceCategory == DeviceCategory.POWER_METER) isShowGetInfoDialog else false
                        )
                    }
                }
            }
            if (currentDeviceAS?.mac != getCurrentDevice2()?.mac) {
                currentDeviceAS?.let {
                    val session = DeviceManager.getSession(currentDeviceAS?.mac)
                    if (session != null && DeviceManager.isConnect(currentDeviceAS?.mac)) {
                        try {
                            currentDeviceAS?.let {
                                DeviceManager.getSession(currentDeviceAS?.mac)?.let { aa ->
                                    isLoadHost01 = true
                                    asEdsViewModel.getHostPower(aa, 2)
                                }
                            }
                        } catch (e: Exception) {
                        }
                        asEdsViewModel.getFwInfo(
                            requireContext(), session,
                            if (Configuration.deviceCategory == DeviceCategory.AS_SEAT_POST) isShowGetInfoDialog else false
                        )
                    }
                }
            }
        }
    }

    private fun openBle() {
        // Repeated calls within 200 ms are ignored, so the prompt opens once per burst.
        if (ClickUtils.isFastClick(200, "openBle")) { // 快速点击
            return
        }
        // Tells onResume to refresh when the user returns with Bluetooth turned on.
        isOpenBleInt = true
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        startActivityForResult(intent, 1000)
    }

    /**
     * 获取总档位
     */
    private fun getTotalGear_2() {
        // The total gear count arrives through getDeviceAllInfoResult, which saves and posts it.
        currentDevice?.let {
            commonViewModel.getDeviceAllInfo(requireContext(), it)
        }
    }

    /**
     * 连接成功后遍历处理需要连接的设备
     */
    fun handlerDevice(deviceBean: DeviceBean) {
        // 清楚缓存数据
        Configuration.CUR_DEVICE_ICON_BACK = ""
        // Rebuilds the battery slots from a fixed layout per gear type: road types get rear, head,
        // right and left; RtoMBike gets rear, right and left; other types get rear and finger
        // ("6"). It clears the icon and name globals first, then fetches battery and info,
        // highlights the slot, asks for the last ride and redraws the cards.
        Configuration.CUR_DEVICE_ICON_FRONT = ""
        Configuration.CUR_DEVICE_ICON_LEFT = ""
        Configuration.CUR_DEVICE_ICON_RIGHT = ""
        Configuration.CUR_DEVICE_ICON_METER = ""
        Configuration.CUR_DEVICE_ICON_INSTRUCT = ""
        Configuration.CUR_DEVICE_NAME_BACK = ""
        Configuration.CUR_DEVICE_NAME_FRONT = ""
        Configuration.CUR_DEVICE_NAME_LEFT = ""
        Configuration.CUR_DEVICE_NAME_RIGHT = ""
        Configuration.CUR_DEVICE_NAME_METER = ""
        Configuration.CUR_DEVICE_NAME_INSTRUCT = ""
        // All parallel lists are cleared together so their indexes stay aligned.
        deviceViews.clear()
        batteryTvArray.clear()
        batteryIvArray.clear()
        batteryStateArray.clear()
        batteryShifterTypeList.clear()
        dots.clear()
        deviceShowBeanArr.clear()
        val layoutParams = LinearLayout.LayoutParams(15, 15)
        layoutParams.setMargins(10, 0, 10, 0)
        // The gear type alone picks the slot layout; the device's kit list is not used here.
        currentDeviceType = DeviceUtil.checkGearsType(deviceBean.typeKey)
        when (currentDeviceType) {
            GearsType.RoadBIke, GearsType.RoadBIkeR, GearsType.RoadBIkeT -> {
                deviceShowBeanArr.add(
                    DeviceShowBean(
                        R.drawable.eds_ox_back,
                        "%",
                        "2"
                    )
                )
                deviceShowBeanArr.add(
                    DeviceShowBean(
                        R.drawable.eds_ox_head,
                        "%",
                        "1"
                    )
                )
                deviceShowBeanArr.add(
                    DeviceShowBean(
                        R.drawable.eds_ox_right,
                        "v",
                        "4"
                    )
                )
                deviceShowBeanArr.add(
                    DeviceShowBean(
                        R.drawable.eds_ox_left,
                        "v",
                        "3"
                    )
                )
            }
            GearsType.RtoMBike -> {
                deviceShowBeanArr.add(
                    DeviceShowBean(
                        R.drawable.logo_center,
                        "%",
                        "2"
                    )
                )
                deviceShowBeanArr.add(
                    DeviceShowBean(
                        R.drawable.eds_ox_right,
                        "v",
                        "4"
                    )
                )
                deviceShowBeanArr.add(
                    DeviceShowBean(
                        R.drawable.eds_ox_left,
                        "v",
                        "3"
                    )
                )
            }
            else -> {
                deviceShowBeanArr.add(
                    DeviceShowBean(
                        R.drawable.logo_center,
                        "%",
                        "2"
                    )
                )
                deviceShowBeanArr.add(
                    DeviceShowBean(
                        R.drawable.ox_finger_logo_three,
                        "v",
                        "6"
                    )
                )
            }
        }
        // Each slot adds one entry to every parallel list in the same iteration, keeping the
        // indexes in step.
        for (i in 0 until deviceShowBeanArr.size) {
            val linearLayout = layoutInflater.inflate(
                R.layout.show_device_layout,
                null
            )
            val img_device = linearLayout.findViewById<ImageView>(R.id.img_device)
            val tv_battery =
                linearLayout.findViewById<TextView>(R.id.tv_battery)
            val iv_battery =
                linearLayout.findViewById<ImageView>(R.id.iv_battery)
            val tv_battery_unit =
                linearLayout.findViewById<TextView>(R.id.tv_battery_unit)
            val accessoriesState =
                linearLayout.findViewById<TextView>(R.id.show_device_layout_accessories_state)
            batteryTvArray.add(tv_battery)
            batteryIvArray.add(iv_battery)
            batteryStateArray.add(accessoriesState)
            PublicUtils.setFont(
                requireContext(),
                tv_battery,
                "Agencyb"
            )
            PublicUtils.setFont(
                requireContext(),
                tv_battery_unit,
                "Agencyb"
            )
            deviceViews.add(linearLayout)
            val deviceShowBean = deviceShowBeanArr[i]
            batteryShifterTypeList.add(deviceShowBean.shifterType)
            img_device?.setImageResource(deviceShowBean.icon)
            // Only the first slot takes a custom image: the device's own icon if present,
            // otherwise the type's icon.
            if (!TextUtils.isEmpty(deviceBean.icon) && i == 0) { //自定义设备图片
                Configuration.CUR_DEVICE_ICON_BACK = deviceBean.icon
                Glide.with(this@MainFragment).asBitmap()
                    .load(Configuration.CUR_DEVICE_ICON_BACK)
                    .into(img_device)
            } else if (deviceBean.typeVo != null && i == 0) { //系统自带设备图片
                deviceBean.typeVo!!.icon?.let {
                    Configuration.CUR_DEVICE_ICON_BACK = it
                    Glide.with(this@MainFragment).asBitmap()
                        .load(Configuration.CUR_DEVICE_ICON_BACK)
                        .into(img_device)
                }
            }

            // The unit label comes from the slot description: "%" for percentage slots and "v" for
            // voltage slots.
            tv_battery_unit.text = deviceShowBean.powerUnit
            val imageView = ImageView(context)
            dots.add(imageView)
            val img_deviceTv = linearLayout.findViewById<TextView>(R.id.img_deviceTv)
            img_deviceTv.visibility = View.GONE
            if (deviceBean != null) {
                currentDeviceType = DeviceUtil.checkGearsType(deviceBean.typeKey)
                when (currentDeviceType) {
                    GearsType.RoadBIkeT -> { //左右换挡器 只显示一边
                        if (deviceShowBean.shifterType == "3" || deviceShowBean.shifterType == "4") {
                            img_deviceTv.visibility = View.VISIBLE
                            img_deviceTv.text =
                                if (deviceShowBean.shifterType == "3") "L" else "R"
                        }
                    }
                    else -> {}
                }
            }
        }
        // The battery fetch must come after the rebuild, because it resolves nowDevicePosition
        // from batteryShifterTypeList.
        obtainCurrentDeviceBattery()
        setDotBackground(nowDevicePosition)
        // The last ride is requested by the device's IMEI, or by an empty string when it has none.
        deviceViewModel.getLastRideData(
            deviceBean.imei?.let {
                it
            } ?: ""
        )
        updateDeviceRecyclerView() // 设备列表刷新
    }

    /**
     * Rebuilds the current device icons, names and device views from the given devices
     * @param deviceBean = DeviceBean
     */
    internal fun handlerDeviceStatic(deviceBean: DeviceBean?,deviceBeanPm:DeviceBean? = null,deviceBeanAS:DeviceBean? = null) {
        // Unlike handlerDevice, this reads all the globals, the MP and AS ones included, and
        // builds them from the kit list.
        Configuration.CUR_DEVICE_ICON_BACK = ""
        Configuration.CUR_DEVICE_ICON_FRONT = ""
        Configuration.CUR_DEVICE_ICON_LEFT = ""
        Configuration.CUR_DEVICE_ICON_RIGHT = ""
        Configuration.CUR_DEVICE_ICON_METER = ""
        Configuration.CUR_DEVICE_ICON_INSTRUCT = ""
        Configuration.CUR_DEVICE_ICON_MP = ""
        Configuration.CUR_DEVICE_ICON_AS = ""
        Configuration.CUR_DEVICE_NAME_BACK = ""
        Configuration.CUR_DEVICE_NAME_FRONT = ""
        Configuration.CUR_DEVICE_NAME_LEFT = ""
        Configuration.CUR_DEVICE_NAME_RIGHT = ""
        Configuration.CUR_DEVICE_NAME_METER = ""
        Configuration.CUR_DEVICE_NAME_INSTRUCT = ""
        Configuration.CUR_DEVICE_NAME_MP = ""
        Configuration.CUR_DEVICE_NAME_AS = ""
        deviceViews.clear()
        batteryTvArray.clear()
        batteryIvArray.clear()
        batteryStateArray.clear()
        batteryShifterTypeList.clear()
        dots.clear()
        deviceShowBeanArr.clear()

        val lp = LinearLayout.LayoutParams(15, 15)
        lp.setMargins(10, 0, 10, 0)


        // Slots follow the order of the server's kit list. Type "5" only sets the meter globals
        // and gets no slot, and unknown types are ignored.
        deviceBean?.kitBeanList?.forEach {
            when (it.shifterType) {
                "1" -> {
                    deviceShowBeanArr.add(
                        DeviceShowBean(
                        com.obmerix.commonui.R.drawable.eds_ox_head,
                        "%",
                        it.shifterType!!,
                        power = it.name?:"",
                        url = it.icon?:""
                    ))
                    Configuration.CUR_DEVICE_ICON_FRONT = it.icon ?:""
                    Configuration.CUR_DEVICE_NAME_FRONT = it.name ?:""
                }
                "2" -> {
                    deviceShowBeanArr.add(
                        DeviceShowBean(
                        com.obmerix.commonui.R.drawable.eds_ox_back,
                        "%",
                        it.shifterType!!,
                        power = it.name?:"",
                        url = it.icon?:""))
                    Configuration.CUR_DEVICE_ICON_BACK = it.icon ?:""
                    Configuration.CUR_DEVICE_NAME_BACK = it.name ?:""
                }
                "3" -> {
                    deviceShowBeanArr.add(
                        DeviceShowBean(
                            com.obmerix.commonui.R.drawable.eds_ox_left,
                            "v",
                            it.shifterType!!,
                            power = it.name?:"",
                            url = it.icon?:""))
                    Configuration.CUR_DEVICE_ICON_LEFT = it.icon ?:""
                    Configuration.CUR_DEVICE_NAME_LEFT = it.name ?:""
                }
                "4" -> {
                    deviceShowBeanArr.add(
                        DeviceShowBean(
                            com.obmerix.commonui.R.drawable.eds_ox_right,
                            "v",
                            it.shifterType!!,
                            power = it.name?:"",
                            url = it.icon?:""))
                    Configuration.CUR_DEVICE_ICON_RIGHT = it.icon ?:""
                    Configuration.CUR_DEVICE_NAME_RIGHT = it.name ?:""
                }
                "5" -> {
                    Configuration.CUR_DEVICE_ICON_METER = it.icon?:""
                    Configuration.CUR_DEVICE_NAME_METER = it.name?:""
                }
                "6" -> {
                    deviceShowBeanArr.add(
                        DeviceShowBean(
                        com.obmerix.commonui.R.drawable.ox_finger_logo_three,
                        "v",
                        it.shifterType!!,
                        power = it.name?:"",
                        url = it.icon?:""))
                    Configuration.CUR_DEVICE_ICON_INSTRUCT = it.icon ?:""
                    Configuration.CUR_DEVICE_NAME_INSTRUCT = it.name ?:""
                }
            }
        }

        // A PM device adds one slot under mpShifterType, labelled from its first kit.
        if (deviceBeanPm != null) {
            val kitBean = deviceBeanPm.kitBeanList?.firstOrNull()
            Configuration.CUR_DEVICE_ICON_MP = kitBean?.icon ?:""
            Configuration.CUR_DEVICE_NAME_MP = kitBean?.name ?:""
            deviceShowBeanArr.add(
                DeviceShowBean(
                    com.obmerix.commonui.R.drawable.eds_pm,
                    "%",
                    Configuration.mpShifterType,
                    power = kitBean?.name?:"",
                    url = kitBean?.icon?:""))
        }

        // A seat-post device adds two slots: the host under asShifterType and the slave under
        // asShifterTypeTwo.
        if (deviceBeanAS != null) {
            val kitBean = deviceBeanAS.kitBeanList?.firstOrNull()
            Configuration.CUR_DEVICE_ICON_AS = kitBean?.icon ?:""
            Configuration.CUR_DEVICE_NAME_AS = kitBean?.name ?:""
            deviceShowBeanArr.add(
                DeviceShowBean(
                    com.obmerix.commonui.R.drawable.eds_as,
                    "v",
                    Configuration.asShifterType,
                    power = kitBean?.name?:"",
                    url = kitBean?.icon?:""))
            deviceShowBeanArr.add(
                DeviceShowBean(
                    com.obmerix.commonui.R.drawable.ox_finger_logo_three,
                    "v",
                    Configuration.asShifterTypeTwo))
        }

        // Each iteration adds to every parallel list, keeping the indexes aligned with
        // deviceShowBeanArr.
        for (i in 0..deviceShowBeanArr.size - 1) {
            val deviceView = layoutInflater.inflate(R.layout.show_device_layout, null)

            val showPic = deviceView.findViewById<ImageView>(R.id.img_device)
            val tvBattery = deviceView.findViewById<TextView>(R.id.tv_battery)
            val ivBattery = deviceView.findViewById<ImageView>(R.id.iv_battery)
            val tvBatteryUnit = deviceView.findViewById<TextView>(R.id.tv_battery_unit)
            val tvBatteryState =
                deviceView.findViewById<TextView>(R.id.show_device_layout_accessories_state)

            batteryTvArray.add(tvBattery)
            batteryIvArray.add(ivBattery)
            batteryStateArray.add(tvBatteryState)
            PublicUtils.setFont(requireContext(), tvBattery, "Agencyb")
            PublicUtils.setFont(requireContext(), tvBatteryUnit, "Agencyb")
            deviceViews.add(deviceView)

            val deviceShowBean = deviceShowBeanArr[i]
            batteryShifterTypeList.add(deviceShowBean.shifterType)
            if (showPic != null) {
                showPic.setImageResource(deviceShowBean.icon)
            }
            // A kit icon URL replaces the built-in drawable once the image loads.
            if(!TextUtils.isEmpty(deviceShowBean.url)) {
                Glide.with(this).asBitmap().load(deviceShowBean.url).into(showPic)
            }
            tvBatteryUnit.text = deviceShowBean.powerUnit
            dots.add(ImageView(context))
            // 左右变速器显示 L/R 标记
            val deviceTv = deviceView.findViewById<TextView>(R.id.img_deviceTv)
            deviceTv.visibility = View.GONE
            // Only RoadBIkeT marks its left and right slots, with "L" and "R"; the return@let
            // leaves the other slots unmarked.
            deviceBean?.let {
                currentDeviceType = DeviceUtil.checkGearsType(it.typeKey)
                when (currentDeviceType) {
                    TypeVo.GearsType.RoadBIkeT -> {
                        if (deviceShowBean.shifterType != "3" && deviceShowBean.shifterType != "4") return@let
                        deviceTv.visibility = View.VISIBLE
                        deviceTv.text = if (deviceShowBean.shifterType == "3") "L" else "R"
                    }
                    else -> {}
                }
            }
        }

        // 显示电池信息
        obtainCurrentDeviceBattery()
        // 更新recylerview & 发送查询当前是否有骑行记录
        updateDeviceRecyclerView()
        // The last ride is requested for the gear device when one is given.
        deviceBean?.apply{
            deviceViewModel.getLastRideData(imei ?: "")
        }

        // With no gear device, the last ride comes from the PM or seat-post device, following
        // Configuration's category first, otherwise PM before seat-post, and the active category
        // is set to match.
        if (deviceBean == null) {
            when(Configuration.deviceCategory) {
                DeviceCategory.POWER_METER -> {
                    if (deviceBeanPm != null) {
                        deviceCategory = DeviceCategory.POWER_METER
                        deviceViewModel.getLastRideData(deviceBeanPm.imei ?: "")
                    }
                }
                DeviceCategory.AS_SEAT_POST -> {
                    if (deviceBeanAS != null) {
                        deviceCategory = DeviceCategory.AS_SEAT_POST
                        deviceViewModel.getLastRideData(deviceBeanAS.imei ?: "")
                    }
                }
                else -> {
                    if (deviceBeanPm != null) {
                        deviceCategory = DeviceCategory.POWER_METER
                        deviceViewModel.getLastRideData(deviceBeanPm.imei ?: "")
                    } else if (deviceBeanAS != null) {
                        deviceCategory = DeviceCategory.AS_SEAT_POST
                        deviceViewModel.getLastRideData(deviceBeanAS.imei ?: "")
                    }
                }
            }
        }

        // Called after obtainCurrentDeviceBattery, so it highlights the index that method just
        // set.
        setDotBackground(nowDevicePosition)
    }

    // 当前位置的指示点为实心，其余为空心
    private fun setDotBackground(index: Int) {
        // An index outside the list leaves every dot hollow.
        for (i in 0 until dots.size) {
            if (i == index) {
                dots[i].background = ContextCompat.getDrawable(requireContext(), R.drawable.solid_bg)
            } else {
                dots[i].background = ContextCompat.getDrawable(requireContext(), R.drawable.hollow_bg)
            }
        }
    }

    @Subscribe(sticky = true)
    @Throws(JSONException::class)
    fun refresh(event: CommonEvent) {
        // Sticky CommonEvent subscriber; each type number selects one branch, and unlisted types
        // are ignored. Because it is sticky, the last CommonEvent posted as sticky before
        // registration is delivered on register.
        when (event.type) {
            // 更新设备信息
            56 -> {
                try {
                    // A payload that is not a GearAllInfoBean is caught and logged. The bean is
                    // stored before the view update, so the zero-reading checks compare against
                    // it.
                    curGearAllInfoBean = event.`object` as GearAllInfoBean
                    curGearAllInfoBean?.let {
                        updateDeviceView(it, true)
                        updateDeviceRecyclerView()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // 设备标记显示开关
            89 -> {
                // Any payload that is not a Boolean true gives threshold 0.
                threshold = if ((event.`object` as? Boolean) == true) 1 else 0
                updateDeviceRecyclerView()
            }


            // 设备连接之后获取当前挡位
            42 -> {
                LogUtils.d(
                        "CommonViewModel",
                        "MainFragment设备连接之后"
                )
                // Current-gear and front-gear queries target the active category's device.
                val curDevice = getCurrentDevice2()
                curDevice?.let {
                    commonViewModel.getCurrentGear(requireContext(), it)
                }

            }

            //获取当前前拨挡位
            51 -> {
                val curDevice = getCurrentDevice2()
                curDevice?.let {
                    commonViewModel.getCurrentFontGear(requireContext(), it)
                }
            }

            //后拨变速
            52 -> {
                // The payload is read as an Int from its string form and sent to the active
                // device.
                event.`object`?.let { it2 ->
                    val curDevice = getCurrentDevice2()
                    curDevice?.let {
                        bikeViewModel.rearShifting(it, it2.toString().toInt())
                    }
                }
            }


            // 开始骑行
            38 -> {
                if (event.`object` != null) {
                    // Starts a ride on the first bound slot only if that slot is not already
                    // recording. With no bound device, only the loading dialog is closed.
                    val startRide = event.`object` as StartRideBean
                    if (getCurrentDeviceRide() == null) {
                        RequestDialog.dismiss(activity)
                    } else {
                        val device = getCurrentDeviceRide()
                        if (device != null && !RideLocationUtils.isRide(device.mac)) {
                            deviceViewModel.startRide(
                                    device.imei,
                                    startRide.startLat,
                                    startRide.startLng,
                                    currentRideDistance,
                                    calories,
                                    startRide.startAddress,
                                    object : OnResultListener<String> {
                                        // On success the record id is saved under the IMEI, the
                                        // last ride is reloaded, and local recording and the timer
                                        // start.
                                        override fun onSuccess(recordId: String) {
                                            currentRideStatus = "1"
                                            SpUtils.putNotSp("${device.imei ?: ""}recordId", recordId)
                                            deviceViewModel.getLastRideData(device.imei ?: "")
                                            startRide(requireContext(), device)
                                        }

                                        override fun onError(code: Int, throwable: Throwable?) {
                                            Kit.showErrorToast(code)
                                        }
                                    })
                        }
                    }
                }
            }

            // 获取总挡位
            46 -> {
                getTotalGear_2()
            }


            // 结束骑行
            39 -> {
                // The summary dialog appears before the upload. A successful upload clears the
                // record id and start time, and event 87 is posted on success and on error.
                // Example total: a stored 12.50 plus a 3.25 ride stores 15.75.
                val endRideGpsData = getCurrentDeviceRide()
                if (endRideGpsData != null) {
                    if (RideLocationUtils.isRide(endRideGpsData.mac)) {
                        currentRideStatus = "7"
                        BusUtils.post(CommonEvent(59, null))
                        // The summary reads the start time that endRide clears and the values the upload sends.
                        showRideEndDialog(endRideGpsData)
                        // The upload sends the figures held in memory now, before any timer reset.
                        deviceViewModel.uploadRideData(
                                requireContext(),
                                endRideGpsData.imei,
                                endRideGpsData.mac,
                                currentRideDistance,
                                "",
                                averageSpeed,
                                totalMileage,
                                calories,
                                object : OnResultListener<Int> {
                                    override fun onSuccess(result: Int) {
                                        currentRideStatus = "7"
                                        val currentDevice2 = getCurrentDevice2()
                                        currentDevice2?.let {
                                            deviceViewModel.getLastRideData(it.imei ?: "")
                                            endRide(it)
                                        }
                                        BusUtils.post(CommonEvent(87, null))
                                    }

                                    override fun onError(code: Int, throwable: Throwable?) {
                                        Kit.showErrorToast(code)
                                        BusUtils.post(CommonEvent(87, null))
                                    }
                                })
                        LogUtils.i(
                                "MainFragment",
                                "--------------  走了车辆结束骑行,单次里程：$currentRideDistance, 平均速度：$averageSpeed"
                        )
                        // When the stored total key returns null the total is not changed; when it
                        // is empty, this ride's distance becomes the total.
                        val stringNotSp = SpUtils.getStringNotSp(SpUtils.SP_TOTAL_DISTANCE())
                        if (stringNotSp != null) {
                            if (!TextUtils.isEmpty(stringNotSp)) {
                                SpUtils.putNotSp(
                                        SpUtils.SP_TOTAL_DISTANCE(),
                                        PublicUtils.doubleRetainTwo(
                                                stringNotSp.toDouble() + if (!TextUtils.isEmpty(
                                                                currentRideDistance
                                                        )
                                                ) {
                                                    currentRideDistance!!.toDouble()
                                                } else {
                                                    0.0
                                                }
                                        )
                                )
                            } else {
                                SpUtils.putNotSp(
                                        SpUtils.SP_TOTAL_DISTANCE(),
                                        PublicUtils.doubleRetainTwo(
                                                if (!TextUtils.isEmpty(currentRideDistance)) {
                                                    currentRideDistance!!.toDouble()
                                                } else {
                                                    0.0
                                                }
                                        )
                                )
                            }
                        }
                    }
                }
            }

            // MQTT 消息
            15 -> {
                // The MQTT payload must be an MQTTBean; a null payload ends the handler here.
                if (event.`object` == null) return
                val obj = event.`object` as MQTTBean
                obj.type?.let {
                    // otherLogin with both title and content is forwarded as event 9.
                    if (it == "otherLogin") {
                        if (!TextUtils.isEmpty(obj.title) && !TextUtils.isEmpty(obj.content)) {
                            BusUtils.post(
                                    CommonEvent(9, PushBean("1", obj.title!!, obj.content!!, ""))
                            )
                        }
                    } else if (it == "unbound") {
                        // unbound acts only on a MAC that appears in deviceList.
                        var deviceInfoBean: DeviceBean? = null
                        for (item in deviceList) {
                            if (item.mac == obj.mac) {
                                deviceInfoBean = item
                                break
                            }
                        }
                        if (deviceInfoBean != null) {
                            if (DeviceManager.isConnect(obj.mac)) {
                                DeviceManager.disconnect(obj.mac)
                            }
                            // A show-mode device just reloads. Any other device gets a
                            // notification, a reload and a dialog that reloads again on confirm.
                            if (!deviceInfoBean.isShowMode) {
                                val title = getString(R.string.public_module_hint)
                                val content = String.format(
                                        getString(R.string.front_page_have_del_device), deviceInfoBean.id
                                )
                                PublicUtils.sendNotification(
                                        requireContext(), title, content, R.drawable.app_icon2
                                )
                                initData()
                                HintDialog(requireContext()).apply {
                                    setContent(String.format(getString(R.string.front_page_have_del_device), deviceInfoBean.id))
                                    setBtnTv(getString(R.string.area_code_confirm))
                                    setOnConfirmListener(object : HintDialog.OnConfirmListener {
                                        override fun onConfirm() {
                                            initData()
                                        }
                                    })
                                    show()
                                }
                            } else {
                                initData()
                            }
                        }
                    }
                }
            }

            // 切换设备
            8 -> {
                // A device switch closes any nearby dialog and reloads.
                val nearbyDog = nearbyDeviceDialog
                if (nearbyDog != null && nearbyDog.isShowing) {
                    nearbyDog.dismiss()
                }
                nearbyDeviceDialog = null
                initData()
            }

            // 添加设备
            85 -> {
                nearbyDeviceDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
                nearbyDeviceDialog = null
                // The added device's category becomes active in both fields and is connected after
                // the reload. Without a device payload, the current category is connected instead.
                val addedDevice = event.`object` as? DeviceBean
                if (addedDevice != null) {
                    previousDeviceCategory = Configuration.deviceCategory
                    deviceCategory = PublicUtils.getDeviceCategory(addedDevice)
                    Configuration.deviceCategory = deviceCategory
                }
                // Consumed by obtainCurrentDeviceBattery after the reload.
                pendingAutoConnectCategory = deviceCategory
                initData()
            }

            // 重置 mac 获取状态
            63 -> {
                isGetMac = false
            }

            // 关闭请求弹窗
            68 -> {
                RequestDialog.dismiss(activity)
            }

            // 扫码结果
            64 -> {
                // A null payload ends the handler here.
                if (event.`object` == null) return
                (event.`object` as? ScanResult)?.let {
                    // Only scans started by this class are handled, matched by its simple name.
                    if (it.startFlag == this.javaClass.simpleName) {
                        if (it.result.isNotEmpty()) {
                            showProductMacDialog(it.result)
                        }
                    }
                }
            }

            // 上报告警信息
            69 -> {
                // Events 69 and 70 upload the payload text for the active device, tagged "1" and
                // "2".
                event.`object`?.let {
                    val id = getCurrentDevice2()?.id
                    if (id != null) {
                        deviceViewModel.uploadWarnInfoNewOnly(id, it.toString(), "1")
                    }
                }
            }
            70 -> {
                event.`object`?.let {
                    val id = getCurrentDevice2()?.id
                    if (id != null) {
                        deviceViewModel.uploadWarnInfoNewOnly(id, it.toString(), "2")
                    }
                }
            }
        }
    }

    /**
     * 设备连接状态变化：1 断开，3 连接
     */
    @Subscribe
    fun deviceRefresh(event: DeviceEvent) {
        // Status 1 clears caches for the MAC, resets its card to IDLE and, for the active device,
        // clears the readback flag (except on EDSPM) and redraws; the slots for the MAC are then
        // blanked on the UI thread. Status 3 does nothing further without an active device.
        // Otherwise it starts PM monitoring for EDSPM, announces the connection, reloads the list,
        // clears stored all-info for the saved gear MAC and marks the card CONNECTED.
        when (event.status) {
            1 // 离线
            -> {
                val mac = event.mac
                // Worked out before any clearing; categoryOfMac below finds the card through the
                // same slot fields, which clearDeviceCache does not remove.
                val isCurrentDeviceDisconnected = getCurrentDevice2()?.mac == mac
                //清除断开设备的缓存
                clearDeviceCache(mac)
                // A dropped MAC that belongs to no current slot changes no cover state.
                categoryOfMac(mac)?.let { applyCoverState(it, CoverState.IDLE) }
                // Only the active device's drop affects the readback flag.
                if (isCurrentDeviceDisconnected) {
                    getCurrentDevice2()?.let {
                        // 不同设备类型的特殊处理（枚举方式）
                        currentDeviceType = DeviceUtil.checkGearsType(it.typeKey)
                        when (currentDeviceType) {
                            TypeVo.GearsType.EDSPM -> {
                            }
                            else -> {
                                isGetMac = false
                            }
                        }
                    } ?: run {
                        isGetMac = false
                    }
                    setBleDisConnectionState()
                }

                // 蓝牙断开时，清空对应变速器电量显示（传被断开的 mac 参与判断，刷新 UI）
                requireActivity().runOnUiThread {
                    setZeroData(mac)
                }
                //更新列表
                updateDeviceRecyclerView()
            }

            3 // 在线
            -> {
                // Every device type reloads the list; EDSPM first starts the sensor monitor.
                getCurrentDevice2()?.let {
                    // 不同设备类型的特殊处理（枚举方式）
                    val type = DeviceUtil.checkGearsType(it.typeKey)
                    currentDeviceType = type
                    when (type) {

                        TypeVo.GearsType.EDSPM -> {
                            // EDSPM 设备：开启传感器数据上报
                            sensorDataReporting(1, 10, false)
                            Kit.showToast(getString(R.string.front_page_bluetooth_connection_bluetooth_connected))
                            deviceViewModel.getNewDeviceList2()
                        }

                        else -> {
                            // 其他设备的通用处理
                            Kit.showToast(getString(R.string.front_page_bluetooth_connection_bluetooth_connected))
                            deviceViewModel.getNewDeviceList2()
                        }
                    }
                    // 连接的是当前设备时，清除缓存信息
                    val currentDeviceMac = SpUtils.getStringNotSp("current_device_mac")
                    // Compares against the saved gear MAC only, so PM and seat-post connects keep
                    // the stored all-info value.
                    if (event.mac == currentDeviceMac) {
                        SpUtils.putSp(SpUtils.GET_SP_DEVICE_ALL_INFO(), "")
                    }

                }
                //修改标记状态
                categoryOfMac(event.mac)?.let { applyCoverState(it, CoverState.CONNECTED) }
                //更新列表
                updateDeviceRecyclerView()

            }

            else -> {}
        }
    }

    /**
     * 按断开设备的类型清空对应电池显示；无法对应时全部清空（EDSAS 全清空）
     *
     * @param disconnectedMac 断开连接的设备mac
     */
    private fun setZeroData(disconnectedMac: String? = null) {
        // Chooses the slots to blank: EDSPM clears only the PM slot, other gear types clear every
        // slot except the PM one, and an unknown MAC or EDSAS clears all. Blanked slots show "-"
        // and the empty icon, and indexes past a list's end are skipped.
        val indicesToClear = mutableListOf<Int>()
        val device = when {
            currentDevice != null && currentDevice?.mac == disconnectedMac -> currentDevice
            currentDevicePm != null && currentDevicePm?.mac == disconnectedMac -> currentDevicePm
            else -> null
        }
        if (device != null) {
            val type = DeviceUtil.checkGearsType(device.typeKey)
            // EDSAS adds nothing here, so the empty-list rule below clears every slot.
            if (type == TypeVo.GearsType.EDSAS) {
                // EDSAS 设备，清空所有电量
            } else if (type == TypeVo.GearsType.EDSPM) {
                val keepIdx = batteryShifterTypeList.indexOf(Configuration.mpShifterType)
                if (keepIdx != -1) indicesToClear.add(keepIdx)
            } else {
                batteryShifterTypeList.forEachIndexed { idx, type ->
                    if (type != Configuration.mpShifterType) indicesToClear.add(idx)
                }
            }
        }
        // 为空时全部清空
        if (indicesToClear.isEmpty()) {
            // Falls back to clearing all, for example when the MAC belongs to the seat-post slot,
            // which is not matched above.
            indicesToClear.addAll(batteryTvArray.indices)
        }
        indicesToClear.forEach { idx ->
            if (idx < batteryTvArray.size) batteryTvArray[idx].setText("-")
            if (idx < batteryStateArray.size) batteryStateArray[idx].setText("")
            if (idx < batteryIvArray.size) batteryIvArray[idx].setImageResource(R.drawable.img_battery_0)
        }
    }

    private fun endRide(device: DeviceBean) {
        // Clears the record id and stores 0 as the unlock time; the log shows the value read back.
        SpUtils.putNotSp(device.imei + "recordId", "")
        SpUtils.putNotSp(
            String.format("%s_ride_unlock_timestamp", device.mac ?: ""),
            0L
        )
        LogUtils.i(
            "MainFragment", "----------------清除了开锁时间--------------  " +
                    SpUtils.getLongNotSp(
                        String.format(
                            "%s_ride_unlock_timestamp",
                            device.mac ?: ""
                        )
                    ) +
                    " "
        )
    }

    private fun showRideEndDialog(device: DeviceBean) {
        // Shows whole minutes since the saved unlock time. For example, 5 400 000 ms elapsed shows
        // 90.
        val currentTimeMillis = System.currentTimeMillis()
        val l = currentTimeMillis - SpUtils.getLongNotSp(
            String.format("%s_ride_unlock_timestamp", device.mac)
        )

        val dialog = RideEndDialog(requireContext())
        dialog.setDevice(device)
        // Distance and average speed are the last values from broadcastRideData.
        dialog.setDistance(
            currentRideDistance,
            (l / 1000 / 60).toInt(), averageSpeed
        )
        dialog.setOnConfirmListener(object : RideEndDialog.OnConfirmListener {
            override fun onConfirm() {
                share()
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    private fun share() {
        // When the activity's current tab index is 1, event 34 is posted and nothing more happens.
        // Otherwise a screenshot is saved to the gallery and shared.
        if ((activity as MainActivity).currentIndex == 1) {
        BusUtils.post(CommonEvent(34, null))
            return
        }
        // A null file path is passed on as an empty string.
        val file = PublicUtils.saveImageToGallery(
            requireContext(),
            PublicUtils.screenshot(requireActivity())
        )
        ShareUtils.shareImage(
            requireContext(),
            file ?: "",
            getString(com.obmerix.commonui.R.string.public_module_sharing)
        )
    }

    private fun startRide(context: Context, device: DeviceBean) {
        //开始录制骑行
        if (!RideLocationUtils.isRide(device.mac)) {
            // Starts a new location session if none is running, or adds this MAC to the running
            // one.
            if (!RideLocationUtils.isStartLocation()) {
                RideLocationUtils.startRide(requireContext(), device.mac)
            } else {
                RideLocationUtils.addRide(context, device.mac)
            }
            LogUtils.i("MainFragment", "--------------  走了车辆启动骑行")
        }
        startTimer()
    }

    private fun showGoDialog() {
        // The dialog is created once; later calls re-init and show it only when it is hidden.
        rideStartSettingStatus = 0
        if (rideStartDialog == null) {
            rideStartDialog = RideStartDialog(requireContext())
            rideStartDialog!!.show()
        } else {
            if (!rideStartDialog!!.isShowing) {
                rideStartDialog!!.init()
                rideStartDialog!!.show()
            }
        }
    }

    private fun startTimer() {
        // Pending ticks are cleared first. Then the second count is seeded from the ride's start
        // time and ticking starts, or STOP zeroes the figures when this MAC is not recording.
        clearHandler()
        if (RideLocationUtils.isRide(getCurrentDevice2()?.mac ?: "")) {
            // For example, a ride that started 125 s ago gives useTimestamp 125, shown as
            // 00:02:05.
            useTimestamp = (System.currentTimeMillis() - RideLocationUtils.getData(
                getCurrentDevice2()?.mac ?: ""
            )!!.startTime!!) / 1000
            // A negative difference from clock changes is clamped to 0.
            if (useTimestamp < 0) useTimestamp = 0
            handler.sendEmptyMessage(0)
        } else {
            handler.sendEmptyMessage(1)
        }
    }

    private fun clearHandler() {
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    private fun broadcastRideData() {
        try {
            // Stores RideLocationUtils' totalDistance divided by 1000 with two decimals, and the
            // speed with two decimals. The snapshot is posted sticky as event 12, and any
            // exception is logged and skipped.
            currentRideDistance =
                PublicUtils.doubleRetainTwo(
                    (RideLocationUtils.getData(
                        getCurrentDevice2()?.mac ?: ""
                    )?.totalDistance ?: 0.0) / 1000
                ) ?: "0"

            currentRideSpeed = PublicUtils.doubleRetainTwo(
                RideLocationUtils.getData(getCurrentDevice2()?.mac ?: "")?.speed ?: 0.0
            ) ?: "0"

            // averageSpeed changes only when both distance and elapsed seconds are positive. For
            // example, 5.00 over 1800 s (0.5 h) gives 10.00; otherwise the previous value stays.
            if (currentRideDistance!!.toDouble() > 0 && useTimestamp > 0) {
                val divide =
                    PublicUtils.divide(useTimestamp.toString().toDouble(), 60 * 60.toString().toDouble())
                LogUtils.i("6843546543215", "-------------------  时间 ： $divide     $useTimestamp")
                if (divide > 0) {
                    averageSpeed =
                        PublicUtils.doubleRetainTwo(
                            PublicUtils.divide(
                                currentRideDistance!!.toDouble(),
                                divide
                            )
                        ) ?: "0.0"
                }
            }

            // The device in the snapshot is the active category's device, which may be null.
            BusUtils.postSticky(
                CommonEvent(
                    12,
                    DeviceRideData(
                        currentRideTime,
                        currentRidePower,
                        currentRideSpeed,
                        currentRideDistance,
                        totalMileage,
                        averageSpeed,
                        currentRideStatus,
                        getCurrentDevice2()
                    )
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getRideTime(second: Long): String {
        // For example, 3725 s gives 01:02:05. Hours are not capped at 24, so 90000 s gives
        // 25:00:00.
        val hour = second / 60 / 60
        val minute = second / 60 % 60
        val second1 = second % 60
        return String.format(
            "%s:%s:%s",
            setTimeFormat(hour),
            setTimeFormat(minute),
            setTimeFormat(second1)
        )
    }

    private fun setTimeFormat(time: Long): String {
        // Only values under 10 are padded; larger values keep all their digits.
        return if (time < 10) "0$time" else "" + time
    }

    override fun onResume() {
        super.onResume()
        // The first resume arms auto-connect only if Bluetooth is already on.
        if (isFirstLoad) {
            isFirstLoad = false
            if (ScanUtils.isEnable) {
                pendingFirstLoadAutoConnect = true
            }
        }
        // Returning from the enable prompt refreshes only if Bluetooth is now on; every other
        // resume refreshes, since both branches call initData.
        if (isOpenBleInt) {
            isOpenBleInt = false
            if (ScanUtils.isEnable) {
                initData()
            }
        } else {
            when (Configuration.deviceCategory) {
                DeviceCategory.NORMAL -> {
                    initData()
                }

                else -> {
                    initData()
                }
            }
        }


    }

    override fun onDestroy() {
        // Unregisters from the bus, stops ride ticks and the replacement timer, drops pending
        // connects and card animators, and finally disconnects every device, so leaving the
        // fragment ends all BLE links.
        super.onDestroy()
        BusUtils.unregister(this)
        clearHandler()
        if (replaceAccessoryTimer != null) {
            replaceAccessoryTimer!!.cancel()
        }
        replaceAccessoryTimer = null
        //release all BLE connect delayed runnables
        for (holder in connectStates.values) {
            holder.connectRunnable?.let { connectHandler.removeCallbacks(it) }
            holder.connectRunnable = null
            holder.connectIvAnimator?.cancel()
            holder.connectIvAnimator = null
            holder.connectDevice = null
        }
        // Removing every callback and message also clears runnables that no holder tracks.
        connectHandler.removeCallbacksAndMessages(null)
        //release adapter cover animators
        deviceBigAdapter?.apply {
            // Cover animators are cleared for every category value, even categories without a
            // card.
            DeviceCategory.values().forEach { clearCoverAnimator(it) }
        }
        pendingAutoConnectCategory = null
        pendingFirstLoadAutoConnect = false
        //release breathing light animator
        breathingAnimator?.cancel()
        breathingAnimator = null
        // All links are dropped last, after the connect runnables are removed, so a pending
        // connect cannot reopen one.
        DeviceManager.AllDeviceDisconnection()
    }

    fun containsKeyAndListContainsOne(key: String, value: String): Boolean {
        // Returns true when this MAC already has this code in its uploaded list; an unknown MAC
        // returns false.
        val list = listErrorCodeHash[key]
        return list?.contains(value) ?: false
    }
}
