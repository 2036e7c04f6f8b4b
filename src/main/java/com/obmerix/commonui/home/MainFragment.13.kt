package com.obmerix.commonui.home

import android.animation.ObjectAnimator
import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.obmerix.commonui.databinding.FragmentMainBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.RideEndDialog
import com.obmerix.commonutils.dialog.RideStartDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceRideData
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.ShareUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.utils.scan.ScanUtils
import com.obmerix.map.utils.RideLocationUtils

class MainFragment : BaseFragment<FragmentMainBinding>() {

    private var isFirstLoad = true
    private var isOpenBleInt = false
    private val connectStates = HashMap<DeviceCategory, ConnectStateHolder>()
    private var pendingAutoConnectCategory: DeviceCategory? = null
    private var pendingFirstLoadAutoConnect = false

    //骑行开始设置状态
    private var rideStartSettingStatus = 0
    private var rideStartDialog: RideStartDialog? = null
    private var replaceAccessoryTimer: CountDownTimer? = null
    private var deviceBigAdapter: DeviceBigAdapter? = null

    //呼吸灯动画
    private var breathingAnimator: ObjectAnimator? = null

    private fun endRide(device: DeviceBean) {
        // Clears the per-device record id and unlock time. The log below reads the timestamp back
        // to show it is now 0.
        SpUtils.putNotSp(device.imei + "recordId", "")
        SpUtils.putNotSp(
            String.format("%s_ride_unlock_timestamp", device.mac ?: ""),
            0L
        )
        LogUtils.i(
            "MainFragment", "----------------清除了开锁时间--------------  " +
                    SpUtils.getLongNotSp(
                        String.format(
                            "%s_ride_unlock_timestamp",
                            device.mac ?: ""
                        )
                    ) +
                    " "
        )
    }

