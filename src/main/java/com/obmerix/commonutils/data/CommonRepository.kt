/*
 * Fetches a client configuration key list and uploads a test record through Retrofit service
 * calls, returning results through listener callbacks. Each method gets a service from
 * RetrofitHttp.getS3Retrofit(0), enqueues the call with a MyCallBack subclass bound to the stored
 * context, and parses the JSONObject response in onSuccessful. getConfigKey branches on the
 * response code: 200 decrypts the data field with AESUtil and deserializes it with Gson, 500
 * forwards msg to onError, and other codes go to ExceptionHandler. A JSONException is only
 * printed, so the listener gets no callback in that case.
 */
package com.obmerix.commonutils.data

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obmerix.commonutils.network.BaseApi
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.OnResultStringListener
import com.obmerix.commonutils.network.RetrofitHttp
import com.obmerix.commonutils.network.bean.ConfigKeyBean
import com.obmerix.commonutils.utils.AESUtil
import com.obmerix.commonutils.utils.LogUtils
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call

class CommonRepository(val context: Context) {

    companion object {
        private const val TAG = "CommonRepository"
    }

    /**
     * 获取客户配置key
     */
    fun getConfigKey(listener: OnResultStringListener<ArrayList<ConfigKeyBean>>) {
        RetrofitHttp.getS3Retrofit(0).create(BaseApi::class.java).getConfigKey("WHEEL.TOP")
                .enqueue(object : MyCallBack(context) {
                    override fun onSuccessful(jsonObject: JSONObject) {
                        LogUtils.i(TAG, "获取配置Key(加密状态) $jsonObject")
                        try {
                            val code = jsonObject.getInt("code")
                            // Only 200 and 500 reach the listener; for any other code, such as
                            // 401, ExceptionHandler.onFailure receives it and the listener is
                            // never called.
                            when (code) {
                                200 -> {
                                    // The data field arrives as an encrypted string, so it is
                                    // decrypted with PHONE_KEY before Gson can parse it as JSON.
                                    val jsonString = AESUtil.aesDecrypt(jsonObject.getString("data"), AESUtil.PHONE_KEY)
                                    LogUtils.i(TAG, "获取配置Key(解密状态) $jsonString")
                                    var keyBeans = ArrayList<ConfigKeyBean>()
                                    // The TypeToken keeps the generic element type at runtime so
                                    // Gson builds ConfigKeyBean items; the empty list assigned
                                    // above is simply replaced by this result.
                                    keyBeans = Gson().fromJson(jsonString, object : TypeToken<ArrayList<ConfigKeyBean?>?>() {}.type)
                                    listener.onSuccess(keyBeans)
                                }
                                500 -> {
                                    val msg = jsonObject.getString("msg")
                                    listener.onError(msg, null)
                                }
                                else -> {
                                    ExceptionHandler.onFailure(context, code, TAG)
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }.isShow(false, true))
    }

    /**
     * 上传测试数据
     */
    fun testAddRecord(packageName: String, phone: String, email: String, duration: String, listener: OnResultListener<String>) {
        val param = JSONObject()
        param.put("packageName", packageName)
        // Empty or null phone and email are left out of the body rather than sent as empty values,
        // while packageName and duration are always put.
        if (!TextUtils.isEmpty(phone)) {
            param.put("phone", phone)
        }
        if (!TextUtils.isEmpty(email)) {
            param.put("email", email)
        }
        param.put("duration", duration)
        RetrofitHttp.getS3Retrofit(0).create(BaseApi::class.java).testAddRecord(param.toString())
                .enqueue(object : MyCallBack(context) {
                    override fun onSuccessful(jsonObject: JSONObject) {
                        LogUtils.i(TAG, "ops上传测试数据 $jsonObject")
                        try {
                            // The code field is not checked here, so any response carrying msg is
                            // passed to onSuccess; a missing msg throws JSONException, which is
                            // only printed.
                            val msg = jsonObject.getString("msg")
                            listener.onSuccess(msg)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                    // Delegates to MyCallBack's failure handling without notifying the listener.
                    override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                        super.onFailure(call, t)
                    }
                }.isShow(false,false))
    }
}
