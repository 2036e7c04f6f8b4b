/*
 * Fetches the product animation data for the main page. On code 200, the "data" object is parsed
 * into a MainPageBean for an OnResultListener. Other codes go to ExceptionHandler. A JSONException
 * is only printed, with no listener call.
 */
package com.obmerix.commonui.data

import android.content.Context

import com.google.gson.Gson
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.MainPageBean
import com.obmerix.commonutils.utils.LogUtils

import org.json.JSONException
import org.json.JSONObject

class ProductAnimationCallback(
    private val listener: OnResultListener<MainPageBean>,
    private val repository: DeviceRepository,
    context: Context
) : MyCallBack(context) {

    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i("DeviceRepository", "获取产品动画 $jsonObject")
        try {
            val code = jsonObject.getInt("code")
            if (code == 200) {
                // Throws JSONException when "data" is missing or is not an object.
                val dataObject = jsonObject.getJSONObject("data")
                val gson = Gson()
                val bean = gson.fromJson(dataObject.toString(), MainPageBean::class.java)
                listener.onSuccess(bean)
            } else {
                ExceptionHandler.onFailure(repository.context, code, "DeviceRepository")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
