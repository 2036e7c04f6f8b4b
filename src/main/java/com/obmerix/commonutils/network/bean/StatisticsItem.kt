/*
 * Totals for one statistics period, with an optional per-ride list that stays null when absent.
 */
package com.obmerix.commonutils.network.bean

data class StatisticsItem(
    var recordCount: Int = 0,
    var time: String = "",
    var totalCalories: Int = 0,
    var totalDistance: Double = 0.0,
    var totalDuration: Double = 0.0,
    var rideList:List<StatisticsRideDetail>?=null
)
