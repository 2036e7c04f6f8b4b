package com.obmerix.commonui.home

import android.Manifest
import android.os.Build
import androidx.recyclerview.widget.LinearLayoutManager
import com.permissionx.guolindev.PermissionX
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonui.databinding.FragmentMainBinding
import com.obmerix.commonutils.dialog.DeviceListDialog
import com.obmerix.commonutils.dialog.LogoutDialog
import com.obmerix.commonutils.dialog.ReplacePartDialog
import com.obmerix.commonutils.dialog.SwitchOrAddDeviceDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.KitBean
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.CoverState
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.OpenLocationUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.scan.ScanUtils

class MainFragment : BaseFragment<FragmentMainBinding>() {

    private lateinit var deviceCategory: DeviceCategory

    private var currentDevice: DeviceBean? = null
    private var currentDeviceAS: DeviceBean? = null
    private var currentDevicePm: DeviceBean? = null
    private var deviceBigAdapter: DeviceBigAdapter? = null
    private var dialog: DeviceListDialog? = null
    private var isUploadInf = false
    private var pendingSwitchOldMode: String? = null
    private var pendingSwitchDevice: DeviceBean? = null
    // 记录之前选择的设备类型（用于回退选中状态）
    private var previousDeviceCategory: DeviceCategory =
        com.obmerix.commonutils.utils.Configuration.getDeviceCategory()
    // 是否弹出获取信息弹窗
    private var isShowGetInfoDialog = true
    // 待执行的替换请求
    private var pendingReplaceKitBean: KitBean? = null

    // ===== 统一连接状态（以 DeviceCategory 为 key）=====
    private val connectStates: HashMap<DeviceCategory, ConnectStateHolder> = HashMap()



    /**
     * Null and empty MACs return null first, so an empty MAC never matches a slot. If two slots
     * share a MAC, the first match wins in the order NORMAL, POWER_METER, AS_SEAT_POST.
     */
    private fun categoryOfMac(mac: String?): DeviceCategory? = when (mac) {
        null, "" -> null
        currentDevice?.mac -> DeviceCategory.NORMAL
        currentDevicePm?.mac -> DeviceCategory.POWER_METER
        currentDeviceAS?.mac -> DeviceCategory.AS_SEAT_POST
        else -> null
    }

    /**
     * Creates the holder on first use, so each category keeps a single holder that later calls
     * reuse.
     */
    private fun getHolder(category: DeviceCategory): ConnectStateHolder =
        connectStates.getOrPut(category) { ConnectStateHolder() }

    companion object

    /**
     * Prefers the normal device, then the power meter, then the seat post.
     */
    fun getCurrentDeviceRide(): DeviceBean? {
        return currentDevice ?: currentDevicePm ?: currentDeviceAS
    }

    /**
     * Only a null argument changes anything. AS_SEAT_POST clears the same slot as NORMAL.
     * deviceCategory must already be assigned, or the lateinit read throws.
     */
    fun setCurrentDevice2(device: DeviceBean?) {
        if (device == null) {
            when (deviceCategory) {
                DeviceCategory.NORMAL, DeviceCategory.AS_SEAT_POST -> currentDevice = device
                DeviceCategory.POWER_METER -> currentDevicePm = device
            }
        }
    }


    /**
     * These must be assigned before any fault item is clicked, because the fault listener reads
     * them and a lateinit read throws.
     */
    private lateinit var cachedFaultCodeMap: HashMap<String, String>
    private lateinit var cachedFaultContentMap: HashMap<String, String>
    private lateinit var cachedFaultDateMap: HashMap<String, Long>

