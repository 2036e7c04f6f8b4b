/*
 * Lets the user assign an action code to each of six positions of a device, then sends all the
 * codes through BikeViewModel. Eight order fields hold the codes. initView seeds them from an
 * eight-digit string stored under the device mac, and updateOrder writes the field that belongs to
 * the current devicePosition. After each change, initUI, setUIFront and setUI_AddReduceLoop
 * repaint the position image, the front/back mode and the highlighted plus/reduce/loop icon.
 * Confirm and one-click recovery send all eight values; only a success result on
 * switchFingerOrder2Result stores them as the next starting string, under a key taken from the
 * deviceBean that a sticky DeviceListEvent supplies.
 */
package com.obmerix.commonui.set

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.soltavex.support.ble.core.ISession
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.FragmentFreeSettingTxttBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.SpUtils

import org.greenrobot.eventbus.Subscribe

class FreeSettingTXTTFragment : BaseFragment<FragmentFreeSettingTxttBinding>() {
    private var deviceBean: DeviceBean? = null
    /**
     * Set by setUIFront(true) from the current position's code, or directly by the front/back
     * choice; it decides which code the plus and reduce buttons write.
     */
    var isFront = false //是否是前拨
    /**
     * Controls whether the front/back choice panel is shown; the dialing layout flips it and
     * either choice closes the panel.
     */
    var isShowSelectFront = false // 是否显示前后拨选择
    var session: ISession? = null
    /**
     * These defaults equal the one-click recovery values. No devicePosition maps to order_ab or
     * order_c, so those two change only through the stored string or a reset, yet they are still
     * sent with every request.
     */
    private var order_a = 2
    private var order_ab = 1
    private var order_c = 3
    private var order_b = 1
    private var order_d = 4
    private var order_e = 5
    private var order_f = 1
    private var order_g = 2
    private var currentDeviceType: TypeVo.GearsType? = null
    /**
     * Stays within 1 to 6 because of the arrow bounds. Each value picks one order field in
     * updateOrder, setUIFront and setUI_AddReduceLoop, so those three mappings must change
     * together.
     */
    var devicePosition = 1


