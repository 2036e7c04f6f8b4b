package com.obmerix.commonutils.data.viewmodel

import com.soltavex.support.ble.session.SimpleSessionListener
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.LogUtils

/**
 * Sends BikeViewModel's gear command once the device's session is ready: type 1 the front one,
 * with gear 1 sent as 2 and any other as 5, as setCurrentGear does; any other type the rear one.
 */
class SetCurrentGearListener(
    private val device: DeviceBean,
    private val model: BikeViewModel,
    private val gear: Int,
    private val type: Int
) : SimpleSessionListener() {
    override fun onReady() {
        DeviceManager.getSession(device.mac)?.let { session ->
            if (type == 1) {
                model.setCurrentFontGearCommand(session, if (gear == 1) 2 else 5)
            } else {
                model.setCurrentGearCommand(session, gear)
            }
        }
        LogUtils.i("BikeViewModel", "---------------------------   connected, set the current gear")
    }
}
