package com.obmerix.commonui.set

import android.text.TextUtils
import android.view.View
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.network.bean.GearMaxBean
import com.obmerix.commonutils.network.bean.SpeedSelectBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.TextSwitchView

class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {

    private var currentGear = 0
    private var currentHeadGear = 0   // 前拨档位
    private var currentBackGear = 0  // 后拨当前档位
    private var currentFingerOrder = 0
    private var backTotalGear = 0
    private var isChainProtect = true
    private var totalGear = 0
    private var deviceBean: DeviceBean? = null
    private var selectSpeed: SpeedSelectBean? = null
    private var listBrand: ArrayList<SpeedSelectBean>? = null
    private val nameList = mutableSetOf<String>()
    private val nameToRateMaxMap = mutableMapOf<String, MutableSet<String>>()
    private val keyToBeanMap = mutableMapOf<String, MutableList<SpeedSelectBean>>()
    private var curSelectOne: String = ""
    private var curSelectTwo: String = ""
    private var maxRate2 = 0
    private var maxGear = "0"
    private var maxList: ArrayList<GearMaxBean> = arrayListOf()
    private var isTipsSuccess = false
    private var isOpenOneClick = false
    private var curGear = 1

    private var currentGearType = 0
    private var isGetInfoIng = false

    // 记录当前选中的设备信息
    private var currentDeviceAS: DeviceBean? = null
    // 标记 Host01 电量是否已获取
    private var isAsHost01Loaded = false

    private var asHostVoltage = 0
    private var asSlaveVoltage = 0

    private var gearAllInfoBean: GearAllInfoBean? = null
    private var currentDeviceType = TypeVo.GearsType.MountainBike
    private var gearValue = 0

    // 兼容前拨多数据的判断
    private var isFront = false

    // 竞速模式切换目标值
    private var pendingCompMode: Boolean? = null

    // 细撑微调：当前前拨齿位
    private var ftFdCurrentFrontGear = 0
    private var isOpenOneClickFront = false


    // 前拨设备品牌数据
    private var listBrandFront: ArrayList<SpeedSelectBean>? = null

    // 细撑微调：当前档位变调偏移量（每个档位独立存储）
    private var ftTrimOffset = 0
    // 细撑微调：待写入的微调方向
    private var pendingFtDirection = 0

    // 细撑微调：前拨当前档位变调偏移量
    private var ftFdFineTuneValue = 0

