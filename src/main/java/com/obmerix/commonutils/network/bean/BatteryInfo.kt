package com.obmerix.commonutils.network.bean

import java.io.Serializable

/**
 * 电池信息数据类
 */
data class BatteryInfo(
    val value: Float = 0f,
    val isVoltage: Boolean = false,
    val maxVoltage: Float = 0f
): Serializable
