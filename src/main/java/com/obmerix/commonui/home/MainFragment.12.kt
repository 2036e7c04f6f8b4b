package com.obmerix.commonui.home

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.FragmentMainBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.DeviceListDialog
import com.obmerix.commonutils.dialog.HintDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.event.DeviceEvent
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.network.bean.MQTTBean
import com.obmerix.commonutils.network.bean.PushBean
import com.obmerix.commonutils.network.bean.StartRideBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.qrcode.ScanResult
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.CoverState
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.map.utils.RideLocationUtils
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException

/**
 * Home screen that reacts to CommonEvent and DeviceEvent by type code and keeps per-device ride,
 * gear and battery display state.
 */
class MainFragment : BaseFragment<FragmentMainBinding>() {

    private var nearbyDeviceDialog: NearbyDeviceDialog? = null
    private var dialog: DeviceListDialog? = null
    private var deviceList = arrayListOf<DeviceBean>()
    private var pendingAutoConnectCategory: DeviceCategory? = null
    private var isGetMac = false
    var deviceCategory: DeviceCategory? = null
    private var previousDeviceCategory: DeviceCategory? = null

    private var threshold = 0

    private var curGearAllInfoBean: GearAllInfoBean? = null

    private val batteryTvArray: ArrayList<TextView> = arrayListOf()
    private val batteryIvArray: ArrayList<ImageView> = arrayListOf()
    private val batteryStateArray: ArrayList<TextView> = arrayListOf()

    // 各变速器对应电量列表索引（与 batteryTvArray 等索引一致）
    private val batteryShifterTypeList: ArrayList<String> = arrayListOf()
    private var currentDevicePm: DeviceBean? = null
    private var currentDevice: DeviceBean? = null
    private var currentDeviceType: TypeVo.GearsType? = null// 当前设备类型
    private var currentRideStatus: String? = null
    private var currentRideDistance: String? = null
    private var totalMileage: String? = null // 当前骑行总里程
    private var averageSpeed: String? = null // 平均速度
    private var calories: String? = null // 卡路里

    companion object

