/*
 * Decodes a fixed 21-byte record of nine 8-, 16- and 32-bit values into fields, read in order with
 * BufferConverter; the fields keep their earlier values when the size is wrong.
 */
package com.soltavex.support.ble.protocol.scooter.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter

class RideInfoResult : BufferDeserializable {
    var humanPower = 0
    var motorPower = 0
    var maxSpeed = 0
    var averageSpeed = 0
    var calories = 0L
    var c02 = 0L
    var errorCode = 0
    var averagePower = 0
    var maxPower = 0

    override fun setBuffer(buffer: ByteArray) {
        // Widths add to 21: four u16 (8), two u32 (8), one u8 (1) and two more u16 (4).
        if (buffer.size != 21) {
            return
        }
        val converter = BufferConverter(buffer)
        humanPower = converter.u16
        motorPower = converter.u16
        maxSpeed = converter.u16
        averageSpeed = converter.u16
        calories = converter.u32
        c02 = converter.u32
        // This one-byte read at offset 16 puts the two u16 reads after it at odd offsets 17 and
        // 19.
        errorCode = converter.u8
        averagePower = converter.u16
        maxPower = converter.u16
    }

    override fun toString(): String {
        return "RideInfoResult(humanPower=$humanPower, motorPower=$motorPower, maxSpeed=$maxSpeed, averageSpeed=$averageSpeed, calories=$calories, c02=$c02, errorCode=$errorCode, averagePower=$averagePower, maxPower=$maxPower)"
    }
}
