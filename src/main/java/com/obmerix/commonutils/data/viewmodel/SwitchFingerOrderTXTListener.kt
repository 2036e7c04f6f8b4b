/*
 * When the BLE session is ready, looks up the device's session by MAC and forwards eight key
 * values to switchFingerOrderTXT. The log line runs even if no session exists, so it doesn't
 * confirm delivery.
 */
package com.obmerix.commonutils.data.viewmodel

import com.soltavex.support.ble.session.SimpleSessionListener
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.LogUtils

class SwitchFingerOrderTXTListener(
    private val device: DeviceBean,
    private val model: BikeViewModel,
    private val abKey: Int,
    private val aKey: Int,
    private val cKey: Int,
    private val bKey: Int,
    private val dKey: Int,
    private val eKey: Int,
    private val fKey: Int,
    private val gKey: Int
) : SimpleSessionListener() {
    override fun onReady() {
        DeviceManager.getSession(device.mac)?.let { session ->
            model.switchFingerOrderTXT(
                session,
                abKey,
                aKey,
                cKey,
                bKey,
                dKey,
                eKey,
                fKey,
                gKey
            )
        }
        LogUtils.i("BikeViewModel", "---------------------------   切换指拨按键顺字")
    }

}
