/*
 * Receives Tencent XG push callbacks. Registration, tag, account and attribute results are only
 * logged, with the token included for registration. Pass-through messages become a PushBean, which
 * is posted on BusUtils as CommonEvent 9 only when both title and content are non-empty. When the
 * message carries custom JSON content, its pushType and tagId fields fill the bean's type and tag,
 * falling back to empty strings when pushType is missing or empty. Notification click, delete and
 * display results are logged only.
 */
package com.obmerix.map.push

import android.content.Context
import android.text.TextUtils
import com.tencent.android.tpush.NotificationAction
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.PushBean
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.LogUtils
import org.json.JSONException
import org.json.JSONObject

class MyXGPushReceiver : XGPushBaseReceiver() {

    override fun onRegisterResult(context: Context, errorCode: Int, xgPushRegisterResult: XGPushRegisterResult) {
        LogUtils.i(TAG, "onRegisterResult: 腾讯信鸽推送注册成功"+xgPushRegisterResult.token)
    }

    override fun onUnregisterResult(context: Context, errorCode: Int) {
        LogUtils.i(TAG, "onUnregisterResult")
    }

    override fun onSetTagResult(context: Context, errorCode: Int, tag: String) {
        LogUtils.i(TAG, "onSetTagResult")
    }

    override fun onDeleteTagResult(context: Context, errorCode: Int, tag: String) {
        LogUtils.i(TAG, "onDeleteTagResult")
    }

    override fun onSetAccountResult(context: Context, errorCode: Int, account: String) {
        LogUtils.i(TAG, "onSetAccountResult")
    }

    override fun onDeleteAccountResult(context: Context, errorCode: Int, account: String) {
        LogUtils.i(TAG, "onDeleteAccountResult")
    }

    override fun onSetAttributeResult(context: Context, errorCode: Int, attribute: String) {
        LogUtils.i(TAG, "onSetAttributeResult")
    }

    override fun onQueryTagsResult(context: Context?, errorCode: Int, tags: String?, operateName: String?) {
        LogUtils.i(TAG, "onQueryTagsResult")
    }

    override fun onDeleteAttributeResult(context: Context, errorCode: Int, attribute: String) {
        LogUtils.i(TAG, "onDeleteAttributeResult")
    }

    /**
     * 接收透传消息的函数
     *
     * @param context                上下文
     * @param xgPushTextMessage 推送的消息
     */
    override fun onTextMessage(context: Context, xgPushTextMessage: XGPushTextMessage) {
        LogUtils.i(TAG,"MQTTUtils onTextMessage: 推送内容：$xgPushTextMessage")
        val title = xgPushTextMessage.title
        val content = xgPushTextMessage.content
        // With no custom content, the bean carries just the title and content, and nothing is
        // posted if either is empty.
        if (TextUtils.isEmpty(xgPushTextMessage.customContent)) {
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                BusUtils.post(CommonEvent(9, PushBean("", title, content, "")))

            }
        } else {
            try {
                // Malformed JSON throws here and goes to the catch below, so no event is posted
                // for that message.
                val jObject = JSONObject(xgPushTextMessage.customContent)
                var pushType: String? = null
                var tagItem: String? = null
                if (jObject.has("pushType")) {
                    pushType = jObject.getString("pushType")
                }
                if (jObject.has("tagId")) {
                    // A missing tagId leaves tagItem null, and the bean then gets an empty tag.
                    tagItem = jObject.getString("tagId")
                }
                // A typed bean needs a non-empty pushType; for example
                // {"pushType":"2","tagId":"7"} with a title and content posts PushBean("2", title,
                // content, "7").
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(pushType)) {
                    if (pushType == null) {
                        pushType = ""
                    }
                    BusUtils.post(
                        CommonEvent(
                            9,
                            PushBean(pushType, title, content, tagItem ?: "")
                        )
                    )
                } else {
                    // This branch runs when the title, the content or pushType is empty; the tag
                    // is dropped and an untyped bean is posted, still only when the title and
                    // content are both present.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                        BusUtils.post(
                            CommonEvent(
                                9,
                                PushBean("", title, content, "")
                            )
                        )
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 信鸽透传消息推送中的消息结果
     *
     * @param context 上下文
     * @param message 推送消息的子项
     */
    override fun onNotificationClickedResult(context: Context, message: XGPushClickedResult) {
        LogUtils.i(TAG, "onNotificationClickedResult-----------通知被点击了----------$message")
        var action = ""
        // actionType is compared as an Int against the SDK's clicked and delete types, and any
        // other type leaves action empty in the second log line.
        if (message.actionType.toInt() == NotificationAction.clicked.type) { //通知被点击
            action = "通知被打开 :$message"
        } else if (message.actionType.toInt() == NotificationAction.delete.type) { //通知被清除
            action = "通知被清除 :$message"
        }
        LogUtils.i(TAG, "onNotificationClickedResult---------通知被点击了数据------$action")
    }

    /**
     * 通知的显示处理
     *
     * @param context  上下文
     * @param xgPushShowedResult xg推送通知
     */
    override fun onNotificationShowedResult(context: Context, xgPushShowedResult: XGPushShowedResult) {
        LogUtils.i(TAG, "onNotificationShowedResult---------信鸽将通知自动显示在通知栏了--------$xgPushShowedResult")
    }

    companion object {
        private const val TAG = "com.soltavex.push.MyXGPushReceiver"
    }
}
