/*
 * Decodes the body-parameter query reply: support-point and total angle, origin and limit
 * distances, motor timeout and overcurrent settings, gyroscope switch and sensitivity, then fault
 * info and system status. setBuffer reads them from one converter in that order, and an empty
 * buffer returns early and keeps the earlier values.
 */
package com.soltavex.support.ble.protocol.dropperpost.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter2

/**
 * 查询车身参数.
 */
class QueryParameterResult : BufferDeserializable {
    /**
     * 支撑点角度
     */
    var pointAngle = 0
    /**
     * 总角度
     */
    var totalAngle: Long = 0
    /**
     * 初始距离
     */
    var originDistance: Long = 0
    /**
     * 极限距离
     */
    var endpointsDistance: Long = 0
    /**
     * 电机时间超时
     */
    var motorWordTimeout = 0
    /**
     * 电机过流阈值
     */
    var motorOvercurrentThreshold = 0
    /**
     * 电机过流持续时间
     */
    var motorOvercurrentDuration = 0
    /**
     * 陀螺仪是否启用
     */
    var gyroscopeEnable = 0
    /**
     * 陀螺仪灵敏度
     */
    var gyroscopeSensitivity = 0
    /**
     * 故障信息
     */
    var faultInfo = 0
    /**
     * 系统状态
     */
    var systemStatus = 0

    override fun setBuffer(buffer: ByteArray) {
        if (buffer.isEmpty()) return
        val conv = BufferConverter2(buffer)
        pointAngle = conv.getU16()
        // The total angle and both distances are unsigned 32-bit values kept in Long; together
        // with the 16-bit pointAngle before them they fill the first 14 bytes.
        totalAngle = conv.getU32()
        originDistance = conv.getU32()
        endpointsDistance = conv.getU32()

        motorWordTimeout = conv.getU16()
        motorOvercurrentThreshold = conv.getU16()
        motorOvercurrentDuration = conv.getU16()

        // Two 8-bit fields sit between the 16-bit groups, so the full layout is 2 + 12 + 6 + 2 + 4
        // = 26 bytes.
        gyroscopeEnable = conv.getU8()
        gyroscopeSensitivity = conv.getU8()

        faultInfo = conv.getU16()
        systemStatus = conv.getU16()
    }

    override fun toString(): String {
        return "QueryParameterResult(pointAngle=$pointAngle, totalAngle=$totalAngle, originDistance=$originDistance, endpointsDistance=$endpointsDistance, motorWordTimeout=$motorWordTimeout, motorOvercurrentThreshold=$motorOvercurrentThreshold, motorOvercurrentDuration=$motorOvercurrentDuration, gyroscopeEnable=$gyroscopeEnable, gyroscopeSensitivity=$gyroscopeSensitivity, faultInfo=$faultInfo, systemStatus=$systemStatus)"
    }
}
