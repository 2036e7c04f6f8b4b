/*
 * Sends a DFU abort to a device over its own GATT connection and, if the activity asks to leave,
 * closes the page afterwards. Control moves through callbacks in a fixed order: connect, discover
 * services, enable ControlPoint notifications by writing its CCCD, write the byte 0x0C from
 * onDescriptorWrite, flag success in onCharacteristicWrite, then close the client on disconnect.
 * Each step waits for the previous callback because Android runs one outstanding GATT operation at
 * a time. State is shared through the activity: dfuAbortSuccess is set here and read both on
 * disconnect and by an 8-second fallback posted on the activity's handler, and both also check
 * cancelUpdateIsEixt.
 */
package com.obmerix.commonui.set

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.util.Log
import java.util.UUID

/**
 * DFU Abort 用的独立 GATT 回调
 * 开启 ControlPoint 通知后写入 0x0C，写入成功且需要退出时在断开后关闭页面
 */
class DfuAbortGattCallback(
    private val activity: FirmwareUpgradeActivity,
    private val secureDfuService: UUID,
    private val secureDfuControlPoint: UUID,
    private val cccd: UUID,
) : BluetoothGattCallback() {

    /**
     * Only connected and disconnected are acted on; any other state is just logged.
     */
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        Log.d("FirmwareUpgradeActivity", "sendDfuAbortCommand: onConnectionStateChange status=$status newState=$newState")
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                Log.d("FirmwareUpgradeActivity", "sendDfuAbortCommand: 已连接到DFU设备，开始发现服务...")
                gatt.discoverServices()
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                Log.d("FirmwareUpgradeActivity", "sendDfuAbortCommand: DFU设备已断开")
                // The client is closed on each disconnect, whether the abort succeeded, failed or
                // timed out.
                gatt.close()
                // Abort 已写入成功且需要退出时关闭页面
                if (activity.dfuAbortSuccess && activity.cancelUpdateIsEixt) {
                    Log.d("FirmwareUpgradeActivity", "sendDfuAbortCommand: Abort成功，退出页面")
                    activity.finish()
                }
            }
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        Log.d("FirmwareUpgradeActivity", "sendDfuAbortCommand: onServicesDiscovered status=$status")
        // A failed discovery ends the attempt; the disconnect then reaches
        // onConnectionStateChange, which closes the client and finishes the page only if
        // dfuAbortSuccess is already set.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e("FirmwareUpgradeActivity", "sendDfuAbortCommand: 服务发现失败，status=$status")
            gatt.disconnect()
            return
        }
        // 打印所有已发现的服务
        gatt.services?.forEach { svc ->
            Log.d("FirmwareUpgradeActivity", "sendDfuAbortCommand: 发现服务 ${svc.uuid}")
        }
        val dfuService = gatt.getService(secureDfuService)
        Log.d("FirmwareUpgradeActivity", "sendDfuAbortCommand: SecureDFU服务(FE59) ${if (dfuService != null) "已找到" else "未找到"}")
        val controlPoint = dfuService?.getCharacteristic(secureDfuControlPoint)
        Log.d("FirmwareUpgradeActivity", "sendDfuAbortCommand: ControlPoint(8EC90001) ${if (controlPoint != null) "已找到" else "未找到"}")

        if (controlPoint != null) {
            // 开启 ControlPoint 通知
            Log.d("FirmwareUpgradeActivity", "sendDfuAbortCommand: 开启ControlPoint通知...")
            // Enabling notification locally is not enough; the CCCD write below also tells the
            // device, and the completion of that write in onDescriptorWrite is what starts the
            // abort write.
            gatt.setCharacteristicNotification(controlPoint, true)
            controlPoint.getDescriptor(cccd)?.let { desc ->
                desc.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt.writeDescriptor(desc)
            }
        } else {
            Log.w("FirmwareUpgradeActivity", "sendDfuAbortCommand: 未找到ControlPoint，无法发送Abort指令")
            gatt.disconnect()
        }
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        // 打印 DFU 设备的通知内容
        val value = characteristic.value
        // Each byte is shown as two-digit uppercase hex, e.g. [0x60, 0x0C] logs as "0x60, 0x0C";
        // notifications are only logged and never change state.
        Log.d("FirmwareUpgradeActivity", "sendDfuAbortCommand: onCharacteristicChanged ${characteristic.uuid} value=${value.joinToString { "0x%02X".format(it) }}")
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        Log.d("FirmwareUpgradeActivity", "sendDfuAbortCommand: onCharacteristicWrite status=$status")
        // Success only flags the abort as sent; the page is finished later, on the disconnect that
        // follows.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d("FirmwareUpgradeActivity", "sendDfuAbortCommand: 0x0C写入成功，等待设备复位断开...")
            // 标记 Abort 指令已写入成功
            activity.dfuAbortSuccess = true
        } else {
            Log.e("FirmwareUpgradeActivity", "sendDfuAbortCommand: 0x0C写入失败 status=$status")
            // This path does not set dfuAbortSuccess, so the resulting disconnect closes the
            // client without finishing the page.
            gatt.disconnect()
        }
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        Log.d("FirmwareUpgradeActivity", "sendDfuAbortCommand: onDescriptorWrite status=$status")
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.d("FirmwareUpgradeActivity", "sendDfuAbortCommand: CCCD已开启，写入 0x0C (Abort) 到 ControlPoint...")
            // The service and characteristic are looked up again because this callback only
            // carries the descriptor.
            val service = gatt.getService(secureDfuService)
            val controlPoint = service?.getCharacteristic(secureDfuControlPoint)
            if (controlPoint != null) {
                // 写入 Abort 指令 0x0C
                controlPoint.value = byteArrayOf(0x0C)
                // WRITE_TYPE_DEFAULT requests a write with response, which is what yields the
                // onCharacteristicWrite callback that sets dfuAbortSuccess.
                controlPoint.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                gatt.writeCharacteristic(controlPoint)
                Log.d("FirmwareUpgradeActivity", "sendDfuAbortCommand: 0x0C写入请求已提交")
                // 写入后等待 8 秒，仍未收到写入回调则强制断开
                activity.handler.postDelayed({
                    if (!activity.dfuAbortSuccess) {
                        Log.w("FirmwareUpgradeActivity", "sendDfuAbortCommand: 写入后未收到onCharacteristicWrite回调，强制断开")
                        try { gatt.disconnect() } catch (_: Exception) {}
                        // 如果是退出页面操作，强制退出
                        if (activity.cancelUpdateIsEixt) {
                            Log.d("FirmwareUpgradeActivity", "sendDfuAbortCommand: 写入超时，退出页面")
                            activity.finish()
                        }
                    }
                }, 8000)
            } else {
                gatt.disconnect()
            }
        } else {
            // A failed CCCD write stops the sequence before any abort byte is sent.
            gatt.disconnect()
        }
    }
}
