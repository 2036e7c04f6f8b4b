/*
 * Converts the cycling-record list reply into an ArrayList<CyclingRecordBean> for an
 * OnResultListener. Only code 200 counts as success. Every other code, including 202, is handed to
 * ExceptionHandler, unlike the list callbacks that map 202 to an empty list.
 */
package com.obmerix.commonui.data

import android.content.Context

import com.google.gson.Gson
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.CyclingRecordBean
import com.obmerix.commonutils.utils.LogUtils

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

private const val TAG = "DeviceRepository"

class CyclingRecordListCallBack(private val listener: OnResultListener<ArrayList<CyclingRecordBean>>,
                                private val repository: DeviceRepository, context: Context) : MyCallBack(context) {
    /**
     * Only delegates to MyCallBack's failure handling.
     */
    override fun onFailure(call: Call<JSONObject>, t: Throwable) {
        super.onFailure(call, t)
    }

    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i(TAG, "获取骑行列表 $jsonObject")

        try {
            val code = jsonObject.getInt("code")
            if (code == 200) {
                val jsonArray = jsonObject.getJSONArray("data")
                // CyclingRecordListToken supplies the generic list type Gson needs for the element
                // class.
                val result: ArrayList<CyclingRecordBean> = Gson().fromJson(jsonArray.toString(),
                    CyclingRecordListToken().type)
                listener.onSuccess(result)
            } else {
                ExceptionHandler.onFailure(repository.context, code, TAG)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
