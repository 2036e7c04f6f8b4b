/*
 * Decodes the version query reply into the main-board and slave-board version strings; an empty
 * buffer keeps their earlier values.
 */
package com.soltavex.support.ble.protocol.dropperpost.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter2

/**
 * 查询版本.
 */
class QueryVersionResult : BufferDeserializable {
    /**
     * 主板版本号
     */
    var majorVersion: String = ""//板卡程序版本号
    /**
     * 从板版本号
     */
    var slaveVersion: String = ""//板卡程序版本号

    override fun setBuffer(buffer: ByteArray) {
        if (buffer.isEmpty()) return
        val conv = BufferConverter2(buffer)
        // Each version takes a fixed 40-length ASCII field, and the slave version follows the main
        // one.
        majorVersion = conv.getAsciiString(40) //板卡程序版本号
        slaveVersion = conv.getAsciiString(40) //板卡程序版本号
    }

    override fun toString(): String {
        return "QueryVersionResult(majorVersion=$majorVersion, slaveVersion=$slaveVersion)"
    }
}
