package com.obmerix.map

import android.view.View
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.map.databinding.FragmentMapBinding
import com.obmerix.map.utils.RideLocationUtils
import org.greenrobot.eventbus.Subscribe

class MapFragment : BaseFragment<FragmentMapBinding>(){

    private var deviceBean: DeviceBean? = null

    var maxSpeed: Double = 0.0

    var minSpeed: Double = 0.0

    private var deviceList: ArrayList<DeviceBean> = ArrayList()

    /**
     * A sticky subscription also delivers the last posted event when the fragment registers. Only
     * type 0 is handled.
     */
    @Subscribe(sticky = true)
    fun getDeviceBean(event : DeviceListEvent){
        when(event.type){
            0->{
                if(event.`object` == null){
                    binding?.rideDataLayout?.mapPowerMeterGo?.visibility = View.INVISIBLE
                    // Must run before deviceBean is cleared below, because it reads the mac of the
                    // current device.
                    if(deviceBean != null)RideLocationUtils.stopRide(requireActivity(),deviceBean!!.mac)
                    binding?.rideDataLayout?.tvTotalMileage?.text = "--"
                    deviceBean = null
                    initData()
                }else{
                    deviceList = (event.`object` as DeviceListResult).deviceList
                    deviceBean = (event.`object` as DeviceListResult).currentDeviceBean
                    setDeviceTypeView()
                    binding?.MapPowerMeter?.MapPowerMeterBack?.visibility = View.VISIBLE
                    if(deviceList.any {
                            DeviceUtil.checkGearsType(it.typeKey) ==
                                    TypeVo.GearsType.EDSPM
                        }){
                        binding?.rideDataLayout?.mapPowerMeterGo?.visibility = View.VISIBLE
                        // With a mix of power-meter and other devices, the ride layout stays on
                        // screen; this branch picks a normal device and returns before the layout
                        // switch.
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

                        binding?.rideDataLayout?.mapPowerMeterGo?.visibility = View.INVISIBLE

                        // The ride layout is restored only when the power-meter layout was the one
                        // showing.
                        if(binding?.MapPowerMeter?.root?.visibility == View.VISIBLE){
                            binding?.rideDataLayout?.root?.visibility = View.VISIBLE
                            binding?.MapPowerMeter?.root?.visibility = View.GONE
                        }

                    }

                    useNormalDevice()
                }
            }
        }
    }

    /**
     * 当前设备不是普通设备时，切换到列表中第一个普通设备
     */
    private fun useNormalDevice() {
        if (PublicUtils.getDeviceCategory(
                deviceBean
            ) != DeviceCategory.NORMAL
        ) {
            // The return inside forEach leaves useNormalDevice at the first NORMAL device found.
            // If the list has none, deviceBean keeps its current value.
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

}
