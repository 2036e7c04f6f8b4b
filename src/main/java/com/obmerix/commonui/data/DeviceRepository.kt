/*
 * Wraps the device, accessory, firmware, fault and ride endpoints of the backend in one repository
 * whose public methods all return at once and deliver their results later through a listener. Each
 * method gathers its arguments into path values, a string map or a JSONObject, creates the Api
 * service from RetrofitHttp.getRetrofit(0) and enqueues the Retrofit call. The response goes to a
 * callback object built for that endpoint, which gets the listener and the context, and most of
 * them also get the repository itself. The only state the repository holds is that context, so
 * calls need no set order and several requests can run at the same time.
 */
package com.obmerix.commonui.data

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.obmerix.commonutils.network.Api
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.OnResultStringListener
import com.obmerix.commonutils.network.RetrofitHttp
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
import com.obmerix.commonutils.network.bean.RideStatisticsBean
import com.obmerix.commonutils.network.bean.SpeedSelectBean
import com.obmerix.commonutils.network.bean.TotalDeviceBean
import com.obmerix.commonutils.utils.AESUtil
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.map.utils.SpeedDataBean
import com.obmerix.map.utils.SplitDataBean
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import java.util.Locale

/**
 * The class is open so it can be subclassed. The context is internal and lives as long as the
 * repository, and it is handed to every callback this class builds.
 */
open class DeviceRepository(internal val context: Context) {

    companion object {
        /**
         * Used as the log tag in accessoriesList, and passed to ExceptionHandler there so failures
         * are labelled with this class.
         */
        private const val TAG = "DeviceRepository"
    }


    /**
     * 绑定设备
     */
    fun bindDevice(
        mac: String,
        name: String,
        password: String,
        bleName: String?,
        listener: OnResultListener<BindResult>
    ) {
        // Name and password are added only when non-empty, so blank values leave their keys out of
        // the request. bleName is tested only for null, so an empty bleName is still sent as an
        // empty string. The password goes out as given here, unlike in modifyDeviceInfo.
        val requestMap: HashMap<String, String> = HashMap()
        if (!TextUtils.isEmpty(name)) {
            requestMap["name"] = name
        }
        if (!TextUtils.isEmpty(password)) {
            requestMap["password"] = password
        }
        if (bleName != null) {
            requestMap["bleName"] = bleName
        }
        // The mac goes to Api.bindDevice as its own argument, outside the map, so it is always
        // sent, while the map holds only the optional fields collected above.
        RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .bindDevice(mac, requestMap)
            .enqueue(BindDeviceCallBack(listener, this, context).isShow(true,  true))
    }

    /**
     * 修改设备锁模式
     *
     * @param lockId    各零部件的lockId
     * @param shareMode 需要修改为的模式
     */
    fun setShareMode(lockId: String, shareMode: String, listener: OnResultListener<Int>) {
        // Both values are sent unchanged. SetShareModeCallback turns the response into the Int
        // result for the listener.
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .setShareMode(lockId, shareMode)
        call.enqueue(SetShareModeCallback(listener, this, context).isShow(true, false))
    }

