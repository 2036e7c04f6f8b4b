/*
 * Decodes the reply that starts a chunked read (packet count, CRC, device type and an optional
 * chunk size) and stores the chunk size in the shared ReadPack.readLength that ReadResult uses.
 */
package com.soltavex.support.ble.protocol.base.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.protocol.base.ReadPack
import com.soltavex.support.ble.utils.BufferConverter
import com.soltavex.support.ble.utils.HexString

class StartReadResult : BufferDeserializable {
    var totalPack: Int = 0
    var crc = 0
    var deviceType = 0
    var readLength = 0

    override fun setBuffer(buffer: ByteArray) {
        // Buffers under 9 bytes return before ReadPack.readLength is touched, so any earlier value
        // stays in effect.
        if (buffer.size < 9) return
        val converter = BufferConverter(buffer)
        totalPack = converter.u16
        crc = converter.u16
        deviceType = converter.u8

        if(buffer.size == 10) {
            converter.offset(4)
            readLength = converter.u8
        }

        // A 9-byte buffer or a zero size byte falls back to 16 bytes per chunk.
        if(readLength > 0) {
            ReadPack.readLength = readLength
        } else {
            ReadPack.readLength = 16
        }
    }

    override fun toString(): String {
        return "StartReadResult(totalPack=$totalPack, crc=${HexString.valueOf(crc)}, deviceType=${HexString.valueOf(deviceType)},readLength=$readLength)"
    }
}
