/*
 * Supplies the service, notify and write characteristic UUIDs for one BLE profile by overriding
 * the ProfileManager getters. Each role has one fixed UUID and a separate one-element list drawn
 * from a second UUID family.
 */
package com.soltavex.support.ble.profile.sub

import com.soltavex.support.ble.profile.ProfileManager

import java.util.ArrayList
import java.util.UUID

class DpProfileManager:ProfileManager() {
    override fun getService(): UUID {
        return UUID.fromString("6e401001-b5a3-f393-e0a9-e50e24dcca9e")
    }
    /**
     * UUID.fromString ignores the case of hex letters, so these upper-case strings parse the same
     * as lower-case ones.
     */
    override fun getNotify(): UUID {
        return UUID.fromString("6E401003-B5A3-F393-E0A9-E50E24DCCA9E")
    }
    override fun getWrite(): UUID {
        return UUID.fromString("6E401002-B5A3-F393-E0A9-E50E24DCCA9E")
    }

    /**
     * A new list is built on every call, so a caller changing the result does not affect later
     * calls.
     */
    override fun getServiceArray(): java.util.ArrayList<UUID> {
        val arr = ArrayList<UUID>()
        arr.add(UUID.fromString("6e401001-e6ac-a7e7-b1b3-e699bae80060"))
        return arr
    }

    override fun getNotifyArray(): java.util.ArrayList<UUID> {
        val arr = ArrayList<UUID>()
        arr.add(UUID.fromString("6e401003-e6ac-a7e7-b1b3-e699bae80060"))
        return arr
    }

    override fun getWriteArray(): java.util.ArrayList<UUID> {
        val arr = ArrayList<UUID>()
        arr.add(UUID.fromString("6e401002-e6ac-a7e7-b1b3-e699bae80060"))
        return arr
    }
}
