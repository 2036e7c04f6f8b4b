/*
 * Tells whether an alert reports a fault or an upgrade.
 */
package com.obmerix.commonutils.network.bean

enum class AlertType {
    FAULT,      // 故障事件
    UPGRADE     // 升级事件
}
