/*
 * Runs device, ride, fault and gear-setting requests for the UI and hands each result to a
 * LiveData the screens observe. Most methods pass their arguments to DeviceRepository together
 * with a listener that writes either MyResult(data) or MyResult(error id) into a private or
 * internal MutableLiveData, which is exposed under a public name pointing at the same object.
 * Where a method accepts a caller's listener, that listener replaces the default one, so the
 * matching LiveData is not updated for that call. The nearby scan runs PermissionX first, then
 * ScanUtils, with a NearbyScanCallback that receives this view model. The ride upload reads the
 * cached ride for a mac from RideLocationUtils, resolves the start and end addresses, uploads, and
 * then stops the ride.
 */
package com.obmerix.commonui.home.viewmodel

import android.Manifest
import android.content.Context
import android.os.Build

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.permissionx.guolindev.PermissionX
import com.obmerix.commonui.data.DeviceRepository
import com.obmerix.commonutils.R
import com.obmerix.commonutils.network.MyResult
import com.obmerix.commonutils.network.MyStringResult
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.OnResultStringListener
import com.obmerix.commonutils.network.bean.BindResult
import com.obmerix.commonutils.network.bean.BrandBean
import com.obmerix.commonutils.network.bean.CyclingRecordBean
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceFirmwareVersionBean
import com.obmerix.commonutils.network.bean.ErrorCodeBean
import com.obmerix.commonutils.network.bean.GearMaxBean
import com.obmerix.commonutils.network.bean.KitBean
import com.obmerix.commonutils.network.bean.LastRideDataBean
import com.obmerix.commonutils.network.bean.MainPageBean
import com.obmerix.commonutils.network.bean.NearbyDeviceBean
import com.obmerix.commonutils.network.bean.RideStatisticsBean
import com.obmerix.commonutils.network.bean.ScanBean
import com.obmerix.commonutils.network.bean.SpeedSelectBean
import com.obmerix.commonutils.network.bean.TotalDeviceBean
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.utils.scan.ScanCallback
import com.obmerix.commonutils.utils.scan.ScanUtils
import com.obmerix.map.utils.RideLocationUtils
import com.obmerix.map.utils.SpeedDataBean
import com.obmerix.map.utils.SplitDataBean
import com.obmerix.map.utils.StartAndEndAddressListener

import org.json.JSONException

import java.util.ArrayList

/**
 * 设备ViewModel
 */
class DeviceViewModel(private val repository: DeviceRepository) : ViewModel() {
    /**
     * stopScanBle passes this to ScanUtils.stopLeScan. This class only reads it, so it has to hold
     * the callback of the running scan for stopScanBle to stop anything.
     */
    var callback: ScanCallback? = null

    /**
     * Internal rather than private, unlike most backing fields here, so that code elsewhere in the
     * module can post to it. The scan callback built in getNearbyDeviceList is given this view
     * model. The public name is also typed MutableLiveData, so observers hold the very same
     * writable object.
     */
    internal val _getNearbyDeviceList = MutableLiveData<MyResult<NearbyDeviceBean>>()
    val getNearbyDeviceList: MutableLiveData<MyResult<NearbyDeviceBean>> = _getNearbyDeviceList

    /**
     * Internal for the same reason as the nearby list: getInfoByMac hands this view model to
     * InfoByMacListener instead of writing the value itself.
     */
    internal val _getInfoResult = MutableLiveData<MyResult<DeviceBean>>()
    val getInfoResult: MutableLiveData<MyResult<DeviceBean>> = _getInfoResult

    /**
     * Private backing field. Only the anonymous listener in bindDevice writes it. The public alias
     * is the same instance, not a copy.
     */
    private val _bindDeviceResult = MutableLiveData<MyResult<BindResult>>()
    val bindDeviceResult: MutableLiveData<MyResult<BindResult>> = _bindDeviceResult

    /**
     * Internal so SetShareModeListener, which receives this view model, can post to it.
     */
    internal val _setShareModeResult = MutableLiveData<MyResult<Int>>()
    val setShareModeResult: MutableLiveData<MyResult<Int>> = _setShareModeResult

    /**
     * Internal so ModifyDeviceInfoListener, which receives this view model, can post to it.
     */
    internal val _modifyDeviceInfoResult = MutableLiveData<MyResult<Int>>()
    val modifyDeviceInfoResult: MutableLiveData<MyResult<Int>> = _modifyDeviceInfoResult

    private val _getNewDeviceListResult = MutableLiveData<MyResult<ArrayList<DeviceBean>>>()
    val getNewDeviceListResult: MutableLiveData<MyResult<ArrayList<DeviceBean>>> = _getNewDeviceListResult

    private val _getNewestFirmwareResult = MutableLiveData<MyResult<ArrayList<DeviceFirmwareVersionBean>>>()
    val getNewestFirmwareResult: MutableLiveData<MyResult<ArrayList<DeviceFirmwareVersionBean>>> = _getNewestFirmwareResult

