/*
 * Holds connection overlay state, a user-cancel flag, the connecting device, an animator and a
 * runnable in @Volatile fields so that writes are visible across threads.
 */
package com.obmerix.commonui.home

import android.animation.ObjectAnimator
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.CoverState

/**
 * 连接状态持有者
 */
class ConnectStateHolder {
    /** 当前连接覆盖层状态 */
    @Volatile
    var state: CoverState = CoverState.IDLE

    /** 用户是否主动取消连接 */
    @Volatile
    var isUserCancelled: Boolean = false

    /** 当前连接设备信息 */
    @Volatile
    var connectDevice: DeviceBean? = null

    @Volatile
    var connectIvAnimator: ObjectAnimator? = null

    @Volatile
    var connectRunnable: Runnable? = null

    /**
     * Clears the first three fields only. The animator and runnable keep their values.
     */
    fun resetState() {
        state = CoverState.IDLE
        isUserCancelled = false
        connectDevice = null
    }
}
