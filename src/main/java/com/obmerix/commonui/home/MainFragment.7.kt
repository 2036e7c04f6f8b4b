package com.obmerix.commonui.home

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.obmerix.commonui.databinding.FragmentMainBinding
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.ConnectRequestAccessoriesDialog
import com.obmerix.commonutils.dialog.DeviceListDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.dialog.SubmitDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceFirmwareVersionBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.ErrorCodeBean
import com.obmerix.commonutils.network.bean.FirmwareInfoBean
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.network.bean.InfosBean
import com.obmerix.commonutils.network.bean.KitBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.ClickUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.MQTTUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

@SuppressLint("NotifyDataSetChanged", "SetTextI18n", "MissingPermission")
class MainFragment : BaseFragment<FragmentMainBinding>() {
    /**
     * Maps a device mac to the error codes already uploaded for it. It lives as long as the
     * fragment.
     */
    private var listErrorCodeHash: HashMap<String?, MutableList<String?>?> = HashMap()

    // 防止重复显示故障弹窗的标志位
    private var isTipFaultCode = false

    private var dialog: DeviceListDialog? = null

    private var currentDevice: DeviceBean? = null

    private var isGetMac = false

    // 保存当前待上传的故障码
    private var pendingRearErrorCode: String? = null
    private var pendingFrontErrorCode: String? = null

    private var isUploadInf = false
    private var isUploadInfMp = false
    /**
     * These caches are keyed by slot: "1" holds the front fault and "2" the rear fault, as filled
     * by the upload result observer.
     */
    private var cachedFaultCodeMap: HashMap<String, String> = HashMap()
    private var cachedFaultContentMap: HashMap<String, String> = HashMap()
    private var cachedFaultDateMap: HashMap<String, Long> = HashMap()
    private var cachedFaultBeanListMap: HashMap<String, List<ErrorCodeBean>> = HashMap()

    private var isTipsing = false

    // 公告列表
    private var noticeList: ArrayList<InfosBean>? = null

    //电量图标
    private val batteryTvArray = ArrayList<TextView>()
    private val batteryIvArray = ArrayList<ImageView>()
    private val batteryStateArray = ArrayList<TextView>()
    private val batteryShifterTypeList = ArrayList<String>()
    private var newestFirmwareMap: HashMap<Int?, DeviceFirmwareVersionBean> = HashMap()

    private var curGearAllInfoBean: GearAllInfoBean? = null
    private var curFirmwareList: ArrayList<FirmwareInfoBean>? = null

    private var totalGear: Int = 0
    private var threshold: Int = 0

    private var nearbyDeviceDialog: NearbyDeviceDialog? = null

    private var deviceList: ArrayList<DeviceBean>? = null

    private var currentDeviceType: TypeVo.GearsType? = null

    //更换配件状态：true 表示用户正在替换配件流程中
    private var isReplacingAccessory = false
    private var pendingReplaceKitBean: KitBean? = null

    // 解绑
    private var unbindDevice: DeviceBean? = null

    private var isLoadHost01: Boolean = false
    private var isLoadRideRecord = false

    private var changeDevice = ""
    private var changeDeviceMac = ""

    // 修改设备名称的 SubmitDialog 实例
    private var dialogEditEquipName: SubmitDialog? = null

    // 切换共享模式中的设备及其原共享模式
    private var pendingSwitchDevice: DeviceBean? = null
    private var pendingSwitchOldMode: String = ""

    /**
     * The device list split by gear type, rebuilt on each list result.
     */
    private var deviceListNotPm = ArrayList<DeviceBean>()
    private var deviceListPm = ArrayList<DeviceBean>()
    private var deviceListAS = ArrayList<DeviceBean>()
    private var currentDevicePm: DeviceBean? = null

    //As 座管
    private var currentDeviceAS: DeviceBean? = null
    private var currentDeviceASVoltage = 0
    private var currentDeviceASSlaveVoltage = 0
    private var currentDeviceASSlaveVersion: String? = null