    /**
     * Holds the single-bean answer of the no-argument getNewestFirmware overload, kept apart from
     * the list answer of the other overload.
     */
    private val _getNewestFirmware2Result = MutableLiveData<MyResult<DeviceFirmwareVersionBean>>()
    val getNewestFirmware2Result: MutableLiveData<MyResult<DeviceFirmwareVersionBean>> = _getNewestFirmware2Result

    private val _deleteDeviceResult = MutableLiveData<MyResult<Int>>()
    val deleteDeviceResult: MutableLiveData<MyResult<Int>> = _deleteDeviceResult

    private val _dictFindByTypeResult = MutableLiveData<MyResult<ArrayList<BrandBean>>>()
    val dictFindByTypeResult: MutableLiveData<MyResult<ArrayList<BrandBean>>> = _dictFindByTypeResult

    private val _listGearByProductIdResult = MutableLiveData<MyResult<ArrayList<GearMaxBean>>>()
    val listGearByProductIdResult: MutableLiveData<MyResult<ArrayList<GearMaxBean>>> = _listGearByProductIdResult

    private val _listHeadGearByProductIdResult = MutableLiveData<MyResult<ArrayList<GearMaxBean>>>()
    val listHeadGearByProductIdResult: MutableLiveData<MyResult<ArrayList<GearMaxBean>>> = _listHeadGearByProductIdResult

    private val _getProductAnimationResult = MutableLiveData<MyResult<MainPageBean>>()
    val getProductAnimationResult: MutableLiveData<MyResult<MainPageBean>> = _getProductAnimationResult

    private val _setEquipmentBrandResult = MutableLiveData<MyResult<Int>>()
    val setEquipmentBrandResult: MutableLiveData<MyResult<Int>> = _setEquipmentBrandResult

    private val _startRideResult = MutableLiveData<MyResult<String>>()
    val startRideResult: MutableLiveData<MyResult<String>> = _startRideResult

    private val _getLastRideDataResult = MutableLiveData<MyResult<LastRideDataBean>>()
    val getLastRideDataResult: MutableLiveData<MyResult<LastRideDataBean>> = _getLastRideDataResult

    private val _getCyclingRecordListResult = MutableLiveData<MyResult<ArrayList<CyclingRecordBean>>>()
    val getCyclingRecordListResult: MutableLiveData<MyResult<ArrayList<CyclingRecordBean>>> = _getCyclingRecordListResult

    private val _getRideStatisticsResult = MutableLiveData<MyResult<RideStatisticsBean>>()
    val getRideStatisticsResult: MutableLiveData<MyResult<RideStatisticsBean>> = _getRideStatisticsResult

    private val _uploadRideInfoResult = MutableLiveData<MyResult<Int>>()
    val uploadRideInfoResult: MutableLiveData<MyResult<Int>> = _uploadRideInfoResult

    private val _getFaultListResult = MutableLiveData<MyResult<ArrayList<ErrorCodeBean>>>()
    val getFaultListResult: MutableLiveData<MyResult<ArrayList<ErrorCodeBean>>> = _getFaultListResult

    private val _uploadWarnInfoResult = MutableLiveData<MyResult<ErrorCodeBean>>()
    val uploadWarnInfoResult: MutableLiveData<MyResult<ErrorCodeBean>> = _uploadWarnInfoResult

    private val _getFaultDetailResult = MutableLiveData<MyResult<ErrorCodeBean>>()
    val getFaultDetailResult: MutableLiveData<MyResult<ErrorCodeBean>> = _getFaultDetailResult
    /**
     * Uses MyStringResult because its endpoint reports errors through OnResultStringListener with
     * a String id instead of an Int.
     */
    private val _uploadWarnInfoNewResult = MutableLiveData<MyStringResult<ArrayList<ErrorCodeBean>>>()
    val uploadWarnInfoNewResult: MutableLiveData<MyStringResult<ArrayList<ErrorCodeBean>>> = _uploadWarnInfoNewResult

    private val _updateDeviceLogResult = MutableLiveData<MyResult<String>>()
    val updateDeviceLogResult: MutableLiveData<MyResult<String>> = _updateDeviceLogResult

    private val _accessoriesListResult = MutableLiveData<MyResult<ArrayList<DeviceBean>>>()
    val accessoriesListResult: MutableLiveData<MyResult<ArrayList<DeviceBean>>> = _accessoriesListResult

    private val _accessoriesSaveResult = MutableLiveData<MyResult<Boolean>>()
    val accessoriesSaveResult: MutableLiveData<MyResult<Boolean>> = _accessoriesSaveResult

    /**
     * Internal so KitListListener, built with this view model in listKitByProductId, can post to
     * it.
     */
    internal val _listKitByProductIdResult = MutableLiveData<MyResult<ArrayList<KitBean>>>()
    val listKitByProductIdResult: MutableLiveData<MyResult<ArrayList<KitBean>>> = _listKitByProductIdResult

