package com.obmerix.map

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.event.DeviceEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceRideData
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.ShareUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.map.databinding.FragmentMapBinding
import com.obmerix.map.utils.RideBean
import com.obmerix.map.utils.RideLocationUtils
import org.greenrobot.eventbus.Subscribe

class MapFragment : BaseFragment<FragmentMapBinding?>() {

    companion object {
        private const val TAG = "MapFragment"
    }

    private var mMap: AMap? = null

    // 骑行数据-----------------------------------------------------------------------------------
    private var rideStatus = "0"

    private var maxSpeed =
        0.0
    private var minSpeed = 0.0
    private var totalGear = 0
    private var currentGearType = 0
    private var deviceBean: DeviceBean? = null
    private var backTotalGear = 0
    private var currentGear = 0

    private var currentAllQ = 0

    private var currentHeadGear = 0
    private var currentBackGear = 0

    private var currentAllH = 0

    private val handler = object : Handler(Looper.getMainLooper()) {}

    /**
     * This is a sticky subscriber, so the last posted event of each type is delivered again when
     * it registers.
     */
    @Subscribe(sticky = true)
    fun refresh(event: CommonEvent) {
        when (event.type) {
            12 -> {
                LogUtils.i(TAG,"---------------------------------------   走了")
                val deviceRideData = (event.`object` as DeviceRideData)
                deviceBean = deviceRideData.deviceBean
                setDeviceTypeView()

                rideStatus = deviceRideData.rideStatus
                DeviceManager.isConnect(deviceBean?.mac)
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

                // The text is compared before it is overwritten below, so the meter moves only
                // when the speed changes.
                if (binding?.rideDataLayout?.speedTv?.text?.let { it.toString() != speed } == true) {
                    // The meter is capped at 60. Higher speeds show as 60 on the dial, but the
                    // text keeps the real value.
                    if (speed.toFloat() > 60) {
                        binding?.rideDataLayout?.meterLayout?.update(60.0f)
                    } else {
                        binding?.rideDataLayout?.meterLayout?.update(speed.toFloat())
                    }
                }

                binding?.rideDataLayout?.speedTv?.text = deviceRideData.speed ?: "0"
                val distanceNotSp = SpUtils.getStringNotSp(SpUtils.SP_TOTAL_DISTANCE())
                var distance = 0.0
                // A null stored total gives 0. An empty one falls back to the trip distance alone.
                distance = if (distanceNotSp != null) {
                    if (TextUtils.isEmpty(distanceNotSp)) {
                        if (!TextUtils.isEmpty(deviceRideData.distance)) {
                            deviceRideData.distance.toDouble()
                        } else {
                            0.0
                        }
                    } else {
                        // While riding ("1"), total = stored total + current trip, e.g. 120.0 +
                        // 3.5 = 123.5. Otherwise only the stored total counts.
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
                // If the computed total is below the last saved total, the saved value is copied
                // back and the total is recomputed, so the shown total does not drop. For example,
                // a stored 10.5 against a saved 12.30 makes 12.30 the base.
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
                        // If the store returns null, the total computed above is kept.
                        distance
                    }
                }
                // The total is saved as a two-decimal string and is read back as the floor on the
                // next event.
                SpUtils.putNotSp(
                    SpUtils.SP_TOTAL_DISTANCE_NEW(),
                    PublicUtils.doubleRetainTwo(distance)
                )
                binding?.rideDataLayout?.tvTotalMileage?.text =
                    PublicUtils.doubleRetainTwo(distance)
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

                // The ride path is looked up by device MAC. With no device, an empty key is used.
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

            // The map screenshot is saved to the gallery and then shared. If the save fails, an
            // empty path is passed.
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
                // Data is requested (51) only while a device is connected or added.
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
                if (event.`object` != null) {
                    backTotalGear = event.`object`.toString().toInt()
                    // Type 0 is the rear gear, so the total is mirrored into totalGear only for
                    // that type.
                    if (currentGearType == 0) {
                        totalGear = backTotalGear
                    }
                    refreshDeviceTypeData(currentGearType)
                }
            }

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
                    // The read of the previous gear and the write of the new one are kept together
                    // under the fragment's lock.
                    synchronized(this) {
                        val lastBackGear = currentBackGear
                        currentBackGear = event.`object`.toString().toInt()
                        // Remaining shifts are reduced by the number of gear steps moved, e.g. 100
                        // left and back gear 3 to 5 leaves 98. The count is clamped at 0 and is
                        // only updated while above 0.
                        if (currentAllH > 0) {
                            currentAllH =
                                currentAllH - Math.abs((currentBackGear - lastBackGear))
                            if (currentAllH < 0) {
                                currentAllH = 0
                            }
                            SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_H(), currentAllH)
                        }
                        // The remaining count is always updated, but the display and
                        // "back_number_gear" change only when the rear derailleur (type 0) is the
                        // one shown.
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
                    val lastHeadGear = currentHeadGear
                    currentHeadGear = event.`object`.toString().toInt()
                    if (currentAllQ > 0) {
                        currentAllQ = currentAllQ - Math.abs((currentHeadGear - lastHeadGear))
                        if (currentAllQ < 0) {
                            currentAllQ = 0
                        }
                        SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_Q(), currentAllQ)
                    }
                    // The front count is tracked the same way, but it is shown only for gear type
                    // 1.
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
                refreshDeviceTypeData(0)
            }
            // Any status other than "1" is treated as not riding by the type-12 branch, until the
            // next ride data replaces it.
            59->{
                rideStatus="7"
            }
            else -> {}
        }
    }


    @Subscribe
    fun deviceRefresh(event: DeviceEvent) {
        when (event.status) {
            // A non-sticky subscriber runs on the posting thread, so view updates are moved onto
            // the UI thread.
            1 -> requireActivity().runOnUiThread {
                setZeroData(event.mac)
            }

            3 -> {
                initData()
            }
        }
    }

    private var isDrawRideLine = false
    private fun drawRideLine(isRide: Boolean, rideBean: RideBean? = null) {
        if (isRide) {
            mMap?.let {
                if (rideBean != null) {
                    // Redraws are throttled: while the flag is true one draw runs and clears it,
                    // and it is set true again 5 s later, so the route is drawn at most once every
                    // 5 s.
                    if (isDrawRideLine) {
                        isDrawRideLine = false
                        // A null path counts as empty. A one-point path gives the same start and
                        // end marker.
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
                    // When there is no ride data, existing markers are removed instead of left
                    // stale.
                    clearMarker()
                }
            }
        } else {
            clearMarker()
        }
    }

}
