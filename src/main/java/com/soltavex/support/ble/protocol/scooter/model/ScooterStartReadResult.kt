/*
 * Parses the reply that starts a chunked read: block type, chunk count, checksum, device type and
 * key. It also reads an optional per-chunk length that is passed on to ReadPack.
 */
package com.soltavex.support.ble.protocol.scooter.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.protocol.base.ReadPack
import com.soltavex.support.ble.utils.BufferConverter

class ScooterStartReadResult : BufferDeserializable {

    var type = 0                // 数据块类型
    var totalPack = 0           // 分块个数
    var crc = 0                 // 数据校验
    var deviceType = 0          // 设备类型
    var vifKey = 0L             // VIF密钥(32位)
    /** 控制APP每包数据的长度，默认16字节 **/
    var readLength = 0

    override fun setBuffer(buffer: ByteArray) {
        // Ten bytes carry the fixed fields. A shorter reply changes nothing, including the
        // ReadPack length.
        if (buffer.size < 10) return
        val bufferConverter = BufferConverter(buffer)
        type = bufferConverter.getU8()
        totalPack = bufferConverter.getU16()
        crc = bufferConverter.getU16()
        deviceType = bufferConverter.getU8()
        vifKey = bufferConverter.getU32()
        // Only an 11-byte reply supplies readLength; for 10 bytes or more than 11 it keeps its
        // current value.
        if (buffer.size == 11){
            readLength =  bufferConverter.getU8()
        }
        // A readLength of zero falls back to 16.
        if (readLength > 0){
            ReadPack.setReadLength(readLength)
        } else {
            ReadPack.setReadLength(16)
        }
    }

    override fun toString(): String {
        return "ScooterStartReadResult(type=$type, totalPack=$totalPack, crc=$crc, deviceType=$deviceType, vifKey=$vifKey,readLength=$readLength)"
    }


}
