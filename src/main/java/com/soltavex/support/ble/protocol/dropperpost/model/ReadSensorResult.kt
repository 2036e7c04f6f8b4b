/*
 * Decodes a sensor read reply into the motor's current and accumulated angles and three X, Y and Z
 * sensor values; an empty buffer leaves all fields unchanged.
 */
package com.soltavex.support.ble.protocol.dropperpost.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter2

class ReadSensorResult : BufferDeserializable {

    var motorCurrentAngle: Long = 0
    var motorAccumulativeAngle: Long = 0
    var sensorX: Int = 0
    var sensorY: Int = 0
    var sensorZ: Int = 0

    override fun setBuffer(buffer: ByteArray) {
        if (buffer.isEmpty()) return
        val conv = BufferConverter2(buffer)
        // The two angles are unsigned 32-bit reads held in Long, and the three axes follow as
        // 16-bit reads, making 14 bytes in all.
        motorCurrentAngle = conv.getU32()
        motorAccumulativeAngle = conv.getU32()
        sensorX = conv.getU16()
        sensorY = conv.getU16()
        sensorZ = conv.getU16()

    }

    override fun toString(): String {
        return "ReadSensorResult(motorCurrentAngle=$motorCurrentAngle, motorAccumulativeAngle=$motorAccumulativeAngle, sensorX=$sensorX, sensorY=$sensorY, sensorZ=$sensorZ)"
    }
}
