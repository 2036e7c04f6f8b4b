/*
 * When the BLE session is ready, fetches the device's session by MAC and sends six key values to
 * switchFingerOrderTXR. Without a session, only the log line runs.
 */
package com.obmerix.commonutils.data.viewmodel

import com.soltavex.support.ble.session.SimpleSessionListener
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.LogUtils

class SwitchFingerOrderTXRListener(
    private val device: DeviceBean,
    private val model: BikeViewModel,
    private val abKey: Int,
    private val aKey: Int,
    private val cKey: Int,
    private val bKey: Int,
    private val dKey: Int,
    private val eKey: Int
) : SimpleSessionListener() {
    override fun onReady() {
        // Keys are passed by position in the order ab, a, c, b, d, e, so any reordering must match
        // the view-model signature.
        DeviceManager.getSession(device.mac)?.let { session ->
            model.switchFingerOrderTXR(session, abKey, aKey, cKey, bKey, dKey, eKey)
        }
        LogUtils.i("BikeViewModel", "---------------------------   切换指拨按键顺字")
    }

}
