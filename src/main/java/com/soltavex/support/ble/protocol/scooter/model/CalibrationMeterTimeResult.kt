/*
 * Fills a timestamp and two one-byte values from a buffer of at least 6 bytes, read in order by
 * BufferConverter.
 */
package com.soltavex.support.ble.protocol.scooter.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter

class CalibrationMeterTimeResult : BufferDeserializable {
    var timestamp = 0L
    var timezone = 0
    var daylightSavingTime = 0

    override fun setBuffer(buffer: ByteArray) {
        // The reads below take 4+1+1 bytes, so shorter buffers are ignored and bytes past the
        // sixth are never read.
        if (buffer.size < 6) {
            return
        }
        val converter = BufferConverter(buffer)
        timestamp = converter.u32
        timezone = converter.u8
        daylightSavingTime = converter.u8
    }

    override fun toString(): String {
        return "CalibrationMeterTimeResult(timestamp=$timestamp, timezone=$timezone, daylightSavingTime=$daylightSavingTime)"
    }
}
