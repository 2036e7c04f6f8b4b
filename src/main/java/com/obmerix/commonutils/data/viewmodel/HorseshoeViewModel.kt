/*
 * Sends Bluetooth commands to a connected bike device and reports their outcomes, covering
 * firmware info reads, lock and e-bike info, sensor reporting, power meter calibration, shutdown
 * and firmware upgrade. Firmware reads and upgrade progress go out through LiveData, while the
 * other commands answer through OnResultListener callbacks. Firmware info is cached in shared
 * preferences under a key built from the MAC stored as "current_device_mac_mp", so a later read
 * can post the cached string before the device answers. The running upgrade task is kept in a
 * field so that cancelUpgrade can stop it.
 */
package com.obmerix.commonutils.data.viewmodel

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.soltavex.support.ble.core.IResp
import com.soltavex.support.ble.core.ISession
import com.soltavex.support.ble.core.ISessionCall
import com.soltavex.support.ble.core.NotifyCallback
import com.soltavex.support.ble.core.SessionCallback
import com.soltavex.support.ble.protocol.bike.model.BLInfoResult
import com.soltavex.support.ble.protocol.bike.model.BLShutdownResult
import com.soltavex.support.ble.protocol.bike.model.BikeInfoResult
import com.soltavex.support.ble.protocol.bike.model.PowerMeterCalibrationResult
import com.soltavex.support.ble.protocol.bike.model.SensorDataReportingResult
import com.soltavex.support.ble.rover.CommandManager
import com.soltavex.support.ble.session.BaseSession
import com.soltavex.support.ble.task.OnProgressListener
import com.soltavex.support.ble.task.Progress
import com.soltavex.support.ble.task.bike.BLReadTask
import com.soltavex.support.ble.task.bike.BLUpgradeTask2
import com.obmerix.commonutils.R
import com.obmerix.commonutils.dialog.ConnectRequestAccessoriesDialog
import com.obmerix.commonutils.network.MyResult
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.OtaResult
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.SpUtils
import java.io.File

class HorseshoeViewModel : ViewModel() {

    /**
     * Holds the firmware info string on success, or a null value paired with the task status code
     * when the read fails.
     */
    private val _getFwInfoResult = MutableLiveData<MyResult<String>>()
    val getFwInfoResult: MutableLiveData<MyResult<String>> = _getFwInfoResult

    /**
     * Each value wraps OtaResult(status, percent): progress posts (0, percent), a status change
     * posts (status, 0) and completion posts (1, 100).
     */
    private val _upgradeResult = MutableLiveData<MyResult<OtaResult>>()
    val upgradeResult: MutableLiveData<MyResult<OtaResult>> = _upgradeResult

    /**
     * Stays null until upgrade is first called, and each later call replaces it with the newest
     * task.
     */
    private var upgradeTask: BLUpgradeTask2? = null


    /**
     * With isLoadCache set and a cached string present, observers receive two values: the cached
     * one at once, then the fresh read or a failure status.
     */
    fun getFwInfo(
        context: Context,
        session: ISession,
        isShowDialog: Boolean = false,
        isLoadCache: Boolean = false
    ) {
        if (isShowDialog) {
            // The cancel button disconnects the current device and shows a disconnect toast, so a
            // cancelled wait also drops the Bluetooth link.
            ConnectRequestAccessoriesDialog.show(context, "", context.getString(R.string.public_module_getting_data), true
                , context.getString(R.string.upgrade_details_ensure_device_awake), ContextCompat.getColor(context, R.color.description_color), object : ConnectRequestAccessoriesDialog.OnConfirmListener{
                override fun onCancel() {
                    // The MAC is read again here when cancel is pressed, rather than taken from
                    // the value read below.
                    val connectMac = SpUtils.getStringNotSp("current_device_mac_mp")
                    ConnectRequestAccessoriesDialog.dismiss(context)
                    if (!connectMac.isNullOrEmpty()) {
                        DeviceManager.disconnect(connectMac)
                    }
                    Kit.showToast(context.getString(R.string.front_page_bluetooth_connection_ble_disconnect))
                }

            })
        }

        val mac = SpUtils.getStringNotSp("current_device_mac_mp")
        // The cache key is the fixed prefix plus the MAC, so each device keeps its own cached
        // firmware info.
        val catchResult = SpUtils.getStringSp("SP_DEVICE_ALL_INFO" + mac)
        // The cache is used only when the caller asks for it and the stored string is non-empty;
        // otherwise observers see only the device's answer.
        if (!catchResult.isNullOrEmpty() && isLoadCache) {
            LogUtils.d(TAG, "优先加载缓存数据\n" + catchResult);
            _getFwInfoResult.value = MyResult(catchResult)
        }

        // 128: read all firmware info
        BLReadTask(session, 128, object : OnProgressListener<String> {
            override fun onProgress(progress: Progress) {
                LogUtils.d(TAG, "percent = ${progress.percent}%, speed = ${progress.speed}b/s");
            }

            // Every status change is treated as a failure: the dialog is closed and a null result
            // carrying the status is posted.
            override fun onStatusChanged(status: Int, t: Throwable?) {
                ConnectRequestAccessoriesDialog.dismiss(context)
                LogUtils.e(TAG, "status = " + status)
                _getFwInfoResult.value = MyResult(null, status)
            }

            // The fresh string is written to the cache before it is posted, so the next call with
            // isLoadCache sees this result.
            override fun onComplete(result: String) {
                LogUtils.d(TAG, "complete = " + result);
                SpUtils.putSp("SP_DEVICE_ALL_INFO" + mac, result)
                _getFwInfoResult.value = MyResult(result)
            }
        }).start()

    }

