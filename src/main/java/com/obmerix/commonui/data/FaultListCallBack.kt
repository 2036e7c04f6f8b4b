/*
 * Loads the fault list into an ArrayList<ErrorCodeBean> for an OnResultListener. Code 200 parses
 * the data array, and 202 reports success with an empty list instead of an error. Other codes go
 * to ExceptionHandler.
 */
package com.obmerix.commonui.data

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.ErrorCodeBean
import com.obmerix.commonutils.utils.LogUtils

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

private const val TAG = "DeviceRepository"

class FaultListCallBack(private val listener: OnResultListener<ArrayList<ErrorCodeBean>>,
                        private val repository: DeviceRepository, context: Context) : MyCallBack(context) {
    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i(TAG, "获取故障列表 $jsonObject")

        try {
            when (val code = jsonObject.getInt("code")) {
                200 -> {
                    var result: ArrayList<ErrorCodeBean> = arrayListOf()
                    // A TypeToken subclass keeps ErrorCodeBean as the element type, and the array
                    // is turned into a string because Gson parses text.
                    result = Gson().fromJson(jsonObject.getJSONArray("data").toString(),
                        object : TypeToken<ArrayList<ErrorCodeBean>>() {}.type)
                    listener.onSuccess(result)
                }
                // Example: {"code":202,"data":null} still yields onSuccess with an empty list,
                // since data is never read on this branch.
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
