/*
 * Lets the user choose, for each of two shifter positions, whether a control acts as plus, reduce
 * or loop, then sends the full four-value order to the bike through BikeViewModel. The device
 * arrives in a sticky DeviceListEvent, and the last saved order is read from storage under a key
 * built from the device MAC. Each button click edits order_a or order_b, depending on
 * devicePosition, before initUI, setUIFront and setUI_AddReduceLoop redraw the screen. A
 * successful reply on switchFingerOrder2Result is written back under the same key, so the next
 * visit starts from the confirmed values.
 */
package com.obmerix.commonui.set

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.soltavex.support.ble.core.ISession
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.FragmentFreeSettingTxBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.SpUtils
import org.greenrobot.eventbus.Subscribe

/**
 * 无极-OX变速设置-转动调速-控制-两档
 */
class FreeSettingOXTwoFragment(val type: Int) : BaseFragment<FragmentFreeSettingTxBinding>() {
    companion object {
        private const val TAG = "FreeSettingTXFragment"
    }

    /**
     * Built on first use: the host activity goes to the factory, while the fragment itself is the
     * ViewModelStoreOwner, so the model lives as long as this fragment.
     */
    private val bikeViewModel by lazy {
        requireActivity().let { ViewModelProvider(this, CommonViewModelFactory(it)).get(BikeViewModel::class.java) }
    }
    var session: ISession? = null
    /**
     * Which shifter position is being edited: 1 maps to order_a and 2 to order_b. ivLeft and
     * ivRight keep it within 1..2.
     */
    var devicePosition: Int = 1

    private var deviceBean : DeviceBean? = null

    private var currentDeviceType: TypeVo.GearsType? = null


    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentFreeSettingTxBinding {
        return FragmentFreeSettingTxBinding.inflate(inflater, container, false)
    }

    /**
     * The four values sent to switchFingerOrderOxTwo in the order ab, a, c, b. The plus, reduce
     * and loop buttons change only order_a and order_b; order_ab and order_c change only when
     * saved state is loaded or one-click recovery runs.
     */
    private var order_ab = 0
    private var order_a = 2
    private var order_c = 3
    private var order_b = 0

    /**
     * isFront chooses between the front view (loop only) and the rear view (plus and reduce).
     * isShowSelectFront tracks whether the front/rear chooser panel is open.
     */
    var isFront = false
    var isShowSelectFront = false

    override fun initView() {
        // Registration comes before the stored state is read, so if the bus hands over a pending
        // sticky DeviceListEvent during registration, deviceBean is already set when the key is
        // built.
        BusUtils.register(this)
        //初始换班状态
        var dsaString = SpUtils.getStringNotSp(SpUtils.SP_KEYSWITCH(deviceBean?.mac ?: ""))
        // The saved string holds one digit per value in ab, a, c, b order, matching what
        // initSubscribe writes. For example, "0230" gives order_ab 0, order_a 2, order_c 3 and
        // order_b 0. A missing or shorter string leaves the defaults.
        if (dsaString != null && dsaString.length >= 4) {
            order_ab = dsaString.substring(0, 1).toInt()
            order_a = dsaString.substring(1, 2).toInt()
            order_c = dsaString.substring(2, 3).toInt()
            order_b = dsaString.substring(3, 4).toInt()
        }

        // Redraws in a fixed order: the logo and prompt for the position, then front/rear derived
        // from the loaded value, then the highlighted button.
        initUI()
        setUIFront(true)
        setUI_AddReduceLoop()
    }

    override fun initData() {
        //判断是否需要指拨方向
        deviceBean?.apply {
            // If any kit has shifterType "1", direction selection stays enabled. Otherwise
            // selection is disabled and the downward prompt is shown.
            if (kitBeanList != null && kitBeanList!!.size > 0) {
                var isPress = false
                for (item in kitBeanList!!) {
                    if (item.shifterType == "1") {
                        isPress = true
                    }
                }
                if (!isPress) {
                    // initUI rewrites tvPrompt for whichever position is shown, so this prompt
                    // lasts only until ivLeft or ivRight moves the position.
                    binding?.dialingLayout?.isEnabled = false
                    binding?.fragmentFreeSettingTxIvDown?.visibility = View.GONE
                    binding?.tvPrompt?.text =
                        String.format(
                            getString(R.string.transmission_settings_variable_speed_mode_set_ox_fingering_prompt),
                            getString(R.string.public_module_downward)
                        )
                }
            } else {
                //无套件时按车型判断
                currentDeviceType = DeviceUtil.checkGearsType(typeKey)
                // With no kit list, the bike type from typeKey decides. Only RtoMBike gets the
                // same locked layout as a kit list without shifterType "1".
                if (currentDeviceType == TypeVo.GearsType.RtoMBike) {
                    binding?.dialingLayout?.isEnabled = false
                    binding?.fragmentFreeSettingTxIvDown?.visibility = View.GONE
                    binding?.tvPrompt?.text =
                        String.format(
                            getString(R.string.transmission_settings_variable_speed_mode_set_ox_fingering_prompt),
                            getString(R.string.public_module_downward)
                        )
                }
            }

        }

    }

