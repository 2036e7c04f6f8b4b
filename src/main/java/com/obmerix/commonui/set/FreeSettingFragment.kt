package com.obmerix.commonui.set

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.soltavex.support.ble.core.ISession
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.FragmentFreeSettingBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.SpUtils
import org.greenrobot.eventbus.Subscribe

/**
 *  自由调校
 */
class FreeSettingFragment constructor(val type: Int) :
    BaseFragment<FragmentFreeSettingBinding>() {

    companion object {
        private val TAG = FreeSettingFragment::class.java.simpleName
    }

    override fun getViewBinding(inflater: LayoutInflater,
                                container: ViewGroup?): FragmentFreeSettingBinding {
        return FragmentFreeSettingBinding.inflate(inflater, container, false)
    }

    /**
     * Scoped to this fragment, with a factory built from the host activity; it is created on first
     * access, so it must not be read before the fragment is attached, because requireActivity
     * throws then.
     */
    private val bikeViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(requireActivity())).get(BikeViewModel::class.java)
    }

    private val commonViewModel: CommonViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(requireActivity())).get(CommonViewModel::class.java)
    }

    /**
     * Stays null until a sticky DeviceListEvent arrives; while null, the confirm and recovery
     * buttons show the request dialog but send nothing.
     */
    private var deviceBean: DeviceBean? = null

    var session: ISession? = null

    /**
     * Holds 0 or 1 and is the value passed to switchFingerOrder; which on-screen button a value
     * highlights depends on devicePosition.
     */
    private var order: Int? = 0

    /**
     * Set to 1 or 2 by the left and right buttons; it picks the logo, the prompt text and how plus
     * and reduce map onto order.
     */
    var devicePosition: Int = 1

    override fun initView() {
        // Registration comes first because the subscriber is sticky: EventBus hands over the last
        // DeviceListEvent on register, which sets deviceBean and runs initData.
        BusUtils.register(this)
        initUI()

    }

    override fun initData() {

        // Reads back the order saved by the switchFingerOrderResult observer for this device's
        // mac; text that is not an integer makes toInt throw.
        val sp = SpUtils.getStringNotSp(SpUtils.SP_KEYSWITCH(deviceBean?.mac ?: ""))
        order = if (TextUtils.isEmpty(sp)) {
            0
        } else {
            sp!!.toInt()
        }
        initUI()
    }

    override fun initListener() {

        // Plus means order 0 on position 1 but order 1 on position 2, and reduce is the reverse.
        // For example, on position 2, tapping plus sets order to 1, and initUI then also paints
        // plus blue for that case.
        binding?.ivPlus?.setOnClickListener {
            when (devicePosition) {
                1 -> order = 0
                2 -> order = 1
            }
            binding?.ivPlus?.setImageResource(R.drawable.blue_circle_plus_logo)
            binding?.ivReduce?.setImageResource(R.drawable.gray_circle_reduce_logo)
        }
        binding?.ivReduce?.setOnClickListener {
            when (devicePosition) {
                1 -> order = 1
                2 -> order = 0
            }
            binding?.ivPlus?.setImageResource(R.drawable.gray_circle_plus_logo)
            binding?.ivReduce?.setImageResource(R.drawable.blue_circle_reduce_logo)
        }
        // Only the position changes and the screen is redrawn; order is kept, so the same value
        // lights the opposite button on the other side.
        binding?.ivLeft?.setOnClickListener {
            devicePosition = 1
            initUI()
        }
        binding?.ivRight?.setOnClickListener {
            devicePosition = 2
            initUI()
        }
        // The dialog is closed only by the switchFingerOrderResult observer, on success or on
        // error.
        binding?.btnConfirm?.setOnClickListener {

            RequestDialog.show(requireActivity())
            deviceBean?.let {
                order?.let { it1 ->
                    bikeViewModel.switchFingerOrder(it, it1)
                }
            }
        }
        // Resets to 0 and redraws before sending, so plus lights up on position 1 and reduce on
        // position 2.
        binding?.btnOneClickRecovery?.setOnClickListener {
            RequestDialog.show(requireActivity())
            deviceBean?.let {
                order = 0
                initUI()
                bikeViewModel.switchFingerOrder(it, order ?: 0)
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    private fun initUI() {
        try {
            // This guard lets initUI be called from the event handler and the observers when no
            // binding or logo view is present.
            if (binding == null || binding?.ivLogo == null) {
                return
            }

            // Only type 1 uses devicePosition and order; types 2 and 3 set just the logo, and any
            // other type changes nothing.
            when (type) {
                1 -> {
                    if (devicePosition == 2) {
                        binding?.ivLogo?.setImageResource(R.drawable.ox_finger_logo_two)
                        binding?.tvPrompt?.text =
                            String.format(getString(R.string.transmission_settings_variable_speed_mode_set_ox_fingering_prompt),
                                getString(R.string.public_module_downward))
                        // An order other than 0 or 1, for example a keySwitch from the server,
                        // leaves both buttons as they were.
                        if (order == 0) {
                            binding?.ivPlus?.setImageResource(R.drawable.gray_circle_plus_logo)
                            binding?.ivReduce?.setImageResource(R.drawable.blue_circle_reduce_logo)
                        } else if (order == 1) {
                            binding?.ivPlus?.setImageResource(R.drawable.blue_circle_plus_logo)
                            binding?.ivReduce?.setImageResource(R.drawable.gray_circle_reduce_logo)
                        }
                    } else if (devicePosition == 1) {
                        binding?.ivLogo?.setImageResource(R.drawable.ox_finger_logo_one)
                        binding?.tvPrompt?.text =
                            String.format(getString(R.string.transmission_settings_variable_speed_mode_set_ox_fingering_prompt),
                                getString(R.string.public_module_upward))
                        if (order == 0) {
                            binding?.ivPlus?.setImageResource(R.drawable.blue_circle_plus_logo)
                            binding?.ivReduce?.setImageResource(R.drawable.gray_circle_reduce_logo)
                        } else if (order == 1) {
                            binding?.ivPlus?.setImageResource(R.drawable.gray_circle_plus_logo)
                            binding?.ivReduce?.setImageResource(R.drawable.blue_circle_reduce_logo)
                        }
                    }

                }
                2 -> {
                    binding?.ivLogo?.setImageResource(R.drawable.left_tx_manual_transformer_logo)
                }
                3 -> {
                    binding?.ivLogo?.setImageResource(R.drawable.btn_logo)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun initSubscribe() {
        // A successful device-info result replaces order with the server's keySwitch, overriding
        // the value read from preferences.
        commonViewModel.getDeviceAllInfoResult.observe(this) {
            it?.error?.let {
                Kit.showErrorToast(it)
            }
            it?.success?.let { success ->
                order = success.keySwitch
                initUI()
            }
        }
        // Only a successful send saves order under the mac key that initData reads back; on error
        // the saved value stays unchanged.
        bikeViewModel.switchFingerOrderResult.observe(this) {
            it?.error?.let {
                Kit.showErrorToast(it)
                RequestDialog.dismiss(requireActivity())
            }
            it?.success?.let {
                RequestDialog.dismiss(requireActivity())
                SpUtils.putNotSp(SpUtils.SP_KEYSWITCH(deviceBean?.mac ?: ""), order.toString())

            }
        }
    }

    @Subscribe(sticky = true)
    fun getDeviceBean(event: DeviceListEvent) {
        // Only type 0 events that carry an object are used; the object is cast to
        // DeviceListResult, which throws if it is another type.
        if (event.type == 0 && event.`object` != null) {
            deviceBean = (event.`object` as DeviceListResult).currentDeviceBean
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initView, so the sticky subscription ends with the
        // fragment.
        BusUtils.unregister(this)
    }
}
