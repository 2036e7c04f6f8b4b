package com.obmerix.commonui.home

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.core.view.isVisible
import com.obmerix.commonui.databinding.FragmentMainBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.network.bean.BatteryInfo
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceBigBean
import com.obmerix.commonutils.network.bean.DeviceFirmwareInfo
import com.obmerix.commonutils.network.bean.DeviceFirmwareVersionBean
import com.obmerix.commonutils.network.bean.FirmwareInfoBean
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.network.bean.KitBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.PublicUtils

@SuppressLint("SetTextI18n", "NotifyDataSetChanged")
class MainFragment : BaseFragment<FragmentMainBinding>() {

    private var threshold = 0

    // ── 统一设备类型 Adapter ─────────────────────────────────────────────────────
    private var deviceBigAdapter: DeviceBigAdapter? = null

    // category → position 映射
    private val categoryPositionMap = HashMap<DeviceCategory, Int>()

    private var currentDevice: DeviceBean? = null
    private var currentDevicePm: DeviceBean? = null
    private var currentDeviceAS: DeviceBean? = null
    private var currentDeviceASSlaveVoltage = 0
    private var curGearAllInfoBean: GearAllInfoBean? = null
    private var curFirmwareList: ArrayList<FirmwareInfoBean>? = null
    private var currentDeviceASVoltage = 0
    private var currentDeviceASSlaveVersion: String? = null
    private var currentDevicePmBattery = 0

    // 最新固件 Map（key = code Int）
    private lateinit var newestFirmwareMap: HashMap<Int, DeviceFirmwareVersionBean>

    /** 本地缓存的故障码映射（key=shifterType） */
    private lateinit var cachedFaultCodeMap: HashMap<String, String>

