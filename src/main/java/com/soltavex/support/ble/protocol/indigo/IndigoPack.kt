/*
 * Builds an IndigoPack from a raw byte buffer through setBuffer, relying on the inherited A3A4
 * framing.
 */
package com.soltavex.support.ble.protocol.indigo

import com.soltavex.support.ble.core.IPack
import com.soltavex.support.ble.protocol.base.a3a4.A3A4Pack

/**
 * indigo 的封包
 */
class IndigoPack : A3A4Pack() {
  companion object {

    fun from(buffer: ByteArray): IPack {
      val pack = IndigoPack()
      pack.setBuffer(buffer)
      return pack
    }
  }
}
