/*
 * Pulls five-byte frames that begin with 0xFF from the received queue and passes each to the
 * subclass's onNotify(ByteArray) to turn it into a pack.
 */
package com.soltavex.support.ble.protocol.base.`as`

import android.util.Log

import com.soltavex.support.ble.core.IPack
import com.soltavex.support.ble.core.IPackResolver
import com.soltavex.support.ble.link.LinkGlobalSetting
import com.soltavex.support.ble.protocol.base.EmptyPack
import com.soltavex.support.ble.utils.BufferConverter

abstract class AsPackAdapter : IPackResolver {
    companion object{
        private const val FRAME_BUFFER_SIZE = 1024
    }
    private val frame = ByteArray(FRAME_BUFFER_SIZE)
    @Throws(InterruptedException::class)
    override fun resolver(queue: IPackResolver.ReceivedBufferQueue): IPack {
        // Any other leading byte is consumed and yields an EmptyPack, so that byte is dropped and
        // the next resolver call starts at the byte after it.
        if ((queue.take().toInt() and 0xff) != 0xff) {
            return EmptyPack()
        }
        return this.onNotify(queue)
    }

    @Throws(InterruptedException::class)
    private fun onNotify(queue: IPackResolver.ReceivedBufferQueue): IPack {
        // frame is reused by every call on this instance; only its first five bytes are filled
        // here and handed on.
        frame[0] = 0xff.toByte()
        frame[1] = queue.take()
        frame[2] = queue.take()
        frame[3] = queue.take()
        frame[4] = queue.take()
        val data = BufferConverter.copy(frame, 0, 5)
        return onNotify(data)
    }

    abstract fun onNotify(buffer: ByteArray): IPack

    fun debug(message: String) {
        if (LinkGlobalSetting.DEBUG) {
            Log.d(javaClass.simpleName, message)
        }
    }

}
