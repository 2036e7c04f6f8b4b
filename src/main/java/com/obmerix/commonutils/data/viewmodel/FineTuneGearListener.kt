/*
 * Waits for a BLE session to report ready, then fetches that device's session by MAC from
 * DeviceManager and passes it, with the stored direction, to one of two BikeViewModel commands
 * chosen by type. Only the second command also takes the context.
 */
package com.obmerix.commonutils.data.viewmodel

import android.content.Context

import com.soltavex.support.ble.session.SimpleSessionListener
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.LogUtils

class FineTuneGearListener(
    private val device: DeviceBean,
    private val type: Int,
    private val model: BikeViewModel,
    private val direction: Int,
    private val context: Context
) : SimpleSessionListener() {
    override fun onReady() {
        // When no session is registered for the MAC, neither command is sent.
        DeviceManager.getSession(device.mac)?.let { session ->
            // type 1 adjusts the front derailleur, anything else the rear
            if (type == 1) {
                model.fontFineTuneGearCommand(session, direction)
            } else {
                model.fineTuneGearCommand(context, session, direction)
            }
        }
        // This runs whether or not a session was found, so the entry alone doesn't show that a
        // command went out.
        LogUtils.i("BikeViewModel", "---------------------------   执行微调档位指令")

    }

}
