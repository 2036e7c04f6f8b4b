package com.obmerix.map

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.lifecycle.ViewModelProvider
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.LocationSource.OnLocationChangedListener
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.amap.api.services.route.RouteSearch
import com.github.mikephil.charting.data.RadarEntry
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.map.databinding.FragmentMapBinding
import com.obmerix.map.dialog.SearchMapDialog
import com.obmerix.map.utils.RideRouteOverlay

class MapFragment : BaseFragment<FragmentMapBinding>(){

    private var mMap: AMap? = null // Amap对象
    private var routeSearch: RouteSearch? = null // 路径搜索
    private var overlay: RideRouteOverlay? = null // 封装的路线绘制对象
    private var polyline: Polyline? = null
    private var startMarker: Marker? = null // 起点标记
    private var endMarker: Marker? = null // 终点标记
    private var locationMarker: Marker? = null // 当前位置标记

    private var targetAddress: String? = null // 目标地址名称
    private var targetMarker: Marker? = null

    // 定位监听
    private var mListener: OnLocationChangedListener? = null

    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    internal var isMpAnimating = false
    private var totalGear = 0
    private var backTotalGear = 0
    private var deviceList = ArrayList<DeviceBean>()


    private var searchLocation: LatLng? = null // 搜索目的地
    private var searchLocationMarker: Marker? = null // 搜索目的地标记点
    private var dialogSearchMap: SearchMapDialog? = null // 搜索地图Dialog

    private var maxSpeed = 0.0
    private var minSpeed = 0.0
    private var oldHeight = 0
    private var maxHeight = 0
    private var minHeight = 0
    private var currentBackGear = 0 // 后挡位
    // 定义设备挡位
    private var currentGear = 0
    private var currentHeadGear = 0
    private var currentGearType = 0
    private var rideStatus: String = "0"
    private var headTotalGear: Int = 2
    private var deviceBean: DeviceBean? = null // 设备信息

    private var currentAllH = 0
    private var currentAllQ = 0

    internal var isAnimating = false
    internal var mpMinHeight = 0
    private var lastY = 0f
    internal var isMpExpanded = true // 是否展开
    private var mpMaxHeight = 0
    private var mpOldHeight = 0
    private var mpLastY = 0f
    var currentDeviceType: TypeVo.GearsType = TypeVo.GearsType.MountainBike

    //雷达可以定时刷新
    private val radarChartUpdateInterval = 1000L // 刷新间隔，单位毫秒
    private var radarChartUpdateRunnable: Runnable? = null


