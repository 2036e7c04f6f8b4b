/*
 * Decodes a battery voltage reply into the device type and the maximum, minimum and current
 * voltage; an empty buffer returns early and keeps the earlier values.
 */
package com.soltavex.support.ble.protocol.dropperpost.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter2

/**
 * 获取当前电压值.
 */
class HostPowerResult : BufferDeserializable {
    /**
     * 电池电压最大值
     */
    var maxVoltage = 0
    /**
     * 电池电压最小值
     */
    var minVoltage = 0
    /**
     * 电池电压当前值
     */
    var currentVoltage = 0
    /**
     * 设备类型
     */
    var devType = 0

    override fun setBuffer(buffer: ByteArray) {
        if (buffer.isEmpty()) {
            return
        }
        val conv = BufferConverter2(buffer)
        // The device type comes first in the buffer even though it is declared last, followed by
        // three 16-bit reads, so the layout is 1 + 3 × 2 = 7 bytes.
        devType = conv.getU8()
        maxVoltage = conv.getU16()
        minVoltage = conv.getU16()
        currentVoltage = conv.getU16()
    }

    override fun toString(): String {
        return "HostPowerResult(maxVoltage=$maxVoltage, minVoltage=$minVoltage, currentVoltage=$currentVoltage, devType=$devType)"
    }
}
