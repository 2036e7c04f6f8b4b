/*
 * Builds and parses frames that start with 0xFE, carry a length byte at index 5, and end with a
 * one-byte checksum and the end marker 22. getBuffer fills the header from targetType and cmd and
 * adds the payload minus its first byte, then getCheckSum appends the checksum and marker.
 * setBuffer verifies the checksum before reading targetType, cmd, the length and that many payload
 * bytes. Both checksum routines take the low 8 bits of the sum of the bytes after the prefix.
 */
package com.soltavex.support.ble.protocol.base.dp

import com.soltavex.support.ble.protocol.Pack
import com.soltavex.support.ble.utils.BufferConverter2
import com.soltavex.support.ble.utils.HexString

open class DpPack : Pack() {
    companion object {
        const val PREFIX = 0xFE
    }

    var targetType   = 0

    override fun getBuffer(): ByteArray {
        val len = payload.size
        // Six header bytes plus the payload minus its first byte gives len+5: a 3-byte payload
        // yields length field 2 and 8 bytes, then 10 with checksum and marker.
        val converter = BufferConverter2(len + 5)
        converter.putU8(PREFIX)//0
        converter.putU8(0x68)   //1
        converter.putU8(targetType)    //2
        converter.putU8(1) //3
        converter.putU8(cmd)  //4
        converter.putU8(len - 1)  //5
        val pl = ByteArray(payload.size - 1)
        System.arraycopy(payload, 1, pl, 0, pl.size)
        converter.putBytes(pl)    //6,...len+3
        debug("send origin " + "${converter.buffer().size} " + "bytes: " + HexString.valueOf(
            converter.buffer()
        )
        )
        return getCheckSum(converter.buffer())
    }

    override fun setBuffer(buffer: ByteArray) {
        if(checkSum(buffer)) {
            debug(
                "123456 ----------------接收到的原始数据-----------  " + HexString.valueOf(
                    buffer
                ) + " "
            )

            val converter = BufferConverter2(buffer)
            converter.getU8()   // 0
            converter.getU8()   // 1
            val currentCode = converter.getU8()    // target type
            converter.getU8()                   // 3
            //cmd
            cmd = converter.getU8()
            val len = converter.getU8()//len
            if (len < 0) {
                debug("len error: $len")
                return
            }

            // Payload is exactly the length field's count of bytes from index 6, the layout
            // DpPackAdapter reads off the queue.
            val pl: ByteArray = converter.getBytes(len)
            payload = pl
            debug(
                "123456 ----------------接收到的转换数据-------  " + "targetType=" + currentCode + "  cmd=$cmd" + " dataSize=${pl.size}  ----  " + HexString.valueOf(
                    pl
                ) + " "
            )

        }else{
            debug("校验和失败");
        }
        }
    /**
     * Sums bytes 1 through size-3 and compares only the low 8 bits with the byte at size-2, so the
     * end marker is not checked; a sum of 0x1A3 must match 0xA3.
     */
    private fun checkSum(data: ByteArray): Boolean {
        var sum = 0
        for (i in data.indices) {
            //第一个字节是前缀不参与计算，倒数第二个字节是校验码，最后一个字节是结束标志位
            if (i <= 0 || i >= data.size - 2) {
                continue
            }
            val b = data[i].toInt() and 0xff
            sum += b
        }
        val checksum = BufferConverter2(1)
        //取低8位
        checksum.putU8(sum and 0xff)
        //将buffer中的校验码和代码中计算出的校验码比较
        val isCheckSum: Boolean = checksum.buffer().get(0) == data[data.size - 2]
        debug(
            "123456 --------------检测硬件返回的1个字节的校验码-------" + sum + "------  " + isCheckSum + " "
        )
        return isCheckSum
    }

        /**
         * Returns data plus two bytes: the low 8 bits of the sum of all bytes after the prefix,
         * then 22 (0x16) as the end marker.
         */
        private fun getCheckSum(data: ByteArray): ByteArray {
            val buffer = ByteArray((data.size + 2))
            var sum = 0
            for (i in data.indices) {
                buffer[i] = data[i]
                //第一个字节不参与计算，不计入sum
                if (i < 1) {
                    continue
                }
                val b = data[i].toInt() and 0xff
                sum += b
            }
            //取低8位
            sum = sum and 0xff
            val checksum = BufferConverter2(1)
            checksum.putU8(sum)
            buffer[buffer.size - 2] = checksum.buffer()[0]
            buffer[buffer.size - 1] = 22//最后一个字节是结尾标志位
            debug(
                "123456 --------------获取校验码和结束符两个字节-------------  " + HexString.valueOf(buffer) + "  size = " + buffer.size
            )
            return buffer
        }


    }
