/*
 * Decodes a fixed 10-byte status buffer into seven fields, including a charging flag, reading them
 * in sequence with BufferConverter.
 */
package com.soltavex.support.ble.protocol.scooter.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter

class ScooterBatteryInfoResult : BufferDeserializable {
    var percentage = 0
    var totalCapacity = 0
    var remainingCapacity = 0
    var temperature = 0
    var voltage = 0
    var isCharging = false
    var cycleCount = 0

    override fun setBuffer(buffer: ByteArray) {
        // Widths sum to 10 (1+2+2+1+1+1+2); any other length returns without touching the fields.
        if (buffer.size != 10) {
            return
        }
        val converter = BufferConverter(buffer)
        percentage = converter.u8
        totalCapacity = converter.u16
        remainingCapacity = converter.u16
        temperature = converter.u8
        voltage = converter.u8
        // Only a byte equal to 1 counts as charging; 0, 2 or any other value yields false.
        isCharging = converter.u8 == 1
        cycleCount = converter.u16
    }

    override fun toString(): String {
        return "ScooterBatteryInfoResult(percentage=$percentage, totalCapacity=$totalCapacity, remainingCapacity=$remainingCapacity, temperature=$temperature, voltage=$voltage, isCharging=$isCharging, cycleCount=$cycleCount)"
    }
}
