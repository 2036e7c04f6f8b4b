/*
 * Reads the newest firmware version for one device. The "data" object is parsed into a
 * DeviceFirmwareVersionBean and passed to an OnResultListener. A non-200 code goes to
 * ExceptionHandler. A JSONException is only printed.
 */
package com.obmerix.commonui.data

import android.content.Context

import com.google.gson.Gson
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.DeviceFirmwareVersionBean
import com.obmerix.commonutils.utils.LogUtils

import org.json.JSONException
import org.json.JSONObject

class NewestFirmwareCallback(
    private val listener: OnResultListener<DeviceFirmwareVersionBean>,
    private val repository: DeviceRepository,
    context: Context
) : MyCallBack(context) {
    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i("DeviceRepository", "获取最新固件版本 $jsonObject")
        try {
            val code = jsonObject.getInt("code")
            if (code == 200) {
                // Throws JSONException when "data" is absent, null or an array, so the listener is
                // skipped in those cases.
                val dataObject = jsonObject.getJSONObject("data")
                val gson = Gson()
                // The object is turned back into text because Gson parses strings, not JSONObject
                // instances.
                val bean = gson.fromJson(
                    dataObject.toString(), DeviceFirmwareVersionBean::class.java
                )
                listener.onSuccess(bean)

            } else {
                ExceptionHandler.onFailure(repository.context, code, "DeviceRepository")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

}
