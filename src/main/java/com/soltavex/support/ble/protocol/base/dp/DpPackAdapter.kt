/*
 * Reads length-prefixed frames that start with 0xFE from the received queue and hands each whole
 * frame to the subclass's onNotify(ByteArray). The length byte at index 5 decides how many more
 * bytes are taken.
 */
package com.soltavex.support.ble.protocol.base.dp

import android.util.Log

import com.soltavex.support.ble.core.IPack
import com.soltavex.support.ble.core.IPackResolver
import com.soltavex.support.ble.link.LinkGlobalSetting
import com.soltavex.support.ble.protocol.base.EmptyPack
import com.soltavex.support.ble.utils.BufferConverter2

abstract class DpPackAdapter : IPackResolver {
    companion object{
        private const val FRAME_BUFFER_SIZE = 1024
    }
    private val frame = ByteArray(FRAME_BUFFER_SIZE)
    @Throws(InterruptedException::class)
    override fun resolver(queue: IPackResolver.ReceivedBufferQueue): IPack {
        // A byte other than 0xFE is consumed and an EmptyPack returned, so the next call starts at
        // the byte after it.
        if ((queue.take().toInt() and 0xff) != 0xfe) {
            return EmptyPack()
        }
        return onNotify(queue)
    }
    @Throws(InterruptedException::class)
    private fun onNotify(queue: IPackResolver.ReceivedBufferQueue): IPack {
        frame[0] = 0xfe.toByte()
        frame[1] = queue.take()
        frame[2] = queue.take()
        frame[3] = queue.take()
        frame[4] = queue.take()
        frame[5] = queue.take()
        // Masking gives 0 to 255, so dataLen, which adds the checksum and end marker, runs from 2
        // to 257, and the largest frame of 263 bytes fits the 1024-byte buffer. A length of 3
        // reads 5 more bytes, giving an 11-byte frame.
        val packLen = frame[5].toInt() and 0xff
        val dataLen = packLen + 2
        if (dataLen < 1) {
            debug("len error: $dataLen")
            return EmptyPack()
        } else {
            debug("len = $dataLen")
        }
        for (i in 0 until dataLen) {
            frame[6+i] = queue.take()
        }
        // 6 header bytes, packLen data bytes, checksum and end marker
        val data = BufferConverter2.copy(frame, 0, packLen + 8)
        return onNotify(data)
    }

    abstract fun onNotify(buffer: ByteArray): IPack
    fun debug(message: String) {
        if (LinkGlobalSetting.DEBUG) {
            Log.d(javaClass.simpleName, message)
        }
    }

}
