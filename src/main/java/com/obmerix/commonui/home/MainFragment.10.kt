package com.obmerix.commonui.home

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.bumptech.glide.Glide
import com.soltavex.support.ble.core.ISession
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.FragmentMainBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceShowBean
import com.obmerix.commonutils.network.bean.TypeVo.GearsType
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.ClickUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.utils.scan.ScanUtils

// This file shows one part of the MainFragment class. This part handles device
// connection checks, battery and shifter display setup, and device view creation.
// Members used here and declared in other parts:
//   private val deviceViewModel: DeviceViewModel
//   val bikeViewModel: BikeViewModel
//   private val commonViewModel: CommonViewModel
//   val horseshoeViewModel: HorseshoeViewModel
//   private val asEdsViewModel: AsEdsViewModel
//   val currentDevice2: DeviceBean?
//   private fun getDeviceByCategory(category: DeviceCategory): DeviceBean?
//   private fun updateDeviceRecyclerView()
//   private fun connectionDevice(category: DeviceCategory)
//   private fun setDotBackground(index: Int)
class MainFragment : BaseFragment<FragmentMainBinding?>() {
    private var currentDevice: DeviceBean? = null
    private var currentDeviceAS: DeviceBean? = null
    private var currentDevicePm: DeviceBean? = null
    private var nowDevicePosition = 0
    private var deviceCategory: DeviceCategory? = null //设备类型
    private var isOpenBleInt = false
    private var deviceShowBeanArr = ArrayList<DeviceShowBean>()
    private val dots = ArrayList<View>()
    private val batteryTvArray = ArrayList<TextView>()
    private val batteryIvArray = ArrayList<ImageView>()
    private val batteryStateArray = ArrayList<TextView>() //配件状态
    private var isLoadHost01 = false
    private val batteryShifterTypeList = ArrayList<String>()
    private var isShowGetInfoDialog = true//是否显示获取个人设备信息和固件升级dialog
    private var currentDeviceType: GearsType? = null
    private val deviceViews = ArrayList<View>()
    private var pendingAutoConnectCategory: DeviceCategory? = null
    private var pendingFirstLoadAutoConnect = false

