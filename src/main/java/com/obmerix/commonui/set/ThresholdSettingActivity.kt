/*
 * Shows a screen where the user sets a protection threshold from 1 to 5 for the front or rear
 * shifter of the current bike, then sends it to the device and saves it locally. The device comes
 * from a sticky DeviceListEvent into deviceBean, which setDeviceTypeView reads to decide whether
 * the front/rear switch appears. The displayed value lives in threshold, is loaded from
 * preferences per shifter, is changed by the plus and minus buttons, and is redrawn by refreshUI.
 * Confirm passes deviceBean, currentGearType and threshold to BikeViewModel. The observer in
 * initSubscribe then stores the result and closes the screen.
 */
package com.obmerix.commonui.set

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.ActivityThresholdSettingBinding
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.TypeVo.GearsType
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.GuideWebActivity

import org.greenrobot.eventbus.Subscribe

class ThresholdSettingActivity : BaseActivity<ActivityThresholdSettingBinding>() {
    /**
     * Value shown and sent. The buttons keep it within 1..5, but a value loaded from preferences
     * is used as stored.
     */
    var threshold = 1
    /**
     * 1 selects the front (head) shifter and any other value the rear. It is sent with the request
     * and picks which preference key refreshDeviceTypeData reads.
     */
    private var currentGearType: Int = 0
    private var deviceBean: DeviceBean? = null
    /**
     * Reassigned only in the typeKey fallback of setDeviceTypeView. When the kit list is non-empty
     * it keeps this default.
     */
    var currentDeviceType: GearsType = GearsType.MountainBike
    private val commonViewModel: CommonViewModel by lazy {
        val factory = CommonViewModelFactory(this)
        ViewModelProvider(this, factory)[CommonViewModel::class.java]
    }
    /**
     * Created on first access. The confirm handler and the observer in initSubscribe therefore
     * share one instance, and the result of the request reaches that observer.
     */
    private val bikeViewModel: BikeViewModel by lazy {
        val factory = CommonViewModelFactory(this)
        ViewModelProvider(this, factory)[BikeViewModel::class.java]
    }

    override fun getViewBinding(): ActivityThresholdSettingBinding {
        return ActivityThresholdSettingBinding.inflate(layoutInflater)
    }

    override fun initView() {
        baseTitleView?.visibility = View.VISIBLE
        titleTv?.text = getString(R.string.transmission_settings_threshold_setting_lf_fz_set)
        binding?.btnConfirm?.text = getString(R.string.public_module_zl_set_sure)
        setDeviceTypeView()
        GuideWebActivity.start(
            this, "Threshold_setting",
            getString(R.string.transmission_settings_threshold_setting_lf_fz_set)
        )
    }

    /**
     * 根据设备类型控制按钮显示逻辑
     */
    private fun setDeviceTypeView() {
        //获取当前设备
        if (deviceBean != null) {
            // A non-empty kit list decides alone: the front/rear switch shows if any kit has
            // shifterType "1". In that case typeKey is ignored and currentDeviceType keeps its
            // default. With no device, nothing changes.
            if (deviceBean!!.kitBeanList != null && deviceBean!!.kitBeanList!!.size > 0) {
                // The loop does not stop early. Any single kit with shifterType "1" is enough to
                // show the switch.
                var containHeader: Boolean = false
                for (item in deviceBean!!.kitBeanList!!) {
                    if (item.shifterType == "1") {
                        containHeader = true
                    }
                }
                if (containHeader) {
                    binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.visibility = View.VISIBLE
                    binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.visibility = View.VISIBLE
                } else {
                    binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.visibility = View.GONE
                    binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.visibility = View.GONE
                }
            } else {
                // A null or empty kit list falls back to the gear type derived from typeKey.
                // Only the road variants show the front/rear switch.
                val type = DeviceUtil.checkGearsType(deviceBean!!.typeKey)
                this.currentDeviceType = type
                when (currentDeviceType) {
                    GearsType.RoadBIke,
                    GearsType.RoadBIkeR,
                    GearsType.RoadBIkeT -> {
                        binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.visibility = View.VISIBLE
                        binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.visibility = View.VISIBLE
                    }

                    GearsType.RtoMBike -> {
                        binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.visibility = View.GONE
                        binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.visibility = View.GONE
                    }

                    else -> {
                        binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.visibility = View.GONE
                        binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.visibility = View.GONE
                    }
                }
            }
        }

    }

    /**
     * Type 1 reads current_head_threshold and every other type reads current_threshold, defaulting
     * to 1 when nothing is stored. These are the same keys the success handler writes, so
     * reopening the screen shows the last confirmed value.
     */
    private fun refreshDeviceTypeData(type: Int) {
        currentGearType = type
        when (type) {
            1 -> {
                threshold = SpUtils.getIntNotSp("current_head_threshold", 1)
                refreshUI()
            }

            else -> {
                threshold = SpUtils.getIntNotSp("current_threshold", 1)
                refreshUI()
            }
        }

    }

    /**
     * The gear labels hard-code the range 1 to 5, matching the limits of the plus and minus
     * buttons.
     */
    override fun initData() {
        binding?.minGear?.text =
            "1" + getString(R.string.transmission_settings_threshold_setting_class)
        binding?.maxGear?.text =
            "5" + getString(R.string.transmission_settings_threshold_setting_class)
        // Starts on the rear shifter (type 0). The front value is loaded only when the front
        // button is tapped.
        refreshDeviceTypeData(0)

    }