    override fun initListener() {
        binding?.apply {
            // Recovery writes fixed values (a 2, ab 0, c 0, b 1), redraws, and sends them at once
            // without waiting for Confirm. The dialog is closed by the result observer in
            // initSubscribe.
            btnOneClickRecovery.setOnClickListener {
                RequestDialog.show(requireActivity())
                deviceBean?.let {
                    order_a = 2
                    order_ab = 0
                    order_c = 0
                    order_b = 1
                    initUI()
                    setUIFront(true)
                    setUI_AddReduceLoop()
                    bikeViewModel.switchFingerOrderOxTwo(it, order_ab, order_a, order_c, order_b)
                }

            }
            // Sends whatever the four fields hold right now. Nothing is saved locally until the
            // result reports success.
            btnConfirm.setOnClickListener {
                RequestDialog.show(requireActivity())
                deviceBean?.let {
                    bikeViewModel.switchFingerOrderOxTwo(it, order_ab, order_a, order_c, order_b)
                }
            }
            // Toggles the front/rear chooser. Calling setUIFront() without true keeps the current
            // isFront instead of recalculating it from the stored value.
            dialingLayout.setOnClickListener {
                if (isShowSelectFront) {
                    isShowSelectFront = false
                } else {
                    isShowSelectFront = true
                }
                setUIFront()
                binding?.fragmentFreeSettingLlShow?.visibility =
                    if (isShowSelectFront) View.VISIBLE else View.GONE
            }
            // Picking front or rear sets isFront by hand and closes the panel. This changes only
            // which buttons are shown, not order_a or order_b.
            dialingLayoutShowQ.setOnClickListener {
                isFront = true
                setUIFront()
                isShowSelectFront = false
                binding?.fragmentFreeSettingLlShow?.visibility =
                    if (isShowSelectFront) View.VISIBLE else View.GONE
            }
            dialingLayoutShowH.setOnClickListener {
                isFront = false
                setUIFront()
                isShowSelectFront = false
                binding?.fragmentFreeSettingLlShow?.visibility =
                    if (isShowSelectFront) View.VISIBLE else View.GONE
            }
            // Codes written into the current position are 2 for plus, 1 for reduce and 3 for loop,
            // the same codes setUI_AddReduceLoop reads to choose the blue icon.
            ivPlus.setOnClickListener {
                updateOrder(2)
                setUI_AddReduceLoop()
            }
            ivReduce.setOnClickListener {
                updateOrder(1)
                setUI_AddReduceLoop()
            }
            ivLoop.setOnClickListener {
                updateOrder(3)
                setUI_AddReduceLoop()
            }
            ivLeft.setOnClickListener {
//          设置换挡数据
                if (devicePosition > 1) {
                    devicePosition--
                    initUI()
                    setUIFront(true)
                    setUI_AddReduceLoop()
                }
            }
            ivRight.setOnClickListener {
//          设置换挡数据
                if (devicePosition < 2) {
                    devicePosition++
                    initUI()
                    setUIFront(true)
                    setUI_AddReduceLoop()
                }
            }
        }
    }


    @Synchronized
    private fun updateOrder(type: Int) {
        // Positions other than 1 or 2 leave every value unchanged.
        when(devicePosition) {
            1 -> {
                order_a = type
            }
            2 -> {
                order_b = type
            }
        }
    }


    /**
     * With true, isFront is derived from the current position's value: 3, 4 or 5 mean front,
     * anything else rear. For example, order_a 2 gives rear with plus and reduce, and order_a 3
     * gives front with only loop. Without true, the last isFront is reused.
     */
    private fun setUIFront(boolean: Boolean = false) {
        if (boolean) {
            val currentNumber = when(devicePosition) {
                1 -> order_a
                2 -> order_b
                else -> order_a
            }

            // 档位值 3~5 显示为前拨
            isFront =
                currentNumber != 0 && currentNumber != 1 && currentNumber != 2 && (currentNumber == 3 || currentNumber == 4 || currentNumber == 5)
        }
        // Front shows only the loop button and rear shows only plus and reduce, so a value can be
        // set only through the buttons belonging to the selected side.
        if (isFront) {
            binding?.fragmentFreeSettingIvQ?.visibility = View.VISIBLE
            binding?.fragmentFreeSettingIvH?.visibility = View.INVISIBLE
            binding?.tvDialing?.text = getString(R.string.transmission_settings_variable_speed_mode_forward_dialing)
            binding?.ivPlus?.visibility = View.GONE
            binding?.ivReduce?.visibility = View.GONE
            binding?.ivLoop?.visibility = View.VISIBLE
        } else {
            binding?.fragmentFreeSettingIvQ?.visibility = View.INVISIBLE
            binding?.fragmentFreeSettingIvH?.visibility = View.VISIBLE
            binding?.tvDialing?.text = getString(R.string.transmission_settings_variable_speed_mode_back_dialing)
            binding?.ivPlus?.visibility = View.VISIBLE
            binding?.ivReduce?.visibility = View.VISIBLE
            binding?.ivLoop?.visibility = View.GONE
        }
    }

