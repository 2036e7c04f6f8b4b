/*
 * Lets the user choose, for each of three pages (A, AB and C), whether that key reduces, adds or
 * loops, and sends the three choices to the bike through BikeViewModel. The current DeviceBean
 * arrives as a sticky DeviceListEvent and drives initData, which may disable the dialing control
 * when no manual shifter is present. devicePosition (1 to 3) selects which of order_a, order_ab
 * and order_c a tap edits and which one initUI, setUIFront and setUI_AddReduceLoop display. A
 * successful result is saved per MAC as a three-digit string, which initView reads back to restore
 * the orders.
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
 * 变速设置-自由设置
 */
class FreeSettingTXFragment(val type:Int):BaseFragment<FragmentFreeSettingTxBinding>() {
    /**
     * Built on first use with requireActivity(), so it must not be touched before the fragment is
     * attached.
     */
    private val bikeViewModel: BikeViewModel by lazy {
        ViewModelProvider(this,CommonViewModelFactory(requireActivity())).get(BikeViewModel::class.java)
    }
    /**
     * True shows the forward-dial layout, where only the loop button is visible; false shows the
     * back-dial layout with plus and reduce.
     */
    var isFront=false
    /**
     * Tracks whether the forward/back chooser panel (fragmentFreeSettingLlShow) is open.
     */
    var isShowSelectFront=false
    private var deviceBean: DeviceBean? = null
    private var currentDeviceType: TypeVo.GearsType? = null
    var session: ISession?=null
    /**
     * Order values: 1 is reduce, 2 is plus, 3 is loop, matching the buttons in updateOrder; these
     * defaults are the same as the road-bike reset.
     */
    private var order_a=2   //A键
    private var order_ab=1  //AB键
    private var order_c=3   //C键
    /**
     * Kept between 1 and 3 by the left/right arrows. 1 maps to order_a, 2 to order_ab and 3 to
     * order_c.
     */
    var devicePosition=1        //当前第几个页面
    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentFreeSettingTxBinding {
        return FragmentFreeSettingTxBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // Registration comes before the key lookup, so a sticky DeviceListEvent handled on
        // registration can set deviceBean first. Otherwise the key is built from an empty MAC.
        BusUtils.register(this)
        val str_key = SpUtils.getStringNotSp(SpUtils.SP_KEYSWITCH(deviceBean?.mac ?: ""))
        // The stored string is in save order AB, A, C. For example "213" gives order_ab=2,
        // order_a=1, order_c=3. Shorter strings keep the defaults, and a non-digit character makes
        // toInt throw.
        if (str_key != null && str_key.length >= 3) {
            order_ab=str_key.substring(0, 1).toInt()
            order_a=str_key.substring(1, 2).toInt()
            order_c=str_key.substring(2, 3).toInt()
        }
        initUI()
        // Passing true lets the stored order choose forward or back dialing for the current page.
        setUIFront(true)
        setUI_AddReduceLoop()
    }

