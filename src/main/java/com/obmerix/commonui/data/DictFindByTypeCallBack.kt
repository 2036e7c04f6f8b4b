/*
 * Deserialises a data-dictionary reply into an ArrayList<BrandBean> and passes it to the listener
 * when code is 200. The callback takes no repository, only the context given to MyCallBack.
 */
package com.obmerix.commonui.data

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.BrandBean
import com.obmerix.commonutils.utils.LogUtils

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

private const val TAG = "DeviceRepository"

class DictFindByTypeCallBack(private val listener: OnResultListener<ArrayList<BrandBean>>, context: Context) :
    MyCallBack(context) {
    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i(TAG, "数据字典 $jsonObject")

        try {
            // There is no ExceptionHandler call and no onError here, so a non-200 code or a JSON
            // error leaves the listener uncalled.
            if (jsonObject.getInt("code") == 200) {
                var result: ArrayList<BrandBean> = arrayListOf()
                // The anonymous TypeToken carries the BrandBean element type into Gson.
                result = Gson().fromJson(jsonObject.getJSONArray("data").toString(),
                    object : TypeToken<ArrayList<BrandBean>>() {}.type)
                listener.onSuccess(result)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
