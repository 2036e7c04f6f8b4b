/*
 * Wraps XGPushManager registration and XGPushConfig token lookup for the XG push service on a
 * given context.
 */
package com.obmerix.map.push

import android.content.Context
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager

/**
 * 推送操作类
 */

object PushUtils {

    fun registerPush(context: Context) {
        XGPushManager.registerPush(context)
    }

    fun getToken(context: Context):String{
        return XGPushConfig.getToken(context)
    }
}