    /**
     * Internal so BrandGearListener, built with this view model in listBrandGear, can post to it.
     */
    internal val _listBrandGearResult = MutableLiveData<MyStringResult<ArrayList<SpeedSelectBean>>>()
    val listBrandGearResult: MutableLiveData<MyStringResult<ArrayList<SpeedSelectBean>>> = _listBrandGearResult

    private val _listGearByBrandIdResult = MutableLiveData<MyStringResult<ArrayList<SpeedSelectBean>>>()
    val listGearByBrandIdResult: MutableLiveData<MyStringResult<ArrayList<SpeedSelectBean>>> = _listGearByBrandIdResult
    private val _listRateByProductIdResult = MutableLiveData<MyStringResult<ArrayList<String>>>()
    val listRateByProductIdResult: MutableLiveData<MyStringResult<ArrayList<String>>> = _listRateByProductIdResult


    /**
     * Separate from listBrandGearResult because both read repository.listBrandGear with different
     * brand types. Posting them to one LiveData would let one query overwrite the other's answer.
     */
    private val _listBrandGearTwoResult = MutableLiveData<MyStringResult<ArrayList<SpeedSelectBean>>>()
    val listBrandGearTwoResult: MutableLiveData<MyStringResult<ArrayList<SpeedSelectBean>>> = _listBrandGearTwoResult


    /**
     * Shared helpers that need no instance state, callable without a view model.
     */
    companion object {
        private const val TAG = "DeviceViewModel"

        /**
         * 取蓝牙名称中第一个空格之后的部分，没有空格时返回去除首尾空白的名称
         */
        fun processBleName(name: String?): String {
            // Null, empty or whitespace-only names all yield "", so the bind request gets an empty
            // name rather than null.
            if (name.isNullOrBlank()) {
                return ""
            }
            val trimmed = name.trim()
            // Only the first space splits the name. "Bike Pro 2" gives index 4, and the part after
            // it, "Pro 2", is kept whole. A name with no space, such as " ABC " trimmed to "ABC",
            // is returned trimmed.
            val index = trimmed.indexOf(' ')
            if (index < 0) {
                return trimmed
            }
            // The suffix is trimmed again so repeated spaces are dropped. "A  B" has its first
            // space at index 1, the substring is " B", and the result is "B".
            val suffix = trimmed.substring(index + 1).trim()
            if (suffix.isNotEmpty()) {
                return suffix
            }
            return trimmed.replace(" ", "")
        }
    }

    /**
     * 获取附近设备
     */
    fun getNearbyDeviceList(activity: FragmentActivity, macList: ArrayList<String>) {
        // From API 31 the Bluetooth connect and scan runtime permissions are requested. Below
        // that, coarse and fine location are asked for, because BLE scanning there depends on
        // location permission.
        PermissionX.init(activity).permissions(
            if (Build.VERSION.SDK_INT >= 31) Manifest.permission.BLUETOOTH_CONNECT else Manifest.permission.ACCESS_COARSE_LOCATION,
            if (Build.VERSION.SDK_INT >= 31) Manifest.permission.BLUETOOTH_SCAN else Manifest.permission.ACCESS_FINE_LOCATION
        ).request { allGranted, _, _ ->
            if (allGranted) {
                // Permissions alone are not enough: with the Bluetooth adapter off no scan starts
                // and an error string resource is posted instead.
                if (ScanUtils.isEnable()) {
                    // Each scan gets fresh, empty accumulator lists, so results from a previous
                    // scan are not carried over. The caller's macList is passed through unchanged.
                    ScanUtils.startLeScan(NearbyScanCallback(
                        viewModel = this,
                        list = ArrayList<String>(),
                        macList = macList,
                        deviceList = ArrayList<ScanBean>(),
                        listName = ArrayList<String>(),
                        uuids = arrayOf("")
                    ))
                } else {
                    // This error resource comes from the commonutils R, while the permission error
                    // below uses the commonui R. The two are different resource classes.
                    _getNearbyDeviceList.value = MyResult(error = R.string.front_page_bluetooth_connection_bluetooth_un_enable)
                }
            } else {
                // The denied-permission branch posts an error and never touches ScanUtils.
                _getNearbyDeviceList.value = MyResult(error = com.obmerix.commonui.R.string.log_in_hint_denied_permission)
            }
        }
    }

    /**
     * 停止扫描
     */
    fun stopScanBle() {
        // A safe call: when no callback is held this does nothing, so calling it twice or before
        // any scan does not throw.
        callback?.let { ScanUtils.stopLeScan(it) }
    }

    /**
     * 获取可绑定的设备列表
     */
    fun getBindableDeviceList(
        macList: String,
        blueKeys: String,
        deviceList: ArrayList<ScanBean>
    ) {
        // The scanned devices are handed to BindableDeviceListListener together with this view
        // model, so the answer is matched against the scan list there, not in this method.
        repository.queryLockByMacsNew(
            macList,
            blueKeys,
            BindableDeviceListListener(deviceList = deviceList, viewModel = this)
        )
    }

