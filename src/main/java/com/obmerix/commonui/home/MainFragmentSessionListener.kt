/*
 * Turns BLE session callbacks for one device category into cover states on the fragment. During
 * connecting, connected and ready, a user-cancel flag on the shared holder makes the listener
 * disconnect the holder's device instead of updating the cover. Authentication failure, errors and
 * device-not-found go to handleConnectFail with the holder's mac. Disconnect and
 * unsupported-device both reset the cover to IDLE.
 */
package com.obmerix.commonui.home

import android.bluetooth.BluetoothDevice
import android.util.Log

import com.soltavex.support.ble.session.SimpleSessionListener
import com.obmerix.commonutils.utils.CoverState
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceManager

internal class MainFragmentSessionListener(
    private val holder: ConnectStateHolder,
    private val fragment: MainFragment,
    private val category: DeviceCategory
) : SimpleSessionListener() {

    /**
     * Read at callback time, so it follows the holder's current device; a null device or mac skips
     * the disconnect.
     */
    private fun getSnapMac(): String? = holder.connectDevice?.mac

    override fun onConnecting() {
        super.onConnecting()
        if (holder.isUserCancelled) {
            getSnapMac()?.let { DeviceManager.disconnect(it) }
        } else {
            fragment.applyCoverState(category, CoverState.CONNECTING)
        }
    }

    override fun onConnected() {
        super.onConnected()
        if (holder.isUserCancelled) {
            getSnapMac()?.let { DeviceManager.disconnect(it) }
        } else {
            // Still CONNECTING here; only onReady switches the cover to CONNECTED.
            fragment.applyCoverState(category, CoverState.CONNECTING)
        }
    }

    /**
     * Unlike the other callbacks, this one does not call super.
     */
    override fun onReady() {
        if (holder.isUserCancelled) {
            getSnapMac()?.let { DeviceManager.disconnect(it) }
        } else {
            fragment.applyCoverState(category, CoverState.CONNECTED)
        }
    }

    override fun onDisconnected() {
        super.onDisconnected()
        // The fragment updates its disconnection state before the cover returns to IDLE.
        fragment.setBleDisConnectionState()
        fragment.applyCoverState(category, CoverState.IDLE)
    }

    override fun onAuthenticationFailed() {
        super.onAuthenticationFailed()
        fragment.handleConnectFail(category, getSnapMac())
    }

    override fun onError(device: BluetoothDevice, message: String, errorCode: Int) {
        super.onError(device, message, errorCode)
        fragment.handleConnectFail(category, getSnapMac())
    }

    override fun onDeviceNoFound() {
        super.onDeviceNoFound()
        fragment.handleConnectFail(category, getSnapMac())
    }

    override fun onDeviceNoSupport() {
        super.onDeviceNoSupport()
        Log.i("MainFragment", "CommonViewModel:onDeviceNoSupport:")
        fragment.applyCoverState(category, CoverState.IDLE)
    }
}
