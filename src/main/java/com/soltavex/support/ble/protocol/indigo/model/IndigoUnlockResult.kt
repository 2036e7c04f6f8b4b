/*
 * Parses a 5-byte unlock reply into a success flag and an unsigned 32-bit timestamp.
 */
package com.soltavex.support.ble.protocol.indigo.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter

class IndigoUnlockResult : BufferDeserializable {
  var isSuccess = false
  var timestamp = 0L

  override fun setBuffer(buffer: ByteArray) {
    // Any other length keeps the current values. The first byte must equal 1 for success.
    if (buffer.size != 5) return
    val bufferConverter = BufferConverter(buffer)
    isSuccess = bufferConverter.getU8() == 1
    timestamp = bufferConverter.getU32()
  }

  override fun toString(): String {
    return "IndigoUnlockResult(isSuccess=$isSuccess, timestamp=$timestamp)"
  }
}
