/*
 * Turns the server's reply to a device bind request into at most one listener call. onSuccessful
 * reads the integer code. On 200 it deserialises data into a BindResult with Gson. It maps 202,
 * 203 and 300 to string-resource errors and passes any other code to ExceptionHandler with the
 * repository's context.
 */
package com.obmerix.commonui.data

import android.content.Context

import com.google.gson.Gson
import com.obmerix.commonui.R
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.BindResult
import com.obmerix.commonutils.utils.LogUtils

import org.json.JSONException
import org.json.JSONObject

private const val TAG = "DeviceRepository"

class BindDeviceCallBack(
    private val listener: OnResultListener<BindResult>,
    private val repository: DeviceRepository,
    context: Context
) : MyCallBack(context) {

    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i(TAG, "绑定设备 $jsonObject")

        try {
            val code = jsonObject.getInt("code")
            // Example: {"code":300} calls onError with the protected-mode string and a null second
            // argument, while {"code":500} falls to the else branch.
            when (code) {
                200 -> {
                    val resultJsonObj = jsonObject.getJSONObject("data")
                    listener.onSuccess(Gson().fromJson(resultJsonObj.toString(), BindResult::class.java))
                }
                202 -> {
                    listener.onError(R.string.front_page_add_device_device_does_not_exist, null)
                }
                300 -> {
                    listener.onError(R.string.public_module_the_device_is_in_protected_mode, null)
                }
                203 -> {
                    listener.onError(R.string.front_page_add_device_lf_bind_checkwps, null)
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
