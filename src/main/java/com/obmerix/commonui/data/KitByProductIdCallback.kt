/*
 * Fetches the kit list for a product and passes the parsed KitBean list to an OnResultListener. A
 * response code of 200 parses "data". Any other code is handed to ExceptionHandler with the
 * repository's context. A JSONException, for example when "data" is missing or is not an array, is
 * only printed, and the listener gets no call.
 */
package com.obmerix.commonui.data

import android.content.Context

import com.google.gson.Gson
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.KitBean
import com.obmerix.commonutils.utils.LogUtils

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class KitByProductIdCallback(
    private val listener: OnResultListener<ArrayList<KitBean>>,
    private val repository: DeviceRepository,
    context: Context
) : MyCallBack(context) {

    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i("DeviceRepository", "套件列表 $jsonObject")
        try {
            val code = jsonObject.getInt("code")
            if (code == 200) {
                val listString = jsonObject.getJSONArray("data").toString()
                val gson = Gson()
                val bean = gson.fromJson<ArrayList<KitBean>>(listString, KitByProductIdListType().type)
                listener.onSuccess(bean)
            } else {
                // Only a 200 code reaches the listener; every other code, including 500, goes to
                // ExceptionHandler.
                ExceptionHandler.onFailure(repository.context, code, "DeviceRepository")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
