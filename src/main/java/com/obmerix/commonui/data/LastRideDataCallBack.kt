/*
 * Retrieves the most recent ride for an OnResultListener<LastRideDataBean>. Gson parses a 200
 * reply's data object. A 202 reply yields a default-constructed LastRideDataBean instead of an
 * error, and other codes are handed to ExceptionHandler.
 */
package com.obmerix.commonui.data

import android.content.Context

import com.google.gson.Gson
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.LastRideDataBean
import com.obmerix.commonutils.utils.LogUtils

import org.json.JSONException
import org.json.JSONObject

private const val TAG = "DeviceRepository"

class LastRideDataCallBack(private val listener: OnResultListener<LastRideDataBean>,
                           private val repository: DeviceRepository, context: Context) : MyCallBack(context) {
    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i(TAG, "获取最近一条骑行数据 $jsonObject")

        try {
            val code = jsonObject.getInt("code")
            when (code) {
                200 -> {
                    val resultJsonObj = jsonObject.getJSONObject("data")
                    val result: LastRideDataBean = Gson().fromJson(resultJsonObj.toString(), LastRideDataBean::class.java)
                    listener.onSuccess(result)
                }
                202 -> {
                    // Callers therefore receive onSuccess even when there is no ride, and the bean
                    // holds whatever defaults its no-argument constructor sets.
                    listener.onSuccess(LastRideDataBean())
                }
                else -> {
                    ExceptionHandler.onFailure(repository.context, code, TAG)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
