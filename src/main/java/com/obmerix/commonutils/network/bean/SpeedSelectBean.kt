package com.obmerix.commonutils.network.bean

import java.util.ArrayList

/**
 * 速度档位配置列表
 */
data class SpeedSelectBean(
    var addDate: String = "",
    var gearList: ArrayList<GearMaxBean> = ArrayList(),
    var id: String = "",
    var name:String = "",
    var rateMax: String = "",
    var rateMin: String = "",
    var ratiosMax: String = "",
    var ratiosMin: String = "",
    var typeKey: String = "",
    var deviceType:String = ""
)
