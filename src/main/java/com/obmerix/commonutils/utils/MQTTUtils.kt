/*
 * Keeps one MQTT client connected to the host from RetrofitHttp, subscribes it to one topic per
 * device IMEI plus one per user, and turns each incoming JSON payload into an MQTTBean posted on
 * the event bus from the main thread. init builds the client on a background thread and connects
 * on another. Five seconds later it starts a watchdog that, every 10 s, checks the connection; if
 * it is down, the watchdog tears everything down with destroy and calls init again 5 s later. Each
 * successful connect replays the last IMEI list from tagImeiArray, so subscriptions survive
 * reconnection. The client, options, scheduler and topic list are shared by the main looper, the
 * scheduler thread and short-lived worker threads.
 */
package com.obmerix.commonutils.utils

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.MQTTBean
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

object MQTTUtils {

    private const val TAG = "MQTTUtils"

    /**
     * A getter, so each client creation reads the current RetrofitHttp.mqttUrl instead of a value
     * captured once.
     */
    private val host get() = com.obmerix.commonutils.network.RetrofitHttp.mqttUrl
    private val userName = "YOUR_MQTT_USERNAME"
    private val password = "YOUR_MQTT_PASSWORD"

    /**
     * A device topic is this prefix plus an IMEI, e.g. IMEI "123" gives
     * "/device/notifi/OBMERIX/123"; the user topic appends the stored uid to userTopicPrefix
     * instead.
     */
    private val topicPrefix = "/device/notifi/OBMERIX/"
    private val userTopicPrefix = "/app/user/notifi/OBMERIX/"
    /**
     * Topics subscribed by the last subscribeArray call, kept so the next call can unsubscribe
     * them first.
     */
    private val topicArray: ArrayList<String> = ArrayList()

    private var options: MqttConnectOptions? = null
    private var client: MqttClient? = null
    /**
     * Overwritten by both checkConnection and doConnection; destroy shuts down only the scheduler
     * held here at that moment.
     */
    private var scheduler: ScheduledExecutorService? = null

