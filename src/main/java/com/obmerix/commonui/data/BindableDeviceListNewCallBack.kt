/*
 * Delivers the bindable-device list reply to an OnResultListener<ArrayList<DeviceBean>>, using the
 * same branches as BindableDeviceListCallBack. A 200 reply's data array becomes the list, and a
 * 202 reply becomes an empty list. Other codes are routed to ExceptionHandler with
 * repository.context.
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

class BindableDeviceListNewCallBack(private val listener: OnResultListener<ArrayList<DeviceBean>>,
                                    private val repository: DeviceRepository, context: Context) : MyCallBack(context) {
    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i(TAG, "获取可绑定设备列表 $jsonObject")

        try {
            when (val code = jsonObject.getInt("code")) {
                200 -> {
                    var result: ArrayList<DeviceBean> = arrayListOf()
                    // Gson needs the TypeToken's captured type to produce ArrayList<DeviceBean>,
                    // because a plain class literal would lose the element type.
                    result = Gson().fromJson(jsonObject.getJSONArray("data").toString(),
                        object : TypeToken<ArrayList<DeviceBean>>() {}.type)
                    listener.onSuccess(result)
                }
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
