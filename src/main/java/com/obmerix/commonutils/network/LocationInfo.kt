package com.obmerix.commonutils.network

/**
 *@Description  //定位信息
 */
class LocationInfo(val lat: Double = 0.0, val lng: Double = 0.0, val address: String = "")
