/*
 * Parses an upgrade request from a byte buffer by reading its fields in sequence from one
 * BufferConverter2: two single-byte codes, a 4-byte start, two 2-byte lengths and an optional
 * 2-byte index.
 */
package com.soltavex.support.ble.protocol.meter.bf

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter2

class BfOtaRequest : BufferDeserializable {
	var data = byteArrayOf()
	var command = 0
	var cmd = 0
	var dataStart: Long = 0
	var currentPack = 0
	var dataLength = 0
	var packLength = 0
	var dataIndex = 0
    override fun setBuffer(buffer: ByteArray) {
        // The fixed header is 1+1+4+2+2 = 10 bytes, so a shorter buffer returns early and every
        // field keeps its previous value.
        if (buffer.size < 10) {
            return
        }
        data = buffer
        val converter = BufferConverter2(buffer)
        command = converter.u8
        cmd = converter.u8
        dataStart = converter.u32.toLong()
        // currentPack holds the same value as dataStart.
        currentPack = dataStart.toInt()
        dataLength = converter.u16
        packLength = converter.u16
        // dataIndex is read only when two more bytes follow the header; otherwise it keeps its
        // earlier value, which is 0 on a new object.
        if (data.size >= 12) {
            dataIndex = converter.u16
        }
    }

    override fun toString(): String {
        return "IOT upgrade request (command=" + command + ",cmd=" + cmd + ",currentPack=" + currentPack + ",dataStart=" + dataStart + ",dataLength=" + dataLength + ",packLength=" + packLength + ")"
    }

    fun toStringCn(): String {
        return "IOT升级请求（command=" + command + ",cmd=" + cmd + ",currentPack=" + currentPack + ",dataStart=" + dataStart + ",dataLength=" + dataLength + ",packLength=" + packLength + ")"
    }
}
