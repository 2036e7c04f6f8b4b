package com.obmerix.commonui.home

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.FragmentMainBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.ConnectRequestAccessoriesDialog
import com.obmerix.commonutils.dialog.LogoutDialog
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.FirmwareInfoBean
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.network.bean.KitBean
import com.obmerix.commonutils.network.bean.LastRideDataBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.map.utils.RideLocationUtils

// This file holds one section of the MainFragment class: the helpers that refresh
// the battery displays, handle replace-accessory results and process the last ride data.
// Members used here but declared in other sections of the class:
//   val bikeViewModel: BikeViewModel
//   private val commonViewModel: CommonViewModel
//   val currentDevice2: DeviceBean?
//   private fun updateDeviceRecyclerView()
//   private fun showReplaceAccessoryPairing()
//   private fun startTimer()
//   private fun broadcastRideData()
class MainFragment constructor() : BaseFragment<FragmentMainBinding>() {
    private var curGearAllInfoBean: GearAllInfoBean? = null
    private var currentDevice: DeviceBean? = null
    private var isReplacingAccessory: Boolean = false
    private var pendingReplaceKitBean: KitBean? = null
    private var replaceAccessoryTimer: CountDownTimer? = null
    /**
     * Taken from the racing mode or the protect flag. Only 1 is treated as on.
     */
    private var threshold: Int = 0
    private var isShowGetInfoDialog: Boolean = true
    private var currentDeviceType: TypeVo.GearsType? = null
    /**
     * These three lists run parallel to batteryShifterTypeList, so they must be at least as long
     * as it.
     */
    private val batteryTvArray: ArrayList<TextView> = ArrayList<TextView>()
    private val batteryIvArray: ArrayList<ImageView> = ArrayList<ImageView>()
    private val batteryStateArray: ArrayList<TextView> = ArrayList<TextView>()
    private val batteryShifterTypeList: ArrayList<String> = ArrayList<String>()
    private var currentRideStatus: String? = null
    private var currentRidePower: String? = null
    private var totalMileage: String? = null
    private var calories: String? = null

    /**
     * The timer is cancelled first so a late timeout cannot report a second result.
     */
    private fun showReplaceAccessoryResult(isSuccess: Boolean) {
        this.replaceAccessoryTimer?.cancel()
        this.replaceAccessoryTimer = null
        // Dismissed only while the fragment has a context. The failure dialog below needs
        // requireContext, so that path expects the fragment to be attached.
        context?.let { ConnectRequestAccessoriesDialog.dismiss(it) }
        this.isReplacingAccessory = false
        if (isSuccess) {
            this.pendingReplaceKitBean = null
            updateDeviceRecyclerView()
            Kit.showSuccessToast(getString(R.string.front_page_replace_accessory_success))
            return
        }
        // On failure pendingReplaceKitBean is kept so the retry can reuse it. Only confirming
        // drops it.
        val dialog: LogoutDialog =
            LogoutDialog(requireContext()).apply {
                setContent(getString(R.string.transmission_settings_timeout_for_obtaining_pairing_result))
                setConfirmText(getString(R.string.area_code_confirm))
                setCancelText(getString(R.string.transmission_settings_reacquire))
                setOnConfirmListener(object : LogoutDialog.OnConfirmListener {
                    override fun onConfirm() {
                        this@MainFragment.pendingReplaceKitBean = null
                    }
                })
                setOnCancelListener(object : LogoutDialog.OnCancelListener {
                    override fun onCancel() {
                        // Set back to true before pairing reopens, so the retry counts as a
                        // replace in progress.
                        this@MainFragment.isReplacingAccessory = true
                        this@MainFragment.showReplaceAccessoryPairing()
                    }
                })
            }
        dialog.show()
    }

    /**
     * True only for a well-formed MAC with at least one non-zero digit once ':' and '-' are
     * stripped, and that differs, ignoring case, from mainDeviceMac. For example
     * "00:00:00:00:00:00" is rejected, and so is a copy of the main device MAC.
     */
    private fun isValidReturnedMac(mac: String?, mainDeviceMac: String?): Boolean {
        if (!mac.isNullOrEmpty() && PublicUtils.checkMacAddressFormat(mac)) {
            val pureMac: String = mac.replace(":", "").replace("-", "")
            var i: Int = 0
            while (i < pureMac.length) {
                if (pureMac.get(i) != '0') {
                    if (mainDeviceMac == null || !mac.equals(mainDeviceMac, true)) {
                        return true
                    }
                    return false
                }
                i++
            }
            return false
        }
        return false
    }

