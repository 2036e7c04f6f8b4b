/*
 * Loads ride statistics for a device. On code 200, the "data" object is parsed into a
 * RideStatisticsBean and passed to an OnResultListener. Other codes go to ExceptionHandler. A
 * JSONException is only printed, with no listener call.
 */
package com.obmerix.commonui.data

import android.content.Context

import com.google.gson.Gson
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.RideStatisticsBean
import com.obmerix.commonutils.utils.LogUtils

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

class RideStatisticsCallback(
    private val listener: OnResultListener<RideStatisticsBean>,
    private val repository: DeviceRepository,
    context: Context
) : MyCallBack(context) {

    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i("DeviceRepository", "获取骑行统计 $jsonObject")

        try {
            val code = jsonObject.getInt("code")
            if (code == 200) {
                val dataObject = jsonObject.getJSONObject("data")
                val gson = Gson()
                val bean = gson.fromJson(dataObject.toString(), RideStatisticsBean::class.java)
                // The string from dataObject is at least "{}", and Gson returns null only for
                // empty input, so the non-null assertion holds here.
                listener.onSuccess(bean!!)
            } else {
                ExceptionHandler.onFailure(repository.context, code, "DeviceRepository")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Adds nothing to the base handling, so network failures produce no listener call from this
     * class.
     */
    override fun onFailure(call: Call<JSONObject>, t: Throwable) {
        super.onFailure(call, t)
    }

}
