/*
 * Parses the device's reply to a start-read request into its fields, and as a side effect sets the
 * shared read length in ReadPack.
 */
package com.soltavex.support.ble.protocol.carport.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.protocol.base.ReadPack
import com.soltavex.support.ble.utils.BufferConverter

/**
 * 车位 开始读取返回的数据
 */
class CarportStartReadResult : BufferDeserializable {
    /**
     * 数据信息种类
     */
    var type: Int = 0

    /**
     * 传输总包数
     */
    var totalPack: Int = 0

    /**
     * 传输数据CRC校验
     */
    var crc: Int = 0

    /**
     * 车位类型
     */
    var deviceType: Int = 0

    /**
     * 数据信息中的唯一标识码
     */
    var vifKey: Long = 0L

    /**
     * 设备自定义 读取长度
     */
    var readLength: Int = 0

    /**
     * 设置data
     */
    override fun setBuffer(buffer: ByteArray) {
        // The fixed fields take 10 bytes (1+2+2+1+4), so a shorter buffer leaves every field and
        // the ReadPack length unchanged.
        if (buffer.size < 10) return
        val buf = BufferConverter(buffer)
        type = buf.getU8()
        totalPack = buf.getU16()
        crc = buf.getU16()
        deviceType = buf.getU8()
        vifKey = buf.getU32()
        // Only an exactly 11-byte reply carries the length byte; 10 or 12+ bytes keep readLength
        // at its prior value, 0 by default.
        if (buffer.size == 11) {
            readLength = buf.getU8()
        }
        // Zero means the device gave no length, so 16 is used; an 11-byte reply ending in 0x20
        // sets 32.
        if (readLength > 0) {
            ReadPack.setReadLength(readLength)
        } else {
            ReadPack.setReadLength(16)
        }
    }

    override fun toString(): String {
        return "CarportStartReadResult(" +
                "type=$type, " +
                "totalPack=$totalPack, " +
                "crc=$crc, " +
                "deviceType=$deviceType, " +
                "vifKey=$vifKey," +
                "readLength=$readLength" +
                ")"
    }

}
