package com.obmerix.map

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.help.Tip
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.SelectTypeWindow
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.map.databinding.FragmentMapBinding
import com.obmerix.map.dialog.SearchMapDialog
import com.obmerix.map.utils.MapUtils

class MapFragment : BaseFragment<FragmentMapBinding>() {
    private var mMap: AMap? = null
    private var currentDeviceType = TypeVo.GearsType.MountainBike
    private var deviceBean: DeviceBean? = null
    private var currentGear = 0
    private var currentHeadGear = 0
    private var totalGear = 0
    private var backTotalGear = 0
    private var currentGearType = 0
    private var currentBackGear = 0
    private var curCity: String? = null
    private var targetLat: Double = 0.0
    private var targetLng: Double = 0.0
    private var searchLocation: LatLng? = null
    private var curLat: Double = 0.0
    private var curLng: Double = 0.0
    private var curAddress: String? = null
    private var targetAddress: String? = null
    private var dialogSearchMap: SearchMapDialog? = null
    private var currentSearchAddress: String? = null
    private var targetMarker: Marker? = null
    private var searchLocationMarker: Marker? = null

    @SuppressLint("SetTextI18n")
    private fun syncMpBattery() {
        val currentGearBatteryMp = SpUtils.getStringNotSp("sp_current_gear_battery_mp")
        // A null stored value leaves the battery panel untouched, while an empty string resets it
        // to zero through setMpBatteryZero.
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
            // Any failure while setting progress, drawable or text is swallowed, so the panel
            // keeps whatever it showed before.
            try {
                binding?.MapPowerMeter?.batteryView?.progress = currentGearBatteryMp.toInt()
                binding?.MapPowerMeter?.batteryView?.progressDrawable =
                    getBatteryLogo(currentGearBatteryMp.toInt())
                binding?.MapPowerMeter?.tvBattery?.text = "$currentGearBatteryMp%"
            } catch (e: Exception) {

            }
        }
    }

    private fun setAddGear(isOnClick: Boolean) {
        if (!isConnectOrAdded()) {
            Kit.showErrorToast(getString(R.string.public_module_connect_device_first))
            return
        }
        // Adding stops once currentGear reaches totalGear; the max-value dialog is shown instead.
        if (currentGear >= totalGear) {
            Log.d(TAG, "can't add gear,curent:" + currentGear + " ,max:" + totalGear)
            PublicUtils.showDialogMaxValue(requireActivity())
            return
        }
        if (isConnectOrAdded()) {
            commonViewModel?.clearReadTask()
            PublicUtils.showClickState(binding?.rideDataLayout?.ivAdd, binding?.rideDataLayout?.ivReduce, true)
            // A front gear type (1) or a direct click sends the change at once; isBack is true for
            // every other type, so type 0 drives the rear derailleur.
            if (currentGearType == 1 || isOnClick) {
                sendChangeGear(currentGearType != 1, true)
            }else{
                // When no device is known, nothing is sent even though the click state was already
                // shown.
                if (deviceBean != null) {
                    currentDeviceType = DeviceUtil.checkGearsType(deviceBean!!.typeKey)
                    // For these gear types an automatic change is posted as sticky event 52
                    // carrying ADD_GEAR instead of being sent, and the receiver decides what to do
                    // with it.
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
     * isBack chooses rear or front lifting, isAdd the direction; a null device sends nothing.
     */
    private fun sendChangeGear(isBack: Boolean, isAdd: Boolean) {
        if (isBack) {
            deviceBean?.let { bikeViewModel.rearLifting(it, isAdd) }
        } else {
            deviceBean?.let { bikeViewModel.frontLifting(it, isAdd) }
        }
    }

    private fun setReduceGear(isOnClick: Boolean) {
        if (!isConnectOrAdded()) {
            Kit.showErrorToast(getString(R.string.public_module_connect_device_first))
            return
        }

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
        // Except on RtoMBike and OXTwoBike, lowering the rear gear (type 0) to 3 or below is
        // refused while the head gear maps to 2 and back protection is on.
        if (!isYg) {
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
        // Gear 1 is the floor, so reducing from 1 or below only shows the min-value dialog.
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
                    // Same routing as adding: these types post event 52 with REDUCE_GEAR, others
                    // send a rear or front change directly.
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

    override fun initSubscribe() {
        commonViewModel.getCurrentGearResult.observe(this) {
            it?.let {it2->
                it2.error?.let {

                }
                it2.success?.let {
                    // Rear results always update currentBackGear, but currentGear and the label
                    // follow them only while the rear type (0) is selected.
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
                    // Front results always update currentHeadGear, and currentGear follows them
                    // only while the front type (1) is selected.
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

    private fun startNav(v: View) {
        val mode = arrayListOf(*requireContext().resources
            .getStringArray(R.array.riding_navigation_map_navigation_options)
        ).toList()
        SelectTypeWindow(
            requireContext() as Activity, v, mode, "",
            getString(R.string.riding_navigation_map_navigation_select),
            { _: String?, pos: Int ->
                when (pos) {
                    // Each position matches the order of entries in
                    // riding_navigation_map_navigation_options.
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
                        // Google navigation takes only the destination, so the current position
                        // and address are not passed.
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

    private fun showTargetMarker() {
        // Without a map there is nothing to draw on, so the old marker is kept as well.
        val aMap: AMap = mMap ?: return
        // Clearing first keeps at most one target marker on the map.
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

    private fun removeTargetMarker() {
        // The marker is removed from the map, then released, and the field cleared so a later call
        // does not touch it again.
        if (targetMarker != null) {
            targetMarker?.remove()
            targetMarker?.destroy()
            targetMarker = null
        }
    }

    private fun showSearchMapDialog() {
        // The dialog and its listener are built once and reused; only the city is refreshed on
        // each show.
        if (dialogSearchMap == null) {
            dialogSearchMap = SearchMapDialog(requireActivity())
            dialogSearchMap?.setOnConfirmListener(object : SearchMapDialog.OnConfirmListener {
                override fun onConfirm(data: Tip) {
                    // The label is formed as "name(district)".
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

    private fun mapSearchClick(data: Tip) {
        // Tips without a point, or with a negative latitude or longitude, are ignored and leave
        // the target unchanged.
        if (data.point == null || data.point.latitude < 0 || data.point.longitude < 0) return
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
            // The previous search marker is removed before the new one is added, so only one stays
            // on the map.
            if (searchLocationMarker != null) searchLocationMarker!!.remove()
            searchLocationMarker =
                mMap!!.addMarker(MarkerOptions().position(searchLocation!!))
        }
        //显示相关导航界面
        showNavigationView()
        setCenter(searchLocation!!)
    }

    companion object {
        const val TAG = "MapFragment"
        /**
         * Codes sent as the payload of event 52 to tell the receiver the direction of the change.
         */
        private const val ADD_GEAR = 1
        private const val REDUCE_GEAR = 2
    }
}
