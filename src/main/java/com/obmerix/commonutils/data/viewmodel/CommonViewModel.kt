/*
 * Links screens to a BLE device that reports gears, power and firmware versions, and to a backend
 * over HTTP, handing every answer back through LiveData wrapped in MyResult or MyStringResult.
 * Each device request first looks up the session for the device's mac in DeviceManager. If that
 * session is missing or disconnected, it connects with a SimpleSessionListener whose onReady looks
 * the session up again and sends the command; otherwise it sends the command at once. A batch read
 * of all device info runs as a BLReadTask kept in the shared task field, and analysisDeviceInfo
 * parses its text reply, or a copy cached through SpUtils, into a GearAllInfoBean. The gear,
 * battery and gear-value reads decode reply bytes with BufferConverter and post a null result with
 * code -1 on failure; the parameter-group calls post parsed data on server code 200 and the server
 * code otherwise.
 */
package com.obmerix.commonutils.data.viewmodel

import android.content.Context
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soltavex.support.ble.core.IResp
import com.soltavex.support.ble.core.ISession
import com.soltavex.support.ble.core.ISessionCall
import com.soltavex.support.ble.core.SessionCallback
import com.soltavex.support.ble.protocol.base.fe.FeReadResult
import com.soltavex.support.ble.protocol.base.model.UpgradeResult
import com.soltavex.support.ble.protocol.bike.model.GearValuesInfoResult
import com.soltavex.support.ble.protocol.bike.model.TransmissionVersionInfoResult
import com.soltavex.support.ble.protocol.bike.model.UpgradeProgressResult
import com.soltavex.support.ble.rover.CommandManager
import com.soltavex.support.ble.session.SimpleSessionListener
import com.soltavex.support.ble.task.OnProgressListener
import com.soltavex.support.ble.task.Progress
import com.soltavex.support.ble.task.bike.BLReadTask
import com.soltavex.support.ble.utils.BufferConverter
import com.obmerix.commonutils.R
import com.obmerix.commonutils.data.CommonRepository
import com.obmerix.commonutils.dialog.ConnectRequestDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.Api
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.MyResult
import com.obmerix.commonutils.network.MyStringResult
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.OnResultStringListener
import com.obmerix.commonutils.network.RetrofitHttp
import com.obmerix.commonutils.network.bean.ConfigKeyBean
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.FirmwareInfoBean
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.network.bean.GearBean
import com.obmerix.commonutils.network.bean.ParamGroupBean
import com.obmerix.commonutils.network.bean.ParamGroupRequest
import com.obmerix.commonutils.utils.ArithUtil
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.ClickUtils
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

import org.json.JSONObject

/**
 * Besides the repository, the only working state is task; each other result lives in a private
 * MutableLiveData whose public getter returns that same object, so callbacks write where observers
 * read.
 */
class CommonViewModel(private val repository: CommonRepository) : ViewModel() {

    /**
     * The batch read now running, if any. doGetDeviceAllInfo replaces it under synchronized(this),
     * stopping the old one first; the dialog's cancel handler and clearReadTask stop it and set it
     * to null.
     */
    var task: BLReadTask?=null
    private val _getDeviceAllInfoResult = MutableLiveData<MyResult<GearAllInfoBean>>()
    val getDeviceAllInfoResult: MutableLiveData<MyResult<GearAllInfoBean>> get() = _getDeviceAllInfoResult

    private val _getTransmissionVersionInfoResult = MutableLiveData<MyResult<GearAllInfoBean>>()
    val getTransmissionVersionInfoResult: MutableLiveData<MyResult<GearAllInfoBean>> get() = _getTransmissionVersionInfoResult

    private val _getCurrentGearResult = MutableLiveData<MyResult<Int>>()
    val getCurrentGearResult: MutableLiveData<MyResult<Int>> get() = _getCurrentGearResult

    private val _getCurrentFontGearResult = MutableLiveData<MyResult<Int>>()
    val getCurrentFontGearResult: MutableLiveData<MyResult<Int>> get() = _getCurrentFontGearResult

    /**
     * Unlike the others this is a var, so the public property is a plain reference copied once at
     * construction.
     */
    private var _getFrontAndRearDerailleurGearValuesInfoResult = MutableLiveData<MyResult<ArrayList<String>>>()
    /**
     * Assigning a new LiveData to this public var does not change the private field the read
     * callback writes, so observers of a replaced object would get no more values.
     */
    var getFrontAndRearDerailleurGearValuesInfoResult: MutableLiveData<MyResult<ArrayList<String>>> =
        _getFrontAndRearDerailleurGearValuesInfoResult

    private val _cancelUpdateCmdResult = MutableLiveData<MyResult<String>>()
    val cancelUpdateCmdResult: MutableLiveData<MyResult<String>> get() = _cancelUpdateCmdResult

    private val _getConfigKeyResult = MutableLiveData<MyStringResult<ArrayList<ConfigKeyBean>>>()
    val getConfigKeyResult: MutableLiveData<MyStringResult<ArrayList<ConfigKeyBean>>> get() = _getConfigKeyResult

    private val _testAddRecordResult = MutableLiveData<MyResult<String>>()
    val testAddRecordResult: MutableLiveData<MyResult<String>> get() = _testAddRecordResult

