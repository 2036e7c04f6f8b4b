/*
 * Parses the box lock's 7-byte status reply into voltage, lock state and a three-part firmware
 * version, logging the raw bytes as hex before reading them.
 */
package com.soltavex.support.ble.protocol.box.model

import android.util.Log

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter
import com.soltavex.support.ble.utils.HexString

class BoxLockInfoResult : BufferDeserializable {
    var voltage: Int = 0
    var isUnlock: Boolean = false
    var isLowUnlock: Boolean = false
    var mainVersion: Int = 0
    var minorVersion: Int = 0
    var numberOfEdits: Int = 0

    override fun setBuffer(buffer: ByteArray) {
        // Any other length returns without touching the fields, so they keep their previous or
        // default values.
        if (buffer.size != 7) {
            return
        }
        Log.d("=====", "柜锁: ${HexString.valueOf(buffer)}")
        val converter = BufferConverter(buffer)
        voltage = converter.u16 //电压(mV)
        // Any nonzero byte reads as locked, and isLowUnlock is true only for exactly 1, so a byte
        // of 2 gives false.
        isUnlock = converter.u8 == 0 //  是否解锁0:解锁 1未解锁
        isLowUnlock = converter.u8 == 1 //  是否低电量解锁
        mainVersion = converter.u8 // 主要版本
        minorVersion = converter.u8 // 小版本
        numberOfEdits = converter.u8 // 修订版本
    }

    override fun toString(): String {
        return "BoxLockInfoResult(voltage=$voltage, isUnlock=$isUnlock, isLowUnlock=$isLowUnlock, mainVersion=$mainVersion, minorVersion=$minorVersion, numberOfEdits=$numberOfEdits)"
    }
}
