/*
 * Handles the reply to a sleep mode command. A non-null result is logged with the requested
 * isSleep value and posted on the bus as event 70, whose text carries the result's isSuccess flag.
 */
package com.obmerix.commonutils.data.viewmodel

import android.util.Log

import com.soltavex.support.ble.core.IResp
import com.soltavex.support.ble.core.ISessionCall
import com.soltavex.support.ble.core.SessionCallback
import com.soltavex.support.ble.protocol.base.model.BooleanResult
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.utils.BusUtils

class SetBackDialSleepCallback(private val isSleep: Boolean) : SessionCallback<BooleanResult> {
    override fun onSuccess(call: ISessionCall<BooleanResult>, data: IResp<BooleanResult>) {
        // A null result posts no event, so listeners hear nothing for that reply.
        data.result?.let {
            Log.d("后拨休眠成功的模式：", isSleep.toString())
            BusUtils.post(
                CommonEvent(
                    70,
                    "设置后拨休眠模式${it.isSuccess}"
                )
            )
        }
    }

    override fun onFailure(call: ISessionCall<BooleanResult>, e: Throwable) {
    }


}