    // 参数组相关 LiveData
    private val _getUserParamGroupListResult = MutableLiveData<MyResult<ArrayList<ParamGroupBean>>>()
    val getUserParamGroupListResult: MutableLiveData<MyResult<ArrayList<ParamGroupBean>>> get() = _getUserParamGroupListResult

    private val _addParamGroupResult = MutableLiveData<MyResult<ParamGroupBean>>()
    val addParamGroupResult: MutableLiveData<MyResult<ParamGroupBean>> get() = _addParamGroupResult

    private val _updateParamGroupResult = MutableLiveData<MyResult<ParamGroupBean>>()
    val updateParamGroupResult: MutableLiveData<MyResult<ParamGroupBean>> get() = _updateParamGroupResult

    private val _deleteParamGroupResult = MutableLiveData<MyResult<Boolean>>()
    val deleteParamGroupResult: MutableLiveData<MyResult<Boolean>> get() = _deleteParamGroupResult

    private val _setDefaultParamGroupResult = MutableLiveData<MyResult<Boolean>>()
    val setDefaultParamGroupResult: MutableLiveData<MyResult<Boolean>> get() = _setDefaultParamGroupResult


    /**
     * Maps a raw reading to a percent string by fixed bands covering 690 to 819, with everything
     * at or above 820 giving "100" and everything below 690 giving "0". For example 805 falls in
     * 800..807 and gives "80", 745 gives "30", and 689 gives "0"; the bands are uneven and the
     * result jumps from "50" to "40".
     */
    fun batteryToPercent(voltage: Int): String {
        return when {
            voltage >= 820 -> "100"
            else -> when (voltage) {
                in 816..819 -> "95"
                in 812..815 -> "90"
                in 808..811 -> "85"
                in 800..807 -> "80"
                in 792..799 -> "75"
                in 780..791 -> "70"
                in 776..779 -> "65"
                in 770..775 -> "60"
                in 766..769 -> "55"
                in 760..765 -> "50"
                in 750..759 -> "40"
                in 746..749 -> "35"
                in 740..745 -> "30"
                in 736..739 -> "25"
                in 730..735 -> "20"
                in 710..729 -> "10"
                in 690..709 -> "5"
                else -> "0"
            }
        }
    }

    /**
     * 获取当前设备所有固件信息
     */
    fun getDeviceAllInfo(context: Context, device: DeviceBean, isLoadCache: Boolean = true, isShowDialog:Boolean = true, isOnlyLoadCache:Boolean = false) {
        // isLoadCache asks for the cached reply to be parsed before the device is read, and
        // isOnlyLoadCache skips the device read altogether.
        Log.d("CommonViewModel", "优先加载缓存数据\n"+ isLoadCache+isOnlyLoadCache)
        val session = DeviceManager.getSession(device.mac)
        // When no session exists or it is disconnected, the read is deferred to onReady after the
        // connection completes; if the session is still absent at that point, nothing is read and
        // only the log line runs.
        if (session == null || !session.isConnect()) {
            DeviceManager.connect(device.mac, device.password, device.typeKey?:"", object : SimpleSessionListener() {
                override fun onReady() {
                    val readySession = DeviceManager.getSession(device.mac)
                    if (readySession != null) {
                        doGetDeviceAllInfo(context, readySession, device.mac, isLoadCache, isShowDialog, isOnlyLoadCache)
                    }
                    LogUtils.i("CommonViewModel", "---------------------------   获取当前设备所有固件信息")
                }
            })
        } else {
            doGetDeviceAllInfo(context, session, device.mac, isLoadCache, isShowDialog, isOnlyLoadCache)
            return
        }
    }