    // ── RecyclerView：更新方法 ───────────────────────────────────────────────────
    private fun updateDeviceRecyclerView() {
        // Without an adapter nothing is refreshed, including the two connection icons below.
        val adapter = deviceBigAdapter ?: return
        val items = ArrayList<DeviceBigBean>()

        // 齿轮
        val gearMac = currentDevice?.mac
        // The icon shows only for a non-empty MAC that is connected.
        binding?.typeIv1?.isVisible = !gearMac.isNullOrEmpty() && (DeviceManager.isConnect(gearMac))
        // 功率计
        val pmMac = currentDevicePm?.mac
        binding?.typeIv4?.isVisible = !pmMac.isNullOrEmpty() && (DeviceManager.isConnect(pmMac))
        val gear = currentDevice
        if (gear != null) {
            items.add(DeviceBigBean().apply {
                parentDevice = gear
                mainShifterType = "2"
                deviceCategory = DeviceCategory.NORMAL
                groupName = if (!gear.nameAlias.isNullOrEmpty()) gear.nameAlias else gear.name.orEmpty()
                // Kits with shifterType "5" are never listed under the gear group.
                subDevices = ArrayList(
                    gear.kitBeanList?.filter { it.shifterType != "5" }.orEmpty()
                )
                connected = DeviceManager.isConnect(gear.mac)
                // Only a threshold of exactly 1 turns competition mode on.
                competitionMode = threshold == 1
                if (DeviceManager.isConnect(gear.mac)) {
                    curFirmwareList?.forEach { firmwareInfoBean ->
                        val curCode = PublicUtils.getIntValue(firmwareInfoBean.code)
                        val is132 = curCode == PublicUtils.getIntValue(Configuration.antCode)
                        val is133 = curCode == PublicUtils.getIntValue(Configuration.acanCode)
                        // A null functionList becomes "", which splits to [""], so hasAcan is
                        // false. Items are trimmed, so "0, 1" still matches "1".
                        val productTypes = gear.typeVo?.functionList.orEmpty().split(",")
                            .map { it.trim() }.toSet()
                        val hasAcan = productTypes.contains("1")
                        // Entries with the ant code, and with the acan code when functionList
                        // lists "1", go to the "2" extra lists instead of firmwareInfoMap. All
                        // other codes are mapped to a shifter type and skipped when that type is
                        // empty.
                        if (!is132 && !(is133 && hasAcan)) {
                            val mainType = codeToShifterType(curCode, gear.typeKey.orEmpty())
                            if (mainType.isNotEmpty()) {
                                val curVersion = firmwareInfoBean.name
                                val newestBean = newestFirmwareMap[curCode]
                                val newestV = newestBean?.versionName.orEmpty()
                                if (isValidVersion(curVersion)) {
                                    // code is the newest firmware's address as text, or empty when
                                    // no newest entry exists for this code.
                                    firmwareInfoMap[mainType] = DeviceFirmwareInfo(
                                        curVersion = curVersion,
                                        upgradeable = canUpgrade(curVersion, newestV),
                                        newestVersion = newestV,
                                        versionDesc = getLocalizedContent(newestBean),
                                        updateDate = newestBean?.date.orEmpty(),
                                        updateLog = newestBean?.url.orEmpty(),
                                        code = newestBean?.address?.toString().orEmpty()
                                    )
                                }
                            }
                        } else {
                            val curVersion = firmwareInfoBean.name
                            val newestBean = newestFirmwareMap[curCode]
                            val newestV = newestBean?.versionName.orEmpty()
                            if (isValidVersion(curVersion)) {
                                additionalVersionDisplayMap.getOrPut("2") { ArrayList() }
                                    .add(DeviceFirmwareInfo(curVersion = curVersion, code = firmwareInfoBean.code))
                            }
                            // Unlike the display entry above, this upgrade entry depends only on
                            // canUpgrade and not on isValidVersion.
                            if (canUpgrade(curVersion, newestV)) {
                                val fixInfo = DeviceFirmwareInfo(
                                    curVersion = curVersion,
                                    upgradeable = true,
                                    newestVersion = newestV,
                                    versionDesc = getLocalizedContent(newestBean),
                                    updateDate = newestBean?.date.orEmpty(),
                                    updateLog = newestBean?.url.orEmpty(),
                                    code = firmwareInfoBean.code
                                )
                                additionalFirmwareMap.getOrPut("2") { ArrayList() }.add(fixInfo)
                            }
                        }
                    }
                }
                if (curGearAllInfoBean != null && DeviceManager.isConnect(gear.mac)) {
                    curGearAllInfoBean?.let { gearAllInfoBean ->
                        val headPercent = getCommonViewModel().batteryToPercent(gearAllInfoBean.headPower).toInt().toFloat()
                        batteryPercentMap["1"] = BatteryInfo(headPercent, false) // 齿轮电池1
                        val gear1Percent = getCommonViewModel().batteryToPercent(gearAllInfoBean.power).toInt().toFloat()
                        batteryPercentMap["2"] = BatteryInfo(gear1Percent, false) // 齿轮电池2
                        // Paddle and finger values are passed raw with the flag set and 3.3F,
                        // unlike the two gear batteries, which are converted to percent first.
                        batteryPercentMap["3"] = BatteryInfo(gearAllInfoBean.leftPower.toFloat(), true, 3.3F) // 左拨片电池
                        batteryPercentMap["4"] = BatteryInfo(gearAllInfoBean.rightPower.toFloat(), true, 3.3F) // 右拨片电池

                        when (DeviceUtil.checkGearsType(gear.typeKey.orEmpty())) {
                            // On this gear type, slot "6" reuses the right paddle value and
                            // ignores fingerPower.
                            TypeVo.GearsType.OXTwoBike -> {
                                batteryPercentMap["6"] = BatteryInfo(gearAllInfoBean.rightPower.toFloat(), true, 3.3F)
                            }
                            else -> {
                                batteryPercentMap["6"] = BatteryInfo(gearAllInfoBean.fingerPower.toFloat(), true, 3.3F)
                            } // 指拨电池（普通）
                        }
                    }
                } else {
                    // When not connected or no gear info exists, every slot still gets a zero
                    // entry, so the UI never lacks a key.
                    batteryPercentMap["1"] = BatteryInfo(0f, false) // 齿轮电池1
                    batteryPercentMap["2"] = BatteryInfo(0f, false) // 齿轮电池2
                    batteryPercentMap["3"] = BatteryInfo(0f, true, 3.3F) // 左拨片电池
                    batteryPercentMap["4"] = BatteryInfo(0f, true, 3.3F) // 右拨片电池
                    batteryPercentMap["6"] = BatteryInfo(0f, true, 3.3F)
                }

                // 错误码检测：error 对应 shifterType 2，errorFront 对应 shifterType 1
                if (curGearAllInfoBean != null && DeviceManager.isConnect(gear.mac)) {
                    curGearAllInfoBean?.let { gearAllInfoBean ->
                        if (!TextUtils.isEmpty(gearAllInfoBean.error) && gearAllInfoBean.error != "0x0") {
                            faultShifterTypes.add("2")
                            faultInfoMap["2"] = cachedFaultCodeMap["2"] ?: gearAllInfoBean.error
                        }
                        if (!TextUtils.isEmpty(gearAllInfoBean.errorFront) && gearAllInfoBean.errorFront != "0x0") {
                            faultShifterTypes.add("1")
                            faultInfoMap["1"] = cachedFaultCodeMap["1"] ?: gearAllInfoBean.errorFront
                        }
                    }
                }
            })
        }

        // 功率计
        val pm = currentDevicePm
        if (pm != null) {
            items.add(DeviceBigBean().apply {
                parentDevice = pm
                mainShifterType = Configuration.mpShifterType
                deviceCategory = DeviceCategory.POWER_METER
                groupName = if (!pm.nameAlias.isNullOrEmpty()) pm.nameAlias else pm.name.orEmpty()
                // subDevices: 单个子设备
                subDevices = ArrayList<KitBean>().apply {
                    // Only the first kit is used, copied with its shifter type forced to the power
                    // meter type. A placeholder is added when there is none, so the group always
                    // has one sub-device.
                    pm.kitBeanList?.firstOrNull()?.let {
                        add(it.copy(shifterType = Configuration.mpShifterType))
                    }
                    if (isEmpty()) add(KitBean(shifterType = Configuration.mpShifterType))
                }
                connected = DeviceManager.isConnect(pm.mac)
                if (DeviceManager.isConnect(pm.mac)) {
                    val firmwareVersion = pm.firmwareVersion.orEmpty()
                    val newestBean = newestFirmwareMap[PublicUtils.getIntValue(Configuration.mpCode)]
                    val newestV = newestBean?.versionName.orEmpty()
                    // Unlike the gear branch, this entry is written even when the current version
                    // is empty.
                    firmwareInfoMap[Configuration.mpShifterType] = DeviceFirmwareInfo(
                        curVersion = firmwareVersion,
                        upgradeable = canUpgrade(firmwareVersion, newestV),
                        newestVersion = newestV,
                        versionDesc = getLocalizedContent(newestBean),
                        updateDate = newestBean?.date.orEmpty(),
                        updateLog = newestBean?.url.orEmpty(),
                        code = newestBean?.address?.toString().orEmpty()
                    )
                }
                // Zero counts as a real reading. Negative values, or a disconnected device, show
                // 0.
                if (currentDevicePmBattery >= 0 && DeviceManager.isConnect(pm.mac)) {
                    batteryPercentMap[Configuration.mpShifterType] =
                        BatteryInfo(currentDevicePmBattery.toFloat(), false)
                } else {
                    batteryPercentMap[Configuration.mpShifterType] = BatteryInfo(0f, false) // 无电量或未连接时显示 0
                }
            })
        }

        // 坐杆模块
        val asDevice = currentDeviceAS
        if (asDevice != null) {
            items.add(DeviceBigBean().apply {
                parentDevice = asDevice
                mainShifterType = Configuration.asShifterType
                deviceCategory = DeviceCategory.AS_SEAT_POST
                groupName = if (!asDevice.nameAlias.isNullOrEmpty()) asDevice.nameAlias else asDevice.name.orEmpty()
                subDevices = ArrayList<KitBean>().apply {
                    asDevice.kitBeanList?.firstOrNull()?.let {
                        add(it.copy(shifterType = Configuration.asShifterType))
                    }
                    if (isEmpty()) add(KitBean(shifterType = Configuration.asShifterType))
                    // The seat post always has two rows, main and slave, even when the slave has
                    // no kit.
                    add(KitBean(shifterType = Configuration.asShifterTypeTwo))
                }
                connected = DeviceManager.isConnect(asDevice.mac)
                if (DeviceManager.isConnect(asDevice.mac)) {
                    // 主版本（坐杆模块）
                    val asVersion = asDevice.firmwareVersion.orEmpty()
                    val newestBean = newestFirmwareMap[PublicUtils.getIntValue(Configuration.asCode)]
                    val newestV = newestBean?.versionName.orEmpty()
                    firmwareInfoMap[Configuration.asShifterType] = DeviceFirmwareInfo(
                        curVersion = asVersion,
                        upgradeable = canUpgrade(asVersion, newestV),
                        newestVersion = newestV,
                        versionDesc = getLocalizedContent(newestBean),
                        updateDate = newestBean?.date.orEmpty(),
                        updateLog = newestBean?.url.orEmpty(),
                        code = newestBean?.address?.toString().orEmpty()
                    )

                    // 从外设版本
                    val newestSlaveBean = newestFirmwareMap[PublicUtils.getIntValue(Configuration.ASCODE_ACCESSORIES)]
                    val newestSlaveV = newestSlaveBean?.versionName.orEmpty()
                    // The slave version may be null. The entry is still written whenever the
                    // device is connected.
                    firmwareInfoMap[Configuration.asShifterTypeTwo] = DeviceFirmwareInfo(
                        curVersion = currentDeviceASSlaveVersion,
                        upgradeable = canUpgrade(currentDeviceASSlaveVersion, newestSlaveV),
                        newestVersion = newestSlaveV,
                        versionDesc = getLocalizedContent(newestSlaveBean),
                        updateDate = newestSlaveBean?.date.orEmpty(),
                        updateLog = newestSlaveBean?.url.orEmpty(),
                        code = newestSlaveBean?.address?.toString().orEmpty()
                    )
                }
                // 主模块 voltage：mV → V（除以 1000）
                if (currentDeviceASVoltage > 0 && DeviceManager.isConnect(asDevice.mac)) {
                    // For example, 8400 mV is shown as 8.4.
                    batteryPercentMap[Configuration.asShifterType] =
                        BatteryInfo((currentDeviceASVoltage / 1000.0).toFloat(), true, 8.8f)
                } else {
                    batteryPercentMap[Configuration.asShifterType] = BatteryInfo(0f, true, 8.8f)
                }
                // 从外设 voltage：mV → V
                if (currentDeviceASSlaveVoltage > 0 && DeviceManager.isConnect(asDevice.mac)) {
                    batteryPercentMap[Configuration.asShifterTypeTwo] =
                        BatteryInfo((currentDeviceASSlaveVoltage / 1000.0).toFloat(), true, 8.8f)
                } else {
                    batteryPercentMap[Configuration.asShifterTypeTwo] = BatteryInfo(0f, true, 8.8f)
                }
            })
        }

        // 排序：已连接的设备排在前面
        val sorted = items.sortedWith(compareByDescending { it.connected })
        // 排序后第一项标记 first=true
        sorted.firstOrNull()?.first = true
        sorted.forEach { item ->
            val holder = getHolder(item.deviceCategory)
            // Cover state comes from the holder for the item's category, so it stays the same
            // across rebuilds.
            item.coverState = holder.state
        }
        adapter.setList(sorted)
        // 重建 category → position 映射
        categoryPositionMap.clear()
        // Each category is added at most once, so each key maps to exactly one row. The map is
        // rebuilt from the same sorted list passed to the adapter, so positions match the
        // displayed rows.
        sorted.forEachIndexed { index, item ->
            categoryPositionMap[item.deviceCategory] = index
        }

        // 构建预警数据
        buildAlertItems(sorted)
    }

}