    /**
     * Returns the first entry, in list order, whose type is allowed for the shifter type. Types
     * "3" and "6" both accept MountainBike_Shifter, so list order decides between them. Unlisted
     * types and an empty list give null.
     */
    private fun findFirmwareBean(firmwareList: ArrayList<FirmwareInfoBean>?, shifterType: String?): FirmwareInfoBean? {
        var firmwareBean: FirmwareInfoBean? = null
        if (firmwareList.isNullOrEmpty() || shifterType == null) {
            return firmwareBean
        }
        var expectedTypes: List<FirmwareInfoBean.FirmwareType>?
        when (shifterType) {
            "1" -> {
                expectedTypes =
                    java.util.Arrays.asList(FirmwareInfoBean.FirmwareType.RoadBike_Front)
            }
            "3" -> {
                expectedTypes =
                    java.util.Arrays.asList(FirmwareInfoBean.FirmwareType.RoadBike_Left,
                        FirmwareInfoBean.FirmwareType.MountainBike_Shifter)
            }
            "4" -> {
                expectedTypes =
                    java.util.Arrays.asList(FirmwareInfoBean.FirmwareType.RoadBike_Right)
            }
            "6" -> {
                expectedTypes =
                    java.util.Arrays.asList(FirmwareInfoBean.FirmwareType.MountainBike_Shifter,
                        FirmwareInfoBean.FirmwareType.RoadBike_Right)
            }
            else -> {
                expectedTypes = null
            }
        }
        if (expectedTypes == null) {
            firmwareBean = null
        } else {
            for (firmwareInfoBean in firmwareList) {
                if (expectedTypes.contains(firmwareInfoBean.type)) {
                    firmwareBean = firmwareInfoBean
                    break
                }
            }
        }
        return firmwareBean
    }

    /**
     * Each cmd only goes out when its shifter type is in batteryShifterTypeList, otherwise the
     * chain moves on: 57 needs "1" and falls to 54, 54 needs "3" and falls to 56, 56 needs "4", or
     * "6" on an OXTwoBike. Any other cmd sends nothing.
     */
    private fun sequenceGetDeviceMac(deviceBean: DeviceBean?, cmd: Int) {
        if (cmd != 54) {
            if (cmd != 56) {
                if (cmd == 57) {
                    if (this.batteryShifterTypeList.indexOf("1") != -1) {
                        bikeViewModel.getDeviceMac(deviceBean, 57)
                        return
                    } else {
                        sequenceGetDeviceMac(deviceBean, 54)
                        return
                    }
                }
                return
            } else if (this.batteryShifterTypeList.indexOf("4") != -1) {
                bikeViewModel.getDeviceMac(deviceBean, 56)
                return
            } else {
                if (deviceBean != null) {
                    val checkGearsType = DeviceUtil.checkGearsType(deviceBean.getTypeKey())
                    this.currentDeviceType = checkGearsType
                    when (checkGearsType) {
                        TypeVo.GearsType.OXTwoBike -> {
                            if (this.batteryShifterTypeList.indexOf("6") != -1) {
                                bikeViewModel.getDeviceMac(deviceBean, 56)
                            }
                        }
                        else -> {
                        }
                    }
                }
                return
            }
        }
        if (this.batteryShifterTypeList.indexOf("3") != -1) {
            bikeViewModel.getDeviceMac(deviceBean, 54)
        } else {
            sequenceGetDeviceMac(deviceBean, 56)
        }
    }

