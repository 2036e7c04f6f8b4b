/*
 * Parses the list of devices that can be bound into an ArrayList<DeviceBean> for an
 * OnResultListener. Code 200 deserialises the data array, and 202 is treated as an empty result
 * rather than an error. Other codes go to ExceptionHandler.
 */
package com.obmerix.commonui.data

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.LogUtils

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

private const val TAG = "DeviceRepository"

class BindableDeviceListCallBack(private val listener: OnResultListener<ArrayList<DeviceBean>>,
                                 private val repository: DeviceRepository, context: Context) : MyCallBack(context) {
    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i(TAG, "获取可绑定设备列表 $jsonObject")

        try {
            when (val code = jsonObject.getInt("code")) {
                200 -> {
                    var result: ArrayList<DeviceBean> = arrayListOf()
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds DeviceBean items rather than untyped maps.
                    result = Gson().fromJson(jsonObject.getJSONArray("data").toString(),
                        object : TypeToken<ArrayList<DeviceBean>>() {}.type)
                    listener.onSuccess(result)
                }
                // Example: {"code":202} gives onSuccess with an empty list.
                202 -> {
                    listener.onSuccess(arrayListOf())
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
