/*
 * Encodes and decodes a short frame with no checksum. getBuffer sends a 1, the cmd byte and the
 * payload, while setBuffer reads cmd from index 3 and one payload byte from index 4, the five-byte
 * shape that AsPackAdapter assembles.
 */
package com.soltavex.support.ble.protocol.base.`as`

import com.soltavex.support.ble.protocol.Pack
import com.soltavex.support.ble.utils.BufferConverter
import com.soltavex.support.ble.utils.HexString

open class AsPack : Pack() {
    companion object {
        const val PREFIX  = 0xFF
    }

    override fun getBuffer(): ByteArray {
        val len = payload.size
        // Two header bytes plus the payload, e.g. 5 bytes for a 3-byte payload.
        val converter = BufferConverter(len+2)
        converter.putU8(1)// 0
        converter.putU8(cmd)// 1
        converter.putBytes(payload)    // 2,...len+1
        debug("send origin "+"${converter.buffer().size} "+"bytes: "+ HexString.valueOf(converter.buffer()))
        return converter.buffer()
    }

    override fun setBuffer(buffer: ByteArray) {
        val converter = BufferConverter(buffer)
        converter.getU8()   // 0
        converter.getU8()   // 1
        converter.getU8()   // 2
        // cmd
        val currentCmd  = converter.getU8() // 3
        debug("recv: cmd= "+ HexString.valueOf(currentCmd))
        cmd = currentCmd

        val pl: ByteArray = converter.getBytes(1) ;
        payload = pl
    }

}
