/*
 * Tracks rides for several devices, keyed by mac, with one shared AMap location client. startRide
 * rebuilds that client, adds a RideBean and installs a listener that applies each fix, requested
 * every 3 s, to every ride in rideList. stopRide removes a ride and destroys the client once
 * rideList is empty, so a ride added through addRide alone only gains points while a client
 * started by startRide is running. The lookup helpers read the first or last path point of the
 * first ride that matches a mac. The address helpers reverse-geocode through MapUtils, with the
 * start callback chained before the end callback.
 */
package com.obmerix.map.utils

import android.content.Context
import android.text.TextUtils
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.geocoder.RegeocodeResult
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

/** 骑行记录定位处理
 * */
object RideLocationUtils {
    val TAG = this::class.java.simpleName
    /**
     * Shared by all rides; replaced on each startRide and set to null only when the last ride
     * stops.
     */
    private var mLocationClient: AMapLocationClient? = null
    /**
     * Not deduplicated by mac: addRide appends even when that mac already has a ride, and every
     * lookup returns the first match.
     */
    private val rideList: ArrayList<RideBean> = ArrayList()

    /**
     * 开始骑行的定位记录
     * */
    fun startRide(context: Context, mac: String) {
        // The AMap SDKs require the privacy show and agree flags to be set before a client or
        // search is created, which is why every entry point repeats these calls first.
        ServiceSettings.updatePrivacyShow(context, true, true)
        ServiceSettings.updatePrivacyAgree(context, true)
        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)
        // Destroys any running client and builds a new one, so calling startRide again restarts
        // location for the rides already in rideList.
        setLocationInfo(context)
        addRide(context, mac)
        LogUtils.i(
            TAG, "-------------------------------------------------  走了启动定位"
        )
        // The listener holds no mac of its own: one fix updates every ride in the list, so
        // concurrent rides receive the same points.
        mLocationClient?.setLocationListener { aMapLocation ->
            if (aMapLocation != null) {
                // Only errorCode 0 is a usable fix; any other code is logged and the fix is
                // ignored.
                if (aMapLocation.errorCode == 0) {
                    LogUtils.i(
                        TAG, "------------------- ${aMapLocation.latitude}  ${aMapLocation.longitude}  ${aMapLocation.address}   ${aMapLocation.accuracy}"
                    )
                    rideList.forEach {
                        if (it.ridePath.size > 0) {
                            val last = it.ridePath[it.ridePath.size - 1]
                            val newLatLng = LatLng(aMapLocation.latitude, aMapLocation.longitude)
                            // Uses an exact coordinate comparison: a fix identical to the last
                            // point is dropped completely, so speed and altitude are not updated
                            // for it either.
                            if (last.latitude != newLatLng.latitude || last.longitude != newLatLng.longitude) {
                                it.ridePath.add(newLatLng)
                                // Re-encodes the full path on every new point, so this work grows
                                // with the length of the ride.
                                it.pathStr = PolyUtil.encode(it.ridePath)
                                it.distance = PolyUtil.computeDistanceBetween(last, newLatLng)
                                // 获取最新速度信息, speed取值 0-60 单位km/h
                                var currentSpeed = if (aMapLocation.speed < 0f) 0.0 else (aMapLocation.speed * 3.6)
                                if (currentSpeed > 60.0) {
                                    currentSpeed = 60.0
                                }
                                it.speed = currentSpeed
                                LogUtils.i(
                                    TAG, "------------------- ${aMapLocation.latitude}  ${aMapLocation.longitude}  ${aMapLocation.address}   ${aMapLocation.accuracy}  距离： ${it.distance}"
                                )
                                // 累加总距离
                                it.totalDistance = PublicUtils.add(it.totalDistance, it.distance)
                                LogUtils.i(
                                    TAG, "------------------- 总距离： ${it.totalDistance}"
                                )
                                LogUtils.i(
                                    TAG, "------------------- 速度： ${aMapLocation.speed}"
                                )

                                // 海拔数据处理，每分钟记录一次，累计爬升只增不减
                                val altitude = aMapLocation.altitude
                                val now = System.currentTimeMillis()
                                // An altitude of 0.0 counts as invalid, and at most one sample is
                                // kept per 60 s, e.g. with the last sample at t=0 a fix at 30 s is
                                // skipped and one at 61 s is recorded.
                                if (altitude != 0.0 && now - it.lastAltitudeTime >= 60_000L) {
                                    it.lastAltitudeTime = now
                                    // 计算爬升：只有当前海拔高于上一次记录的海拔时才累加
                                    if (it.altitudeList.isNotEmpty()) {
                                        val lastAltitude = it.altitudeList[it.altitudeList.size - 1]
                                        val climb = altitude - lastAltitude
                                        if (climb > 0) {
                                            it.totalClimb += climb
                                        }
                                    }
                                    it.altitudeList.add(altitude)
                                    LogUtils.i(
                                        TAG, "------------------- 海拔： ${altitude}  累计爬升： ${it.totalClimb}"
                                    )
                                }
                            }
                        } else {
                            // First fix for this ride: only the start point, its encoding and
                            // possibly the first altitude are stored, so distance and speed keep
                            // their defaults until the next moved fix.
                            it.ridePath.add(
                                LatLng(
                                    aMapLocation.latitude, aMapLocation.longitude
                                )
                            )
                            it.pathStr = PolyUtil.encode(it.ridePath)

                            // 首次定位时记录海拔（过滤0.0无效海拔）
                            if (aMapLocation.altitude == 0.0) {
                                LogUtils.i(
                                    TAG, "------------------- 海拔无效(0.0)，跳过记录"
                                )
                            } else {
                                it.altitudeList.add(aMapLocation.altitude)
                                it.lastAltitudeTime = System.currentTimeMillis()
                                LogUtils.i(
                                    TAG, "------------------- 初始海拔： ${aMapLocation.altitude}"
                                )
                            }
                        }
                    }
                } else {
                    // 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    LogUtils.e(
                        TAG, "location Error, ErrCode:" + aMapLocation.errorCode + ", errInfo:" + aMapLocation.errorInfo
                    )
                }
            }
        }
        // Starts delivery to the listener installed above; the client is never null here because
        // setLocationInfo has just assigned it.
        mLocationClient?.startLocation()
    }

    // 是否正在定位
    fun isStartLocation(): Boolean {
        if (mLocationClient != null) {
            // True only while a client exists and reports started; after the last stopRide the
            // client is null, so this returns false.
            if (mLocationClient!!.isStarted) {
                return true
            }
        }
        return false
    }

    // 判断当前是否有骑行记录
    fun isHaveARide(): Boolean {
        return rideList.isNotEmpty()
    }

    // 判断当前该滑板车是否有骑行记录
    fun isRide(mac: String): Boolean {
        rideList.forEach {
            if (mac == it.mac) {
                return true
            }
        }
        return false
    }

    // 增加一条骑行记录
    fun addRide(context: Context, mac: String) {
        ServiceSettings.updatePrivacyShow(context, true, true)
        ServiceSettings.updatePrivacyAgree(context, true)
        // 优先取开锁记录里的时间戳，如果没有则用系统时间
        val unlockTimestamp = SpUtils.getLongNotSp("${mac}_ride_unlock_timestamp")
        LogUtils.i(TAG, "------------------------------   开锁时间： $unlockTimestamp")
        val ride = RideBean()
        ride.mac = mac
        // A non-positive stored value falls back to the current time.
        ride.startTime = if (unlockTimestamp <= 0L) System.currentTimeMillis() else unlockTimestamp
        rideList.add(ride)
    }

    // 获取该滑板车的骑行记录
    fun getData(mac: String): RideBean? {
        // With duplicate macs, only the first ride added is returned.
        rideList.forEach {
            if (mac == it.mac) {
                return it
            }
        }
        return null
    }

    /**
     * 获取骑行开始和结束的地址
     * @param context 上下文
     * @param startLat 开始纬度
     * @param startLng 开始经度
     * @param endLat 结束纬度
     * @param endLng 结束经度
     * @param listener ： 返回开始地址、和结束地址及经纬度
     * */
    fun getStartAndEndAddress(context: Context, startLat:String, startLng:String, endLat:String, endLng:String, listener: StartAndEndAddressListener) {
        ServiceSettings.updatePrivacyShow(context, true, true)
        ServiceSettings.updatePrivacyAgree(context, true)
        // The end address is requested only after the start lookup calls back, so the listener
        // fires once, carrying both results in the order start then end.
        getAddress(context,startLat,startLng,object : AddressListener {
            override fun resultAddress(address: String, lat: String, lng: String) {
                getAddress(context,endLat,endLng,object : AddressListener {
                    override fun resultAddress(endAddress: String, endLat: String, endLng: String) {
                        listener.resultAddress(address,lat,lng,endAddress,endLat,endLng)
                    }
                })
            }
        })
    }

    /**
     * 获取区域地址
     * */
    fun getAddress(context: Context, lat: String, lng: String, listener: AddressListener) {
        ServiceSettings.updatePrivacyShow(context, true, true)
        ServiceSettings.updatePrivacyAgree(context, true)
        // Missing coordinates short-circuit with empty address, lat and lng and make no geocode
        // request.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            listener.resultAddress("","","")
            return
        }
        MapUtils.getGDAddressFromLatLng(context, LatLonPoint(lat.toDouble(), lng.toDouble()),object : GDAddressListener {
            override fun resultAddress(regeocodeResult: RegeocodeResult?) {
                // A null geocode result still calls back, with an empty address but the original
                // coordinates.
                regeocodeResult?.let {
                    val address = regeocodeResult.regeocodeAddress.formatAddress
                    listener.resultAddress(address,lat,lng)
                } ?: listener.resultAddress("",lat,lng)
            }
        })
    }

    /**
     * 获取骑行开始的纬度
     * */
    fun getStartLat(context: Context, mac: String): String {
        ServiceSettings.updatePrivacyShow(context, true, true)
        ServiceSettings.updatePrivacyAgree(context, true)
        // isRide having matched means the loop below always finds a ride, which is what the
        // non-null assertions rely on.
        if (isRide(mac)) {
            var ride:RideBean? = null
            rideList.forEach {
                if (ride == null && mac == it.mac) {
                    ride = it
                }
            }
            // A ride with no fix yet returns an empty string, the same as an unknown mac.
            if (ride!!.ridePath.size != 0) {
                return ride!!.ridePath[0].latitude.toString()
            }
        }
        return ""
    }

    /**
     * 获取骑行开始的经度
     * */
    fun getStartLng(context: Context, mac: String): String {
        ServiceSettings.updatePrivacyShow(context, true, true)
        ServiceSettings.updatePrivacyAgree(context, true)
        // Same first-match lookup as getStartLat, reading longitude from the first path point.
        if (isRide(mac)) {
            var ride:RideBean? = null
            rideList.forEach {
                if (ride == null && mac == it.mac) {
                    ride = it
                }
            }
            if (ride!!.ridePath.size != 0) {
                return ride!!.ridePath[0].longitude.toString()
            }
        }
        return ""
    }

    /**
     * 获取骑行结束的纬度
     * */
    fun getEndLat(context: Context, mac: String): String {
        ServiceSettings.updatePrivacyShow(context, true, true)
        ServiceSettings.updatePrivacyAgree(context, true)
        if (isRide(mac)) {
            var ride:RideBean? = null
            rideList.forEach {
                if (ride == null && mac == it.mac) {
                    ride = it
                }
            }
            if (ride!!.ridePath.size != 0) {
                // The last path point is the newest fix that differed from its predecessor.
                return ride!!.ridePath[ride!!.ridePath.size-1].latitude.toString()
            }
        }
        return ""
    }

    /**
     * 获取骑行结束的经度
     * */
    fun getEndLng(context: Context, mac: String): String {
        ServiceSettings.updatePrivacyShow(context, true, true)
        ServiceSettings.updatePrivacyAgree(context, true)
        if (isRide(mac)) {
            var ride:RideBean? = null
            rideList.forEach {
                if (ride == null && mac == it.mac) {
                    ride = it
                }
            }
            if (ride!!.ridePath.size != 0) {
                // Same lookup as getEndLat, reading longitude from the newest point.
                return ride!!.ridePath[ride!!.ridePath.size-1].longitude.toString()
            }
        }
        return ""
    }

    // 结束该滑板车的骑行记录
    fun stopRide(context: Context, mac: String) {
        ServiceSettings.updatePrivacyShow(context, true, true)
        ServiceSettings.updatePrivacyAgree(context, true)
        LogUtils.i("123456", "-------------------------------------------------  走了结束骑行")
        // Removes only the first ride for this mac; any duplicate entry for the same mac stays and
        // keeps location running.
        if (isRide(mac)) {
            // 1. 删除滑板车骑行路线记录
            rideList.remove(rideList.firstOrNull { it.mac == mac })
            // 2. 是否已经没有数据了，没有就停止记录位置数据
            if (rideList.isEmpty()) {
                LogUtils.i("123456", "-------------------------------------------------  走了停止定位")
                mLocationClient?.stopLocation()
                mLocationClient?.onDestroy()
                if (mLocationClient != null) {
                    mLocationClient = null
                }
            }
        }
    }

    // 位置信息配置条件
    private fun setLocationInfo(context: Context) {
        ServiceSettings.updatePrivacyShow(context, true, true)
        ServiceSettings.updatePrivacyAgree(context, true)
        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)
        // The old client is stopped and destroyed before it is replaced, so two clients never
        // deliver fixes at once.
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = AMapLocationClient(context)
        // 初始化定位参数
        val mLocationOption = AMapLocationClientOption()
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        // 设置定位间隔,单位毫秒
        mLocationOption.interval = 3000L
        // 设置是否需要显示地址信息 true显示， false不显示
        mLocationOption.isNeedAddress = true
        //设置是否使用传感器
        mLocationOption.isSensorEnable = true
        //关闭缓存机制
        mLocationOption.isLocationCacheEnable = false
        // 给定位客户端对象设置定位参数
        mLocationClient?.setLocationOption(mLocationOption)
    }

}
