/*
 * Shows and toggles the rear protection flag for the current device, and keeps the front and rear
 * gear values that enabling it depends on. The sticky DeviceListEvent of type 0 supplies
 * deviceBean and starts a read through bikeViewModel.backSetting. Its reply sets isProtect,
 * redraws the icon and then starts a chained read: front gear first, then back gear. A tap sends
 * the opposite value, and setBackSettingResult flips the local state. When protection has just
 * been turned on, that handler may also ask for back gear 3. Events 440 and 441 can overwrite the
 * gear values at any time.
 */
package com.obmerix.commonui.personal

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.ActivityRearShiftProtectBinding
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import org.greenrobot.eventbus.Subscribe

class RearShiftProtectActivity :
    BaseActivity<ActivityRearShiftProtectBinding>() {

    companion object {
        private val TAG: String = RearShiftProtectActivity::class.java.simpleName

        /**
         * The intent carries no extras; the device arrives later through the sticky event.
         */
        fun start(context: Context) {
            val intent =
                Intent(context, RearShiftProtectActivity::class.java)

            context.startActivity(intent)
        }
    }

    private val commonViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this)).get(
            CommonViewModel::class.java
        )
    }
    private val bikeViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this)).get(
            BikeViewModel::class.java
        )
    }

    /**
     * Stays null until a type 0 event arrives, and every request is skipped while it is null, so
     * taps before that do nothing.
     */
    var deviceBean: DeviceBean?=null
    /**
     * 0 means not yet known; the enable path skips the gear correction while either gear is 0.
     */
    private var currentBackGear: Int = 0
    private var currentHeadGear: Int = 0
    /**
     * Starts true, but the icon is only drawn from it once a read or write result has arrived.
     */
    var isProtect: Boolean = true

    override fun getViewBinding(): ActivityRearShiftProtectBinding {
        return ActivityRearShiftProtectBinding.inflate(layoutInflater)
    }

    override fun initView() {
        getBaseTitleView()?.visibility= View.VISIBLE
        getTitleTv()?.text=getString(R.string.transmission_settings_rear_derailleur_shift_protection)

    }

    override fun initListener() {
        binding?.activityRearShiftProtectIv?.setOnClickListener {
            deviceBean?.let {
                // Sends the inverse without changing isProtect here; the flag flips only when
                // setBackSettingResult reports success.
                bikeViewModel.backSetting(it, !isProtect)
            }
        }
    }

    fun getData() {
        deviceBean?.let {
            // The one-argument call is the read; its reply comes back through backSettingResult
            // and starts the gear read chain.
            bikeViewModel.backSetting(it)
        }
    }

    fun updateState() {
        if (isProtect) {
            binding?.activityRearShiftProtectIv?.setImageResource(R.drawable.logo_select)
        } else {
            binding?.activityRearShiftProtectIv?.setImageResource(R.drawable.logo_unselect)
        }
    }

    /**
     * Sticky, so an event posted before this screen subscribed is still delivered.
     */
    @Subscribe(sticky = true)
    fun getDeviceBean(event: DeviceListEvent) {
        when (event.type) {
            0 -> {
                if (event.`object` != null) {
                    // Making the current device the target and reading its setting right away is
                    // what fills the screen.
                    deviceBean = (event.`object` as DeviceListResult).currentDeviceBean
                    getData()
                }

            }
            440 -> {
                if (event.`object` != null) {
                    // Converted through its string form, so an Int 5 or a String "5" both give 5.
                    currentBackGear = (event.`object`).toString().toInt()
                }
            }
            441 -> {
                if (event.`object` != null) {
                    currentHeadGear = (event.`object`).toString().toInt()
                }
            }
        }
    }

    override fun initData() {

    }

    override fun initSubscribe() {

        commonViewModel.getCurrentFontGearResult.observe(this, Observer {
            it?.let { result ->

                result.error?.let { error -> Kit.showErrorToast(error) }

                result.success?.let { success ->
                    currentHeadGear = success
                    // Back gear is asked for only after the front gear reply, so the two reads run
                    // one after the other.
                    deviceBean?.let { commonViewModel.getCurrentGear(this, it) }

                }
            }
        })
        commonViewModel.getCurrentGearResult.observe(this, Observer {
            it?.let { result ->

                result.error?.let { error ->
                    Kit.showErrorToast(error)
                }

                result.success?.let { success ->
                    (success as Int).let {
                        currentBackGear = success
                    }

                }
            }
        })

        bikeViewModel.backSettingResult.observe(this, Observer {
            it?.let { result ->
                result.success?.let { success ->
                    (success as Boolean).let {
                        isProtect = success
                        updateState()//更新UI
                        // Also stored in the shared Configuration field, alongside the local flag.
                        Configuration.CUR_DEVICE_BACK_PROTECT = it
                        // Each successful read restarts the front-then-back gear query.
                        deviceBean?.let { commonViewModel.getCurrentFontGear(this, it) }
                    }
                }
                result.error?.let { error -> Kit.showErrorToast(error) }
            }
        })
        bikeViewModel.setBackSettingResult.observe(this, Observer {
            it?.let { result ->
                result.success?.let { success ->
                    (success as Boolean).let {
                        // The payload is not used; the flag is flipped locally, matching the
                        // !isProtect value that the tap sent.
                        isProtect = !isProtect
                        updateState()
                        Configuration.CUR_DEVICE_BACK_PROTECT = isProtect
                        // For example, with protection now on, getHeandGear(currentHeadGear)
                        // returning 2 and currentBackGear 1, setCurrentGear is called with 3 and
                        // 0. A back gear of 3 or more sends nothing.
                        if (isProtect && currentBackGear != 0 && currentHeadGear != 0 && PublicUtils.getHeandGear(
                                currentHeadGear
                            ) == 2
                        ) {
                            if (currentBackGear < 3) {
                                deviceBean?.let {
                                    bikeViewModel.setCurrentGear(this, it,3, 0)
                                }
                            }
                        }
                    }
                }
                result.error?.let { error ->
                    Kit.showErrorToast(getString(R.string.public_module_unknown_error))
                }
            }
        })

    }

}
