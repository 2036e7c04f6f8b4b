/*
 * Turns a speed-selection response into a list of SpeedSelectBean for an OnResultStringListener.
 * MyCallBack hands the parsed JSON body to onSuccessful, where the "code" field picks one of three
 * paths. On 200, the "data" array is parsed and passed to onSuccess. On 500, the server's "msg"
 * goes to onError. Any other code goes to ExceptionHandler with the repository's context. A
 * JSONException from a missing or mistyped field ends in onError with the localized unknown-error
 * text.
 */
package com.obmerix.commonui.data

import android.content.Context

import com.google.gson.Gson
import com.obmerix.commonui.R
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultStringListener
import com.obmerix.commonutils.network.bean.SpeedSelectBean
import com.obmerix.commonutils.utils.LogUtils

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

class BrandGearCallback(
    private val listener: OnResultStringListener<ArrayList<SpeedSelectBean>>,
    private val repository: DeviceRepository,
    context: Context
) : MyCallBack(context) {

    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i("DeviceRepository", "速别选择 $jsonObject")
        try {
            val code = jsonObject.getInt("code")
            if (code == 200) {
                val listString = jsonObject.getJSONArray("data").toString()
                val gson = Gson()
                // BrandGearListType keeps the full generic type, so Gson builds SpeedSelectBean
                // elements. An empty "data" array yields an empty list, which still reaches
                // onSuccess.
                val bean = gson.fromJson<ArrayList<SpeedSelectBean>>(listString, BrandGearListType().type)
                listener.onSuccess(bean)
            } else if (code == 500) {
                // getString never returns null and throws JSONException when "msg" is absent; the
                // catch below then reports it via onError.
                val message = jsonObject.getString("msg")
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
     * Adds nothing to the base handling, so transport failures never reach this listener from
     * here.
     */
    override fun onFailure(call: Call<JSONObject>, t: Throwable) {
        super.onFailure(call, t)
    }
}
