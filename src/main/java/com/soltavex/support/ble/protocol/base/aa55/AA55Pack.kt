/*
 * Builds and parses frames that start with 0x55 0xAA and end in a two-byte checksum. getBuffer
 * writes a six-byte header from the length, targetId and command, then the payload without its
 * first byte, and getCheckSum appends the checksum. setBuffer runs checkSum first and decodes
 * fields into cmd and payload only when it matches. Both checksum routines sum every byte after
 * the two prefix bytes and invert that sum with an XOR, so a frame built by getBuffer passes
 * checkSum.
 */
package com.soltavex.support.ble.protocol.base.aa55

import com.soltavex.support.ble.protocol.Pack
import com.soltavex.support.ble.utils.BufferConverter2
import com.soltavex.support.ble.utils.HexString

open class AA55Pack : Pack() {
    companion object {
        const val PREFIX_1  = 0x55
        const val PREFIX_2  = 0xAA
        const val START_ID  = 0x11
    }

    var targetId   = 0
    var command    = 0

    override fun getBuffer(): ByteArray {
        val len = payload.size
        // Six header bytes plus the payload minus its first byte gives len+5 bytes: a 4-byte
        // payload makes 9 bytes, or 11 once the checksum is added.
        val converter = BufferConverter2(len+5)
        converter.putU8(PREFIX_1)// 0
        converter.putU8(PREFIX_2)// 1
        // Length field is the payload size minus two, so a 4-byte payload sends 2.
        converter.putU8(len-2)    // 2
        converter.putU8(START_ID)//3
        converter.putU8(targetId) // 4
        converter.putU8(command)  // 5
        // Payload must hold at least one byte, because its first byte is dropped and a size of -1
        // would throw.
        val pl : ByteArray = ByteArray(payload.size - 1)
        System.arraycopy(payload, 1, pl, 0, pl.size)
        converter.putBytes(pl)    // 6,...len-1
        debug("send origin "+"${converter.buffer().size} "+"bytes: "+ HexString.valueOf(converter.buffer()))
        return getCheckSum(converter.buffer())
    }

    override fun setBuffer(buffer: ByteArray) {
        if(checkSum(buffer)) {
            debug("123456 ----------------接收到的原始数据-----------  "+ HexString.valueOf(buffer) + " ")
            val converter = BufferConverter2(buffer)
            converter.getU8()   // 0
            converter.getU8()   // 1
            val len = converter.getU8()
            if (len < 0) {
                debug("len error: $len")
                return
            }
            val srcType = converter.getU8()   // 3
            converter.getU8()   // 4
            // command
            val currentCode = converter.getU8()
            // cmd
            var currentCmd  = converter.getU8()
            // A zero cmd byte is replaced by a value above 0xFF so it cannot be mistaken for a
            // real one-byte cmd: 0xFFFE for source type 0x21 with code 0x06, and 0xFFFF for every
            // other zero.
            if ((srcType == 0x21) && (currentCode == 0x06) && (currentCmd == 0x00)) {
                currentCmd = 0xFFFE
            } else if (currentCmd == 0x00) {
                currentCmd = 0xFFFF
            }
            cmd = currentCmd

            // skip 2 bytes
            converter.upOffset(2)
            // Bytes 7 and 8 were skipped, so the payload starts at index 9 and is two bytes longer
            // than the length field; a field of 3 takes bytes 9 to 13.
            val pl: ByteArray = converter.getBytes(len+2) ;
            payload = pl
            debug("123456 ----------------接收到的转换数据-------  "+"command="+currentCode+"  cmd=$cmd"+" dataSize=${pl.size}  ----  "+HexString.valueOf(pl) + " ")

        }else{
            debug("校验和失败");
        }

    }
    /**
     * checksum校验
     * @param data
     * @return
     */
    private fun checkSum(data: ByteArray): Boolean {
        // Sums bytes 2 through size-3 as unsigned values, leaving out the prefix and the received
        // checksum, so it covers the same bytes getCheckSum summed when the frame was built.
        var sum = 0
        for(i in data.indices){
            //前两字节是前缀不参与计算，后两字节是校验码
            if(i <= 1 || i >= data.size - 2){
                continue
            }
            val b=data[i].toInt() and 0xff
            sum += b
        }
        //校验码取补码
        val c = sum xor 0xfffff//xor取反
        val checksum = BufferConverter2(2)
        checksum.putU16(c)
        //将buffer中Checksum的16位2个字节和代码中计算出的Checksun的2个字节比较
        val isCheckSum = checksum.buffer()[0] == data[data.size - 2] && checksum.buffer()[1] == data[data.size - 1]
        debug("123456 --------------检测硬件返回的两个字节的校验和-------"+sum+"------  "+isCheckSum+" ")
        return if (isCheckSum) {
            true
        } else {
            false
        }
    }
    /**
     * Returns a copy of data two bytes longer with the checksum in the last two slots; every byte
     * from index 2 on, header and payload alike, enters the sum.
     */
    private fun getCheckSum(data: ByteArray): ByteArray {
        val buffer = ByteArray(data.size + 2)
        var sum = 0
        for(i in data.indices){
            buffer[i] = data[i]
            if(i < 2){
                continue
            }
            //前两个字节是prefix,不参与计算，不计入sum
            val b=data[i].toInt() and 0xff
            sum += b
        }
        //校验码取补码
        val res = sum xor 0xfffff//xor取反
        val checksum = BufferConverter2(2)
        checksum.putU16(res)
        buffer[buffer.size - 2] = checksum.buffer()[0]
        buffer[buffer.size - 1] = checksum.buffer()[1]
        debug("123456 --------------获取校验和两个字节-------------  "+HexString.valueOf(buffer)+"  size = "+ buffer.size)
        return buffer
    }

}
