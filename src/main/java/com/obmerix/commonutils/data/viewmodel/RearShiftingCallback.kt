/*
 * Receives the boolean reply to a rear shifting request. Success is only logged with the stored
 * type. Failure notifies bus listeners and writes a result into the view model's
 * _rearShiftingResult.
 */
package com.obmerix.commonutils.data.viewmodel

import android.util.Log

import com.soltavex.support.ble.core.IResp
import com.soltavex.support.ble.core.ISessionCall
import com.soltavex.support.ble.core.SessionCallback
import com.soltavex.support.ble.protocol.base.model.BooleanResult
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.MyResult
import com.obmerix.commonutils.utils.BusUtils

class RearShiftingCallback(
    private val type: Int,
    private val model: BikeViewModel
) : SessionCallback<BooleanResult> {
    override fun onSuccess(
        call: ISessionCall<BooleanResult>,
        data: IResp<BooleanResult>
    ) {
        // A null result on success logs nothing.
        data.result?.let {
            Log.d("后拨连续换档位成功：", type.toString())
        }


    }

    override fun onFailure(
        call: ISessionCall<BooleanResult>,
        e: Throwable
    ) {
        BusUtils.post(CommonEvent(68, null))

        // A MyResult with null data and 0 marks the failure for observers. This field is written
        // only here, never on success.
        model._rearShiftingResult.value =
            MyResult(
                null,
                0
            )
    }


}