    fun lockInfo(
        context: Context,
        session: ISession,
        listener: OnResultListener<BLInfoResult>? = null
    ) {
        // Both callback paths close the loading dialog that getFwInfo may have opened.
        session.call(CommandManager.blCommand.lockInfo).enqueue(object :
            SessionCallback<BLInfoResult> {
            override fun onFailure(call: ISessionCall<BLInfoResult>, error: Throwable) {
                ConnectRequestAccessoriesDialog.dismiss(context)
                // Every failure is reported as a connection timeout, and the throwable is not
                // passed on.
                listener?.onError(R.string.public_module_connection_timed_out, null)
            }

            override fun onSuccess(
                call: ISessionCall<BLInfoResult>,
                data: IResp<BLInfoResult>
            ) {
                ConnectRequestAccessoriesDialog.dismiss(context)
                // A success with a null result calls neither listener method.
                data.result?.let {
                    listener?.onSuccess(it)
                }
            }
        })
    }

    fun getEBikeInfo(
        context: Context,
        session: ISession,
        listener: OnResultListener<BikeInfoResult>
    ) {
        // Any session that is not a BaseSession returns here without sending a command or calling
        // the listener.
        if (session !is BaseSession) {
            return
        }
        LogUtils.d(TAG, "获取电动车信息")
        session.call(CommandManager.blCommand.getEBikeInfo()).enqueue(object :
            SessionCallback<BikeInfoResult> {
            override fun onSuccess(
                call: ISessionCall<BikeInfoResult>,
                data: IResp<BikeInfoResult>
            ) {
                data.result?.let {
                    listener.onSuccess(it)
                }
            }

            override fun onFailure(call: ISessionCall<BikeInfoResult>, error: Throwable) {
                listener.onError(R.string.public_module_connection_timed_out, error)
            }
        })
    }


    /**
     * Progress and outcome are reported only through upgradeResult, so callers observe that
     * LiveData rather than passing a listener.
     */
    fun upgrade(
        session: ISession,
        file: File,
        deviceType: Int,
        updateKey: String,
        packLen: Int
    ) {
        val task = BLUpgradeTask2(session, file, deviceType, updateKey, packLen, object : OnProgressListener<Boolean> {
            override fun onProgress(progress: Progress) {
                LogUtils.e("6666666666", "percent = ${progress.percent}%, speed = ${progress.speed}b/s");
                _upgradeResult.value = MyResult(OtaResult(0, progress.percent))
            }

            override fun onStatusChanged(status: Int, t: Throwable?) {
                LogUtils.e("=====", "status = " + status + " " + t?.message)
                _upgradeResult.value = MyResult(OtaResult(status, 0))
            }

            override fun onComplete(result: Boolean) {
                LogUtils.d("=====", "complete = " + result);
                _upgradeResult.value = MyResult(OtaResult(1, 100))
            }


        })
        // The task is stored before it starts so that cancelUpgrade can stop it while it runs.
        upgradeTask = task
        upgradeTask?.start()

    }

    /**
     * Does nothing if no upgrade was ever started, and stops only the most recently started task.
     */
    fun cancelUpgrade() {
        upgradeTask?.stop()
    }

    fun sensorDataReporting(
        session: ISession,
        mode: Int,
        interval: Int,
        listener: OnResultListener<SensorDataReportingResult>
    ) {
        // The timestamp sent with the command is in whole seconds, for example 1700000000123 ms
        // becomes 1700000000.
        session.call(
            CommandManager.blCommand.sensorDataReporting(
                mode,
                interval,
                System.currentTimeMillis() / 1000
            )
        ).enqueue(object : SessionCallback<SensorDataReportingResult> {
            override fun onSuccess(
                call: ISessionCall<SensorDataReportingResult>,
                data: IResp<SensorDataReportingResult>
            ) {
                data.result?.let {
                    listener.onSuccess(it)
                }
            }

            // Failures are reported to the listener as a connection timeout.
            override fun onFailure(call: ISessionCall<SensorDataReportingResult>, error: Throwable) {
                listener.onError(R.string.public_module_connection_timed_out, error)
            }
        })
    }