    private var deviceCategory: DeviceCategory? = null
    override fun initSubscribe() {
        getPersonalViewModel().getAnnouncementsResult.observe(this@MainFragment) {
            if (it != null) {
                val success = it.success
                if (success != null) {
                    if (success.size > 0) {
                        var isNoread = false;
                        success.forEach { info ->
                            if (info.hasRead == "0") {
                                isNoread = true;
                            }
                        }
                        // The unread marker updates only when the list is non-empty. An empty list
                        // leaves the previous visibility as it was.
                        binding?.newInfoView?.visibility = if (isNoread) View.VISIBLE else View.GONE
                    }

                    noticeList = success
                    if (binding != null) {
                        updateAdBanner(success);
                    }

                }
                val error = it.error
                if (error != null) {
                    Kit.showErrorToast(error)
                }
            }
        }


        // 附近设备id返回结果
        getDeviceViewModel().getNearbyDeviceList.observe(this@MainFragment) { result ->
            if (result != null) {
                // 恢复UI显示
                restoreNoDeviceLayout()

                val error = result.error
                if (error != null) {
                    // A location-permission denial opens the permission prompt instead of an error
                    // toast.
                    if (error == com.obmerix.commonui.R.string.log_in_hint_denied_permission) {
                        val permissionsName = getString(com.obmerix.commonui.R.string.public_module_public_module_location_information)
                        showPer(permissionsName)
                    } else {
                        Kit.showErrorToast(error)
                    }
                }
                val success = result.success
                if (success != null) {
                    // 检查是否已经有对话框在显示，避免重复创建
                    if (nearbyDeviceDialog?.isShowing() != true) {
                        // 显示附近设备对话框
                        nearbyDeviceDialog =
                            NearbyDeviceDialog.show(
                                requireActivity(),
                                success
                            )
                        nearbyDeviceDialog?.setOnDismissListener {
                            nearbyDeviceDialog = null
                        }
                    }
                }
            }
        }

        // 监听 AS 前后拨电压
        getAsEdsViewModel().getHostPowerResult.observe(this) { result ->
            if (result != null) {
                val success = result.success
                if (success != null) {
                    if (success.devType == 2) {
                        // devType 2 fills the asShifterType battery slot and devType 1 fills the
                        // asShifterTypeTwo slot. A shifter type missing from
                        // batteryShifterTypeList updates only the stored voltage, not the UI.
                        val indexOf = batteryShifterTypeList.indexOf(Configuration.asShifterType)
                        if (indexOf != -1) {
                            // Voltage arrives in millivolts. For example, 12345 / 1000.0 = 12.345,
                            // which doubleRetainOne cuts to one decimal.
                            batteryTvArray[indexOf].text =
                                PublicUtils.doubleRetainOne(success.currentVoltage / 1000.0)
                                    .toString()
                            batteryIvArray[indexOf].visibility = View.GONE
                            batteryStateArray[indexOf].text = ""
                        }
                        currentDeviceASVoltage = success.currentVoltage
                        updateDeviceRecyclerView()
                        // isLoadHost01 is cleared before the devType 1 request, so one devType 2
                        // reading triggers at most one follow-up read.
                        if (isLoadHost01) {
                            isLoadHost01 = false;
                            currentDeviceAS?.let {
                                val asEdsSession = DeviceManager.getSession(it.mac)
                                if (asEdsSession != null) {
                                    getAsEdsViewModel().getHostPower(asEdsSession, 1)
                                }
                            }
                        }

                    } else if (success.devType == 1) {
                        val indexOf = batteryShifterTypeList.indexOf(Configuration.asShifterTypeTwo)
                        if (indexOf != -1) {
                            batteryTvArray[indexOf].text =
                                PublicUtils.doubleRetainOne(success.currentVoltage / 1000.0)
                                    .toString()
                            batteryIvArray[indexOf].visibility = View.GONE
                            batteryStateArray[indexOf].text = ""
                        }
                        currentDeviceASSlaveVoltage = success.currentVoltage
                        updateDeviceRecyclerView()
                    }

                }

                val error = result.error
                if (error != null) {
                }
            }

        }
        // 获取固件信息
        getAsEdsViewModel().getFwInfoResult.observe(this) { result ->
            if (result != null) {
                val success = result.success
                if (success != null) {
                    // 调用查询版本号
                    currentDeviceAS?.let { device ->
                        val session = com.obmerix.commonutils.utils.DeviceManager.getSession(device.mac)
                        if (session != null) {
                            getAsEdsViewModel().queryVersion(requireActivity(), session)
                        }
                    }
                }
                val error = result.error
                if (error != null) {
                }
            }
        }


        // 获取固件版本结果
        getAsEdsViewModel().queryVersionResult.observe(this@MainFragment) { result ->
            if (result != null) {
                val success = result.success
                if (success != null) {
                    try {
                        // 主版本
                        val customVersion = success.majorVersion ?: ""

                        // 从版本
                        val targetCompatibilityVersion = success.slaveVersion ?: ""

                        currentDeviceAS?.firmwareVersion = customVersion;

                        currentDeviceASSlaveVersion = targetCompatibilityVersion;
                        //发送请求最新的固件
                        val deviceInfo =
                            Configuration.asCode + "-" + customVersion + "-" + currentDeviceAS?.mac + "," + Configuration.ASCODE_ACCESSORIES + "-" + targetCompatibilityVersion + "-" + currentDeviceAS?.mac;
                        getDeviceViewModel().getNewestFirmware(
                            deviceInfo,
                            currentDeviceAS?.type ?: ""
                        )
                    } catch (e: Exception) {
                    }
                }
                result.error?.let {
                }
            }
        }

        getBikeViewModel().rearShiftingResult.observe(this@MainFragment) { response ->
            if (response != null) {
                val success = response.success
                if (success != null) {
                }
                val error = response.error
                if (error != null) {
                    RequestDialog.dismiss(activity)
                }
            }
        }
        // 注册关电响应观察者
        getBikeViewModel().shutdownResult.observe(this) { response ->
            if (response != null) {
                val success = response.success
                if (success != null) {
                    Kit.showSuccessToast(getString(com.obmerix.commonui.R.string.public_module_operation_successful))
                }
                val error = response.error
                if (error != null) {
                }
            }
        }
        // 注册更新配件迹码返回结果观察者
        getBikeViewModel().updateDeviceMacResult.observe(this@MainFragment) { response ->
            response?.let {
                // 若为替换配件流程，根据更新结果决定是否发起查询迹码
                if (response.success != null) {
                    // Only inside the replace flow does a successful update open the pairing
                    // dialog and restart the accessory read at 57.
                    val ok = response.success
                    if (ok != null && ok && isReplacingAccessory) {
                        // 弹出“请配对新配件”对话框
                        showReplaceAccessoryPairing()
                        val cur = getCurrentDevice2()
                        if (cur != null) {
                            sequenceGetDeviceMac(cur, 57)
                        }
                    }
                }
                it.error?.let { error ->
                    // 更新迹码失败，若为替换配件流程则显示失败并终止
                    if (isReplacingAccessory) {
                        // A failed update ends the replace flow and forgets the pending kit, so
                        // later mac replies are no longer checked against it.
                        isReplacingAccessory = false

                        pendingReplaceKitBean = null
                        Kit.showErrorToast(getString(com.obmerix.commonui.R.string.transmission_settings_pairing_failed))
                    }
                }
            }
        }

        // 注册配件迹码结果观察者
        getBikeViewModel().getDeviceMacResult.observe(this@MainFragment) { macResult ->
            macResult?.let {
                macResult.success?.let { success ->
                    val mac = success.mac
                    // 在替换流程中校验返回迹码是否与当前设备/预设匹配
                    if (isReplacingAccessory) {
                        val cur = getCurrentDevice2()
                        val expectedMac = cur?.mac
                        if (!isValidReturnedMac(mac, expectedMac)) {
                            // 迹码不匹配，认为配对失败，不写入本地缓存也不显示成功
                            showReplaceAccessoryResult(false)
                            // return@let leaves only the success block. Nothing is saved for this
                            // reply, the 57/54/56 chain stops, and the error branch below is still
                            // checked.
                            return@let
                        }

                    }
                    // 依次读取各配件迹码：57 -> 54 -> 56
                    when (success.deviceType) {
                        // Each reply requests the next accessory before saving its own value, so
                        // only one read is in flight at a time. A 57 reply asks for 54, a 54 reply
                        // asks for 56, and a 56 reply ends the chain.
                        54 -> {
                            if (getCurrentDevice2() != null) {
                                sequenceGetDeviceMac(getCurrentDevice2()!!, 56)
                                SpUtils.putSp(SpUtils.SP_MAC_L(), mac)
                                getDeviceViewModel().accessoriesSave(
                                    getCurrentDevice2()!!.id,
                                    mac,
                                    "51"
                                )
                            }

                        }

                        // A 56 reply requests nothing further, so it closes the chain that the 57
                        // request started.
                        56 -> {
                            SpUtils.putSp(SpUtils.SP_MAC_R(), mac)

                            getCurrentDevice2()?.let {
                                this.currentDeviceType =
                                    DeviceUtil.checkGearsType(it.typeKey)
                                when (currentDeviceType) {
                                    TypeVo.GearsType.OXTwoBike ->
                                        getDeviceViewModel().accessoriesSave(
                                            getCurrentDevice2()!!.id,
                                            mac,
                                            "53"
                                        )

                                    else -> {
                                        getDeviceViewModel().accessoriesSave(
                                            getCurrentDevice2()!!.id,
                                            mac,
                                            "53"
                                        )
                                    }
                                }
                            }
                            if (getCurrentDevice2() != null) {
                            }

                        }

                        57 -> {
                            if (getCurrentDevice2() != null) {
                                sequenceGetDeviceMac(
                                    getCurrentDevice2()!!,
                                    54
                                )
                                SpUtils.putSp(SpUtils.SP_MAC_Q(), mac)
                                getDeviceViewModel().accessoriesSave(
                                    getCurrentDevice2()!!.id,
                                    mac,
                                    "50"
                                )
                            }
                        }
                    }

                }
                macResult.error?.let { error ->
                    Kit.showErrorToast(error)
                    RequestDialog.dismiss(activity)
                }
            }
        }
        // 注册获取设备新列表结果观察者
        getDeviceViewModel().getNewDeviceListResult.observe(this@MainFragment) { result ->
            if (result != null) {
                // The loading dialog and pull-to-refresh stop before either branch runs, so both
                // end even when the result carries only an error.
                RequestDialog.dismiss(activity)
                binding?.mainSwipe?.isRefreshing = false
                if (result.error != null) {
                    val error = result.error
                    if (error != null) {
                        Kit.showErrorToast(error)
                        RequestDialog.dismiss(activity)
                    }
                }
                val success = result.success
                if (success != null) {

                    // All three current selections are cleared before the new list is split, so a
                    // device missing from the new list cannot stay selected.
                    this.currentDevice = null
                    this.currentDevicePm = null
                    this.currentDeviceAS = null
                    this.deviceList = success;
                    BusUtils.postSticky(this.deviceList)

                    deviceListNotPm.clear()
                    deviceListPm.clear()
                    deviceListAS.clear()

                    // Each device goes into exactly one group by gear type: EDSPM, EDSAS, or
                    // everything else. Null entries are skipped.
                    success.forEach { device ->
                        if (device != null) {
                            when (DeviceUtil.checkGearsType(device.typeKey)) {
                                TypeVo.GearsType.EDSPM -> {
                                    deviceListPm.add(device)
                                }

                                TypeVo.GearsType.EDSAS -> {
                                    deviceListAS.add(device)
                                }

                                else -> {
                                    deviceListNotPm.add(device)
                                }
                            }
                        }
                    }

                    if (deviceListNotPm.isNotEmpty()) {
                        val mac = SpUtils.getStringNotSp("current_device_mac") ?: ""
                        if (!TextUtils.isEmpty(mac)) {
                            var target: DeviceBean? = null
                            // The saved mac is matched only among the non-PM, non-AS devices. If
                            // no device matches, or no mac is saved, the first device in the group
                            // is chosen.
                            deviceListNotPm.forEach { device ->
                                if (device.mac == mac) {
                                    target = device
                                }
                            }
                            if (target != null) {
                                currentDevice = target
                            } else {
                                currentDevice = deviceListNotPm[0]
                            }
                        } else {
                            currentDevice = deviceListNotPm[0]
                        }
                        // The chosen device and its mac are saved so the same device is selected
                        // again on the next load.
                        SpUtils.putNotSp("current_device_mac", currentDevice?.mac ?: "")
                        SpUtils.putNotSp(
                            "current_device",
                            Gson().toJson(currentDevice, DeviceBean::class.java)
                        )
                    }

                    resolvePmDevice();
                    resolveAsDevice();

                    // The category changes only when exactly one group is non-empty. With mixed
                    // groups, deviceCategory and Configuration.deviceCategory keep their earlier
                    // values.
                    if (deviceListPm.isNotEmpty() && deviceListNotPm.isEmpty() && deviceListAS.isEmpty()) {
                        deviceCategory = DeviceCategory.POWER_METER
                        Configuration.deviceCategory = DeviceCategory.POWER_METER

                    }

                    if (deviceListAS.isNotEmpty() && deviceListPm.isEmpty() && deviceListNotPm.isEmpty()) {
                        deviceCategory = DeviceCategory.AS_SEAT_POST
                        Configuration.deviceCategory = DeviceCategory.AS_SEAT_POST

                    }


                    // At most one DeviceListEvent is posted here, matching the category. It
                    // carries that category's current device, or null when there is none.
                    if (deviceCategory == DeviceCategory.NORMAL) {
                        BusUtils.postSticky(
                            DeviceListEvent(
                                0, currentDevice?.let {
                                    DeviceListResult(
                                        it, success
                                    )
                                })
                        )
                    }
                    if (deviceCategory == DeviceCategory.POWER_METER) {
                        deviceList?.let { list ->
                            BusUtils.postSticky(
                                DeviceListEvent(
                                    0, currentDevicePm?.let {
                                        DeviceListResult(
                                            it, list
                                        )
                                    })
                            )
                        }
                    }


                    if (deviceCategory == DeviceCategory.AS_SEAT_POST) {
                        deviceList?.let { list ->
                            BusUtils.postSticky(
                                DeviceListEvent(
                                    0, currentDeviceAS?.let {
                                        DeviceListResult(
                                            it, list
                                        )
                                    })
                            )
                        }
                    }


                    fetchAllKitLists();

                    // With no devices at all, every connection is dropped, the saved selection is
                    // cleared, and a null DeviceListEvent replaces any earlier sticky one.
                    if (deviceListNotPm.isEmpty() && deviceListPm.isEmpty() && deviceListAS.isEmpty()) {
                        //无设备
                        DeviceManager.AllDeviceDisconnection()
                        SpUtils.putNotSp("current_device_mac", "")
                        SpUtils.putNotSp("current_device", "")
                        binding?.noDeviceLayout?.root?.visibility = View.VISIBLE
                        binding?.haveDeviceLayout?.root?.visibility = View.GONE
                        setCurrentDevice2(null)
                        BusUtils.postSticky(DeviceListEvent(0, null))

                    } else {
                        //有设备
                        binding?.noDeviceLayout?.root?.visibility = View.GONE
                        binding?.haveDeviceLayout?.root?.visibility = View.VISIBLE

                    }
                    dialog?.changeArrayDeviceBean(this.deviceList)

                    // The MQTT topic list is rebuilt from every device's imei and resubscribed. A
                    // repeat within the 2000 window of ClickUtils.isFastClick under this key skips
                    // it.
                    if (!ClickUtils.isFastClick(2000, "98161")) {
                        MQTTUtils.tagImeiArray.clear()
                        deviceList?.forEach {
                            MQTTUtils.tagImeiArray.add(it.imei)
                        }
                        MQTTUtils.reSubscribeArray()
                    }


                }
            }
        }
        // 注册获取马蹄固件信息结果观察者
        getHorseshoeViewModel().getFwInfoResult.observe(this@MainFragment) {
            if (it != null) {
                val success = it.success
                if (success != null) {
                    // isUploadInfMp is only ever set here, so the raw horseshoe info is uploaded
                    // at most once per fragment instance.
                    if (!isUploadInfMp) {
                        isUploadInfMp = true
                        val id = currentDevicePm?.id
                        if (id != null) {

                            getDeviceViewModel().uploadWarnInfoNewOnly(
                                id, Gson().toJson(success), "2"
                            )

                        }
                    }

                    // Takes the text after "VERSION:", drops up to the first "V", and stops at the
                    // next comma. For example, "VERSION:V1.23,X" gives "1.23". Without a "V",
                    // substringAfter returns its whole input, so "VERSION:1.2,X" still gives
                    // "1.2".
                    if (success.contains("VERSION:")) {
                        val newVersion = success.substringAfter("VERSION:").substringAfter("V")
                            .substringBefore(",")
                        currentDevicePm?.firmwareVersion = newVersion
                        when (Configuration.deviceCategory) {
                            DeviceCategory.POWER_METER -> {
                                val deviceInfo =
                                    "${Configuration.mpCode}-${newVersion}-${currentDevicePm?.mac}"
                                getDeviceViewModel().getNewestFirmware(
                                    deviceInfo, currentDevicePm?.type ?: ""
                                )
                            }

                            else -> {}

                        }

                    }
                    // 马蹄信息获取成功后，立即发送一次数据上报
                    ConnectRequestAccessoriesDialog.dismiss(context)

                    sensorDataReporting(1, 10, true)
                }
                val error = it.error
                if (error != null) {
                }
            }
        }


        // 注册获取设备信息中心返回结果
        getCommonViewModel().getDeviceAllInfoResult.observe(this@MainFragment) { result ->
            if (result != null) {

                val error = result.error
                if (error != null) {
                    Kit.showErrorToast(error)
                    // An error while replacing still closes the replace flow, as a failure.
                    if (isReplacingAccessory) {
                        // 确保成功对话框和异步流程结束
                        showReplaceAccessoryResult(false)
                    }
                }
                val success = result.success
                if (success != null) {
                    if (isReplacingAccessory) {
                        // 根据当前的配件类型（左/后拨等）在返回的 firmwareList 中查找对应的码
                        val firmWareList = success.firmwareList
                        val foundBean =
                            findFirmwareBean(firmWareList, pendingReplaceKitBean?.shifterType)
                        // A code counts as found only when the matching firmware entry has a name
                        // other than "", "0" or "0.0".
                        val macFound =
                            foundBean != null && !TextUtils.isEmpty(foundBean.name) && foundBean.name != "0.0" && foundBean.name != "0"
                        showReplaceAccessoryResult(macFound)
                    }
                    curGearAllInfoBean = success;
                    curFirmwareList = success.firmwareList;
                    // Same one-shot rule as isUploadInfMp: the full gear info is uploaded once per
                    // fragment instance, and later results skip it.
                    if (!isUploadInf) {
                        isUploadInf = true

                        val id1 = currentDevice?.id
                        if (id1 != null) {
                            getDeviceViewModel().uploadWarnInfoNewOnly(
                                id1, Gson().toJson(success), "2"
                            )
                        }

                    }


                    // Racing mode, when present, overrides the protect flag. Otherwise ptotect ==
                    // 1 maps to threshold 1 and any other value maps to 0.
                    if (success.isExitRacingMode) {
                        threshold = success.racingMode

                    } else {
                        threshold = if (success.ptotect == 1) 1 else 0
                    }

                    // bikeGear is the inverse of threshold: threshold 1 stores select_mode 0 and
                    // SP_COMPETITION_MODE true, while threshold 0 stores select_mode 1 and false.
                    val bikeGear = if (threshold == 1) 0 else 1

                    // 保存当前装备的竞速模式（storage usage）
                    SpUtils.putNotSp("select_mode", bikeGear)
                    // 竞速模式
                    SpUtils.putNotSp("SP_COMPETITION_MODE", threshold == 1)
                    when (DeviceUtil.checkGearsType(currentDevice?.typeKey ?: "")) {
                        TypeVo.GearsType.OXTwoBike, TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT -> {
                            updateDeviceView(success)

                            // isGetMac is never cleared here, so the accessory read is started at
                            // most once per fragment instance, even when later info results
                            // arrive.
                            if (!isGetMac) {
                                isGetMac = true
                            val backVersion = SpUtils.getStringSp("back_version")
                            // An empty back_version counts as 0f, so no accessory read starts
                            // until a version has been stored.
                            val versionValue = if (TextUtils.isEmpty(backVersion)) {
                                0f
                            } else backVersion!!.toFloat()
                            // The version is compared as a decimal number, so "2.6" passes and
                            // "2.10" (2.1) does not.
                            if (versionValue >= 2.52f) {
                                // 延迟200毫秒后发送指令获取配件迹码
                                Handler(Looper.getMainLooper()).postDelayed({
                                    // currentDevice is read when the delayed task runs, so the
                                    // read goes to whatever device is current after the 200 ms.
                                    currentDevice?.let { device ->
                                        sequenceGetDeviceMac(device, 57)
                                    }
                                }, 200)
                            }
                            }

                        }

                        else -> {
                            updateDeviceView(success)
                        }
                    }
                    updateDeviceRecyclerView()
                    // 判断error字段是否包含故障码且不为0
                    if (!TextUtils.isEmpty(success.error) && success.error != "0x0") {
                        //上传到服务器
                        val id1 = currentDevice?.id
                        if (id1 != null) {
                            currentDeviceType = DeviceUtil.checkGearsType(currentDevice!!.typeKey)
                            // The category string depends only on the gear type; the listed bike
                            // types use "52" and all others "50".
                            val uploadError = when (currentDeviceType) {
                                TypeVo.GearsType.OXTwoBike, TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT -> "52"
                                else -> "50"
                            }
                            // An error code is uploaded only once per device mac.
                            // pendingRearErrorCode is set before the upload so the upload result
                            // observer can file the reply under the rear slot.
                            if (!containsKeyAndListContainsOne(currentDevice!!.mac,success.error)){
                                pendingRearErrorCode = success.error
                                getDeviceViewModel().uploadWarnInfoNew(
                                    id1, success.error, uploadError, currentDevice!!.typeKey, Gson().toJson(success)
                                )

                                // 记录该设备已上传过的故障码
                                if (listErrorCodeHash.containsKey(currentDevice?.mac)) {
                                    // Appends to the mac's list, or creates the list on first use,
                                    // so the duplicate check above sees this code next time.
                                    listErrorCodeHash[currentDevice?.mac]?.add(success.error)
                                } else {
                                    val list = ArrayList<String?>()
                                    list.add(success.error)
                                    listErrorCodeHash[currentDevice?.mac] = list
                                }
                            }

                            val error = success.error

                            // This check sits outside the duplicate test, so a repeated "0x40"
                            // rear code reaches showFaultDialog on every result while
                            // isTipFaultCode is false.
                            if (error == "0x40" && !isTipFaultCode) {
                                showFaultDialog()
                            }

                        }
                    }
                    // 判断errorFront字段是否包含故障码且不为0
                    if (!TextUtils.isEmpty(success.errorFront) && success.errorFront != "0x0") {
                        //上传到服务器
                        if (!containsKeyAndListContainsOne(currentDevice!!.mac,success.errorFront)){
                        currentDevice?.id?.let {

                            // Front codes always upload with "50" and set pendingFrontErrorCode,
                            // which lets the result be filed under slot "1".
                            pendingFrontErrorCode = success.errorFront
                            getDeviceViewModel().uploadWarnInfoNew(
                                it,
                                success.errorFront,
                                "50",
                                currentDevice!!.typeKey,
                                Gson().toJson(success)
                            )
                        }
                            if (listErrorCodeHash.containsKey(currentDevice?.mac)) {
                                listErrorCodeHash[currentDevice?.mac]?.add(success.errorFront)
                            } else {
                                val list = ArrayList<String?>()
                                list.add(success.errorFront)
                                listErrorCodeHash[currentDevice?.mac] = list
                            }

                    }

                        // This check also sits outside the duplicate test, so a repeated "0x40"
                        // front code still reaches showFaultDialog while isTipFaultCode is false.
                        if (success.errorFront == "0x40" && !isTipFaultCode) {
                            showFaultDialog()
                        }
                    }
                    // 保存总档位
                    totalGear = success.totalGear
                    SpUtils.putNotSp("back_all_gear", totalGear)
                    BusUtils.postSticky(CommonEvent(47, totalGear))
                    //发送广播(骑行记录)
                    broadcastRideData()

                    // 请求各配件的最新固件
                    val currentDevice = currentDevice
                    if (currentDevice != null) {
                        var infoStr = ""
                        // Builds one "code-name-mac" token per firmware entry joined by commas.
                        // For entries A/1.0 and B/2.0 on mac M this gives "A-1.0-M,B-2.0-M". The
                        // trailing comma is cut below, and an empty list leaves an empty string.
                        for (shifterModel in success.firmwareList) {
                            infoStr =
                                infoStr + (shifterModel.code + "-" + shifterModel.name + "-" + currentDevice.mac) + ","
                        }
                        if (infoStr.length > 0) {
                            infoStr = infoStr.substring(0, infoStr.length - 1)
                        }
                        when (Configuration.deviceCategory) {
                            // The newest-firmware request for the whole gear set is only sent
                            // while the global category is NORMAL.
                            DeviceCategory.NORMAL -> {
                                getDeviceViewModel().getNewestFirmware(infoStr, currentDevice.type)
                            }

                            else -> {}
                        }

                    }
                }
            }
        }

        // 注册获取转速及电池电量结果观察者
        getCommonViewModel().getTransmissionVersionInfoResult.observe(this@MainFragment) { callback ->
            callback?.let { result ->
                result.error?.let {
                }

                result.success?.let { success ->
                    updateDeviceView(success)
                    totalGear = success.totalGear
                    SpUtils.putNotSp("back_all_gear", totalGear)
                    BusUtils.postSticky(CommonEvent(47, totalGear))

                    //发送广播（骑行记录）
                    broadcastRideData()
                }
            }
        }

        // 注册获取用户信息结果观察者
        getPersonalViewModel().getUserInfoResult.observe(this@MainFragment) { callback ->
            callback?.let { result ->
                result.error?.let { error ->
                    Kit.showErrorToast(error)
                }

                result.success?.let { success ->

                    try {
                        // The role is written to both SpUtils stores.
                        SpUtils.putSp("current_account_role", success.role)
                        SpUtils.putNotSp("current_account_role", success.role)
                        val options =
                            RequestOptions().circleCrop().placeholder(com.obmerix.commonui.R.drawable.default_head_img)
                                .error(com.obmerix.commonui.R.drawable.default_head_img)
                        Glide.with(this@MainFragment)
                            .load(if (!TextUtils.isEmpty(success.avatar)) success.avatar else com.obmerix.commonui.R.drawable.default_head_img)
                            .apply(options).into(binding?.ivPersonalInfo!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }

        getDeviceViewModel().getDeleteDeviceResult.observe(this@MainFragment) { callback ->
            callback?.let { result ->
                result.error?.let { error ->
                    Kit.showErrorToast(error)
                }

                result.success?.let { success ->

                    Kit.showSuccessToast(R.string.front_page_switch_device_unbind_success)

                    // The four coefficient keys (suffixes 1 to 4) are reset to -1 only when the
                    // unbound device is NORMAL or AS_SEAT_POST.
                    if (PublicUtils.getDeviceCategory(this.unbindDevice) == DeviceCategory.NORMAL || PublicUtils.getDeviceCategory(
                            this.unbindDevice
                        ) == DeviceCategory.AS_SEAT_POST
                    ) {
                        SpUtils.putNotSp(SpUtils.GET_SP_COEFFICIENT() + "1", -1)
                        SpUtils.putNotSp(SpUtils.GET_SP_COEFFICIENT() + "2", -1)
                        SpUtils.putNotSp(SpUtils.GET_SP_COEFFICIENT() + "3", -1)
                        SpUtils.putNotSp(SpUtils.GET_SP_COEFFICIENT() + "4", -1)

                    }

                    // A still-connected session is deleted before unbindDevice is cleared.
                    // initData then reloads the list without the device.
                    this.unbindDevice?.let {
                        if (DeviceManager.isConnect(it.mac)) {
                            DeviceManager.delete(it.mac)
                        }
                        SpUtils.putNotSp(SpUtils.SP_REMAINING_GEAR_TIME(it.mac), "")

                        this.unbindDevice = null
                    }

                    initData()
                }
            }
        }

        // 注册修改设备信息结果观察者
        getDeviceViewModel().getModifyDeviceInfoResult.observe(this@MainFragment) { result ->
            if (result != null) {
                val error = result.error
                if (error != null) {
                    Kit.showErrorToast(error)
                }

                val success = result.success
                if (success != null) {
                    Kit.showSuccessToast(getString(com.obmerix.commonui.R.string.front_page_device_name_name_success))
                    // 关闭对话框
                    dialogEditEquipName?.dismiss()
                    // 关闭加载对话框
                    RequestDialog.dismiss(activity)
                    // The new name is written to the first device with that mac across all three
                    // groups. The pending name and mac are cleared even when nothing matched.
                    if (changeDeviceMac.isNotEmpty()) {
                        val target =
                            (deviceListNotPm + deviceListPm + deviceListAS).firstOrNull {
                                it.mac == changeDeviceMac
                            }
                        target?.apply {
                            name = changeDevice
                            nameAlias = changeDevice
                        }

                    }
                    changeDeviceMac = ""
                    changeDevice = ""
                    updateDeviceRecyclerView()
                }
            }
        }

        // 注册设置共享模式结果观察者
        getDeviceViewModel().getSetShareModeResult.observe(this@MainFragment) { result ->
            if (result != null) {
                val error = result.error
                if (error != null) {
                    Kit.showErrorToast(error)
                    // 失败：恢复原状态
                    if (pendingSwitchDevice != null) {
                        pendingSwitchDevice!!.shareMode = pendingSwitchOldMode
                    }
                    pendingSwitchDevice = null
                    pendingSwitchOldMode = ""

                    updateDeviceRecyclerView()
                }

                val success = result.success
                if (success != null) {
                    // 根据当前 pending 的设备共享状态决定显示哪条提示
                    val isOn = pendingSwitchDevice?.shareMode == "1"
                    if (isOn) {
                        Kit.showSuccessToast(getString(com.obmerix.commonui.R.string.front_page_share_mode_turned_on))
                    } else {
                        Kit.showSuccessToast(getString(com.obmerix.commonui.R.string.front_page_share_mode_turned_off))
                    }
                    pendingSwitchDevice = null
                    pendingSwitchOldMode = ""
                }
            }
        }
        // 注册最近骑行数据结果观察者
        getDeviceViewModel().getLastRideDataResult.observe(this@MainFragment) { result ->

            if (result != null) {
                val error = result.error
                if (error != null) {
                    Kit.showErrorToast(error)
                }

                val success = result.success
                if (success != null) {
                    handlerLastRideData(requireContext(), success)
                }

                // The ride-record event is posted once, 1 s after the first result. The flag is
                // set even when that first result has no success, and then it is never posted.
                if (!isLoadRideRecord) {
                    isLoadRideRecord = true
                    if (result.success != null) {
                        Handler(Looper.getMainLooper()).postDelayed(
                            { BusUtils.post(CommonEvent(39, null)) }, 1000
                        )
                    }
                }
            }
        }

        // 注册产品动画接口观察者
        getDeviceViewModel().getProductAnimationResult.observe(this@MainFragment) { result ->
            if (result != null) {
                val error = result.error
                if (error != null) {
                    Kit.showErrorToast(error)
                }

                val success = result.success
                if (success != null) {
                    if (!TextUtils.isEmpty(success.url)) {
                    }
                }
            }
        }

        getCommonViewModel().getCurrentGearResult.observe(this@MainFragment) { result ->

            if (result != null) {
                val error = result.error
                if (error != null) {
                }

                val success = result.success
                if (success != null) {
                    // Rear and front gear results are both posted under the same event 44, so a
                    // sticky subscriber sees whichever arrived last.
                    BusUtils.postSticky(CommonEvent(44, success))
                }
            }

        }

        getCommonViewModel().getCurrentFontGearResult.observe(this@MainFragment) { result ->
            if (result != null) {
                val error = result.error
                if (error != null) {
                }

                val success = result.success
                if (success != null) {
                    BusUtils.postSticky(CommonEvent(44, success))
                }
            }
        }

        getBikeViewModel().setRearLiftingResult.observe(this@MainFragment) { response ->
            if (response != null) {
                val error = response.error
                if (error != null) {
                    RequestDialog.dismiss(activity)
                }

                val success = response.success
                if (success != null) {
                    BusUtils.postSticky(CommonEvent(45, null))
                }
            }
        }

        getBikeViewModel().setfrontLiftingResult.observe(this@MainFragment) { response ->
            if (response != null) {
                val error = response.error
                if (error != null) {
                    RequestDialog.dismiss(activity)
                }
                val success = response.success
                if (success != null) {
                    BusUtils.postSticky(CommonEvent(50, null))
                }
            }
        }

        getDeviceViewModel().uploadWarnInfoNewResult.observe(this@MainFragment) { response ->

            response?.let { result ->

                result.error?.let { error ->

                    try {
                        Kit.showErrorToast(error)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                result.success?.let { successList ->

                    if (successList.isNotEmpty()) {

                        // The newest entry by addDate supplies the code, text and date that are
                        // cached for display.
                        val faultCode =
                            successList.maxByOrNull { it.addDate }
                                ?: successList.first()

                        val code = faultCode.code

                        // Falls back to the en text when content is null or empty.
                        val content = if (faultCode.content.isNullOrEmpty()) {
                            faultCode.en
                        } else {
                            faultCode.content
                        }

                        val addDate = faultCode.addDate.toLong()

                        //前后拨报最先传的哪个//先存哪个
                        val currentCode = successList.firstOrNull()?.code ?: ""
                        var type = "2";

                        // When both pending codes equal the first code, the same result fills both
                        // slots, and the write under "2" below repeats that entry.
                        if (currentCode == pendingRearErrorCode && currentCode == pendingFrontErrorCode) {
                            cachedFaultCodeMap["2"] = code
                            cachedFaultContentMap["2"] = content
                            cachedFaultCodeMap["1"] = code
                            cachedFaultContentMap["1"] = content
                            cachedFaultDateMap["2"] = addDate
                            cachedFaultDateMap["1"] = addDate
                            cachedFaultBeanListMap["2"] = successList
                            cachedFaultBeanListMap["1"] = successList
                        } else if (currentCode == pendingRearErrorCode) {
                            // 后拨故障，type 保持 "2"
                        } else if (currentCode == pendingFrontErrorCode) {
                            type = "1";
                        }

                        //这里存储对应的类型


                        if (type.isNotEmpty()) {
                            cachedFaultCodeMap[type] = code
                            cachedFaultContentMap[type] = content
                            cachedFaultDateMap[type] = addDate
                            cachedFaultBeanListMap[type] = successList
                        }

                        updateDeviceRecyclerView()
                    }
                }
            }
        }

        getBikeViewModel().setProtectionThresholdResult.observe(this@MainFragment) { result ->
            if (result != null) {
                val error = result.error
                if (error != null) {
                    Kit.showErrorToast(error)
                    RequestDialog.dismiss(activity)
                }
                // After a threshold change succeeds, it is saved locally as 1 or 2 and patched
                // into the device info as RACINGMODE and PTOTECT. The rear sleep setting is
                // enabled whenever threshold is not 1.
                if (result.success != null) {
                    RequestDialog.dismiss(activity)
                    // 修改当前阈值
                    SpUtils.putNotSp(
                        "current_threshold", if (threshold == 1) 1 else 2
                    )

                    val bikeGear = if (threshold == 1) 0 else 1

                    // 保存当前装备的竞速模式（storage usage）
                    SpUtils.putNotSp("select_mode", bikeGear)
                    // 竞速模式
                    SpUtils.putNotSp("SP_COMPETITION_MODE", threshold == 1)
                    PublicUtils.upDataDeviceInfo(
                        "RACINGMODE:",
                        ",",
                        threshold.toString() + ""
                    )
                    PublicUtils.upDataDeviceInfo(
                        "PTOTECT:",
                        ",",
                        if (threshold == 1) (1).toString() + "" else (2).toString() + ""
                    )
                    getCurrentDevice2()?.let {
                        getBikeViewModel().setBackDialSleep(
                            it,
                            threshold != 1
                        )
                    }


                    updateDeviceRecyclerView()
                }

            }
        }

        this.getDeviceViewModel().getNewestFirmwareResult.observe(this@MainFragment) {
            if (it != null) {
                val error = it.error
                if (error != null) {
                }

                val success = it.success
                if (!success.isNullOrEmpty()) {
                    for (firmware in success) {
                        // Firmware entries are keyed by address, so a later entry with the same
                        // address replaces the earlier one.
                        newestFirmwareMap[firmware.address] = firmware
                    }
                    updateDeviceRecyclerView()
                }

                // isTipsing is set after every result, with or without a success.
                isTipsing = true
            }
        }

        // 注册后拨设置结果观察者
        getBikeViewModel().backSettingResult.observe(this@MainFragment) { callback ->
            callback?.let { response ->
                response.success?.let { BooleanVo ->
                    // 存储
                    Configuration.CUR_DEVICE_BACK_PROTECT = BooleanVo
                }

                response.error?.let { error ->
                    Kit.showErrorToast(error)
                }
            }
        }

    }

    companion object

}