    @SuppressLint("MissingPermission")
    private fun obtainCurrentDeviceBattery() {
        // On Android 12 and above, a missing BLUETOOTH_CONNECT grant makes this return silently.
        // No permission request is made here, and nothing below runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { //检查权限
            if (ActivityCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.BLUETOOTH_CONNECT
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
        }
        // When Bluetooth is off, the enable request is launched and nothing else runs. No
        // disconnects, no info fetch and no pending auto-connect is consumed.
        if (!ScanUtils.isEnable) {
            openBle()
            return
        }
        //保证只有一个连接
        if (currentDevice == null && currentDevicePm == null && currentDeviceAS == null) {
            DeviceManager.AllDeviceDisconnection()
        } else {
            DeviceManager.otherDeviceDisconnection(
                currentDevice?.mac,
                currentDevicePm?.mac,
                currentDeviceAS?.mac
            )
        }
        //bike
        if (DeviceManager.isConnect(currentDevice2?.mac)) {
            LogUtils.d("MainFragment", "---------------------------   设备连接成功")
            // The position indexes batteryShifterTypeList, which handlerDevice fills before
            // calling this. For a RoadBIke the list is ["2","1","4","3"], so NORMAL resolves to 0.
            nowDevicePosition = if (deviceCategory === DeviceCategory.NORMAL) {
                batteryShifterTypeList.indexOf("2")
            } else if (deviceCategory === DeviceCategory.AS_SEAT_POST) {
                batteryShifterTypeList.indexOf(Configuration.asShifterType)
            } else {
                batteryShifterTypeList.indexOf(Configuration.mpShifterType)
            }
            // A shifter type that is not in the list gives -1. It falls back to the first page so
            // setDotBackground always gets a valid index.
            if (nowDevicePosition == -1) nowDevicePosition = 0
            if (deviceCategory === DeviceCategory.NORMAL) {
                // The stored "tem_total_cnt" value is blanked only for the NORMAL category.
                SpUtils.putSp("tem_total_cnt", "")
            }
            if (currentDevice != null) {
                if (DeviceManager.getSession(currentDevice?.mac) != null && DeviceManager.isConnect(
                        currentDevice?.mac
                    )
                ) {
                    currentDevice?.let { bike ->
                        when (DeviceUtil.checkGearsType(bike.typeKey)) {
                            GearsType.RoadBIke,
                            GearsType.RoadBIkeR,
                            GearsType.RoadBIkeT -> {
                                // Road bike types post event 53 before requesting device info, and
                                // call backSetting after the request.
                                BusUtils.post(CommonEvent(53, null))
                                commonViewModel.getDeviceAllInfo(
                                    requireContext(),
                                    bike,
                                    true,
                                    if (Configuration.deviceCategory == DeviceCategory.NORMAL) isShowGetInfoDialog else false,
                                    deviceCategory !== DeviceCategory.NORMAL
                                )
                                bikeViewModel.backSetting(bike)
                            }
                            else -> {
                                commonViewModel.getDeviceAllInfo(
                                    requireContext(),
                                    bike,
                                    true,
                                    if (Configuration.deviceCategory == DeviceCategory.NORMAL) isShowGetInfoDialog else false,
                                    deviceCategory !== DeviceCategory.NORMAL
                                )
                            }
                        }
                    }
                }
            }
            if (currentDevicePm != null) {
                val session: ISession? = DeviceManager.getSession(currentDevicePm?.mac)
                if (session != null && DeviceManager.isConnect(currentDevicePm?.mac)) {
                    horseshoeViewModel.getFwInfo(
                        requireContext(), session,
                        if (Configuration.deviceCategory == DeviceCategory.POWER_METER) isShowGetInfoDialog else false
                    )
                }
            }
            if (currentDeviceAS != null) {
                val session = DeviceManager.getSession(currentDeviceAS?.mac)
                if (session != null && DeviceManager.isConnect(currentDeviceAS?.mac)) {
                    // Any exception from the host power request is swallowed, so the firmware info
                    // request below still runs.
                    try {
                        currentDeviceAS?.let {
                            DeviceManager.getSession(currentDeviceAS?.mac)?.let { aa ->
                                isLoadHost01 = true
                                asEdsViewModel.getHostPower(aa, 2)
                            }
                        }
                    } catch (e: Exception) {
                    }
                    asEdsViewModel.getFwInfo(
                        requireContext(), session,
                        if (Configuration.deviceCategory == DeviceCategory.AS_SEAT_POST) isShowGetInfoDialog else false
                    )
                }
            }
            // This is cleared only after a pass where currentDevice2 was connected. Later calls
            // therefore never show the info or firmware dialogs again. The disconnected branch
            // leaves the flag untouched.
            isShowGetInfoDialog = false
        } else {
            // An explicit pending category takes precedence. A first-load request falls back to
            // the current deviceCategory.
            var deviceCat = pendingAutoConnectCategory
            if (deviceCat == null && pendingFirstLoadAutoConnect) {
                deviceCat = deviceCategory
            }
            // Both pending values are cleared before connecting, so a failed connection is not
            // retried on the next call.
            pendingAutoConnectCategory = null
            pendingFirstLoadAutoConnect = false
            if (deviceCat != null) {
                val dev = getDeviceByCategory(deviceCat)
                // Connects only when that category has no device, the device has an empty MAC, or
                // the device is not already connected.
                if (dev?.mac.isNullOrEmpty() || !DeviceManager.isConnect(dev?.mac)) {
                    connectionDevice(deviceCat)
                }
            }
        }

        /**
         * 不是当前设备断开连接
         */
        if (!DeviceManager.isConnect(currentDevice2?.mac)) {
            if (currentDevice != null && currentDevice?.mac != currentDevice2?.mac && DeviceManager.getSession(currentDevice?.mac) != null && DeviceManager.isConnect(
                    currentDevice?.mac
                )
            ) {
                currentDevice?.let { bike ->
                    when (DeviceUtil.checkGearsType(bike.typeKey)) {
                        GearsType.RoadBIke,
                        GearsType.RoadBIkeR,
                        GearsType.RoadBIkeT -> {
                            BusUtils.post(CommonEvent(53, null))
                            commonViewModel.getDeviceAllInfo(
                                requireContext(), bike, true,
                                if (Configuration.deviceCategory == DeviceCategory.NORMAL) isShowGetInfoDialog else false,
                                deviceCategory !== DeviceCategory.NORMAL
                            )
                            bikeViewModel.backSetting(bike)
                        }

                        else -> {
                            commonViewModel.getDeviceAllInfo(
                                requireContext(), bike, true,
                                if (Configuration.deviceCategory == DeviceCategory.NORMAL) isShowGetInfoDialog else false,
                                deviceCategory !== DeviceCategory.NORMAL
                            )
                        }
                    }
                }
            }
            // A null power meter MAC still differs from a non-null currentDevice2 MAC. The let
            // below then skips the null device.
            if (currentDevicePm?.mac != currentDevice2?.mac) {
                currentDevicePm?.let {
                    val session: ISession? = DeviceManager.getSession(currentDevicePm?.mac)
                    if (session != null && DeviceManager.isConnect(currentDevicePm?.mac)) {
                        horseshoeViewModel.getFwInfo(
                            requireContext(), session,
                            if (Configuration.deviceCategory == DeviceCategory.POWER_METER) isShowGetInfoDialog else false
                        )
                    }
                }
            }
            if (currentDeviceAS?.mac != currentDevice2?.mac) {
                currentDeviceAS?.let {
                    val session = DeviceManager.getSession(currentDeviceAS?.mac)
                    if (session != null && DeviceManager.isConnect(currentDeviceAS?.mac)) {
                        try {
                            currentDeviceAS?.let {
                                DeviceManager.getSession(currentDeviceAS?.mac)?.let { aa ->
                                    isLoadHost01 = true
                                    asEdsViewModel.getHostPower(aa, 2)
                                }
                            }
                        } catch (e: Exception) {
                        }
                        asEdsViewModel.getFwInfo(
                            requireContext(), session,
                            if (Configuration.deviceCategory == DeviceCategory.AS_SEAT_POST) isShowGetInfoDialog else false
                        )
                    }
                }
            }
        }
    }


