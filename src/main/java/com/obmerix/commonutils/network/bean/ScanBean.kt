package com.obmerix.commonutils.network.bean

import android.bluetooth.BluetoothDevice

/**
 * 扫描到的对象
 */
class ScanBean(
    var device: BluetoothDevice ?= null,
    var rssi:Int = 0,
    var deviceBean:DeviceBean ?= null
)
