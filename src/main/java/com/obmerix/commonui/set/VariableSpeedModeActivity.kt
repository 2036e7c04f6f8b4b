/*
 * Shows the speed-mode settings menu: it picks which rows to show from the device category and the
 * stored account role, and each row opens its own settings screen. Data loads in a chain. initData
 * asks the view model for the brand gear list. Its result keeps only the brands that match the
 * current device, then asks for the device list. That result finds the stored device by MAC and
 * writes a speed label into flyingRotation. listBrand is filled before the second request is made,
 * which the second observer relies on.
 */
package com.obmerix.commonui.set

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityVariableSpeedModeBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.SpeedSelectBean
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.GuideWebActivity
import org.greenrobot.eventbus.Subscribe

class VariableSpeedModeActivity : BaseActivity<ActivityVariableSpeedModeBinding>() {
    companion object {
        private const val TAG = "VariableSpeedModeActivity"
        fun start(context: Context) {
            val starter = Intent(context, VariableSpeedModeActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * Built from the stored "current_device" JSON in initView. It stays null when nothing is
     * stored, and is passed as-is to the brand matcher.
     */
    var currentDevice: DeviceBean? = null

    private val deviceViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this))
            .get(DeviceViewModel::class.java)
    }
    /**
     * Brands that match currentDevice. It stays null until the first successful brand result, so
     * the device observer sees no matching item before then and uses the plain gear-count label.
     */
    private var listBrand: ArrayList<SpeedSelectBean>? = null

    override fun getViewBinding(): ActivityVariableSpeedModeBinding {
        return ActivityVariableSpeedModeBinding.inflate(layoutInflater);
    }

    override fun initView() {
        baseTitleView.visibility = View.VISIBLE
        titleTv.text = getString(R.string.public_module_transmission_debugging)
        // Opens the guide screen with the "Variable_speed_mode" key each time initView runs, on
        // top of this menu.
        GuideWebActivity.start(
            this, "Variable_speed_mode",
            getString(R.string.public_module_transmission_debugging)
        )


        //更新当前显示设备
        val currentDeviceJson = SpUtils.getStringNotSp("current_device")
        if (!TextUtils.isEmpty(currentDeviceJson)) {
            currentDevice = Gson().fromJson<DeviceBean>(currentDeviceJson, DeviceBean::class.java)
        }
        val isAdministrator = SpUtils.getStringNotSp("current_account_role") == "1"

        // A role value of exactly "1" hides the threshold row. Any other value, including a
        // missing one, shows it, unless the category branch below hides it again.
        binding?.thresholdSetLayout?.visibility = if (isAdministrator) View.GONE else View.VISIBLE

        // For other categories the five setting rows keep the layout's visibility and only the
        // revise row is hidden. For power meter and seat post, all five rows are hidden and one
        // entry is shown instead: revise for power meter, debug for seat post.
        if (Configuration.deviceCategory != DeviceCategory.POWER_METER && Configuration.deviceCategory != DeviceCategory.AS_SEAT_POST){
            binding?.speedModeRevise?.visibility = View.GONE
        }else{
            binding?.activityVariableSpeedModeFlywheel?.visibility = View.GONE
            binding?.activityVariableSpeedModeInit?.visibility = View.GONE
            binding?.shiftSwitchingLayout?.visibility = View.GONE
            binding?.fineTuneTheGearLayout?.visibility = View.GONE
            binding?.thresholdSetLayout?.visibility = View.GONE


            if (Configuration.deviceCategory == DeviceCategory.POWER_METER) {
                binding?.speedModeRevise?.visibility = View.VISIBLE
            }
            if (Configuration.deviceCategory == DeviceCategory.AS_SEAT_POST) {
                binding?.speedModeDebug?.visibility = View.VISIBLE
            }
        }

    }

    override fun initData() {
        deviceViewModel.listBrandGear()
    }

    override fun initListener() {
        binding?.speedModeDebug?.setOnClickListener {
            ASDebuggingActivity.start(this)
        }

        binding?.speedModeRevise?.setOnClickListener {
            ReviseActivity.start(this)
        }

        binding?.thresholdSetLayout?.setOnClickListener {
            ThresholdSettingActivity.start(this)
        }

        binding?.activityVariableSpeedModeInit?.setOnClickListener {
            InitialCalibrationActivity.start(this)
        }

        binding?.activityVariableSpeedModeFlywheel?.setOnClickListener {
            SpeedSelectActivity.start(this)
        }

        binding?.shiftSwitchingLayout?.setOnClickListener {
            ShiftSwitchActivity.start(this)
        }

        binding?.fineTuneTheGearLayout?.setOnClickListener {
            FineTuneGearActivity.start(this)
        }
    }

    override fun initSubscribe() {
        deviceViewModel.listBrandGearResult.observe(this){
            it?.let { result ->
                result.success?.let {
                    // A fresh list is made on each success, so earlier matches are not kept.
                    listBrand = ArrayList<SpeedSelectBean>()
                    it.forEach { brand ->
                        if (PublicUtils.isProductTypeMatching(brand, currentDevice)) {
                            listBrand?.add(brand)
                        }
                    }
                    // The device list is requested only after listBrand is filled, so the label
                    // lookup below can use the filtered brands.
                    deviceViewModel.getNewDeviceList2()
                }
                result.error?.let { error ->
                    Kit.showErrorToast(error)
                }
            }
        }

        deviceViewModel.getNewDeviceListResult.observe(this){
            it?.let {it1->
                it1.error?.let { error ->
                    Kit.showErrorToast(error)
                }
                val devList = it1.success
                if (null != devList && devList!!.isNotEmpty()) {
                    // An empty stored MAC skips the label update, so the label keeps its layout
                    // text.
                    val mac = SpUtils.getStringNotSp("current_device_mac") ?: ""
                    if (!TextUtils.isEmpty(mac)) {
                        for (device in devList) {
                            if (device.mac == mac) {
                                val id = device.remarks
                                // Stored gear count, 0 when absent. A brand counts as a match only
                                // if its id equals the device's remarks and its rateMax string
                                // equals this count; for example, a count of 11 matches rateMax
                                // "11".
                                val all = SpUtils.getIntNotSp("back_all_gear", 0)
                                var hasMatchingItem = false
                                listBrand?.let {
                                    for (item in it) {
                                        if (item.id == id && item.rateMax == all.toString()) {
                                            hasMatchingItem = true
                                            break
                                        }
                                    }
                                }
                                // If remarks holds a non-empty id other than "ios_zb" and a brand
                                // matches, the label becomes name, space, rateMax and "S", for
                                // example "Brand 11S". Otherwise it is just the count plus "S",
                                // for example "11S", or "0S" when no count is stored.
                                if (!TextUtils.isEmpty(id) && id != "ios_zb" && hasMatchingItem) {
                                    if (!TextUtils.isEmpty(id)){
                                        listBrand?.let {
                                            // Every brand with this id writes the label, so if
                                            // there are duplicates the last one wins.
                                            it.forEach { brand ->
                                                if (brand.id == id) {
                                                    val speed = "${brand.name}" + " " + "${brand.rateMax}" + "S"

                                                    binding?.flyingRotation?.text = speed
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    binding?.flyingRotation?.text = "${all}S"
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An event of type 72 replaces the label with its object's string. A null object leaves the
     * label as it is, and any other type is ignored.
     */
    @Subscribe
    fun refresh(event: CommonEvent){
        if (event.type == 72){
            val result = event.`object`?.toString()
            result?.let {
                binding?.flyingRotation?.text = it
            }

        }
    }

}
