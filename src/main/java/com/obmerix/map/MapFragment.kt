/*
 * Runs a bike map screen. It hosts an AMap view showing the user's position, searched
 * destinations, planned riding routes and the current ride track, plus two swipeable panels: one
 * for riding and gear data, one for power-meter readings. Data arrives mostly through sticky
 * event-bus subscribers and CommonViewModel LiveData observers, which update shared fields such as
 * the selected gear side, gear counts and remaining-shift estimates before writing them into
 * views. Gear buttons go through handleGearClick, which applies the mirror setting and then
 * setAddGear or setReduceGear; those check connection and limits before calling BikeViewModel or
 * posting a sticky event. Map setup starts in initView and continues in onMapLoaded, which creates
 * the location client and route search before requesting location permission.
 */
package com.obmerix.map

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource.OnLocationChangedListener
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.help.Tip
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.renderer.RadarChartRenderer
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.dialog.SelectTypeWindow
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.event.DeviceEvent
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.DeviceRideData
import com.obmerix.commonutils.network.bean.StartRideBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.CalendarUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.OpenLocationUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.ShareUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.MyGestureDetector
import com.obmerix.map.databinding.FragmentMapBinding
import com.obmerix.map.dialog.SearchMapDialog
import com.obmerix.map.utils.AddressListener
import com.obmerix.map.utils.MapUtils
import com.obmerix.map.utils.RideBean
import com.obmerix.map.utils.RideLocationUtils
import com.obmerix.map.utils.RideRouteOverlay
import com.permissionx.guolindev.PermissionX
import com.soltavex.support.ble.protocol.bike.model.SensorDataReportingResult
import kotlin.math.cos
import kotlin.math.sin
import org.greenrobot.eventbus.Subscribe

class MapFragment : BaseFragment<FragmentMapBinding>(){

    /**
     * Null until initView reads it from mapView. Most later map calls go through mMap?, so they do
     * nothing before then.
     */
    private var mMap: AMap? = null // Amap对象
    /**
     * Created in onMapLoaded. searchRouteResult only sends a query once this exists.
     */
    private var routeSearch: RouteSearch? = null // 路径搜索
    /**
     * Built in onMapLoaded around mMap. onRideRouteSearched gives it the first path, and
     * roadRemove and the target close button take it off the map.
     */
    private var overlay: RideRouteOverlay? = null // 封装的路线绘制对象
    /**
     * Ride track line, drawn by drawMarker and removed by clearMarker together with startMarker
     * and endMarker. The line and end marker are replaced on every redraw.
     */
    private var polyline: Polyline? = null
    /**
     * Added only when null, so a track keeps its first start marker until clearMarker drops it.
     */
    private var startMarker: Marker? = null // 起点标记
    private var endMarker: Marker? = null // 终点标记
    private var locationMarker: Marker? = null // 当前位置标记

    /**
     * Set from the chosen tip's address and passed as the destination name to the navigation calls
     * in startNav.
     */
    private var targetAddress: String? = null // 目标地址名称
    /**
     * At most one target marker exists, because showTargetMarker removes the previous one before
     * adding.
     */
    private var targetMarker: Marker? = null

    // 定位监听
    private var mListener: OnLocationChangedListener? = null

    /**
     * Created in initLocation, started from startLocation after permission is granted, and stopped
     * and destroyed by deactivateMethod in onDestroy.
     */
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    /**
     * True while a height animation of the power-meter panel runs. A touch release during that
     * time is consumed without starting a second animation.
     */
    internal var isMpAnimating = false
    /**
     * Gear count of the selected side. refreshDeviceTypeData copies headTotalGear or backTotalGear
     * here, and setAddGear refuses to go past it.
     */
    private var totalGear = 0
    /**
     * Rear gear count. initView restores it from the stored back_all_gear value while still 0, and
     * event 47 replaces it. It is also the total given to mirrorGearPosition for both sides.
     */
    private var backTotalGear = 0
    /**
     * Full list from the last non-empty DeviceListEvent. useNormalDevice searches it by category
     * and setZeroData searches it by MAC.
     */
    private var deviceList = ArrayList<DeviceBean>()


    private var searchLocation: LatLng? = null // 搜索目的地
    private var searchLocationMarker: Marker? = null // 搜索目的地标记点
    private var dialogSearchMap: SearchMapDialog? = null // 搜索地图Dialog

    /**
     * Speed extremes for this fragment instance, updated from each ride snapshot in refresh. A
     * value of 0 or below counts as not set yet.
     */
    private var maxSpeed = 0.0
    private var minSpeed = 0.0
    /**
     * Panel height captured on ACTION_DOWN. Each ACTION_MOVE computes the new height from this
     * start value rather than from the current height, so the panel follows the finger from where
     * the drag began.
     */
    private var oldHeight = 0
    /**
     * Full height of the riding data panel, taken from its first layout pass, or on the first
     * touch if still 0. Drags and animations never go above it.
     */
    private var maxHeight = 0
    /**
     * Collapsed height of the riding data panel. It is 0 as initialised, and drags clamp to it.
     */
    private var minHeight = 0
    /**
     * Last known rear gear, updated by the gear observer and by event 440. Event 440 also lowers
     * the rear remaining count by how far this value moves.
     */
    private var currentBackGear = 0 // 后挡位
    // 定义设备挡位
    private var currentGear = 0
    /**
     * Last known front gear. refreshDeviceTypeData treats 0 as not read yet.
     */
    private var currentHeadGear = 0
    /**
     * Selected side: 1 is front, any other value is rear. Set by refreshDeviceTypeData and read by
     * the observers and event handlers to decide whether to rewrite tvGear.
     */
    private var currentGearType = 0
    /**
     * Ride state string from the latest ride snapshot. Only "1" switches the go buttons to the end
     * icon, shows ride time and trip distance, and makes the go buttons post event 39 instead of
     * 38.
     */
    private var rideStatus: String = "0"
    /**
     * Front gear count used as totalGear while the front side is selected. Starts at 2.
     */
    private var headTotalGear: Int = 2
    private var deviceBean: DeviceBean? = null // 设备信息

    /**
     * Remaining-shift estimates: currentAllH for the rear side and currentAllQ for the front, as
     * their use in refreshDeviceTypeData and events 440/441 shows. 0 means not computed, which
     * makes refreshDeviceTypeData recompute or restore them.
     */
    private var currentAllH = 0
    private var currentAllQ = 0

    /**
     * True while a riding-panel height animation runs. Set and cleared by the animator listeners
     * in initListener.
     */
    internal var isAnimating = false
    /**
     * Collapsed height of the power-meter panel. The drag clamps to it, and the unfold button
     * treats exactly this height as closed.
     */
    internal var mpMinHeight = 0
    /**
     * Touch Y at ACTION_DOWN on the riding panel's drag area. ACTION_MOVE and the release both
     * measure dy from it.
     */
    private var lastY = 0f
    internal var isMpExpanded = true // 是否展开
    /**
     * Power-meter counterparts of maxHeight, oldHeight and lastY. The dataBgLayoutMp touch handler
     * uses them the same way.
     */
    private var mpMaxHeight = 0
    private var mpOldHeight = 0
    private var mpLastY = 0f
    /**
     * Recomputed from deviceBean.typeKey by DeviceUtil.checkGearsType before each type-dependent
     * decision, so its stored value only matters between those calls.
     */
    var currentDeviceType: TypeVo.GearsType = TypeVo.GearsType.MountainBike

    //雷达可以定时刷新
    private val radarChartUpdateInterval = 1000L // 刷新间隔，单位毫秒
    /**
     * The self-reposting radar task. It is kept so stopRadarChartAutoUpdate can remove it from
     * handler.
     */
    private var radarChartUpdateRunnable: Runnable? = null


