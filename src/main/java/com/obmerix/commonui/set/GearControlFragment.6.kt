package com.obmerix.commonui.set

import android.view.View
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.PublicUtils

/**
 * Shows one tab per bike component and keeps the selected tab pointing at a visible one.
 */
class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {

    // Tab types: 0 RD, 1 FD, 2 ST, 3 AS, 4 SW, 5 power meter, 6 seat post switch
    private var currentGearType = 0
    private var hasUserManuallySelectedTab = false

    private var isTabsInitialized = false
    private var isFromHomePageJump = false
    private var deviceList = ArrayList<DeviceBean>()

    private fun setupTabs() {
        // Skips the rebuild only after a first pass and while the selected tab is still shown. A
        // lost device forces a full recompute.
        if (isCurrentTabVisible() && isTabsInitialized) {
            return
        }

        // Set before the rebuild; it is cleared again below when the selected tab ends up hidden,
        // so the next call rebuilds once more.
        isTabsInitialized = true

        // Queried once here because the RD, FD, ST and SW tabs all depend on it.
        val rearDerailleurConnected = isRearDerailleurConnected()

        if (hasRearDerailleurDevice() && rearDerailleurConnected) {
            binding?.tabRd?.visibility = View.VISIBLE
            binding?.tabRd?.setOnClickListener { onTabClicked(0) }
        } else {
            binding?.tabRd?.visibility = View.GONE
        }

        if (hasFrontDerailleur() && rearDerailleurConnected) {
            binding?.tabFd?.visibility = View.VISIBLE
            binding?.tabFd?.setOnClickListener { onTabClicked(1) }
        } else {
            binding?.tabFd?.visibility = View.GONE
        }

        // A selected ST tab stays visible without a shifter, provided the rear derailleur is
        // connected. Road bikes (T or R) get the SW tab instead.
        val showStTab = (currentGearType == 2 && rearDerailleurConnected) || (hasShifter() && !isRoadBIkeT() && !isRoadBIkeR() && rearDerailleurConnected)
        if (showStTab) {
            binding?.tabSt?.visibility = View.VISIBLE
            binding?.tabSt?.setOnClickListener { onTabClicked(2) }
        } else {
            binding?.tabSt?.visibility = View.GONE
        }

        if (hasSeatPost() && isSeatPostConnected()) {
            binding?.tabAs?.visibility = View.VISIBLE
            binding?.tabAs?.setOnClickListener { onTabClicked(3) }
        } else {
            binding?.tabAs?.visibility = View.GONE
        }

        if ((isRoadBIkeT() || isRoadBIkeR()) && rearDerailleurConnected) {
            binding?.tabSw?.visibility = View.VISIBLE
            binding?.tabSw?.setOnClickListener { onTabClicked(4) }
        } else {
            binding?.tabSw?.visibility = View.GONE
        }

        if (hasSeatPost() && isSeatPostConnected()) {
            binding?.tabSwSeatpost?.visibility = View.GONE
        } else {
            binding?.tabSwSeatpost?.visibility = View.GONE
        }

        if (hasPowerMeter() && isPowerMeterConnected()) {
            binding?.tabPowerMeter?.visibility = View.VISIBLE
            binding?.tabPowerMeter?.setOnClickListener { onTabClicked(5) }
        } else {
            binding?.tabPowerMeter?.visibility = View.GONE
        }

        // Fallback order is RD, FD, ST, AS, SW, power meter. The first visible tab becomes the
        // selection.
        if (!isCurrentTabVisible()) {
            isTabsInitialized = false

            // Fall back to the first tab that is available
            val targetTab = when {
                binding?.tabRd?.visibility == View.VISIBLE -> 0
                binding?.tabFd?.visibility == View.VISIBLE -> 1
                binding?.tabSt?.visibility == View.VISIBLE -> 2
                binding?.tabAs?.visibility == View.VISIBLE -> 3
                binding?.tabSw?.visibility == View.VISIBLE -> 4
                binding?.tabPowerMeter?.visibility == View.VISIBLE -> 5
                binding?.tabSwSeatpost?.visibility == View.GONE -> 6
                else -> -1
            }

            if (targetTab >= 0) {
                switchDeviceTab(targetTab)
            }
        }
    }

