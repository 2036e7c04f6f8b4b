/*
 * Decodes a 7-byte reply buffer into a success flag and five numeric fields through the
 * BufferDeserializable contract, reading each field in sequence with BufferConverter.
 */
package com.soltavex.support.ble.protocol.scooter.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter

class AssistParameterResult : BufferDeserializable {
    var isSuccess = false
    var mode = 0
    var powerResponseSpeed = 0
    var maxPower = 0
    var powerRatio = 0
    var speedLimit = 0

    override fun setBuffer(buffer: ByteArray) {
        // Widths below sum to 7 (1+1+2+1+1+1); any other length returns early and keeps the
        // previous field values.
        if (buffer.size != 7) {
            return
        }
        val converter = BufferConverter(buffer)
        isSuccess = converter.u8 == 0
        mode = converter.u8
        powerResponseSpeed = converter.u16
        maxPower = converter.u8
        powerRatio = converter.u8
        speedLimit = converter.u8
    }

    override fun toString(): String {
        return "AssistParameterResult(isSuccess=$isSuccess, mode=$mode, powerResponseSpeed=$powerResponseSpeed, maxPower=$maxPower, powerRatio=$powerRatio, speedLimit=$speedLimit)"
    }
}
