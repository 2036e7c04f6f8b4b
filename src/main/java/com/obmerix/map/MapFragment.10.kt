package com.obmerix.map

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.location.Location
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.renderer.RadarChartRenderer
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.map.databinding.FragmentMapBinding
import kotlin.math.cos
import kotlin.math.sin

class MapFragment : BaseFragment<FragmentMapBinding>() {

    private var mLocationClient: AMapLocationClient? = null
    private var mMap: AMap? = null
    private var mListener: LocationSource.OnLocationChangedListener? = null
    private var deviceList = ArrayList<DeviceBean>()
    private var isDrawRideLine = false

    private var curLat = 0.0
    private var curLng = 0.0
    private var curCity: String? = null
    private var curAddress: String? = null
    private var isFirstLocation = true

    private val DEFAULT_ZOOM = Constants.mapScale

    private var currentAllH = 0

    private var currentAllQ = 0

    private fun clearMarker() {
        // With all three handles nulled, the next drawMarker call builds a fresh start marker.
        isDrawRideLine = true
        startMarker?.remove()
        startMarker = null
        polyline?.remove()
        polyline = null
        endMarker?.remove()
        endMarker = null
    }

    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    private var polyline: Polyline? = null

    private fun drawMarker(
        mMap: AMap,
        pathList: ArrayList<LatLng>,
        startLatLng: LatLng,
        endLatLng: LatLng
    ) {
        // Each call replaces the whole polyline and the end marker, so pathList must hold the full
        // route, not just new points.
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
        // The start marker is created only once and kept across redraws until clearMarker nulls
        // it.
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

        // The camera follows the latest end point at the default zoom.
        mMap.animateCamera(
            CameraUpdateFactory.newLatLngZoom(
                endLatLng,
                DEFAULT_ZOOM.toFloat()
            )
        )

    }

