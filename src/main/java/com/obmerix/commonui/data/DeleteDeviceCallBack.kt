/*
 * Interprets the reply to a device delete request for an OnResultListener<Int>. On code 200 the
 * integer data field decides the outcome, and code 300 means no unbind permission. Other codes go
 * to ExceptionHandler. Error strings come from the commonutils R class.
 */
package com.obmerix.commonui.data

import android.content.Context

import com.obmerix.commonutils.R
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.utils.LogUtils

import org.json.JSONException
import org.json.JSONObject

private const val TAG = "DeviceRepository"

class DeleteDeviceCallBack(private val listener: OnResultListener<Int>, private val repository: DeviceRepository,
                           context: Context
) : MyCallBack(context) {

    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i(TAG, "删除设备 $jsonObject")

        try {
            val code = jsonObject.getInt("code")
            if (code == 200) {
                val data = jsonObject.getInt("data")
                // Example: {"code":200,"data":1} gives onSuccess(1), while data 0 gives the
                // unbind-failed error.
                if (data == 1) {
                    listener.onSuccess(data)
                } else {
                    listener.onError(R.string.front_page_switch_device_unbind_failed, null)
                }
            } else if (code == 300) {
                listener.onError(R.string.front_page_switch_device_no_unbind_permission, null)
            } else {
                ExceptionHandler.onFailure(repository.context, code, TAG)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
