/*
 * Holds one ride's mutable state, keyed by mac: the location listener appends each new fix to
 * ridePath, re-encodes the whole path into pathStr, adds each segment into totalDistance and adds
 * positive altitude steps into totalClimb.
 */
package com.obmerix.map.utils

import com.amap.api.maps.model.LatLng

class RideBean {
    var mac: String = ""                            //绑定wheeltop的mac
    var ridePath: ArrayList<LatLng> = arrayListOf() //轨迹的记录集合
    var pathStr = ""                                //轨迹的记录
    var startTime = 0L                              //开始骑行的时间戳
    /**
     * Length of only the latest segment, overwritten on each moved fix; totalDistance keeps the
     * running sum.
     */
    var distance: Double = 0.0                      //定位返回的距离
    var totalDistance: Double = 0.0                 //总共的距离
    var speed: Double = 0.0                         //实时速度

    // 高度/爬升相关字段
    var altitudeList: ArrayList<Double> = arrayListOf()   // 海拔历史列表
    /**
     * Stays 0 until a valid altitude is stored, so the first later valid sample always passes the
     * 60 s check.
     */
    var lastAltitudeTime: Long = 0L                        // 上次记录海拔的时间戳
    var totalClimb: Double = 0.0                            // 累计爬升（米）

    // 分圈/数据记录相关字段
    var splitDataList: ArrayList<SplitDataBean> = arrayListOf()   // 分圈数据集合
    var speedList: ArrayList<SpeedDataBean> = arrayListOf()       // 速度记录集合
    var elevationList: ArrayList<SpeedDataBean> = arrayListOf()   // 高度记录集合
    var heartRateList: ArrayList<SpeedDataBean> = arrayListOf()   // 心率记录集合
    var gearList: ArrayList<SpeedDataBean> = arrayListOf()        // 前变记录集合
    var reverseGearList: ArrayList<SpeedDataBean> = arrayListOf() // 后变记录集合
    var speedChangeCount: Int = 0                                  // 变速次数计数
}