    private fun showRideEndDialog(device: DeviceBean) {
        val currentTimeMillis = System.currentTimeMillis()
        // Milliseconds since the stored unlock time. Below it is truncated to whole minutes, e.g.
        // 125000 ms gives 2.
        val l = currentTimeMillis - SpUtils.getLongNotSp(
            String.format("%s_ride_unlock_timestamp", device.mac)
        )

        val dialog = RideEndDialog(requireContext())
        dialog.setDevice(device)
        dialog.setDistance(
            currentRideDistance,
            (l / 1000 / 60).toInt(), averageSpeed
        )
        dialog.setOnConfirmListener(object : RideEndDialog.OnConfirmListener {
            override fun onConfirm() {
                share()
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    private fun share() {
        // Requires the host activity to be MainActivity. On tab 1 the share is handed off as event
        // 34 instead of taking a screenshot here.
        if ((activity as MainActivity).currentIndex == 1) {
        BusUtils.post(CommonEvent(34, null))
            return
        }
        val file = PublicUtils.saveImageToGallery(
            requireContext(),
            PublicUtils.screenshot(requireActivity())
        )
        ShareUtils.shareImage(
            requireContext(),
            file ?: "",
            getString(com.obmerix.commonui.R.string.public_module_sharing)
        )
    }

    private fun startRide(context: Context, device: DeviceBean) {
        //开始录制骑行
        if (!RideLocationUtils.isRide(device.mac)) {
            if (!RideLocationUtils.isStartLocation) {
                RideLocationUtils.startRide(requireContext(), device.mac)
            } else {
                RideLocationUtils.addRide(context, device.mac)
            }
            LogUtils.i("MainFragment", "--------------  走了车辆启动骑行")
        }
        startTimer()
    }

    private fun showGoDialog() {
        rideStartSettingStatus = 0
        if (rideStartDialog == null) {
            rideStartDialog = RideStartDialog(context)
            rideStartDialog!!.show()
        } else {
            // A dialog that is already showing is left alone. A hidden one is reset with init()
            // before it is shown again.
            if (!rideStartDialog!!.isShowing) {
                rideStartDialog!!.init()
                rideStartDialog!!.show()
            }
        }
    }

    private var useTimestamp: Long = 0
    private fun startTimer() {
        // Stops whichever loop is running, so starting again never leaves two loops posting at
        // once.
        clearHandler()
        // This relies on isRide() meaning getData() returns data with a start time. Otherwise the
        // !! calls below throw.
        if (RideLocationUtils.isRide(currentDevice2?.mac ?: "")) {
            // Seconds since the ride's start time, fixed here and not updated by the loop. A clock
            // set backwards could make it negative, so it is clamped to 0 below.
            useTimestamp = (System.currentTimeMillis() - RideLocationUtils.getData(
                currentDevice2?.mac ?: ""
            )!!.startTime!!) / 1000
            if (useTimestamp < 0) useTimestamp = 0
            handler.sendEmptyMessage(0)
        } else {
            handler.sendEmptyMessage(1)
        }
    }

    private var currentRideTime: String? = null
    private var currentRidePower: String? = null
    private var currentRideDistance: String? = null
    private var currentRideSpeed: String = "0"
    private var totalMileage: String? = null
    private var averageSpeed: String? = null
    private var currentRideStatus: String? = null

    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Both loops re-post themselves every 1500 ms, so the ride data event keeps going out
            // until clearHandler() removes the pending message.
            if (msg.what == 0) {
            broadcastRideData()
                handler.sendEmptyMessageDelayed(0, 1500)
            } else if (msg.what == 1) {
                broadcastRideData()
                // The idle loop clears both message types before re-posting, so only one delayed
                // message of type 1 is ever queued.
                clearHandler()
                handler.sendEmptyMessageDelayed(1, 1500)
            }
        }
    }

    private fun clearHandler() {
        handler.removeMessages(0)
        handler.removeMessages(1)
    }

    private fun broadcastRideData() {
        try {
            // Total distance is divided by 1000 to give kilometres, e.g. 2500 m becomes "2.50".
            currentRideDistance =
                PublicUtils.doubleRetainTwo(
                    (RideLocationUtils.getData(
                        currentDevice2?.mac ?: ""
                    )?.totalDistance ?: 0.0) / 1000
                ) ?: "0"

            currentRideSpeed = PublicUtils.doubleRetainTwo(
                RideLocationUtils.getData(currentDevice2?.mac ?: "")?.speed ?: 0.0
            ) ?: "0"

            if (currentRideDistance!!.toDouble() > 0 && useTimestamp > 0) {
                // Converts elapsed seconds to hours: 60 * 60.0 = 3600, so 1800 s gives 0.5 h.
                val divide =
                    PublicUtils.divide(useTimestamp.toString().toDouble(), 60 * 60.toString().toDouble())
                LogUtils.i("6843546543215", "-------------------  时间 ： $divide     $useTimestamp")
                if (divide > 0) {
                    // Kilometres per hour, e.g. 2.50 km / 0.5 h = "5.00". If distance or time is
                    // zero, the last computed value is kept.
                    averageSpeed =
                        PublicUtils.doubleRetainTwo(
                            PublicUtils.divide(
                                currentRideDistance!!.toDouble(),
                                divide
                            )
                        ) ?: "0.0"
                }
            }

            // Sticky event code 12, so a subscriber that registers later still gets the latest
            // ride data.
            BusUtils.postSticky(
                CommonEvent(
                    12,
                    DeviceRideData(
                        currentRideTime,
                        currentRidePower,
                        currentRideSpeed,
                        currentRideDistance,
                        totalMileage,
                        averageSpeed,
                        currentRideStatus,
                        currentDevice2
                    )
                )
            )
        } catch (e: Exception) {
            // Any parse or data failure skips this broadcast only. The loop keeps running.
            e.printStackTrace()
        }
    }

    private fun getRideTime(second: Long): String {
        // 3725 s gives "01:02:05". Hours of 100 or more print with more digits.
        val hour = second / 60 / 60
        val minute = second / 60 % 60
        val second1 = second % 60
        return String.format(
            "%s:%s:%s",
            setTimeFormat(hour),
            setTimeFormat(minute),
            setTimeFormat(second1)
        )
    }

    private fun setTimeFormat(time: Long): String {
        return if (time < 10) "0$time" else "" + time
    }

    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            isFirstLoad = false
            if (ScanUtils.isEnable) {
                // The auto-connect is only marked as pending here when scanning is enabled on the
                // first resume.
                pendingFirstLoadAutoConnect = true
            }
        }
        // One-shot flag. After BLE is switched on, data reloads only if scanning is now enabled.
        if (isOpenBleInt) {
            isOpenBleInt = false
            if (ScanUtils.isEnable) {
                initData()
            }
        } else {
            when (Configuration.deviceCategory) {
                DeviceCategory.NORMAL -> {
                    initData()
                }

                else -> {
                    initData()
                }
            }
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        BusUtils.unregister(this)
        clearHandler()
        if (replaceAccessoryTimer != null) {
            replaceAccessoryTimer!!.cancel()
        }
        replaceAccessoryTimer = null
        //release all BLE connect delayed runnables
        for (holder in connectStates.values) {
            holder.connectRunnable?.let { getConnectHandler().removeCallbacks(it) }
            holder.connectRunnable = null
            holder.connectIvAnimator?.cancel()
            holder.connectIvAnimator = null
            holder.connectDevice = null
        }
        // Removes anything left on the connect handler besides the per-category runnables.
        getConnectHandler().removeCallbacksAndMessages(null)
        //release adapter cover animators
        deviceBigAdapter?.apply {
            DeviceCategory.values().forEach { clearCoverAnimator(it) }
        }
        pendingAutoConnectCategory = null
        pendingFirstLoadAutoConnect = false
        //release breathing light animator
        breathingAnimator?.cancel()
        breathingAnimator = null
        // Devices are disconnected last, after every timer, runnable and animator is stopped.
        DeviceManager.AllDeviceDisconnection()
    }

    private var listErrorCodeHash = HashMap<String, List<String>>()
    fun containsKeyAndListContainsOne(key: String, value: String): Boolean {
        // A missing key gives false.
        val list = listErrorCodeHash[key]
        return list?.contains(value) ?: false
    }

    companion object
}
