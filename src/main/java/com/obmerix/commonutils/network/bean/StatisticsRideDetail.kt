/*
 * One ride's metrics; start and end times are Long values, and jsonData may be null.
 */
package com.obmerix.commonutils.network.bean

data class StatisticsRideDetail(
    var avgSpeed: Double = 0.0,
    var calories: Double = 0.0,
    var distance: Double = 0.0,
    var duration: Double = 0.0,
    var endTime: Long = 0L,
    var id: Int = 0,
    var jsonData: String?=null,
    var startTime: Long = 0L
)
