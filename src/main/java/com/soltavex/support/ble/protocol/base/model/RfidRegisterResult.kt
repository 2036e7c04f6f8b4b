/*
 * Decodes an RFID registration reply into a one-byte result code and a card id made from the next
 * eight bytes as hex text, and prints the raw bytes to standard output.
 */
package com.soltavex.support.ble.protocol.base.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter
import com.soltavex.support.ble.utils.HexString

class RfidRegisterResult : BufferDeserializable {
    var result = 0
    var cardId : String = ""

    override fun setBuffer(buffer: ByteArray) {
        if (buffer.isEmpty()) {
            return
        }
        val converter = BufferConverter(buffer)

        println("RfidRegisterResult data:${HexString.valueOf(buffer)}")

        result = converter.u8
        val tmp : String = HexString.valueOf(converter.getBytes(8))
        // Spaces are stripped so the id is one continuous hex string.
        cardId = tmp.replace(" ", "")
    }
    override fun toString(): String {
        return "RfidRegisterResult Result(result=$result,cardId=$cardId)"
    }


}
