/*
 * After a sensor data reporting request succeeds, records on the fragment whether reporting is now
 * on: mode 1 sets isOpenSensorDataReporting to true, and any other mode sets it to false. Errors
 * leave the flag unchanged.
 */
package com.obmerix.commonui.home

import com.soltavex.support.ble.protocol.bike.model.SensorDataReportingResult
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.utils.LogUtils

internal class SensorDataReportingListener(
    private val mode: Int,
    private val fragment: MainFragment
) : OnResultListener<SensorDataReportingResult> {
    override fun onSuccess(result: SensorDataReportingResult) {
        LogUtils.i(
            "MainFragment", "------------- mode = " + mode + " 操作回调了 " + result + " "
        )
        if (mode == 1) {
            fragment.isOpenSensorDataReporting = true
        } else {
            fragment.isOpenSensorDataReporting = false
        }
    }

    override fun onError(id: Int, e: Throwable?) {}
}
