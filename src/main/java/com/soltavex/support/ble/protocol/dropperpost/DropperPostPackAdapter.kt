/*
 * Adapter that turns every notified byte array into a new DropperPostPack built through
 * DropperPostPack.from.
 */
package com.soltavex.support.ble.protocol.dropperpost

import com.soltavex.support.ble.core.IPack
import com.soltavex.support.ble.protocol.base.dp.DpPackAdapter

/**
 * 协议适配器
 */
class DropperPostPackAdapter : DpPackAdapter() {
    /**
     * 派发数据包
     */
    override fun onNotify(buffer: ByteArray): IPack {
        return DropperPostPack.from(buffer)
    }
}