    /**
     * Called from getDeviceBean each time a device event arrives. It only disables controls and
     * never re-enables them, so a later device with a manual shifter leaves them disabled.
     */
    override fun initData() {
        deviceBean?.let {
            // With kits present, dialing stays enabled only if at least one kit has shifterType
            // "1". With a null or empty kit list, the device type decides instead.
            if (it.kitBeanList != null && it.kitBeanList!!.size>0){
                var isManuAlShifter = false
                for (kitBean in it.kitBeanList!!) {
                    if (kitBean.shifterType == "1") {
                        isManuAlShifter = true
                    }
                }
                if (isManuAlShifter==false){
                    binding?.dialingLayout?.isEnabled=false
                    binding?.fragmentFreeSettingTxIvDown?.visibility=View.GONE
                    binding?.tvPrompt?.text = getString(R.string.transmission_settings_please_set_the_gx_manual_shift).replace("GX", "GeX")
                }
            }else{
                // Without kit data, only the RtoMBike gears type disables the dialing control.
                currentDeviceType = DeviceUtil.checkGearsType(it.typeKey)
                if (currentDeviceType == TypeVo.GearsType.RtoMBike) {
                    binding?.dialingLayout?.isEnabled=false
                    binding?.fragmentFreeSettingTxIvDown?.visibility=View.GONE
                    binding?.tvPrompt?.text = getString(R.string.transmission_settings_please_set_the_gx_manual_shift).replace("GX", "GeX")
                }
            }
        }
    }
    override fun initListener() {
        // Reset targets depend on gears type. Road types get AB=1, A=2, C=3, and RtoMBike gets
        // C=1. Other types keep their current orders but still redraw and send them.
        binding?.btnOneClickRecovery?.setOnClickListener{
            RequestDialog.show(requireActivity())
            deviceBean?.let {
                currentDeviceType = DeviceUtil.checkGearsType(it.typeKey)
                when (currentDeviceType) {
                    TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR,TypeVo.GearsType.RoadBIkeT -> {
                        order_ab=1
                        order_a=2
                        order_c=3
                    }
                    TypeVo.GearsType.RtoMBike->{
                        order_ab=1
                        order_a=2
                        order_c=1
                    }
                    else -> {}
                }
                initUI()
                setUIFront(true)
                setUI_AddReduceLoop()
                // The loading dialog shown above is dismissed only by the result observer in
                // initSubscribe.
                bikeViewModel.switchFingerOrder2(
                    it,
                    order_ab,
                    order_a,
                    order_c
                )
            }
        }
        binding?.btnConfirm?.setOnClickListener{
            RequestDialog.show(requireActivity())
            deviceBean?.let {
                bikeViewModel.switchFingerOrder2(
                    it,
                    order_ab,
                    order_a,
                    order_c
                )
            }
        }
        binding?.dialingLayout?.setOnClickListener{
            // Flips the chooser panel open or closed; setUIFront(false) redraws using the existing
            // isFront without recomputing it.
            if (isShowSelectFront) isShowSelectFront = false else isShowSelectFront = true
            setUIFront(false)
            binding?.fragmentFreeSettingLlShow?.visibility = if (isShowSelectFront==false) View.GONE else View.VISIBLE
        }
        binding?.dialingLayoutShowQ?.setOnClickListener{
            // Choosing forward or back changes only the displayed button set, not the stored order
            // for the page, until a button below is tapped.
            isFront = true
            setUIFront(false)
            isShowSelectFront = false
            binding?.fragmentFreeSettingLlShow?.visibility = if (isShowSelectFront==false) View.GONE else View.VISIBLE
            setUI_AddReduceLoop()
        }
        binding?.dialingLayoutShowH?.setOnClickListener{
            isFront = false
            setUIFront(false)
            isShowSelectFront = false
            binding?.fragmentFreeSettingLlShow?.visibility = if (isShowSelectFront==false) View.GONE else View.VISIBLE
            setUI_AddReduceLoop()
        }
        // Each button writes its order value into the field for the current page and then
        // re-highlights; nothing is sent until confirm or recovery.
        binding?.ivPlus?.setOnClickListener{
            updateOrder(2)
            setUI_AddReduceLoop()
        }
        binding?.ivReduce?.setOnClickListener{
            updateOrder(1)
            setUI_AddReduceLoop()
        }
        binding?.ivLoop?.setOnClickListener{
            updateOrder(3)
            setUI_AddReduceLoop()
        }
        binding?.ivLeft?.setOnClickListener{
            // Paging stops at 1 and 3. Each step redraws the page art and recomputes forward/back
            // from that page's order.
            if (devicePosition>1){
                devicePosition -= 1
                initUI()
                setUIFront(true)
                setUI_AddReduceLoop()
            }
        }
        binding?.ivRight?.setOnClickListener{
            if (devicePosition<3){
                devicePosition += 1
                initUI()
                setUIFront(true)
                setUI_AddReduceLoop()
            }
        }
    }

    /**
     * Writes only the field that matches devicePosition; positions outside 1 to 3 change nothing.
     */
    @Synchronized
    private fun updateOrder(i:Int){
        when(devicePosition){
            1->order_a = i
            2->order_ab = i
            3->order_c = i
        }
    }

