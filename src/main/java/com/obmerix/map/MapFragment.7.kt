package com.obmerix.map

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.soltavex.support.ble.protocol.bike.model.SensorDataReportingResult
import com.permissionx.guolindev.PermissionX
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.map.databinding.FragmentMapBinding
import com.obmerix.map.utils.AddressListener
import com.obmerix.map.utils.MapUtils
import com.obmerix.map.utils.RideRouteOverlay
import org.greenrobot.eventbus.Subscribe

class MapFragment : BaseFragment<FragmentMapBinding>() {
    private var locationMarker: Marker? = null
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    private var mMap: AMap? = null
    private var overlay: RideRouteOverlay? = null
    private var routeSearch: RouteSearch? = null
    private var targetLat = 0.0
    private var targetLng = 0.0
    private var curLat = 0.0
    private var curLng = 0.0
    private var currentSearchAddress: String? = null
    private var deviceBean: DeviceBean? = null


    companion object

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FragmentMapBinding {
        return FragmentMapBinding.inflate(layoutInflater, container, false)
    }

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
                override fun resultAddress(address: String, lat: String, lng: String) {
                    binding?.mapTargetLocationLayout?.targetLocationAddress?.text = address
                }
            })
        binding?.mapTargetLocationLayout?.targetLocationName?.text = currentSearchAddress
        binding?.mapTargetLocationLayout?.root?.visibility = View.VISIBLE
        binding?.rideDataLayout?.root?.visibility = View.GONE
        binding?.mapTargetLocationLayout?.mapRuteImg?.setOnClickListener {
            // Assumes the binding still exists when the button is tapped.
            startNav(binding?.mapTargetLocationLayout?.root!!)
        }
    }



    /**
     * 规划路线
     */
    private fun searchRouteResult(position: LatLng) {
        // Old route and marker are removed before the new request, so a failed search leaves the
        // map empty.
        roadRemove()
        RequestDialog.show(requireActivity(), getString(R.string.riding_navigation_plan_a_route))
        //起点，LatLonPoint参数：维度、经度
        val startPoint = LatLonPoint(curLat, curLng)
        //终点
        val endPoint = LatLonPoint(position.latitude, position.longitude)
        // Starts from the last known position; curLat and curLng stay 0.0 until they are updated.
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



    private fun onMapLoaded() {
        // The client must exist before getLocationPermission runs, or startLocation finds
        // mLocationClient null and never starts it.
        initLocation()
        val uiSettings = mMap?.uiSettings
        // Requires mMap to be assigned before this runs; a null map throws here.
        uiSettings!!.isZoomControlsEnabled = false
        overlay = RideRouteOverlay(mMap)
        routeSearch = RouteSearch(context)
        //设置监听
        routeSearch!!.setRouteSearchListener(object : RouteSearch.OnRouteSearchListener {
            override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {}
            override fun onDriveRouteSearched(p0: DriveRouteResult?, p1: Int) {}
            override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {}
            override fun onRideRouteSearched(result: RideRouteResult?, errorCode: Int) {
                // The dialog is dismissed before the error check, so it also closes when planning
                // fails.
                RequestDialog.dismiss(requireActivity())
                // Only code 1000 counts as success; any other code logs and draws nothing.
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
                    // Only the first planned path is shown.
                    val ridePath = result.paths[0]
                    // Metres to kilometres, e.g. 3000 becomes 3 before rounding or mile
                    // conversion.
                    val distance =
                        ridePath.distance / 1000
                    val duration = ridePath.duration
                    // Seconds to whole minutes, e.g. 900 becomes "15".
                    var dur = String.format("%s", duration / 60)
                    
                    // The unit choice is stored per device MAC; with no device a single shared key
                    // is read.
                    val isIsMile = SpUtils.getBooleanNotSp(String.format("%s_is_it_mile", deviceBean?.mac ?: ""))
                    var dis = if (isIsMile) PublicUtils.kilometerToMile(
                        distance.toString()) else PublicUtils.doubleRetainTwo(
                        distance.toString().toDouble())
                    binding?.mapTargetLocationLayout?.distanceTv?.text = String
                        .format(getString(R.string.riding_navigation_distance_description),
                            "$dis${if (isIsMile) getString(R.string.public_module_mi) else getString(R.string.riding_navigation_km)}")
                    binding?.mapTargetLocationLayout?.timeTv?.text = String.format(
                        getString(R.string.riding_navigation_time_description),"$dur")
                    if (overlay != null) {
                        overlay!!.ridePath = ridePath
                        overlay!!.setStartAndEndPoint(result.startPos, result.targetPos)
                        // Clearing before adding keeps repeated results from stacking route lines.
                        overlay!!.removeFromMap()
                        overlay!!.addToMap()
                        overlay!!.zoomToSpan()
                    }
                }
            }
        })
        // Asked last, so the location client and route listener are ready when the grant arrives.
        getLocationPermission()
    }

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
                    // Confirm only closes the prompt; location stays off until permission is
                    // granted another way.
                    dialog.setOnConfirmListener { clearListener, _ -> clearListener?.dismiss() }
                    dialog.show()
                }
            }
    }

    /**
     * 开始定位
     */
    private fun startLocation() {
        // If the map is not set yet, nothing here runs, including starting the location client.
        mMap?.run {
            val myLocationStyle = MyLocationStyle()
            myLocationStyle.myLocationType(5)
            // Kept equal to the client's 3000 ms interval set in initLocation.
            myLocationStyle.interval(3000)
            setMyLocationStyle(myLocationStyle)
            isMyLocationEnabled = true
            mLocationClient?.run {
                // The isStarted guard keeps a repeated grant from restarting a client that is
                // already running.
                if (!isStarted) {
                    // Inside mLocationClient.run this resolves to the client's own
                    // startLocation(), not this fragment's method.
                    startLocation()
                }
            }

        }

    }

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
        // Asks for address details with each location result.
        mLocationOption?.isNeedAddress = true
        //设置定位参数
        mLocationClient?.setLocationOption(mLocationOption)
    }

    /**
     * Sticky, so the last posted sensor reading is delivered as soon as the fragment registers,
     * not only on the next report.
     */
    @Subscribe(sticky = true)
    fun getDeviceBean(sensor: SensorDataReportingResult) {
        binding?.MapPowerMeter?.tvAverageCadence?.text = sensor.realTimeCadence.toString()
        binding?.MapPowerMeter?.tvAveragePower?.text = sensor.realTimePower.toString()
        binding?.MapPowerMeter?.tvBestCrankAngle?.text = sensor.crankRealTimeAngle.toString()
        val leftRightBalance = sensor.leftRightBalance
        // Right share is the complement of the reported left share, so 48 shows as "48_52". This
        // assumes both sides sum to 100.
        val rightBalance = 100 - leftRightBalance
        binding?.MapPowerMeter?.tvBalanceValue?.text = "${leftRightBalance}_${rightBalance}"
    }

}
