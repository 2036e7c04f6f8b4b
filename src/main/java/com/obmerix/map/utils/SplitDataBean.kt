package com.obmerix.map.utils

/**
 * All six fields default to zero, so construction needs no arguments.
 */
data class SplitDataBean (
    var splitNo:Int=0,  //公里分段序列号
    var time:Long=0L,
    var duration:Int=0, //公里用时
    var kilometre:Double=0.0, //公里数
    var speed:Double=0.0, //公里配速
    var heartRate:Double=0.0, //公里心率
)
