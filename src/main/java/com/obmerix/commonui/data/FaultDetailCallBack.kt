/*
 * Fetches one fault's details. In a reply with code 200, Gson maps the data object to an
 * ErrorCodeBean, which is passed to onSuccess. Any other code goes to ExceptionHandler with the
 * repository's context.
 */
package com.obmerix.commonui.data

import android.content.Context

import com.google.gson.Gson
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.ErrorCodeBean
import com.obmerix.commonutils.utils.LogUtils

import org.json.JSONException
import org.json.JSONObject

private const val TAG = "DeviceRepository"

class FaultDetailCallBack(private val listener: OnResultListener<ErrorCodeBean>,
                          private val repository: DeviceRepository, context: Context) : MyCallBack(context) {
    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i(TAG, "获取故障信息 $jsonObject")

        try {
            val code = jsonObject.getInt("code")
            if (code == 200) {
                val getJsonObj = jsonObject.getJSONObject("data")
                // The data object is turned back into a string because Gson reads JSON text, not
                // org.json objects.
                val result: ErrorCodeBean = Gson().fromJson(getJsonObj.toString(), ErrorCodeBean::class.java)
                listener.onSuccess(result)
            } else {
                ExceptionHandler.onFailure(repository.context, code, TAG)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
