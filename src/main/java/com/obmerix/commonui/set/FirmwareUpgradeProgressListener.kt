/*
 * Drives the firmware-upgrade screen from the BLE upgrade task: onProgress turns pack counts into
 * the ring and a whole-number percentage, and onComplete decides what follows the transfer. All
 * state lives on the activity, which this listener reads and writes directly, including flags such
 * as isStartUpgrade and isUpgradeSuccess, the upgrade button and two timers. onComplete picks its
 * ending from the device type, whether the stored current device is bike-class, and backVerSion:
 * reconnect after 5 seconds, mark done at once, or start an upload phase with its own timeout.
 * onStatusChanged only logs.
 */
package com.obmerix.commonui.set

import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.soltavex.support.ble.task.OnProgressListener
import com.soltavex.support.ble.task.Progress
import com.obmerix.commonui.R
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.SpUtils
import java.text.NumberFormat
import java.util.Locale

/**
 * 固件升级进度监听器，接收升级过程中的进度变化、状态变化和完成回调
 */
class FirmwareUpgradeProgressListener ( private val activity: FirmwareUpgradeActivity) : OnProgressListener<Boolean> {
    override fun onComplete(t: Boolean) {
        activity.isStartTimer = false
        // The timer is stopped first so its timeout cannot fire after the transfer has finished;
        // the !! throws if the activity has not created it.
        activity.timer_updata_fail_h!!.cancel()
        // 隐藏升级进度提示文本
        activity.binding?.activityFirmwareUpgradeTips?.visibility = View.GONE
        BusUtils.post(CommonEvent(19, null))
        val device = SpUtils.getStringNotSp("current_device")
        // 是否为自行车类设备
        val isBikeTypeDevice: Boolean
        // When no current device is stored, or it parses to null, the device counts as bike-class;
        // only a parsed bean whose typeKey maps outside the five listed gear types makes it false.
        if (!TextUtils.isEmpty(device)) {
            val deviceBean = Gson().fromJson(device, DeviceBean::class.java)
            isBikeTypeDevice = if (deviceBean != null) {
                when (DeviceUtil.checkGearsType(deviceBean.typeKey)) {
                    TypeVo.GearsType.RoadBIke,
                    TypeVo.GearsType.RtoMBike,
                    TypeVo.GearsType.OXTwoBike,
                    TypeVo.GearsType.RoadBIkeR,
                    TypeVo.GearsType.RoadBIkeT -> true
                    else -> false
                }
            } else {
                true
            }
        } else {
            isBikeTypeDevice = true
        }
        // 升级阶段完成
        if (activity.deviceBean?.deviceType!! == "52" || !isBikeTypeDevice) {
            // 52 设备或非自行车类设备处理逻辑
            if (!isBikeTypeDevice &&  activity.deviceBean?.deviceType!! == "51") {
                // 非自行车类的 51 设备：直接提示升级完成
                activity.isHandDisConnection =false
                activity.isStartUpgrade = false
                // 设置升级成功提示，解锁升级按钮
                activity.isUpgradeSuccess = true
                activity.binding?.btnDownloadUpdate?.isEnabled = true
                activity.binding?.btnDownloadUpdate?.text = activity.getString(R.string.transmission_settings_firmware_upgrade_complete)
                return
            }
            // Reached for type 52, or for a non-bike device of any type other than 51;
            // isHandDisConnection stays true through the 5-second wait and is cleared inside the
            // delayed block.
            activity.isHandDisConnection =true
            // 断开设备，稍后重新连接
            val mac = activity.deviceBean?.mac ?: ""
            DeviceManager.disconnect(mac)
            // 等待5秒后显示升级成功提示并重新连接
            RequestDialog.show(activity,activity.getString(R.string.front_page_bluetooth_connection_connect_ing))
            // The try only guards the postDelayed call itself, not the block when it later runs;
            // that block dismisses the dialog, marks success and calls PermissionXConnectionDevice
            // to reconnect.
            try {
                activity.handler.postDelayed({
                    //连接设备
                    activity.isHandDisConnection =false
                    RequestDialog.dismiss(activity)
                    activity.isStartUpgrade = false
                    // 设置升级成功提示，解锁升级按钮
                    activity.isUpgradeSuccess = true
                    activity.binding?.btnDownloadUpdate?.isEnabled = true
                    activity.binding?.btnDownloadUpdate?.text = activity.getString(R.string.transmission_settings_firmware_upgrade_complete)
                    activity.PermissionXConnectionDevice()
                }, 5000)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            return
        }
        // Bike-class devices other than type 52 reach here; a backVerSion above 2.4, e.g. 2.5,
        // enters the upload phase, while 2.4 or below marks the upgrade complete at once.
        if (activity.backVerSion > 2.4f) {
            // 固件版本大于2.4，需要额外处理
            activity.isFinish = false
            // 重置进度条，准备上传数据
            activity.binding?.progressView?.setValues(100, 0)
            activity.binding?.progressTv?.text = "0"
            // 显示上传数据的提示文本
            activity.binding?.activityFirmwareUpgradeTips?.visibility = View.VISIBLE
            activity.binding?.activityFirmwareUpgradeTips?.text = activity.getString(R.string.public_module_lupoad_data_to_attachment)
            activity.progres = -1
            // 启动上传超时计时
            if (activity.progres == -1 ) {
                activity.isHaveData = true
                // Like timer_updata_fail_h above, this timer must already exist on the activity or
                // the !! throws.
                activity.timer_updata_fail!!.start()
            }
        } else {
            // 固件升级完成后的处理
            activity.isStartUpgrade = false
            // 设置升级成功提示，解锁升级按钮
            activity.isUpgradeSuccess = true
            activity.binding?.btnDownloadUpdate?.isEnabled = true
            activity.binding?.btnDownloadUpdate?.text = activity.getString(R.string.transmission_settings_firmware_upgrade_complete)
            return
        }
    }


    override fun onProgress(progress: Progress) {
        // Every progress callback marks that data arrived and keeps the button disabled, so
        // onComplete is what re-enables it on its success paths.
        activity.isHaveData_H = true
        // 同步活动状态，记录当前正在升级
        activity.isStartUpgrade = true
        // 禁用升级按钮，防止用户重复点击
        activity.binding?.btnDownloadUpdate?.isEnabled = false
        // 更新环形进度条的总量和当前进度
        activity.binding?.progressView?.setValues(progress.totalPack, progress.finishPack)
        // 格式化进度百分比，最多保留2位小数
        val numberFormat = NumberFormat.getInstance(Locale.US)
        numberFormat.maximumFractionDigits = 2
        // Locale.US keeps "." as the decimal separator for the split below. Example: finishPack 37
        // of totalPack 120 gives 30.8333…, formatted as "30.83" and shown as "30"; 60 of 120 gives
        // "50" with no point.
        val p: String = numberFormat.format((progress.finishPack / progress.totalPack.toDouble() *100))
        // 如果包含小数点，只显示整数部分；否则显示完整百分比
        if (p.contains(".")) {
            val num = p.lastIndexOf(".")
            activity.binding?.progressTv?.text =p.substring(0, num)
        } else {
            activity.binding?.progressTv?.text = p
        }
    }

    override fun onStatusChanged(status: Int, throwable: Throwable?) {
        // 记录升级状态变化日志，便于调试和排查问题
        LogUtils.e("FirmwareUpgradeActivity", status.toString())
    }
}
