/*
 * Parses a 2-byte log switch reply into a status byte and a result byte.
 */
package com.soltavex.support.ble.protocol.indigo.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter

class LogSettingsResult : BufferDeserializable {
    var status: Int = 0
    var isSuccess = false

    override fun setBuffer(buffer: ByteArray) {
        // Any other length keeps the defaults, including isSuccess false. Unlike the other replies
        // here, a result byte of 0 means success, so 0x01 0x00 gives status 1 with success.
        if (buffer.size != 2) return
        val bufferConverter = BufferConverter(buffer)
        status = bufferConverter.getU8()
        // 0 表示成功
        isSuccess = bufferConverter.getU8() == 0
    }

    override fun toString(): String {
        return "LogSettingsResult(status=$status, isSuccess=$isSuccess)"
    }
}
