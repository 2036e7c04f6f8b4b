package com.obmerix.commonui.set

import android.view.View
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil

class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {

    private var currentDeviceAS: DeviceBean? = null
    private var currentDevicePm: DeviceBean? = null
    private var currentGearType: Int = 0
    internal var deviceBean: DeviceBean? = null
    internal var isFrontCalibrationFromFineTune: Boolean = false

    override fun initData() {

        val bike = deviceBean
        val isBLEConnected = bike?.let { DeviceManager.isConnect(it.mac) } ?: false

        // A null MAC is checked as an empty string, and a missing device counts as disconnected.
        val isANTConnected = currentDeviceAS?.let { DeviceManager.isConnect(it.mac ?: "") } ?: false
        val isPmConnected = currentDevicePm?.let { DeviceManager.isConnect(it.mac ?: "") } ?: false

        val isAnyDeviceConnected = isBLEConnected || isANTConnected || isPmConnected

        val isMountainBike = bike?.let {
            DeviceUtil.checkGearsType(it.typeKey) == TypeVo.GearsType.MountainBike
        } ?: false
        binding?.btnFineTune?.visibility = if (isMountainBike) View.GONE else View.VISIBLE

        updateDeviceTypeIcons()

        // With nothing connected, battery and brand gear list still refresh, but every device
        // query below is skipped.
        if (!isAnyDeviceConnected) {
            updateDisconnectOverlay(true)
            if (isFirstLoad) {
                // The flag is cleared before prompting, so the connect prompt appears at most once
                // per fragment instance.
                isFirstLoad = false
                promptConnectDeviceIfDisconnected()
            }
            updateBattery()
            deviceViewModel.listBrandGear()
            return
        }

        updateDisconnectOverlay(false)

        if (isBLEConnected && bike != null) {
            when (DeviceUtil.checkGearsType(bike.typeKey)) {
                TypeVo.GearsType.RoadBIke,
                TypeVo.GearsType.RoadBIkeR,
                TypeVo.GearsType.RoadBIkeT -> {
                    // This is false while the fragment is hidden and is passed on to
                    // getDeviceAllInfo.
                    val isCurrentPage = !isHidden
                    // Only road bike types post event 53 and call backSetting; other types just
                    // load device info.
                    BusUtils.post(CommonEvent(53, null))
                    commonViewModel.getDeviceAllInfo(requireContext(), bike, true, isCurrentPage)
                    bikeViewModel.backSetting(bike)
                }

                else -> {
                    val isCurrentPage = !isHidden
                    commonViewModel.getDeviceAllInfo(requireContext(), bike, true, isCurrentPage)
                }
            }
            // The current gear is read for every BLE-connected bike, whatever its gear type.
            commonViewModel.getCurrentGear(requireContext(), bike)
        }

        if (isANTConnected) {
            querySeatPostVoltage()
        }

        updateBattery()
        deviceViewModel.listBrandGear()
        updateChainProtectionVisibility()
    }


    /** Chain protection is hidden for mountain bikes and when there is no front derailleur. */
    private fun updateChainProtectionVisibility() {
        val isMountainBike = deviceBean?.let {
            DeviceUtil.checkGearsType(it.typeKey) == TypeVo.GearsType.MountainBike
        } ?: false
        // The section shows only when the bike is not a mountain bike, has a front derailleur and
        // isChainProtectionVisible() is true.
        if (isMountainBike || !hasFrontDerailleur()) {
            binding?.chainProtectionLayout?.visibility = View.GONE
        } else {
            binding?.chainProtectionLayout?.visibility =
                 if (isChainProtectionVisible() && hasFrontDerailleur()) View.VISIBLE else View.GONE
        }
    }

    override fun initListener() {
        setupGearTouchListeners()

        binding?.btnInitialCalibration?.setOnClickListener {
            // The flag is reset before calibration so a later front calibration is not treated as
            // coming from fine tune.
            if (currentGearType == 1) {
                isFrontCalibrationFromFineTune = false
                showAdjustGear()
            } else {
                showAdjustGear()
            }
        }
        binding?.btnFineTune?.setOnClickListener {
            if (currentGearType == 1) {
                isFrontCalibrationFromFineTune = true
                showFdFineTune()
            } else {
                showFineTuneGear()
            }
        }

        binding?.flywheelSettingLayout?.setOnClickListener { showFlywheelSetting() }

        binding?.tvGearParamLink?.setOnClickListener {
            // Any gear type other than 1 is passed as 0.
            FineTuneGearNewUiActivity.start(requireContext(), if (currentGearType == 1) 1 else 0)
        }

        binding?.includePowerMeter?.btnCalibration?.setOnClickListener { performPowerMeterCalibration() }

        binding?.includePowerMeter?.switchAutoStop?.setOnCheckedChangeListener { _, isChecked ->
            handleAutoStopSwitch(isChecked)
        }
        binding?.includePowerMeter?.autoStopLayout?.setOnClickListener {
            // Toggling the switch fires its checked-change listener, so handleAutoStopSwitch runs
            // here too.
            binding?.includePowerMeter?.switchAutoStop?.setChecked(
                !(binding?.includePowerMeter?.switchAutoStop?.isChecked!!)
            )
        }
    }

    private var isFirstLoad = true

    companion object {
    }
}
