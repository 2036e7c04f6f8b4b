/*
 * Decodes a write acknowledgement of exactly four bytes: a device type, a 16-bit packet number and
 * a status byte where 0 means success.
 */
package com.soltavex.support.ble.protocol.base.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter

class WriteResult2 : BufferDeserializable {
    var pack = 0
    var deviceType = 0
    var isSuccess = false

    override fun setBuffer(buffer: ByteArray) {
        // Any other size keeps the defaults, so isSuccess stays false.
        if (buffer.size != 4) return

        val converter = BufferConverter(buffer)
        deviceType = converter.u8

        pack = converter.u16
        isSuccess = converter.u8 == 0
    }

    override fun toString(): String {
        return "WriteResult2(pack=$pack, deviceType=$deviceType, isSuccess=$isSuccess)"
    }
}
