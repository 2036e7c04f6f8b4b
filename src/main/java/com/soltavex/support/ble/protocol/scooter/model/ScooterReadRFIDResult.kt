/*
 * Builds a 64-bit card identifier from two 32-bit halves, high half first, and formats it as 16
 * uppercase hex digits.
 */
package com.soltavex.support.ble.protocol.scooter.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter

/**
 * 车辆读取RFID返回的结构体
 */
class ScooterReadRFIDResult : BufferDeserializable {

    var high: Long = 0
    var low: Long = 0
    var cardId: Long = 0
    var cardNumber: String = ""

    override fun setBuffer(buffer: ByteArray) {
        // Buffers of any other length keep the previous values.
        if (buffer.size != 8) return
        val bufferConverter = BufferConverter(buffer)
        // 高四位
        high = bufferConverter.getU32()
        // 低四位
        low = bufferConverter.getU32()
        // For high 1 and low 10 this gives 4294967306, printed as 000000010000000A.
        cardId = low or (high shl 32)
        cardNumber = String.format("%016X", cardId)
    }

    override fun toString(): String {
        return "ScooterReadRFIDResult(high=$high, low=$low, cardId=$cardId, cardNumber=$cardNumber)"
    }

}
