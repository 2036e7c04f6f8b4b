/*
 * Decodes a log reply into raw bytes and their text form, dropping the buffer's last byte.
 */
package com.soltavex.support.ble.protocol.indigo.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter
import com.soltavex.support.ble.utils.HexString

class LogDataResult : BufferDeserializable {
    var data: ByteArray = byteArrayOf()
    var logStr: String = ""
    var reserve: Int = 0

    override fun setBuffer(buffer: ByteArray) {
        // An empty buffer keeps the previous data, and a one-byte buffer yields empty data. For a
        // 5-byte buffer, the first 4 bytes are kept.
        if (buffer.isEmpty()) return
        val bufferConverter = BufferConverter(buffer)
        data = bufferConverter.getBytes(buffer.size - 1)
        // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
        logStr = String(data)
    }

    override fun toString(): String {
        return "LogDataResult(data=${HexString.valueOf(data)}, logStr=$logStr, reserve=$reserve)"
    }


}
