package com.obmerix.commonui.home

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.soltavex.support.ble.protocol.bike.model.SensorDataReportingResult
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.FragmentMainBinding
import com.obmerix.commonui.set.InitialCalibrationActivity
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.ConnectRequestAccessoriesDialog
import com.obmerix.commonutils.dialog.ProductMacDialog
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.KitBean
import com.obmerix.commonutils.qrcode.ScannerActivity
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

class MainFragment : BaseFragment<FragmentMainBinding>() {

    private var currentDevice: DeviceBean? = null
    private var currentDeviceAS: DeviceBean? = null

    private var currentDevicePm: DeviceBean? = null
    private var deviceListPm = ArrayList<DeviceBean>()
    private var deviceListAS = ArrayList<DeviceBean>()

    /** 监听到的 PM 设备电量 */
    private var currentDevicePmBattery: Int = 0

    /**
     * These three lists and batteryShifterTypeList are read by the same index, so entries must be
     * added to all four in the same order.
     */
    private val batteryTvArray = ArrayList<TextView>()
    private val batteryIvArray = ArrayList<ImageView>()
    private val batteryStateArray = ArrayList<TextView>()
    private val batteryShifterTypeList = ArrayList<String>()

    /** 上次 PM 设备电量刷新时间（毫秒），用于每 30 秒刷新一次设备列表 */
    private var lastPmBatteryRefreshTime: Long = 0L

    private var isGetMac = false


    // 更换配件超时计时器
    private var replaceAccessoryTimer: CountDownTimer? = null

    // 是否正在更换配件
    private var isReplacingAccessory = false

    /** 待更换的配件，确认 MAC 后用于更换配件 */
    private var pendingReplaceKitBean: KitBean? = null

    // 是否提示了故障码内容
    private var isTipFaultCode = false

    companion object

