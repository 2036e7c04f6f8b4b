/*
 * Decodes a 9-byte reply into a status byte and two 32-bit halves, which are joined into a 64-bit
 * id and its hex text.
 */
package com.soltavex.support.ble.protocol.scooter.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter

class ScooterEnterRFIDResult : BufferDeserializable {
    var status = 0
    var cardNumber: String = ""
    var high = 0L
    var low = 0L
    var cardId = 0L

    override fun setBuffer(buffer: ByteArray) {
        // The status byte plus two u32 halves makes 9 bytes.
        if (buffer.size != 9) {
            return
        }
        val converter = BufferConverter(buffer)
        status = converter.u8
        high = converter.u32
        low = converter.u32
        // Example: high 0x1 and low 0x2 give 0x100000002, formatted with zero padding as
        // 0000000100000002.
        cardId = (high shl 32) or low
        cardNumber = String.format("%016X", cardId)
    }

    override fun toString(): String {
        return "ScooterEnterRFIDResult(status=$status, high=$high, low=$low, cardId=$cardId, cardNumber=$cardNumber)"
    }

}
