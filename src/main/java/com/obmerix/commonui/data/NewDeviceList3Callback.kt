/*
 * Receives the list of the user's own and shared devices. On code 200, the raw "data" array is
 * stored through SpUtils under "SP_DEVICE_LIST", then parsed into DeviceBean objects for the
 * OnResultListener. Other codes go to ExceptionHandler.
 */
package com.obmerix.commonui.data

import android.content.Context

import com.google.gson.Gson
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.SpUtils

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class NewDeviceList3Callback(
    private val listener: OnResultListener<ArrayList<DeviceBean>>,
    private val repository: DeviceRepository,
    context: Context,
) : MyCallBack(context) {

    override fun onSuccessful(jsonObject: JSONObject) {
        LogUtils.i("DeviceRepository", "获取自己与分享的设备列表 $jsonObject")
        try {
            val code = jsonObject.getInt("code")
            if (code == 200) {
                val listString = jsonObject.getJSONArray("data").toString()
                // Cache the raw device list before parsing it
                SpUtils.putSp("SP_DEVICE_LIST", listString)
                var list = ArrayList<DeviceBean>()
                val gson = Gson()
                // The list created above is replaced by the Gson result, typed through
                // DeviceListType.
                list = gson.fromJson(listString, DeviceListType().type)
                listener.onSuccess(list)
            } else {
                ExceptionHandler.onFailure(repository.context, code, "DeviceRepository")
            }
        } catch (e: JSONException) {
            // A missing "code" or "data" ends here with no store and no listener call.
            e.printStackTrace()
        }
    }
}