    /**
     * 根据mac获取信息
     */
    fun getInfoByMac(isShow: Boolean, mac: String, listener: OnResultListener<DeviceBean>? = null) {
        // The optional caller listener is wrapped, not substituted, because InfoByMacListener
        // receives both it and this view model. The isShow flag is forwarded untouched.
        repository.getInfoByMac(isShow, mac, InfoByMacListener(listener = listener, viewModel = this))
    }

    /**
     * 绑定设备
     */
    fun bindDevice(mac: String, name: String, password: String, bleName: String?) {
        // The password is left out of this log line. Only mac, name and the raw BLE name are
        // printed.
        LogUtils.d(TAG, "bindDevice,mac:${mac},name:${name},bleName:${bleName}")
        // The BLE name is normalised before sending, so "XX Bike" is bound as "Bike" and a null
        // name as "".
        repository.bindDevice(mac, name, password, processBleName(bleName), object : OnResultListener<BindResult> {
            override fun onSuccess(result: BindResult) {
                _bindDeviceResult.value = MyResult(data = result)
            }

            override fun onError(id: Int, e: Throwable) {
                _bindDeviceResult.value = MyResult(error = id)
            }
        })
    }

    /**
     * 分享模式
     */
    fun setShareMode(lockId: String, shareMode: String, listener: OnResultListener<Int>? = null) {
        LogUtils.d(TAG, "deviceShareMode,lockId:${lockId},shareMode:${shareMode}")
        // Both the optional caller listener and this view model go into SetShareModeListener,
        // which decides where the Int result is delivered.
        repository.setShareMode(lockId, shareMode, SetShareModeListener(listener = listener, viewModel = this))
    }

    /**
     * 修改设备信息:修改名称、密码
     */
    fun modifyDeviceInfo(
        mac: String,
        name: String,
        lockType: String,
        lockColor: String,
        parentId: String,
        password: String,
        rfidList: String,
        icon: String,
        type: String,
        listener: OnResultListener<Int>? = null
    ) {
        // The nine strings are positional and passed in exactly this order, so a change in the
        // repository signature must keep the same sequence.
        repository.modifyDeviceInfo(
            mac, name, lockType, lockColor, parentId, password, rfidList, icon, type,
            ModifyDeviceInfoListener(listener = listener, viewModel = this)
        )
    }


    /**
     * 获取设备信息列表
     */
    fun getNewDeviceList2() {
        // The raw TotalDeviceBean is never posted. Observers receive only the list that
        // handlerDevice builds from it.
        repository.getNewDeviceList(object : OnResultListener<TotalDeviceBean> {
            override fun onSuccess(result: TotalDeviceBean) {
                _getNewDeviceListResult.value = MyResult(data = handlerDevice(result))
            }

            override fun onError(id: Int, e: Throwable) {
                _getNewDeviceListResult.value = MyResult(error = id)
            }
        })
    }

    /**
     * 处理设备
     */
    private fun handlerDevice(totalBean: TotalDeviceBean): ArrayList<DeviceBean> {
        // Owned devices are added before shared ones, so the resulting order is owned first, then
        // shared, each in server order. When both lists are null or empty, an empty list is
        // returned.
        val deviceList = ArrayList<DeviceBean>()
        totalBean.lockList?.let {
            if (it.isNotEmpty()) {
                for (device in it) {
                    // A null typeKey becomes "" before the filter, so isTargetDevice is never
                    // given null.
                    val typeKey = device.typeKey ?: ""
                    if (DeviceManager.isTargetDevice(typeKey)) {
                        // The permission type is written onto the same DeviceBean instance that
                        // came from the server, not onto a copy.
                        device.permissionType = getPermissionType(device)
                        deviceList.add(device)
                    }
                }
            }
        }
        totalBean.lockShareList?.let {
            if (it.isNotEmpty()) {
                for (device in it) {
                    // A shared entry wraps the actual device in lockVo, so the type key is read
                    // from there. Fields of the share record are then copied onto that inner
                    // device.
                    val typeKey = device.lockVo?.typeKey ?: ""
                    if (DeviceManager.isTargetDevice(typeKey)) {
                        // The share record's lockId becomes the device id (null becomes ""), and
                        // its type and icon overwrite the inner device's values.
                        device.lockVo!!.id = device.lockId ?: ""
                        device.lockVo!!.type = device.type
                        // Shared devices only get "2" or "3". Role "0" maps to "3". Any other
                        // role, including null since null != "0", maps to "2".
                        device.lockVo!!.permissionType = if (device.role != "0") "2" else "3"
                        device.lockVo!!.userVo = device.lockVo!!.userVo
                        device.lockVo!!.typeVo = device.lockVo!!.typeVo
                        device.lockVo!!.showMode = false
                        device.lockVo!!.icon = device.icon
                        // The inner lockVo itself, as changed above, is what goes into the list.
                        // The share wrapper is dropped.
                        deviceList.add(device.lockVo!!)
                    }
                }
            }
        }
        return deviceList
    }