    private fun updateDeviceView(bean: GearAllInfoBean, isRetrieveInformation: Boolean = false) {
        var protect: Int
        // Set when any shifter reading is zero or below. With isRetrieveInformation and a current
        // device, that triggers a full info refetch at the end.
        var frontHasInfo = false
        if (bean.isExitRacingMode()) {
            this.threshold = bean.getRacingMode()
        } else {
            if (bean.getPtotect() == 1) protect = 1 else protect = 0
            this.threshold = protect
        }
        // With the mode on and main battery under 30 percent, the device is told to turn
        // protection off before the local values are reset below.
        if (this.threshold == 1 && Integer.parseInt(commonViewModel.batteryToPercent(bean.getPower())) < 30) {
            if (this.currentDevice != null) {
                bikeViewModel.setProtectionThreshold(this.currentDevice!!, 0, 2)
            }
        }
        // Below 30 percent the mode is always forced off, whatever the bean reported, so the
        // values stored just after this show it as off.
        if (Integer.parseInt(commonViewModel.batteryToPercent(bean.getPower())) < 30) {
            bean.setRacingMode(0)
            bean.setPtotect(2)
            this.threshold = 0
        }
        // Stored inverted: select_mode is 0 when threshold is 1, and 1 otherwise.
        SpUtils.putNotSp("select_mode", if (this.threshold == 1) 0 else 1)
        SpUtils.putNotSp("SP_COMPETITION_MODE", (this.threshold == 1))
        val timeChecks: ArrayList<String> = batteryShifterTypeList

        // Each type string maps to the index of its first occurrence, and that index selects the
        // matching slot in the three view lists.
        for (str in timeChecks) {
            val i = batteryShifterTypeList.indexOf(str)
            when (str) {
                "1" -> {
                    Configuration.setDormancyFront(false)
                    val currentFront = Integer.parseInt(commonViewModel.batteryToPercent(bean.getHeadPower()))
                    setPowerImage(currentFront, i)
                    batteryTvArray[i].text = currentFront.toString()
                    batteryIvArray[i].visibility = View.VISIBLE
                    SpUtils.putNotSp("sp_current_gear_battery_head",
                        batteryTvArray[i].text.toString())
                    val num = PublicUtils.getDouble(currentFront.toString() + "")
                    // A zero head reading shows the sleep text and sets dormancy only when
                    // curGearAllInfoBean also has no head power. With no earlier bean, the state
                    // text is left as it was.
                    if ("".equals(currentFront.toString(), true) || num <= 0.0) {
                        if (curGearAllInfoBean != null) {
                            if (curGearAllInfoBean!!.getHeadPower() > 0) {
                                batteryStateArray[i].text = ""
                            } else {
                                batteryStateArray[i].text =
                                    getString(R.string.public_module_disconnect_sleep)
                                Configuration.setDormancyFront(true)
                            }
                        }
                        frontHasInfo = true
                    } else {
                        batteryStateArray[i].text = ""
                    }
                }

                "2" -> {
                    // Cases "2" and "5" both show the main battery percentage and update
                    // currentRidePower.
                    batteryTvArray[i].text = commonViewModel.batteryToPercent(bean.getPower())
                    batteryIvArray[i].visibility = View.VISIBLE
                    batteryStateArray[i].text = ""
                    try {
                        setPowerImage(Integer.parseInt(commonViewModel.batteryToPercent(bean.getPower())), i)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    currentRidePower = batteryTvArray[i].text.toString()

                    SpUtils.putNotSp("sp_current_gear_battery",
                        batteryTvArray[i].text.toString())
                }

                "3" -> {
                    // Left and right values are shown raw, with no battery icon.
                    batteryTvArray[i].text = bean.getLeftPower().toString()
                    batteryIvArray[i].visibility = View.GONE
                    val num2 = PublicUtils.getDouble(bean.getLeftPower().toString() + "")
                    if (!"".equals(bean.getLeftPower()
                            .toString(),
                            true) && num2 > 0.0
                    ) {
                        batteryStateArray[i].text = ""
                    } else {
                        if (curGearAllInfoBean != null) {
                            if (curGearAllInfoBean!!.getLeftPower() > 0.0) {
                                batteryStateArray[i].text = ""
                            } else {
                                batteryStateArray[i].text =
                                    getString(R.string.public_module_disconnect_sleep)
                            }
                        }
                        frontHasInfo = true
                    }
                }

                "4" -> {
                    batteryTvArray[i].text = bean.getRightPower().toString()
                    batteryIvArray[i].visibility = View.GONE
                    val num3 = PublicUtils.getDouble(bean.getRightPower().toString() + "")
                    if (!"".equals(bean.getRightPower()
                            .toString(),
                            true) && num3 > 0.0
                    ) {
                        batteryStateArray[i].text = ""
                    } else {
                        if (curGearAllInfoBean != null) {
                            if (curGearAllInfoBean!!.getRightPower() > 0.0) {
                                batteryStateArray[i].text = ""
                            } else {
                                batteryStateArray[i].text =
                                    getString(R.string.public_module_disconnect_sleep)
                            }
                        }
                        frontHasInfo = true
                    }
                }

                "5" -> {
                    batteryTvArray[i].text = commonViewModel.batteryToPercent(bean.getPower())
                    batteryIvArray[i].visibility = View.VISIBLE
                    batteryStateArray[i].text = ""
                    try {
                        setPowerImage(Integer.parseInt(commonViewModel.batteryToPercent(bean.getPower())), i)
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                    currentRidePower = batteryTvArray[i].text.toString()
                    SpUtils.putNotSp("sp_current_gear_battery",
                        batteryTvArray[i].text.toString())
                }

                "6" -> {
                    // With no current device this slot is left untouched. On an OXTwoBike it shows
                    // right power like "4", on other types finger power with no state text.
                    if (this.currentDevice != null) {
                        currentDeviceType =
                            DeviceUtil.checkGearsType(currentDevice!!.getTypeKey())
                        when (currentDeviceType) {
                            TypeVo.GearsType.OXTwoBike -> {
                                batteryTvArray[i].text = bean.getRightPower().toString()
                                batteryIvArray[i].visibility = View.GONE
                                val num4 =
                                    PublicUtils.getDouble(bean.getRightPower().toString() + "")
                                if (!"".equals(bean.getRightPower()
                                        .toString(),
                                        true) && num4 > 0.0
                                ) {
                                    batteryStateArray[i].text = ""
                                } else {
                                    if (curGearAllInfoBean != null) {
                                        if (curGearAllInfoBean!!.getRightPower() > 0.0) {
                                            batteryStateArray[i].text = ""
                                        } else {
                                            batteryStateArray[i].text =
                                                getString(R.string.public_module_disconnect_sleep)
                                        }
                                    }
                                    frontHasInfo = true
                                }
                            }

                            else -> {
                                batteryTvArray[i].text = bean.getFingerPower().toString()
                                batteryIvArray[i].visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
        if (frontHasInfo && isRetrieveInformation && currentDevice != null) {
            commonViewModel.getDeviceAllInfo(requireContext(),
                currentDevice!!, false, false)
            isShowGetInfoDialog = false
        }
    }

    /**
     * Buckets: 0, 1–9, 10–25, 26–40, 41–60, 61–99, 100. For example 25 picks img_battery_20.
     * Values above 100 or below 0 fall through to the full icon.
     */
    private fun setPowerImage(batteryPercent: Int, index: Int) {
        if (batteryPercent == 0) {
            batteryIvArray[index].setImageResource(R.drawable.img_battery_0)
            return
        }
        if (1 <= batteryPercent && batteryPercent < 10) {
            batteryIvArray[index].setImageResource(R.drawable.img_battery_10)
            return
        }
        if (10 <= batteryPercent && batteryPercent < 26) {
            batteryIvArray[index].setImageResource(R.drawable.img_battery_20)
            return
        }
        if (26 <= batteryPercent && batteryPercent < 41) {
            batteryIvArray[index].setImageResource(R.drawable.img_battery_40)
            return
        }
        if (41 <= batteryPercent && batteryPercent < 61) {
            batteryIvArray[index].setImageResource(R.drawable.img_battery_60)
            return
        }
        if (61 <= batteryPercent && batteryPercent < 100) {
            batteryIvArray[index].setImageResource(R.drawable.img_battery_80)
            return
        }
        if (batteryPercent == 100) {
            batteryIvArray[index].setImageResource(R.drawable.img_battery_100)
            return
        }
        batteryIvArray[index].setImageResource(R.drawable.img_battery_100)
    }

    private fun handlerLastRideData(context: Context, bean: LastRideDataBean) {
        // A null IMEI gives the plain key "recordId".
        SpUtils.putNotSp((bean.getImei() ?: "") + "recordId", bean.getId())
        this.currentRideStatus = bean.getRideStatus()
        if (bean.getRideStatus() == "1") {
            riding(context, bean)
        }
        this.totalMileage = bean.getTotalMileage()
        this.calories = bean.getCalorie()
        // Called last, after every field here has been updated.
        broadcastRideData()
    }

    private fun riding(context: Context, bean: LastRideDataBean) {
        val device: DeviceBean? = currentDevice2
        if (device != null) {
            var beginTimeStamp: Long = 0
            if (!TextUtils.isEmpty(bean.getStartDate())) {
                // The start date is in seconds and converted to milliseconds, so "100" becomes
                // 100000. An empty start date stores 0.
                beginTimeStamp = bean.getStartDate()!!.toLong() * 1000
                LogUtils.i("MainFragment",
                    "----------------服务器返回开锁时间--------------   " + beginTimeStamp)
            }
            // The key is per MAC. A null MAC gives the shared key "_ride_unlock_timestamp".
            SpUtils.putNotSp(
                String.format("%s_ride_unlock_timestamp", device.getMac() ?: ""), beginTimeStamp)
            // Location tracking is only started or added when this MAC is not already riding.
            // startTimer runs whenever a device is present.
            if (!RideLocationUtils.isRide(device.getMac())) {
                if (!RideLocationUtils.isStartLocation()) {
                    RideLocationUtils.startRide(requireContext(), device.getMac())
                } else {
                    RideLocationUtils.addRide(context, device.getMac())
                }
            }

            startTimer()
        }
    }

    companion object
}
