/*
 * A BLE scan callback that reports devices whose name matches one of filterNames and turns a scan
 * timeout into onDeviceNotFound.
 */
package com.obmerix.commonutils.utils.scan

import android.bluetooth.BluetoothDevice
import java.util.concurrent.atomic.AtomicBoolean

abstract class ScanCallback(
    val filterNames: Array<String>,
    private val timeout: Long,
) : PeriodScanCallback(timeout) {

    /**
     * Ensures that a named match is reported only once per callback instance.
     */
    private val hasFound = AtomicBoolean(false)

    override fun onScanCancel() {}

    override fun onLeScan(bleDevice: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {
        // Devices with no address or no name are ignored; an empty filter entry reports every
        // named device on each scan result, without the once-only check.
        bleDevice?.takeIf { it.address != null }?.let { device ->
            device.name?.let {
                // An empty filter name accepts every named device
                if (filterNames.contains("")) {
                    onDeviceFound(device, rssi)
                } else if (filterNames.contains(it) && hasFound.compareAndSet(false, true)) {
                    onDeviceFound(device, rssi)
                }
            }
        }
    }

    abstract fun onDeviceFound(bleDevice: BluetoothDevice, rssi: Int)

    override fun onScanTimeout() {
        onDeviceNotFound()
    }

    abstract fun onDeviceNotFound()
}
