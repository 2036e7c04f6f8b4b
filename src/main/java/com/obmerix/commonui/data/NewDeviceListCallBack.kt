/*
 * Parses a device-list reply whose data object Gson maps to a TotalDeviceBean. Code 200 goes to
 * onSuccess, and every other code goes to ExceptionHandler with repository.context.
 */
package com.obmerix.commonui.data

import android.content.Context

import com.google.gson.Gson
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.TotalDeviceBean
import com.obmerix.commonutils.utils.LogUtils

import org.json.JSONException
import org.json.JSONObject

private const val TAG = "DeviceRepository"

class NewDeviceListCallBack(private val listener: OnResultListener<TotalDeviceBean>,
                            private val repository: DeviceRepository, context: Context) : MyCallBack(context) {
    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i(TAG, "获取自己与分享的设备列表 $jsonObject")

        try {
            val code = jsonObject.getInt("code")
            if (code == 200) {
                // Here data must be a JSON object, not an array; an array or a missing field
                // raises JSONException, and the listener is not called.
                val dataJsonObj = jsonObject.getJSONObject("data")
                // Example: {"code":200,"data":{}} yields a TotalDeviceBean with no fields set from
                // the JSON.
                val result: TotalDeviceBean = Gson().fromJson(dataJsonObj.toString(), TotalDeviceBean::class.java)
                listener.onSuccess(result)
            } else {
                ExceptionHandler.onFailure(repository.context, code, TAG)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
