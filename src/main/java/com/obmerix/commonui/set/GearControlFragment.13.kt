package com.obmerix.commonui.set

import android.view.View
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.network.bean.GearMaxBean
import com.obmerix.commonutils.network.bean.SpeedSelectBean
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.Kit
import java.util.Locale

class GearControlFragment :
    BaseFragment<FragmentGearControlBinding>(FragmentGearControlBinding::inflate) {

    private var maxRate2 = 0
    var deviceBean: DeviceBean? = null
    private var curGear = 1
    private var maxList: ArrayList<GearMaxBean> = ArrayList()

    private var totalGear = 0
    private var gearAllInfoBean: GearAllInfoBean? = null
    private var selectSpeed: SpeedSelectBean? = null
    private var selectSpeedFront: SpeedSelectBean? = null
    private var listBrandFront: ArrayList<SpeedSelectBean>? = null

    private var curSelectOne = ""
    private var curSelectTwo = ""
    private var isGetInfoIng = false
    private var isOpenOneClick = false
    private var isOpenOneClickFront = false

    private var gearValue = 0
    private var isFront: Boolean = false
    private var oldHeadGearValues: List<String>? = null

    private var ftTrimOffset = 0

    companion object

    private fun doSetTotalGear() {
        RequestDialog.show(requireActivity())
        
        // 保存设置前的所有档位值
        val headGearList = gearAllInfoBean?.headGearList
        if (headGearList != null) {
            // Snapshot the head gear values before the total changes; a missing gearValue is kept
            // as "" so positions still line up with headGearList.
            oldHeadGearValues = headGearList.map { it.gearValue ?: "" }
        } else {
            oldHeadGearValues = null
        }
        
        try {
            // curSelectTwo carries an "S" suffix, e.g. "12S" becomes 12; a value that does not
            // parse lands in the catch, which resets maxRate2 and closes the dialog opened above.
            val totalGear2 = curSelectTwo.replace("S", "")
            maxRate2 = totalGear2.toInt()
            deviceBean?.let {
                // The sticky event with the new total is posted before the request is sent.
                BusUtils.postSticky(CommonEvent(47, maxRate2.toString()))
                bikeViewModel.setTotalGear(it, maxRate2)
            }
        } catch (_: Exception) {
            maxRate2 = 0
            RequestDialog.dismiss(requireActivity())
        }
    }

    private fun oneClickRestore() {
        if (maxList.isEmpty()) {
            // A null selectSpeed or gearList also counts as not 0 here, so it takes the exception
            // path; only "other" or an empty gear list falls through to the generic brand.
            if (curSelectOne != getString(R.string.transmission_settings_other) && selectSpeed?.gearList?.size != 0
            ) {
                Kit.showSuccessToast(getString(R.string.transmission_settings_initial_calibration_initial_value_exception))
                RequestDialog.dismiss(requireActivity())
                return
            } else {
                deviceBean?.id?.let {
                    deviceViewModel.setEquipmentBrand(
                        it,
                        "ios_zb"
                    )
                }
                deviceBean?.let {
                    // Cleared so getInfo starts a fresh fetch.
                    isGetInfoIng = false
                    getInfo(it)
                }
                return
            }
        }
        // Starts the rear stepping at gear 1 (last argument 0); oneClickRestoreProcess writes each
        // later gear.
        isOpenOneClick = true
        curGear = 1
        deviceBean?.apply {
            RequestDialog.show(requireActivity())
            gearValue = maxList[curGear - 1].initData!!.toInt()
            bikeViewModel.setGearUpValue(this, 1, maxList[0].initData!!.toInt(), 0)
        }
    }

    private fun oneClickRestoreProcess() {
        if (maxList.isNotEmpty()) {
            // With maxRate2 = 12, gears 1..12 are written and the rear pass ends when curGear
            // reaches 13.
            curGear++
            if (curGear > maxRate2) {
                isOpenOneClick = false
                deviceBean?.let {
                    selectSpeed?.let { s ->
                        it.id?.let { deviceId ->
                            deviceViewModel.setEquipmentBrand(deviceId, s.id)
                        }
                    }
                    getInfo(it)
                    // After the rear pass, a matched front derailleur that is not dormant starts
                    // its own pass; otherwise info is fetched again.
                    if (isFront && (listBrandFront?.size ?: -1) > 0) {
                        selectSpeedFront = null
                        // Every entry is checked, so the last match wins.
                        listBrandFront?.forEach {
                            if (isMatchingFront(it)) {
                                selectSpeedFront = it
                            }
                        }
                        if (selectSpeedFront != null && !Configuration.isDormancyFront()) {
                            oneClickRestoreFront()
                        } else {
                            getInfo(it)
                        }
                    }
                }
            } else {
                try {
                    deviceBean?.apply {
                        gearValue = maxList[curGear - 1].initData!!.toInt()
                        bikeViewModel.setGearUpValue(this, curGear, gearValue, 0)
                    }
                } catch (_: Exception) {

                }
            }
        }
    }

    private fun oneClickRestoreFront() {
        // Only an empty list aborts; a null gearList passes this check.
        if (selectSpeedFront?.gearList != null && selectSpeedFront!!.gearList!!.isEmpty()) {
            Kit.showSuccessToast(getString(R.string.transmission_settings_initial_calibration_initial_value_exception))
            RequestDialog.dismiss(requireActivity())
            return
        }
        isOpenOneClick = true
        isOpenOneClickFront = true
        curGear = 1
        deviceBean?.apply {
            // The front pass sends 1 as the last argument, the rear pass 0.
            gearValue = selectSpeedFront?.gearList?.get(curGear - 1)?.let {
                if (it.initData != null) return@let it.initData!!.toInt()
                0
            } ?: 0
            bikeViewModel.setGearUpValue(
                this,
                1,
                selectSpeedFront!!.gearList!![0].initData!!.toInt(),
                1
            )
        }
    }

    private fun oneClickRestoreProcessFront() {
        if (selectSpeedFront?.gearList != null && selectSpeedFront!!.gearList!!.isEmpty()) {
            return
        }
        curGear++
        if (curGear > selectSpeedFront!!.gearList!!.size) {
            isOpenOneClick = false
            isOpenOneClickFront = false
            deviceBean?.let {
                getInfo(it)
            }
        } else {
            deviceBean?.apply {
                try {
                    gearValue = selectSpeedFront!!.gearList!![curGear - 1].initData!!.toInt()
                    bikeViewModel.setGearUpValue(this, curGear, gearValue, 1)
                } catch (_: Exception) {

                }
            }
        }
    }

    /**
     * With selectSpeed null, only entries whose name and rateMax are both null match.
     */
    private fun isMatchingFront(it: SpeedSelectBean): Boolean {
        // name 与 rateMax 都须与 selectSpeed 一致
        return it.name == selectSpeed?.name && it.rateMax == selectSpeed?.rateMax
    }
    
    /**
     * 确保 selectSpeedFront 是同步的（前拨与后拨档位信息一致）
     */
    private fun ensureSelectSpeedFront() {
        val selectSpeedFrontName = selectSpeedFront?.name
        val selectSpeedFrontGearListSize = selectSpeedFront?.gearList?.size
        val selectSpeedName = selectSpeed?.name
        val selectSpeedRateMax = selectSpeed?.rateMax
        val listBrandFrontSize = listBrandFront?.size
        val isFrontFlag = isFront
        
        android.util.Log.i("888888888", "ensureSelectSpeedFront: selectSpeedFront=$selectSpeedFrontName selectSpeedFrontGearListSize=$selectSpeedFrontGearListSize selectSpeed=$selectSpeedName selectSpeedRateMax=$selectSpeedRateMax listBrandFrontSize=$listBrandFrontSize isFront=$isFrontFlag")
        
        // 如果 selectSpeedFront 已经存在且有档位数据，不需要重新设置
        if (selectSpeedFront != null && selectSpeedFront?.gearList != null && selectSpeedFront?.gearList?.isNotEmpty() == true) {
            return
        }
        
        // 如果 listBrandFront 为空或 selectSpeed 为空，不设置
        if (listBrandFront.isNullOrEmpty() || selectSpeed == null) {
            return
        }
        
        // 从 listBrandFront 中匹配前拨：与 isMatchingFront 一致
        listBrandFront?.forEach {
            android.util.Log.i("888888888", "ensureSelectSpeedFront matching: name=${it.name} rateMax=${it.rateMax} isMatch=${isMatchingFront(it)}")
            // As in oneClickRestoreProcess, the last matching entry is kept.
            if (isMatchingFront(it)) {
                selectSpeedFront = it
            }
        }
        
        android.util.Log.i("888888888", "ensureSelectSpeedFront result: selectSpeedFront=${selectSpeedFront?.name} gearListSize=${selectSpeedFront?.gearList?.size}")
    }


    private fun getInfo(it: DeviceBean) {
        Configuration.setCanCloseDialog(false)
        RequestDialog.show(requireActivity())
        commonViewModel.getDeviceAllInfo(requireActivity(), it, false, false)
    }

    private fun showFlywheelSuccessDialog() {
        // 确保关闭弹窗
        RequestDialog.dismiss(requireActivity())
        
        // "Other" shows only the count, e.g. "12S"; a brand shows brand and count separated by
        // three spaces.
        val flywheelDisplay = if (curSelectOne == getString(R.string.transmission_settings_other)) {
            curSelectTwo.toString()
        } else {
            "$curSelectOne   $curSelectTwo"
        }
        
        // 其它档位，或带前拨但未匹配到前拨时，显示无参考参数提示
        val showCalibrationTip = if (curSelectOne == getString(R.string.transmission_settings_other)) {
            true
        } else {
            // Set only when a front derailleur exists, front brands are listed and none matched
            // selectSpeed.
            hasFrontDerailleur() && listBrandFront != null && listBrandFront!!.isNotEmpty() && selectSpeedFront == null
        }
        
        val dialog = PromptDialog(requireActivity())
        dialog.setTitle(getString(com.obmerix.commonui.R.string.transmission_settings_it_has_been_changed_to) + " " + flywheelDisplay + " " + getString(com.obmerix.commonui.R.string.equipment_flywheel))
        
        // 构建提示内容
        val kjInitTip = if (showCalibrationTip) {
            "\n\n*" + getString(R.string.transmission_settings_replace_flywheel_no_reference_parameters)
        } else {
            // The dormant-front note appears only when the no-reference note does not.
            if (hasFrontDerailleur() && Configuration.isDormancyFront()) {
                "\n\n*" + getString(R.string.transmission_settings_qb_not_connnect_sleep)
            } else {
                ""
            }
        }
        dialog.setContent(getString(R.string.transmission_settings_test_gear_shifting_initial_calibration) + kjInitTip)
        
        // 显示无参考参数提示时不显示成功 toast
        if (!showCalibrationTip && isAdded) {
            Kit.showSuccessToast(getString(R.string.transmission_settings_flywheel_set_success_please_shift))
        }
        
        dialog.isShowCancel(false)
        dialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
            override fun onConfirm() {
                setFlywheelSuccess()
            }
            
            // Confirm and cancel both apply the result, so closing the dialog always saves the
            // flywheel.
            override fun onCancel() {
                // 取消也执行成功逻辑
                setFlywheelSuccess()
            }
        })
        dialog.show()
    }
    
    private fun setFlywheelSuccess() {
        // A null selectSpeed counts as an empty gear list here, so only the count is posted.
        if ((selectSpeed?.gearList?.size ?: 0) == 0 || curSelectOne == getString(R.string.transmission_settings_other)) {
            BusUtils.post(CommonEvent(72, curSelectTwo.toString().uppercase(Locale.getDefault())))
            binding?.tvFlywheelValue?.text = curSelectTwo
        } else {
            BusUtils.post(
                CommonEvent(
                    72,
                    "$curSelectOne $curSelectTwo".uppercase(Locale.getDefault())
                )
            )
            binding?.tvFlywheelValue?.text = "$curSelectOne $curSelectTwo"
        }
        checkAndClearFdFtCacheIfNeeded()
        // The inverse of the first branch: fine-tune offsets are cleared only for a real brand
        // with gear data.
        if (curSelectOne != getString(R.string.transmission_settings_other) && (selectSpeed?.gearList?.size ?: 0) > 0) {
            // 清理微调缓存
            deviceBean?.mac?.let { keyMac ->
                val total = if (totalGear > 0) totalGear else 16
                for (i in 1..total) {
                    com.obmerix.commonutils.utils.SpUtils.removeSp(com.obmerix.commonutils.utils.SpUtils.rdFtOffsetKey(keyMac, i))
                }
            }
            ftTrimOffset = 0
            // The fine-tune text is reset only while that area is shown.
            if (binding?.includeFineTuneGear?.fineTuneGearArea?.visibility == View.VISIBLE) {
                binding?.includeFineTuneGear?.ftTrimValueFrequency?.text = "0"
                ftRefreshTrimDisplay()
            }
        }
        // 设置飞轮成功后，隐藏飞轮设置区域
        hideFlywheelSetting()
    }
}
