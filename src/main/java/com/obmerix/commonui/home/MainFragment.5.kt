package com.obmerix.commonui.home

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.app.ActivityCompat
import androidx.core.view.isVisible
import com.blankj.utilcode.util.AppUtils
import com.soltavex.support.ble.session.SimpleSessionListener
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.FragmentMainBinding
import com.obmerix.commonui.personal.PersonActivity
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.DeviceListDialog
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.dialog.SubmitDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.ErrorCodeBean
import com.obmerix.commonutils.network.bean.FirmwareInfoBean
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.CoverState
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils

class MainFragment : BaseFragment<FragmentMainBinding>() {

    private var allGranted = false
    private var breathingAnimator: ObjectAnimator? = null
    private var curFirmwareList: ArrayList<FirmwareInfoBean>? = null
    private var curGearAllInfoBean: GearAllInfoBean? = null
    private var currentDevice: DeviceBean? = null
    private var currentDeviceAS: DeviceBean? = null
    private var currentDeviceASSlaveVoltage = 0
    private var currentDeviceASVoltage = 0
    private var currentDevicePm: DeviceBean? = null
    private var deviceBigAdapter: DeviceBigAdapter? = null
    private var dialog: DeviceListDialog? = null
    private var dialogEditEquipName: SubmitDialog? = null
    private var isGetMac = false
    private var isTipFaultCode = false
    private var isTipsing = false
    private var isUploadInf = false
    private var isUploadInfMp = false
    private var lastPmBatteryRefreshTime = 0L
    private var threshold = 0
    private var changeDevice = ""
    private var changeDeviceMac = ""
    private var isOpenPermission = true
    private val categoryPositionMap = HashMap<DeviceCategory, Int>()
    private var listErrorCodeHash = HashMap<String, List<String>>()
    private var cachedFaultCodeMap = HashMap<String, String>()
    private var cachedFaultContentMap = HashMap<String, String>()
    private var cachedFaultDateMap = HashMap<String, Long>()
    private var cachedFaultBeanListMap = HashMap<String, List<ErrorCodeBean>>()
    private var pendingRearErrorCode = ""
    private var pendingFrontErrorCode = ""
    private var deviceList = ArrayList<DeviceBean>()
    private var currentDeviceASSlaveVersion = ""
    private var currentDevicePmBattery = -1

    // ── Helpers: layout management ──────────────────────────────────────

    private fun restoreNoDeviceLayout() {
        binding?.searchDeviceLayout?.root?.isVisible = false
        stopBreathingAnimation()
        // When the device layout is showing it stays, and only the empty-state layout is hidden.
        if (binding?.haveDeviceLayout?.root?.isVisible == true) {
            binding?.noDeviceLayout?.root?.isVisible = false
            return
        }
        binding?.noDeviceLayout?.root?.isVisible = true
        binding?.haveDeviceLayout?.root?.isVisible = false
    }

