/*
 * Shows a settings screen that switches between a default and a mirrored gear layout, with the
 * choice kept in the "gear_mirror" preference. initView fills the gear labels and calls
 * setGearMirror, which reads the preference and swaps layout visibility and images. Each tap on
 * mirrorIv flips the stored value and calls setGearMirror again, so the screen is redrawn from the
 * stored flag rather than from view state. A sticky event handler receives the current device and,
 * for three gear types, hides the right-hand and front-gear parts and shows the no-front tips.
 */
package com.obmerix.commonui.set

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityMirrorGearBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.SpUtils
import org.greenrobot.eventbus.Subscribe

class MirrorGearActivity : BaseActivity<ActivityMirrorGearBinding>() {

    companion object {
        private const val TAG = "MirrorGearActivity"

        /**
         * Starts the screen with a plain intent and no extras; a context that is not an activity
         * would need a new-task flag for this call to succeed.
         */
        fun start(context: Context) {
            val starter = Intent(context, MirrorGearActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * Set only by getDeviceBean from a type 0 device list event, and stays null until such an
     * event arrives.
     */
    var currentDevice: DeviceBean? = null

    private val deviceViewModel: DeviceViewModel by lazy {
        val factory = ViewModelFactory(this)
        ViewModelProvider(this, factory).get(DeviceViewModel::class.java)
    }

    override fun getViewBinding() = ActivityMirrorGearBinding.inflate(layoutInflater)

    override fun initView() {
        getBaseTitleView()?.visibility = View.VISIBLE
        titleTv?.text = getString(R.string.personal_center_set_up_gear_mirror)

        // Applies the stored mirror flag so the matching layout is visible as soon as the screen
        // opens.
        setGearMirror()

        binding?.defLeftTv?.text = "1 " + getString(R.string.transmission_settings_lf_gear_change_unit)
        binding?.defRightTv?.text = "1 " + getString(R.string.transmission_settings_lf_gear_change_unit)
        binding?.defLeftTvMirror?.text = "1 " + getString(R.string.transmission_settings_lf_gear_change_unit)
        binding?.defRightTvMirror?.text = "1 " + getString(R.string.transmission_settings_lf_gear_change_unit)
        binding?.defLeftTvNot?.text = "1 " + getString(R.string.transmission_settings_lf_gear_change_unit)
        binding?.mirrorLeftTvNot?.text = "1 " + getString(R.string.transmission_settings_lf_gear_change_unit)

        // Reads the highest gear count from storage, defaulting to 0 when absent; it only feeds
        // the labels built below.
        var gear = SpUtils.getIntNotSp("back_all_gear", 0)
        val left = "01 " + getString(R.string.transmission_settings_lf_gear_change_unit)
        val right = "02 " + getString(R.string.transmission_settings_lf_gear_change_unit)
        // Pads single-digit counts to two digits: 9 gives "09" plus the unit, 12 gives "12", and
        // the 0 default gives "00".
        val left1 = "${if (gear < 10) "0$gear" else gear} " + getString(R.string.transmission_settings_lf_gear_change_unit)
        // The default labels pair the largest gear with gear 01, and gear 01 with 02. The mirrored
        // labels below pass the same values in swapped order, so with 11 gears "11, 01" becomes
        // "01, 11".
        binding?.defLeft?.text = String.format(getString(R.string.log_in_largest_flywheel_rd_def), left1, left)
        binding?.defRight?.text = String.format(getString(R.string.log_in_largest_sprocket_fd_def), left, right)
        binding?.mirrorLeft?.text = String.format(getString(R.string.log_in_largest_flywheel_rd_def), left, left1)
        binding?.mirrorRight?.text = String.format(getString(R.string.log_in_largest_sprocket_fd_def), right, left)
    }

    override fun initData() {
    }

    override fun initSubscribe() {
    }

    override fun initListener() {
        binding?.mirrorIv?.setOnClickListener {
            // Flips the flag from the stored value, not from the icon, so repeated taps alternate
            // between the two states.
            val b = SpUtils.getBooleanNotSp("gear_mirror")
            SpUtils.putNotSp("gear_mirror", !b)
            setGearMirror()
        }
    }

    private fun setGearMirror(){
        // Both branches set the same ten views, so each call fully replaces whatever state was
        // shown before.
        if (SpUtils.getBooleanNotSp("gear_mirror")) {
            binding?.mirrorIv?.setImageResource(R.drawable.logo_select)
            binding?.activityMirrorGearDefLayout?.visibility = View.GONE
            binding?.activityMirrorGearMirrorLayout?.visibility = View.VISIBLE
            binding?.activityMirrorGearIv?.setImageResource(R.drawable.img_gear_mirror_on)

            binding?.consOne?.visibility = View.GONE
            binding?.consMirror?.visibility = View.VISIBLE
            binding?.ivNotFront?.setImageResource(R.drawable.img_gear_mirror_on_not)
            binding?.consOneNot?.visibility = View.GONE
            binding?.consMirrorNot?.visibility = View.VISIBLE


        } else {
            binding?.mirrorIv?.setImageResource(R.drawable.logo_unselect)
            binding?.activityMirrorGearDefLayout?.visibility = View.VISIBLE
            binding?.activityMirrorGearMirrorLayout?.visibility = View.GONE
            binding?.activityMirrorGearIv?.setImageResource(R.drawable.img_gear_mirror_def)

            binding?.consOne?.visibility = View.VISIBLE
            binding?.consMirror?.visibility = View.GONE
            binding?.ivNotFront?.setImageResource(R.drawable.img_gear_mirror_def_not)
            binding?.consOneNot?.visibility = View.VISIBLE
            binding?.consMirrorNot?.visibility = View.GONE


        }
    }

    /**
     * Because the subscription is sticky, the handler also receives the most recent
     * DeviceListEvent posted before subscribing, so the device is known even if the list loaded
     * earlier.
     */
    @Subscribe(sticky = true)
    fun getDeviceBean(event: DeviceListEvent) {
        if (event.type == 0) {
            event.`object`?.let {
                // The payload is cast without a check, so a type 0 event carrying any other object
                // throws ClassCastException.
                currentDevice = (it as DeviceListResult).currentDeviceBean
                if(currentDevice != null){
                    when (DeviceUtil.checkGearsType(currentDevice!!.typeKey)) {
                        // Only these three types hide the right-hand and front-gear views; any
                        // other type leaves the layout unchanged.
                        TypeVo.GearsType.RtoMBike, TypeVo.GearsType.MountainBike, TypeVo.GearsType.OXTwoBike -> {
                            binding?.commonRightLayout?.visibility = View.GONE
                            binding?.mirrorRightLayout?.visibility = View.GONE
                            binding?.haveFrontTips?.visibility = View.GONE
                            binding?.notFrontTips?.visibility = View.VISIBLE

                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }
}