    /**
     * Created on first use and scoped to this fragment through ViewModelProvider(this), so the
     * fragment must be attached when it is first touched.
     */
    private val commonViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(requireContext()))[CommonViewModel::class.java]
    }

    /**
     * Also scoped to this fragment, but its factory receives the activity rather than the context.
     */
    private val bikeViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(requireActivity()))[BikeViewModel::class.java]
    }
    /**
     * Throttle flag for drawRideLine. A redraw clears it, and a delayed task or clearMarker sets
     * it back.
     */
    private var isDrawRideLine = true

    /**
     * Main-thread handler shared by the radar refresh loop and the ride-line throttle. The posted
     * tasks touch views, so they must run on the main looper.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {}

    /**
     * Initial coordinates used until the first successful location fix. The go buttons, route
     * search and navigation all read curLat/curLng.
     */
    private var curLat: Double = 22.63428927866987
    private var curLng: Double = 114.1254725587686

    /**
     * City from the last fix. Passed to SearchMapDialog.setCurrentCity each time the search dialog
     * opens.
     */
    private var curCity: String? = null

    /**
     * Address from the last fix. Passed as the start address to the navigation calls.
     */
    private var curAddress: String? = null

    /**
     * Lets onLocationChanged center the camera only on the first successful fix. Later fixes
     * update the position without moving the camera.
     */
    private var isFirstLocation = true

    /**
     * Zoom level used by setCenter and by drawMarker when following the ride end point.
     */
    private val DEFAULT_ZOOM = 15

    // --- 导航 ---
    private var currentSearchAddress: String? = null
    /**
     * Destination of the last chosen search tip. Both are 0.0 until a tip with a point is chosen.
     */
    private var targetLat: Double = 0.0
    private var targetLng: Double = 0.0

    /**
     * Inflates without attaching to the container, because the fragment framework attaches the
     * returned root view itself.
     */
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMapBinding {
        return FragmentMapBinding.inflate(inflater, container, false)
    }

    /**
     * Sets up the screen in a fixed order: privacy flags, event-bus registration, MapView.onCreate
     * and map lookup, then fonts, the saved rear total, language-dependent text sizes, and the
     * radar chart with its refresh loop.
     */
    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // 隐私声明 ---
        com.amap.api.services.core.ServiceSettings.updatePrivacyShow(context, true, true)
        // The same show/agree pair goes to the search, location and map modules. Each pair comes
        // before any object of that module is created, here or later in onMapLoaded.
        com.amap.api.services.core.ServiceSettings.updatePrivacyAgree(context, true)

        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)

        MapsInitializer.updatePrivacyShow(context, true, true)
        MapsInitializer.updatePrivacyAgree(context, true)

        // With sticky subscribers, events posted earlier can be delivered right at registration,
        // which may be before the map has loaded.
        BusUtils.register(this)

        // 状态栏view
        PublicUtils.setStatusBarView(requireActivity(), binding?.mapTabLayout?.tabStatusBar!!)
        // MapView must receive onCreate with the saved state before its map is used. The remaining
        // lifecycle calls are forwarded from onResume, onPause, onSaveInstanceState, onLowMemory
        // and onDestroy.
        binding?.mapView?.onCreate(savedInstanceState)
        // The null check keeps an existing map object and its load listener if initView runs again
        // on the same fragment instance.
        if (mMap == null) {
            mMap = binding?.mapView?.map
            mMap?.mapType = 3

            // Route search, the location client and the permission request all wait until the map
            // has finished loading.
            mMap?.setOnMapLoadedListener {
                onMapLoaded()
            }
        }
        setFont()

        val linearInterpolator = LinearInterpolator() // 线性插值器
        // A zero duration with a linear interpolator makes any property animation on this panel
        // apply immediately.
        binding?.rideDataLayout?.showDataLayout?.animate()?.setInterpolator(linearInterpolator)
        binding?.rideDataLayout?.showDataLayout?.animate()?.duration = 0

        // Restores the saved rear gear total only while no total is known yet.
        if (backTotalGear == 0) {
            backTotalGear = SpUtils.getIntNotSp("back_all_gear", 0)
        }

        binding?.mapTabLayout?.ivMenu?.visibility = View.GONE
        // Fills the remaining-shift text with an empty count until refreshDeviceTypeData has an
        // estimate.
        binding?.rideDataLayout?.tvRemainingTimes?.text = String.format(getString(R.string.riding_riding_data_ride_change_gear_tp), "")
        // Zeroed so the next refreshDeviceTypeData call recomputes or restores both remaining
        // counts.
        currentAllH = 0
        currentAllQ = 0
        // Spanish gets smaller label text, with the fifth label one step smaller still. Every
        // other language uses 12 for all five labels.
        if (PublicUtils.getCurrentLanguage() == "es") {
            binding?.rideDataLayout?.rideDataLayoutTvOne?.textSize = 8f
            binding?.rideDataLayout?.rideDataLayoutTvTwo?.textSize = 8f
            binding?.rideDataLayout?.rideDataLayoutTvThree?.textSize = 8f
            binding?.rideDataLayout?.rideDataLayoutTvFour?.textSize = 8f
            binding?.rideDataLayout?.rideDataLayoutTvFive?.textSize = 7f
        } else {
            binding?.rideDataLayout?.rideDataLayoutTvOne?.textSize = 12f
            binding?.rideDataLayout?.rideDataLayoutTvTwo?.textSize = 12f
            binding?.rideDataLayout?.rideDataLayoutTvThree?.textSize = 12f
            binding?.rideDataLayout?.rideDataLayoutTvFour?.textSize = 12f
            binding?.rideDataLayout?.rideDataLayoutTvFive?.textSize = 12f
        }
        // 初始化雷达
        initRadarChart()
        // Must follow initRadarChart, because each tick replaces values in the data set that
        // initRadarChart creates.
        startRadarChartAutoUpdate()
    }

    /**
     * Shows the gear controls for the current device, then selects the rear side. Also called when
     * the device list becomes empty and on device status 3.
     */
    override fun initData() {
        setDeviceTypeView()
        refreshDeviceTypeData(0)
    }


    /**
     * Starts a loop on the main handler that every radarChartUpdateInterval (1000 ms) replaces the
     * 12 radar values and reposts itself. Only stopRadarChartAutoUpdate ends it.
     */
    private fun startRadarChartAutoUpdate() {
        radarChartUpdateRunnable = object : Runnable {
            override fun run() {
                // 生成12个0.1~0.4之间的小数
                val randomData = ArrayList<RadarEntry>(12)
                for (i in 0 until 12) {
                    // Math.random returns values in [0, 1), so 0.1 + r * 0.3 lies in [0.1, 0.4).
                    // For example, r = 0.5 gives 0.25.
                    val randomValue = 0.1f + (Math.random() * 0.3f).toFloat() // 0.1~0.4
                    randomData.add(RadarEntry(randomValue))
                }
                updateRadarChartData(randomData)
                // Inside run, this is the same object stored in radarChartUpdateRunnable, so
                // removeCallbacks in stopRadarChartAutoUpdate can find the reposted task.
                handler.postDelayed(this, radarChartUpdateInterval)
            }
        }
        handler.postDelayed(radarChartUpdateRunnable!!, radarChartUpdateInterval)
    }

    /**
     * Called from onDestroy so the loop stops touching the chart once the fragment is destroyed.
     */
    private fun stopRadarChartAutoUpdate() {
        radarChartUpdateRunnable?.let { handler.removeCallbacks(it) }
        radarChartUpdateRunnable = null
    }



    // Shows either the front/back road-bike gear buttons (when both labels are at most 9 chars)
    // or the gear layout, depending on the device's kits or gears type.
    private fun setDeviceTypeView() {
        // Copied to a local val so the smart cast holds while the branches below read it.
        val deviceBean = this.deviceBean
        if (deviceBean != null) {
            // A null or empty list falls through to the typeKey-based branch.
            if (deviceBean.kitBeanList != null && deviceBean.kitBeanList!!.size > 0) {
                // Becomes true if any kit in the list has shifterType "1".
                var haveRoad = false
                for (bean in deviceBean.kitBeanList!!) {
                    if (bean.shifterType == "1") {
                        haveRoad = true
                    }
                }
                //套件里有公路车的套件
                if (haveRoad) {
                    if ((binding?.rideDataLayout?.bthRoadBikeBack?.text?.length ?: 0) <= 9 &&
                        (binding?.rideDataLayout?.bthRoadBikeFront?.text?.length ?: 0) <= 9
                    ) {
                        binding?.rideDataLayout?.bthRoadBikeBack?.visibility = View.VISIBLE
                        binding?.rideDataLayout?.bthRoadBikeFront?.visibility = View.VISIBLE
                        binding?.rideDataLayout?.rideDataLayoutLayoutGear?.visibility = View.GONE
                    } else {
                        binding?.rideDataLayout?.bthRoadBikeBack?.visibility = View.GONE
                        binding?.rideDataLayout?.bthRoadBikeFront?.visibility = View.GONE
                        binding?.rideDataLayout?.rideDataLayoutLayoutGear?.visibility = View.VISIBLE
                    }
                } else {
                    // Kits without a shifterType "1" entry hide both the road buttons and the
                    // alternative gear layout.
                    binding?.rideDataLayout?.bthRoadBikeBack?.visibility = View.GONE
                    binding?.rideDataLayout?.bthRoadBikeFront?.visibility = View.GONE
                    binding?.rideDataLayout?.rideDataLayoutLayoutGear?.visibility = View.GONE
                }
            } else {
                // Without kits, the gears type from typeKey decides the controls. The result is
                // also kept in currentDeviceType.
                currentDeviceType = DeviceUtil.checkGearsType(deviceBean.typeKey)
                when (currentDeviceType) {
                    TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT -> if ((binding?.rideDataLayout?.bthRoadBikeBack?.text?.length ?: 0) <= 9 &&
                        (binding?.rideDataLayout?.bthRoadBikeFront?.text?.length ?: 0) <= 9
                    ) {
                        binding?.rideDataLayout?.bthRoadBikeBack?.visibility = View.VISIBLE
                        binding?.rideDataLayout?.bthRoadBikeFront?.visibility = View.VISIBLE
                        binding?.rideDataLayout?.rideDataLayoutLayoutGear?.visibility = View.GONE
                    } else {
                        binding?.rideDataLayout?.bthRoadBikeBack?.visibility = View.GONE
                        binding?.rideDataLayout?.bthRoadBikeFront?.visibility = View.GONE
                        binding?.rideDataLayout?.rideDataLayoutLayoutGear?.visibility = View.VISIBLE
                    }

                    // RtoMBike and all other non-road types hide every side-switch control.
                    TypeVo.GearsType.RtoMBike -> {
                        binding?.rideDataLayout?.bthRoadBikeBack?.visibility = View.GONE
                        binding?.rideDataLayout?.bthRoadBikeFront?.visibility = View.GONE
                        binding?.rideDataLayout?.rideDataLayoutLayoutGear?.visibility = View.GONE
                    }

                    else -> {
                        binding?.rideDataLayout?.bthRoadBikeBack?.visibility = View.GONE
                        binding?.rideDataLayout?.bthRoadBikeFront?.visibility = View.GONE
                        binding?.rideDataLayout?.rideDataLayoutLayoutGear?.visibility = View.GONE
                    }
                }
            }
        }
    }

    // 判断车辆电量等级 高于25% 默认样式  低于10% 红色  其余 黄色
    private fun getBatteryLogo(electricity: Int): Drawable {
        // The tests are > 25 and < 10, so both boundary values get yellow: 25 is yellow, 10 is
        // yellow, 9 is red.
        return if (electricity > 25) {
            ContextCompat.getDrawable(requireActivity(), R.drawable.battery_bg_style)!!
        } else if(electricity < 10){
            ContextCompat.getDrawable(requireActivity(), R.drawable.battery_bg_red)!!
        }else {
            ContextCompat.getDrawable(requireActivity(), R.drawable.battery_bg_yellow)!!
        }
    }

    // type 为 1 时是前驱，否则是后驱
    private fun refreshDeviceTypeData(type: Int) { // 设备档位
        // 根据切换 修改选择的样式
        refreshDeviceTypeDataTwo(type)

        // Stored before the reads start so the observers and mirrorGearPosition see the new side.
        currentGearType = type

        if (isConnectOrAdded()) {
            if (type == 1) {
                binding?.rideDataLayout?.tvGear?.text =
                    PublicUtils.mirrorGearPosition(currentHeadGear.toString(), backTotalGear.toString(), currentGearType)
                deviceBean?.let {
                    commonViewModel.getCurrentFontGear(requireActivity(), it)
                }
            } else {
                binding?.rideDataLayout?.tvGear?.text =
                    PublicUtils.mirrorGearPosition(currentBackGear.toString(), backTotalGear.toString(), currentGearType)
                deviceBean?.let {
                    commonViewModel.getCurrentGear(requireActivity(), it)
                }

                // 后驱时前驱档位未知，若配件中有前拨则一并读取前驱档位
                val bean = deviceBean
                // A head gear of 0 means it has not been read yet.
                if (currentHeadGear == 0 && bean != null && bean.kitBeanList != null && bean.kitBeanList!!.size > 0) {
                    var isAlreadyHead = false
                    for (kitBean in bean.kitBeanList!!) {
                        if (kitBean.shifterType == "1") {
                            isAlreadyHead = true
                        }
                    }
                    if (isAlreadyHead) {
                        deviceBean?.let {
                            commonViewModel.getCurrentFontGear(requireActivity(), it)
                        }
                    }
                }
            }
        }

        // 前驱
        if (type == 1) {
            // Front side: the limit comes from headTotalGear and the gear from the cached front
            // value.
            totalGear = headTotalGear
            currentGear = currentHeadGear
            // Battery text is saved under sp_current_gear_battery_head. An empty value or no
            // connection leaves the battery and remaining-shift views as they are.
            val stringNotSp: String? = SpUtils.getStringNotSp("sp_current_gear_battery_head")
            if (!TextUtils.isEmpty(stringNotSp) && isConnectOrAdded()) {
                binding?.rideDataLayout?.batteryView?.progress = stringNotSp!!.toInt()
                binding?.rideDataLayout?.batteryView?.setProgressDrawable(
                    getBatteryLogo(
                        stringNotSp!!.toInt()
                    )
                )
                binding?.rideDataLayout?.tvBattery?.text = stringNotSp.toString() + "%"
                // Computed once per zero state. initView and setZeroData reset currentAllQ to 0,
                // which triggers a new computation here.
                if (currentAllQ == 0) {
                    // Starts from a front budget of 9000 shifts scaled by battery. For example,
                    // battery 45 gives 3708.
                    currentAllQ = getShifts((stringNotSp!!.toDouble()),9000).toInt()
                    // The saved timestamp and electricity decide whether a saved count is reused.
                    // If the save was today and the battery moved at most 5 points, the saved
                    // count is loaded; otherwise the fresh estimate is stored.
                    var timestamp = SpUtils.getStringNotSp(SpUtils.SP_REMAINING_GEAR_TIME())
                    if (!TextUtils.isEmpty(timestamp)) {
                        if (CalendarUtils.isTimestampToday(timestamp!!.toLong())) {
                            var s_data = SpUtils.getStringNotSp(SpUtils.SP_REMAINING_GEAR_ELECTRICITY_Q())
                            if (TextUtils.isEmpty(s_data)) {
                                s_data = "0.0"
                            }
                            // Example: saved electricity 80.0 and current 82 differ by 2, so the
                            // saved count is loaded. A current value of 70 differs by 10, so the
                            // new estimate overwrites it.
                            if (Math.abs(stringNotSp.toDouble() - s_data!!.toDouble()) > 5) {
                                SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_Q(), currentAllQ)
                            } else {
                                try {
                                    currentAllQ = SpUtils.getIntNotSp(SpUtils.SP_REMAINING_GEAR_Q())
                                } catch (e: Exception) {
                                    currentAllQ = 0
                                }
                            }
                        } else {
                            // On a new day the fresh front count is saved, and the rear's saved
                            // electricity and count are cleared, so the rear recomputes too.
                            SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_Q(), currentAllQ)
                            SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_ELECTRICITY_H(),"")
                            SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_H(), "0")
                        }
                    } else {
                        SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_Q(), currentAllQ)
                    }
                    // Records the battery value and time this estimate belongs to, for the
                    // comparison on the next call.
                    SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_ELECTRICITY_Q(), stringNotSp!!.toDouble().toString())
                    SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_TIME(), System.currentTimeMillis().toString())
                }
                binding?.rideDataLayout?.tvRemainingTimes?.text = String.format(getString(R.string.riding_riding_data_ride_change_gear_tp),currentAllQ.toString())
            }
        } else {
            // Rear side follows the front logic but uses backTotalGear, the
            // sp_current_gear_battery value and a 20000-shift budget. Its view updates run inside
            // runOnUiThread.
            totalGear = backTotalGear
            currentGear = currentBackGear
            val stringNotSp: String? = SpUtils.getStringNotSp("sp_current_gear_battery")
            if (!TextUtils.isEmpty(stringNotSp) && isConnectOrAdded()) {
                requireActivity().runOnUiThread {
                    binding?.rideDataLayout?.batteryView?.progress = stringNotSp!!.toInt()
                    binding?.rideDataLayout?.batteryView?.setProgressDrawable(
                        getBatteryLogo(
                            stringNotSp!!.toInt()
                        )
                    )
                    binding?.rideDataLayout?.tvBattery?.text = stringNotSp.toString() + "%"
                    if (currentAllH == 0) {
                        // For example, battery 80 falls in the 76..81 band: 20000 - 20000 * 0.059
                        // * 4 = 20000 - 4720 = 15280.
                        currentAllH = getShifts((stringNotSp!!.toDouble()),20000).toInt()
                        var timestamp = SpUtils.getStringNotSp(SpUtils.SP_REMAINING_GEAR_TIME())
                        if (!TextUtils.isEmpty(timestamp)) {
                            if (CalendarUtils.isTimestampToday(timestamp!!.toLong())) {
                                var s_data = SpUtils.getStringNotSp(SpUtils.SP_REMAINING_GEAR_ELECTRICITY_H())
                                if (TextUtils.isEmpty(s_data)) {
                                    s_data = "0.0"
                                }
                                if (Math.abs(stringNotSp.toDouble() - s_data!!.toDouble()) > 5) {
                                    SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_H(), currentAllH)
                                } else {
                                    currentAllH = SpUtils.getIntNotSp(SpUtils.SP_REMAINING_GEAR_H())
                                }
                            } else {
                                // A new day also clears the front side's saved electricity and
                                // count.
                                SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_H(), currentAllH)
                                SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_ELECTRICITY_Q(),"")
                                SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_Q(), "0")
                            }
                        } else {
                            SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_H(), currentAllH)
                        }
                        SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_ELECTRICITY_H(), stringNotSp!!.toDouble().toString())
                        SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_TIME(), System.currentTimeMillis().toString())
                    }
                    binding?.rideDataLayout?.tvRemainingTimes?.text = String.format(getString(R.string.riding_riding_data_ride_change_gear_tp),currentAllH.toString())
                    // The rear count is also saved under back_number_gear every time it is shown.
                    SpUtils.putNotSp("back_number_gear", currentAllH.toString())
                }
            }
        }
    }

    //切换按钮 样式
    private fun refreshDeviceTypeDataTwo(type: Int) {
        // Both button pairs get the same state, so whichever pair is visible shows the selected
        // side.
        if (type == 1) {
            binding?.rideDataLayout?.bthRoadBikeFront?.setBackgroundResource(R.drawable.btn_selected_bg)
            binding?.rideDataLayout?.bthRoadBikeBack?.setBackgroundResource(R.drawable.btn_unselecte_bg)
            binding?.rideDataLayout?.bthRoadBikeFrontTwo?.setBackgroundResource(R.drawable.btn_selected_bg)
            binding?.rideDataLayout?.bthRoadBikeBackTwo?.setBackgroundResource(R.drawable.btn_unselecte_bg)
        } else {
            binding?.rideDataLayout?.bthRoadBikeBack?.setBackgroundResource(R.drawable.btn_selected_bg)
            binding?.rideDataLayout?.bthRoadBikeFront?.setBackgroundResource(R.drawable.btn_unselecte_bg)
            binding?.rideDataLayout?.bthRoadBikeBackTwo?.setBackgroundResource(R.drawable.btn_selected_bg)
            binding?.rideDataLayout?.bthRoadBikeFrontTwo?.setBackgroundResource(R.drawable.btn_unselecte_bg)
        }
    }

    //是否已经连接
    private fun isConnectOrAdded(): Boolean {
        // True only when a MAC is stored under current_device_mac and DeviceManager reports that
        // MAC as connected. A missing or empty MAC gives false.
        val currentDeviceMac: String = SpUtils.getStringNotSp("current_device_mac") ?: ""
        return if (TextUtils.isEmpty(currentDeviceMac) || !DeviceManager.isConnect(currentDeviceMac)
        ) {
            false
        } else {
            true
        }
    }

    /**
     * To get the shift value according to the battery
     * */
    private fun getShifts(battery: Double, shifts: Int): String {
        when (battery.toInt()) {
            in 100..100 -> return shifts.toString()
            in 94..99 -> {
                var cal = (shifts * 0.059 * 1).toInt()
                cal = shifts - cal
                return cal.toString()
            }
            in 88..93 -> {
                var cal = (shifts * 0.059 * 2).toInt()
                cal = shifts - cal
                return cal.toString()
            }
            in 82..87 -> {
                var cal = (shifts * 0.059 * 3).toInt()
                cal = shifts - cal
                return cal.toString()
            }
            in 76..81 -> {
                var cal = (shifts * 0.059 * 4).toInt()
                cal = shifts - cal
                return cal.toString()
            }
            in 70..75 -> {
                var cal = (shifts * 0.059 * 5).toInt()
                var calculation = (shifts * 0.001).toInt()
                // Example: battery 72 with 20000 shifts gives 20000 - 5900 + 20 = 14120.
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 64..69 -> {
                var cal = (shifts * 0.059 * 6).toInt()
                var calculation = (shifts * 0.001).toInt()
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 58..63 -> {
                var cal = (shifts * 0.059 * 7).toInt()
                var calculation = (shifts * 0.001).toInt()
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 52..57 -> {
                var cal = (shifts * 0.059 * 8).toInt()
                var calculation = (shifts * 0.001).toInt()
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 47..52 -> {
                var cal = (shifts * 0.059 * 9).toInt()
                var calculation = (shifts * 0.001).toInt()
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 41..46 -> {
                var cal = (shifts * 0.059 * 10).toInt()
                // The doubling is applied after truncation. With 9000 shifts the add-back is 2 * 9
                // = 18, so battery 45 gives 9000 - 5310 + 18 = 3708.
                var calculation = (2 * (shifts * 0.001).toInt())
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 35..40 -> {
                var cal = (shifts * 0.059 * 11).toInt()
                var calculation = (2 * (shifts * 0.001).toInt())
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 29..34 -> {
                var cal = (shifts * 0.059 * 12).toInt()
                var calculation = (2 * (shifts * 0.001).toInt())
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 23..38 -> {
                var cal = (shifts * 0.059 * 13).toInt()
                var calculation = (2 * (shifts * 0.001).toInt())
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 17..22 -> {
                var cal = (shifts * 0.059 * 14).toInt()
                var calculation = (2 * (shifts * 0.001).toInt())
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 11..16 -> {
                var cal = (shifts * 0.059 * 15).toInt()
                var calculation = (3 * (shifts * 0.001).toInt())
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 5..10 -> {
                var cal = (shifts * 0.059 * 16).toInt()
                var calculation = (3 * (shifts * 0.001).toInt())
                cal = shifts - cal + calculation
                return cal.toString()
            }
            in 0..4 -> {
                // Below 5 percent no shifts are estimated at all.
                return 0.toString()
            }
            else -> return shifts.toString()
        }
    }

    /**
     * requireContext() throws if the fragment is not attached, so call this only while it is
     * attached. binding may be null, in which case each view argument passed is null.
     */
    private fun setFont() {
        PublicUtils.setFont(requireContext(), binding?.rideDataLayout?.speedTv, "Number")
        PublicUtils.setFont(requireContext(), binding?.rideDataLayout?.tvHeartRate, "Number")
        PublicUtils.setFont(requireContext(), binding?.rideDataLayout?.tvTotalMileage, "Number")
        PublicUtils.setFont(requireContext(), binding?.rideDataLayout?.tvCadence, "Number")
        PublicUtils.setFont(requireContext(), binding?.rideDataLayout?.tvRidingTime, "Number")
        PublicUtils.setFont(requireContext(), binding?.rideDataLayout?.tvTripDist, "Number")
    }

    /**
     * Wires the controls of both panels: switching between panels, drag-to-resize and unfold for
     * each panel, gear buttons through gesture detectors, side-switch buttons, search, target
     * close, and the go buttons.
     */
    override fun initListener() {
        //进入动力表
        binding?.rideDataLayout?.mapPowerMeterGo?.setOnClickListener {
            // Opening the power-meter panel also refreshes its battery views from the stored
            // value.
            binding?.rideDataLayout?.root?.visibility = View.GONE
            binding?.MapPowerMeter?.root?.visibility = View.VISIBLE
            syncMpBattery()
        }

        //动力表返回
        binding?.MapPowerMeter?.MapPowerMeterBack?.setOnClickListener {
            binding?.rideDataLayout?.root?.visibility = View.VISIBLE
            binding?.MapPowerMeter?.root?.visibility = View.GONE
        }

        // 布局完成后获取并初始化高度参数
        binding?.MapPowerMeter?.showDataLayoutMp?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // Runs once. The first layout gives the full panel height, and removing the
                // listener stops later drags, which change the height, from overwriting
                // mpMaxHeight.
                override fun onGlobalLayout() {
                    // 获取最大高度（100%高度）
                    mpMaxHeight = binding?.MapPowerMeter?.showDataLayoutMp?.height ?: 0
                    Log.i("MapFragment", "mpMaxHeight为${mpMaxHeight}")

                    // 移除监听器，避免多次回调
                    binding?.MapPowerMeter?.showDataLayoutMp?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })

        // Drag handler for the power-meter panel. ACTION_DOWN records the start Y and height,
        // ACTION_MOVE resizes live within mpMinHeight..mpMaxHeight, and release or cancel animates
        // to fully open or closed. Returning true consumes every event, so views underneath never
        // receive them.
        binding?.MapPowerMeter?.dataBgLayoutMp?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Fallback for when the layout listener has not measured a height yet.
                if (mpMaxHeight == 0) mpMaxHeight = binding?.MapPowerMeter?.showDataLayoutMp?.height ?: 0
                mpLastY = event.y
                // 记录触摸开始的高度
                mpOldHeight = binding?.MapPowerMeter?.showDataLayoutMp?.height ?: 0

                Log.i("MapFragment", "data_bg_layout_mp高度:$mpOldHeight")
                // 停止所有进行中的动画
                binding?.MapPowerMeter?.showDataLayoutMp?.clearAnimation()
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                // Dragging down gives a positive dy and shrinks the panel. For example, a start
                // height of 600 px with dy 120 gives 480 before clamping.
                val dy = event.y - mpLastY
                // 计算新的高度
                var newHeight = mpOldHeight - dy.toInt()

                // 限制最大最小高度
                val params = binding?.MapPowerMeter?.showDataLayoutMp?.layoutParams as LinearLayout.LayoutParams
                if (newHeight >= mpMaxHeight) {
                    newHeight = mpMaxHeight
                } else if (newHeight < mpMinHeight) {
                    newHeight = mpMinHeight
                }

                params.height = newHeight
                binding?.MapPowerMeter?.showDataLayoutMp?.layoutParams = params
                binding?.MapPowerMeter?.showDataLayoutMp?.invalidate()
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                // 如果已经在动画中，直接返回
                if (isMpAnimating) {
                    return@setOnTouchListener true
                }

                // 获取当前高度作为动画起点
                val currentHeight = binding?.MapPowerMeter?.showDataLayoutMp?.height ?: 0

                // 计算移动距离
                val dy = event.y - mpLastY
                // 根据滑动距离决定最终高度
                val finalHeight: Int

                // Swipes beyond 50 dp (converted to px by dip2px) decide the end state directly.
                // Smaller ones snap to the nearer end using the midpoint: with min 0 and max 600
                // the threshold is 300, so a release at 480 opens fully.
                if (dy > PublicUtils.dip2px(requireActivity(), 50f)) {
                    // 向下滑动较大，快速收起
                    finalHeight = mpMinHeight
                } else if (dy < -PublicUtils.dip2px(requireActivity(), 50f)) {
                    // 向上滑动较大，快速展开
                    finalHeight = mpMaxHeight
                } else {
                    // 滑动距离不大，根据当前高度决定
                    val threshold = mpMinHeight + (mpMaxHeight - mpMinHeight) / 2
                    finalHeight = if (currentHeight > threshold) mpMaxHeight else mpMinHeight
                }

                // 创建高度动画
                val animator = ValueAnimator.ofInt(currentHeight, finalHeight)
                animator.duration = 200
                animator.addUpdateListener {
                    val animatedValue = it.animatedValue as Int
                    val params1 = binding?.MapPowerMeter?.showDataLayoutMp?.layoutParams as LinearLayout.LayoutParams
                    params1.height = animatedValue
                    binding?.MapPowerMeter?.showDataLayoutMp?.layoutParams = params1
                }
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        isMpAnimating = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        isMpAnimating = false
                    }

                    override fun onAnimationStart(animation: Animator) {
                        isMpAnimating = true
                    }
                })
                animator.start()
            }
            return@setOnTouchListener true
        }

        // 添加点击监听器（带平滑动画效果）
        binding?.MapPowerMeter?.unfoldImgLayoutMp?.setOnClickListener {
            // 获取当前高度
            if (mpMaxHeight == 0) mpMaxHeight = binding?.MapPowerMeter?.showDataLayoutMp?.height ?: 0
            val currentHeight = binding?.MapPowerMeter?.showDataLayoutMp?.height ?: 0
            // Only an exactly collapsed panel opens. Any other height, including a half-dragged
            // one, animates closed.
            var targetHeight = mpMinHeight
            //收起
            if (currentHeight == mpMinHeight) {
                //展开
                targetHeight = mpMaxHeight
            }
            // 创建高度动画
            val animatorUnfold = ValueAnimator.ofInt(currentHeight, targetHeight)
            animatorUnfold.duration = 200
            animatorUnfold.addUpdateListener {
                val animatedValue = it.animatedValue as Int
                val params1 = binding?.MapPowerMeter?.showDataLayoutMp?.layoutParams as LinearLayout.LayoutParams
                params1.height = animatedValue
                binding?.MapPowerMeter?.showDataLayoutMp?.layoutParams = params1
            }
            animatorUnfold.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    isMpAnimating = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    isMpAnimating = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    isMpAnimating = false
                }
            })
            animatorUnfold.start()
        }

        // Gesture setup for the add button. A short press changes one gear now. A long press is
        // limited to the listed road-type kinds and toasts otherwise. A double tap on the rear
        // side posts sticky event 52 with 0 for those same kinds.
        val myGestureIsShort = MyGestureDetector()
        myGestureIsShort.setListener(
            {
                //短按
                useNormalDevice()
                // A short press passes isLongClick false, so the gear methods receive isOnClick
                // true and send the change straight to the device.
                handleGearClick(true, false)
            }, {
                //长按
                useNormalDevice()
                // A long press passes isOnClick false. On the rear side, setAddGear/setReduceGear
                // then post sticky event 52 for these kinds instead of sending directly.
                deviceBean?.also {
                    currentDeviceType = DeviceUtil.checkGearsType(it.typeKey);
                    when (currentDeviceType) {
                        TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike -> handleGearClick(true, true)
                        else -> Kit.showSuccessToast(getString(R.string.transmission_settings_mountain_bikes_do_not_support))
                    }
                }
            }, {
                // 双击
                if (currentGearType == 0) {
                    deviceBean?.also {
                        currentDeviceType = DeviceUtil.checkGearsType(it.typeKey);
                        when (currentDeviceType) {
                            TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike -> BusUtils.postSticky(CommonEvent(52, 0))
                            else -> {}
                        }
                    }
                }
            }
        )

        val gestureDetectorIsShort = GestureDetector(context, myGestureIsShort)
        // Each touch goes to both the platform GestureDetector and MyGestureDetector. Returning
        // true keeps the whole touch stream here instead of using normal click handling.
        binding?.rideDataLayout?.ivAdd?.setOnTouchListener { view, event ->
            gestureDetectorIsShort.onTouchEvent(event);
            myGestureIsShort.setTouchEvent(event);
            true
        }

        // The reduce button gets its own detector pair with the same three actions, reducing
        // instead of adding.
        binding?.rideDataLayout?.ivReduce?.also {
            val myGestureIsShort = MyGestureDetector()
            myGestureIsShort.setListener(
                {
                    //短按
                    useNormalDevice()
                    handleGearClick(false, false)
                }, {
                    //长按
                    useNormalDevice()
                    deviceBean?.also {
                        currentDeviceType = DeviceUtil.checkGearsType(it.typeKey);
                        when (currentDeviceType) {
                            TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike -> handleGearClick(false, true)
                            else -> Kit.showSuccessToast(getString(R.string.transmission_settings_mountain_bikes_do_not_support))
                        }
                    }
                }, {
                    // 双击
                    if (currentGearType == 0) {
                        deviceBean?.also {
                            currentDeviceType = DeviceUtil.checkGearsType(it.typeKey);
                            when (currentDeviceType) {
                                TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike -> BusUtils.postSticky(CommonEvent(52, 0))
                                else -> {}
                            }
                        }
                    }
                }
            )

            val gestureDetectorIsShort = GestureDetector(context, myGestureIsShort)
            it.setOnTouchListener { view, event ->
                gestureDetectorIsShort.onTouchEvent(event);
                myGestureIsShort.setTouchEvent(event);
                true
            }
        }

        // Both front buttons select side 1 and both rear buttons select side 0, whichever pair is
        // visible.
        binding?.rideDataLayout?.bthRoadBikeFront?.setOnClickListener {
            refreshDeviceTypeData(1)
        }
        binding?.rideDataLayout?.bthRoadBikeBack?.setOnClickListener {
            refreshDeviceTypeData(0)
        }
        binding?.rideDataLayout?.bthRoadBikeFrontTwo?.setOnClickListener {
            refreshDeviceTypeData(1)
        }
        binding?.rideDataLayout?.bthRoadBikeBackTwo?.setOnClickListener {
            refreshDeviceTypeData(0)
        }
        // 添加布局监听，在布局完成后获取高度
        binding?.rideDataLayout?.showDataLayout?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // As with the power-meter panel, this reads the full height once and then removes
                // itself.
                override fun onGlobalLayout() {
                    // 获取最大高度（100%高度）
                    maxHeight = binding?.rideDataLayout?.showDataLayout?.height ?: 0
                    Log.i("MapFragment", "maxHeight为${maxHeight}")
                    // 移除监听器，避免多次回调
                    binding?.rideDataLayout?.showDataLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        binding?.mapTabLayout?.ivSearch?.also {
            it.setOnClickListener {
                showSearchMapDialog()
            }
        }
        // Same drag, clamp and snap logic as the power-meter panel, applied to the riding data
        // panel. Here a release always starts a new animation.
        binding?.rideDataLayout?.dataBgLayout?.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (maxHeight == 0) maxHeight = binding?.rideDataLayout?.showDataLayout?.height ?: 0
                lastY = event.y
                // 记录触摸开始的高度
                oldHeight = binding?.rideDataLayout?.showDataLayout?.height ?: 0

                Log.i("MapFragment", "show_data_layout高度:$oldHeight")
                // 停止所有进行中的动画
                binding?.rideDataLayout?.showDataLayout?.clearAnimation()
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                val dy = event.y - lastY
                // 计算新的高度
                var newHeight = oldHeight - dy.toInt()

                // 限制最大最小高度
                val params = binding?.rideDataLayout?.showDataLayout?.layoutParams as LinearLayout.LayoutParams
                if (newHeight >= maxHeight) {
                    newHeight = maxHeight
                } else if (newHeight < minHeight) {
                    newHeight = minHeight
                }

                params.height = newHeight
                binding?.rideDataLayout?.showDataLayout?.layoutParams = params
                binding?.rideDataLayout?.showDataLayout?.invalidate()
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                // 获取当前高度作为动画起点
                val currentHeight = binding?.rideDataLayout?.showDataLayout?.height ?: 0

                // 计算移动距离
                val dy = event.y - lastY
                // 根据滑动距离决定最终高度
                val finalHeight: Int

                if (dy > PublicUtils.dip2px(requireActivity(), 50f)) {
                    // 向下滑动较大，快速收起
                    finalHeight = minHeight
                } else if (dy < -PublicUtils.dip2px(requireActivity(), 50f)) {
                    // 向上滑动较大，快速展开
                    finalHeight = maxHeight
                } else {
                    // 滑动距离不大，根据当前高度决定
                    val threshold = minHeight + (maxHeight - minHeight) / 2
                    finalHeight = if (currentHeight > threshold) maxHeight else minHeight
                }

                // 创建高度动画
                val animator = ValueAnimator.ofInt(currentHeight, finalHeight)
                animator.duration = 200
                animator.addUpdateListener {
                    val animatedValue = it.animatedValue as Int
                    val params1 = binding?.rideDataLayout?.showDataLayout?.layoutParams as LinearLayout.LayoutParams
                    params1.height = animatedValue
                    binding?.rideDataLayout?.showDataLayout?.layoutParams = params1
                }
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        isAnimating = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        isAnimating = false
                    }

                    override fun onAnimationStart(animation: Animator) {
                        isAnimating = true
                    }
                })
                animator.start()
            }
            return@setOnTouchListener true
        }
        // 添加点击监听器（带平滑动画效果）
        binding?.rideDataLayout?.unfoldImgLayout?.setOnClickListener {
            // 获取当前高度
            if (maxHeight == 0) maxHeight = binding?.rideDataLayout?.showDataLayout?.height ?: 0
            val currentHeight = binding?.rideDataLayout?.showDataLayout?.height ?: 0
            // Only an exactly collapsed riding panel opens. Any other height animates down to
            // minHeight.
            var targetHeight = minHeight
            //收起
            if (currentHeight == minHeight) {
                //展开
                targetHeight = maxHeight
            }
            // 创建高度动画
            val animatorUnfold = ValueAnimator.ofInt(currentHeight, targetHeight)
            animatorUnfold.duration = 200
            animatorUnfold.addUpdateListener {
                val animatedValue = it.animatedValue as Int
                val params1 = binding?.rideDataLayout?.showDataLayout?.layoutParams as LinearLayout.LayoutParams
                params1.height = animatedValue
                binding?.rideDataLayout?.showDataLayout?.layoutParams = params1
            }
            animatorUnfold.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    isAnimating = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    isAnimating = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    isAnimating = false
                }
            })
            animatorUnfold.start()
        }

        // Closing the destination card removes the planned route and target marker and brings back
        // the riding panel and top bar.
        binding?.mapTargetLocationLayout?.targetLocationClose?.setOnClickListener {
            overlay?.removeFromMap()
            dialogSearchMap?.dismiss()
            binding?.rideDataLayout?.root?.visibility = View.VISIBLE
            binding?.mapTabLayout?.root?.visibility = View.VISIBLE
            binding?.mapTargetLocationLayout?.root?.visibility = View.GONE
            removeTargetMarker()
        }

        binding?.rideDataLayout?.btnGo?.setOnClickListener {
            // Shows the request dialog first; later handlers such as the type 12 branch of refresh
            // dismiss it. While riding (rideStatus "1") it posts event 39, but only if location
            // services are on. Otherwise it posts 38 with the current coordinates as the start
            // point.
            RequestDialog.show(requireActivity())
            if (rideStatus == "1") {
                if (OpenLocationUtils.isOpenLocation(requireActivity())) {
                    BusUtils.post(CommonEvent(39, null))
                }
            } else {
                BusUtils.post(CommonEvent(38, StartRideBean(curLat.toString(), curLng.toString())))
            }
        }
        // Same start/stop behaviour for the power-meter panel's go button.
        binding?.MapPowerMeter?.btnGoMp?.setOnClickListener {
            RequestDialog.show(requireActivity())
            if (rideStatus == "1") {
                if (OpenLocationUtils.isOpenLocation(requireActivity())) {
                    BusUtils.post(CommonEvent(39, null))
                }
            } else {
                BusUtils.post(CommonEvent(38, StartRideBean(curLat.toString(), curLng.toString())))
            }
        }

        // 空点击监听，消费点击事件，防止穿透到下层View
        binding?.rideDataLayout?.dataBgLayout?.setOnClickListener {
        }
        binding?.rideDataLayout?.rideHeartRate?.setOnClickListener {
            Kit.showSuccessToast(getString(R.string.public_module_this_feature_is_not_enabled_yet))
        }
        binding?.rideDataLayout?.rideCadence?.setOnClickListener {
            Kit.showSuccessToast(getString(R.string.public_module_this_feature_is_not_enabled_yet))
        }
    }

    /**
     * Copies the stored power-meter battery into its views. Null leaves them untouched, an empty
     * string zeroes them through setMpBatteryZero, and a number also sets the remaining-time text
     * as battery / 100 * 200, so 80 gives 160.
     */
    @SuppressLint("SetTextI18n")
    private fun syncMpBattery() {
        val currentGearBatteryMp = SpUtils.getStringNotSp("sp_current_gear_battery_mp")
        if (currentGearBatteryMp != null) {
            if (TextUtils.isEmpty(currentGearBatteryMp)) {
                setMpBatteryZero()
                return
            }
            val runTimeMap =
                (currentGearBatteryMp.toInt() / 100.0 * 200).toInt()
            binding?.MapPowerMeter?.tvRemainingUsageTime?.text = String.format(
                "%s".format(
                    getString(R.string.public_module_estimated_remaining_usage_time)
                ), runTimeMap.toString()
            )
            // Parsing failures in this block are swallowed, leaving the battery views with their
            // previous contents.
            try {
                binding?.MapPowerMeter?.batteryView?.progress = currentGearBatteryMp.toInt()
                binding?.MapPowerMeter?.batteryView?.progressDrawable =
                    getBatteryLogo(currentGearBatteryMp.toInt())
                binding?.MapPowerMeter?.tvBattery?.text = "$currentGearBatteryMp%"
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Raises the selected side's gear by one. It refuses when disconnected or already at
     * totalGear, so every add is refused while totalGear is still 0. Otherwise it clears queued
     * reads, shows the pressed state, and either sends the change or, for a long press on the rear
     * with a road-type kind, posts sticky event 52 with ADD_GEAR.
     */
    private fun setAddGear(isOnClick: Boolean) {
        if (!isConnectOrAdded()) {
            Kit.showErrorToast(getString(R.string.public_module_connect_device_first))
            return
        }
        // Example: totalGear 11 with currentGear 11 shows the max dialog without sending anything.
        if (currentGear >= totalGear) {
            Log.d(TAG, "can't add gear,curent:" + currentGear + " ,max:" + totalGear)
            PublicUtils.showDialogMaxValue(requireActivity())
            return
        }
        if (isConnectOrAdded()) {
            commonViewModel?.clearReadTask()
            PublicUtils.showClickState(binding?.rideDataLayout?.ivAdd, binding?.rideDataLayout?.ivReduce, true)
            if (currentGearType == 1 || isOnClick) {
                // isBack is true exactly when the rear side is selected.
                sendChangeGear(currentGearType != 1, true)
            }else{
                // With no deviceBean, nothing is sent or posted on this path.
                if (deviceBean != null) {
                    currentDeviceType = DeviceUtil.checkGearsType(deviceBean!!.typeKey)
                    when (currentDeviceType) {
                        TypeVo.GearsType.RoadBIke,
                        TypeVo.GearsType.RoadBIkeR,
                        TypeVo.GearsType.RoadBIkeT,
                        TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike -> {
                            BusUtils.postSticky(CommonEvent(52, ADD_GEAR))
                        }
                        else -> {
                            sendChangeGear(currentGearType != 1, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Routes to BikeViewModel's rear or front method with the direction. Does nothing without a
     * deviceBean.
     */
    private fun sendChangeGear(isBack: Boolean, isAdd: Boolean) {
        if (isBack) {
            deviceBean?.let { bikeViewModel.rearLifting(it, isAdd) }
        } else {
            deviceBean?.let { bikeViewModel.frontLifting(it, isAdd) }
        }
    }

    /**
     * Lowers the selected gear. It refuses when disconnected. For most kinds it shows a limit
     * dialog when the rear is at gear 3 or below, getHeandGear(currentHeadGear) is 2 and
     * CUR_DEVICE_BACK_PROTECT is on. It refuses at gear 1 or below. Otherwise it sends the change
     * or posts sticky event 52 with REDUCE_GEAR, as setAddGear does.
     */
    private fun setReduceGear(isOnClick: Boolean) {
        if (!isConnectOrAdded()) {
            Kit.showErrorToast(getString(R.string.public_module_connect_device_first))
            return
        }

        // isYg marks the RtoMBike and OXTwoBike kinds, which skip the rear protection check below.
        var isYg = false
        if (deviceBean != null) {
            currentDeviceType = DeviceUtil.checkGearsType(deviceBean!!.typeKey)
            when (currentDeviceType) {
                TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike -> {
                    isYg = true
                }

                else -> {}
            }
        }
        if (!isYg) {
            // Example: rear selected, currentGear 3, protection on and getHeandGear returning 2
            // shows the limit dialog with backTotalGear. currentGear 4 passes this check.
            if (currentGearType == 0 && currentGear <= 3) {
                if (PublicUtils.getHeandGear(currentHeadGear) == 2 && Configuration.CUR_DEVICE_BACK_PROTECT) {
                    PublicUtils.showDialogLimitGear(
                        requireActivity(),
                        backTotalGear.toString()
                    )
                    return
                }
            }
        }
        // Applies to both sides and all kinds: the button never goes below gear 1.
        if (currentGear <= 1) {
            PublicUtils.showDialogMinValue(requireActivity())
            return
        }
        if (isConnectOrAdded()) {
            commonViewModel?.clearReadTask()
            PublicUtils.showClickState(binding?.rideDataLayout?.ivAdd, binding?.rideDataLayout?.ivReduce, false)
            if (isYg) {
                if (currentGearType == 0 && currentGear <= 3) {
                    if (PublicUtils.getHeandGear(currentHeadGear) == 2 && Configuration.CUR_DEVICE_BACK_PROTECT) {
                    }
                }
            }
            if (currentGearType == 1 || isOnClick) {
                sendChangeGear(currentGearType != 1, false)
            }else{
                if (deviceBean != null) {
                    currentDeviceType = DeviceUtil.checkGearsType(deviceBean!!.typeKey)
                    when (currentDeviceType) {
                        TypeVo.GearsType.RoadBIke,
                        TypeVo.GearsType.RoadBIkeR,
                        TypeVo.GearsType.RoadBIkeT,
                        TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike -> {
                            BusUtils.postSticky(CommonEvent(52, REDUCE_GEAR))
                        }
                        else -> {
                            sendChangeGear(currentGearType != 1, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * The observers keep both cached gears current even while the other side is displayed; only a
     * result for the selected side rewrites tvGear. Error results are ignored and leave the
     * previous values.
     */
    override fun initSubscribe() {
        commonViewModel.getCurrentGearResult.observe(this) {
            it?.let {it2->
                it2.error?.let {

                }
                it2.success?.let {
                    currentBackGear=it
                    if (currentGearType==0){
                        currentGear=it
                        binding ?.rideDataLayout ?.tvGear ?.setText(PublicUtils.mirrorGearPosition(
                            it.toString(),
                            backTotalGear.toString(),
                            currentGearType
                        ))
                    }
                }
            }
        }
        commonViewModel.getCurrentFontGearResult.observe(this) {
            it?.let {item->
                item.error?.let {

                }
                item.success?.let {
                    currentHeadGear=it
                    if (currentGearType==1){
                        currentGear=it
                        binding ?.rideDataLayout ?.tvGear ?.setText(PublicUtils.mirrorGearPosition(
                            it.toString(),
                            backTotalGear.toString(),
                            currentGearType
                        ))
                    }
                }
            }
        }
    }

    /**
     * Offers navigation choices from a string array in a SelectTypeWindow anchored to v. Position
     * 0 calls MapUtils.openGaoDeOwnNav with the current and target points. Positions 1 and 2 open
     * an external map app only when it is installed and toast otherwise. Position 3 passes only
     * the target.
     */
    private fun startNav(v: View) {
        val mode = arrayListOf(*requireContext().resources
            .getStringArray(R.array.riding_navigation_map_navigation_options)
        ).toList()
        // requireContext() is cast to Activity, so the fragment must be hosted directly by an
        // Activity context here.
        SelectTypeWindow(
            requireContext() as Activity, v, mode, "",
            getString(R.string.riding_navigation_map_navigation_select),
            { _: String?, pos: Int ->
                when (pos) {
                    0 -> {
                        MapUtils.openGaoDeOwnNav(
                            requireActivity(),
                            curLat,
                            curLng,
                            curAddress,
                            targetLat,
                            targetLng,
                            targetAddress
                        )
                    }
                    1 -> {
                        if (MapUtils.isGdMapInstalled()) {
                            MapUtils.openGaoDeNavi(
                                requireActivity(),
                                curLat,
                                curLng,
                                curAddress,
                                targetLat,
                                targetLng,
                                targetAddress
                            )
                        }else{
                            Kit.showToast(getString(R.string.riding_navigation_not_gaode_map_app))
                        }
                    }
                    2 -> {
                        if (MapUtils.isBaiduMapInstalled()) {
                            MapUtils.openBaiDuNavi(
                                requireActivity(),
                                curLat,
                                curLng,
                                curAddress,
                                targetLat,
                                targetLng,
                                targetAddress
                            )
                        }else{
                            Kit.showToast(getString(R.string.riding_navigation_not_baidu_map_app))
                        }
                    }
                    3 -> {
                        if (MapUtils.isGoogleMapInstalled()) {
                            MapUtils.openGoogleNavi(
                                requireActivity(),
                                targetLat,
                                targetLng,
                                targetAddress ?: ""
                            )
                        }else{
                            Kit.showToast(getString(R.string.riding_navigation_not_google_map_app))
                        }
                    }
                }
            }, true, 0
        )
    }

    /**
     * Draws the target marker at targetLat/targetLng after removing any previous one. Does nothing
     * before the map is ready.
     */
    private fun showTargetMarker() {
        val aMap: AMap = mMap ?: return
        removeTargetMarker()
        if (!TextUtils.isEmpty(targetLat.toString()) && !TextUtils.isEmpty(
                targetLng.toString()
            )
        ) {
            targetMarker = aMap.addMarker(
                MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_logo_blue))
                    .position(LatLng(targetLat, targetLng))
            )
        }
    }

    /**
     * Removes and destroys the marker and drops the reference, so a second call does nothing.
     */
    private fun removeTargetMarker() {
        if (targetMarker != null) {
            targetMarker?.remove()
            targetMarker?.destroy()
            targetMarker = null
        }
    }

    /**
     * Creates the dialog once and reuses it. The city is refreshed on every open so it follows the
     * latest fix. Confirming a tip stores its name and district as the display label and passes
     * the tip to mapSearchClick.
     */
    private fun showSearchMapDialog() {
        if (dialogSearchMap == null) {
            dialogSearchMap = SearchMapDialog(requireActivity())
            dialogSearchMap?.setOnConfirmListener(object : SearchMapDialog.OnConfirmListener {
                override fun onConfirm(data: Tip) {
                    currentSearchAddress = data.name + "(" + data.district + ")"
                    mapSearchClick(data)
                }

                override fun onClose() {

                }
            })
        }
        dialogSearchMap?.setCurrentCity(curCity)
        dialogSearchMap?.show()
    }

    /**
     * Turns a chosen tip into the navigation target. It stores the tip's coordinates and address,
     * centers the map, starts an asynchronous riding route from the current position, replaces the
     * search marker, and shows the destination card.
     */
    private fun mapSearchClick(data: Tip) {
        // Tips without a point are ignored and leave the target unchanged.
        if (data.point == null) return
        val latitude = data.point.latitude
        val longitude = data.point.longitude
        if (dialogSearchMap != null) {
            dialogSearchMap?.dismiss()
        }
        targetLat = data.point.latitude
        targetLng = data.point.longitude
        targetAddress = data.address
        setCenter(LatLng(targetLat, targetLng))
        searchRouteResult(
            LatLng(targetLat, targetLng)
        )
        searchLocation = LatLng(targetLat, targetLng)
        //移除地图上已有的搜索选点图标，再在新坐标添加一个
        if (mMap != null) {
            // Removing before adding keeps a single search marker on the map.
            if (searchLocationMarker != null) searchLocationMarker!!.remove()
            searchLocationMarker =
                mMap!!.addMarker(MarkerOptions().position(searchLocation!!))
        }
        //显示相关导航界面
        showNavigationView()
        // The camera is centered again after the marker and card are updated.
        setCenter(searchLocation!!)
    }

    /**
     * Sets the number font on the power-meter value fields. The riding panel fonts are set by
     * setFont from initView(savedInstanceState).
     */
    override fun initView() {
        PublicUtils.setFont(requireActivity(), binding?.MapPowerMeter?.tvAverageCadence, "Number")
        PublicUtils.setFont(requireActivity(), binding?.MapPowerMeter?.tvAveragePower, "Number")
        PublicUtils.setFont(requireActivity(), binding?.MapPowerMeter?.tvBalanceValue, "Number")
        PublicUtils.setFont(requireActivity(), binding?.MapPowerMeter?.tvBestCrankAngle, "Number")
    }

    /**
     * 路线导航
     */
    private fun showNavigationView() {
        // Fills the destination card: the name comes from the search label, the address is looked
        // up asynchronously for the target coordinates, and the route image opens startNav
        // anchored to the card. Showing the card hides the riding panel; the close button reverses
        // that.
        PublicUtils.setFont(
            requireActivity(),
            binding?.mapTargetLocationLayout?.distanceTv,
            "Number"
        )
        MapUtils.getAddress(
            requireActivity(),
            "$targetLat",
            "$targetLng",
            object : AddressListener {
                // The address text is set whenever MapUtils calls back, which can be after the
                // card is already visible.
                override fun resultAddress(address: String, lat: String, lng: String) {
                    binding?.mapTargetLocationLayout?.targetLocationAddress?.text = address
                }
            })
        binding?.mapTargetLocationLayout?.targetLocationName?.text = currentSearchAddress
        binding?.mapTargetLocationLayout?.root?.visibility = View.VISIBLE
        binding?.rideDataLayout?.root?.visibility = View.GONE
        binding?.mapTargetLocationLayout?.mapRuteImg?.setOnClickListener {
            startNav(binding?.mapTargetLocationLayout?.root!!)
        }
    }

    /**
     * 规划路线
     */
    private fun searchRouteResult(position: LatLng) {
        // Clears the previous route first, then shows a progress dialog that onRideRouteSearched
        // dismisses. The start point is the last known position, so a search before the first fix
        // starts from the initial coordinates.
        roadRemove()
        RequestDialog.show(requireActivity(), getString(R.string.riding_navigation_plan_a_route))
        //起点，LatLonPoint参数：维度、经度
        val startPoint = LatLonPoint(curLat, curLng)
        //终点
        val endPoint = LatLonPoint(position.latitude, position.longitude)
        val fromAndTo = RouteSearch.FromAndTo(startPoint, endPoint)
        //第一个参数表示路径规划的起点和终点，第二个参数表示骑行模式
        val query = RouteSearch.RideRouteQuery(fromAndTo, 0)
        //异步，结果在 onRideRouteSearched 回调中返回
        routeSearch?.calculateRideRouteAsyn(query)
    }

    /**
     * 移除上次规划的所有路线
     */
    private fun roadRemove() {
        overlay?.removeFromMap()
        locationMarker?.remove()
    }

    /**
     * Order matters: the location client must exist before the permission callback reaches
     * startLocation, so initLocation runs first and getLocationPermission last.
     */
    private fun onMapLoaded() {
        initLocation()
        val uiSettings = mMap?.uiSettings
        // Hides the map's built-in zoom buttons.
        uiSettings!!.isZoomControlsEnabled = false
        overlay = RideRouteOverlay(mMap)
        routeSearch = RouteSearch(context)
        //设置监听
        routeSearch!!.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {}
            override fun onDriveRouteSearched(p0: DriveRouteResult?, p1: Int) {}
            override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {}
            override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
                RequestDialog.dismiss(requireActivity())
                // Only 1000 counts as success. Any other code is logged after the dialog closes,
                // and the distance and time texts keep their previous contents.
                if (errorCode != 1000) {
                    LogUtils.i("MapFragment", "onWalkRouteSearched: 路径规划失败~！")
                    return
                }
                //获取路径的实际路径规划数据
                if (result != null && result.paths != null && result.paths.size > 0) {
                    LogUtils.i(
                        "MapFragment",
                        "onWalkRouteSearched: paths size=" + result.paths.size
                    )
                    // Only the first path is displayed.
                    val ridePath = result.paths[0]
                    // Converts metres to kilometres: 2350 becomes 2.35.
                    val distance =
                        ridePath.distance / 1000
                    val duration = ridePath.duration
                    // Integer division gives whole minutes: 754 seconds becomes 12.
                    var dur = String.format("%s", duration / 60)

                    // The mile setting is read per device, using a key built from the device's
                    // MAC.
                    val isIsMile = SpUtils.getBooleanNotSp(String.format("%s_is_it_mile", deviceBean?.mac ?: ""))
                    var dis = if (isIsMile) PublicUtils.kilometerToMile(
                        distance.toString()) else PublicUtils.doubleRetainTwo(
                        distance.toString().toDouble())
                    binding?.mapTargetLocationLayout?.distanceTv?.text = String
                        .format(getString(R.string.riding_navigation_distance_description),
                            "$dis${if (isIsMile) getString(R.string.public_module_mi) else getString(R.string.riding_navigation_km)}")
                    binding?.mapTargetLocationLayout?.timeTv?.text = String.format(
                        getString(R.string.riding_navigation_time_description),"$dur")
                    // The overlay is cleared, redrawn with the new path, start and end, and the
                    // camera zooms to fit it.
                    if (overlay != null) {
                        overlay!!.ridePath = ridePath
                        overlay!!.setStartAndEndPoint(result.startPos, result.targetPos)
                        overlay!!.removeFromMap()
                        overlay!!.addToMap()
                        overlay!!.zoomToSpan()
                    }
                }
            }
        })
        getLocationPermission()
    }

    /**
     * Requests fine and coarse location. Location starts only when both are granted. Otherwise a
     * prompt lists the denied permissions, and confirming it does nothing further.
     */
    private fun getLocationPermission() {
        PermissionX.init(this@MapFragment)
            .permissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
            .request { allGranted, _, deniedList ->
                if (allGranted) {
                    startLocation()
                } else {
                    val dialog = PromptDialog(requireActivity())
                    dialog.setTitle(getString(R.string.public_module_hint))
                    dialog.setContent(
                        String.format(
                            getString(R.string.public_module_public_module_denied_permissions_des),
                            PublicUtils.getDeniedPermissionsStr(requireActivity(), deniedList)
                        )
                    )
                    dialog.isShowCancel(true)
                    dialog.setOnConfirmListener { }
                    dialog.show()
                }
            }
    }

    /**
     * 开始定位
     */
    private fun startLocation() {
        // Enables the map's own location layer with a 3000 ms interval and starts the fragment's
        // location client if it is not running yet. The client's fixes reach onLocationChanged.
        mMap?.run {
            val myLocationStyle = MyLocationStyle()
            myLocationStyle.myLocationType(5)
            myLocationStyle.interval(3000)
            setMyLocationStyle(myLocationStyle)
            isMyLocationEnabled = true
            mLocationClient?.run {
                if (!isStarted) {
                    // Inside mLocationClient?.run the innermost receiver wins, so this calls
                    // AMapLocationClient.startLocation rather than recursing into this function.
                    startLocation()
                }
            }

        }

    }

    /**
     * Configures the client for high accuracy, a 3000 ms interval and address lookup, so each fix
     * carries the address and city used for curAddress and curCity. The client is only configured
     * here; startLocation starts it.
     */
    private fun initLocation() {
        mLocationClient = AMapLocationClient(context)
        mLocationOption = AMapLocationClientOption()
        mLocationClient?.setLocationListener {
            onLocationChanged(it)
        }

        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption?.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        //设置定位间隔，单位毫秒
        mLocationOption?.interval = 3000
        mLocationOption?.isNeedAddress = true
        //设置定位参数
        mLocationClient?.setLocationOption(mLocationOption)
    }

    /**
     * Sticky subscriber for power-meter readings. Cadence, power and crank angle go straight into
     * their text views. Balance is shown as left_right with right = 100 - left, so 48 gives
     * "48_52".
     */
    @Subscribe(sticky = true)
    fun getDeviceBean(sensor: SensorDataReportingResult) {
        binding?.MapPowerMeter?.tvAverageCadence?.text = sensor.realTimeCadence.toString()
        binding?.MapPowerMeter?.tvAveragePower?.text = sensor.realTimePower.toString()
        binding?.MapPowerMeter?.tvBestCrankAngle?.text = sensor.crankRealTimeAngle.toString()
        val leftRightBalance = sensor.leftRightBalance
        val rightBalance = 100 - leftRightBalance
        binding?.MapPowerMeter?.tvBalanceValue?.text = "${leftRightBalance}_${rightBalance}"
    }

    /**
     * Only type 0 is handled. A null payload means no device: the old device's ride is stopped,
     * mileage shows "--", deviceBean is cleared and the controls reset. Otherwise the list and
     * current device are taken, and the power-meter entry appears if any device is EDSPM. When
     * every device is EDSPM, the power-meter panel replaces the riding panel and its back button
     * is hidden.
     */
    @Subscribe(sticky = true)
    fun getDeviceBean(event : DeviceListEvent){
        when(event.type){
            0->{
                if(event.`object` == null){
                    binding?.rideDataLayout?.mapPowerMeterGo?.visibility = View.INVISIBLE
                    if(deviceBean != null)RideLocationUtils.stopRide(requireActivity(),deviceBean!!.mac)
                    binding?.rideDataLayout?.tvTotalMileage?.text = "--"
                    deviceBean = null
                    initData()
                }else{
                    deviceList = (event.`object` as DeviceListResult).deviceList
                    deviceBean = (event.`object` as DeviceListResult).currentDeviceBean
                    setDeviceTypeView()
                    binding?.MapPowerMeter?.MapPowerMeterBack?.visibility = View.VISIBLE
                    // A mix of EDSPM and other devices keeps the riding panel, switches deviceBean
                    // to a normal device and returns early.
                    if(deviceList.any {
                            DeviceUtil.checkGearsType(it.typeKey) ==
                                    TypeVo.GearsType.EDSPM
                        }){
                        binding?.rideDataLayout?.mapPowerMeterGo?.visibility = View.VISIBLE
                        if(deviceList.all {
                                DeviceUtil.checkGearsType(it.typeKey) ==
                                        TypeVo.GearsType.EDSPM
                            }.not()){
                            useNormalDevice()
                            return
                        }

                        // 只有功率计设备时切换到功率计界面
                        binding?.MapPowerMeter?.MapPowerMeterBack?.visibility = View.GONE
                        binding?.rideDataLayout?.root?.visibility = View.GONE
                        binding?.MapPowerMeter?.root?.visibility = View.VISIBLE
                    }else{

                        // With no EDSPM device, the power-meter panel is closed if it was open.
                        binding?.rideDataLayout?.mapPowerMeterGo?.visibility = View.INVISIBLE

                        if(binding?.MapPowerMeter?.root?.visibility == View.VISIBLE){
                            binding?.rideDataLayout?.root?.visibility = View.VISIBLE
                            binding?.MapPowerMeter?.root?.visibility = View.GONE
                        }

                    }

                    // Makes gear commands target a normal device even when the current device is
                    // not one.
                    useNormalDevice()
                }
            }
        }
    }

    /**
     * 当前设备不是普通设备时，切换到列表中第一个普通设备
     */
    private fun useNormalDevice() {
        // The return exits useNormalDevice itself, so the first NORMAL device in list order wins.
        // If there is none, deviceBean stays as it was. A current device that is already NORMAL is
        // never replaced.
        if (PublicUtils.getDeviceCategory(
                deviceBean
            ) != DeviceCategory.NORMAL
        ) {
            deviceList.forEach { d ->
                if (PublicUtils.getDeviceCategory(
                        d
                    ) == DeviceCategory.NORMAL
                ) {
                    deviceBean = d
                    return
                }
            }
        }
    }

    /**
     * Sticky handler for CommonEvent, dispatched on type. Each branch updates the fields and views
     * for one kind of message, and unlisted types are ignored.
     */
    @Subscribe(sticky = true)
    fun refresh(event: CommonEvent) {
        when (event.type) {
            12 -> {
                LogUtils.i(TAG,"---------------------------------------   走了")
                // Ride snapshot: replaces deviceBean and updates the speed extremes, speed dial,
                // total and trip distance, ride time, go button icons and ride track.
                val deviceRideData = (event.`object` as DeviceRideData)
                deviceBean = deviceRideData.deviceBean
                setDeviceTypeView()

                rideStatus = deviceRideData.rideStatus
                DeviceManager.isConnect(deviceBean?.mac)
                // Speed arrives as text, and a non-numeric value throws inside this try, leaving
                // the extremes unchanged. Example: speeds 12.5, 8.0 and 15.2 give min 8.0 and max
                // 15.2. Because 0 counts as unset, the next reading replaces a minimum of 0.
                try {
                    //记录最小速度
                    if (minSpeed <= 0) {
                        minSpeed = deviceRideData.speed.toDouble()
                    } else if (deviceRideData.speed.toDouble() < minSpeed) {
                        minSpeed = deviceRideData.speed.toDouble()
                    }
                    if (maxSpeed <= 0) {
                        try {
                            maxSpeed = deviceRideData.speed.toDouble()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else if (deviceRideData.speed.toDouble() > maxSpeed) {
                        maxSpeed = deviceRideData.speed.toDouble()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                binding?.rideDataLayout?.minSpeedTv?.text = minSpeed.toString()
                binding?.rideDataLayout?.maxSpeedTv?.text = maxSpeed.toString()
                val speed = deviceRideData.speed

                // The dial only moves when the displayed text differs from the new speed, and it
                // is capped at 60: "75" moves it to 60.
                if (binding?.rideDataLayout?.speedTv?.text?.let { it.toString() != speed } == true) {
                    if (speed.toFloat() > 60) {
                        binding?.rideDataLayout?.meterLayout?.update(60.0f)
                    } else {
                        binding?.rideDataLayout?.meterLayout?.update(speed.toFloat())
                    }
                }

                binding?.rideDataLayout?.speedTv?.text = deviceRideData.speed ?: "0"
                // Total distance: an empty stored total uses the snapshot distance, a stored total
                // adds the snapshot distance only while riding, and a missing key gives 0.
                // Example: stored 100.0 with trip 5.5 while riding gives 105.5.
                val distanceNotSp = SpUtils.getStringNotSp(SpUtils.SP_TOTAL_DISTANCE())
                var distance = 0.0
                distance = if (distanceNotSp != null) {
                    if (TextUtils.isEmpty(distanceNotSp)) {
                        if (!TextUtils.isEmpty(deviceRideData.distance)) {
                            deviceRideData.distance.toDouble()
                        } else {
                            0.0
                        }
                    } else {
                        if (rideStatus == "1") {
                            distanceNotSp.toDouble() + if (TextUtils.isEmpty(deviceRideData.distance)) 0.0 else deviceRideData.distance.toDouble()
                        } else {
                            distanceNotSp.toDouble()
                        }
                    }
                } else {
                    0.0
                }
                var distanceTracker = 0.0
                if (!TextUtils.isEmpty(SpUtils.getStringNotSp(SpUtils.SP_TOTAL_DISTANCE_NEW()))) {
                    distanceTracker =
                        SpUtils.getStringNotSp(SpUtils.SP_TOTAL_DISTANCE_NEW())!!.toDouble()
                }
                // SP_TOTAL_DISTANCE_NEW holds the last shown total, so the displayed total does
                // not drop below it. A smaller stored base is replaced by that value and the total
                // recomputed: a base reset to 50, last shown 105.5 and trip 2 gives 107.5.
                if (distance < distanceTracker) {
                    SpUtils.putNotSp(
                        SpUtils.SP_TOTAL_DISTANCE(),
                        SpUtils.getStringNotSp(SpUtils.SP_TOTAL_DISTANCE_NEW())
                    )
                    val distanceNotSp = SpUtils.getStringNotSp(SpUtils.SP_TOTAL_DISTANCE())
                    distance = if (distanceNotSp != null) {
                        if (TextUtils.isEmpty(distanceNotSp)) {
                            if (!TextUtils.isEmpty(deviceRideData.distance)) {
                                deviceRideData.distance.toDouble()
                            } else {
                                0.0
                            }
                        } else {
                            if (rideStatus == "1") {
                                distanceNotSp.toDouble() + if (TextUtils.isEmpty(deviceRideData.distance)) 0.0 else deviceRideData.distance.toDouble()
                            } else {
                                distanceNotSp.toDouble()
                            }
                        }
                    } else {
                        distance
                    }
                }
                // Saves the shown total for the next snapshot's comparison.
                SpUtils.putNotSp(
                    SpUtils.SP_TOTAL_DISTANCE_NEW(),
                    PublicUtils.doubleRetainTwo(distance)
                )
                binding?.rideDataLayout?.tvTotalMileage?.text =
                    PublicUtils.doubleRetainTwo(distance)
                // Ride time and trip distance show "--" unless riding.
                binding?.rideDataLayout?.tvRidingTime?.text =
                    if (rideStatus == "1") deviceRideData.time ?: "00:00:00" else "--"
                binding?.rideDataLayout?.tvTripDist?.text =
                    if (rideStatus == "1") PublicUtils.doubleRetainTwo(
                        deviceRideData.distance.toDouble()
                    ) else "--"
                RequestDialog.dismiss(requireActivity())
                if (rideStatus == "1") {
                    binding?.rideDataLayout?.btnGo?.setImageResource(R.drawable.map_end)
                    binding?.MapPowerMeter?.btnGoMp?.setImageResource(R.drawable.map_end)
                } else {
                    binding?.rideDataLayout?.btnGo?.setImageResource(R.drawable.map_go)
                    binding?.MapPowerMeter?.btnGoMp?.setImageResource(R.drawable.map_go)
                }

                // While riding, the track comes from RideLocationUtils keyed by the device MAC.
                // Otherwise the track is cleared.
                if (rideStatus == "1") {
                    val rideBean = RideLocationUtils.getData(
                        deviceBean?.mac ?: ""
                    )
                    if (rideBean != null) {
                        drawRideLine(true, rideBean)
                    }
                } else {
                    drawRideLine(false)
                }
            }

            // Takes a map screenshot, saves it to the gallery and shares the file. If saving
            // returns null, an empty path is shared.
            34 -> mMap?.getMapScreenShot(object : AMap.OnMapScreenShotListener {
                override fun onMapScreenShot(bitmap: Bitmap?) {
                }

                override fun onMapScreenShot(bitmap: Bitmap?, status: Int) {
                    val path = PublicUtils.saveImageToGallery(requireContext(), bitmap) ?: ""
                    ShareUtils.shareImage(
                        requireContext(),
                        path,
                        getString(R.string.public_module_sharing)
                    )
                }

            })

            //接收骑行数据
            50 -> {
                // Forwarded as sticky event 51, only while the device is connected.
                if (isConnectOrAdded()) {
                    BusUtils.postSticky(
                        CommonEvent(
                            51,
                            null
                        )
                    )
                }
            }

            //总齿获取成功
            47 -> {
                // The total always updates backTotalGear but updates totalGear only while the rear
                // is selected. refreshDeviceTypeData then redraws the current side.
                if (event.`object` != null) {
                    backTotalGear = event.`object`.toString().toInt()
                    if (currentGearType == 0) {
                        totalGear = backTotalGear
                    }
                    refreshDeviceTypeData(currentGearType)
                }
            }

            // Forwarded as sticky event 42, only while connected.
            45 -> {
                if (isConnectOrAdded()) {
                    BusUtils.postSticky(
                        CommonEvent(
                            42,
                            null
                        )
                    )
                }
            }

            //获取当前挡位成功
            44 -> {
                // Writes the payload gear to currentGear for whichever side is selected.
                if (event.`object` != null) {
                    RequestDialog.dismiss(requireActivity())
                    currentGear = event.`object`.toString().toInt()
                    binding?.rideDataLayout?.tvGear?.text =
                        PublicUtils.mirrorGearPosition(
                            event.`object`.toString(),
                            backTotalGear.toString(),
                            currentGearType
                        )
                }
            }

            //后换挡当前挡位
            440 -> {
                if (event.`object` != null) {
                    RequestDialog.dismiss(requireActivity())
                    // Locking on the fragment serialises rear updates. Each rear change lowers the
                    // rear budget by the size of the step, floored at 0: currentAllH 15280 and a
                    // change from 5 to 7 leave 15278. The count is saved whenever it was positive,
                    // but the text changes only while the rear is selected.
                    synchronized(this) {
                        val lastBackGear = currentBackGear
                        currentBackGear = event.`object`.toString().toInt()
                        if (currentAllH > 0) {
                            currentAllH =
                                currentAllH - Math.abs((currentBackGear - lastBackGear))
                            if (currentAllH < 0) {
                                currentAllH = 0
                            }
                            SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_H(), currentAllH)
                        }
                        if (currentGearType == 0) {
                            currentGear = event.`object`.toString().toInt()
                            binding?.rideDataLayout?.tvGear?.text =
                                PublicUtils.mirrorGearPosition(
                                    event.`object`.toString(),
                                    backTotalGear.toString(),
                                    currentGearType
                                )
                            binding?.rideDataLayout?.tvRemainingTimes?.text =
                                String.format(
                                    getString(R.string.riding_riding_data_ride_change_gear_tp),
                                    currentAllH.toString()
                                )
                            SpUtils.putNotSp(
                                "back_number_gear",
                                currentAllH.toString()
                            )
                        }
                    }
                }
            }

            //前换挡当前挡位
            441 -> {
                if (event.`object` != null) {
                    RequestDialog.dismiss(requireActivity())
                    // Front counterpart of 440, using currentHeadGear and currentAllQ. Its texts
                    // change only while the front side is selected.
                    val lastHeadGear = currentHeadGear
                    currentHeadGear = event.`object`.toString().toInt()
                    if (currentAllQ > 0) {
                        currentAllQ = currentAllQ - Math.abs((currentHeadGear - lastHeadGear))
                        if (currentAllQ < 0) {
                            currentAllQ = 0
                        }
                        SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_Q(), currentAllQ)
                    }
                    if (currentGearType == 1) {
                        currentGear = event.`object`.toString().toInt()
                        binding?.rideDataLayout?.tvGear?.text =
                            PublicUtils.mirrorGearPosition(
                                event.`object`.toString(),
                                backTotalGear.toString(),
                                currentGearType
                            )
                        binding?.rideDataLayout?.tvRemainingTimes?.text =
                            String.format(
                                getString(R.string.riding_riding_data_ride_change_gear_tp),
                                currentAllQ.toString()
                            )
                    }
                }

            }

            53 -> {
                // Reselects the rear side and reloads its data.
                refreshDeviceTypeData(0)
            }
            59->{
                // Sets rideStatus to "7". Since that is not "1", the go buttons take the start
                // branch until the next snapshot.
                rideStatus="7"
            }
            else -> {}
        }
    }

    /**
     * Non-sticky handler. Status 1 zeroes the views for that MAC on the UI thread, and status 3
     * reruns initData; other statuses are ignored.
     */
    @Subscribe
    fun deviceRefresh(event: DeviceEvent) {
        when (event.status) {
            1 -> requireActivity().runOnUiThread {
                setZeroData(event.mac)
            }

            3 -> {
                initData()
            }
        }
    }

    /**
     * Redraws the ride track at most once per 5 s. A redraw clears isDrawRideLine and a delayed
     * task sets it back, so snapshots arriving every second draw roughly once in five. A missing
     * rideBean or a finished ride clears the track and the flag at once.
     */
    private fun drawRideLine(isRide: Boolean, rideBean: RideBean? = null) {
        if (isRide) {
            mMap?.let {
                if (rideBean != null) {
                    if (isDrawRideLine) {
                        isDrawRideLine = false
                        // An empty path draws nothing but still starts the 5 s wait.
                        val pathList: ArrayList<LatLng> = rideBean.ridePath ?: ArrayList()
                        if (pathList.isNotEmpty()) {
                            val startLatLng = pathList[0]
                            val endLatLng = pathList[pathList.size - 1]
                            drawMarker(it, pathList, startLatLng, endLatLng)
                        }
                        handler.postDelayed({
                            isDrawRideLine = true
                        }, 5000)
                    }
                } else {
                    clearMarker()
                }
            }
        } else {
            clearMarker()
        }
    }

    /**
     * Resetting the flag lets the next ride draw at once instead of waiting out a pending 5 s
     * delay.
     */
    private fun clearMarker() {
        isDrawRideLine = true
        startMarker?.remove()
        startMarker = null
        polyline?.remove()
        polyline = null
        endMarker?.remove()
        endMarker = null
    }

    /**
     * Replaces the polyline and end marker on each call but adds the start marker only if none
     * exists. It then animates the camera to the end point at DEFAULT_ZOOM, so the map follows the
     * ride. The language check picks separate marker images for zh.
     */
    private fun drawMarker(
        mMap: AMap,
        pathList: ArrayList<LatLng>,
        startLatLng: LatLng,
        endLatLng: LatLng
    ) {
        polyline?.remove()
        endMarker?.remove()
        endMarker?.destroy()
        val polylineOptions =
            PolylineOptions().addAll(pathList).width(10f).color(
                ContextCompat.getColor(
                    requireContext(), R.color.green
                )
            )

        polyline = mMap.addPolyline(polylineOptions)
        if (startMarker == null) {
            startMarker = mMap.addMarker(
                MarkerOptions()
                    .icon(
                        BitmapDescriptorFactory.fromResource(
                            if (PublicUtils.getCurrentLanguage() == "zh") R.drawable.marker_start_1 else R.drawable.marker_start
                        )
                    )
                    .position(startLatLng)
            )
        }
        endMarker = mMap.addMarker(
            MarkerOptions()
                .icon(
                    BitmapDescriptorFactory.fromResource(
                        if (PublicUtils.getCurrentLanguage() == "zh") R.drawable.marker_end_1 else R.drawable.marker_end
                    )
                )
                .position(endLatLng)
        )

        mMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                endLatLng,
                DEFAULT_ZOOM.toFloat()
            )
        )

    }

    /**
     * Clears displayed data for the device with this MAC in deviceList; a MAC not in the list
     * changes nothing. A NORMAL device loses its gear text, remaining counts and stored gear
     * battery values. A POWER_METER device gets its battery reset.
     */
    private fun setZeroData(mac: String) {
        val bean = deviceList.firstOrNull { bean ->
            bean.mac == mac
        }
        bean?.apply {
            if (PublicUtils.getDeviceCategory(this) == DeviceCategory.NORMAL) {
                binding?.rideDataLayout?.tvRemainingTimes?.text =
                    String.format(
                        getString(R.string.riding_riding_data_ride_change_gear_tp),
                        "-"
                    )
                binding?.rideDataLayout?.tvGear?.text = "-"
                currentAllH = 0
                currentAllQ = 0
                SpUtils.putNotSp("sp_current_gear_battery", "")
                SpUtils.putNotSp("sp_current_gear_battery_head", "")
                binding?.rideDataLayout?.batteryView?.progress = 0
                binding?.rideDataLayout?.batteryView?.progressDrawable = getBatteryLogo(0)
                // Set battery percentage
                binding?.rideDataLayout?.tvBattery?.text = "${0}%"
            }

            if (PublicUtils.getDeviceCategory(this) == DeviceCategory.POWER_METER) {
                setMpBatteryZero()
            }
        }
    }

    /**
     * Also empties sp_current_gear_battery_mp, so syncMpBattery keeps showing zero until a new
     * value is stored.
     */
    private fun setMpBatteryZero() {
        binding?.MapPowerMeter?.tvRemainingUsageTime?.text =
            String.format(getString(R.string.public_module_estimated_remaining_usage_time), "-")
        SpUtils.putNotSp("sp_current_gear_battery_mp", "")
        binding?.MapPowerMeter?.batteryView?.progress = 0
        binding?.MapPowerMeter?.batteryView?.progressDrawable = getBatteryLogo(0)
        binding?.MapPowerMeter?.tvBattery?.text = "${0}%"
    }

    /**
     * Handles each client fix. Error code 0 updates position, address and city, centers the camera
     * on the first fix only, and forwards a platform Location to mListener when one is set. Any
     * other code is only logged.
     */
    private fun onLocationChanged(aMapLocation: AMapLocation?) {
        aMapLocation?.let {
            if (it.errorCode == 0) {
                val accuracy: Float = it.accuracy
                // 定位成功回调信息，设置相关消息
                it.latitude.also {
                    curLat = it
                }
                it.longitude.also {
                    curLng = it
                }
                it.address.also {
                    curAddress = it
                }
                it.city.also {
                    curCity = it
                }
                if (isFirstLocation) {
                    isFirstLocation = false
                    setCenter()
                    LogUtils.i(
                        "MapFragment", "onLocationChanged: 移动到中心位置"
                    )
                }
                // The provider string only labels the forwarded Location.
                val mCurrentLocation = Location("LocationProvider")
                mCurrentLocation.setLatitude(curLat)
                mCurrentLocation.setLongitude(curLng)
                mCurrentLocation.setAccuracy(accuracy)
                if (mListener != null) mListener!!.onLocationChanged(mCurrentLocation)
            } else {
                LogUtils.e(
                    "MapFragment", "location Error, ErrCode:"
                            + it.errorCode
                            + ", errInfo:"
                            + it.errorInfo
                )
            }
        }
    }

    /**
     * The default argument is evaluated at each call, so calling without arguments uses the
     * position at that moment.
     */
    private fun setCenter(latLng: LatLng = LatLng(curLat, curLng)) {
        mMap?.apply {
            animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    latLng,
                    DEFAULT_ZOOM.toFloat()
                )
            )
        }
    }

    /**
     * 骑行处理Gear点击事件
     * 
     */
    fun handleGearClick(isAdd: Boolean, isLongClick: Boolean = false) {
        // 获取当前的镜像状态
        val gearMirror = SpUtils.getBooleanNotSp("gear_mirror")

        // 根据镜像状态和按钮类型执行相应的动作
        when {
            // Mirror mode swaps the direction of both buttons, and isOnClick is the inverse of
            // isLongClick. A long press on add with mirror on calls setReduceGear(false).
            isAdd && gearMirror -> setReduceGear(!isLongClick)  // 开启镜像模式，点击增加按钮，执行减少档位逻辑
            isAdd && !gearMirror -> setAddGear(!isLongClick)    // 关闭镜像模式，点击增加按钮，执行增加档位逻辑
            !isAdd && gearMirror -> setAddGear(!isLongClick)    // 开启镜像模式，点击减少按钮，执行增加档位逻辑
            !isAdd && !gearMirror -> setReduceGear(!isLongClick) // 关闭镜像模式，点击减少按钮，执行减少档位逻辑
        }
    }

    /**
     * Builds the power-meter radar with no description, legend or default web. It has twelve angle
     * labels from 0 to 330 in 30° steps, a Y axis fixed to 0..1 shown as percent (0.25 shows as
     * 25%), an initial set of 12 values, and CircularRadarRenderer drawing circles in place of the
     * web.
     */
    private fun initRadarChart() {
        binding?.MapPowerMeter?.radarChart?.apply {
            // Set description
            description.isEnabled = false

            // Set background
            setBackgroundColor(android.graphics.Color.TRANSPARENT)

            // Set legend
            legend.isEnabled = false

            // Configure XAxis
            xAxis.apply {
                isEnabled = true
                setDrawLabels(true)
                setDrawGridLines(false)
                textColor = ContextCompat.getColor(requireActivity(), R.color.white)
                textSize = 10f
                // Twelve labels match the twelve entries, one label per spoke.
                setLabelCount(12, true)
            }

            // Configure YAxis
            yAxis.apply {
                isEnabled = true
                setDrawLabels(true)
                setDrawGridLines(false)
                textColor = ContextCompat.getColor(requireActivity(), R.color.white)
                textSize = 12f
                setLabelCount(6, true)
                // Fixing the range at 0..1 keeps the scale steady while the values change every
                // second.
                axisMinimum = 0f
                axisMaximum = 1f
                setDrawAxisLine(false)
                // Y values run from 0 to 1, shown as percentages
                valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String = "${(value * 100).toInt()}%"
                }
            }

            // Turn off spiderweb lines
            setDrawWeb(false)
            isRotationEnabled = false

            // Create 12 divisions
            val values = listOf("0", "30", "60", "90", "120", "150", "180", "210", "240", "270", "300", "330")
            xAxis.valueFormatter = IndexAxisValueFormatter(values)

            val entries = listOf(
                RadarEntry(0.25f),  // 0
                RadarEntry(0.30f),  // 30
                RadarEntry(0.28f),  // 60
                RadarEntry(0.22f),  // 90
                RadarEntry(0.20f),  // 120
                RadarEntry(0.25f),  // 150
                RadarEntry(0.30f),  // 180
                RadarEntry(0.28f),  // 210
                RadarEntry(0.26f),  // 240
                RadarEntry(0.24f),  // 270
                RadarEntry(0.27f),  // 300
                RadarEntry(0.30f)   // 330
            )

            val dataSet = RadarDataSet(entries, "Power Distribution").apply {
                color = android.graphics.Color.parseColor("#00BCD4")
                fillColor = ContextCompat.getColor( requireActivity(), R.color.transparent)
                // A fill alpha of 0 leaves the area transparent, so only the 4 px outline is
                // visible.
                fillAlpha = 0
                lineWidth = 4f
                setDrawFilled(true)
                setDrawValues(false)
                setDrawHighlightIndicators(false)
                valueTextColor = android.graphics.Color.WHITE
                valueTextSize = 10f
            }

            data = RadarData(dataSet)

            // Set renderer
            setRenderer(CircularRadarRenderer(this))

            // Refresh chart
            invalidate()
        }
    }

    /**
     * Replaces the values of the first data set, notifies the data and the chart, and redraws.
     * Does nothing while the chart has no data. The refresh loop passes 12 entries, matching the
     * 12 labels.
     */
    private fun updateRadarChartData(entries: List<RadarEntry>) {
        binding?.MapPowerMeter?.radarChart?.apply {
            data?.let { radarData ->
                val dataSet = radarData.getDataSetByIndex(0) as RadarDataSet
                dataSet.values = entries.toMutableList()
                radarData.notifyDataChanged()
                notifyDataSetChanged()
                invalidate()
            }
        }
    }

    /**
     * Renderer that draws 20 concentric circles and one spoke per entry beneath the normal radar
     * data. The default web is turned off in initRadarChart.
     */
    private inner class CircularRadarRenderer(chart: RadarChart) : 
        RadarChartRenderer(chart, chart.animator, chart.viewPortHandler) {

        private val mCirclePaint = Paint().apply {
            style = Paint.Style.STROKE
            color = android.graphics.Color.parseColor("#147B82")
            strokeWidth = 3f
            isAntiAlias = true
        }

        private val mLinePaint = Paint().apply {
            style = Paint.Style.STROKE
            color = android.graphics.Color.parseColor("#147B82")
            strokeWidth = 3f
            isAntiAlias = true
        }

        private val mPath = Path()

        /**
         * Draws the circles first so the data outline is painted on top of them.
         */
        override fun drawData(c: Canvas) {
            drawCircularWeb(c)
            super.drawData(c)
        }

        private fun drawCircularWeb(c: Canvas) {
            // factor is pixels per axis unit. With the Y range fixed to 0..1 it equals the pixel
            // radius of value 1, so the outer circle marks 100%.
            val sliceangle = mChart.sliceAngle
            val factor = mChart.factor
            val center = mChart.centerOffsets

            c.save()

            // Draw concentric circles
            val circles = 20
            for (i in 1..circles) {
                mPath.reset()
                // Radii step evenly: a factor of 300 gives circles every 15 px up to 300.
                val radius = factor / circles * i
                mPath.addCircle(center.x, center.y, radius, Path.Direction.CW)
                c.drawPath(mPath, mCirclePaint)
            }

            // Draw radial lines
            val count = mChart.data?.entryCount ?: 0
            for (i in 0 until count) {
                // Adding rotationAngle keeps the spokes aligned with the chart's current rotation.
                val angle = (sliceangle * i + mChart.rotationAngle) % 360f
                val radian = Math.toRadians(angle.toDouble()).toFloat()
                val endX = center.x + factor * cos(radian)
                val endY = center.y + factor * sin(radian)
                c.drawLine(center.x, center.y, endX, endY, mLinePaint)
            }

            c.restore()
        }
    }

    /**
     * The MapView receives onResume, onPause, onSaveInstanceState and onLowMemory through these
     * overrides, matching the onCreate forwarded in initView.
     */
    override fun onResume() {
        super.onResume()
        binding?.mapView?.onResume()

    }

    override fun onPause() {
        super.onPause()
        binding?.mapView?.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding?.mapView?.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding?.mapView?.onLowMemory()
    }

    /**
     * Tears down in order: stops the radar loop, destroys the map view, leaves the event bus, and
     * stops the location client if one was created.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopRadarChartAutoUpdate()
        binding?.mapView?.apply {
            onDestroy()
        }
        BusUtils.unregister(this)
        if (mLocationClient != null) deactivateMethod()
    }

    /**
     * Stops and destroys the client and drops both references, so no later fix reaches this
     * fragment.
     */
    private fun deactivateMethod() {
        mListener = null
        mLocationClient?.apply {
            stopLocation()
            onDestroy()

        }
        mLocationClient = null
    }

    companion object {
        private const val TAG = "MapFragment"

        /**
         * Payload values sent with sticky event 52 to say which direction a long press on the rear
         * asked for.
         */
        private const val ADD_GEAR = 1
        private const val REDUCE_GEAR = 2
    }
}