    private fun setUIFront(isCheckQH:Boolean) {
        if (isCheckQH) {
            // Orders 3 to 5 count as forward and everything else as back. For example, order_c=3
            // on page 3 gives isFront=true, so only the loop button shows.
            isFront = when (if (devicePosition==1)order_a else if (devicePosition==2)order_ab else if (devicePosition==3)order_c else order_a) {
                0, 1, 2 -> false
                3, 4, 5 -> true
                else -> false
            }
        }
        if (isFront) {
            binding?.fragmentFreeSettingIvQ?.visibility=View.VISIBLE
            binding?.fragmentFreeSettingIvH?.visibility=View.INVISIBLE
            binding?.tvDialing?.text = getString(R.string.transmission_settings_variable_speed_mode_forward_dialing)
            binding?.ivPlus?.visibility=View.GONE
            binding?.ivReduce?.visibility=View.GONE
            binding?.ivLoop?.visibility=View.VISIBLE
        } else {
            binding?.fragmentFreeSettingIvQ?.visibility=View.INVISIBLE
            binding?.fragmentFreeSettingIvH?.visibility=View.VISIBLE
            binding?.tvDialing?.text = getString(R.string.transmission_settings_variable_speed_mode_back_dialing)
            binding?.ivPlus?.visibility=View.VISIBLE
            binding?.ivReduce?.visibility=View.VISIBLE
            binding?.ivLoop?.visibility=View.GONE
        }
    }

    private fun setUI_AddReduceLoop() {
        // Highlights the button for the current page's order: 1 is reduce, 2 is plus, 3 is loop.
        // Any other value leaves the previous icons in place.
        when(if (devicePosition==1)order_a else if (devicePosition==2)order_ab else if (devicePosition==3)order_c else 1){
            1 -> {
                binding?.ivPlus?.setImageResource(R.drawable.gray_circle_plus_logo)
                binding?.ivReduce?.setImageResource(R.drawable.blue_circle_reduce_logo)
                binding?.ivLoop?.setImageResource(R.drawable.gray_circle_loop_logo)
            }
            2 -> {
                binding?.ivPlus?.setImageResource(R.drawable.blue_circle_plus_logo)
                binding?.ivReduce?.setImageResource(R.drawable.gray_circle_reduce_logo)
                binding?.ivLoop?.setImageResource(R.drawable.gray_circle_loop_logo)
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
            // Skips drawing when the view binding is not yet available.
            if (binding?.ivLogo==null) {
                return
            }
            // The arrow at each end uses its "_not" image to mark that paging cannot go further
            // that way.
            when(devicePosition){
                1->{
                    binding?.ivLogo?.setImageResource(R.drawable.free_setting_a)
                    binding?.ivLeft?.setImageResource(R.drawable.blue_left_triangle_two_not)
                    binding?.ivRight?.setImageResource(R.drawable.blue_right_triangle_two)
                }
                2->{
                    binding?.ivLogo?.setImageResource(R.drawable.free_setting_ab)
                    binding?.ivLeft?.setImageResource(R.drawable.blue_left_triangle_two)
                    binding?.ivRight?.setImageResource(R.drawable.blue_right_triangle_two)
                }
                3->{
                    binding?.ivLogo?.setImageResource(R.drawable.free_setting_c)
                    binding?.ivLeft?.setImageResource(R.drawable.blue_left_triangle_two)
                    binding?.ivRight?.setImageResource(R.drawable.blue_right_triangle_two_not)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initSubscribe() {
        // Every error code takes the same path, an unknown-error toast. Both branches close the
        // loading dialog opened by the confirm and recovery buttons.
        bikeViewModel.switchFingerOrder2Result.observe(this, ) {
            it?.let {
                it.error?.let {
                    when (it.toInt()) {
                        else -> {
                            Kit.showErrorToast(getString(R.string.public_module_unknown_error))
                            RequestDialog.dismiss(requireActivity())
                        }
                    }
                }
                it.success?.let {
                    Kit.showSuccessToast(getString(R.string.public_module_operation_successful))
                    RequestDialog.dismiss(requireActivity())
                    // Saves in AB, A, C order, the same order initView parses. With no deviceBean,
                    // the key is built from an empty MAC.
                    SpUtils.putNotSp(SpUtils.SP_KEYSWITCH(deviceBean?.mac ?: ""),(it.abKey.toString()  + it.aKey + it.cKey))
                }
            }
        }
    }

    /**
     * Sticky, so the last posted device event is delivered even if it was posted before this
     * fragment registered.
     */
    @Subscribe(sticky = true)
    fun getDeviceBean(event: DeviceListEvent) {
        // Only type 0 events carry a DeviceListResult here; other types are ignored.
        if (event.type == 0 && event.`object` != null) {
            deviceBean = (event.`object` as DeviceListResult).currentDeviceBean
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView so the bus drops this fragment.
        BusUtils.unregister(this)
    }

    companion object {
        private const val TAG = "FreeSettingTXFragment"
    }
}
