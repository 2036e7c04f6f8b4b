/*
 * Reports a saved accessory change to an OnResultListener<Boolean>: a reply whose integer code is
 * 200 yields onSuccess(true).
 */
package com.obmerix.commonui.data

import android.content.Context

import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.utils.LogUtils

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

private const val TAG = "DeviceRepository"

class AccessoriesSaveCallBack(private val listener: OnResultListener<Boolean>, context: Context) : MyCallBack(context) {
    override fun onFailure(call: Call<JSONObject>, t: Throwable) {
        super.onFailure(call, t)
    }

    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i(TAG, "添加修改配件 $jsonObject")

        try {
            // Any other code, or a reply without an integer code, produces no listener call at
            // all, and a JSONException is only printed.
            if (jsonObject.getInt("code") == 200) {
                listener.onSuccess(true)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
