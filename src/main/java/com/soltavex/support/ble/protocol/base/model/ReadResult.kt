/*
 * Decodes one chunk of a read: a 16-bit packet number, then a payload sized by
 * ReadPack.readLength, which StartReadResult must set first.
 */
package com.soltavex.support.ble.protocol.base.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.protocol.base.ReadPack
import com.soltavex.support.ble.utils.BufferConverter
import com.soltavex.support.ble.utils.HexString

class ReadResult : BufferDeserializable {
    var pack = 0
    var data = byteArrayOf()

    override fun setBuffer(buffer: ByteArray) {
        // With readLength 16, only an 18-byte buffer is decoded; any other size leaves the fields
        // unchanged.
        if (buffer.size != ReadPack.readLength + 2) return
        val converter = BufferConverter(buffer)
        pack = converter.u16
        data = converter.getBytes(ReadPack.readLength)
    }

    override fun toString(): String {
        return "ReadResult(pack=$pack, data=${HexString.valueOf(data)})"
    }

}