    /**
     * Created on first access; requireActivity() means it must not be touched before the fragment
     * is attached.
     */
    private val bikeViewModel: BikeViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(requireActivity())).get(BikeViewModel::class.java)
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentFreeSettingTxttBinding {
        return FragmentFreeSettingTxttBinding.inflate(inflater, container, false)
    }

    override fun initView() {

        // Registration comes before the storage read, so a sticky DeviceListEvent delivered during
        // registration can set deviceBean, whose mac keys the lookup; onDestroy undoes it.
        BusUtils.register(this)

        // Without a deviceBean the key is built from an empty mac.
        val order = SpUtils.getStringNotSp(SpUtils.SP_KEYSWITCH(deviceBean?.mac ?: ""))
        // Only the first eight characters are read, one digit each, in the order ab, a, c, b, d,
        // e, f, g, which is the same order initSubscribe writes. For example, "12314512" gives
        // ab=1, a=2, c=3, b=1, d=4, e=5, f=1, g=2. A shorter or missing string keeps the defaults.
        if ((order?.length ?: 0) >= 8) {
            order_ab = Integer.parseInt(order?.substring(0, 1) ?: "")
            order_a = Integer.parseInt(order?.substring(1, 2) ?: "")
            order_c = Integer.parseInt(order?.substring(2, 3) ?: "")
            order_b = Integer.parseInt(order?.substring(3, 4) ?: "")
            order_d = Integer.parseInt(order?.substring(4, 5) ?: "")
            order_e = Integer.parseInt(order?.substring(5, 6) ?: "")
            order_f = Integer.parseInt(order?.substring(6, 7) ?: "")
            order_g = Integer.parseInt(order?.substring(7, 8) ?: "")
        }

        // initUI draws the position, setUIFront(true) derives isFront from the loaded code, and
        // setUI_AddReduceLoop reads that isFront, so this order is required.
        initUI()
        setUIFront(true) //是否是前拨
        setUI_AddReduceLoop()
    }

    override fun initData() {

        // Also runs after each accepted DeviceListEvent.
        binding?.tvPrompt?.text = getString(R.string.equipment_set_tt_button_derailleur)
    }

    override fun initListener() {
        binding?.btnOneClickRecovery?.setOnClickListener {

            RequestDialog.show(requireActivity())
            deviceBean?.let {
                // The fields are reset and repainted before sending, so the screen shows the
                // defaults even before the device answers.
                order_a = 2
                order_ab = 1
                order_c = 3
                order_b = 1
                order_d = 4
                order_e = 5
                order_f = 1
                order_g = 2

                initUI()
                setUIFront(true) //是否是前拨
                setUI_AddReduceLoop()
                // Storage is not touched here; the new string is saved only when the success
                // result arrives in initSubscribe.
                bikeViewModel.switchFingerOrderTXT(
                    it,
                    order_ab,
                    order_a,
                    order_c,
                    order_b,
                    order_d,
                    order_e,
                    order_f,
                    order_g
                )
            }
        }
        binding?.btnConfirm?.setOnClickListener {
            RequestDialog.show(requireActivity())
            // Sends the current eight codes, including order_ab and order_c, which this screen
            // cannot edit.
            deviceBean?.let {
                bikeViewModel.switchFingerOrderTXT(
                    it,
                    order_ab,
                    order_a,
                    order_c,
                    order_b,
                    order_d,
                    order_e,
                    order_f,
                    order_g
                )
            }
        }

        binding?.dialingLayout?.setOnClickListener {
            // Only toggles the panel. setUIFront() without true keeps isFront and just repaints
            // the mode views.
            if (isShowSelectFront) {
                isShowSelectFront = false
            } else {
                isShowSelectFront = true
            }
            setUIFront()
            binding?.fragmentFreeSettingLlShow?.visibility = if (isShowSelectFront) View.VISIBLE else View.GONE
        }
        binding?.dialingLayoutShowQ?.setOnClickListener {
            // Switches to front mode without changing the stored code. For example, if the
            // position holds 2 (back plus), choosing front leaves all three icons gray until a
            // button is pressed.
            isFront = true
            isShowSelectFront = false
            binding?.fragmentFreeSettingLlShow?.visibility = if (isShowSelectFront) View.VISIBLE else View.GONE
            setUIFront()
            setUI_AddReduceLoop()
        }
        binding?.dialingLayoutShowH?.setOnClickListener {
            isFront = false
            isShowSelectFront = false
            binding?.fragmentFreeSettingLlShow?.visibility = if (isShowSelectFront) View.VISIBLE else View.GONE
            setUIFront()
            setUI_AddReduceLoop()
        }
        //+-循环====================
        binding?.ivPlus?.setOnClickListener {
            // Front mode writes 4 for plus and 5 for reduce, while back mode writes 2 and 1.
            // setUIFront later treats 3, 4 and 5 as front, so the mode stays consistent with the
            // code.
            if (isFront) {
                updateOrder(4)
            } else {
                updateOrder(2)
            }
            setUI_AddReduceLoop()
        }
        binding?.ivReduce?.setOnClickListener {
            if (isFront) {
                updateOrder(5)
            } else {
                updateOrder(1)
            }
            setUI_AddReduceLoop()
        }
        binding?.ivLoop?.setOnClickListener {
            // Code 3 is always a front code, and this button is hidden in back mode.
            updateOrder(3)
            setUI_AddReduceLoop()
        }
        //左右转换===================
        binding?.ivLeft?.setOnClickListener {
            // setUIFront(true) re-derives the mode from the new position's code, so the front/back
            // display follows each position.
            if (devicePosition > 1) {
                devicePosition--
                initUI()
                setUIFront(true)
                setUI_AddReduceLoop()
            }
        }
        binding?.ivRight?.setOnClickListener {
            if (devicePosition < 6) {
                devicePosition++
                initUI()
                setUIFront(true)
                setUI_AddReduceLoop()
            }
        }

    }

    @Synchronized
    private fun updateOrder(order: Int) {
        // Must match the position mapping in setUIFront and setUI_AddReduceLoop; any other
        // devicePosition writes nothing.
        when (devicePosition) {
            1 -> {
                order_a = order
            }

            2 -> {
                order_b = order
            }

            3 -> {
                order_g = order
            }

            4 -> {
                order_d = order
            }

            5 -> {
                order_e = order
            }

            6 -> {
                order_f = order
            }
        }
    }


    /**
     * isCheckQH 是否看QH
     */
    private fun setUIFront(isCheckQH: Boolean = false) {
        // Without isCheckQH the current isFront is kept and only the views are repainted.
        if (isCheckQH) {
            val order = when (devicePosition) {
                1 -> {
                    order_a
                }

                2 -> {
                    order_b
                }

                3 -> {
                    order_g
                }

                4 -> {
                    order_d
                }

                5 -> {
                    order_e
                }

                6 -> {
                    order_f
                }

                else -> {
                    order_a
                }
            }
            // Codes 3, 4 and 5 mean front; 0, 1 and 2 mean back. For example, order_b=1 at
            // position 2 yields back mode.
            isFront = if (order == 0) {
                false
            } else {
                order == 3 || order == 4 || order == 5
            }
        }
        if (isFront) {
            binding?.fragmentFreeSettingIvQ?.visibility = View.VISIBLE
            binding?.fragmentFreeSettingIvH?.visibility = View.INVISIBLE
            binding?.tvDialing?.text =
                getString(
                    R.string
                        .transmission_settings_variable_speed_mode_forward_dialing
                )
            binding?.ivPlus?.visibility = View.VISIBLE
            binding?.ivReduce?.visibility = View.VISIBLE
            binding?.ivLoop?.visibility = View.VISIBLE
        } else {
            binding?.fragmentFreeSettingIvQ?.visibility = View.INVISIBLE
            binding?.fragmentFreeSettingIvH?.visibility = View.VISIBLE
            binding?.tvDialing?.text =
                getString(
                    R.string
                        .transmission_settings_variable_speed_mode_back_dialing
                )
            binding?.ivPlus?.visibility = View.VISIBLE
            binding?.ivReduce?.visibility = View.VISIBLE
            // Loop is hidden in back mode, so code 3 can be chosen only in front mode.
            binding?.ivLoop?.visibility = View.GONE
        }
    }

    private fun setUI_AddReduceLoop() {

        //根据前后拨，设置+-循环的图标
        val order = when (devicePosition) {
            1 -> {
                order_a
            }

            2 -> {
                order_b
            }

            3 -> {
                order_g
            }

            4 -> {
                order_d
            }

            5 -> {
                order_e
            }

            6 -> {
                order_f
            }

            else -> {

                1
            }
        }
        // Highlights the button that produced the code, but only when the code fits the current
        // mode: 5 or 1 lights reduce, 4 or 2 lights plus and 3 lights loop. A code from the other
        // mode, such as 5 while back is shown, leaves all icons gray. Codes above 5 change no
        // icon.
        when (order) {
            0 -> {
                binding?.ivPlus?.setImageResource(R.drawable.gray_circle_plus_logo)
                binding?.ivReduce?.setImageResource(R.drawable.gray_circle_reduce_logo)
                binding?.ivLoop?.setImageResource(R.drawable.gray_circle_loop_logo)
            }

            5, 1 -> {
                // && binds tighter than ||, so this reads as (front and 5) or (back and 1).
                if (isFront && order == 5 || !isFront && order == 1) {
                    binding?.ivPlus?.setImageResource(R.drawable.gray_circle_plus_logo)
                    binding?.ivReduce?.setImageResource(R.drawable.blue_circle_reduce_logo)
                    binding?.ivLoop?.setImageResource(R.drawable.gray_circle_loop_logo)
                } else {
                    binding?.ivPlus?.setImageResource(R.drawable.gray_circle_plus_logo)
                    binding?.ivReduce?.setImageResource(R.drawable.gray_circle_reduce_logo)
                    binding?.ivLoop?.setImageResource(R.drawable.gray_circle_loop_logo)
                }
            }

            4, 2 -> {
                if (isFront && order == 4 || !isFront && order == 2) {
                    binding?.ivPlus?.setImageResource(R.drawable.blue_circle_plus_logo)
                    binding?.ivReduce?.setImageResource(R.drawable.gray_circle_reduce_logo)
                    binding?.ivLoop?.setImageResource(R.drawable.gray_circle_loop_logo)
                } else {
                    binding?.ivPlus?.setImageResource(R.drawable.gray_circle_plus_logo)
                    binding?.ivReduce?.setImageResource(R.drawable.gray_circle_reduce_logo)
                    binding?.ivLoop?.setImageResource(R.drawable.gray_circle_loop_logo)
                }
            }

            3 -> {
                binding?.ivPlus?.setImageResource(R.drawable.gray_circle_plus_logo)
                binding?.ivReduce?.setImageResource(R.drawable.gray_circle_reduce_logo)
                binding?.ivLoop?.setImageResource(R.drawable.blue_circle_loop_logo)
            }

        }
    }

    private fun initUI() {
        try {
            // Skips drawing while the view binding is not available.
            if (binding?.ivLogo == null) {
                return
            }
            // Each position has its own image. The first and last positions use a different left
            // or right arrow image to mark the end that cannot move further.
            when (devicePosition) {
                1 -> {

                    binding?.ivLogo?.setImageResource(R.drawable.free_setting_txtt_d)
                    binding?.ivLeft?.setImageResource(R.drawable.blue_left_triangle_two_not)
                    binding?.ivRight?.setImageResource(R.drawable.blue_right_triangle_two)
                }

                2 -> {
                    binding?.ivLogo?.setImageResource(R.drawable.free_setting_txtt_e)
                    binding?.ivLeft?.setImageResource(R.drawable.blue_left_triangle_two)
                    binding?.ivRight?.setImageResource(R.drawable.blue_right_triangle_two)
                }

                3 -> {
                    binding?.ivLogo?.setImageResource(R.drawable.free_setting_txtt_f)
                    binding?.ivLeft?.setImageResource(R.drawable.blue_left_triangle_two)
                    binding?.ivRight?.setImageResource(R.drawable.blue_right_triangle_two)
                }

                4 -> {
                    binding?.ivLogo?.setImageResource(R.drawable.free_setting_txtt_a)
                    binding?.ivLeft?.setImageResource(R.drawable.blue_left_triangle_two)
                    binding?.ivRight?.setImageResource(R.drawable.blue_right_triangle_two)
                }

                5 -> {
                    binding?.ivLogo?.setImageResource(R.drawable.free_setting_txtt_b)
                    binding?.ivLeft?.setImageResource(R.drawable.blue_left_triangle_two)
                    binding?.ivRight?.setImageResource(R.drawable.blue_right_triangle_two)
                }

                6 -> {
                    binding?.ivLogo?.setImageResource(R.drawable.free_setting_txtt_g)
                    binding?.ivLeft?.setImageResource(R.drawable.blue_left_triangle_two)
                    binding?.ivRight?.setImageResource(R.drawable.blue_right_triangle_two_not)
                }
            }
        } catch (e: Exception) {
            // A failure while setting images is only logged, so the screen keeps its previous
            // images.
            e.printStackTrace()
        }
    }

    override fun initSubscribe() {
        // Observed with the fragment as lifecycle owner; a null result is ignored and the request
        // dialog stays open.
        bikeViewModel.switchFingerOrder2Result.observe(this) {
            if (it == null) {
                return@observe
            }
            it.error?.let { _ ->
                Kit.showErrorToast(getString(R.string.public_module_unknown_error))
                RequestDialog.dismiss(requireActivity())
            }
            it.success?.let { success ->
                Kit.showSuccessToast(getString(R.string.public_module_operation_successful))
                RequestDialog.dismiss(requireActivity())
                // Stores the eight keys from the device's response, not the local fields, in the
                // same digit order initView parses.
                SpUtils.putNotSp(
                    SpUtils.SP_KEYSWITCH(deviceBean?.mac ?: ""),
                    "" + success.abKey + success.aKey + success.cKey + success.bKey + success.dKey + success.eKey + success.fKey + success.gKey
                )
            }
        }
    }

    @Subscribe(sticky = true)
    fun getDeviceBean(event: DeviceListEvent) {
        // Only type 0 events that carry an object are used, and that object is cast to
        // DeviceListResult.
        if (event.type == 0 && event.`object` != null) {
            deviceBean = (event.`object` as DeviceListResult).currentDeviceBean
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView, so the fragment stops receiving bus events
        // after it is destroyed.
        BusUtils.unregister(this)
    }


    companion object {
        private const val TAG = "FreeSettingTXFragment"
    }
}
