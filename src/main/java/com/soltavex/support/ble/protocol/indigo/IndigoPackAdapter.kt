/*
 * Turns each notified buffer into an IndigoPack, so incoming data goes through the A3A4 adapter's
 * handling.
 */
package com.soltavex.support.ble.protocol.indigo

import com.soltavex.support.ble.core.IPack
import com.soltavex.support.ble.protocol.base.a3a4.A3A4PackAdapter

/**
 * indigo 的封包解析
 */
class IndigoPackAdapter : A3A4PackAdapter() {

  override fun onNotify(buffer: ByteArray): IPack {
    return IndigoPack.from(buffer)
  }
}