    /**
     * Scoped to this fragment and built lazily, so it must not be touched before the fragment is
     * attached.
     */
    private val commonViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(requireContext()))[CommonViewModel::class.java]
    }

    private val bikeViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(requireActivity()))[BikeViewModel::class.java]
    }
    private var isDrawRideLine = true

    /**
     * Bound to the main looper so chart updates run on the UI thread.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {}

    private var curLat: Double = 22.63428927866987
    private var curLng: Double = 114.1254725587686

    private var curCity: String? = null

    private var curAddress: String? = null

    private var isFirstLocation = true

    private val DEFAULT_ZOOM = 15

    // --- 导航 ---
    private var currentSearchAddress: String? = null
    private var targetLat: Double = 0.0
    private var targetLng: Double = 0.0

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMapBinding {
        return FragmentMapBinding.inflate(inflater, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // 隐私声明 ---
        com.amap.api.services.core.ServiceSettings.updatePrivacyShow(context, true, true)
        com.amap.api.services.core.ServiceSettings.updatePrivacyAgree(context, true)

        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)

        MapsInitializer.updatePrivacyShow(context, true, true)
        MapsInitializer.updatePrivacyAgree(context, true)

        BusUtils.register(this)

        // 状态栏view
        PublicUtils.setStatusBarView(requireActivity(), getBinding()?.mapTabLayout?.tabStatusBar!!)
        getBinding()?.mapView?.onCreate(savedInstanceState)
        // The map object is taken from the view only once; later calls keep the existing instance
        // and its load listener.
        if (mMap == null) {
            mMap = getBinding()?.mapView?.map
            mMap?.mapType = 3

            mMap?.setOnMapLoadedListener {
                onMapLoaded()
            }
        }
        setFont()

        val linearInterpolator = LinearInterpolator() // 线性插值器
        getBinding()?.rideDataLayout?.showDataLayout?.animate()?.setInterpolator(linearInterpolator)
        // A zero duration makes every animation on this layout jump straight to its end state.
        getBinding()?.rideDataLayout?.showDataLayout?.animate()?.duration = 0

        // The saved value is read only while the field is still 0; a stored 0 or a missing key
        // leaves it at 0, so the read repeats on the next call.
        if (backTotalGear == 0) {
            backTotalGear = SpUtils.getIntNotSp("back_all_gear", 0)
        }

        getBinding()?.mapTabLayout?.ivMenu?.visibility = View.GONE
        getBinding()?.rideDataLayout?.tvRemainingTimes?.text = String.format(getString(R.string.riding_riding_data_ride_change_gear_tp), "")
        currentAllH = 0
        currentAllQ = 0
        if (PublicUtils.getCurrentLanguage() == "es") {
            getBinding()?.rideDataLayout?.rideDataLayoutTvOne?.textSize = 8f
            getBinding()?.rideDataLayout?.rideDataLayoutTvTwo?.textSize = 8f
            getBinding()?.rideDataLayout?.rideDataLayoutTvThree?.textSize = 8f
            getBinding()?.rideDataLayout?.rideDataLayoutTvFour?.textSize = 8f
            getBinding()?.rideDataLayout?.rideDataLayoutTvFive?.textSize = 7f
        } else {
            getBinding()?.rideDataLayout?.rideDataLayoutTvOne?.textSize = 12f
            getBinding()?.rideDataLayout?.rideDataLayoutTvTwo?.textSize = 12f
            getBinding()?.rideDataLayout?.rideDataLayoutTvThree?.textSize = 12f
            getBinding()?.rideDataLayout?.rideDataLayoutTvFour?.textSize = 12f
            getBinding()?.rideDataLayout?.rideDataLayoutTvFive?.textSize = 12f
        }
        // 初始化雷达
        initRadarChart()
        // Started after the chart is set up so that the first update finds it ready; the first
        // update fires after one interval, not at once.
        startRadarChartAutoUpdate()
    }

    override fun initData() {
        setDeviceTypeView()
        refreshDeviceTypeData(0)
    }


    /**
     * Feeds the radar chart 12 new values every 1000 ms on the main thread until
     * stopRadarChartAutoUpdate is called.
     */
    private fun startRadarChartAutoUpdate() {
        radarChartUpdateRunnable = object : Runnable {
            override fun run() {
                // 生成12个0.1~0.4之间的小数
                val randomData = ArrayList<RadarEntry>(12)
                for (i in 0 until 12) {
                    // Math.random() is in [0, 1), so the result is in [0.1, 0.4); for example 0.5
                    // gives 0.1 + 0.15 = 0.25.
                    val randomValue = 0.1f + (Math.random() * 0.3f).toFloat() // 0.1~0.4
                    randomData.add(RadarEntry(randomValue))
                }
                updateRadarChartData(randomData)
                // Reposting itself keeps the loop going; the loop ends only when the pending post
                // is removed.
                handler.postDelayed(this, radarChartUpdateInterval)
            }
        }
        handler.postDelayed(radarChartUpdateRunnable!!, radarChartUpdateInterval)
    }

    private fun stopRadarChartAutoUpdate() {
        // Removing the pending post is enough to end the loop because each run schedules the next
        // one.
        radarChartUpdateRunnable?.let { handler.removeCallbacks(it) }
        radarChartUpdateRunnable = null
    }



    companion object {
        private const val TAG = "MapFragment"
    }
}