    /**
     * The last IMEI list given to subscribeArray, replayed by reSubscribeArray after every
     * successful connect.
     */
    var tagImeiArray: ArrayList<String> = ArrayList()
    /**
     * Main-looper handler used for the delayed watchdog start, the delayed restart, and message
     * dispatch.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Returns at once; client creation runs on a new thread, and any exception is only printed.
     */
    fun init() {
        Thread {
            try {
                LogUtils.i(
                    TAG,
                    "---------------  调用了初始化  "
                )
                initMQTT()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    private fun initMQTT() {
        // When a client already exists this does nothing, so repeated init calls never build a
        // second client; handlingDisconnections and destroy null the field so a restart passes
        // this check.
        if (client == null) {
            try {
                client = MqttClient(
                    host,
                    PublicUtils.getUniqueId(Kit.getContext()), //ClientId
                    MemoryPersistence()
                )
                LogUtils.i(
                    TAG,
                    "---------------  走了初始化  "
                )
                //MQTT的连接设置
                options = MqttConnectOptions()
                //设置是否清空session,这里如果设置为false表示服务器会保留客户端的连接记录
                //这里设置为true表示每次连接到服务器都以新的身份连接
                options!!.setCleanSession(true)
                //设置连接的用户名
                options?.setUserName(userName)

                //设置连接的密码
                options?.setPassword(password.toCharArray())
                //设置超时时间 单位为秒
                options?.setConnectionTimeout(10)
                //设置会话心跳时间 单位为秒
                options?.setKeepAliveInterval(20)
                //设置自动重连
                options?.setAutomaticReconnect(false)
                //设置回调
                client?.setCallback(object : MqttCallback {
                    // Only logs; the next watchdog run notices the drop within about 10 s.
                    override fun connectionLost(cause: Throwable?) {
                        LogUtils.i(
                            TAG,
                            "------connectionLost-------   断开连接，重连   ${Thread.currentThread()}"
                        )
                    }

                    // Called on the MQTT client's thread; handler.post moves logging, parsing and
                    // the bus post onto the main thread.
                    override fun messageArrived(topic: String?, message: MqttMessage?) {
                        //topic：订阅消息的主题 message：接收到的消息
                        handler.post {
                            LogUtils.i(
                                TAG,
                                "------messageArrived-------   $topic     $message   ${Thread.currentThread()}"
                            )
                            if (message != null) {
                                try {
                                    // Malformed JSON throws inside the try, is printed, and the
                                    // message is dropped without a bus event.
                                    val mqttBean = Gson().fromJson(
                                        message.toString(),
                                        MQTTBean::class.java
                                    )
                                    //总线消息
                                    BusUtils.post(CommonEvent(15, mqttBean))
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                    // Only logs; this object never publishes, so no delivery is expected.
                    override fun deliveryComplete(token: IMqttDeliveryToken?) {
                        LogUtils.i(
                            TAG,
                            "------deliveryComplete-------   发送了消息  ${token?.getMessage()}     ${token?.isComplete()}"
                        )
                    }
                })
                LogUtils.i(
                    TAG,
                    "------init-------   初始化了"
                )
                // connect returns before the connection is made, and the watchdog is scheduled 5 s
                // later, so the first check runs about 15 s after this line.
                connect()
                handler.postDelayed({ checkConnection() }, 5000)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            LogUtils.i(
                TAG,
                "------connectionLost-------   走了对象不为空"
            )
        }
    }

    private fun checkConnection() {
        try {
            LogUtils.i(
                TAG,
                "------doConnection-------   调用检查连接了"
            )
            // A new scheduler on each call; fixed delay means the next check starts 10 s after the
            // previous one finishes.
            scheduler = Executors.newSingleThreadScheduledExecutor()
            scheduler?.scheduleWithFixedDelay({
                client?.let {
                    LogUtils.i(TAG, "------- 是否连接成功 -------  ${it.isConnected()}")
                    if (it.isConnected() != true) {
                        // Runs on the scheduler thread; destroy shuts this scheduler down, so no
                        // further checks run until init creates a fresh watchdog.
                        handlingDisconnections()
                    }
                }
            }, 10000, 10000, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun handlingDisconnections() {
        destroy()
        // 清空旧客户端，使init()能重新创建连接
        client = null
        // Restart 5 s after teardown, on the main handler; init then moves the work to a
        // background thread.
        handler.postDelayed({ init() }, 5000)
    }

    /**
     * Unlike the watchdog, this checks immediately and then every 10 s at a fixed rate, and only
     * calls connect on the existing client without rebuilding it.
     */
    fun doConnection() {
        LogUtils.i(
            TAG,
            "------doConnection-------   调用连接了"
        )
        scheduler = Executors.newSingleThreadScheduledExecutor()
        scheduler?.scheduleAtFixedRate(Runnable {
            client?.let {
                LogUtils.i(TAG, it.isConnected().toString())
                if (it.isConnected() != true) {
                    connect()
                }
            }
        }, 0, 10000, TimeUnit.MILLISECONDS)
    }

    //订阅指定Topic
    fun subscribeArray(imeiArray: ArrayList<String>) {
        try {
            // Stores the caller's list reference, not a copy, so later changes to that list show
            // up on the next resubscription.
            tagImeiArray = imeiArray
            // If any unsubscribe or subscribe throws, the catch ends the method and the remaining
            // topics are neither subscribed nor recorded.
            topicArray.forEach {
                client?.unsubscribe(it)
            }
            topicArray.clear()
            imeiArray.forEach {
                val topic = "$topicPrefix$it"
                client?.let { mqttClient ->
                    mqttClient.subscribe(topic, 1) //qos：0：最多一次;1：最少一次 2：只有一次
                    LogUtils.i(
                        TAG,
                        "------订阅主题-------Topic = $topic   是否已连接 = ${client?.isConnected()}"
                    )
                }
                // Recorded even when client is null, so a later call still tries to unsubscribe
                // it.
                topicArray.add(topic)
            }
            //订阅用户信息
            val userTopic = "$userTopicPrefix${SpUtils.getStringSp("sp_uid")}"
            client?.let { mqttClient ->
                mqttClient.subscribe(userTopic, 1)
                LogUtils.i(
                    TAG,
                    "------订阅主题-------Topic = $userTopic   是否已连接 = ${client?.isConnected()}"
                )
            }
            topicArray.add(userTopic)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //重新订阅
    fun reSubscribeArray() {
        // Each call starts its own thread; it is called from connect's worker thread after a
        // successful connect.
        tagImeiArray?.let {
            Thread {
                subscribeArray(it)
            }.start()
        }
    }

    /**
     * A blocking connect on a new thread. Clean session is on, so the server keeps no
     * subscriptions and they are replayed on success; a failure is only logged and is retried by
     * the watchdog.
     */
    private fun connect() {
        Thread {
            try {
                client?.connect(options)
                LogUtils.i(
                    TAG,
                    "------connect-------   连接成功"
                )

                reSubscribeArray()
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.i(
                    TAG,
                    "------connect-------   连接失败"
                )
            }
        }.start()
    }

    /**
     * Stops the watchdog first so it cannot act on a half-closed client; close sits in its own try
     * so it still runs if disconnect throws. topicArray and tagImeiArray are kept, so a later init
     * can resubscribe.
     */
    fun destroy() {
        LogUtils.i(
            TAG,
            "------destroy-------   断开连接"
        )
        try {
            scheduler?.shutdown()
            client?.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            client?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        client = null
    }

}
