package com.obmerix.commonui.home

import android.animation.ObjectAnimator
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.FragmentMainBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonui.personal.viewmodel.PersonalViewModel
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.AsEdsViewModel
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.data.viewmodel.HorseshoeViewModel
import com.obmerix.commonutils.dialog.DeviceListDialog
import com.obmerix.commonutils.dialog.RideStartDialog
import com.obmerix.commonutils.dialog.SubmitDialog
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceFirmwareVersionBean
import com.obmerix.commonutils.network.bean.DeviceShowBean
import com.obmerix.commonutils.network.bean.ErrorCodeBean
import com.obmerix.commonutils.network.bean.FirmwareInfoBean
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.network.bean.InfosBean
import com.obmerix.commonutils.network.bean.KitBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.CoverState
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.map.utils.RideLocationUtils
import java.util.ArrayList
import java.util.HashMap

class MainFragment : BaseFragment<FragmentMainBinding>() {
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMainBinding {
        return FragmentMainBinding.inflate(inflater, container, false)
    }

    companion object {
        private const val TAG = "MainFragment"
        private const val START_RIDE = 0
        private const val STOP_RIDE = 1
        private const val IS_CONNECTED = 2
    }

    private var changeDevice = ""
    private var changeDeviceMac = ""

    private var allGranted = false
    private var isFirstLoad = true
    var isShowGetInfoDialog = true
    var isOpenPermission = true
    var dialog: DeviceListDialog? = null
    var nowDevicePosition: Int = 0
    private val deviceViews = ArrayList<View>()
    var currentDevice: DeviceBean? = null// 当前连接设备
    var currentDevicePm: DeviceBean? = null// 当前连接设备
    var currentDeviceAS: DeviceBean? = null// 当前连接座管设备
    var currentDeviceASSlaveVersion:String=""
    private var dialogEditEquipName: SubmitDialog? = null
    private var nearbyDeviceDialog: NearbyDeviceDialog? = null
    private var rideStartDialog: RideStartDialog? = null
    private var rideStartSettingStatus = 0
    private var breathingAnimator: ObjectAnimator? = null
    private var noticeList: ArrayList<InfosBean>? = null

    private var previousDeviceCategory: DeviceCategory = DeviceCategory.NORMAL
    /**
     * -1 marks an unknown level, so valid readings are expected to be zero or greater.
     */
    private var currentDevicePmBattery: Int = -1   // PM 表电量，-1 表示未知
    private var lastPmBatteryRefreshTime: Long = 0

    private var currentDeviceASVoltage = 0
    private var currentDeviceASSlaveVoltage = 0

    var deviceCategory: DeviceCategory = DeviceCategory.NORMAL
    var unbindDevice : DeviceBean?= null
    var currentDeviceType: TypeVo.GearsType = TypeVo.GearsType.MountainBike

    /**
     * The Lazy object is kept separately so isInitialized() can be checked without creating the
     * Handler.
     */
    private val connectHandlerDelegate = lazy { Handler(Looper.getMainLooper()) }
    private val connectHandler: Handler get() = connectHandlerDelegate.value

    private var pendingFirstLoadAutoConnect = false
    private var pendingAutoConnectCategory: DeviceCategory? = null
    private var pendingSwitchOldMode: String = ""
    private var pendingSwitchDevice: DeviceBean? = null
    // 替换配件 UI 状态
    private var isReplacingAccessory = false
    private var replaceAccessoryTimer: CountDownTimer? = null
    private var pendingReplaceKitBean: KitBean? = null   // 替换中的新配件

    // 各设备类型独立的连接状态
    private val connectStates = hashMapOf(
        DeviceCategory.NORMAL        to ConnectStateHolder(),
        DeviceCategory.POWER_METER   to ConnectStateHolder(),
        DeviceCategory.AS_SEAT_POST  to ConnectStateHolder()
    )
    /**
     * Maps each category to a position; a category with no entry has no position recorded.
     */
    private val categoryPositionMap = HashMap<DeviceCategory, Int>()

    var isTipsing = false
    var isTipFaultCode = false
    var isLoadRideRecord : Boolean = false
    var isGetMac: Boolean = false
    private var isLoadHost01 = false
    internal var isOpenSensorDataReporting = false

    var isUploadInf: Boolean = false     // 是否上传固件信息
    var isUploadInfMp: Boolean = false   // 是否上传固件信息 MP模式

