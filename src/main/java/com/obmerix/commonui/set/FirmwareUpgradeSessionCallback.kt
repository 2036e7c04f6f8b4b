/*
 * Serves as the required SessionCallback<BooleanResult> for the upgrade command; neither the
 * BooleanResult response nor the failure Throwable is read, so results are dropped on this side.
 */
package com.obmerix.commonui.set

import com.soltavex.support.ble.core.IResp
import com.soltavex.support.ble.core.ISessionCall
import com.soltavex.support.ble.core.SessionCallback
import com.soltavex.support.ble.protocol.base.model.BooleanResult

/**
 * 固件升级指令的会话回调，成功和失败均不做处理
 */
class FirmwareUpgradeSessionCallback: SessionCallback<BooleanResult> {
    override fun onFailure(call: ISessionCall<BooleanResult>, e: Throwable) {
    }

    override fun onSuccess(call: ISessionCall<BooleanResult>, data: IResp<BooleanResult>) {
    }

}
