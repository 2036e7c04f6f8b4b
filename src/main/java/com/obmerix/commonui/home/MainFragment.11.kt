package com.obmerix.commonui.home

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.obmerix.commonui.databinding.FragmentMainBinding
import com.obmerix.commonui.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceShowBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.PublicUtils

class MainFragment : BaseFragment<FragmentMainBinding>() {

    /**
     * Filled only by handlerDeviceStatic, one view per entry in deviceShowBeanArr.
     */
    private val deviceViews = ArrayList<View>()

    private var nowDevicePosition:Int = 0
    private var deviceCategory = DeviceCategory.GEARS

    private var currentDeviceType: TypeVo.GearsType? = null

    private val batteryTvArray = ArrayList<TextView>()
    private val batteryIvArray = ArrayList<ImageView>()
    private val batteryStateArray = ArrayList<TextView>()
    private val batteryShifterTypeList = ArrayList<String>()

    private val dots = ArrayList<View>()

    private var deviceShowBeanArr = ArrayList<DeviceShowBean>()

    /**
     * Rebuilds the current device icons, names and device views from the given devices
     * @param deviceBean = DeviceBean
     */
    private fun handlerDeviceStatic(deviceBean: DeviceBean?,deviceBeanPm:DeviceBean? = null,deviceBeanAS:DeviceBean? = null) {
        // Every icon and name slot is cleared first, so a part missing from the new data does not
        // keep the previous device's values.
        Configuration.CUR_DEVICE_ICON_BACK = ""
        Configuration.CUR_DEVICE_ICON_FRONT = ""
        Configuration.CUR_DEVICE_ICON_LEFT = ""
        Configuration.CUR_DEVICE_ICON_RIGHT = ""
        Configuration.CUR_DEVICE_ICON_METER = ""
        Configuration.CUR_DEVICE_ICON_INSTRUCT = ""
        Configuration.CUR_DEVICE_ICON_MP = ""
        Configuration.CUR_DEVICE_ICON_AS = ""
        Configuration.CUR_DEVICE_NAME_BACK = ""
        Configuration.CUR_DEVICE_NAME_FRONT = ""
        Configuration.CUR_DEVICE_NAME_LEFT = ""
        Configuration.CUR_DEVICE_NAME_RIGHT = ""
        Configuration.CUR_DEVICE_NAME_METER = ""
        Configuration.CUR_DEVICE_NAME_INSTRUCT = ""
        Configuration.CUR_DEVICE_NAME_MP = ""
        Configuration.CUR_DEVICE_NAME_AS = ""
        // These lists are rebuilt together and stay index-aligned with deviceShowBeanArr: entry i
        // in each belongs to the same shown device.
        deviceViews.clear()
        batteryTvArray.clear()
        batteryIvArray.clear()
        batteryStateArray.clear()
        batteryShifterTypeList.clear()
        dots.clear()
        deviceShowBeanArr.clear()

        val lp = LinearLayout.LayoutParams(15, 15)
        lp.setMargins(10, 0, 10, 0)


        deviceBean?.kitBeanList?.forEach {
            // Shifter types not matched here are skipped entirely.
            when (it.shifterType) {
                "1" -> {
                    deviceShowBeanArr.add(
                        DeviceShowBean(
                        com.obmerix.commonui.R.drawable.eds_ox_head,
                        "%",
                        it.shifterType!!,
                        power = it.name?:"",
                        url = it.icon?:""
                    ))
                    Configuration.CUR_DEVICE_ICON_FRONT = it.icon ?:""
                    Configuration.CUR_DEVICE_NAME_FRONT = it.name ?:""
                }
                "2" -> {
                    deviceShowBeanArr.add(
                        DeviceShowBean(
                        com.obmerix.commonui.R.drawable.eds_ox_back,
                        "%",
                        it.shifterType!!,
                        power = it.name?:"",
                        url = it.icon?:""))
                    Configuration.CUR_DEVICE_ICON_BACK = it.icon ?:""
                    Configuration.CUR_DEVICE_NAME_BACK = it.name ?:""
                }
                "3" -> {
                    deviceShowBeanArr.add(
                        DeviceShowBean(
                            com.obmerix.commonui.R.drawable.eds_ox_left,
                            "v",
                            it.shifterType!!,
                            power = it.name?:"",
                            url = it.icon?:""))
                    Configuration.CUR_DEVICE_ICON_LEFT = it.icon ?:""
                    Configuration.CUR_DEVICE_NAME_LEFT = it.name ?:""
                }
                "4" -> {
                    deviceShowBeanArr.add(
                        DeviceShowBean(
                            com.obmerix.commonui.R.drawable.eds_ox_right,
                            "v",
                            it.shifterType!!,
                            power = it.name?:"",
                            url = it.icon?:""))
                    Configuration.CUR_DEVICE_ICON_RIGHT = it.icon ?:""
                    Configuration.CUR_DEVICE_NAME_RIGHT = it.name ?:""
                }
                "5" -> {
                    // Type "5" only records the meter's icon and name. It adds no show entry, so
                    // it gets no view, battery slot or dot.
                    Configuration.CUR_DEVICE_ICON_METER = it.icon?:""
                    Configuration.CUR_DEVICE_NAME_METER = it.name?:""
                }
                "6" -> {
                    deviceShowBeanArr.add(
                        DeviceShowBean(
                        com.obmerix.commonui.R.drawable.ox_finger_logo_three,
                        "v",
                        it.shifterType!!,
                        power = it.name?:"",
                        url = it.icon?:""))
                    Configuration.CUR_DEVICE_ICON_INSTRUCT = it.icon ?:""
                    Configuration.CUR_DEVICE_NAME_INSTRUCT = it.name ?:""
                }
            }
        }

        if (deviceBeanPm != null) {
            // Only the first kit bean is used. If the list is null or empty, the entry is still
            // added with an empty name and url.
            val kitBean = deviceBeanPm.kitBeanList?.firstOrNull()
            Configuration.CUR_DEVICE_ICON_MP = kitBean?.icon ?:""
            Configuration.CUR_DEVICE_NAME_MP = kitBean?.name ?:""
            deviceShowBeanArr.add(
                DeviceShowBean(
                    com.obmerix.commonui.R.drawable.eds_pm,
                    "%",
                    Configuration.mpShifterType,
                    power = kitBean?.name?:"",
                    url = kitBean?.icon?:""))
        }

        if (deviceBeanAS != null) {
            val kitBean = deviceBeanAS.kitBeanList?.firstOrNull()
            Configuration.CUR_DEVICE_ICON_AS = kitBean?.icon ?:""
            Configuration.CUR_DEVICE_NAME_AS = kitBean?.name ?:""
            deviceShowBeanArr.add(
                DeviceShowBean(
                    com.obmerix.commonui.R.drawable.eds_as,
                    "v",
                    Configuration.asShifterType,
                    power = kitBean?.name?:"",
                    url = kitBean?.icon?:""))
            // The seat post adds a second entry under asShifterTypeTwo with no name or url, so
            // only its built-in drawable is shown for it.
            deviceShowBeanArr.add(
                DeviceShowBean(
                    com.obmerix.commonui.R.drawable.ox_finger_logo_three,
                    "v",
                    Configuration.asShifterTypeTwo))
        }

        // Each pass adds exactly one entry to every parallel list. When deviceShowBeanArr is
        // empty, the range 0..-1 is empty and no views are built.
        for (i in 0..deviceShowBeanArr.size - 1) {
            val deviceView = layoutInflater.inflate(R.layout.show_device_layout, null)

            val showPic = deviceView.findViewById<ImageView>(R.id.img_device)
            val tvBattery = deviceView.findViewById<TextView>(R.id.tv_battery)
            val ivBattery = deviceView.findViewById<ImageView>(R.id.iv_battery)
            val tvBatteryUnit = deviceView.findViewById<TextView>(R.id.tv_battery_unit)
            val tvBatteryState =
                deviceView.findViewById<TextView>(R.id.show_device_layout_accessories_state)

            batteryTvArray.add(tvBattery)
            batteryIvArray.add(ivBattery)
            batteryStateArray.add(tvBatteryState)
            PublicUtils.setFont(requireContext(), tvBattery, "Agencyb")
            PublicUtils.setFont(requireContext(), tvBatteryUnit, "Agencyb")
            deviceViews.add(deviceView)

            val deviceShowBean = deviceShowBeanArr[i]
            batteryShifterTypeList.add(deviceShowBean.shifterType)
            // The built-in drawable is set first as a fallback. Glide replaces it only when a url
            // is present.
            if (showPic != null) {
                showPic.setImageResource(deviceShowBean.icon)
            }
            if(!TextUtils.isEmpty(deviceShowBean.url)) {
                Glide.with(this).asBitmap().load(deviceShowBean.url).into(showPic)
            }
            tvBatteryUnit.text = deviceShowBean.powerUnit
            dots.add(ImageView(context))
            // 左右变速器显示 L/R 标记
            val deviceTv = deviceView.findViewById<TextView>(R.id.img_deviceTv)
            // The label stays hidden unless the RoadBIkeT check below finds a left ("3") or right
            // ("4") shifter.
            deviceTv.visibility = View.GONE
            deviceBean?.let {
                // The result depends only on deviceBean.typeKey, so it is the same on every pass.
                currentDeviceType = DeviceUtil.checkGearsType(it.typeKey)
                when (currentDeviceType) {
                    TypeVo.GearsType.RoadBIkeT -> {
                        // return@let leaves only this block, and the loop goes on to the next
                        // device.
                        if (deviceShowBean.shifterType != "3" && deviceShowBean.shifterType != "4") return@let
                        deviceTv.visibility = View.VISIBLE
                        deviceTv.text = if (deviceShowBean.shifterType == "3") "L" else "R"
                    }
                    else -> {}
                }
            }
        }

        // 显示电池信息
        obtainCurrentDeviceBattery()
        // 更新recylerview & 发送查询当前是否有骑行记录
        updateDeviceRecyclerView()
        deviceBean?.apply{
            // A null imei is sent as an empty string rather than skipping the query.
            getDeviceViewModel().getLastRideData(imei ?: "")
        }

        // With no main device, the category and ride-data query follow
        // Configuration.deviceCategory. For any other category, the power meter is preferred over
        // the seat post. When deviceBean is set, deviceCategory keeps its earlier value.
        if (deviceBean == null) {
            when(Configuration.deviceCategory) {
                DeviceCategory.POWER_METER -> {
                    if (deviceBeanPm != null) {
                        deviceCategory = DeviceCategory.POWER_METER
                        getDeviceViewModel().getLastRideData(deviceBeanPm.imei ?: "")
                    }
                }
                DeviceCategory.AS_SEAT_POST -> {
                    if (deviceBeanAS != null) {
                        deviceCategory = DeviceCategory.AS_SEAT_POST
                        getDeviceViewModel().getLastRideData(deviceBeanAS.imei ?: "")
                    }
                }
                else -> {
                    if (deviceBeanPm != null) {
                        deviceCategory = DeviceCategory.POWER_METER
                        getDeviceViewModel().getLastRideData(deviceBeanPm.imei ?: "")
                    } else if (deviceBeanAS != null) {
                        deviceCategory = DeviceCategory.AS_SEAT_POST
                        getDeviceViewModel().getLastRideData(deviceBeanAS.imei ?: "")
                    }
                }
            }
        }

        // nowDevicePosition is not reset here. If it is not below the new dot count, every dot is
        // drawn hollow.
        setDotBackground(nowDevicePosition)
    }

    // 当前位置的指示点为实心，其余为空心
    private fun setDotBackground(index: Int) {
        // Exactly one dot is solid when index is within 0 until dots.size. Otherwise all dots are
        // hollow.
        for (i in 0 until dots.size) {
            if (i == index) {
                dots[i].background = ContextCompat.getDrawable(requireContext(), R.drawable.solid_bg)
            } else {
                dots[i].background = ContextCompat.getDrawable(requireContext(), R.drawable.hollow_bg)
            }
        }
    }
}
