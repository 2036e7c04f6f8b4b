/*
 * Runs a one-second countdown timer that checks, every 30 seconds, whether an address answers with
 * HTTP 200 and periodically hands the latest result to a callback. init cancels any earlier timer,
 * resets state and starts a new one. Each tick advances a second counter, which is held down after
 * long stays in the background. A background thread writes the shared flag that the tick later
 * reports.
 */
package com.obmerix.commonui

import android.os.CountDownTimer
import android.util.Log
import com.obmerix.commonutils.utils.SpUtils
import java.net.HttpURLConnection
import java.net.URL

object GoogleGroundingUtils {
    private const val TAG = "GoogleGroundingUtils"

    /** Setting: the address the check reaches; the code's own address unless set. */
    const val KEY_GROUNDING_URL = "grounding_url"
    private const val DEFAULT_GROUNDING_URL = "https://www.google.com.hk"
    var timer_timer: CountDownTimer? = null
    var curSecond = 0
    /**
     * Volatile because the network thread writes it while timer ticks read it.
     */
    @Volatile
    private var isOpenVpn = false
    var backTime = 0

    fun init(iOnGoogleGrounding: onGoogleGrounding) {
        curSecond = 0
        isOpenVpn = false
        onDestroy()
        // The timer runs 86400000 ms (24 hours) at 1000 ms per tick, and onFinish does nothing, so
        // checks stop then unless init runs again.
        timer_timer = object : CountDownTimer(86400000L, 1000L) {
            override fun onTick(millisUnitFinished: Long) {
                // More than 10 seconds in the background restarts the counter
                if (!SpUtils.getBooleanNotSp("isappinforeground")) {
                    backTime++
                    if (backTime > 10) {
                        // backTime stays above 10, so each later background tick leaves curSecond
                        // at 1 and no ping or report fires until the app returns to the
                        // foreground.
                        curSecond = 0
                    }
                } else {
                    backTime = 0
                }
                curSecond++
                if (curSecond % 30 == 0) {
                    pingHttp()
                }
                // Fires at 122, 242 and so on, two seconds after the pings at 120 and 240.
                if (curSecond % 120 == 2 && curSecond != 2) {
                    iOnGoogleGrounding.onSuccessGoogleTest(isOpenVpn)
                }
            }

            override fun onFinish() {}
        }
        timer_timer!!.start()
    }

    fun onDestroy() {
        if (timer_timer != null) {
            timer_timer!!.cancel()
            timer_timer = null
        }
    }

    interface onGoogleGrounding {
        fun onSuccessGoogleTest(isOpenVPN: Boolean)
    }

    private fun pingHttp() {
        Thread {
            try {
                // A null or blank stored address falls back to the default.
                val url = URL(SpUtils.getStringNotSp(KEY_GROUNDING_URL).takeUnless { it.isNullOrBlank() } ?: DEFAULT_GROUNDING_URL)
                val urlConnection = url.openConnection() as HttpURLConnection
                try {
                    urlConnection.requestMethod = "GET"
                    urlConnection.connectTimeout = 2000
                    //获取请求结果
                    isOpenVpn = urlConnection.responseCode == 200
                } finally {
                    urlConnection.disconnect()
                }
                Log.i(TAG, "network state：" + isOpenVpn)
            } catch (e: Exception) {
                // Any failure, such as a bad address or a timeout, counts as false.
                isOpenVpn = false
                Log.i(TAG, "network state：$isOpenVpn")
            }
        }.start()
    }
}
