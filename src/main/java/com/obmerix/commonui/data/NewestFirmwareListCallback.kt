/*
 * Reads the newest firmware versions as a list and passes it to an OnResultListener. On code 200,
 * the "data" array is parsed into DeviceFirmwareVersionBean objects through
 * NewestFirmwareListType. Other codes go to ExceptionHandler. A JSONException is only printed.
 */
package com.obmerix.commonui.data

import android.content.Context

import com.google.gson.Gson
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.DeviceFirmwareVersionBean
import com.obmerix.commonutils.utils.LogUtils

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class NewestFirmwareListCallback(
    private val listener: OnResultListener<ArrayList<DeviceFirmwareVersionBean>>,
    private val repository: DeviceRepository,
    context: Context
) : MyCallBack(context) {

    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i("DeviceRepository", "获取最新固件版本 $jsonObject")
        try {
            val code = jsonObject.getInt("code")
            if (code == 200) {
                val listString = jsonObject.getJSONArray("data").toString()
                val gson = Gson()
                val bean = gson.fromJson<ArrayList<DeviceFirmwareVersionBean>>(
                    listString, NewestFirmwareListType().type)
                // An empty "data" array gives an empty list here, which still reaches the
                // listener.
                listener.onSuccess(bean)
            } else {
                ExceptionHandler.onFailure(repository.context, code, "DeviceRepository")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
