/*
 * Reads four consecutive one-byte settings from a buffer into mutable fields for the
 * BufferDeserializable contract.
 */
package com.soltavex.support.ble.protocol.scooter.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter

class MeterSettingResult : BufferDeserializable {
    var mode = 0
    var antiTheft = 0
    var sportRecord = 0
    var timeFormat = 0

    override fun setBuffer(buffer: ByteArray) {
        // Each field takes one byte; buffers under 4 bytes leave the fields unchanged, and longer
        // ones have their extra bytes ignored.
        if (buffer.size < 4) {
            return
        }
        val converter = BufferConverter(buffer)
        mode = converter.u8
        antiTheft = converter.u8
        sportRecord = converter.u8
        timeFormat = converter.u8
    }

    override fun toString(): String {
        return "MeterSettingResult(mode=$mode, antiTheft=$antiTheft, sportRecord=$sportRecord, timeFormat=$timeFormat)"
    }
}