    /**
     * 获取权限类型
     */
    private fun getPermissionType(bean: DeviceBean): String {
        // Ownership is checked first: a device whose uid equals the stored "sp_uid" is "1" even if
        // groupAdmin is also "1". Otherwise groupAdmin "1" gives "2", and anything else gives "3".
        return if (bean.uid == SpUtils.getStringSp("sp_uid")) {
            "1"
        } else if (bean.groupAdmin == "1") {
            "2"
        } else {
            "3"
        }
    }

    /**
     * 获取最新固件信息
     */
    fun getNewestFirmware(addressOrVersion: String, productType: String, listener: OnResultListener<ArrayList<DeviceFirmwareVersionBean>>? = null) {
        // With a caller listener, getNewestFirmwareResult is not touched. With the default
        // listener, a failure posts nothing, so observers keep the previous value.
        repository.getNewestFirmware(addressOrVersion, productType, listener ?: object : OnResultListener<ArrayList<DeviceFirmwareVersionBean>> {
            override fun onSuccess(result: ArrayList<DeviceFirmwareVersionBean>) {
                _getNewestFirmwareResult.value = MyResult(data = result)
            }

            override fun onError(id: Int, e: Throwable) {
            }
        })
    }

    /**
     * No-argument overload that posts to getNewestFirmware2Result. As above, its default listener
     * ignores errors.
     */
    fun getNewestFirmware(listener: OnResultListener<DeviceFirmwareVersionBean>? = null) {
        repository.getNewestFirmware(listener ?: object : OnResultListener<DeviceFirmwareVersionBean> {
            override fun onSuccess(result: DeviceFirmwareVersionBean) {
                _getNewestFirmware2Result.value = MyResult(data = result)
            }

            override fun onError(id: Int, e: Throwable) {
            }
        })
    }

    /**
     * 删除设备
     */
    fun deleteDevice(id: String, isMainDevice: Boolean) {
        // Inside onError, id is the error id parameter and shadows the device id passed to
        // deleteDevice.
        repository.deleteDevice(id, isMainDevice, object : OnResultListener<Int> {
            override fun onSuccess(result: Int) {
                _deleteDeviceResult.value = MyResult(data = result)
            }

            override fun onError(id: Int, e: Throwable) {
                _deleteDeviceResult.value = MyResult(error = id)
            }
        })
    }

    /**
     * 获取品牌
     */
    fun dictFindByType(label: String, listener: OnResultListener<ArrayList<BrandBean>>? = null) {
        // Same default-or-caller listener pattern: a supplied listener means dictFindByTypeResult
        // stays unchanged.
        repository.dictFindByType(
            label,
            listener ?: object : OnResultListener<ArrayList<BrandBean>> {
                override fun onSuccess(result: ArrayList<BrandBean>) {
                    _dictFindByTypeResult.value = MyResult(data = result)
                }

                override fun onError(id: Int, e: Throwable) {
                    _dictFindByTypeResult.value = MyResult(error = id)
                }
            })
    }


    /**
     * 根据产品获取档位上下限. Without a listener the result goes to listHeadGearByProductIdResult for
     * the front derailleur (gearMode 1) and to listGearByProductIdResult otherwise.
     */
    fun listGearByProductId(type: String, gearMode: Int, rate: String, isUseCache: Boolean = true, listener: OnResultListener<ArrayList<GearMaxBean>>? = null) {
        // The target LiveData is chosen once, before the request, and captured by the listener.
        // For example, gearMode 1 posts to the head-gear result, and gearMode 2 posts to
        // listGearByProductIdResult.
        val target = if (gearMode == 1) _listHeadGearByProductIdResult else _listGearByProductIdResult
        // isUseCache defaults to true and is forwarded as is, so callers wanting fresh data must
        // pass false.
        repository.listGearByProductId(type, gearMode, rate, isUseCache, listener ?: object : OnResultListener<ArrayList<GearMaxBean>> {
            override fun onSuccess(result: ArrayList<GearMaxBean>) {
                target.value = MyResult(data = result)
            }

            override fun onError(id: Int, e: Throwable) {
                target.value = MyResult(error = id)
            }
        })
    }

    /**
     * 动画
     */
    fun getProductAnimation(type: String, listener: OnResultListener<MainPageBean>? = null) {
        // A supplied listener receives the MainPageBean directly, and getProductAnimationResult
        // then stays unchanged.
        repository.getProductAnimation(
            type,
            listener ?: object : OnResultListener<MainPageBean> {
                override fun onSuccess(result: MainPageBean) {
                    _getProductAnimationResult.value = MyResult(data = result)
                }

                override fun onError(id: Int, e: Throwable) {
                    _getProductAnimationResult.value = MyResult(error = id)
                }
            })
    }

    /**
     * 设置设备品牌
     */
    fun setEquipmentBrand(lockId: String, brand: String) {
        // Success posts the Int returned by the repository; failure posts only the error id.
        repository.setEquipmentBrand(lockId, brand, object : OnResultListener<Int> {
            override fun onSuccess(result: Int) {
                _setEquipmentBrandResult.value = MyResult(data = result)
            }

            override fun onError(id: Int, e: Throwable) {
                _setEquipmentBrandResult.value = MyResult(error = id)
            }
        })
    }