    private fun openBle() {
        // Repeated taps within 200 ms are ignored, so only one enable dialog is launched.
        if (ClickUtils.isFastClick(200, "openBle")) { // 快速点击
            return
        }
        // Set before launching, so the result handling for request code 1000 can tell this request
        // apart.
        isOpenBleInt = true
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        startActivityForResult(intent, 1000)
    }

    /**
     * 获取总档位
     */
    private fun getTotalGear_2() {
        // Uses the default arguments of getDeviceAllInfo. Nothing happens when no bike is
        // selected.
        currentDevice?.let {
            commonViewModel.getDeviceAllInfo(requireContext(), it)
        }
    }

    /**
     * 连接成功后遍历处理需要连接的设备
     */
    fun handlerDevice(deviceBean: DeviceBean) {
        // 清楚缓存数据
        Configuration.CUR_DEVICE_ICON_BACK = ""
        // Cached icons and names of the previous device are blanked, so none of them carry over to
        // the new one.
        Configuration.CUR_DEVICE_ICON_FRONT = ""
        Configuration.CUR_DEVICE_ICON_LEFT = ""
        Configuration.CUR_DEVICE_ICON_RIGHT = ""
        Configuration.CUR_DEVICE_ICON_METER = ""
        Configuration.CUR_DEVICE_ICON_INSTRUCT = ""
        Configuration.CUR_DEVICE_NAME_BACK = ""
        Configuration.CUR_DEVICE_NAME_FRONT = ""
        Configuration.CUR_DEVICE_NAME_LEFT = ""
        Configuration.CUR_DEVICE_NAME_RIGHT = ""
        Configuration.CUR_DEVICE_NAME_METER = ""
        Configuration.CUR_DEVICE_NAME_INSTRUCT = ""
        // These lists are parallel. Entry i of each one belongs to the same shown device page, so
        // they are cleared together and rebuilt in the same loop.
        deviceViews.clear()
        batteryTvArray.clear()
        batteryIvArray.clear()
        batteryStateArray.clear()
        batteryShifterTypeList.clear()
        dots.clear()
        deviceShowBeanArr.clear()
        val layoutParams = LinearLayout.LayoutParams(15, 15)
        layoutParams.setMargins(10, 0, 10, 0)
        currentDeviceType = DeviceUtil.checkGearsType(deviceBean.typeKey)
        // Each type fixes the order of pages. Road bikes get four entries (types "2","1","4","3").
        // RtoMBike gets three ("2","4","3"). Any other type gets two ("2","6"). Type "2" is always
        // first, so index 0 is the main unit.
        when (currentDeviceType) {
            GearsType.RoadBIke, GearsType.RoadBIkeR, GearsType.RoadBIkeT -> {
                deviceShowBeanArr.add(
                    DeviceShowBean(
                        R.drawable.eds_ox_back,
                        "%",
                        "2"
                    )
                )
                deviceShowBeanArr.add(
                    DeviceShowBean(
                        R.drawable.eds_ox_head,
                        "%",
                        "1"
                    )
                )
                deviceShowBeanArr.add(
                    DeviceShowBean(
                        R.drawable.eds_ox_right,
                        "v",
                        "4"
                    )
                )
                deviceShowBeanArr.add(
                    DeviceShowBean(
                        R.drawable.eds_ox_left,
                        "v",
                        "3"
                    )
                )
            }
            GearsType.RtoMBike -> {
                deviceShowBeanArr.add(
                    DeviceShowBean(
                        R.drawable.logo_center,
                        "%",
                        "2"
                    )
                )
                deviceShowBeanArr.add(
                    DeviceShowBean(
                        R.drawable.eds_ox_right,
                        "v",
                        "4"
                    )
                )
                deviceShowBeanArr.add(
                    DeviceShowBean(
                        R.drawable.eds_ox_left,
                        "v",
                        "3"
                    )
                )
            }
            else -> {
                deviceShowBeanArr.add(
                    DeviceShowBean(
                        R.drawable.logo_center,
                        "%",
                        "2"
                    )
                )
                deviceShowBeanArr.add(
                    DeviceShowBean(
                        R.drawable.ox_finger_logo_three,
                        "v",
                        "6"
                    )
                )
            }
        }
        // One inflated view, one battery text, one battery image, one state text, one shifter type
        // and one dot are added per entry. This keeps the lists the same length.
        for (i in 0 until deviceShowBeanArr.size) {
            val linearLayout = layoutInflater.inflate(
                R.layout.show_device_layout,
                null
            )
            val img_device = linearLayout.findViewById<ImageView>(R.id.img_device)
            val tv_battery =
                linearLayout.findViewById<TextView>(R.id.tv_battery)
            val iv_battery =
                linearLayout.findViewById<ImageView>(R.id.iv_battery)
            val tv_battery_unit =
                linearLayout.findViewById<TextView>(R.id.tv_battery_unit)
            val accessoriesState =
                linearLayout.findViewById<TextView>(R.id.show_device_layout_accessories_state)
            batteryTvArray.add(tv_battery)
            batteryIvArray.add(iv_battery)
            batteryStateArray.add(accessoriesState)
            PublicUtils.setFont(
                requireContext(),
                tv_battery,
                "Agencyb"
            )
            PublicUtils.setFont(
                requireContext(),
                tv_battery_unit,
                "Agencyb"
            )
            deviceViews.add(linearLayout)
            val deviceShowBean = deviceShowBeanArr[i]
            batteryShifterTypeList.add(deviceShowBean.shifterType)
            img_device?.setImageResource(deviceShowBean.icon)
            // A custom image applies only to the first page. The user's own icon wins over the
            // type's default icon, and either one is kept in CUR_DEVICE_ICON_BACK.
            if (!TextUtils.isEmpty(deviceBean.icon) && i == 0) { //自定义设备图片
                Configuration.CUR_DEVICE_ICON_BACK = deviceBean.icon
                Glide.with(this@MainFragment).asBitmap()
                    .load(Configuration.CUR_DEVICE_ICON_BACK)
                    .into(img_device)
            } else if (deviceBean.typeVo != null && i == 0) { //系统自带设备图片
                // If typeVo has no icon, the bundled drawable set above stays in place.
                deviceBean.typeVo!!.icon?.let {
                    Configuration.CUR_DEVICE_ICON_BACK = it
                    Glide.with(this@MainFragment).asBitmap()
                        .load(Configuration.CUR_DEVICE_ICON_BACK)
                        .into(img_device)
                }
            }

            tv_battery_unit.text = deviceShowBean.powerUnit
            // One indicator dot per page. Its background is set later by setDotBackground.
            val imageView = ImageView(context)
            dots.add(imageView)
            val img_deviceTv = linearLayout.findViewById<TextView>(R.id.img_deviceTv)
            img_deviceTv.visibility = View.GONE
            if (deviceBean != null) {
                currentDeviceType = DeviceUtil.checkGearsType(deviceBean.typeKey)
                when (currentDeviceType) {
                    // Only RoadBIkeT labels its shifter pages, with type "3" as "L" and "4" as
                    // "R". Every other page keeps the label hidden.
                    GearsType.RoadBIkeT -> { //左右换挡器 只显示一边
                        if (deviceShowBean.shifterType == "3" || deviceShowBean.shifterType == "4") {
                            img_deviceTv.visibility = View.VISIBLE
                            img_deviceTv.text =
                                if (deviceShowBean.shifterType == "3") "L" else "R"
                        }
                    }
                    else -> {}
                }
            }
        }
        // This must run after the loop, because it looks up shifter types in the lists built
        // above. The dot highlight then uses the position it computed.
        obtainCurrentDeviceBattery()
        setDotBackground(nowDevicePosition)
        // A missing IMEI is sent as an empty string rather than null.
        deviceViewModel.getLastRideData(
            deviceBean.imei?.let {
                it
            } ?: ""
        )
        updateDeviceRecyclerView() // 设备列表刷新
    }
}
