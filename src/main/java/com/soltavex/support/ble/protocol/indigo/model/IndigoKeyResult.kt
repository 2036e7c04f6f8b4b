/*
 * Parses a 2-byte key reply into a success flag and a one-byte key value.
 */
package com.soltavex.support.ble.protocol.indigo.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter

class IndigoKeyResult : BufferDeserializable {
  var isSuccess = false
  var key: Int = 0

  override fun setBuffer(buffer: ByteArray) {
    // Any other length keeps the defaults. A first byte of exactly 1 counts as success, and any
    // other value counts as failure.
    if (buffer.size != 2) return
    val bufferConverter = BufferConverter(buffer)
    isSuccess = bufferConverter.getU8() == 1
    key = bufferConverter.getU8()

  }

  override fun toString(): String {
    return "IndigoKeyResult(isSuccess=$isSuccess, key=$key)"
  }
}