    private fun setZeroData(mac: String) {
        // An unknown mac matches no device and leaves everything unchanged.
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
                // These gear totals and the cached gear battery strings are cleared together with
                // the views, so no stale value remains after reset.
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

    private fun setMpBatteryZero() {
        binding?.MapPowerMeter?.tvRemainingUsageTime?.text =
            String.format(getString(R.string.public_module_estimated_remaining_usage_time), "-")
        SpUtils.putNotSp("sp_current_gear_battery_mp", "")
        binding?.MapPowerMeter?.batteryView?.progress = 0
        binding?.MapPowerMeter?.batteryView?.progressDrawable = getBatteryLogo(0)
        binding?.MapPowerMeter?.tvBattery?.text = "${0}%"
    }

    private fun onLocationChanged(aMapLocation: AMapLocation?) {
        aMapLocation?.let {
            // An errorCode of 0 means the fix succeeded. Any other code is only logged, and the
            // last known position is kept.
            if (it.errorCode == 0) {
                // Accuracy is read here, before the nested also blocks shadow it.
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
                // Only the first successful fix moves the camera. Later fixes just update the
                // location dot through mListener.
                if (isFirstLocation) {
                    isFirstLocation = false
                    setCenter()
                    LogUtils.i(
                        "MapFragment", "onLocationChanged: 移动到中心位置"
                    )
                }
                val mCurrentLocation = Location("LocationProvider")
                mCurrentLocation.setLatitude(curLat)
                mCurrentLocation.setLongitude(curLng)
                mCurrentLocation.setAccuracy(accuracy)
                // mListener stays null until the map activates the location source, and
                // deactivateMethod sets it back to null, so fixes arriving outside that time are
                // dropped.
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
     * The default is evaluated at each call, so it uses the latest stored fix. Before any fix it
     * is 0,0.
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


    companion object

    /**
     * 骑行处理Gear点击事件
     * 
     */
    fun handleGearClick(isAdd: Boolean, isLongClick: Boolean = false) {
        // 获取当前的镜像状态
        val gearMirror = SpUtils.getBooleanNotSp("gear_mirror")
        
        // 根据镜像状态和按钮类型执行相应的动作
        when {
            // The gear_mirror flag swaps which direction each button moves the gear. A long click
            // passes false to the gear setter.
            isAdd && gearMirror -> setReduceGear(!isLongClick)  // 开启镜像模式，点击增加按钮，执行减少档位逻辑
            isAdd && !gearMirror -> setAddGear(!isLongClick)    // 关闭镜像模式，点击增加按钮，执行增加档位逻辑
            !isAdd && gearMirror -> setAddGear(!isLongClick)    // 开启镜像模式，点击减少按钮，执行增加档位逻辑
            !isAdd && !gearMirror -> setReduceGear(!isLongClick) // 关闭镜像模式，点击减少按钮，执行减少档位逻辑
        }
    }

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
                // Twelve forced labels match the twelve 30-degree directions named below.
                setLabelCount(12, true)
            }

            // Configure YAxis
            yAxis.apply {
                isEnabled = true
                setDrawLabels(true)
                setDrawGridLines(false)
                textColor = ContextCompat.getColor(requireActivity(), R.color.white)
                textSize = 12f
                // Forced to 6 labels over 0..1, the axis shows 0%, 20%, 40%, 60%, 80% and 100%.
                setLabelCount(6, true)
                axisMinimum = 0f
                axisMaximum = 1f
                setDrawAxisLine(false)
                // Y values run from 0 to 1, shown as percentages
                valueFormatter = object : ValueFormatter() {
                    // toInt truncates, so 0.999 shows as 99%.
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

    private fun updateRadarChartData(entries: List<RadarEntry>) {
        binding?.MapPowerMeter?.radarChart?.apply {
            data?.let { radarData ->
                val dataSet = radarData.getDataSetByIndex(0) as RadarDataSet
                dataSet.values = entries.toMutableList()
                // The data recomputes its bounds first, then the chart recalculates from them,
                // then the view redraws.
                radarData.notifyDataChanged()
                notifyDataSetChanged()
                invalidate()
            }
        }
    }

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

        override fun drawData(c: Canvas) {
            // The custom web is drawn before the data so the data line paints over the rings.
            // setDrawWeb(false) keeps the default web from also being drawn.
            drawCircularWeb(c)
            super.drawData(c)
        }

        /**
         * With the Y axis fixed at 0..1, factor is the pixel length of a full-scale value, so the
         * 20th circle falls exactly on value 1. For example, factor 200 gives rings every 10 px.
         */
        private fun drawCircularWeb(c: Canvas) {
            val sliceangle = mChart.sliceAngle
            val factor = mChart.factor
            val center = mChart.centerOffsets

            c.save()

            // Draw concentric circles
            val circles = 20
            for (i in 1..circles) {
                // The one Path is reused, so it is reset on each pass. Otherwise every earlier
                // circle would be stroked again.
                mPath.reset()
                val radius = factor / circles * i
                mPath.addCircle(center.x, center.y, radius, Path.Direction.CW)
                c.drawPath(mPath, mCirclePaint)
            }

            // Draw radial lines
            val count = mChart.data?.entryCount ?: 0
            for (i in 0 until count) {
                // Each spoke uses the same angle the library gives entry i. With 12 entries
                // sliceAngle is 30, so spokes sit at 0, 30, ... 330 plus the chart's rotation.
                val angle = (sliceangle * i + mChart.rotationAngle) % 360f
                val radian = Math.toRadians(angle.toDouble()).toFloat()
                val endX = center.x + factor * cos(radian)
                val endY = center.y + factor * sin(radian)
                c.drawLine(center.x, center.y, endX, endY, mLinePaint)
            }

            c.restore()
        }
    }

    override fun onResume() {
        super.onResume()
        // MapView needs each host lifecycle call forwarded to it so it can pause, resume, save
        // state and free its resources.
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

    override fun onDestroy() {
        super.onDestroy()
        stopRadarChartAutoUpdate()
        binding?.mapView?.apply {
            onDestroy()
        }
        BusUtils.unregister(this)
        // The client exists only after location was started, so cleanup runs only in that case.
        if (mLocationClient != null) deactivateMethod()
    }

    private fun deactivateMethod() {
        mListener = null
        mLocationClient?.apply {
            // Location updates are stopped before the client is destroyed, and the field is then
            // set to null so the client is never reused.
            stopLocation()
            onDestroy()

        }
        mLocationClient = null
    }
}