    /**
     * 开始骑行
     */
    @Throws(JSONException::class)
    fun startRide(imei: String, startLat: String, startLng: String, startTotalMileage: String, startTotalCalorie: String, startAddress: String = "", listener: OnResultListener<String>) {
        // The answer reaches the caller only through the required listener. No LiveData in this
        // class is written here.
        repository.startRide(imei, startLat, startLng, startTotalMileage, startTotalCalorie, startAddress, listener)
    }

    /**
     * 获取骑行记录
     */
    fun getCyclingRecordList(imei: String, pageNo: Int, pageSize: Int) {
        // Every page replaces the LiveData value, so pages are not accumulated here. Observers
        // that show a growing list must join the pages themselves.
        repository.getCyclingRecordList(imei, pageNo, pageSize, object : OnResultListener<ArrayList<CyclingRecordBean>> {
            override fun onSuccess(result: ArrayList<CyclingRecordBean>) {
                _getCyclingRecordListResult.value = MyResult(data = result)
            }

            override fun onError(id: Int, e: Throwable) {
                _getCyclingRecordListResult.value = MyResult(error = id)
            }
        })
    }

    /**
     * 骑行统计
     */
    fun getRideStatistics(viewMode: Int, startTime: Long? = null, endTime: Long? = null) {
        // Null start and end times, the defaults, are forwarded as null, leaving the range to
        // viewMode.
        repository.getRideStatistics(viewMode, startTime, endTime, object : OnResultListener<RideStatisticsBean> {
            override fun onSuccess(result: RideStatisticsBean) {
                _getRideStatisticsResult.value = MyResult(data = result)
            }

            override fun onError(id: Int, e: Throwable) {
                _getRideStatisticsResult.value = MyResult(error = id)
            }
        })
    }

    /**
     * 上传骑行总记录
     */
    fun uploadRideData(
        context: Context,
        imei: String, mac: String,
        singleMileage: String,
        maximumSpeed: String,
        averageSpeed: String,
        endTotalMileage: String,
        endTotalCalorie: String,
        listener: OnResultListener<Int>
    ) {
        // Each field is read through its own getData(mac) call. A missing ride, or a missing
        // field, falls back to an empty list or 0 instead of failing.
        val splitDataList = RideLocationUtils.getData(mac)?.splitDataList ?: ArrayList<SplitDataBean>()
        val speedChangeCount = RideLocationUtils.getData(mac)?.speedChangeCount ?: 0
        val speedList = RideLocationUtils.getData(mac)?.speedList ?: ArrayList<SpeedDataBean>()
        val elevationList = RideLocationUtils.getData(mac)?.elevationList ?: ArrayList<SpeedDataBean>()
        val heartRateList = RideLocationUtils.getData(mac)?.heartRateList ?: ArrayList<SpeedDataBean>()
        val gearList = RideLocationUtils.getData(mac)?.gearList ?: ArrayList<SpeedDataBean>()
        val reverseGearList = RideLocationUtils.getData(mac)?.reverseGearList ?: ArrayList<SpeedDataBean>()
        // Only speed entries with type 1 count toward maxSpeed, while the full speedList is still
        // uploaded below.
        val filterSpeedList =
            speedList.filter { it.type == 1 }.toCollection(ArrayList())

        // For example, filtered values 12.5 and 30.2 give 30.2. An empty filtered list gives 0.0.
        val maxSpeed = filterSpeedList.maxOfOrNull { it.value } ?: 0.0// 最大车速（不存在返回 0）
        val maxElevation = elevationList.maxOfOrNull { it.value } ?: 0.0  //最大海拔
        // A missing ride or missing totalClimb uploads 0.0 as elevation gain.
        val elevationGain = RideLocationUtils.getData(mac)?.totalClimb ?: 0.0//累计爬升

        // The upload runs only inside resultAddress, so nothing is sent until the address lookup
        // calls back. The coordinates are read from RideLocationUtils, not from the arguments.
        RideLocationUtils.getStartAndEndAddress(
            context,
            RideLocationUtils.getStartLat(context, mac),
            RideLocationUtils.getStartLng(context, mac),
            RideLocationUtils.getEndLat(context, mac),
            RideLocationUtils.getEndLng(context, mac),
            object : StartAndEndAddressListener {
                override fun resultAddress(startAddress: String, endAddress: String) {
                    // Unlike the fields above, startTime and pathStr use !!, so a ride for this
                    // mac with both set must exist when the callback fires, or a
                    // NullPointerException is thrown.
                    uploadRideInfo(
                        imei,
                        (RideLocationUtils.getData(mac)?.startTime!! / 1000).toString(),
                        (System.currentTimeMillis() / 1000).toString(),
                        RideLocationUtils.getStartLat(context, mac),
                        RideLocationUtils.getStartLng(context, mac),
                        RideLocationUtils.getEndLat(context, mac),
                        RideLocationUtils.getEndLng(context, mac),
                        singleMileage,
                        RideLocationUtils.getData(mac)?.pathStr!!,
                        startAddress = startAddress,
                        endAddress = endAddress,
                        maximumSpeed, averageSpeed, endTotalMileage, endTotalCalorie,
                        splitDataList,
                        speedChangeCount,
                        speedList,
                        elevationList,
                        heartRateList,
                        gearList,
                        reverseGearList,
                        maxSpeed,
                        maxElevation,
                        elevationGain,
                        listener
                    )
                    // Runs once uploadRideInfo returns, whatever the listener later reports. Keep
                    // it after the reads above, because they all take their values from
                    // RideLocationUtils for this mac.
                    RideLocationUtils.stopRide(context, mac)
                    LogUtils.i(TAG, "--------------  走了上传记录")

                }

            }
        )


    }

