/*
 * Once the BLE session is ready, looks up the device's session by MAC and sends
 * frontChildFineTuneGearCommand with the stored direction.
 */
package com.obmerix.commonutils.data.viewmodel

import com.soltavex.support.ble.session.SimpleSessionListener
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.LogUtils

class FrontChildAdjustListener(
    private val device: DeviceBean,
    private val model: BikeViewModel,
    private val direction: Int
) : SimpleSessionListener() {
    override fun onReady() {
        DeviceManager.getSession(device.mac)?.let { session ->
            model.frontChildFineTuneGearCommand(session, direction)
        }
        // This is logged even when no session was found and nothing was sent.
        LogUtils.i("BikeViewModel", "---------------------------   执行前拨子档位微调指令")

    }

}
