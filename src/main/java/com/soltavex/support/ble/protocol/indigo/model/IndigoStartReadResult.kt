/*
 * Parses the start-read reply's transfer header, then stores a packet read length in ReadPack.
 */
package com.soltavex.support.ble.protocol.indigo.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.protocol.base.ReadPack
import com.soltavex.support.ble.utils.BufferConverter

class IndigoStartReadResult : BufferDeserializable {

    var type: Int = 0
    var totalPack: Int = 0
    var crc: Int = 0
    var deviceType: Int = 0
    var vifKey: Long = 0L
    var readLength: Int = 0

    override fun setBuffer(buffer: ByteArray) {
        // Fewer than 10 bytes (1 + 2 + 2 + 1 + 4) is rejected, and ReadPack is left untouched.
        if (buffer.size < 10) return
        val bufferConverter = BufferConverter(buffer)
        type = bufferConverter.getU8()
        totalPack = bufferConverter.getU16()
        crc = bufferConverter.getU16()
        deviceType = bufferConverter.getU8()
        vifKey = bufferConverter.getU32()
        // The length byte is read only when exactly 11 bytes arrive. With 10 or 12 bytes,
        // readLength keeps its current value.
        if (buffer.size == 11) {
            // 可选项, 默认长度 16
            readLength = bufferConverter.getU8()
        }
        // A length of zero falls back to 16. On a fresh object, a 10-byte reply therefore sets 16,
        // while an 11-byte reply ending in 20 sets 20.
        if (readLength > 0) {
            ReadPack.setReadLength(readLength)
        } else {
            ReadPack.setReadLength(16)
        }
    }

    override fun toString(): String {
        return "IndigoStartReadResult(type=$type, totalPack=$totalPack, crc=$crc, deviceType=$deviceType, vifKey=$vifKey,readLength=$readLength)"
    }


}