    /**
     * 上传骑行总记录
     */
    private fun uploadRideInfo(
        imei: String,
        startDate: String,
        endDate: String,
        startLat: String,
        startLng: String,
        endLat: String,
        endLng: String,
        kilometre: String,
        jsonData: String,
        startAddress: String,
        endAddress: String,

        maximumSpeed: String,
        averageSpeed: String,
        endTotalMileage: String,
        endTotalCalorie: String,
        splitDataList: ArrayList<SplitDataBean>,
        speedChangeCount: Int,
        speedList: ArrayList<SpeedDataBean>,
        elevationList: ArrayList<SpeedDataBean>,
        heartRateList: ArrayList<SpeedDataBean>,
        gearList: ArrayList<SpeedDataBean>,
        reverseGearList: ArrayList<SpeedDataBean>,
        maxSpeed: Double,
        maxElevation: Double,
        elevationGain: Double,
        listener: OnResultListener<Int>
    ) {
        // A straight pass-through: the caller's listener gets the Int result, and no LiveData is
        // written.
        repository.uploadRideInfo(
            imei, startDate, endDate, startLat, startLng, endLat, endLng,
            kilometre, jsonData, startAddress, endAddress, maximumSpeed, averageSpeed, endTotalMileage, endTotalCalorie, splitDataList, speedChangeCount, speedList, elevationList, heartRateList, gearList, reverseGearList, maxSpeed, maxElevation, elevationGain, listener
        )
    }



    /**
     * 获取最后一次骑行记录
     */
    fun getLastRideData(imei: String) {
        // Success and failure both replace the last value, so observers always see the newest
        // request's outcome.
        repository.getLastRideData(imei, object : OnResultListener<LastRideDataBean> {
            override fun onSuccess(result: LastRideDataBean) {
                _getLastRideDataResult.value = MyResult(data = result)
            }

            override fun onError(id: Int, e: Throwable) {
                _getLastRideDataResult.value = MyResult(error = id)
            }
        })
    }
    /**
     * 获取历史故障
     */
    fun getFaultList(lockId: String, pageNo: Int) {
        // As with ride records, each page replaces the previous value instead of appending to it.
        repository.getFaultList(lockId, pageNo, object : OnResultListener<ArrayList<ErrorCodeBean>> {
            override fun onSuccess(result: ArrayList<ErrorCodeBean>) {
                _getFaultListResult.value = MyResult(data = result)
            }

            override fun onError(id: Int, e: Throwable) {
                _getFaultListResult.value = MyResult(error = id)
            }
        })
    }

    /**
     * 上传故障信息
     */
    fun uploadWarnInfo(lockId: String, code: String) {
        // The server's ErrorCodeBean for the reported code is posted, or only the error id on
        // failure.
        repository.uploadWarnInfo(lockId, code, object : OnResultListener<ErrorCodeBean> {
            override fun onSuccess(result: ErrorCodeBean) {
                _uploadWarnInfoResult.value = MyResult(data = result)
            }

            override fun onError(id: Int, e: Throwable) {
                _uploadWarnInfoResult.value = MyResult(error = id)
            }
        })
    }

    /**
     * 上传告警叠加log
     */
    fun uploadWarnInfoNew(lockId: String, code: String, address: String, type: String, logInfo: String) {
        // Errors carry a String id here, so the result is wrapped in MyStringResult rather than
        // MyResult.
        repository.uploadWarnInfoNew(lockId, code, address, type, logInfo, object : OnResultStringListener<ArrayList<ErrorCodeBean>> {
            override fun onSuccess(result: ArrayList<ErrorCodeBean>) {
                _uploadWarnInfoNewResult.value = MyStringResult(data = result)
            }

            override fun onError(id: String, e: Throwable) {
                _uploadWarnInfoNewResult.value = MyStringResult(error = id)
            }
        })
    }

    /**
     * 上传告警叠加log，不用更新告警
     */
    fun uploadWarnInfoNewOnly(lockId: String, logInfo: String, flowDirection: String) {
        // Uses a fresh no-op listener per call, so no LiveData changes whether the upload succeeds
        // or fails.
        repository.uploadWarnInfoNewOnly(lockId, logInfo, flowDirection, uploadWarnInfoNewOnlyListener())
    }