    /**
     * Sticky delivery hands the last posted CommonEvent to this subscriber as soon as it
     * registers, so every branch below can also run on a replayed event, not just on a fresh post.
     */
    @Subscribe(sticky = true)
    @Throws(JSONException::class)
    fun refresh(event: CommonEvent) {
        when (event.type) {
            // 更新设备信息
            56 -> {
                try {
                    // A payload that is not a GearAllInfoBean throws here and is caught below, so
                    // the view keeps its previous data.
                    curGearAllInfoBean = event.getObject() as GearAllInfoBean
                    curGearAllInfoBean?.let {
                        updateDeviceView(it, true)
                        updateDeviceRecyclerView()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // 设备标记显示开关
            89 -> {
                // A null or non-Boolean payload turns marking off, the same as false.
                threshold = if ((event.getObject() as? Boolean) == true) 1 else 0
                updateDeviceRecyclerView()
            }


            // 设备连接之后获取当前挡位
            42 -> {
                LogUtils.d(
                        "CommonViewModel",
                        "MainFragment设备连接之后"
                )
                val curDevice = getCurrentDevice2()
                curDevice?.let {
                    getCommonViewModel().getCurrentGear(requireContext(), it)
                }

            }

            //获取当前前拨挡位
            51 -> {
                val curDevice = getCurrentDevice2()
                curDevice?.let {
                    getCommonViewModel().getCurrentFontGear(requireContext(), it)
                }
            }

            //后拨变速
            52 -> {
                event.getObject()?.let { it2 ->
                    val curDevice = getCurrentDevice2()
                    curDevice?.let {
                        getBikeViewModel().rearShifting(it, it2.toString().toInt())
                    }
                }
            }


            // 开始骑行
            38 -> {
                if (event.getObject() != null) {
                    val startRide = event.getObject() as StartRideBean
                    // With no ride device only the request dialog is closed and nothing is
                    // started.
                    if (getCurrentDeviceRide() == null) {
                        RequestDialog.dismiss(activity)
                    } else {
                        val device = getCurrentDeviceRide()
                        // Skipped while RideLocationUtils already reports a ride for this mac, so
                        // a repeated or replayed start event does not open a second record.
                        if (device != null && !RideLocationUtils.isRide(device.mac)) {
                            getDeviceViewModel().startRide(
                                    device.imei,
                                    startRide.startLat,
                                    startRide.startLng,
                                    currentRideDistance,
                                    calories,
                                    startRide.startAddress,
                                    object : OnResultListener<String> {
                                        override fun onSuccess(recordId: String) {
                                            currentRideStatus = "1"
                                            // The key is the imei followed by "recordId", for
                                            // example imei 123 gives "123recordId".
                                            SpUtils.putNotSp("${device.imei ?: ""}recordId", recordId)
                                            getDeviceViewModel().getLastRideData(device.imei ?: "")
                                            startRide(requireContext(), device)
                                        }

                                        override fun onError(code: Int, throwable: Throwable?) {
                                            Kit.showErrorToast(code)
                                        }
                                    })
                        }
                    }
                }
            }

            // 获取总挡位
            46 -> {
                getTotalGear_2()
            }


            // 结束骑行
            39 -> {
                val endRideGpsData = getCurrentDeviceRide()
                if (endRideGpsData != null) {
                    if (RideLocationUtils.isRide(endRideGpsData.mac)) {
                        // Set before the upload so the ride counts as ending whatever the result;
                        // onSuccess sets it again.
                        currentRideStatus = "7"
                        BusUtils.post(CommonEvent(59, null))
                        getDeviceViewModel().uploadRideData(
                                requireContext(),
                                endRideGpsData.imei,
                                endRideGpsData.mac,
                                currentRideDistance,
                                "",
                                averageSpeed,
                                totalMileage,
                                calories,
                                object : OnResultListener<Int> {
                                    override fun onSuccess(result: Int) {
                                        currentRideStatus = "7"
                                        val currentDevice2 = getCurrentDevice2()
                                        currentDevice2?.let {
                                            getDeviceViewModel().getLastRideData(it.imei ?: "")
                                            endRide(it)
                                        }
                                        // Type 87 is posted on both success and error, so
                                        // listeners always learn that the end-ride request
                                        // finished.
                                        BusUtils.post(CommonEvent(87, null))
                                    }

                                    override fun onError(code: Int, throwable: Throwable?) {
                                        Kit.showErrorToast(code)
                                        BusUtils.post(CommonEvent(87, null))
                                    }
                                })
                        LogUtils.i(
                                "MainFragment",
                                "--------------  走了车辆结束骑行,单次里程：$currentRideDistance, 平均速度：$averageSpeed"
                        )
                        // The total runs right after the upload starts, not in its callback, so it
                        // is added even if the upload fails. A null stored value writes nothing,
                        // and an empty one starts from this ride: stored "12.34" plus ride "5.5"
                        // gives 17.84 before doubleRetainTwo.
                        val stringNotSp = SpUtils.getStringNotSp(SpUtils.SP_TOTAL_DISTANCE())
                        if (stringNotSp != null) {
                            if (!TextUtils.isEmpty(stringNotSp)) {
                                SpUtils.putNotSp(
                                        SpUtils.SP_TOTAL_DISTANCE(),
                                        PublicUtils.doubleRetainTwo(
                                                stringNotSp.toDouble() + if (!TextUtils.isEmpty(
                                                                currentRideDistance
                                                        )
                                                ) {
                                                    currentRideDistance!!.toDouble()
                                                } else {
                                                    0.0
                                                }
                                        )
                                )
                            } else {
                                SpUtils.putNotSp(
                                        SpUtils.SP_TOTAL_DISTANCE(),
                                        PublicUtils.doubleRetainTwo(
                                                if (!TextUtils.isEmpty(currentRideDistance)) {
                                                    currentRideDistance!!.toDouble()
                                                } else {
                                                    0.0
                                                }
                                        )
                                )
                            }
                        }
                    }
                }
            }

            // MQTT 消息
            15 -> {
                // This return leaves the whole handler; that is harmless only because this when is
                // the last statement.
                if (event.getObject() == null) return
                val obj = event.getObject() as MQTTBean
                obj.type?.let {
                    if (it == "otherLogin") {
                        if (!TextUtils.isEmpty(obj.title) && !TextUtils.isEmpty(obj.content)) {
                            BusUtils.post(
                                    CommonEvent(9, PushBean("1", obj.title, obj.content, ""))
                            )
                        }
                    } else if (it == "unbound") {
                        // The first device in deviceList with a matching mac is taken; if none
                        // matches, the unbound message is ignored.
                        var deviceInfoBean: DeviceBean? = null
                        for (item in deviceList) {
                            if (item.mac == obj.mac) {
                                deviceInfoBean = item
                                break
                            }
                        }
                        if (deviceInfoBean != null) {
                            if (DeviceManager.isConnect(obj.mac)) {
                                DeviceManager.disconnect(obj.mac)
                            }
                            // Show-mode devices reload quietly, without a notification or a
                            // dialog.
                            if (!deviceInfoBean.isShowMode) {
                                val title = getString(R.string.public_module_hint)
                                val content = String.format(
                                        getString(R.string.front_page_have_del_device), deviceInfoBean.id
                                )
                                PublicUtils.sendNotification(
                                        requireContext(), title, content, R.drawable.app_icon2
                                )
                                // The list is reloaded at once and again when the dialog is
                                // confirmed.
                                initData()
                                HintDialog(requireContext()).apply {
                                    setContent(String.format(getString(R.string.front_page_have_del_device), deviceInfoBean.id))
                                    setBtnTv(getString(R.string.area_code_confirm))
                                    setOnConfirmListener(object : HintDialog.OnConfirmListener {
                                        override fun onConfirm() {
                                            initData()
                                        }
                                    })
                                    show()
                                }
                            } else {
                                initData()
                            }
                        }
                    }
                }
            }

            // 切换设备
            8 -> {
                val nearbyDog = nearbyDeviceDialog
                if (nearbyDog != null && nearbyDog.isShowing) {
                    nearbyDog.dismiss()
                }
                nearbyDeviceDialog = null
                initData()
            }

            // 添加设备
            85 -> {
                nearbyDeviceDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
                nearbyDeviceDialog = null
                val addedDevice = event.getObject() as? DeviceBean
                if (addedDevice != null) {
                    // The old category is saved before Configuration is overwritten.
                    previousDeviceCategory = Configuration.deviceCategory
                    deviceCategory = PublicUtils.getDeviceCategory(addedDevice)
                    Configuration.deviceCategory = deviceCategory
                }
                // This is set even when the payload is not a DeviceBean, in which case the
                // category already held is used.
                pendingAutoConnectCategory = deviceCategory
                initData()
            }

            // 重置 mac 获取状态
            63 -> {
                isGetMac = false
            }

            // 关闭请求弹窗
            68 -> {
                RequestDialog.dismiss(activity)
            }

            // 扫码结果
            64 -> {
                if (event.getObject() == null) return
                (event.getObject() as? ScanResult)?.let {
                    // Only scan results started from this screen are handled; the others belong to
                    // other screens.
                    if (it.startFlag == this.javaClass.simpleName) {
                        if (it.result.isNotEmpty()) {
                            showProductMacDialog(it.result)
                        }
                    }
                }
            }

            // 上报告警信息
            69 -> {
                event.getObject()?.let {
                    val id = getCurrentDevice2()?.id
                    if (id != null) {
                        // Type 69 reports with level "1" and type 70 with "2"; nothing is uploaded
                        // without a current device id.
                        getDeviceViewModel().uploadWarnInfoNewOnly(id, it.toString(), "1")
                    }
                }
            }
            70 -> {
                event.getObject()?.let {
                    val id = getCurrentDevice2()?.id
                    if (id != null) {
                        getDeviceViewModel().uploadWarnInfoNewOnly(id, it.toString(), "2")
                    }
                }
            }
        }
    }

    /**
     * 设备连接状态变化：1 断开，3 连接
     */
    @Subscribe
    fun deviceRefresh(event: DeviceEvent) {
        when (event.status) {
            1 // 离线
            -> {
                val mac = event.mac
                // Captured before the cache for this mac is cleared and the cover reset, and then
                // used to decide whether the current device state is reset.
                val isCurrentDeviceDisconnected = getCurrentDevice2()?.mac == mac
                //清除断开设备的缓存
                clearDeviceCache(mac)
                categoryOfMac(mac)?.let { applyCoverState(it, CoverState.IDLE) }
                if (isCurrentDeviceDisconnected) {
                    getCurrentDevice2()?.let {
                        // 不同设备类型的特殊处理（枚举方式）
                        currentDeviceType = DeviceUtil.checkGearsType(it.typeKey)
                        when (currentDeviceType) {
                            // An EDSPM disconnect leaves isGetMac as it was; every other type, and
                            // having no current device at all, resets it to false.
                            TypeVo.GearsType.EDSPM -> {
                            }
                            else -> {
                                isGetMac = false
                            }
                        }
                    } ?: run {
                        isGetMac = false
                    }
                    setBleDisConnectionState()
                }

                // 蓝牙断开时，清空对应变速器电量显示（传被断开的 mac 参与判断，刷新 UI）
                requireActivity().runOnUiThread {
                    setZeroData(mac)
                }
                //更新列表
                updateDeviceRecyclerView()
            }

            3 // 在线
            -> {
                getCurrentDevice2()?.let {
                    // 不同设备类型的特殊处理（枚举方式）
                    val type = DeviceUtil.checkGearsType(it.typeKey)
                    currentDeviceType = type
                    when (type) {

                        TypeVo.GearsType.EDSPM -> {
                            // EDSPM 设备：开启传感器数据上报
                            sensorDataReporting(1, 10, false)
                            Kit.showToast(getString(R.string.front_page_bluetooth_connection_bluetooth_connected))
                            getDeviceViewModel().getNewDeviceList2()
                        }

                        else -> {
                            // 其他设备的通用处理
                            Kit.showToast(getString(R.string.front_page_bluetooth_connection_bluetooth_connected))
                            getDeviceViewModel().getNewDeviceList2()
                        }
                    }
                    // 连接的是当前设备时，清除缓存信息
                    val currentDeviceMac = SpUtils.getStringNotSp("current_device_mac")
                    // The cached all-info is reset only when the connected mac equals the stored
                    // current_device_mac, and only when a current device exists at all.
                    if (event.mac == currentDeviceMac) {
                        SpUtils.putSp(SpUtils.GET_SP_DEVICE_ALL_INFO(), "")
                    }

                }
                //修改标记状态
                categoryOfMac(event.mac)?.let { applyCoverState(it, CoverState.CONNECTED) }
                //更新列表
                updateDeviceRecyclerView()

            }

            else -> {}
        }
    }

    /**
     * 按断开设备的类型清空对应电池显示；无法对应时全部清空（EDSAS 全清空）
     *
     * @param disconnectedMac 断开连接的设备mac
     */
    private fun setZeroData(disconnectedMac: String? = null) {
        val indicesToClear = mutableListOf<Int>()
        // currentDevice is matched before currentDevicePm, so if both share the mac, the
        // currentDevice type decides.
        val device = when {
            currentDevice != null && currentDevice?.mac == disconnectedMac -> currentDevice
            currentDevicePm != null && currentDevicePm?.mac == disconnectedMac -> currentDevicePm
            else -> null
        }
        if (device != null) {
            val type = DeviceUtil.checkGearsType(device.typeKey)
            if (type == TypeVo.GearsType.EDSAS) {
                // EDSAS 设备，清空所有电量
            } else if (type == TypeVo.GearsType.EDSPM) {
                // An EDSPM disconnect clears only the slot of Configuration.mpShifterType; any
                // other known type clears every slot except that one. With the list [A, B, M] and
                // M as mpShifterType, EDSPM clears index 2 and the others clear 0 and 1.
                val keepIdx = batteryShifterTypeList.indexOf(Configuration.mpShifterType)
                if (keepIdx != -1) indicesToClear.add(keepIdx)
            } else {
                batteryShifterTypeList.forEachIndexed { idx, type ->
                    if (type != Configuration.mpShifterType) indicesToClear.add(idx)
                }
            }
        }
        // 为空时全部清空
        if (indicesToClear.isEmpty()) {
            indicesToClear.addAll(batteryTvArray.indices)
        }
        indicesToClear.forEach { idx ->
            if (idx < batteryTvArray.size) batteryTvArray[idx].setText("-")
            if (idx < batteryStateArray.size) batteryStateArray[idx].setText("")
            if (idx < batteryIvArray.size) batteryIvArray[idx].setImageResource(R.drawable.img_battery_0)
        }
    }

}