    var listErrorCodeHash: HashMap<String, List<String>> = HashMap()
    /**
     * requireContext() runs on first access, so this and the other ViewModels must not be read
     * before the fragment is attached, or an IllegalStateException is thrown.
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
    private var deviceListNotPm: ArrayList<DeviceBean> = ArrayList()    // PM 之外的设备
    private var deviceListPm: ArrayList<DeviceBean> = ArrayList()       // PM 设备列表
    private var deviceListAS: ArrayList<DeviceBean> = ArrayList()      // AS 设备列表

    // 当前连接设备-套系信息
    private var curGearAllInfoBean: GearAllInfoBean? = null
    // 当前连接设备-固件列表
    private var curFirmwareList: ArrayList<FirmwareInfoBean>? = null
    // 各设备类型最新固件版本表
    private var newestFirmwareMap: HashMap<Int, DeviceFirmwareVersionBean> = HashMap()
    private var pendingRearErrorCode:String=""
    private var pendingFrontErrorCode:String=""

    private var cachedFaultCodeMap: HashMap<String, String> = HashMap()
    private var cachedFaultContentMap: HashMap<String, String> = HashMap()
    private var cachedFaultDateMap: HashMap<String, Long> = HashMap()
    private var cachedFaultBeanListMap: HashMap<String, List<ErrorCodeBean>> = HashMap()

    var totalGear: Int = 0
    var threshold: Int = 0
    var isOpenBleInt: Boolean = false

    private val batteryTvArray = ArrayList<TextView>()
    private val batteryIvArray = ArrayList<ImageView>()
    private val batteryStateArray = ArrayList<TextView>()
    private val batteryShifterTypeList = ArrayList<String>()
    private val dots = ArrayList<View>()

    private var deviceShowBeanArr = ArrayList<DeviceShowBean>()
    private var deviceBigAdapter: DeviceBigAdapter? = null

    /**
     * Counts seconds because it is incremented once per START_RIDE tick. It is reset to 0 by
     * STOP_RIDE.
     */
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
     * Returns the device of the selected category. This is an exhaustive when over DeviceCategory,
     * so adding a category means adding a branch here and in getDeviceByCategory.
     */
    fun getCurrentDevice2(): DeviceBean? = when (deviceCategory) {
        DeviceCategory.NORMAL        -> currentDevice
        DeviceCategory.POWER_METER   -> currentDevicePm
        DeviceCategory.AS_SEAT_POST  -> currentDeviceAS
    }

    private fun getDeviceByCategory(category: DeviceCategory) = when (category) {
        DeviceCategory.NORMAL        -> currentDevice
        DeviceCategory.POWER_METER   -> currentDevicePm
        DeviceCategory.AS_SEAT_POST  -> currentDeviceAS
    }

    /**
     * Runs on the main looper, so all ride and connection fields changed in handleMessage are only
     * touched on the UI thread.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Ticks once per second while RideLocationUtils.isRide reports a ride for the
                // current category's device. When it stops reporting one, STOP_RIDE is posted once
                // and the tick is not rescheduled.
                START_RIDE -> {
                    // The device is picked by deviceCategory at each tick, so changing category
                    // during a ride changes which mac is checked. With no device for that
                    // category, an empty mac is passed.
                    val mac = getCurrentDevice2()?.mac ?: ""
                    if (RideLocationUtils.isRide(mac)) {
                        currentRideTime = getRideTime(useTimestamp)
                        LogUtils.d(TAG, "currentRideTime:$currentRideTime")
                        broadcastRideData()
                        // The time is formatted before the increment, so the first broadcast shows
                        // 00:00:00 and the tenth shows 00:00:09. Each tick schedules the next 1000
                        // ms later, so useTimestamp counts elapsed seconds.
                        useTimestamp++
                        sendEmptyMessageDelayed(START_RIDE, 1000)

                        LogUtils.i(TAG, "--------3333333333----------   走了开锁计时")

                    } else {
                        LogUtils.i(TAG, "--------2222222222----------   走了停止计时")
                        sendEmptyMessage(STOP_RIDE)
                    }
                }

                // Only the time counter, distance, speed, average speed and calories are reset.
                // Power, status and total mileage keep their last values in the broadcast.
                STOP_RIDE -> {
                    LogUtils.i(TAG, "-----------111111111-------   走了停止计时")

                    // 重置骑行数据
                    useTimestamp = 0

                    currentRideTime = "00:00:00"
                    currentRideDistance = "0"
                    currentRideSpeed = "0"
                    averageSpeed = "0"
                    calories = "0"

                    broadcastRideData()
                }

                // Polls every 2000 ms whether or not a device is connected. Nothing here stops the
                // loop; it keeps repeating until IS_CONNECTED messages are removed from this
                // handler.
                IS_CONNECTED -> {
                    if (DeviceManager.isConnectOrAdded()) {
                        try {
                            listOf(
                                DeviceCategory.NORMAL,
                                DeviceCategory.POWER_METER,
                                DeviceCategory.AS_SEAT_POST
                            ).forEach { cat ->
                                val mac = getDeviceByCategory(cat)?.mac
                                // The state only moves from CONNECTING to CONNECTED. A category in
                                // any other state is left as it is, even if its mac is connected.
                                if (!mac.isNullOrEmpty() &&
                                    DeviceManager.isConnect(mac) &&
                                    getHolder(cat).state == CoverState.CONNECTING) {
                                    applyCoverState(cat, CoverState.CONNECTED)
                                }
                            }
                        } catch (e: Exception) {
                            // The exception is swallowed so that the rescheduling below still runs
                            // and polling keeps going.
                            e.printStackTrace()
                        }
                    }
                    sendEmptyMessageDelayed(IS_CONNECTED, 2000)
                }

            }
        }
    }

}