    private fun setUI_AddReduceLoop() {
        // Any position outside 1..2 falls back to 1, which highlights reduce.
        val orderKey = when(devicePosition) {
            1 -> order_a
            2 -> order_b
            else -> 1
        }

        // 0 leaves all three icons grey, and 1 to 3 turn exactly one icon blue. Values above 3
        // match no branch and keep whatever icons were last set.
        if (orderKey == 0) {
            binding?.ivPlus?.setImageResource(R.drawable.gray_circle_plus_logo)
            binding?.ivReduce?.setImageResource(R.drawable.gray_circle_reduce_logo)
            binding?.ivLoop?.setImageResource(R.drawable.gray_circle_loop_logo)
        } else if (orderKey == 1) {
            binding?.ivPlus?.setImageResource(R.drawable.gray_circle_plus_logo)
            binding?.ivReduce?.setImageResource(R.drawable.blue_circle_reduce_logo)
            binding?.ivLoop?.setImageResource(R.drawable.gray_circle_loop_logo)
        } else if (orderKey == 2) {
            binding?.ivPlus?.setImageResource(R.drawable.blue_circle_plus_logo)
            binding?.ivReduce?.setImageResource(R.drawable.gray_circle_reduce_logo)
            binding?.ivLoop?.setImageResource(R.drawable.gray_circle_loop_logo)
        } else if (orderKey == 3) {
            binding?.ivPlus?.setImageResource(R.drawable.gray_circle_plus_logo)
            binding?.ivReduce?.setImageResource(R.drawable.gray_circle_reduce_logo)
            binding?.ivLoop?.setImageResource(R.drawable.blue_circle_loop_logo)
        }
    }

    // 切换换挡方式
    private fun initUI() {
        try {
            // Does nothing when the binding or its logo view is absent. Position 1 shows the first
            // logo with a downward prompt, and position 2 shows the second logo with an upward
            // prompt.
            if (binding?.ivLogo != null) {
                when (devicePosition) {
                    1 -> {
                        binding?.ivLogo?.setImageResource(R.drawable.ox_finger_logo_one)
                        binding?.tvPrompt?.text =
                            String.format(
                                getString(R.string.transmission_settings_variable_speed_mode_set_ox_fingering_prompt),
                                getString(R.string.public_module_downward)
                            )
                    }
                    2 -> {
                        binding?.ivLogo?.setImageResource(R.drawable.ox_finger_logo_two)
                        binding?.tvPrompt?.text =
                            String.format(
                                getString(R.string.transmission_settings_variable_speed_mode_set_ox_fingering_prompt),
                                getString(R.string.public_module_upward)
                            )
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun initSubscribe() {
        // The observer is tied to the fragment's lifecycle. Both branches close the dialog opened
        // by the recovery and confirm buttons, and since each branch is checked separately, a
        // reply carrying both error and success runs both.
        bikeViewModel.switchFingerOrder2Result.observe(this) {
            it?.error?.let {
                Kit.showErrorToast(getString(R.string.public_module_unknown_error))
                RequestDialog.dismiss(requireActivity())

            }
            it?.success?.let {
                Kit.showSuccessToast(getString(R.string.public_module_operation_successful))
                RequestDialog.dismiss(requireActivity())
                // 存储换班状态
                SpUtils.putNotSp(SpUtils.SP_KEYSWITCH(deviceBean?.mac ?: ""), "${it.abKey}${it.aKey}${it.cKey}${it.bKey}")
            }
        }
    }

    /**
     * Sticky, so an event posted before this fragment registered is still delivered. Only type 0
     * with a non-null payload is used, and that payload is read as a DeviceListResult.
     */
    @Subscribe(sticky = true)
    fun getDeviceBean(event: DeviceListEvent) {
        if (event.type == 0 && event.`object` != null) {
            deviceBean = (event.`object` as DeviceListResult).currentDeviceBean
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView, so the bus no longer holds this fragment.
        BusUtils.unregister(this)
    }

}