    /** The upload needs no answer: nothing is done with the result. */
    private fun uploadWarnInfoNewOnlyListener() = object : OnResultStringListener<ArrayList<ErrorCodeBean>> {
        override fun onSuccess(result: ArrayList<ErrorCodeBean>) {}

        override fun onError(id: String, e: Throwable) {}
    }


    /**
     * 查询告警信息
     */
    fun getFaultDetail(lockId: String) {
        // Posts the single ErrorCodeBean for this lock, or the Int error id.
        repository.getFaultDetail(lockId, object : OnResultListener<ErrorCodeBean> {
            override fun onSuccess(result: ErrorCodeBean) {
                _getFaultDetailResult.value = MyResult(data = result)
            }

            override fun onError(id: Int, e: Throwable) {
                _getFaultDetailResult.value = MyResult(error = id)
            }
        })
    }

    /**
     * 更新设备参数
     */
    fun updateDeviceLog(lockId: String, type: String, beforeLock: String, afterContent: String) {
        // The String returned by the repository is posted as is. The before and after contents are
        // sent unchanged.
        repository.updateDeviceLog(lockId, type, beforeLock, afterContent, object : OnResultListener<String> {
            override fun onSuccess(result: String) {
                _updateDeviceLogResult.value = MyResult(data = result)
            }

            override fun onError(id: Int, e: Throwable) {
                _updateDeviceLogResult.value = MyResult(error = id)
            }
        })
    }

    /**
     * 周边配件
     */
    fun accessoriesList(i: String) {
        // The argument is forwarded unchanged. The returned DeviceBean list replaces any earlier
        // value.
        repository.accessoriesList(i, object : OnResultListener<ArrayList<DeviceBean>> {
            override fun onSuccess(result: ArrayList<DeviceBean>) {
                _accessoriesListResult.value = MyResult(data = result)
            }

            override fun onError(id: Int, e: Throwable) {
                _accessoriesListResult.value = MyResult(error = id)
            }
        })
    }

    /**
     * 周边配件
     */
    fun accessoriesSave(lockId: String, mac: String, deviceType: String) {
        // The fourth repository argument is always an empty string here, so callers cannot set it
        // through this method.
        repository.accessoriesSave(lockId, mac, deviceType, "", object : OnResultListener<Boolean> {
            override fun onSuccess(result: Boolean) {
                _accessoriesSaveResult.value = MyResult(data = result)
            }

            override fun onError(id: Int, e: Throwable) {
                _accessoriesSaveResult.value = MyResult(error = id)
            }
        })
    }

    /**
     * 根据车型查询改车型的配件
     */
    fun listKitByProductId(productId: String, languageType: String, listener: OnResultListener<ArrayList<KitBean>>?) {
        // The listener has no default, so callers must pass it, even as null. KitListListener
        // receives it together with this view model.
        repository.listKitByProductId(productId, languageType, KitListListener(listener, this))
    }

    /**
     * 查询品牌档位列表
     */
    fun listBrandGear(listener: OnResultStringListener<ArrayList<SpeedSelectBean>>? = null) {
        // The brand type is fixed to "1" here. Other types go through listBrandGearTwo, which has
        // its own LiveData.
        repository.listBrandGear("1", BrandGearListener(listener, this))
    }

    /**
     * Has no listener override: the result always lands in listGearByBrandIdResult.
     */
    fun listGearByBrandId(type: String) {
        repository.listGearByBrandId(type,
            object : OnResultStringListener<ArrayList<SpeedSelectBean>> {
                override fun onSuccess(result: ArrayList<SpeedSelectBean>) {
                    _listGearByBrandIdResult.value = MyStringResult(data = result)
                }

                override fun onError(id: String, e: Throwable) {
                    _listGearByBrandIdResult.value = MyStringResult(error = id)
                }
            })
    }

    /**
     * The rates arrive as plain strings. Errors come as String ids inside MyStringResult.
     */
    fun listRateByProductId(type: String) {
        repository.listRateByProductId(type,object : OnResultStringListener<ArrayList<String>> {
                override fun onSuccess(result: ArrayList<String>) {
                    _listRateByProductIdResult.value = MyStringResult(data = result)
                }

                override fun onError(id: String, e: Throwable) {
                    _listRateByProductIdResult.value = MyStringResult(error = id)
                }
            })
    }
    /**
     * 查询品牌档位列表
     */
    fun listBrandGearTwo(brandType: String = "2") {
        // Same repository call as listBrandGear, but the brand type defaults to "2" and the answer
        // goes to its own LiveData.
        repository.listBrandGear(brandType, object : OnResultStringListener<ArrayList<SpeedSelectBean>> {
            override fun onSuccess(result: ArrayList<SpeedSelectBean>) {
                _listBrandGearTwoResult.value = MyStringResult(data = result)
            }

            override fun onError(id: String, e: Throwable) {
                _listBrandGearTwoResult.value = MyStringResult(error = id)
            }
        })
    }

}
