/*
 * Reads a two-byte reply holding the rotation alarm mode and then the falling warning mode, one
 * byte each. A buffer of any other length leaves both modes as they were.
 */
package com.soltavex.support.ble.protocol.scooter.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter

class SpecialFeaturesResult : BufferDeserializable {

    var rotationAlarmMode = 0     // 水平转动报警功能设置。
    var fallingWarningMode = 0    // 下坠提醒。

    override fun setBuffer(buffer: ByteArray) {
        if (buffer.size != 2) return
        val bufferConverter = BufferConverter(buffer)
        rotationAlarmMode = bufferConverter.getU8()
        fallingWarningMode = bufferConverter.getU8()
    }

    override fun toString(): String {
        return "SpecialFeaturesResult(rotationAlarmMode=$rotationAlarmMode, fallingWarningMode=$fallingWarningMode)"
    }


}