    fun sensorDataReportingMonitor(
        session: ISession,
        mode: Int,
        interval: Int,
        listener: OnResultListener<SensorDataReportingResult>? = null
    ) {
        // Unlike sensorDataReporting, this subscribes to notifications, so the listener may be
        // called once per notification, and it has no failure callback.
        session.call(
            CommandManager.blCommand.sensorDataReporting(
                mode,
                interval,
                System.currentTimeMillis() / 1000
            )
        )
            .subscribe(object : NotifyCallback<SensorDataReportingResult?> {
                override fun onSuccess(
                    call: ISessionCall<SensorDataReportingResult?>,
                    data: IResp<SensorDataReportingResult?>
                ) {
                    data.result?.let {
                        listener?.onSuccess(it)
                    }
                }
            })
    }

    /**
     * Calibration runs in two stages and reports true only if both pass. Example: an immediate
     * reply of type 1 with status 0 leads to a subscription, and a later notification of type 2
     * with status 0 gives onSuccess(true). Any other reply or notification gives false.
     */
    fun powerMeterCalibration(
        session: ISession,
        mode: Int,
        listener: OnResultListener<Boolean>
    ) {
        session.call(CommandManager.blCommand.powerMeterCalibration(mode)).enqueue(object :
            SessionCallback<PowerMeterCalibrationResult?> {
            override fun onSuccess(
                call: ISessionCall<PowerMeterCalibrationResult?>,
                data: IResp<PowerMeterCalibrationResult?>
            ) {
                if (data != null && data.result != null) {
                    LogUtils.e(
                        "===== 功率计设备校准 ",
                        data.result.toString()
                    )
                    // type 1 with status 0: calibration started, wait for the result notification
                    if (data.result?.type == 1 && data.result?.status == 0) {
                        // The same calibration command is sent a second time, this time as a
                        // subscription, so that the final result notification is received.
                        session.call(CommandManager.blCommand.powerMeterCalibration(mode))
                            .subscribe(object : NotifyCallback<PowerMeterCalibrationResult?>{
                                override fun onSuccess(
                                    call: ISessionCall<PowerMeterCalibrationResult?>,
                                    data: IResp<PowerMeterCalibrationResult?>?
                                ) {
                                    if (data != null && data.result != null) {
                                        LogUtils.e(
                                            "===== 功率计设备校准结果 ",
                                            data.result.toString()
                                        )
                                        // type 2 with status 0: calibration finished successfully
                                        if (data.result?.type == 2 && data.result?.status == 0) {
                                            listener.onSuccess(true)
                                        } else {
                                            listener.onSuccess(false)
                                        }
                                    } else {
                                        // A notification with no result counts as a failed
                                        // calibration.
                                        listener.onSuccess(false)
                                    }
                                }
                            })
                    } else {
                        // For example, a first reply of type 1 with status 1 ends the calibration
                        // here with false, and no subscription is made.
                        listener.onSuccess(false)
                    }
                }else{
                    listener.onSuccess(false)
                }

            }

            override fun onFailure(
                call: ISessionCall<PowerMeterCalibrationResult?>,
                error: Throwable
            ) {
                // Failures also come through onSuccess(false), so this listener's onError is never
                // called by this method.
                listener.onSuccess(false)
            }
        })
    }

    /**
     * The session is disconnected only after the device answers with a non-null result, and only
     * if the session is still connected. Failures are ignored.
     */
    fun shutdown(session: ISession) {
        session.call(CommandManager.blCommand.shutdown())
            .enqueue(object : SessionCallback<BLShutdownResult> {
                override fun onSuccess(
                    call: ISessionCall<BLShutdownResult>,
                    data: IResp<BLShutdownResult>
                ) {
                    data.result?.let {
                        LogUtils.d("=====", it.toString())
                        if (session != null) {
                            if (session.isConnect) {
                                session.disConnect()
                            }
                        }
                    }
                }

                override fun onFailure(call: ISessionCall<BLShutdownResult>, error: Throwable) {
                }
            })
    }
    /**
     * TAG labels the firmware read log lines; the upgrade and shutdown logs use their own literal
     * tags.
     */
    companion object{
        private const val TAG = "HorseshoeViewModel"
    }
}
