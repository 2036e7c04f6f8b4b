package com.obmerix.commonui.set

import android.app.Activity
import no.nordicsemi.android.dfu.DfuBaseService

/**
 * 固件 DFU 升级后台服务。
 * getNotificationTarget 返回点击系统通知时跳转的 Activity。
 */
class DfuService : DfuBaseService() {
    /**
     * Tapping the DFU progress notification opens FirmwareUpgradeActivity.
     */
    override fun getNotificationTarget(): Class<out Activity> = FirmwareUpgradeActivity::class.java
}
