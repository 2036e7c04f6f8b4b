package com.obmerix.commonutils.network.bean

import java.io.Serializable

/**
 * 提醒列表项数据模型
 */
data class AlertItem(
    val type: AlertType,          // 类型：故障或升级
    val title: String,           // 事件描述
    val subtitle: String,        // 事件描述下的第一行描述
    val timestamp: String,       // 时间戳
    val deviceName: String,      // 关联的设备名称
    val deviceModel: String,     // 关联的设备型号
    val deviceMac: String,       // 关联的设备 MAC
    val iconUrl: String,         // 图标 URL
    val kitBean: KitBean,        // 关联的 KitBean 对象
    val deviceBean: DeviceBean?,  // 关联的 DeviceBean 对象（可能为空）
    val firmwareInfo: DeviceFirmwareInfo = DeviceFirmwareInfo(),
    val faultCode: String = "",        // 故障码
    val faultStatus: String = "",      // 故障状态
    val shifterType: String = "",      // 挡位类型
    val faultDate: Long = 0L          // 故障时间（时间戳）
) : Serializable
