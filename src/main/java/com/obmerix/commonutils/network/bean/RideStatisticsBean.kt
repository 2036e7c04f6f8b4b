package com.obmerix.commonutils.network.bean

/**
 * 骑行统计
 */
data class RideStatisticsBean(
    var totalCalories: Int = 0,
    var totalCount:Int = 0,
    var totalDistance:Double = 0.00,
    var totalDuration:Double = 0.00,
    var dataList:MutableList<StatisticsItem>? = null
)
