package com.obmerix.commonutils.network.bean

/**
 * 开始骑行返回字段
 */
class StartRideBean(
    var startLat: String,
    var startLng: String,
    var startAddress: String = ""
)