    /**
     * Pads single characters with a leading zero: 3 shows "03", while 10 or -1 show as is. A 0
     * uses the same image as 1. Any value outside 0..5 leaves the previous image unchanged.
     */
    private fun refreshUI() {
        if (threshold.toString().length < 2) {
            binding?.tvNumber?.text = "0$threshold"
        } else {
            binding?.tvNumber?.text = "$threshold"
        }

        when (threshold) {
            5 -> {
                binding?.ivMeter?.setImageResource(R.drawable.circle_five)
            }

            4 -> {
                binding?.ivMeter?.setImageResource(R.drawable.circle_four)
            }

            3 -> {
                binding?.ivMeter?.setImageResource(R.drawable.circle_three)
            }

            2 -> {
                binding?.ivMeter?.setImageResource(R.drawable.circle_two)
            }

            1 -> {
                binding?.ivMeter?.setImageResource(R.drawable.circle_one)
            }

            0 -> {
                binding?.ivMeter?.setImageResource(R.drawable.circle_one)
            }

            else -> {
            }
        }
    }

    override fun initListener() {
        // Each switch button marks itself selected and the other unselected, then reloads
        // threshold from that shifter's stored value. Any unsaved change on the other shifter is
        // lost.
        binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.setOnClickListener {
            binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.setBackgroundResource(com.obmerix.map.R.drawable.btn_selected_bg)
            binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.setBackgroundResource(com.obmerix.map.R.drawable.btn_unselecte_bg)
            refreshDeviceTypeData(1)
        }
        binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.setOnClickListener {
            binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.setBackgroundResource(com.obmerix.map.R.drawable.btn_selected_bg)
            binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.setBackgroundResource(com.obmerix.map.R.drawable.btn_unselecte_bg)
            refreshDeviceTypeData(0)
        }
        // Swaps the plus and minus backgrounds to show the last button pressed. At 5 the tap
        // changes only the backgrounds and does not redraw the number.
        binding?.flPlus?.setOnClickListener {
            binding?.ivPlusBg?.setImageResource(R.drawable.reduce_btn_bg)
            binding?.ivReduceBg?.setImageResource(R.drawable.plus_btn_bg)
            if (threshold < 5) {
                threshold++
                refreshUI()
            }
        }
        binding?.flReduce?.setOnClickListener {
            binding?.ivPlusBg?.setImageResource(R.drawable.plus_btn_bg)
            binding?.ivReduceBg?.setImageResource(R.drawable.reduce_btn_bg)
            // Lower bound is 1, so the buttons never produce 0.
            if (threshold > 1) {
                threshold--
                refreshUI()
            }
        }
        // The loading dialog is shown before the device check. The request runs only when
        // deviceBean is set, and the dialog is dismissed by the result observer.
        binding?.btnConfirm?.setOnClickListener {
            //调用网络请求
            RequestDialog.show(this)
            deviceBean?.let {
                bikeViewModel.setProtectionThreshold(it, currentGearType, threshold)
            }
        }

    }

    override fun initSubscribe() {
        // Error and success are checked independently. Each branch dismisses the dialog it finds.
        bikeViewModel.setProtectionThresholdResult.observe(this) {
            it?.error?.let {
                Kit.showErrorToast(it)
                RequestDialog.dismiss(this)
            }
            it?.success?.let {
                RequestDialog.dismiss(this)
                // A threshold of 1 writes select_mode 0 and RACINGMODE "1". Any other value writes
                // select_mode 1 and RACINGMODE "0". For example, 3 gives select_mode 1, RACINGMODE
                // "0" and PTOTECT "3".
                if (threshold == 1) {
                    SpUtils.putNotSp("select_mode", 0)
                } else {
                    SpUtils.putNotSp("select_mode", 1)
                }
                PublicUtils.upDataDeviceInfo(
                    "RACINGMODE:",
                    ",",
                    if (threshold == 1) "1" else "0"
                )
                PublicUtils.upDataDeviceInfo(
                    "PTOTECT:",
                    ",",
                    "${threshold}"
                )
                // The key follows the type carried by the result, not currentGearType. The value
                // saved is the current threshold field.
                val key =
                    if (it.type == 1) "current_head_threshold" else "current_threshold"
                SpUtils.putNotSp(key, threshold)
                // The screen closes only on success. On error it stays open so the user can retry.
                finish()
            }
        }
    }

    /**
     * Being sticky, this also receives the last posted DeviceListEvent. Only type 0 with a
     * non-null object is taken. The object is cast to DeviceListResult, which throws if it is any
     * other class.
     */
    @Subscribe(sticky = true)
    fun getDeviceBean(event: DeviceListEvent) {
        if (event.type == 0 && event.`object` != null) {
            deviceBean = (event.`object` as DeviceListResult).currentDeviceBean
        }
    }

    companion object {
        private const val TAG = "ThresholdSettingActivity"

        /**
         * The intent carries no extras. The device reaches the activity only through the sticky
         * event.
         */
        fun start(context: Context) {
            val intent = Intent(context, ThresholdSettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
