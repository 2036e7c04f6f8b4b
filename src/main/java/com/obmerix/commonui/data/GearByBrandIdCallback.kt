/*
 * Looks up the default gear values for a brand and delivers them as a SpeedSelectBean list to an
 * OnResultStringListener. The response "code" decides the outcome. On 200, the list is parsed, and
 * it is replaced by an empty list when its first entry marks no defaults. On 500, "msg" goes to
 * onError. Other codes go to ExceptionHandler. A JSONException reports the localized unknown-error
 * text through onError.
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

class GearByBrandIdCallback(
    private val listener: OnResultStringListener<ArrayList<SpeedSelectBean>>,
    private val repository: DeviceRepository,
    context: Context
) : MyCallBack(context) {

    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i("DeviceRepository", "品牌查找档位默认值 $jsonObject")
        try {
            val code = jsonObject.getInt("code")
            if (code == 200) {
                val listString = jsonObject.getJSONArray("data").toString()
                val gson = Gson()
                val bean = gson.fromJson<ArrayList<SpeedSelectBean>>(
                    listString,
                    GearByBrandIdListType().type
                )
                // A last gear with initData "0" means there are no usable defaults
                if (bean.size > 0
                    && bean[0].gearList.size > 0
                    && bean[0].gearList[bean[0].gearList.size - 1].initData == "0"
                ) {
                    // Example: if the first bean's gearList holds three gears and the third has
                    // initData "0", the listener gets an empty list even though other beans may
                    // exist.
                    listener.onSuccess(arrayListOf())
                } else {
                    listener.onSuccess(bean)
                }

            } else if (code == 500) {
                val message = jsonObject.getString("msg")
                // Without "msg", getString throws; the catch below reports it via onError.
                listener.onError(message!!, null)
            } else {
                // Codes other than 200 and 500 produce no listener call here; ExceptionHandler
                // gets the code instead.
                ExceptionHandler.onFailure(repository.context, code, "DeviceRepository")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            listener.onError(repository.context.getString(R.string.public_module_unknown_error), null)
        }
    }

    override fun onFailure(call: Call<JSONObject>, t: Throwable) {
        super.onFailure(call, t)
    }

}