    private fun sensorDataReporting(mode: Int, interval: Int, isSetting: Boolean){
        val session =
            currentDevicePm?.let { DeviceManager.getSession(it.mac ?: "") }
        // With no PM device, no session or a disconnected session, nothing is sent and neither
        // listener is called.
        if (session == null || !session.isConnect) return

        // The setting path only logs and posts the result. The monitor path also updates the
        // battery views.
        if (isSetting) {
            horseshoeViewModel.sensorDataReporting(
                session, mode, interval,
                object : OnResultListener<SensorDataReportingResult> {
                    override fun onSuccess(result: SensorDataReportingResult) {
                        LogUtils.i("MainFragment", "------------- 设置上报模式 $mode 成功 $result ")
                        BusUtils.postSticky(result)
                    }

                    override fun onError(errorCode: Int, e: Throwable?) {}
                }
            )
        } else {
            horseshoeViewModel.sensorDataReportingMonitor(session, mode, interval, object : OnResultListener<SensorDataReportingResult>{
                override fun onSuccess(result: SensorDataReportingResult) {
                    LogUtils.i("MainFragment", "------------- 监听回调了 ${result} ")
                    BusUtils.postSticky(result)

                    //拿到当前变速器类型对应的数组下标,从而改变TV和IV
                    val index = batteryShifterTypeList.indexOf(Configuration.mpShifterType)
                    var power = result.power

                    //拿到电量，赋值给TV
                    batteryTvArray[index].text = "$power"
                    batteryIvArray[index].visibility = View.VISIBLE
                    batteryStateArray[index].text = ""

                    // A failure while saving or drawing the battery image is only printed. The
                    // battery value is still recorded and the refresh check still runs.
                    try {
                        SpUtils.putNotSp("sp_current_gear_battery_mp", power.toString())
                        setPowerImage(power,index)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                    // 记录当前 PM 设备电量
                    currentDevicePmBattery = power

                    // 每 30 秒刷新一次设备列表
                    val nowMillis = System.currentTimeMillis()
                    // lastPmBatteryRefreshTime starts at 0, so the first report always refreshes.
                    // With reports at t, t+10 s and t+31 s, the list refreshes only at t and t+31
                    // s.
                    if (nowMillis - lastPmBatteryRefreshTime >= 30_000L) {
                        lastPmBatteryRefreshTime = nowMillis
                        updateDeviceRecyclerView()
                    }
                }

                override fun onError(errorCode: Int, e: Throwable?) {}
            })
        }
    }

    private fun resolvePmDevice() {
        // With an empty list, the previous currentDevicePm and its stored values are kept
        // unchanged.
        if (deviceListPm.isEmpty()) return
        val currentMac = SpUtils.getStringNotSp("current_device_mac_mp")
        // The saved MAC wins while it is still in the list. Otherwise the first device is used and
        // saved, so the next call resolves the same one.
        currentDevicePm = if (!TextUtils.isEmpty(currentMac)) {
            deviceListPm.find { it.mac == currentMac } ?: deviceListPm[0]
        } else {
            deviceListPm[0]
        }
        SpUtils.putNotSp("current_device_mac_mp", currentDevicePm?.mac ?: "")
        SpUtils.putNotSp("current_device_mp", Gson().toJson(currentDevicePm, DeviceBean::class.java))
    }

    private fun resolveAsDevice() {
        // The same rules as resolvePmDevice apply, using the AS list and its own storage keys.
        if (deviceListAS.isEmpty()) return
        // 解析 AS 设备
        val currentMac = SpUtils.getStringNotSp("current_device_mac_as")
        currentDeviceAS = if (!TextUtils.isEmpty(currentMac)) {
            deviceListAS.find { it.mac == currentMac } ?: deviceListAS[0]
        } else {
            deviceListAS[0]
        }
        SpUtils.putNotSp("current_device_mac_as", currentDeviceAS?.mac ?: "")
        SpUtils.putNotSp("current_device_as", Gson().toJson(currentDeviceAS, DeviceBean::class.java))
    }
    private fun fetchAllKitLists() {
        // listOfNotNull drops devices that are not yet resolved. If none are resolved, no request
        // is sent.
        val devices = listOfNotNull(currentDevice, currentDevicePm, currentDeviceAS)
        if (devices.isEmpty()) return
        // 统计已完成请求的设备数
        var finishedCount = 0
        devices.forEach { device ->
            deviceViewModel.listKitByProductId(
                device.type,
                PublicUtils.getCurrentLanguage(), object : OnResultListener<List<KitBean>?> {
                    override fun onSuccess(result: List<KitBean>?) {
                        val kitList = KitPersistence.parseFromService(result)
                        KitPersistence.saveFromService(kitList, device.type.toString())
                    }

                    override fun onError(errorCode: Int, e: Throwable?) {
                        LogUtils.e("MainFragment", "获取配件数据异常: ", e)
                    }

                    override fun onDone() {
                        finishedCount++
                        if (finishedCount == devices.size) {
                            LogUtils.i("MainFragment", "所有设备 Kit 列表解析完成")
                        }
                    }
                })
        }
    }

    /** 显示故障提示弹窗 */
    private fun showFaultDialog() {
        // The flag is set before the dialog shows, so it stays true whether the user confirms or
        // cancels.
        isTipFaultCode = true
        val dialog = PromptDialog(requireContext())
        dialog.setTitle(getString(R.string.public_module_hint))
        dialog.setContent(getString(R.string.public_module_the_device_has_a_system_failure))
        dialog.isShowCancel(true)
        dialog.setConfirmTv(getString(R.string.public_module_fine_tune_now))
        dialog.setCancelTv(getString(R.string.public_module_not_processing_yet))
        dialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
            override fun onConfirm() {
                InitialCalibrationActivity.start(requireContext())
            }

            override fun onCancel() {
            }
        })
        dialog.show()
    }

    /**
     * 显示待更换配件的 MAC 确认弹窗
     */
    private fun showProductMacDialog(productMac: String) {
        val dialog = ProductMacDialog(requireContext())
        dialog.setMacList(listOf(productMac))
        dialog.setOnConfirmListener(object : ProductMacDialog.OnConfirmListener {
            override fun onConfirm() {
                startReplaceAccessory(productMac)
            }

            override fun onCancel() {
                // 取消时清除待更换配件
                pendingReplaceKitBean = null
            }

            // Rescanning leaves pendingReplaceKitBean set, unlike cancel.
            override fun onRescan() {
                // 重新扫码获取配件 MAC
                ScannerActivity.start(
                    requireActivity(),
                    getString(R.string.replace_part_title),
                    getString(R.string.product_mac_content),
                    null,
                    this@MainFragment.javaClass.simpleName
                )
            }
        })
        dialog.show()
    }

    /**
     * 开始更换配件
     */
    private fun startReplaceAccessory(
        deviceNewMac: String
    ) {
        // With no pending kit, for example after the dialog was cancelled, this returns without
        // any toast.
        val kit = pendingReplaceKitBean ?: return
        val deviceBean = currentDevice2
        if (deviceBean == null) {
            Kit.showErrorToast(getString(R.string.transmission_settings_pairing_failed))
            return
        }
        if (!DeviceManager.isConnect(deviceBean.mac)) {
            Kit.showErrorToast(getString(R.string.not_connected))
            return
        }

        // 检查新 MAC 地址格式是否有效
        var deviceNewMac = deviceNewMac.trim()
        if (!PublicUtils.checkMacAddressFormat(deviceNewMac)) {
            // 去掉分隔符后按两位一组重新格式化
            deviceNewMac = deviceNewMac
                .replace(":", "")
                .replace("-", "")
                .chunked(2).joinToString(":")
            if (!PublicUtils.checkMacAddressFormat(deviceNewMac)) {
                Kit.showErrorToast(getString(R.string.public_module_mac_incorrect_prompt))
                return
            }
        }
        // 检查是否全为0（无效 MAC）
        var check = deviceNewMac.replace(":", "").replace("-", "")
        if (check.all { it == '0' }) {
            Kit.showErrorToast(getString(R.string.public_module_mac_incorrect_prompt))
            return
        }

        // 不能与当前 MAC 相同
        if (deviceNewMac.equals(deviceBean.mac, true)) {
            Kit.showErrorToast(
                getString(
                    R.string.front_page_replace_accessory_mac_duplicate,
                    deviceBean.name ?: ""
                )
            )
            return
        }

        // 新配件MAC不能与该位置当前已绑定的配件MAC相同
        val dupInfo = when (kit.shifterType) {
            "3" -> SpUtils.SP_MAC_L() to R.string.transmission_settings_left_thumb
            "4", "6" -> SpUtils.SP_MAC_R() to R.string.transmission_settings_right_thumb
            "1" -> SpUtils.SP_MAC_Q() to R.string.transmission_settings_variable_speed_mode_forward_dialing
            else -> null
        }
        dupInfo?.let { (spKey, nameRes) ->
            SpUtils.getStringSp(spKey)?.takeIf { it.isNotEmpty() }?.let { existingMac ->
                if (deviceNewMac.equals(existingMac, ignoreCase = true)) {
                    Kit.showErrorToast(
                        getString(
                            R.string.front_page_replace_accessory_mac_duplicate,
                            getString(nameRes)
                        )
                    )
                    return
                }
            }
        }

        // 根据拨片规则，检查是否与已存在的同组合配件 MAC 重复
        val partPosition: Int = when (kit.shifterType) {
            "4" -> {
                if (deviceNewMac.equals(SpUtils.getStringSp(SpUtils.SP_MAC_Q()), ignoreCase = true)) {
                    Kit.showErrorToast(getString(R.string.front_page_replace_accessory_mac_duplicate, getString(R.string.transmission_settings_variable_speed_mode_forward_dialing)))
                    return
                }

                if (deviceNewMac.equals(SpUtils.getStringSp(SpUtils.SP_MAC_L()), ignoreCase = true)) {
                    Kit.showErrorToast(getString(R.string.front_page_replace_accessory_mac_duplicate, getString(R.string.transmission_settings_left_thumb)))
                    return
                }

                56
            }

            "1" -> {
                if (deviceNewMac.equals(SpUtils.getStringSp(SpUtils.SP_MAC_L()), ignoreCase = true)) {
                    Kit.showErrorToast(getString(R.string.front_page_replace_accessory_mac_duplicate, getString(R.string.transmission_settings_left_thumb)))
                    return
                }

                if (deviceNewMac.equals(SpUtils.getStringSp(SpUtils.SP_MAC_R()), ignoreCase = true)) {
                    Kit.showErrorToast(getString(R.string.front_page_replace_accessory_mac_duplicate, getString(R.string.transmission_settings_right_thumb)))
                    return
                }

                57
            }

            "3" -> {
                if (deviceNewMac.equals(SpUtils.getStringSp(SpUtils.SP_MAC_Q()), ignoreCase = true)) {
                    Kit.showErrorToast(getString(R.string.front_page_replace_accessory_mac_duplicate, getString(R.string.transmission_settings_variable_speed_mode_forward_dialing)))
                    return
                }

                if (deviceNewMac.equals(SpUtils.getStringSp(SpUtils.SP_MAC_R()), ignoreCase = true)) {
                    Kit.showErrorToast(getString(R.string.front_page_replace_accessory_mac_duplicate, getString(R.string.transmission_settings_right_thumb)))
                    return
                }

                54
            }

            "6" -> {
                if (deviceNewMac.equals(SpUtils.getStringSp(SpUtils.SP_MAC_Q()), ignoreCase = true)) {
                    Kit.showErrorToast(getString(R.string.front_page_replace_accessory_mac_duplicate, getString(R.string.transmission_settings_variable_speed_mode_forward_dialing)))
                    return
                }

                if (deviceNewMac.equals(SpUtils.getStringSp(SpUtils.SP_MAC_L()), ignoreCase = true)) {
                    Kit.showErrorToast(getString(R.string.front_page_replace_accessory_mac_duplicate, getString(R.string.transmission_settings_left_thumb)))
                    return
                }

                56
            }

            else -> {
                Kit.showErrorToast(getString(R.string.transmission_settings_pairing_failed))
                return
            }
        }

        // These flags are set only after every check has passed, so a rejected MAC leaves the
        // replacement state untouched.
        isReplacingAccessory = true
        isGetMac = false
        bikeViewModel.updateDeviceMac(deviceBean, partPosition, deviceNewMac)
    }

    /**
     * 显示更换配件配对中
     */
    private fun showReplaceAccessoryPairing() {
        ConnectRequestAccessoriesDialog.show(context,"",
            getString(com.obmerix.commonutils.R.string.transmission_settings_getting_pairing_results)+"...",false,
            getString(com.obmerix.commonutils.R.string.public_module_attachment_match_result_tip))

        // 计时超时算作失败
        replaceAccessoryTimer?.cancel()
        replaceAccessoryTimer = object : CountDownTimer( 30 * 1000, 1000) {
            override fun onTick(time: Long) {
                val i = (time / 1000).toInt()
                // onTick gets the remaining milliseconds, so integer division gives 20 for any
                // tick between 20999 and 20000 ms left, about 10 s after start.
                if (i == 20){
                    // 剩余 20 秒时重新获取一次设备信息
                    currentDevice2?.let { commonViewModel.getDeviceAllInfo(requireContext(),it,false) }
                }
            }

            // Nothing in this method stops the timer early, so the failure result is shown after
            // 30 s unless something else cancels the timer first.
            override fun onFinish() {
                // 超时算失败
                showReplaceAccessoryResult(false)
            }
        }
        replaceAccessoryTimer?.start()
    }
}