    private fun startBreathingAnimation() {
        val icon = binding?.searchDeviceLayout?.ivSearchDevice ?: return
        // Cancels any running animator so two never drive the same icon.
        breathingAnimator?.cancel()
        // Fades 1 → 0.3 over 1000 ms, then back, forever.
        breathingAnimator = ObjectAnimator.ofFloat(icon, "alpha", 1f, 0.3f).apply {
            duration = 1000
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }

    private fun stopBreathingAnimation() {
        breathingAnimator?.cancel()
        breathingAnimator = null
        // Cancel can stop mid-fade, so alpha is put back to fully opaque.
        binding?.searchDeviceLayout?.ivSearchDevice?.alpha = 1f
    }

    private fun showPer(deniedPermissionsStr: String) {
        val dialog = PromptDialog(requireContext())
        dialog.setTitle(getString(R.string.public_module_hint))
        dialog.setContent(
            String.format(
                getString(R.string.public_module_public_module_denied_permissions_des),
                deniedPermissionsStr
            )
        )
        dialog.isShowCancel(true)
        dialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
            override fun onConfirm() {
                AppUtils.launchAppDetailsSettings()
            }
        })
        dialog.show()
    }

    override fun initData() {
        setBleDisConnectionState()
        val hasFineLocation = ActivityCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        // Only a coarse location grant sets allGranted.
        if (hasFineLocation) {
            allGranted = true
        } else {
            // The prompt shows only while isOpenPermission is false, and setting it true keeps it
            // from showing again on the next call.
            if (!isOpenPermission) {
                isOpenPermission = true
                showPer(getString(R.string.public_module_public_module_location_information))
            }
        }
        deviceViewModel.getProductAnimation("0")
        deviceViewModel.getNewDeviceList2()
        personalViewModel.getUserInfo(false)
        personalViewModel.getAnnouncements(
            PublicUtils.getCurrentLanguage(),
            false
        )
    }

    override fun initListener() {
        binding?.ivLogo?.setOnClickListener {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse("https://vendor.example/")
            startActivity(intent)
        }
        binding?.ivPersonalInfo?.setOnClickListener {
            PersonActivity.start(requireContext())
        }

        // --- Ad Section Listeners ---
        binding?.ivAdIcon?.setOnClickListener {
            BusUtils.post(CommonEvent(65, null))
        }
        binding?.ivAdClose?.setOnClickListener {
            binding?.cardAdBanner?.isVisible = false
        }

        if (binding != null) {
            binding?.mainSwipe?.setOnRefreshListener {
                // Reset so the refreshed data upload and MAC fetch run again.
                isUploadInf = false
                isGetMac = false
                initData()
            }


            binding?.noDeviceLayout?.addLayout?.setOnClickListener {
                startNearbyDeviceFlow()
            }

        }
    }

    // ── 核心逻辑 ──────────────────────────────────────────────────────────

    /** 统一应用连接状态到指定分类卡片 UI 和状态持有者 */
    internal fun applyCoverState(category: DeviceCategory, state: CoverState) {
        // The holder always gets the new state, even when no card is shown for this category.
        getHolder(category).state = state
        val pos = categoryPositionMap[category] ?: return
        val adapter = deviceBigAdapter ?: return
        // Guards against a stale position: the card list may have been rebuilt since the map was
        // filled, so both the range and the category must still match.
        if (pos !in 0 until adapter.data.size) return
        val data = adapter.getItem(pos) ?: return
        if (data.deviceCategory != category) return
        data.coverState = state
        // The "cover" payload lets the adapter rebind only the cover part of the card.
        adapter.notifyItemChanged(pos, "cover")
    }

    private fun cancelConnection(category: DeviceCategory) {
        val h = getHolder(category)
        // Set before disconnecting so the resulting onDisconnected reaches handleConnectFail,
        // returns early and leaves the card IDLE rather than FAILED.
        h.isUserCancelled = true
        // Drops a connect still waiting in its 1 s delay, so cancelling before it fires means no
        // connect is made.
        h.connectRunnable?.let { connectHandler.removeCallbacks(it) }
        h.connectRunnable = null
        val mac = h.connectDevice?.mac
        if (!mac.isNullOrEmpty() && DeviceManager.isConnect(mac)) {
            DeviceManager.disconnect(mac)
            Kit.showToast(getString(R.string.front_page_bluetooth_connection_ble_disconnect))
        }
        applyCoverState(category, CoverState.IDLE)
    }

    private fun setModelCmd(type: Int) {
        RequestDialog.show(requireContext())
        currentDevice2?.apply {
            // type 0 gives threshold 1 and sends 1; any other type gives threshold 0 and sends 2.
            threshold = if (type.toString() == "0") 1 else 0
            bikeViewModel.setProtectionThreshold(this, 0, if (threshold.toString() == "1") 1 else 2)
        }
    }

    /** 连接入口 — 按分类读取对应设备并连接 */
    private fun connectionDevice(category: DeviceCategory) {
        val dev = getDeviceByCategory(category) ?: return
        val h = getHolder(category)
        isTipsing = false
        isTipFaultCode = false
        // Cleared so that failures of this new attempt are shown again after an earlier cancel.
        h.isUserCancelled = false
        h.connectDevice = dev
        applyCoverState(category, CoverState.CONNECTING)
        // Removing the earlier pending runnable means repeated taps within the 1 s delay give a
        // single connect attempt.
        h.connectRunnable?.let { connectHandler.removeCallbacks(it) }
        h.connectRunnable = Runnable {
            // A null typeKey is passed as an empty string.
            DeviceManager.connect(dev.mac, dev.password, dev.typeKey ?: "", createSessionListener(category))
        }
        connectHandler.postDelayed(h.connectRunnable!!, 1000)
    }

    /** 创建 SessionListener, 捕获分类以更新对应 UI */
    private fun createSessionListener(category: DeviceCategory): SimpleSessionListener {
        val holder = getHolder(category)
        return object : SimpleSessionListener() {
            override fun onConnected() {
                applyCoverState(category, CoverState.CONNECTED)
            }

            override fun onConnectFailed() {
                // The MAC is read from the holder when the callback fires, not from the device the
                // listener was made for.
                handleConnectFail(category, holder.connectDevice?.mac)
            }

            override fun onDisconnected() {
                handleConnectFail(category, holder.connectDevice?.mac)
            }
        }
    }

    /** 统一的连接失败处理 — 被会话监听的连接失败与断开回调复用 */
    internal fun handleConnectFail(category: DeviceCategory, mac: String?) {
        val h = getHolder(category)
        // A user cancel suppresses the FAILED state for both connect failures and disconnects.
        if (h.isUserCancelled) return
        // A disconnect or failure report while the MAC is still connected is treated as connected.
        if (mac != null && DeviceManager.isConnect(mac)) {
            applyCoverState(category, CoverState.CONNECTED)
            return
        }
        applyCoverState(category, CoverState.FAILED)
    }

    internal fun setBleDisConnectionState() {
        updateDeviceRecyclerView()
    }




    /** 清除指定设备的所有缓存 — 固件信息/档位/告警/故障码/电压等 */
    private fun clearDeviceCache(disconnectedMac: String?) {
        // Null or empty MAC clears nothing. One MAC may match several current devices; each block
        // is checked on its own.
        if (disconnectedMac.isNullOrEmpty()) return

        if (currentDevice?.mac == disconnectedMac) {
            curFirmwareList = null
            curGearAllInfoBean = null
            isUploadInf = false
            cachedFaultCodeMap.clear()
            cachedFaultContentMap.clear()
            cachedFaultDateMap.clear()
            cachedFaultBeanListMap.clear()
            pendingRearErrorCode = ""
            pendingFrontErrorCode = ""
            listErrorCodeHash.remove(disconnectedMac)
        }

        if (currentDevicePm?.mac == disconnectedMac) {
            // Values go back to their initial field values.
            currentDevicePmBattery = -1
            lastPmBatteryRefreshTime = 0L
            isUploadInfMp = false
        }

        if ((currentDeviceAS?.mac ?: "") == disconnectedMac) {
            currentDeviceASVoltage = 0
            currentDeviceASSlaveVoltage = 0
            currentDeviceASSlaveVersion = ""
        }

    }

    private fun showStartDialog(name: String, mac: String) {
        // The dialog is built once; text and listener are reset on every show so confirm uses this
        // call's name and MAC.
        if (dialogEditEquipName == null) {
            dialogEditEquipName = SubmitDialog(requireContext())
            dialogEditEquipName?.apply {
                setTitleTv(getString(R.string.transmission_settings_rename))
                setEditTextHint(getString(R.string.front_page_device_name_please_enter_the_device_name))
                setBtnTv(getString(R.string.public_module_zl_set_sure))
            }
        }
        dialogEditEquipName?.setEtText(name)
        dialogEditEquipName?.setOnConfirmListener(object : SubmitDialog.OnConfirmListener {
            override fun onConfirm(content: String) {
                // Remembered after confirm, together with the MAC, for use beyond this dialog.
                changeDevice = content
                changeDeviceMac = mac
                RequestDialog.show(requireContext())
                deviceViewModel.modifyDeviceInfo(
                    mac,
                    content,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
                )
            }
        })
        dialogEditEquipName?.show()
    }

    internal fun showSelectDialogDevice() {
        // Built once; later shows pass in the current deviceList instead.
        if (dialog == null) {
            dialog = DeviceListDialog(requireContext())
            dialog?.setArrayDeviceBean(deviceList)
            dialog?.setOnConfirmListener(object : DeviceListDialog.OnConfirmListener {
                override fun onChange(bean: DeviceBean) {
                    switchDevice(bean)
                }

                override fun onMenu(bean: DeviceBean) {
                    doUnbindDevice(bean)
                }
            })
        } else {
            dialog?.changeArrayDeviceBean(deviceList)
        }
        dialog?.show()
    }

    companion object

}