    /*
     *获取设备信息
     * @param isShow 是否显示进度动画
     * @param mac 设备mac地址
     */
    fun getInfoByMac(isShow: Boolean, mac: String, listener: OnResultListener<DeviceBean>) {
        // Here the caller chooses the first isShow flag, while every other method in this class
        // passes fixed flags.
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0).create(Api::class.java).getInfoByMac(mac)
        call.enqueue(InfoByMacCallBack(listener, this, context).isShow(isShow, true))
    }

    /**
     * 获取可绑定的设备列表(新接口)
     */
    fun getBindableDeviceListNew(macList: String, listener: OnResultListener<ArrayList<DeviceBean>>) {
        // The whole mac list string goes under the single key "macs", so the caller must join the
        // addresses before calling. The callback receives this repository as well as the listener.
        val requestMap: HashMap<String, String> = HashMap()
        requestMap["macs"] = macList
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .getBindableDeviceListNew(requestMap)
        call.enqueue(BindableDeviceListNewCallBack(listener, this, context).isShow(false, true))
    }

    /**
     * 根据设备MAC地址批量查询设备信息
     *
     * @param macList    mac地址列表，多个以","分隔
     */
    fun queryLockByMacsNew(
        macList: String,
        blueKeys: String,
        listener: OnResultListener<ArrayList<DeviceBean>>
    ) {
        // Unlike the optional fields in bindDevice, both keys are always put, even when their
        // strings are empty.
        val requestMap: HashMap<String, String> = HashMap()
        requestMap["macs"] = macList
        requestMap["blueKeys"] = blueKeys
        RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .queryLockByMacsNew(requestMap)
            .enqueue(QueryLockByMacsNewCallback(listener, this, context).isShow(false, true))
    }

    /**
     * 修改设备信息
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
        listener: OnResultListener<Int>
    ) {
        // Each argument is optional in the same way: an empty string keeps its key out of the map.
        // A caller can therefore send only the fields it wants to change by passing "" for the
        // rest.
        val requestMap: HashMap<String, String> = HashMap()
        if (!TextUtils.isEmpty(name)) {
            requestMap["name"] = name
        }
        if (!TextUtils.isEmpty(lockType)) {
            requestMap["lockType"] = lockType
        }
        if (!TextUtils.isEmpty(lockColor)) {
            requestMap["lockColor"] = lockColor
        }
        if (!TextUtils.isEmpty(parentId)) {
            requestMap["parentId"] = parentId
        }
        if (!TextUtils.isEmpty(password)) {
            // The password is AES-encrypted with AESUtil.PHONE_KEY before it enters the map, so
            // the plain text is never placed in the request.
            requestMap["password"] = AESUtil.aesEncrypt(password, AESUtil.PHONE_KEY)
        }
        if (!TextUtils.isEmpty(rfidList)) {
            requestMap["rfidList"] = rfidList
        }
        if (!TextUtils.isEmpty(icon)) {
            requestMap["icon"] = icon
        }
        if (!TextUtils.isEmpty(type)) {
            requestMap["type"] = type
        }
        // The mac is passed as a separate argument to the Api method, next to the map of changed
        // fields.
        RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .modifyDeviceInfo(mac, requestMap)
            .enqueue(ModifyDeviceInfoCallback(listener, this, context).isShow(true, true))
    }

    /**
     * 获取设备列表
     */
    fun getNewDeviceList(listener: OnResultListener<TotalDeviceBean>) {
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .getNewDeviceList(0)
        call.enqueue(NewDeviceListCallBack(listener, this, context).isShow(false, true))
    }

    /**
     * 升级后的设备列表
     */
    fun getNewDeviceList3(listener: OnResultListener<ArrayList<DeviceBean>>) {
        // This calls the getNewDeviceList2 endpoint but hands the result to
        // NewDeviceList3Callback, which yields a flat list of DeviceBean instead of the
        // TotalDeviceBean from getNewDeviceList.
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .getNewDeviceList2()
        call.enqueue(NewDeviceList3Callback(listener, this, context).isShow(false, true))
    }

    /**
     * 获取最新的固件版本
     *
     * @param addressOrVersion version号或者mac地址
     * @param productType      产品类型
     */
    fun getNewestFirmware(
        addressOrVersion: String,
        productType: String,
        listener: OnResultListener<ArrayList<DeviceFirmwareVersionBean>>
    ) {
        // This overload takes a version or mac plus a product type and returns a list of firmware
        // beans. The no-argument overload below returns a single bean. Kotlin chooses between them
        // by the arguments and the listener type.
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .getNewestFirmware(addressOrVersion, productType)
        call.enqueue(
            NewestFirmwareListCallback(
                listener,
                this,
                context
            ).isShow(false, false)
        )
    }

    /**
     * 获取最新的固件版本信息
     */
    fun getNewestFirmware(listener: OnResultListener<DeviceFirmwareVersionBean>) {
        // No query values are sent here, and the callback delivers one DeviceFirmwareVersionBean.
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .getNewestFirmware()
        call.enqueue(NewestFirmwareCallback(listener, this, context).isShow(true, true))
    }

    /**
     * 解绑设备
     *
     * @param id           设备id
     * @param isMainDevice 是否为主设备
     */
    fun deleteDevice(id: String, isMainDevice: Boolean, listener: OnResultListener<Int>) {
        val api: Api = RetrofitHttp.getRetrofit(0).create(Api::class.java)
        // isMainDevice selects the endpoint: true calls deleteDevice3 and false calls
        // deleteDevice4. Both results go to the same DeleteDeviceCallBack.
        val call: Call<JSONObject> = if (isMainDevice) {
            api.deleteDevice3(id)
        } else {
            api.deleteDevice4(id)
        }
        call.enqueue(DeleteDeviceCallBack(listener, this, context).isShow(true, true))
    }

    /**
     * 获取品牌列表
     *
     * @param label 类型
     */
    fun dictFindByType(label: String, listener: OnResultListener<ArrayList<BrandBean>>) {
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .dictFindByType(label)
        // This callback is built from the listener and context only, without the repository
        // reference most other callbacks get.
        call.enqueue(DictFindByTypeCallBack(listener, context).isShow(true, true))
    }

    /**
     * 设置设备品牌
     *
     * @param lockId 设备lockId
     * @param brand  品牌
     */
    fun setEquipmentBrand(lockId: String, brand: String, listener: OnResultListener<Int>) {
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .setEquipmentBrand(lockId, brand)
        call.enqueue(SetEquipmentBrandCallback(listener, this, context).isShow(true, true))
    }

    /**
     * 根据产品获取档位
     */
    fun listGearByProductId(
        type: String,
        gearMode: Int,
        rate: String,
        isUseCache: Boolean = true,
        listener: OnResultListener<ArrayList<GearMaxBean>>
    ) {
        // The map allows null values, but the keys put here are never null. gearMode is always
        // sent as its decimal string, for example 2 becomes "2". rate is added only when
        // PublicUtils.isEmpty reports it non-empty.
        val requestMap: HashMap<String, String?> = HashMap()
        requestMap["gearMode"] = gearMode.toString()
        if (!PublicUtils.isEmpty(rate)) {
            requestMap["rate"] = rate
        }

        // 调用API接口
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java).listGearByProductId(type, requestMap)

        // 处理响应
        call.enqueue(
            GearByProductIdCallback(
                listener,
                gearMode,
                context
            ).isShow(false, false)
        )
    }

    /**
     * 骑行开始
     *
     * @param imei               设备imei
     * @param startLat           开始经纬度
     * @param startLng           开始经纬度
     * @param startTotalMileage  开始总里程
     * @param startTotalCalorie  开始总卡路里
     * @param startAddress       开始地址
     */
    @Throws(JSONException::class)
    fun startRide(
        imei: String,
        startLat: String,
        startLng: String,
        startTotalMileage: String,
        startTotalCalorie: String,
        startAddress: String,
        listener: OnResultListener<String>
    ) {
        // imei, startLat and startLng are put only when non-empty, while startAddress is always
        // put, even when it is empty.
        val `object` = JSONObject()
        if (!TextUtils.isEmpty(imei)) {
            `object`.put("imei", imei)
        }
        if (!TextUtils.isEmpty(startLat)) {
            `object`.put("startLat", startLat)
        }

        if (!TextUtils.isEmpty(startLng)) {
            `object`.put("startLng", startLng)
        }
        `object`.put("startAddress", startAddress)
        // Integer division turns epoch milliseconds into whole seconds and drops the remainder,
        // for example 5999 ms becomes 5.
        `object`.put("startDate", System.currentTimeMillis() / 1000) //毫秒转换成秒
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .startRide(`object`)
        // The result reaches the listener as a String through StartRideCallback.
        call.enqueue(StartRideCallback(listener, this, context).isShow(false, false))
    }


    /*
     * 获取最后一次骑行记录
     *
     * @param imei 设备imei
     */
    fun getLastRideData(
        imei: String,
        listener: OnResultListener<LastRideDataBean>
    ) {
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .getLastRideData(imei)
        // The single LastRideDataBean result is parsed by LastRideDataCallBack and passed to the
        // listener.
        call.enqueue(LastRideDataCallBack(listener, this, context).isShow(false, true))
    }

    /**
     * 骑行结束
     *
     * @param imei               设备imei
     * @param startDate          开始时间(s)
     * @param endDate            结束时间(s)
     * @param startLat           开始纬度
     * @param startLng           开始经度
     * @param endLat             结束纬度
     * @param endLng             结束经度
     * @param kilometre          总骑行距离
     * @param jsonData           数据统计
     * @param startAddress       开始地址
     * @param endAddress         结束地址
     * @param maximumSpeed       最大速度
     * @param averageSpeed       平均速度
     * @param endTotalMileage    结束总里程
     * @param endTotalCalorie    结束总卡路里
     * @param splitDataList      分段数据列表
     * @param speedChangeCount   速度变化次数
     * @param speedList          速度列表
     * @param elevationList      海拔列表
     * @param heartRateList      心率列表
     * @param gearList           档位列表
     * @param reverseGearList    反馈档列表
     * @param maxSpeed           最大速度
     * @param maxElevation       最大海拔
     * @param elevationGain      累计爬升
     */
    fun uploadRideInfo(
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
        val `object` = JSONObject()
        // The stored record id is read under the imei followed by "recordId", for example imei
        // "123" gives the key "123recordId". When it is present it is sent as "id" in the body.
        val recordId = SpUtils.getStringNotSp(imei + "recordId")
        if (!TextUtils.isEmpty(recordId)) {
            // The !! is reached only after TextUtils.isEmpty has returned false, which means
            // recordId is not null at this point.
            `object`.put("id", recordId!!)
        }
        `object`.put("imei", imei)
        `object`.put("startDate", startDate)
        `object`.put("endDate", endDate)
        `object`.put("startLat", startLat)
        `object`.put("startLng", startLng)
        `object`.put("endLat", endLat)
        `object`.put("endLng", endLng)
        `object`.put("kilometre", kilometre)
        `object`.put("jsonData", jsonData)
        `object`.put("startAddress", startAddress)
        `object`.put("endAddress", endAddress)
        // The "maxSpeed" key takes the Double maxSpeed argument, and "avgSpeed" takes the
        // averageSpeed string.
        `object`.put("maxSpeed", maxSpeed)
        `object`.put("avgSpeed", averageSpeed)
        // Both dates are parsed as Long, so they must be numeric strings, or toLong throws before
        // any request is made. For example, startDate "1000" and endDate "1600" give a duration of
        // 600.
        `object`.put("duration", endDate.toLong() - startDate.toLong())
        `object`.put("speedChangeCount", speedChangeCount)
        `object`.put("maxElevation", maxElevation)
        `object`.put("elevationGain", elevationGain)
        //添加速度list
        if (!speedList.isEmpty()) {
            val jsonArray = JSONArray()
            for (speedDataBean in speedList) {
                val speedJsonObject = JSONObject()
                speedJsonObject.put("time", speedDataBean.time)
                speedJsonObject.put("type", speedDataBean.type)
                speedJsonObject.put("value", speedDataBean.value)
                jsonArray.put(speedJsonObject)
            }
            `object`.put("speedList", jsonArray)
        }

        //添加海拔list
        if (!elevationList.isEmpty()) {
            val jsonArray = JSONArray()
            for (speedDataBean in elevationList) {
                val speedJsonObject = JSONObject()
                speedJsonObject.put("time", speedDataBean.time)
                speedJsonObject.put("type", speedDataBean.type)
                speedJsonObject.put("value", speedDataBean.value)
                jsonArray.put(speedJsonObject)
            }
            `object`.put("elevationList", jsonArray)
        }

        //添加心率list
        if (!heartRateList.isEmpty()) {
            val jsonArray = JSONArray()
            for (speedDataBean in heartRateList) {
                val speedJsonObject = JSONObject()
                speedJsonObject.put("time", speedDataBean.time)
                speedJsonObject.put("type", speedDataBean.type)
                speedJsonObject.put("value", speedDataBean.value)
                jsonArray.put(speedJsonObject)
            }
            `object`.put("heartRateList", jsonArray)
        }

        //添加档位list
        if (!gearList.isEmpty()) {
            val jsonArray = JSONArray()
            for (speedDataBean in gearList) {
                val speedJsonObject = JSONObject()
                speedJsonObject.put("time", speedDataBean.time)
                speedJsonObject.put("type", speedDataBean.type)
                speedJsonObject.put("value", speedDataBean.value)
                jsonArray.put(speedJsonObject)
            }
            `object`.put("gearList", jsonArray)
        }

        //添加反馈档list
        if (!reverseGearList.isEmpty()) {
            val jsonArray = JSONArray()
            for (speedDataBean in reverseGearList) {
                val speedJsonObject = JSONObject()
                speedJsonObject.put("time", speedDataBean.time)
                speedJsonObject.put("type", speedDataBean.type)
                speedJsonObject.put("value", speedDataBean.value)
                jsonArray.put(speedJsonObject)
            }
            `object`.put("reverseGearList", jsonArray)
        }
        if (!splitDataList.isEmpty()) {
            // This changes the caller's SplitDataBean objects in place. Each time field is
            // overwritten with duration.toLong(), so after the call the caller's beans have time
            // equal to their duration.
            for (splitBean in splitDataList) {
                //传给服务器时间的时候要转换一下
                splitBean.time = splitBean.duration.toLong()
            }
            // Each split object carries splitNo, the rewritten time, duration, kilometre, speed
            // and heartRate, in the order the list holds them.
            val jsonArray = JSONArray()
            for (splitDataBean in splitDataList) {
                val splitJsonObject = JSONObject()
                splitJsonObject.put("splitNo", splitDataBean.splitNo)
                splitJsonObject.put("time", splitDataBean.time)
                splitJsonObject.put("duration", splitDataBean.duration)
                splitJsonObject.put("kilometre", splitDataBean.kilometre)
                splitJsonObject.put("speed", splitDataBean.speed)
                splitJsonObject.put("heartRate", splitDataBean.heartRate)
                jsonArray.put(splitJsonObject)
            }
            `object`.put("splitDataList", jsonArray)
        }
        //骑行结束api
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .endRide(`object`
            )
        call.enqueue(
            UploadRideInfoCallback(imei, listener, this, context).isShow(false, false)
        )

    }

    private fun speedToPace(speed: Double): String {
        if (speed <= 0) {
            return "0′00″"
        }
        // 计算配速，每公里所需秒数
        val totalSeconds = (3600 / speed).toInt()
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return "$minutes′${String.format("%02d", seconds)}″"
    }

    /**
     * 获取产品动画信息
     */
    fun getProductAnimation(
        type: String,
        listener: OnResultListener<MainPageBean>
    ) {
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .getProductAnimation(type)
        // The product type is sent unchanged, and the callback builds the MainPageBean for the
        // listener.
        call.enqueue(ProductAnimationCallback(listener, this, context).isShow(false, false))
    }


    /**
     * 获取设备状况列表
     */
    fun getFaultList(lockId: String, pageNo: Int, listener: OnResultListener<ArrayList<ErrorCodeBean>>) {
        // pageNo is passed through unchanged, so the caller keeps track of paging across calls.
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .getFaultList(lockId, pageNo)
        call.enqueue(FaultListCallBack(listener, this, context).isShow(false, true))
    }

    /**
     * 上传故障信息
     *
     * @param lockId lockId
     * @param code   故障码
     */
    fun uploadWarnInfo(
        lockId: String,
        code: String,
        listener: OnResultListener<ErrorCodeBean>
    ) {
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .uploadWarnInfo(lockId, code)
        // lockId and code go as separate Api arguments, and the callback returns one
        // ErrorCodeBean.
        call.enqueue(UploadWarnInfoCallback(listener, this, context).isShow(true, true))
    }

    /**
     * 提交异常日志
     */
    fun uploadWarnInfoNew(
        lockId: String, code: String, address: String, type: String, logInfo: String,
        listener: OnResultStringListener<ArrayList<ErrorCodeBean>>
    ) {
        // lockId and code are always sent as their own arguments. address, type and logInfo go
        // into the map only when non-empty.
        val map = HashMap<String, String>()
        if (!TextUtils.isEmpty(address)) {
            map["address"] = address
        }
        if (!TextUtils.isEmpty(type)) {
            map["type"] = type
        }
        if (!TextUtils.isEmpty(logInfo)) {
            map["logInfo"] = logInfo
        }
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .uploadWarnInfoNew(lockId, code, map)
        call.enqueue(UploadWarnInfoNewCallback(listener, this, context).isShow(true, true))
    }

    /**
     * 提交异常日志(不需要返回)
     */
    fun uploadWarnInfoNewOnly(lockId: String, logInfo: String, flowDirection: String, listener: OnResultStringListener<ArrayList<ErrorCodeBean>>) {
        // logInfo and flowDirection are optional in the same way: an empty string leaves the key
        // out.
        val map = HashMap<String, String>()
        if (!TextUtils.isEmpty(logInfo)) {
            map["logInfo"] = logInfo
        }
        if (!TextUtils.isEmpty(flowDirection)) {
            map["flowDirection"] = flowDirection
        }
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .uploadWarnInfoNewOnly(lockId, map)
        // The callback is built from the context alone.
        call.enqueue(UploadWarnInfoNewOnlyCallback(context).isShow(false, false))
    }

    /**
     * 获取故障码详细信息
     */
    fun getFaultDetail(lockId: String, listener: OnResultListener<ErrorCodeBean>) {
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .getFaultDetail(lockId)
        call.enqueue(FaultDetailCallBack(listener, this, context).isShow(false, true))
    }

    /**
     * 设备日志
     */
    fun updateDeviceLog(lockId: String, type: String, beforeLock: String, afterContent: String, listener: OnResultListener<String>) {
        // The body is a JSONObject sent as a string. beforeLock and afterContent must hold JSON
        // object text, because the JSONObject constructor throws JSONException on anything else,
        // and that happens in this method before the request is enqueued.
        val `object` = JSONObject()
        `object`.put("lockId", lockId)
        `object`.put("type", type)
        `object`.put("beforeContent", JSONObject(beforeLock))
        `object`.put("afterContent", JSONObject(afterContent))
        // flowDirection is a fixed value here, not a parameter, unlike in uploadWarnInfoNewOnly.
        `object`.put("flowDirection", "2")
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .updateDeviceLog(`object`.toString())
        call.enqueue(UpdateDeviceLogCallback(listener, context).isShow(false, false))
    }


    /**
     * 服务器获取全部组件规格的接口
     */
    fun accessoriesList(i: String, listener: OnResultListener<ArrayList<DeviceBean>>) {
        val jsonObject = JSONObject()
        val call: Call<JSONObject> = RetrofitHttp
            .getRetrofit(0)
            .create(Api::class.java).accessoriesList()
        // The response is parsed inline by an anonymous MyCallBack instead of a named callback
        // class.
        call.enqueue(object : MyCallBack(context) {
            override fun onSuccessful(jsonObject: JSONObject) {
                LogUtils.i(TAG, "获取所有配件 $jsonObject")
                try {
                    val code = jsonObject.getInt("code")
                    // Code 200 hands the data array to the listener; any other code goes to
                    // ExceptionHandler. A body without an integer "code" is caught and only printed.
                    if (code == 200) {
                        // DeviceListType().type supplies the Type that Gson needs to build the
                        // generic list from the "data" array.
                        listener.onSuccess(Gson().fromJson(jsonObject.getJSONArray("data").toString(), DeviceListType().type))
                    } else {
                        ExceptionHandler.onFailure(this@DeviceRepository.context, code, TAG)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // This only calls the superclass, so failures get MyCallBack's default handling.
            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                super.onFailure(call, t)
            }
        }.isShow(false, true))
    }

    /**
     * 保存组件(用来绑定配件)
     *
     * @param lockId        id
     * @param mac           mac
     * @param deviceType    类型
     * @param accessoryName 配件名称
     */
    fun accessoriesSave(
        lockId: String,
        mac: String,
        deviceType: String,
        accessoryName: String = "",
        listener: OnResultListener<Boolean>
    ) {
        val map = HashMap<String, String?>()
        map["lockId"] = lockId
        // The mac is upper-cased under the default locale before sending, for example "aa:bb"
        // becomes "AA:BB".
        map["mac"] = mac.uppercase(Locale.getDefault())
        map["deviceType"] = deviceType
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .accessoriesSave(map)
        // The listener gets a Boolean from AccessoriesSaveCallBack, and the repository is not
        // passed to this callback.
        call.enqueue(AccessoriesSaveCallBack(listener, context).isShow(false, false))
    }

    /**
     * 获取可以绑定的设备列表
     */
    fun getBindableDeviceList(macList: String, listener: OnResultListener<ArrayList<DeviceBean>>) {
        // Unlike getBindableDeviceListNew, the mac list is passed directly as an Api argument
        // instead of under "macs" in a map.
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .getBindableDeviceList(macList)
        call.enqueue(BindableDeviceListCallBack(listener, this, context).isShow(false, true))
    }

    /**
     * 获取配件列表
     *
     * @param productId    产品id
     * @param languageType 语言类型
     */
    fun listKitByProductId(productId: String, languageType: String, listener: OnResultListener<ArrayList<KitBean>>) {
        // Both productId and languageType are sent unchanged, and the result comes back as a list
        // of KitBean.
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .listKitByProductId(productId, languageType)
        call.enqueue(KitByProductIdCallback(listener, this, context).isShow(false, false))
    }


    /**
     * 获取档位品牌list
     */
    fun listBrandGear(brandType: String, listener: OnResultStringListener<ArrayList<SpeedSelectBean>>) {
        // This and the next two methods use OnResultStringListener instead of OnResultListener.
        // Each sends a single string argument.
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .listBrandGear(brandType)
        call.enqueue(BrandGearCallback(listener, this, context).isShow(false, true))
    }

    /**
     * 根据品牌获取档位
     */
    fun listGearByBrandId(type: String, listener: OnResultStringListener<ArrayList<SpeedSelectBean>>) {
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .listGearByBrandId(type)
        call.enqueue(GearByBrandIdCallback(listener, this, context).isShow(false, true))
    }

    /**
     * 根据获取档位上限
     */
    fun listRateByProductId(type: String, listener: OnResultStringListener<ArrayList<String>>) {
        // The result here is a plain list of strings rather than beans.
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .listRateByProductId(type)
        call.enqueue(RateByProductIdCallback(listener, this, context).isShow(false, true))
    }

    fun getRideStatistics(viewMode: Int, startTime: Long?, endTime: Long?, listener: OnResultListener<RideStatisticsBean>) {
        // startTime and endTime are nullable and are passed through as they are, so a null bound
        // is handed to the Api method unchanged along with viewMode.
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .getRideStatistics(viewMode, startTime, endTime)
        call.enqueue(RideStatisticsCallback(listener, this, context).isShow(false, false))
    }

    fun getCyclingRecordList(imei: String, pageNo: Int, pageSize: Int, listener: OnResultListener<ArrayList<CyclingRecordBean>>) {
        // Only pageNo and pageSize are sent to the endpoint, and CyclingRecordListCallBack builds
        // the record list for the listener.
        val call: Call<JSONObject> = RetrofitHttp.getRetrofit(0)
            .create(Api::class.java)
            .getCyclingRecordList(pageNo, pageSize)
        call.enqueue(CyclingRecordListCallBack(listener, this, context).isShow(false, true))
    }
}
