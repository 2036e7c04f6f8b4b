package com.obmerix.map

import android.view.View
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.map.databinding.FragmentMapBinding

class MapFragment : BaseFragment<FragmentMapBinding>(){

    private var currentDeviceType: TypeVo.GearsType = TypeVo.GearsType.MountainBike
    private var deviceBean: DeviceBean? = null


    // Shows either the front/back road-bike gear buttons (when both labels are at most 9 chars)
    // or the gear layout, depending on the device's kits or gears type.
    private fun setDeviceTypeView() {
        // Local copy lets the nullable property smart-cast. When it is null, every view keeps its
        // current visibility.
        val deviceBean = this.deviceBean
        if (deviceBean != null) {
            // kitBeanList must be non-null here. An empty list falls through to the typeKey-based
            // branch.
            if (deviceBean.kitBeanList!!.size > 0) {
                var haveRoad = false
                // A single kit with shifterType "1" is enough. Scanning further cannot change the
                // result.
                for (bean in deviceBean.kitBeanList!!) {
                    if (bean.shifterType == "1") {
                        haveRoad = true
                    }
                }
                //套件里有公路车的套件
                if (haveRoad) {
                    // A missing binding or label counts as length 0 and passes. A 10-char label on
                    // either button switches to the gear layout for both.
                    if ((getBinding()?.rideDataLayout?.bthRoadBikeBack?.text?.length ?: 0) <= 9 &&
                        (getBinding()?.rideDataLayout?.bthRoadBikeFront?.text?.length ?: 0) <= 9
                    ) {
                        getBinding()?.rideDataLayout?.bthRoadBikeBack?.visibility = View.VISIBLE
                        getBinding()?.rideDataLayout?.bthRoadBikeFront?.visibility = View.VISIBLE
                        getBinding()?.rideDataLayout?.rideDataLayoutLayoutGear?.visibility = View.GONE
                    } else {
                        getBinding()?.rideDataLayout?.bthRoadBikeBack?.visibility = View.GONE
                        getBinding()?.rideDataLayout?.bthRoadBikeFront?.visibility = View.GONE
                        getBinding()?.rideDataLayout?.rideDataLayoutLayoutGear?.visibility = View.VISIBLE
                    }
                } else {
                    // Kits without a road shifter hide all three views.
                    getBinding()?.rideDataLayout?.bthRoadBikeBack?.visibility = View.GONE
                    getBinding()?.rideDataLayout?.bthRoadBikeFront?.visibility = View.GONE
                    getBinding()?.rideDataLayout?.rideDataLayoutLayoutGear?.visibility = View.GONE
                }
            } else {
                // currentDeviceType is only refreshed on this path. With a non-empty kit list it
                // keeps its previous value.
                currentDeviceType = DeviceUtil.checkGearsType(deviceBean.typeKey)
                when (currentDeviceType) {
                    TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT -> if ((getBinding()?.rideDataLayout?.bthRoadBikeBack?.text?.length ?: 0) <= 9 &&
                        (getBinding()?.rideDataLayout?.bthRoadBikeFront?.text?.length ?: 0) <= 9
                    ) {
                        getBinding()?.rideDataLayout?.bthRoadBikeBack?.visibility = View.VISIBLE
                        getBinding()?.rideDataLayout?.bthRoadBikeFront?.visibility = View.VISIBLE
                        getBinding()?.rideDataLayout?.rideDataLayoutLayoutGear?.visibility = View.GONE
                    } else {
                        getBinding()?.rideDataLayout?.bthRoadBikeBack?.visibility = View.GONE
                        getBinding()?.rideDataLayout?.bthRoadBikeFront?.visibility = View.GONE
                        getBinding()?.rideDataLayout?.rideDataLayoutLayoutGear?.visibility = View.VISIBLE
                    }

                    // RtoMBike ends up the same as the else branch: all three views hidden.
                    TypeVo.GearsType.RtoMBike -> {
                        getBinding()?.rideDataLayout?.bthRoadBikeBack?.visibility = View.GONE
                        getBinding()?.rideDataLayout?.bthRoadBikeFront?.visibility = View.GONE
                        getBinding()?.rideDataLayout?.rideDataLayoutLayoutGear?.visibility = View.GONE
                    }

                    else -> {
                        getBinding()?.rideDataLayout?.bthRoadBikeBack?.visibility = View.GONE
                        getBinding()?.rideDataLayout?.bthRoadBikeFront?.visibility = View.GONE
                        getBinding()?.rideDataLayout?.rideDataLayoutLayoutGear?.visibility = View.GONE
                    }
                }
            }
        }
    }
}
