/*
 * Returns a brand's gear range values as plain strings to an OnResultStringListener. The response
 * "code" picks the path. On 200, the "data" array becomes a list of strings for onSuccess. On 500,
 * "msg" goes to onError. Other codes go to ExceptionHandler. A JSONException reports the localized
 * unknown-error text through onError.
 */
package com.obmerix.commonui.data

import android.content.Context

import com.google.gson.Gson
import com.obmerix.commonui.R
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultStringListener
import com.obmerix.commonutils.utils.LogUtils

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

class RateByProductIdCallback(
    private val listener: OnResultStringListener<ArrayList<String>>,
    private val repository: DeviceRepository,
    context: Context
) : MyCallBack(context) {

    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i("DeviceRepository", "品牌查找档位范围值 $jsonObject")
        try {
            val code = jsonObject.getInt("code")
            if (code == 200) {
                val listString = jsonObject.getJSONArray("data").toString()
                val gson = Gson()
                // Example: a "data" value of ["1","2"] yields a two-element list holding "1" and
                // "2".
                val bean = gson.fromJson<ArrayList<String>>(listString, RateByProductIdListType().type)
                listener.onSuccess(bean)
            } else if (code == 500) {
                val message = jsonObject.getString("msg")
                // getString throws JSONException when "msg" is absent; the catch below reports it
                // via onError.
                listener.onError(message!!, null)
            } else {
                ExceptionHandler.onFailure(repository.context, code, "DeviceRepository")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            listener.onError(repository.context.getString(R.string.public_module_unknown_error), null)
        }
    }

    /**
     * Adds nothing to the base handling; transport failures stay with MyCallBack.
     */
    override fun onFailure(call: Call<JSONObject>, t: Throwable) {
        super.onFailure(call, t)
    }

}
