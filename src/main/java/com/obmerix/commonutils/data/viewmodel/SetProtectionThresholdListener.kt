package com.obmerix.commonutils.data.viewmodel

import com.soltavex.support.ble.session.SimpleSessionListener
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.LogUtils

/**
 * Sends BikeViewModel's threshold command once the device's session is ready: type 1 the front
 * one, any other type the rear one.
 */
class SetProtectionThresholdListener(
    private val device: DeviceBean,
    private val model: BikeViewModel,
    private val threshold: Int,
    private val type: Int
) : SimpleSessionListener() {
    override fun onReady() {
        DeviceManager.getSession(device.mac)?.let { session ->
            if (type == 1) {
                model.setFontProtectionThresholdCommand(session, threshold)
            } else {
                model.setProtectionThresholdCommand(session, threshold)
            }
        }
        LogUtils.i("BikeViewModel", "---------------------------   connected, set the protection threshold")
    }
}
