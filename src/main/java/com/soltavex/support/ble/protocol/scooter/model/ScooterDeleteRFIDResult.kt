/*
 * Reads a one-byte reply into a success flag.
 */
package com.soltavex.support.ble.protocol.scooter.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter

class ScooterDeleteRFIDResult : BufferDeserializable {
    var isSuccess = false

    override fun setBuffer(buffer: ByteArray) {
        // Exactly one byte is expected, else isSuccess is left unchanged; only the byte value 1
        // gives true.
        if (buffer.size != 1) {
            return
        }
        val converter = BufferConverter(buffer)
        isSuccess = converter.u8 == 1
    }

    override fun toString(): String {
        return "ScooterDeleteRFIDResult(isSuccess=$isSuccess)"
    }
}