    /**
     * Returns false while the view is absent, so setupTabs never takes its early return before the
     * binding exists.
     */
    private fun isCurrentTabVisible(): Boolean {
        val currentBinding = binding ?: return false
        return when (currentGearType) {
            0 -> currentBinding.tabRd?.visibility == View.VISIBLE
            1 -> currentBinding.tabFd?.visibility == View.VISIBLE
            2 -> currentBinding.tabSt?.visibility == View.VISIBLE
            3 -> currentBinding.tabAs?.visibility == View.VISIBLE
            4 -> currentBinding.tabSw?.visibility == View.VISIBLE
            5 -> currentBinding.tabPowerMeter?.visibility == View.VISIBLE
            6 -> currentBinding.tabSwSeatpost?.visibility == View.GONE
            else -> false
        }
    }

    /**
     * Presence only. A listed but disconnected derailleur still counts here.
     */
    private fun hasRearDerailleurDevice(): Boolean {
        if (deviceList.isEmpty()) return false
        for (device in deviceList) {
            if (PublicUtils.getDeviceCategory(device) == DeviceCategory.NORMAL) {
                return true
            }
        }
        return false
    }

    private fun hasPowerMeter(): Boolean {
        if (deviceList.isEmpty()) return false
        for (device in deviceList) {
            // Presence is judged by gear type, while isPowerMeterConnected matches by device
            // category.
            if (DeviceUtil.checkGearsType(device.typeKey) == TypeVo.GearsType.EDSPM) {
                return true
            }
        }
        return false
    }

    private fun isSeatPostConnected(): Boolean {
        if (deviceList.isEmpty()) return false
        for (device in deviceList) {
            if (PublicUtils.getDeviceCategory(device) == DeviceCategory.AS_SEAT_POST) {
                val mac = device.mac ?: ""
                val session = DeviceManager.getSession(mac)
                // A missing session counts as disconnected. Any one connected seat post is enough.
                if (session?.isConnect() == true) {
                    return true
                }
            }
        }
        return false
    }

    private fun isRearDerailleurConnected(): Boolean {
        if (deviceList.isEmpty()) return false
        for (device in deviceList) {
            if (PublicUtils.getDeviceCategory(device) == DeviceCategory.NORMAL) {
                val mac = device.mac ?: ""
                val session = DeviceManager.getSession(mac)
                if (session?.isConnect() == true) {
                    return true
                }
            }
        }
        return false
    }

    private fun isPowerMeterConnected(): Boolean {
        if (deviceList.isEmpty()) return false
        for (device in deviceList) {
            if (PublicUtils.getDeviceCategory(device) == DeviceCategory.POWER_METER) {
                val mac = device.mac ?: ""
                val session = DeviceManager.getSession(mac)
                if (session?.isConnect() == true) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Only categories present in the list are checked, so an empty list, or one without a
     * category, yields true.
     */
    private fun areAllRequiredDevicesConnected(): Boolean {
        val hasRearDerailleur = deviceList.any {
            PublicUtils.getDeviceCategory(it) == DeviceCategory.NORMAL
        }
        val hasSeatPost = deviceList.any {
            PublicUtils.getDeviceCategory(it) == DeviceCategory.AS_SEAT_POST
        }
        val hasPowerMeter = deviceList.any {
            PublicUtils.getDeviceCategory(it) == DeviceCategory.POWER_METER
        }

        if (hasRearDerailleur && !isRearDerailleurConnected()) {
            return false
        }

        if (hasSeatPost && !isSeatPostConnected()) {
            return false
        }

        if (hasPowerMeter && !isPowerMeterConnected()) {
            return false
        }

        return true
    }

    /**
     * A tap overrides a home-page jump and hides the disconnect overlay before the tab switches.
     */
    private fun onTabClicked(deviceType: Int) {
        isFromHomePageJump = false
        hasUserManuallySelectedTab = true
        updateDisconnectOverlay(false)

        switchDeviceTab(deviceType)
    }

    /**
     * Connection is read from tab visibility. setupTabs shows those tabs only for connected
     * devices, so this is stale until it runs again.
     */
    private fun isTabDeviceConnected(deviceType: Int): Boolean {
        return when (deviceType) {
            0 -> binding?.tabRd?.visibility == View.VISIBLE
            1 -> binding?.tabFd?.visibility == View.VISIBLE
            2 -> binding?.tabSt?.visibility == View.VISIBLE
            3 -> binding?.tabAs?.visibility == View.VISIBLE
            4 -> binding?.tabSw?.visibility == View.VISIBLE
            5 -> binding?.tabPowerMeter?.visibility == View.VISIBLE
            6 -> binding?.tabSwSeatpost?.visibility == View.VISIBLE
            else -> false
        }
    }

}
