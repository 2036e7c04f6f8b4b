package com.obmerix.map

import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.CalendarUtils
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.map.databinding.FragmentMapBinding

class MapFragment : BaseFragment<FragmentMapBinding>() {
    // 当前档位
    private var currentGear = 0
    private var currentGearType = 0
    private var totalGear = 0
    private var headTotalGear = 2
    private var backTotalGear = 0

    // 判断车辆电量等级 高于25% 默认样式  低于10% 红色  其余 黄色
    private fun getBatteryLogo(electricity: Int): Drawable {
        // Thresholds are exclusive: 26 and above use the default style, 9 and below are red, and
        // 10 through 25 are yellow.
        return if (electricity > 25) {
            ContextCompat.getDrawable(requireActivity(), R.drawable.battery_bg_style)!!
        } else if(electricity < 10){
            ContextCompat.getDrawable(requireActivity(), R.drawable.battery_bg_red)!!
        }else {
            ContextCompat.getDrawable(requireActivity(), R.drawable.battery_bg_yellow)!!
        }
    }

    private var deviceBean: DeviceBean? = null
    private var currentAllH = 0
    private var currentAllQ = 0
    // type 为 1 时是前驱，否则是后驱
    private fun refreshDeviceTypeData(type: Int) { // 设备档位
        // 根据切换 修改选择的样式
        refreshDeviceTypeDataTwo(type)

        // This must be assigned before the gear text is built below, because mirrorGearPosition
        // reads currentGearType.
        currentGearType = type

        if (isConnectOrAdded()) {
            if (type == 1) {
                binding?.rideDataLayout?.tvGear?.text =
                    PublicUtils.mirrorGearPosition(currentHeadGear.toString(), backTotalGear.toString(), currentGearType)
                deviceBean?.let {
                    getCommonViewModel().getCurrentFontGear(requireActivity(), it)
                }
            } else {
                binding?.rideDataLayout?.tvGear?.text =
                    PublicUtils.mirrorGearPosition(currentBackGear.toString(), backTotalGear.toString(), currentGearType)
                deviceBean?.let {
                    getCommonViewModel().getCurrentGear(requireActivity(), it)
                }

                // 后驱时前驱档位未知，若配件中有前拨则一并读取前驱档位
                val bean = deviceBean
                // A head gear of 0 means it has not been read yet. kitBeanList must be non-null
                // whenever deviceBean is set, or the !! throws.
                if (currentHeadGear == 0 && bean != null && bean.kitBeanList!!.size > 0) {
                    var isAlreadyHead = false
                    for (kitBean in bean.kitBeanList!!) {
                        if (kitBean.shifterType == "1") {
                            isAlreadyHead = true
                        }
                    }
                    if (isAlreadyHead) {
                        deviceBean?.let {
                            getCommonViewModel().getCurrentFontGear(requireActivity(), it)
                        }
                    }
                }
            }
        }

        // 前驱
        if (type == 1) {
            totalGear = headTotalGear
            currentGear = currentHeadGear
            val stringNotSp: String? = SpUtils.getStringNotSp("sp_current_gear_battery_head")
            if (!TextUtils.isEmpty(stringNotSp) && isConnectOrAdded()) {
                // The stored percentage must be an integer string, because toInt throws on values
                // like "80.5".
                binding?.rideDataLayout?.batteryView?.progress = stringNotSp!!.toInt()
                binding?.rideDataLayout?.batteryView?.setProgressDrawable(
                    getBatteryLogo(
                        stringNotSp!!.toInt()
                    )
                )
                binding?.rideDataLayout?.tvBattery?.text = stringNotSp.toString() + "%"
                // Zero means "not computed yet", so the estimate runs once per fragment. A
                // computed result of 0 is recomputed on every call.
                if (currentAllQ == 0) {
                    currentAllQ = getShifts((stringNotSp!!.toDouble()),9000).toInt()
                    var timestamp = SpUtils.getStringNotSp(SpUtils.SP_REMAINING_GEAR_TIME())
                    if (!TextUtils.isEmpty(timestamp)) {
                        // On the same day, a battery change of more than 5 points stores a fresh
                        // estimate; otherwise the stored count is kept. For example, stored 80.0
                        // and now 74 gives a difference of 6, so the count is replaced; now 77
                        // gives 3, so the stored count is reused.
                        if (CalendarUtils.isTimestampToday(timestamp!!.toLong())) {
                            var s_data = SpUtils.getStringNotSp(SpUtils.SP_REMAINING_GEAR_ELECTRICITY_Q())
                            if (TextUtils.isEmpty(s_data)) {
                                // With no stored level, 0.0 is used, so any reading above 5 counts
                                // as a jump and the estimate is stored.
                                s_data = "0.0"
                            }
                            if (Math.abs(stringNotSp.toDouble() - s_data!!.toDouble()) > 5) {
                                SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_Q(), currentAllQ)
                            } else {
                                // The rear branch can write the string "0" to this key, so reading
                                // it as an int may throw; the count then falls back to 0.
                                try {
                                    currentAllQ = SpUtils.getIntNotSp(SpUtils.SP_REMAINING_GEAR_Q())
                                } catch (e: Exception) {
                                    currentAllQ = 0
                                }
                            }
                        } else {
                            // A new day resets the rear-side stored level and count, so the rear
                            // branch stores a fresh estimate on its next run.
                            SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_Q(), currentAllQ)
                            SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_ELECTRICITY_H(),"")
                            SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_H(), "0")
                        }
                    } else {
                        SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_Q(), currentAllQ)
                    }
                    // The level and timestamp are saved after every estimate. The timestamp key is
                    // shared by front and rear, so either side's write counts as today for both.
                    SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_ELECTRICITY_Q(), stringNotSp!!.toDouble().toString())
                    SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_TIME(), System.currentTimeMillis().toString())
                }
                binding?.rideDataLayout?.tvRemainingTimes?.text = String.format(getString(R.string.riding_riding_data_ride_change_gear_tp),currentAllQ.toString())
            }
        } else {
            totalGear = backTotalGear
            currentGear = currentBackGear
            val stringNotSp: String? = SpUtils.getStringNotSp("sp_current_gear_battery")
            if (!TextUtils.isEmpty(stringNotSp) && isConnectOrAdded()) {
                // This block runs immediately on the UI thread, otherwise it is queued, so
                // currentAllH and these writes may land after this method returns.
                requireActivity().runOnUiThread {
                    binding?.rideDataLayout?.batteryView?.progress = stringNotSp!!.toInt()
                    binding?.rideDataLayout?.batteryView?.setProgressDrawable(
                        getBatteryLogo(
                            stringNotSp!!.toInt()
                        )
                    )
                    binding?.rideDataLayout?.tvBattery?.text = stringNotSp.toString() + "%"
                    if (currentAllH == 0) {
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
                                SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_H(), currentAllH)
                                // A new day resets the front-side stored level and count,
                                // mirroring the front branch.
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
                    // The rear count is also saved as a string under its own key.
                    SpUtils.putNotSp("back_number_gear", currentAllH.toString())
                }
            }
        }
    }

    //切换按钮 样式
    private fun refreshDeviceTypeDataTwo(type: Int) {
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

    /**
     * 0 means the gear has not been read, which the rear branch relies on.
     */
    private var currentHeadGear = 0 // 前驱当前档位
    private var currentBackGear = 0 // 后驱当前档位

    //是否已经连接
    private fun isConnectOrAdded(): Boolean {
        // A missing MAC is treated as empty and counts as not connected.
        val currentDeviceMac: String = SpUtils.getStringNotSp("current_device_mac") ?: ""
        return if (TextUtils.isEmpty(currentDeviceMac) || !DeviceManager.isConnect(currentDeviceMac)
        ) {
            false
        } else {
            true
        }
    }

}
