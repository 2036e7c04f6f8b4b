/*
 * Holds the two-byte reply to a lock control request, with the first byte read as operation and
 * the second as status. A buffer of any other length leaves both fields unchanged.
 */
package com.soltavex.support.ble.protocol.scooter.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter

class ScooterOutLockControlResult : BufferDeserializable {

    var operation = 0           // Operate target
    var status = 0              // Operate status

    override fun setBuffer(buffer: ByteArray) {
        if (buffer.size != 2) return
        val bufferConverter = BufferConverter(buffer)
        operation = bufferConverter.getU8()
        status = bufferConverter.getU8()
    }

    override fun toString(): String {
        return "ScooterOutLockControlResult(operation=$operation, status=$status)"
    }

}
