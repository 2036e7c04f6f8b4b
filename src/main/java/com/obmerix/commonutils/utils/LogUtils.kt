/*
 * Forwards log calls to android.util.Log only when RetrofitHttp.IS_LOG is on, and logs a null
 * message as an empty string.
 */
package com.obmerix.commonutils.utils

import android.util.Log
import com.obmerix.commonutils.network.RetrofitHttp

/**
 * 统一日志工具。
 * 根据 RetrofitHttp.IS_LOG 控制输出开关。
 */
object LogUtils {

    /**
     * Read once when the object is initialized, so later changes to IS_LOG have no effect.
     */
    private val isLog: Boolean = RetrofitHttp.IS_LOG

    fun i(tag: String, message: String?) {
        if (isLog) Log.i(tag, message ?: "")
    }

    fun d(tag: String, message: String?) {
        if (isLog) Log.d(tag, message ?: "")
    }

    fun e(tag: String, message: String?) {
        if (isLog) Log.e(tag, message ?: "")
    }

    fun w(tag: String, message: String?) {
        if (isLog) Log.w(tag, message ?: "")
    }
}
