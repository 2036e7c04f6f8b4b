/*
 * Decodes the simulated button reply, whose only field is the system mode read as one 8-bit value;
 * an empty buffer keeps the earlier mode.
 */
package com.soltavex.support.ble.protocol.dropperpost.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter2

class SimulatedButtonsResult : BufferDeserializable {
    /**
     * 系统模式
     */
    var mode: Int = 0

    override fun setBuffer(buffer: ByteArray) {
        if (buffer.isEmpty()) return
        val conv = BufferConverter2(buffer)
        mode = conv.getU8()
    }

    override fun toString(): String {
        return "SimulatedButtonsResult(mode=$mode)"
    }
}