    override fun initView() {
        BusUtils.register(this)
        // Requires the binding to exist; the !! throws otherwise.
        PublicUtils.setStatusBarView(requireActivity(), binding?.mainStatusBarView!!)
        // Android 13+ 动态请求通知权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The result is ignored, so a denial does not block the page.
            PermissionX.init(this)
                .permissions(Manifest.permission.POST_NOTIFICATIONS)
                .request { _, _, _ -> }
        }
        initAdBanner()
        initDeviceRecyclerView()
    }

    /**
     * 初始化设备列表RecyclerView
     */
    private fun initDeviceRecyclerView() {
        binding?.haveDeviceLayout?.rvDeviceList?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            deviceBigAdapter = DeviceBigAdapter().apply {
                setOnDeviceNameListener { deviceName, deviceMac ->
                    showStartDialog(deviceName, deviceMac)
                }
            }
            deviceBigAdapter?.setOnChangeDeviceListener {
                val switchOrAddDeviceDialog = SwitchOrAddDeviceDialog(requireContext())
                switchOrAddDeviceDialog.setOnConfirmListener(object : SwitchOrAddDeviceDialog.OnConfirmListener {
                    override fun onAdd() {
                        startActivitySimple(AddDeviceActivity::class.java)
                    }

                    override fun onSwitch() {
                        startActivitySimple(SwitchDeviceActivity::class.java)
                    }
                })
                switchOrAddDeviceDialog.show()
            }

            // 设置连接监听器
            deviceBigAdapter?.setOnConnectListener { _, deviceCategory ->
                connectDevice(deviceCategory)
            }

            // 覆盖→连接
            deviceBigAdapter?.setOnCoverConnectListener { deviceCategory ->
                connectDevice(deviceCategory)
            }

            // 覆盖→取消请求
            deviceBigAdapter?.setOnCoverCancelListener { category ->
                cancelConnection(category)
            }

            // 覆盖→关闭覆盖层：回到初始态
            deviceBigAdapter?.setOnCoverCloseListener { category ->
                applyCoverState(category, CoverState.IDLE)
            }

            // 设置关机按钮点击监听（设备未连接时提示已断开）
            deviceBigAdapter?.setOnShutdownListener { _, deviceCategory ->
                com.obmerix.commonutils.utils.Configuration.setDeviceCategory(deviceCategory)
                // The stored and local category are both set before the lookup below, so they
                // always agree on the tapped category.
                this@MainFragment.deviceCategory = deviceCategory
                val device = getCurrentDevice2()
                if (device == null || !DeviceManager.isConnect(device.mac)) {
                    Kit.showErrorToast(getString(com.obmerix.commonui.R.string.front_page_bluetooth_connection_ble_disconnect))
                } else {
                    val logoutDialog = LogoutDialog(requireContext())
                    logoutDialog.setContent(getString(R.string.shutdown_des))
                    logoutDialog.setConfirmText(getString(R.string.area_code_confirm))
                    logoutDialog.setOnConfirmListener(object : LogoutDialog.OnConfirmListener {
                        override fun onConfirm(context: String?) {
                            // Confirming only disconnects by MAC. A null MAC does nothing.
                            device.mac?.let { DeviceManager.disconnect(it) }
                        }
                    })
                    logoutDialog.show()
                }
            }

            // 设置替换组件监听器
            deviceBigAdapter?.setOnReplaceListener { id, deviceCategory ->
                // 检查蓝牙连接状态
                val currentDevice = getCurrentDevice2()
                // The category and pending kit change only when connected. When disconnected, the
                // toast is shown and state is left untouched.
                if (currentDevice != null && DeviceManager.isConnect(currentDevice.mac)) {
                    com.obmerix.commonutils.utils.Configuration.setDeviceCategory(deviceCategory)
                    this@MainFragment.deviceCategory = deviceCategory
                    pendingReplaceKitBean = id
                    val replacePartDialog = ReplacePartDialog(requireContext())
                    replacePartDialog.setOnConfirmListener(object : ReplacePartDialog.OnConfirmListener {
                        override fun onConfirm() {
                            // Checked again because the link may drop while the dialog is open.
                            val currentDevice = getCurrentDevice2()
                            if (currentDevice == null || !DeviceManager.isConnect(currentDevice.mac)) {
                                Kit.showToast(getString(com.obmerix.commonui.R.string.front_page_bluetooth_connection_ble_disconnect))
                            }
                        }
                    })
                    replacePartDialog.show()
                } else {
                    Kit.showErrorToast(getString(com.obmerix.commonui.R.string.front_page_bluetooth_connection_ble_disconnect))
                }
            }

            // 设置故障监听器
            deviceBigAdapter?.setOnFaultListener { id, device, faultContent ->
                val currentDevice = if (!device?.nameAlias.isNullOrEmpty()) device?.nameAlias else device?.name
                // Adapter value used when the cache has no entry for this component type.
                val errorCode = faultContent
                // 组件名称
                val componentName = id.name ?: ""
                // 设备 MAC
                val deviceMac = device?.mac ?: ""
                // 组件图标
                val componentIcon = id.icon ?: ""
                // 组件类型（用于关联缓存的故障信息键）
                val k1Value = id.shifterType ?: ""

                // 按组件类型匹配缓存的错误码/内容/时间
                val resolvedErrorCode = cachedFaultCodeMap[k1Value] ?: errorCode
                // With no cached content the detail page gets an empty string, and a missing time
                // becomes 0.
                val resolvedContent = cachedFaultContentMap[k1Value] ?: ""
                // 时间戳可能为空，这里统一按 0 处理
                val resolvedTimestamp = cachedFaultDateMap[k1Value] ?: 0L

                FaultDetailsActivity.start(
                    requireActivity(),
                    currentDevice ?: "",
                    componentName,
                    deviceMac,
                    resolvedErrorCode,
                    resolvedContent,
                    componentIcon,
                    k1Value,
                    device,
                    resolvedTimestamp
                )
            }

            // 设置升级监听器
            deviceBigAdapter?.setOnUpgradeListener { id, device, firmwareVersion ->
                val currentDevice = if (!device?.nameAlias.isNullOrEmpty()) device?.nameAlias else device?.name
                UpgradeDetailsActivity.start(
                    requireActivity(),
                    currentDevice ?: "",  // 如果备注名为空，使用设备名称
                    id.name ?: "",  // 传递组件名称
                    device?.mac ?: "",  // 传递设备 MAC
                    id.icon ?: "",  // 传递组件图标
                    id.shifterType ?: "",  // 传递组件类型
                    firmwareVersion,  // 传递固件信息
                    device  // 传递设备实体
                )
            }

            // An empty lockId sends no request and refreshes the list instead.
            deviceBigAdapter?.setOnSwitchListener { id, isChecked, lockId ->
                if (lockId.isEmpty()) {
                    Kit.showToast(getString(com.obmerix.commonui.R.string.front_page_add_device_device_does_not_exist))
                    updateDeviceRecyclerView()
                    return@setOnSwitchListener
                }
                // 查找对应设备并乐观更新
                val device = findDeviceById(lockId)
                // The old mode is kept so the optimistic change can be reverted. If no device
                // matches, the old mode is "" and the request is still sent.
                pendingSwitchDevice = device
                pendingSwitchOldMode = device?.shareMode ?: ""
                // Share mode is encoded as "1" for on and "0" for off, locally and in the request.
                device?.shareMode = if (isChecked) "1" else "0"
                getDeviceViewModel().setShareMode(lockId, if (isChecked) "1" else "0")
            }

            // 设置睡眠刷新监听器
            deviceBigAdapter?.setOnSleepRefreshListener { _ ->
                isShowGetInfoDialog = false
                // A refresh from sleep suppresses the get-info dialog.
                obtainCurrentDeviceBattery()
            }

            // 设置点击监听器
            deviceBigAdapter?.setOnItemClickListener { component ->
                BusUtils.post(CommonEvent(92, component))
            }

            adapter = deviceBigAdapter

            // 刷新设备列表
            updateDeviceRecyclerView()
        }
    }

    /**
     * Restores both the stored and the local category together so they stay in step.
     */
    private fun revertDeviceCategory() {
        Configuration.setDeviceCategory(previousDeviceCategory)
        deviceCategory = previousDeviceCategory
    }

    /**
     * Checks slots in the same order as categoryOfMac, and the first id match wins.
     */
    private fun findDeviceById(id: String): DeviceBean? {
        if (currentDevice?.id == id) return currentDevice
        if (currentDevicePm?.id == id) return currentDevicePm
        if (currentDeviceAS?.id == id) return currentDeviceAS
        return null
    }

    /**
     * Steps run in order: permissions, then Bluetooth enabled, then a connect/disconnect toggle.
     * Before Android 12 both entries resolve to ACCESS_COARSE_LOCATION.
     */
    private fun connectDevice(category: DeviceCategory) {
        // 连接前权限检查
        PermissionX.init(this)
            .permissions(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    Manifest.permission.BLUETOOTH_CONNECT
                else Manifest.permission.ACCESS_COARSE_LOCATION,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    Manifest.permission.BLUETOOTH_SCAN
                else Manifest.permission.ACCESS_COARSE_LOCATION,
            )
            .request { allGranted, _, _ ->
                if (!allGranted) {
                    showPer(getString(com.obmerix.commonui.R.string.public_module_public_module_discover_and_connect_to_nearby_devices))
                    return@request
                }
                // Bluetooth off opens the enable prompt and stops. The user must tap connect again
                // afterwards.
                if (!ScanUtils.isEnable()) {
                    openBle()
                    return@request
                }
                val currentDevice = getDeviceByCategory(category)
                val mac = currentDevice?.mac

                // 已连接则断开，否则发起连接
                if (!mac.isNullOrEmpty() && DeviceManager.isConnect(mac)) {
                    // A tap on an already connected device disconnects it instead of reconnecting.
                    DeviceManager.disconnect(mac)
                    Kit.showToast(getString(com.obmerix.commonui.R.string.front_page_bluetooth_connection_ble_disconnect))
                } else {
                    // With location off nothing further happens here.
                    if (OpenLocationUtils.isOpenLocation(requireContext())) {
                        // Reset so the new connection uploads info and shows the info dialog
                        // again.
                        isUploadInf = false
                        isShowGetInfoDialog = true
                        connectionDevice(category)
                    }
                }
            }
    }

}