    /**
     * 获取当前设备所有固件信息
     * isLoadCache是否优先加载缓存数据
     */
    fun doGetDeviceAllInfo(context: Context, session: ISession?, mac:String, isLoadCache:Boolean, isShowDialog:Boolean, isOnlyLoadCache:Boolean = false) {
        BusUtils.post(CommonEvent(69, "获取所有固件信息"))
        Log.d("CommonViewModel", "获取所有固件信息$isLoadCache$mac")

        // The dialog is shown before any cache parsing; its cancel button stops the batch read,
        // dismisses itself, disconnects the device and shows a disconnect toast.
        if (isShowDialog)
            ConnectRequestDialog.show(context, "",context.getString(R.string.public_module_getting_data),true,
                context.getString(R.string.upgrade_details_ensure_device_awake), ContextCompat.getColor(context,R.color.description_color) ,object :
                    ConnectRequestDialog.OnConfirmListener {
                    override fun onCancel() {
                        // Stopping before clearing the reference keeps a running task from
                        // reporting back after the user has cancelled.
                        if(task!=null)task?.stop()
                        task = null
                        ConnectRequestDialog.dismiss(context)
                        DeviceManager.disconnect(mac)
                        val tips = context.getString(R.string.front_page_bluetooth_connection_ble_disconnect)
                        Kit.showToast(tips)
                    }
                })
        // The cache is kept per device, keyed by a prefix plus the mac, and holds the raw reply
        // text that analysisDeviceInfo understands.
        val deviceInfo = SpUtils.getStringSp("SP_DEVICE_ALL_INFO" + mac)
        Log.d("CommonViewModel", "获取所有固件信息$isOnlyLoadCache$mac")
        Log.d("CommonViewModel", "获取所有固件信息11$isOnlyLoadCache$deviceInfo")
        // Parsing the cache here posts a result at once, and because analysisDeviceInfo dismisses
        // the dialog when isShowDialog is true, a cached read closes the dialog before any live
        // read starts.
        if (!deviceInfo.isNullOrEmpty() && isLoadCache) {
            Log.d("CommonViewModel", "优先加载缓存数据\n$deviceInfo")
            analysisDeviceInfo(context, deviceInfo, mac, isShowDialog)
        }
        if(isOnlyLoadCache){//只加载缓存数据，不次数读取固件
            // The dialog only needs closing here when no cache was parsed above, since
            // analysisDeviceInfo has already closed it otherwise.
            if (isShowDialog && (deviceInfo.isNullOrEmpty() || !isLoadCache)) {
                ConnectRequestDialog.dismiss(context)
            }
            return
        }
        // A fresh read is skipped when ClickUtils.isFastClick with a 10000 window and this tag
        // returns true while cached data was already shown, or when there is no session to read
        // from. The first check must run for the fast-click state to be updated; when cache is
        // absent the read goes ahead regardless.
        if (((ClickUtils.isFastClick(10000,"943857") && !deviceInfo.isNullOrEmpty() && isLoadCache)) || (session==null)) {
            return
        }
        // The lock makes stopping the old task and storing the new one a single step, so two
        // overlapping calls cannot leave two reads running with only one of them held in task.
        synchronized(this) {
            if(task!=null){
                task?.stop()
                task = null
            }
            try {
                task = BLReadTask(session,
                    128, object : OnProgressListener<String> {
                        // Each progress tick only logs and posts a bus event; the text is handled
                        // in onComplete.
                        override fun onProgress(progress: Progress) {
                            LogUtils.d("CommonViewModel", "onProgress = " + progress.percent + "%, speed = " + progress.speed + "b/s")
                            BusUtils.post(CommonEvent(67, null))
                        }
                        override fun onStatusChanged(status: Int, e: Throwable?) {
                            LogUtils.d("CommonViewModel", "onStatusChanged = $status")
                            // Any status change closes the dialog, so a failed read ends the wait
                            // without a result being posted.
                            if (isShowDialog){
                                ConnectRequestDialog.dismiss(context)
                            }
                        }

                        override fun onComplete(t: String) {
                            LogUtils.d("CommonViewModel", "onComplete = doGetDeviceAllInfo = $t")
                            // The complete reply goes through the same parser as the cache, which
                            // also decides whether to cache it again.
                            analysisDeviceInfo(context, t, mac, isShowDialog)
                        }
                    }
                )
                task?.start()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Lets a caller end a running batch read from outside; it does nothing when no task is held.
     */
    fun clearReadTask(){
        if(task!=null){
            task?.stop()
            task = null
        }
    }

    /**
     * 解析批量读取的固件信息
     */
    fun analysisDeviceInfo(context: Context, str: String, mac: String = "", isShowDialog:Boolean = true) {

        // The expected total gear count comes from a separately stored value; when it is set and
        // differs from the TOTAL_CNT in this reply, the reply is neither cached nor posted.
        var totalCnt = SpUtils.getStringSp("tem_total_cnt")
        val result = GearAllInfoBean()
        // Newline and comma separators are treated the same, so "H_Ver:1.2\nL_Ver:1.0" splits into
        // the same two items as "H_Ver:1.2,L_Ver:1.0".
        val infoStr = if(str.contains("\n")) str.replace("\n", ",") else str
        val split = infoStr.split(",")
        for (item in split) {
            // This key must begin the item, while every other key below matches anywhere inside
            // it.
            if (item.startsWith("PTOTECT:")) {
                getFirmwareItemValue("PTOTECT", item)?.let { result.ptotect = PublicUtils.getIntValue(it)  }
            }
            // Whenever this key appears, isExitRacingMode is set to true, whatever value it
            // carries.
            getFirmwareItemValue("RACINGMODE", item)?.let {
                result.racingMode = PublicUtils.getIntValue(it)
                result.isExitRacingMode = true
            }
            // POWER_2 and H_POWER both fill power, so when both appear the later item in the reply
            // wins.
            getFirmwareItemValue("POWER_2", item)?.let { result.power = PublicUtils.getIntValue(it) }
            getFirmwareItemValue("H_POWER", item)?.let { result.power = PublicUtils.getIntValue(it) }
            getFirmwareItemValue("Q_POWER", item)?.let {result.headPower = PublicUtils.getIntValue(it) }

            // A raw value is scaled by 0.01 and rounded by ArithUtil.round to two places, so
            // "POWER_1:385" gives fingerPower 3.85.
            getFirmwareItemValue("POWER_1", item)?.let {
                // 根据公式计算 fingerPower 的值，除以 100
                val leftPowerCalculated = PublicUtils.getDouble(it) * 0.01
                // 四舍五入到小数点后两位
                result.fingerPower = ArithUtil.round(leftPowerCalculated, 2)
            }

            getFirmwareItemValue("L_POWER", item)?.let {
                // 根据公式计算 leftPower 的值，除以 100
                val leftPowerCalculated = PublicUtils.getDouble(it) * 0.01
                // 四舍五入到小数点后两位
                result.leftPower = ArithUtil.round(leftPowerCalculated, 2)
            }

            getFirmwareItemValue("R_POWER", item)?.let {
                // 根据公式计算 rightPower 的值，除以 100
                val leftPowerCalculated = PublicUtils.getDouble(it) * 0.01
                // 四舍五入到小数点后两位
                result.rightPower = ArithUtil.round(leftPowerCalculated, 2)
            }

            // Error codes are kept as the raw text after the colon, with no number parsing.
            getFirmwareItemValue("ERRCODE", item)?.let { result.error = it }
            getFirmwareItemValue("Q_CODE", item)?.let { result.errorFront = it }

            val totalCntTem = getFirmwareItemValue("TOTAL_CNT", item)
            if (totalCntTem != null) {
                //判断是否满足解析条件
                result.totalGear = PublicUtils.getIntValue(totalCntTem)
                // The raw, unsplit reply is cached, so reloading it later goes through this same
                // parsing.
                if (PublicUtils.isEmpty(totalCnt) || totalCnt == result.totalGear.toString()) {
                    Log.d("CommonViewModel", "缓存更新了2$totalCnt")
                    SpUtils.putSp(SpUtils.GET_SP_DEVICE_ALL_INFO(), str)
                }
            }
            // GEARS[ and H_GEA[ items feed the rear list and Q_GEA[ items the front list; GearBean
            // parses the item, and only entries whose gear value reads as an int above zero are
            // kept, in reply order.
            if (item.contains("GEARS[") || item.contains("H_GEA[")) {//后拨档位
                val gear = GearBean()
                gear.initGearData(item)
                val gearValue = gear.gear
                if (gearValue != null && PublicUtils.getIntValue(gearValue) > 0) result.gearList.add(gear)
            }
            if (item.contains("Q_GEA[")) {//前拨档位
                val gear = GearBean()
                gear.initGearData(item)
                val gearValue = gear.gear
                if (gearValue != null && PublicUtils.getIntValue(gearValue) > 0) result.headGearList.add(gear)
            }
            // Firmware entries are added in the order their items appear, each tagged with a type
            // and a fixed code string.
            val value: String? = getFirmwareItemValue("GEARS_V", item)
            if (value != null) {
                result.firmwareList.add(FirmwareInfoBean(
                    FirmwareInfoBean.FirmwareType.MountainBike_Back,
                    value,
                    "50"
                ))
                // GEARS_V and REMOTE_V reset the stored back_version to empty while H_Ver sets it,
                // so the stored value depends on which of these items comes last in the reply.
                SpUtils.putSp("back_version","")
            }
            val value1: String? = getFirmwareItemValue("REMOTE_V", item)
            if (value1 != null) {
                result.firmwareList.add(FirmwareInfoBean(
                    FirmwareInfoBean.FirmwareType.MountainBike_Shifter,
                    value1,
                    "51"
                ))
                SpUtils.putSp("back_version","")
            }
            getFirmwareItemValue("Q_Ver", item)?.let { //前拨版本固件信息
                result.firmwareList.add(FirmwareInfoBean(FirmwareInfoBean.FirmwareType.RoadBike_Front, it, "50"))
            }
            getFirmwareItemValue("H_Ver", item)?.let { //后拨版本固件信息
                result.firmwareList.add(FirmwareInfoBean(FirmwareInfoBean.FirmwareType.RoadBike_Back, it, "52"))
                SpUtils.putSp("back_version",it)
            }
            getFirmwareItemValue("L_Ver", item)?.let { //变速器左版本固件信息
                result.firmwareList.add(FirmwareInfoBean(FirmwareInfoBean.FirmwareType.RoadBike_Left, it, "51"))
            }
            getFirmwareItemValue("R_Ver", item)?.let { //变速器右版本固件信息
                result.firmwareList.add(FirmwareInfoBean(FirmwareInfoBean.FirmwareType.RoadBike_Right, it, "53"))
            }
            getFirmwareItemValue("ANT_Ver", item)?.let { //ANT版本固件信息
                result.firmwareList.add(FirmwareInfoBean(FirmwareInfoBean.FirmwareType.RoadBike_Ant, it, "66"))
            }
            getFirmwareItemValue("ACAN_Ver", item)?.let { //ACAN版本固件信息
                result.firmwareList.add(FirmwareInfoBean(FirmwareInfoBean.FirmwareType.RoadBike_ACAN, it, "15"))
            }
            getFirmwareItemValue("KeySwitch", item)?.let { //KeySwitch 信息
                result.keySwitch = PublicUtils.getIntValue(it)
                // The key switch value is also stored per device under a key built from the mac.
                SpUtils.putNotSp(SpUtils.SP_KEYSWITCH(mac),it)
            }

        }
        // The dialog is closed after parsing even when the result below is not posted.
        if (isShowDialog){
            ConnectRequestDialog.dismiss(context)
        }

        //判断是否满足解析条件
        if (PublicUtils.isEmpty(totalCnt) || totalCnt == result.totalGear.toString()) {
            // The whole GearAllInfoBean is posted once after every item has been read, never item
            // by item.
            _getDeviceAllInfoResult.value = MyResult(result)
        }
    }


    /**
     * Returns the text between the first and second colon whenever the item contains both the key
     * and a colon, so "H_Ver:1.2" gives "1.2", "A:1:2" gives "1", and "KEY:" gives an empty
     * string; because matching is by containment, a key also matches items whose names include it.
     */
    fun getFirmwareItemValue(key: String, item: String): String? {
        return if (item.contains(key) && item.contains(":")) {
            val str = item.split(":")
            str[1]
        } else null
    }

    /**
     * 获取当前后拨挡位
     */
    fun getCurrentGear(context: Context, device: DeviceBean) {
        LogUtils.i("CommonViewModel", "---------------------------   准备执行获取当前档位指令${device.mac}")
        val session = DeviceManager.getSession(device.mac)
        if (session == null || !session.isConnect()) {
            // A named listener is used here so that onReady can send the gear command through this
            // view model once the connection is ready.
            DeviceManager.connect(device.mac, device.password, device.typeKey?:"", CurrentGearSessionListener(device, this))
        } else {
            getCurrentGearCommand(session)
            return
        }
    }

    internal fun getCurrentGearCommand(session: ISession?) {
        LogUtils.i("CommonViewModel", "---------------------------   开始执行获取当前档位指令")
        // The reply's first byte is read as an unsigned value and posted as the rear gear; a
        // success with a null result posts nothing, and a failure or timeout posts null with code
        // -1.
        session?.call(CommandManager.getBlCommand().currentGear)
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<FeReadResult> {
                override fun onSuccess(call: ISessionCall<FeReadResult>, data: IResp<FeReadResult>) {
                    val result = data.result
                    result?.let {
                        val bufferConverter = BufferConverter(it.data)
                        val backGearSwitch = bufferConverter.u8
                        _getCurrentGearResult.value = MyResult(backGearSwitch)
                        LogUtils.i("CommonViewModel", "当前档位==>$backGearSwitch")
                    }
                }
                override fun onFailure(call: ISessionCall<FeReadResult>, e: Throwable) {
                    _getCurrentGearResult.value = MyResult(null, -1)
                    LogUtils.i("CommonViewModel", "当前档位读取异常")
                }
            })
    }

    /**
     * 获取当前前拨档位
     */
    fun getCurrentFontGear(context: Context, device: DeviceBean) {
        LogUtils.i("CommonViewModel", "开始-------------------------   执行获取当前前拨档位指令")
        val session = DeviceManager.getSession(device.mac)
        if (session == null || !session.isConnect()) {
            DeviceManager.connect(device.mac, device.password, device.typeKey?:"", CurrentFontGearSessionListener(device, this))
        } else {
            getCurrentFontGearCommand(session)
            return
        }
    }

    /**
     * 获取当前前拨档位
     */
    private fun getCurrentFontGearCommand(session: ISession?) {
        // Same flow as the rear gear read, but the raw byte goes through
        // PublicUtils.frontGearSwitch before it is posted.
        session?.call(CommandManager.getBlCommand().frontCurrentGear)
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<FeReadResult> {
                override fun onSuccess(call: ISessionCall<FeReadResult>, data: IResp<FeReadResult>) {
                    val result = data.result
                    result?.let {
                        val bufferConverter = BufferConverter(it.data)
                        val frontGearSwitch =  bufferConverter.u8
                        val frontGearValue = PublicUtils.frontGearSwitch(frontGearSwitch)
                        _getCurrentFontGearResult.value = MyResult(frontGearValue)
                    }
                }
                override fun onFailure(call: ISessionCall<FeReadResult>, e: Throwable) {
                    _getCurrentFontGearResult.value = MyResult(null, -1)
                    LogUtils.i("CommonViewModel", "异常-------------------------   执行获取当前前拨档位指令")
                }
            })
    }

    /**
     * Looks the session up again on onReady because the connect call does not pass one in; a
     * missing session sends nothing.
     */
    private inner class CurrentGearSessionListener(private val device: DeviceBean, private val commonViewModel: CommonViewModel) : SimpleSessionListener() {
        override fun onReady() {
            val session = DeviceManager.getSession(device.mac)
            session?.let {
                commonViewModel.getCurrentGearCommand(session)
            }
        }
    }

    /**
     * onReady does nothing here, so a connection started through getSessionNotNull never sends the
     * command that triggered it.
     */
    private inner class SessionNotNullListener(private val device: DeviceBean, private val commonViewModel: CommonViewModel) : SimpleSessionListener() {
        override fun onReady() {

        }
    }

    private inner class CurrentFontGearSessionListener(private val device: DeviceBean, private val commonViewModel: CommonViewModel) : SimpleSessionListener() {
        override fun onReady() {
            val session = DeviceManager.getSession(device.mac)
            session?.let {
                commonViewModel.getCurrentFontGearCommand(session)
            }
        }
    }

    private inner class UpgradeProgressSessionListener(private val device: DeviceBean, private val commonViewModel: CommonViewModel) : SimpleSessionListener() {
        override fun onReady() {
            val session = DeviceManager.getSession(device.mac)
            session?.let {
                commonViewModel.upgradeProgressMonitoring(session)
            }
        }
    }

    /**
     * Returns true only for a connected session. On false it starts a connection and the caller
     * sends nothing, so that request has to be made again once the device is connected.
     */
    private fun getSessionNotNull(device: DeviceBean):Boolean{
        val session = DeviceManager.getSession(device.mac)
        if (session == null || !session.isConnect()) {
            DeviceManager.connect(device.mac, device.password, device.typeKey?:"", SessionNotNullListener(device, this))
            return false
        } else {
            return true
        }
    }

    /**
     * 获取版本电量信息数据
     */
    fun getTransmissionVersionInfo(context: Context, device: DeviceBean) {
        // The session is fetched again after the check; a connection that drops in between simply
        // sends nothing.
        if(getSessionNotNull(device)){
            DeviceManager.getSession(device.mac)?.let {
                getTransmissionVersionInfo(it)
            }
        }
    }

    /**
     * 获取版本电量信息数据
     */
    private fun getTransmissionVersionInfo(session: ISession?) {
        LogUtils.d("CommonViewModel", "获取版本电量信息数据")

        // The reply is read in order: u16 power, u16 right value, two skipped bytes, u16
        // headPower, u16 left value, two more skipped bytes, then a u8 gear count, for 13 bytes in
        // all. The side values are scaled by 0.01 and rounded, so a raw 385 becomes 3.85.
        session?.call(CommandManager.getBlCommand().getTransmissionVersionInfo(0,0x0c))
            ?.timeout(3000)
            ?.enqueue(object : SessionCallback<TransmissionVersionInfoResult> {
                override fun onSuccess(call: ISessionCall<TransmissionVersionInfoResult>, data: IResp<TransmissionVersionInfoResult>) {
                    val result = data.result
                    result?.let {
                        val bufferConverter = BufferConverter(it.data)
                        LogUtils.d("CommonViewModel", "获取版本电量信息数据: ${PublicUtils.toString(it.data)}")
                        val gearAllInfo = GearAllInfoBean()
                        gearAllInfo.power = bufferConverter.u16//后拨电量
                        gearAllInfo.rightPower = ArithUtil.round(PublicUtils.getDouble(bufferConverter.u16.toString()) * 0.01,2)//右侧电量
                        bufferConverter.u8//跳过两个字节
                        bufferConverter.u8
                        gearAllInfo.headPower = bufferConverter.u16//前拨电量
                        gearAllInfo.leftPower = ArithUtil.round(PublicUtils.getDouble(bufferConverter.u16.toString()) * 0.01,2)//左侧电量
                        bufferConverter.u8//跳过两个字节
                        bufferConverter.u8
                        gearAllInfo.totalGear = bufferConverter.u8//最大档位
                        _getTransmissionVersionInfoResult.value = MyResult(gearAllInfo)
                        BusUtils.post(CommonEvent(70, "获取版本电量信息数据" + PublicUtils.toString(it.data)))
                    }
                }

                override fun onFailure(call: ISessionCall<TransmissionVersionInfoResult>, e: Throwable) {
                    // A failure posts null with code -1, so observers must handle a missing bean.
                    _getTransmissionVersionInfoResult.value = MyResult(null, -1)
                }
            })
    }

    /**
     * 获取前后拨组件的前拨档位与后拨档位分频点差值数据
     */
    fun getFrontAndRearDerailleurGearValuesInfo(device: DeviceBean, type: Int, startData: Int, datalength: Int) {
        if(getSessionNotNull(device)){
            DeviceManager.getSession(device.mac)?.let {
                getFrontAndRearDerailleurGearValuesInfo(it, type, startData, datalength)
            }
        }
    }

    /**
     * 获取前后拨组件的前拨档位与后拨档位分频点差值数据
     */
    private fun getFrontAndRearDerailleurGearValuesInfo(session: ISession?, type: Int, startData: Int, datalength: Int) {

        // Each pair of reply bytes is read as one u16 and kept as a string, so 6 bytes give 3
        // values and an odd last byte is ignored. An empty list, a null result or a failure all
        // post null with code -1.
        session?.call(CommandManager.getBlCommand().getFrontAndRearDerailleurGearValuesInfo(type, startData, datalength))
            ?.timeout(1000)
            ?.enqueue(object : SessionCallback<GearValuesInfoResult> {
                override fun onSuccess(call: ISessionCall<GearValuesInfoResult>, data: IResp<GearValuesInfoResult>) {
                    val result = data.result
                    if (result != null) {
                        val valuesList = ArrayList<String>()
                        val bufferConverter = BufferConverter(result.data)
                        val restTime = result.data.size / 2
                        for (i in 1..restTime) {
                            valuesList.add(bufferConverter.u16.toString())
                        }
                        if (valuesList.size > 0) {
                            LogUtils.d("CommonViewModel", "获取前后拨档位值信息: ${Gson().toJson(valuesList)}")
                            _getFrontAndRearDerailleurGearValuesInfoResult.value = MyResult(valuesList)
                        } else {
                            _getFrontAndRearDerailleurGearValuesInfoResult.value = MyResult(null, -1)
                        }
                    }else{
                        _getFrontAndRearDerailleurGearValuesInfoResult.value = MyResult(null, -1)
                    }
                }

                override fun onFailure(call: ISessionCall<GearValuesInfoResult>, e: Throwable) {
                    _getFrontAndRearDerailleurGearValuesInfoResult.value = MyResult(null, -1)

                }
            })
    }

    /**
     * 上报升级进度条监听
     */
    fun upgradeProgressMonitoring(context: Context, device: DeviceBean) {
        LogUtils.i("CommonViewModel", "开始-------------------------   上报升级进度条监听")
        val session = DeviceManager.getSession(device.mac)
        // When not connected, UpgradeProgressSessionListener sends the monitoring command after
        // onReady; otherwise it is sent now.
        if (session == null || !session.isConnect()) {
            DeviceManager.connect(device.mac, device.password, device.typeKey?:"", UpgradeProgressSessionListener(device, this))
        } else {
            upgradeProgressMonitoring(session)
            return
        }
    }

    /**
     * 上报升级进度条监听
     */
    internal fun upgradeProgressMonitoring(session: ISession?) {
        // A successful reply is only logged; nothing from it is posted.
        session?.call(CommandManager.getBlCommand().upgradeProgressMonitoring())?.timeout(1000)
            ?.enqueue(object : SessionCallback<UpgradeProgressResult> {
                override fun onSuccess(call: ISessionCall<UpgradeProgressResult>, data: IResp<UpgradeProgressResult>) {
                    val result = data.result
                    result?.let {
                        LogUtils.d("CommonViewModel", "上报升级进度条监听==>")
                    }
                }

                override fun onFailure(call: ISessionCall<UpgradeProgressResult>, e: Throwable) {
                    _getCurrentFontGearResult.value = MyResult(null, -1)
                    LogUtils.i("CommonViewModel", "异常-------------------------   上报升级进度条监听")
                }
            })
    }

    /**
     * 固件取消升级指令
     */
    fun cancelUpdateCmd(context: Context, device: DeviceBean) {
        if(getSessionNotNull(device)){
            DeviceManager.getSession(device.mac)?.let {
                cancelUpdateCmd(it)
            }
        }
    }

    /**
     * 固件取消升级指令
     */
    private fun cancelUpdateCmd(session: ISession?) {
        BusUtils.post(CommonEvent(69, "取消升级命令"))

        LogUtils.d("CommonViewModel", "取消升级命令")
        // The 16-byte payload is all zero apart from the first two bytes set here, and it goes out
        // with the upgrade command and the code given in the call.
        val data = ByteArray(16)
        data[0] = 1
        data[1] = 0xF2.toByte()
        session?.call(CommandManager.getBlCommand().upgrade(0x02F2, data))
            ?.timeout(3000)
            ?.enqueue(object : SessionCallback<UpgradeResult> {
                // A non-null reply posts an empty string as success and a null reply posts null
                // with code 0; both post a bus event with the reply as JSON. A failure posts
                // nothing, so observers get no value then.
                override fun onSuccess(call: ISessionCall<UpgradeResult>, data: IResp<UpgradeResult>) {
                    val result = data.result
                    if (result != null) {
                        LogUtils.d("CommonViewModel", "升级中断: ")
                        cancelUpdateCmdResult.value = MyResult("")
                    } else {
                        cancelUpdateCmdResult.value = MyResult(null, 0)
                    }
                    BusUtils.post(CommonEvent(70, "取消升级命令" + Gson().toJson(result)))

                }

                override fun onFailure(call: ISessionCall<UpgradeResult>, e: Throwable) {
                }
            })
    }

    fun getConfigKey() {
        // Entries with resourceType "0" fill the OSS key pair and entries with "1" fill both the
        // S3 pair and its CN twin with the same values; other types are ignored, and a later entry
        // of the same type overwrites an earlier one.
        repository.getConfigKey(object : OnResultStringListener<ArrayList<ConfigKeyBean>> {
            override fun onSuccess(result: ArrayList<ConfigKeyBean>) {
                for (configKey in result) {
                    if (configKey.resourceType == "0") {
                        Configuration.OSS_ACCESS_KEY_ID = configKey.accessKey
                        Configuration.OSS_ACCESS_KEY_SECRET = configKey.secretKey
                    } else if (configKey.resourceType == "1") {
                        Configuration.S3_ACCESS_KEY = configKey.accessKey
                        Configuration.S3_SECRET_KEY = configKey.secretKey
                        Configuration.S3_ACCESS_KEY_CN = configKey.accessKey
                        Configuration.S3_SECRET_KEY_CN = configKey.secretKey
                    }
                }
                // The full list is posted after the keys are copied, so observers can rely on
                // Configuration being filled when they see it.
                _getConfigKeyResult.value = MyStringResult(result)
            }

            override fun onError(msg: String, e: Throwable?) {
                // Errors carry the message text rather than a numeric code.
                _getConfigKeyResult.value = MyStringResult(null,msg)
            }

        })
    }

    fun testAddRecord(packageName:String,phone:String,email: String,duration: String) {
        // The repository's result or error id is passed on unchanged.
        repository.testAddRecord(packageName,phone,email,duration,object : OnResultListener<String> {
            override fun onSuccess(result: String) {
                _testAddRecordResult.value = MyResult(result)
            }

            override fun onError(id: Int, e: Throwable?) {
                _testAddRecordResult.value = MyResult(null, id)
            }

        })
    }

    /**
     * 获取参数组列表
     */
    fun getUserParamGroupList() {
        // The request and its reply handling bypass the repository, using its context only for the
        // callback.
        val call = RetrofitHttp.getRetrofit(0).create(Api::class.java).getUserParamGroupList()
        call.enqueue(object : MyCallBack(repository.context) {
            override fun onSuccessful(jsonObject: JSONObject) {
                try {
                    val code = jsonObject.getInt("code")
                    // Code 200 parses data as a ParamGroupBean list, 202 posts an empty list
                    // instead of an error, and any other code posts null with that code.
                    when (code) {
                        200 -> {
                            val jsonArray = jsonObject.getJSONArray("data")
                            val type = object : TypeToken<ArrayList<ParamGroupBean>>() {}.type
                            val list: ArrayList<ParamGroupBean> = Gson().fromJson(jsonArray.toString(), type)
                            _getUserParamGroupListResult.value = MyResult(list)
                        }
                        202 -> {
                            // 返回空列表
                            _getUserParamGroupListResult.value = MyResult(ArrayList<ParamGroupBean>())
                        }
                        else -> {
                            _getUserParamGroupListResult.value = MyResult(null, code)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.isShow(false, false))
    }

    /**
     * 新增参数组
     */
    fun addParamGroup(request: ParamGroupRequest) {
        // The request is turned into JSON by Gson and then wrapped as a JSONObject for the API
        // call.
        val jsonObject = JSONObject(Gson().toJson(request))
        val call = RetrofitHttp.getRetrofit(0).create(Api::class.java).addParamGroup(jsonObject)
        call.enqueue(object : MyCallBack(repository.context) {
            override fun onSuccessful(jsonObject: JSONObject) {
                try {
                    val code = jsonObject.getInt("code")
                    // Code 200 parses data as the created group; any other code posts null with
                    // that code, and a parse error posts nothing.
                    if (code == 200) {
                        val dataObj = jsonObject.getJSONObject("data")
                        val paramGroup = Gson().fromJson(dataObj.toString(), ParamGroupBean::class.java)
                        _addParamGroupResult.value = MyResult(paramGroup)
                    } else {
                        _addParamGroupResult.value = MyResult(null, code)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.isShow(false, false))
    }

    /**
     * 更新参数组
     */
    fun updateParamGroup(request: ParamGroupRequest) {
        val jsonObject = JSONObject(Gson().toJson(request))
        val call = RetrofitHttp.getRetrofit(0).create(Api::class.java).updateParamGroup(jsonObject)
        call.enqueue(object : MyCallBack(repository.context) {
            override fun onSuccessful(jsonObject: JSONObject) {
                try {
                    val code = jsonObject.getInt("code")
                    // Handled like addParamGroup: the server's returned group is posted on 200,
                    // and the code otherwise.
                    if (code == 200) {
                        val dataObj = jsonObject.getJSONObject("data")
                        val paramGroup = Gson().fromJson(dataObj.toString(), ParamGroupBean::class.java)
                        _updateParamGroupResult.value = MyResult(paramGroup)
                    } else {
                        _updateParamGroupResult.value = MyResult(null, code)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.isShow(false, false))
    }

    /**
     * 删除参数组
     */
    fun deleteParamGroup(id: Long) {
        val call = RetrofitHttp.getRetrofit(0).create(Api::class.java).deleteParamGroup(id)
        call.enqueue(object : MyCallBack(repository.context) {
            override fun onSuccessful(jsonObject: JSONObject) {
                try {
                    val code = jsonObject.getInt("code")
                    // Success carries only true, so observers must remove the group from their own
                    // list.
                    if (code == 200) {
                        _deleteParamGroupResult.value = MyResult(true)
                    } else {
                        _deleteParamGroupResult.value = MyResult(null, code)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.isShow(false, false))
    }

    /**
     * 设置默认参数组
     */
    fun setDefaultParamGroup(groupId: Long, gearMode: Int) {
        val call = RetrofitHttp.getRetrofit(0).create(Api::class.java).setDefaultParamGroup(groupId, gearMode)
        call.enqueue(object : MyCallBack(repository.context) {
            override fun onSuccessful(jsonObject: JSONObject) {
                try {
                    val code = jsonObject.getInt("code")
                    // Success carries only true; the new default is not returned, so callers need
                    // to refresh the list to see it.
                    if (code == 200) {
                        _setDefaultParamGroupResult.value = MyResult(true)
                    } else {
                        _setDefaultParamGroupResult.value = MyResult(null, code)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.isShow(false, false))
    }

    companion object {
        private const val TAG = "CommonViewModel"
    }
}
