/*
 * Parses a 9-byte lock reply: a success byte followed by two unsigned 32-bit values, the time
 * index and the timestamp.
 */
package com.soltavex.support.ble.protocol.indigo.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter

class IndigoLockResult : BufferDeserializable {
    var isSuccess = false
    var timeIndex = 0L
    var timestamp = 0L

    override fun setBuffer(buffer: ByteArray) {
        // Any other length returns early, leaving isSuccess false and both values zero on a fresh
        // object. Only a first byte of 1 means success.
        if (buffer.size != 9) return
        val bufferConverter = BufferConverter(buffer)
        isSuccess = bufferConverter.getU8() == 1
        timeIndex = bufferConverter.getU32()
        timestamp = bufferConverter.getU32()
    }

    override fun toString(): String {
        return "IndigoLockResult(isSuccess=$isSuccess, timeIndex=$timeIndex, timestamp=$timestamp)"
    }
}
