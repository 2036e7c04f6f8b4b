/*
 * Parses a product's gear values into GearMaxBean objects, hands them to an OnResultListener, and
 * stores the raw "data" array through SpUtils. Only a response code of 200 leads to any action.
 * Other codes, and any JSONException, end without a listener call.
 */
package com.obmerix.commonui.data

import android.content.Context

import com.google.gson.Gson
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.GearMaxBean
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.SpUtils

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class GearByProductIdCallback(
    private val listener: OnResultListener<ArrayList<GearMaxBean>>,
    private val gearMode: Int,
    context: Context
) : MyCallBack(context) {

    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i("DeviceRepository", "获取产品上行值 $jsonObject")
        try {
            val code = jsonObject.getInt("code")
            if (code == 200) {
                val list = ArrayList<GearMaxBean>()
                val listString = jsonObject.getJSONArray("data").toString()
                val gson = Gson()
                val bean = gson.fromJson<ArrayList<GearMaxBean>>(
                    listString, GearByProductIdListType().type)
                // The listener is called before the store step. An empty list still reaches the
                // listener but skips the store, so the stored value stays as it was.
                listener.onSuccess(bean)
                // Cache the raw gear values per derailleur (1 = front, otherwise rear)
                if (bean.size > 0) {
                    SpUtils.putSp(
                        if (gearMode == 1) "front_derailleur" else "rear_derailleur",
                        jsonObject.getJSONArray("data").toString()
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