    override fun initSubscribe() {
        // 按键切换结果
        getBikeViewModel().switchFingerOrderResult.observe(this) { result ->
            result?.error?.let { error ->
                Kit.showErrorToast(error)
                RequestDialog.dismiss(requireActivity())
            }

            result?.success?.let { success ->
                RequestDialog.dismiss(requireActivity())
                // 更新数据库
                PublicUtils.upDataDeviceInfo(
                    "KeySwitch:",
                    ",", currentFingerOrder.toString()
                )
                // The key switch is stored per device MAC. With no device, an empty MAC is used
                // for the key.
                SpUtils.putNotSp(
                    SpUtils.SP_KEYSWITCH(deviceBean?.mac ?: ""),
                    currentFingerOrder.toString()
                )
                // 显示成功提示
                Kit.showSuccessToast(getString(com.obmerix.commonui.R.string.transmission_settings_update_set_success))
            }
        }

        // 竞速模式设置结果
        getBikeViewModel().setProtectionThresholdResult.observe(this) { result ->
            result?.error?.let { error ->
                RequestDialog.dismiss(requireActivity())
                Kit.showErrorToast(getString(R.string.public_module_unknown_error))
            }

            result?.success?.let { _ ->
                RequestDialog.dismiss(requireActivity())
                // The target mode is taken and cleared here. A success with no pending target only
                // closes the dialog and changes no state.
                val mode = pendingCompMode ?: return@let
                pendingCompMode = null
                // 写入本地状态
                SpUtils.putNotSp("SP_COMPETITION_MODE", mode)
                // 同步开关显示
                binding?.root?.findViewById<TextSwitchView>(com.obmerix.commonui.R.id.switch_competition_mode)?.setChecked(mode, false)
                binding?.includeCompetitionMode?.cmToggle?.setChecked(mode, false)
                // 竞速开启时不允许背拨休眠
                deviceBean?.let { device ->
                    getBikeViewModel().setBackDialSleep(device, !mode)
                }
                // 更新数据库
                PublicUtils.upDataDeviceInfo(
                    "RACINGMODE:",
                    ",", if (mode) "1" else "0"
                )
                // PTOTECT is the inverse of RACINGMODE: racing on stores "1", racing off stores
                // "2".
                PublicUtils.upDataDeviceInfo(
                    "PTOTECT:",
                    ",", if (!mode) "2" else "1"
                )
                // 通知竞速模式状态变化
                BusUtils.post(CommonEvent(89, mode))
            }
        }

        // 微调结果
        getBikeViewModel().fineTuneGearResult.observe(this) { result ->
            result?.error?.let { error ->
                Kit.showErrorToast(error.toString())
                RequestDialog.dismiss(requireActivity())
            }

            result?.success?.let { data ->
                RequestDialog.dismiss(requireActivity())
                if (data.result) {
                    // 若细撑微调面板正在显示，更新本地偏移量
                    if (binding?.includeFineTuneGear?.fineTuneGearArea?.visibility == View.VISIBLE) {
                        // The offset moves only after the device confirms and only while the panel
                        // is visible. It is stored per device MAC and per current rear gear, so
                        // each gear keeps its own trim.
                        ftTrimOffset += pendingFtDirection
                        binding?.includeFineTuneGear?.ftTrimValueFrequency?.text = ftTrimOffset.toString()
                        // 持久化到当前档位
                        deviceBean?.mac?.let { mac ->
                            SpUtils.putSp(SpUtils.rdFtOffsetKey(mac, currentGear), ftTrimOffset)
                        }
                        ftRefreshGearBars()
                        ftRefreshTrimDisplay()
                        return@let
                    }
                }
                // For the rear, a rejected trim shows the dialog only in gear 1. Other gears fail
                // silently apart from closing the dialog.
                if (!data.result
                    && binding?.includeFineTuneGear?.fineTuneGearArea?.visibility == View.VISIBLE
                    && currentGear == 1
                ) {
                    showGearNotSupportDialog()
                }
            }
        }

        // 前拨微调结果
        getBikeViewModel().frontChildAdjustResult.observe(this) { result ->
            result?.error?.let { error ->
                Kit.showErrorToast(error.toString())
                RequestDialog.dismiss(requireActivity())
            }

            result?.success?.let { data ->
                RequestDialog.dismiss(requireActivity())
                if (data.result) {
                    // 若细撑微调面板正在显示，更新本地偏移量
                    if (binding?.includeFdFineTune?.ftFdArea?.visibility == View.VISIBLE) {
                        ftFdFineTuneValue += pendingFtDirection
                        binding?.includeFdFineTune?.ftFdFineTuneDisplay?.text = ftFdFineTuneValue.toString()
                        // 持久化到当前组合档位
                        deviceBean?.mac?.let { mac ->
                            SpUtils.putSp(SpUtils.fdFtOffsetKey(mac, getFdCombinedGear()), ftFdFineTuneValue)
                        }
                        ftRefreshTrimDisplay()
                        return@let
                    }
                }
                if (!data.result
                    && binding?.includeFdFineTune?.ftFdArea?.visibility == View.VISIBLE
                ) {
                    // The unsupported dialog appears only when the front is on position 1, the
                    // rear is in the lower half, and the step was negative. With totalGear 12,
                    // gears 1..6 count as low. With 11, integer division gives 1..5.
                    val isFrontSingle = ftFdCurrentFrontGear == 1
                    val isLowGear = totalGear > 0 && currentGear > 0 && currentGear <= totalGear / 2
                    val isDecreasing = pendingFtDirection < 0
                    if (isFrontSingle && isLowGear && isDecreasing) {
                        showGearNotSupportDialog(1)
                    }
                }
            }
        }

        // 多键按键切换结果
        getBikeViewModel().switchFingerOrder2Result.observe(this) { result ->
            result?.error?.let { error ->
                Kit.showErrorToast(getString(R.string.public_module_unknown_error))
                RequestDialog.dismiss(requireActivity())
            }

            result?.success?.let { data ->
                Kit.showSuccessToast(getString(com.obmerix.commonui.R.string.transmission_settings_update_set_success))
                RequestDialog.dismiss(requireActivity())

                // 更新数据库
                val deviceType = DeviceUtil.checkGearsType(deviceBean?.typeKey ?: "")
                when (deviceType) {
                    TypeVo.GearsType.RoadBIkeT -> {
                        // 8个字段顺序拼接
                        val keyData = "${data.abKey}${data.aKey}${data.cKey}${data.bKey}${data.dKey}${data.eKey}${data.fKey}${data.gKey}"
                        PublicUtils.upDataDeviceInfo(
                            "KeySwitch:",
                            ",", keyData
                        )
                        SpUtils.putNotSp(SpUtils.SP_KEYSWITCH(deviceBean?.mac ?: ""), keyData)
                    }
                    TypeVo.GearsType.RoadBIkeR -> {
                        // 6个字段顺序拼接
                        val keyData = "${data.abKey}${data.aKey}${data.cKey}${data.bKey}${data.dKey}${data.eKey}"
                        PublicUtils.upDataDeviceInfo(
                            "KeySwitch:",
                            ",", keyData
                        )
                        SpUtils.putNotSp(SpUtils.SP_KEYSWITCH(deviceBean?.mac ?: ""), keyData)
                    }
                    TypeVo.GearsType.OXTwoBike -> {
                        // 4个字段顺序拼接
                        val keyData = "${data.abKey}${data.aKey}${data.cKey}${data.bKey}"
                        PublicUtils.upDataDeviceInfo(
                            "KeySwitch:",
                            ",", keyData
                        )
                        SpUtils.putNotSp(SpUtils.SP_KEYSWITCH(deviceBean?.mac ?: ""), keyData)
                    }
                    else -> {
                        // 基础3个字段拼接
                        val keyData = "${data.abKey}${data.aKey}${data.cKey}"
                        PublicUtils.upDataDeviceInfo(
                            "KeySwitch:",
                            ",", keyData
                        )
                        SpUtils.putNotSp(SpUtils.SP_KEYSWITCH(deviceBean?.mac ?: ""), keyData)
                    }
                }

            }
        }

        // 设备档位信息
        getCommonViewModel().getDeviceAllInfoResult.observe(this) { result ->
            Configuration.setCanCloseDialog(true)
            // While isGetInfoIng is set, this result is used only to close the dialog and clear
            // the flag. Its data is dropped, so the gear UI, battery and overlays are not
            // refreshed from it.
            if (isGetInfoIng) {
                RequestDialog.dismiss(requireActivity())
                isGetInfoIng = false
                return@observe
            }
            // isTipsSuccess is set after a total-gear write succeeds. The next device-info result
            // shows the success dialog once and clears the flag first, so later refreshes do not
            // show it again.
            if (isTipsSuccess) {
                isTipsSuccess = false
                showFlywheelSuccessDialog()
            }
            RequestDialog.dismiss(requireActivity())

            result?.success?.let { data ->
                gearAllInfoBean = data
                totalGear = data.totalGear
                // backTotalGear always mirrors totalGear from the same response.
                backTotalGear = data.totalGear
                updateGearUI()
                updateBattery()
                updateFdDisconnectOverlay()
                updateStDisconnectOverlays()
                updateSwDisconnectOverlays()
                updateSwOxDisconnectOverlays()
            }

        }

        // 下拉后拨
        getBikeViewModel().setRearLiftingResult.observe(this) { result ->
            result?.success?.let { data ->
                updateGearUI()
            }
        }

        // 上拉后拨
        getBikeViewModel().setfrontLiftingResult.observe(this) { result ->
            result?.success?.let { data ->
                updateGearUI()
            }
        }

        // 飞轮品牌列表
        getDeviceViewModel().listBrandGearResult.observe(this) { result ->
            result?.success?.let { data ->
                updateFlywheelBrand(data)
                // The brand display is updated first, then the data is indexed into nameList and
                // the lookup maps.
                processBrandDataForFlywheel(data)
            }
            result?.error?.let {
                Kit.showErrorToast(it)
            }
        }

        //前拨品牌列表
        getDeviceViewModel().listBrandGearTwoResult.observe(this) { result ->
            result?.success?.let { data ->
                // 过滤出与当前设备匹配的前拨品牌数据
                listBrandFront = ArrayList<SpeedSelectBean>().also { list ->
                    data.forEach { bean ->
                        if (PublicUtils.isProductTypeMatching(bean, deviceBean)) {
                            // Only brands that match the current device's product type are kept
                            // for the front.
                            list.add(bean)
                        }
                    }
                }
                // 如果细撑微调前拨面板正在显示，刷新齿位条显示
                if (binding?.includeFdFineTune?.ftFdArea?.visibility == View.VISIBLE) {
                    // A front speed selection must exist before the trim display can draw its gear
                    // positions.
                    ensureSelectSpeedFront()
                    ftRefreshFdTrimDisplay()
                }
            }
            result?.error?.let {
                Kit.showErrorToast(it)
            }
        }

        // 设置飞轮结果
        getBikeViewModel().setGearUpValueResult.observe(this) { result ->
            result?.error?.let { error ->
                RequestDialog.dismiss(requireActivity())
                // Any error clears both one-click flags, which stops the restore chain. Later
                // successes will not advance it.
                isOpenOneClick = false
                isOpenOneClickFront = false
                try {
                    Kit.showSingleton(getString(R.string.public_module_unknown_error))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            result?.success?.let { success ->
                if (isOpenOneClick && !isOpenOneClickFront) {
                    deviceBean?.let {
                        val deviceType = DeviceUtil.checkGearsType(it.typeKey)
                        currentDeviceType = deviceType
                        when (deviceType) {
                            TypeVo.GearsType.RoadBIke,
                            TypeVo.GearsType.RtoMBike,
                            TypeVo.GearsType.OXTwoBike,
                            TypeVo.GearsType.RoadBIkeR -> {
                                val key = "H_GEA[$curGear]:"
                                PublicUtils.upDataDeviceInfo(key, ",", "$gearValue")
                            }
                            else -> {
                                val key = "GEARS[$curGear]:"
                                PublicUtils.upDataDeviceInfo(key, ",", "$gearValue")
                            }
                        }
                    }
                }
                // Each confirmed write moves the matching front or rear restore process on to its
                // next step.
                if (isOpenOneClick) {
                    if (isOpenOneClickFront) {
                        oneClickRestoreProcessFront()
                    } else {
                        oneClickRestoreProcess()
                    }
                }
            }
        }

        // 设置总档结果
        getBikeViewModel().setTotalGearResult.observe(this) { result ->
            result?.error?.let { error ->
                RequestDialog.dismiss(requireActivity())
                Kit.showErrorToast(error)
            }
            result?.success?.let { success ->
                if (maxRate2 != 0) {
                    PublicUtils.upDataDeviceInfo(
                        "TOTAL_CNT:",
                        ",",
                        "$maxRate2"
                    )
                    maxGear = maxRate2.toString()
                    SpUtils.putSp("tem_total_cnt", "$maxRate2")
                    // The total is saved twice: once as a String under tem_total_cnt and once as
                    // an Int under back_all_gear, which the device-list handler reads back.
                    SpUtils.putNotSp("back_all_gear", maxRate2)
                    // Falls back to an empty list when no speed is selected.
                    maxList = selectSpeed?.getGearList() ?: arrayListOf()
                    // Set before the restore starts so that the device-info result which follows
                    // shows the success dialog.
                    isTipsSuccess = true
                    oneClickRestore()
                }
            }
        }

        // 设备列表（用于获取品牌 remarks）
        getDeviceViewModel().getNewDeviceListResult.observe(this) { result ->
            result ?: return@observe
            result.success?.let { list ->
                if (list.isNotEmpty()) {
                    // Without a stored current MAC no device matches, and the wheels are only made
                    // visible.
                    val mac = SpUtils.getStringNotSp("current_device_mac") ?: ""
                    if (!TextUtils.isEmpty(mac)) {
                        list.forEach { bean ->
                            if (bean.mac == mac) {
                                // isFront is recomputed from deviceBean each time a matching entry
                                // is found.
                                isFront = PublicUtils.isFrontShifterExist(deviceBean)
                                val remarks = bean.remarks
                                val backGear = SpUtils.getIntNotSp("back_all_gear", 0)
                                var flag = false
                                listBrand?.forEach { type ->
                                    if (type.getId() == remarks && type.getRateMax() == backGear.toString()) {
                                        flag = true
                                    }
                                }
                                // The remarks value "ios_zb" is never treated as a brand here, so
                                // it falls through to the default branch.
                                if (!remarks.isNullOrEmpty() && remarks != "ios_zb" && flag) {
                                    // 情况1：找到有效品牌，设置选中状态
                                    if (!remarks.isNullOrEmpty()) {
                                        listBrand?.forEach { brandBeanYt ->
                                            if (brandBeanYt.getId() == remarks) {
                                                curSelectOne = brandBeanYt.getName()
                                                curSelectTwo = brandBeanYt.getRateMax() + "S"
                                                // 找到匹配的数据
                                                val currentKey = curSelectOne + "|" + curSelectTwo
                                                val beanList = keyToBeanMap[currentKey]
                                                // 根据 curSelectOne 获取品牌索引
                                                val selectedIndex = nameList.toList().indexOf(curSelectOne)
                                                // 刷新品牌轮盘
                                                binding?.includeFlywheelSetting?.fwWheelBrand?.setSelection(selectedIndex)

                                                // 根据 curSelectTwo 获取速数索引
                                                val speedIndex = nameToRateMaxMap[curSelectOne]!!.toList().indexOf(brandBeanYt.rateMax + "S")
                                                // 刷新速数轮盘
                                                binding?.includeFlywheelSetting?.fwWheelSpeed?.setSelection(speedIndex)

                                                // Only the first bean stored under the brand|speed
                                                // key becomes selectSpeed.
                                                beanList?.forEachIndexed { index, selectedBean ->
                                                    if (index == 0) { // 取第一个
                                                        selectSpeed = selectedBean
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // 情况2：没有找到品牌信息或品牌不可用，默认到第一个品牌
                                    curSelectTwo = "${backGear}S"

                                    // 刷新速数轮盘，定位到 curSelectTwo 在当前品牌速数列表中的索引
                                    val speedList = nameToRateMaxMap[curSelectOne]?.toList() ?: emptyList()
                                    // Returning here skips the lines at the end that make both
                                    // wheels visible.
                                    if (speedList.isEmpty()) {
                                        return@observe
                                    }
                                    val speedIndex = speedList.indexOf(curSelectTwo)
                                    binding?.includeFlywheelSetting?.fwWheelSpeed?.setSelection(speedIndex)
                                    // Falls back to the first brand name. This throws if nameList
                                    // is empty.
                                    curSelectOne = nameList.toList()[0]
                                }

                            }
                        }
                    }
                }
            }
            // 使品牌和速数轮盘可见
            binding?.includeFlywheelSetting?.fwWheelBrand?.visibility = View.VISIBLE
            binding?.includeFlywheelSetting?.fwWheelSpeed?.visibility = View.VISIBLE
        }

        // 刷新档位-这个只给后拨使用
        getCommonViewModel().getCurrentGearResult.observe(this) { result ->
            result?.success?.let { data ->
                currentGear = data
                currentBackGear = data  // 同步后拨实际档位
                updateGearUI()
            }
        }

        // 刷新前拨档位
        getCommonViewModel().getCurrentFontGearResult.observe(this) { result ->
            result?.success?.let { data ->
                currentHeadGear = if (data == 1) 1 else 4
                updateGearUI()
            }
        }

        // 查询防链击结果
        getBikeViewModel().backSettingResult.observe(this) { result ->
            result?.success?.let { data ->
                isChainProtect = data
                Configuration.setCUR_DEVICE_BACK_PROTECT(data)
                updateChainProtectUI()

                // 查询完防链击后，查询前拨当前档位
                deviceBean?.let { device ->
                    getCommonViewModel().getCurrentFontGear(requireContext(), device)
                }
            }
            result?.error?.let {
                Kit.showErrorToast(it)
            }
        }

        // 设置防链击结果
        getBikeViewModel().setBackSettingResult.observe(this) { result ->
            result?.success?.let { data ->
                isChainProtect = !isChainProtect
                Configuration.setCUR_DEVICE_BACK_PROTECT(isChainProtect)
                updateChainProtectUI()

                // 防链击开启且前拨在2档、后拨低于3档时，自动将后拨调到3档
                if (isChainProtect &&
                    currentGear != 0 && currentHeadGear != 0 &&
                    PublicUtils.getHeandGear(currentHeadGear) == 2 &&
                    currentGear < 3
                ) {
                    deviceBean?.let {
                        getBikeViewModel().setCurrentGear(requireContext(), it, 3, 0)
                    }
                }
            }
            result?.error?.let {
                Kit.showErrorToast(getString(R.string.public_module_unknown_error))
            }
        }

        // 监听 AS-EDS 获取电量结果
        getAsEdsViewModel().getHostPowerResult.observe(this) { result ->
            result?.success?.let { data ->
                // 根据通道类型区分主机和从机
                if (data.devType == 2) {
                    // 主机通道
                    asHostVoltage = data.currentVoltage
                    // devType 2 is the host channel. It refreshes the battery only when
                    // currentGearType is 3. The slave channel below does so only for type 6.
                    if (currentGearType == 3) {
                        updateBattery()
                    }
                    // 首次获取后，再查询通道1
                    if (!isAsHost01Loaded) {
                        isAsHost01Loaded = true
                        currentDeviceAS?.let { device ->
                            DeviceManager.getSession(device.mac ?: "")?.let { session ->
                                if (session.isConnect) {
                                    getAsEdsViewModel().getHostPower(session,1)
                                }
                            }
                        }
                    }
                } else if (data.devType == 1) {
                    // 从机通道
                    asSlaveVoltage = data.currentVoltage
                    // Slave readings are always stored, but the display is refreshed only for gear
                    // type 6.
                    if (currentGearType == 6) {
                        updateBattery()
                    }
                }
            }
        }
    }

    companion object

}
