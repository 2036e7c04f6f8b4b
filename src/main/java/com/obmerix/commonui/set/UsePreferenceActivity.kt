/*
 * Preference settings screen that opens sub-screens for shifting options and shows or hides their
 * entries to fit the current device. Once a sticky DeviceListEvent of type 0 with a payload is
 * delivered, getDeviceBean stores that device in currentDevice and updateViwe sets the visibility
 * of the use-mode, mirror, free-setting and rear-shift-protection rows. The click handlers from
 * initListener read the same currentDevice. Two of them first call isConnectOrAdded, which checks
 * the saved MAC and the connection state.
 */
package com.obmerix.commonui.set

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.ActivityUsePreferenceBinding
import com.obmerix.commonui.personal.RearShiftProtectActivity
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.TypeVo.GearsType
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.SpUtils

import org.greenrobot.eventbus.Subscribe

class UsePreferenceActivity : BaseActivity<ActivityUsePreferenceBinding>() {

    companion object {
        private const val TAG = "UsePreferenceActivity"
        fun start(context: Context) {
            val starter = Intent(context, UsePreferenceActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * Stays null until a qualifying event arrives; while null, the free-setting click does
     * nothing.
     */
    var currentDevice: DeviceBean? = null

    override fun getViewBinding(): ActivityUsePreferenceBinding {
        return ActivityUsePreferenceBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        baseTitleView?.visibility = View.VISIBLE
        titleTv?.text = getString(R.string.transmission_settings_preferences)
    }

    override fun initListener() {
        // Unlike the protect and free-setting rows, the mirror row opens without checking for a
        // saved or connected device.
        binding?.freeMirrorLayout?.setOnClickListener { MirrorGearActivity.start(this) }
        binding?.activityUsePreferenceProtect?.setOnClickListener {
            if (isConnectOrAdded()) {
                RearShiftProtectActivity.start(this)
            }
        }
        binding?.freeSettingLayout?.setOnClickListener {
            if (isConnectOrAdded()) {
                currentDevice?.let {
                    // RoadBIke, RtoMBike, OXTwoBike, RoadBIkeR and RoadBIkeT open the TX variant
                    // of free settings; any other gear type opens FreeSettingActivity.
                    when (DeviceUtil.checkGearsType(it.typeKey)) {
                        GearsType.RoadBIke,
                        GearsType.RtoMBike,
                        GearsType.OXTwoBike,
                        GearsType.RoadBIkeR,
                        GearsType.RoadBIkeT -> FreeSettingTXActivity.start(this@UsePreferenceActivity)
                        else -> FreeSettingActivity.start(this@UsePreferenceActivity)
                    }
                }
            }
        }
        binding?.useModeLayout?.setOnClickListener { SetUseModeActivity.start(this@UsePreferenceActivity) }
    }

    /**
     * Because the subscription is sticky, the last posted event is also delivered when this
     * subscriber registers, so a device list fetched before the screen opened still fills it in.
     */
    @Subscribe(sticky = true)
    fun getDeviceBean(event: DeviceListEvent) {
        // Other event types and null payloads are ignored, so the previously stored device and row
        // visibility stay as they were.
        if (event.type == 0) {
            if (event.`object` != null) {
                currentDevice = (event.`object` as DeviceListResult).currentDeviceBean
                updateViwe()
            }
        }
    }

    private fun updateViwe() {

        // 是否显示使用模式， true 显示否则不显示
        when {
            // A null device also hides the use-mode row.
            currentDevice != null && currentDevice!!.isShowMode -> binding?.useModeLayout?.visibility = View.VISIBLE
            else -> binding?.useModeLayout?.visibility = View.GONE
        }

        when {
            currentDevice != null -> when (DeviceUtil.checkGearsType(currentDevice!!.typeKey)) {  // 区分设置里面的后变镜及自由仓功能是否显示

                // freeSettingLayout is only ever hidden here, never made visible, so for other
                // types it keeps whatever visibility it already had.
                GearsType.EDSAS,
                GearsType.EDSPM -> {
                    binding?.freeMirrorLayout?.visibility = View.GONE // 设置后变镜的显示功能（电子后变速显示）
                    binding?.freeSettingLayout?.visibility = View.GONE
                }
                GearsType.MountainBike -> binding?.freeMirrorLayout?.visibility = View.GONE

                else -> binding?.freeMirrorLayout?.visibility = View.VISIBLE
            }
        }
        // 设置后变速保护
        currentDevice?.let {

            // Any kit with shifterType "1" is enough to offer rear-shift protection. A null or
            // empty list falls through to the type-based rule below.
            var shifterType = false
            // For example, kits with shifterType "0" and "1" make shifterType true; kits with only
            // "0" hide the row whatever the role.
            if (it.kitBeanList != null && it.kitBeanList!!.size > 0) {
                for (kit in it.kitBeanList!!) {
                    if (kit.shifterType == "1") {
                        shifterType = true
                    }
                }
                if (shifterType) {
                    // The stored account role "1" hides protection even on a device that supports
                    // it; any other value, including null, shows it.
                    if ((SpUtils.getStringNotSp("current_account_role") == "1")) {
                        binding?.activityUsePreferenceProtect?.visibility = View.GONE
                    } else {
                        binding?.activityUsePreferenceProtect?.visibility = View.VISIBLE
                    }
                } else {
                    binding?.activityUsePreferenceProtect?.visibility = View.GONE
                }
            } else {
                // Only RoadBIke, RoadBIkeR and RoadBIkeT can show protection here, still subject
                // to the role check; RtoMBike and every other type hide it.
                when (DeviceUtil.checkGearsType(it.typeKey)) {
                    GearsType.RoadBIke,
                    GearsType.RoadBIkeR,
                    GearsType.RoadBIkeT -> {
                        if ((SpUtils.getStringNotSp("current_account_role") == "1")) {
                            binding?.activityUsePreferenceProtect?.visibility = View.GONE
                        } else {
                            binding?.activityUsePreferenceProtect?.visibility = View.VISIBLE
                        }
                    }
                    GearsType.RtoMBike -> binding?.activityUsePreferenceProtect?.visibility = View.GONE
                    else -> binding?.activityUsePreferenceProtect?.visibility = View.GONE
                }
            }
        }
    }

    private fun isConnectOrAdded(): Boolean {
        // A missing stored MAC counts as empty and produces the "no device added" toast instead of
        // a connection check.
        val mac = SpUtils.getStringNotSp("current_device_mac") ?: ""
        if (TextUtils.isEmpty(mac)) {
            Kit.showErrorToast(getString(R.string.public_module_no_device_added_yet))
            return false
        }
        // A MAC that is saved but not currently connected shows the "connect first" toast and
        // blocks navigation.
        if (!DeviceManager.isConnect(mac)) {
            Kit.showErrorToast(getString(R.string.public_module_connect_device_first))
            return false
        }
        return true
    }

}
