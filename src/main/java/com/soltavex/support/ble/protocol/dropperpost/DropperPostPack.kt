/*
 * Dropper-post packet on the DpPack layout; from() builds one and fills it from raw bytes,
 * returning it typed as IPack.
 */
package com.soltavex.support.ble.protocol.dropperpost

import com.soltavex.support.ble.core.IPack
import com.soltavex.support.ble.protocol.base.dp.DpPack

/**
 * 气压棒 传输包
 */
class DropperPostPack : DpPack() {

    companion object {

        /**
         * 根据原始字节流构建数据包对象
         */
        fun from(buffer: ByteArray): IPack {
            return DropperPostPack().also {
                it.setBuffer(buffer)
            }
        }
    }

}
