package com.obmerix.commonui.data

import android.content.Context

import com.google.gson.Gson
import com.obmerix.commonui.R
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.LogUtils

import org.json.JSONException
import org.json.JSONObject

private const val TAG = "DeviceRepository"

class InfoByMacCallBack(private val listener: OnResultListener<DeviceBean>,
                        private val repository: DeviceRepository,
                        context: Context) : MyCallBack(context) {
    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i(TAG, "根据mac获取设备信息 $jsonObject")

        try {
            val code = jsonObject.getInt("code")
            when (code) {
                200 -> {
                    var resultJsonObj = JSONObject()
                    // A missing or non-object data field is passed on to the outer handler,
                    // so onSuccess only fires with a data object.
                    try {
                        resultJsonObj = jsonObject.getJSONObject("data")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        throw e
                    }
                    val result: DeviceBean = Gson().fromJson(resultJsonObj.toString(), DeviceBean::class.java)
                    listener.onSuccess(result)
                }
                202 -> {
                    listener.onError(R.string.front_page_add_device_device_does_not_exist, null)
                }
                203 -> {
                    listener.onError(R.string.front_page_add_device_lf_bind_checkwps, null)
                }
                else -> {
                    ExceptionHandler.onFailure(repository.context, code, TAG)
                }
            }
        } catch (e: JSONException) {
            // Reading code or data can throw here. A missing or non-integer code, or a missing
            // data object, is reported as a nonexistent device, unlike the other callbacks.
            listener.onError(R.string.front_page_add_device_device_does_not_exist, null)
            e.printStackTrace()
        }
    }
}
