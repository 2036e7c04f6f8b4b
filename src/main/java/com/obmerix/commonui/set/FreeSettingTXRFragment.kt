/*
 * Lets the user choose, for each of four finger positions, which shift action it sends, then
 * writes the choice to the connected bike and saves it per device. Six single-digit order fields
 * hold the state; after every change they are joined into one six-character string and copied into
 * both key-switch strings of the host FreeSettingTXActivity. Confirm sends that string through
 * BikeViewModel.switchFingerOrderTXR, and the observer in initSubscribe saves it under the device
 * MAC once the write succeeds. The arrows move between positions, and setUIFront, initUI and
 * setUI_AddReduceLoop redraw the screen from the fields.
 */
package com.obmerix.commonui.set

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.soltavex.support.ble.core.ISession
import com.soltavex.support.ble.protocol.bike.model.FingerOrderResult
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.FragmentFreeSettingTxrBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.MyResult
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.SpUtils
import org.greenrobot.eventbus.Subscribe

class FreeSettingTXRFragment(val type2: Int):BaseFragment<FragmentFreeSettingTxrBinding>() {
    /**
     * These six values are always joined and sent in the order ab, a, c, b, d, e, so the defaults
     * form "123145". The buttons only ever change d, e, a and b; ab and c change only when loaded
     * from storage or reset.
     */
    private var order_a = 0x02 ;//前变速a位奇档
    private var order_ab = 0x01;//前变速位置的a位偶档
    private var order_c = 0x03; //后变速c位奇档
    private var order_b = 0x01; //前变速b位偶档
    private var order_d = 0x04;  //后变速d位奇档
    private var order_e = 0x05; //后变速e位偶档
    private var deviceBean:DeviceBean? = null
    private var currentDeviceType: TypeVo.GearsType? = null//当前设备类型
    var session:ISession? = null
    /**
     * Current finger position. The arrows keep it within 1..4. Together with type it maps position
     * 1 to order_d, 2 to order_e, 3 to order_a and 4 to order_b.
     */
    var devicePosition=1
    /**
     * Derived from devicePosition: 1 for positions 1 and 2, and 2 for positions 3 and 4. It picks
     * which pair of order fields updateOrder and the redraw methods use.
     */
    var type = 1
    /**
     * Whether the front/back picker list below the dialing row is open.
     */
    var isShowSelectFront = false;

    /**
     * Also decides what plus and minus write: 4 and 5 when true, 2 and 1 when false. The code
     * treats a stored value above 2 as a front choice.
     */
    var isFront = false//是否选择前拨针
    /**
     * Scoped to this fragment. The factory receives the host activity.
     */
    private val bikeViewModel: BikeViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(requireActivity())).get(BikeViewModel::class.java)
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentFreeSettingTxrBinding {
        return FragmentFreeSettingTxrBinding.inflate(inflater, container, false)
    }

    override fun initData() {

    }

    override fun initView() {
        // Registers before deviceBean is read on the next line, because deviceBean is only set by
        // the sticky DeviceListEvent handler below.
        BusUtils.register(this)
        val mac = deviceBean?.mac?:""
        // Reads the string saved under this device's MAC after an earlier successful write. If no
        // device is known yet, the key is built from an empty MAC.
        val freeSetting = SpUtils.getStringNotSp(SpUtils.SP_KEYSWITCH(mac))

        freeSetting?.let {
            // Each of the first six characters is read as one digit, in the order ab, a, c, b, d,
            // e. For example, "123145" gives ab=1, a=2, c=3, b=1, d=4, e=5.
            if (it.length >= 6) {
                order_ab = it.substring(0, 1).toInt()
                order_a = it.substring(1, 2).toInt()
                order_c = it.substring(2, 3).toInt()
                order_b = it.substring(3, 4).toInt()
                order_d = it.substring(4, 5).toInt()
                order_e = it.substring(5, 6).toInt()

                val freeSettingStr = "$order_ab$order_a$order_c$order_b$order_d$order_e"

                val ac = requireActivity()
                // Sets the starting front/back choice for the shown position, in the same way
                // setUIFront(true) does. With "123145" and type 1, d=4 is above 2, so front is
                // selected.
                if(ac is FreeSettingTXActivity){
                    if(type==1){
                        if(order_d>2){
                            isFront = true
                        }
                    }else{
                        if(order_a>2){
                            isFront = true
                        }
                    }

                    (requireActivity() as FreeSettingTXActivity).txRkeySwitchOne=freeSettingStr
                    (requireActivity() as FreeSettingTXActivity).txRkeySwitchTwo=freeSettingStr
                }

            }
        }
        // The logo and arrows are drawn first, then the button highlight for the current value,
        // then the front/back row.
        initUI()
        setUI_AddReduceLoop()
        setUIFront()
        binding?.fragmentFreeSettingTxBtnTips?.visibility = View.VISIBLE
        binding?.btnOneClickRecovery?.visibility = View.VISIBLE




    }

    override fun initListener() {

        // Puts the defaults back into the fields and into the activity strings before sending
        // them. The posted event 71 then makes refresh redraw this screen from those defaults. The
        // loading dialog is dismissed by the result observer.
        binding?.btnOneClickRecovery?.setOnClickListener{
            RequestDialog.show(requireActivity())
            deviceBean?.let {
                order_a = 0x02 ;//前变速a位奇档
                order_ab = 0x01;//前变速位置的a位偶档
                order_c = 0x03; //后变速c位奇档
                order_b = 0x01; //前变速b位偶档
                order_d = 0x04;  //后变速d位奇档
                order_e = 0x05; //后变速e位偶档

                val ac = requireActivity()
                if(ac is FreeSettingTXActivity){
                    (requireActivity() as FreeSettingTXActivity).txRkeySwitchOne="123145"
                    (requireActivity() as FreeSettingTXActivity).txRkeySwitchTwo="123145"
                }

                BusUtils.post(CommonEvent(71, null))
                bikeViewModel.switchFingerOrderTXR(it,order_ab,order_a,order_c,order_b,order_d,order_e)
            }
        }

        // Builds the payload from the first four characters of txRkeySwitchTwo and the last two of
        // txRkeySwitchOne. This fragment always writes the same string to both, so the payload
        // equals the current six digits. Nothing is sent unless the result is exactly six
        // characters long.
        binding?.btnConfirm?.setOnClickListener {
            RequestDialog.show(requireActivity())

            deviceBean?.let {
                    val ac = requireActivity()
                    if(ac is FreeSettingTXActivity){
                        val mAB_CDE = (ac.txRkeySwitchTwo.take(4)+ac.txRkeySwitchOne.takeLast(2))
                        if(mAB_CDE.length==6){
                            val array = mutableListOf<Int>()
                            for(item in mAB_CDE){
                                array.add(item.toString().toInt())
                            }
                            bikeViewModel.switchFingerOrderTXR(it,array[0],array[1],array[2],array[3],array[4],array[5])
                        }
                    }


            }
           
        }
        // Opens or closes the picker list. setUIFront() is called without a reset here, so it only
        // redraws from the current isFront.
        binding?.dialingLayout?.setOnClickListener {
            if(isShowSelectFront) isShowSelectFront = false
            else isShowSelectFront = true
            setUIFront()
            binding?.fragmentFreeSettingLlShow?.visibility = if(!isShowSelectFront) View.GONE else View.VISIBLE
        }
        // Choosing front, or back in the next handler, only changes isFront. The stored value
        // stays the same until plus, minus or loop is pressed, so the highlight may show nothing
        // selected.
        binding?.dialingLayoutShowQ?.setOnClickListener {
            isFront = true
            setUIFront()
            isShowSelectFront = false
            binding?.fragmentFreeSettingLlShow?.visibility = if(!isShowSelectFront) View.GONE else View.VISIBLE
            setUI_AddReduceLoop()
        }
        binding?.dialingLayoutShowH?.setOnClickListener {
            isFront = false
            setUIFront()
            isShowSelectFront = false
            binding?.fragmentFreeSettingLlShow?.visibility = if(!isShowSelectFront) View.GONE else View.VISIBLE
            setUI_AddReduceLoop()
        }
        // For the front, plus writes 4; for the back, it writes 2. The next handler writes 5 or 1
        // for minus.
        binding?.ivPlus?.setOnClickListener {
            if(isFront){
                updateOrder(4)
            }else{
                updateOrder(2)
            }
            setUI_AddReduceLoop()
        }
        binding?.ivReduce?.setOnClickListener {
            if(isFront){
                updateOrder(5)
            }else{
                updateOrder(1)
            }
            setUI_AddReduceLoop()
        }
        // Loop always writes 3. Its button is visible only when front is selected.
        binding?.ivLoop?.setOnClickListener {
            updateOrder(3)
            setUI_AddReduceLoop()
        }
        // Moving changes which field is edited. setUIFront(true) re-derives front/back from the
        // value already stored at the new position before the screen is redrawn.
        binding?.ivLeft?.setOnClickListener {
            if(devicePosition>1){
                devicePosition -= 1
                type = if(devicePosition>2) 2 else 1
                setUIFront(true)
                initUI()
                setUI_AddReduceLoop()
            }
        }
        binding?.ivRight?.setOnClickListener {
            if(devicePosition<4){
                devicePosition += 1
                type = if(devicePosition>2) 2 else 1
                setUIFront(true)
                initUI()
                setUI_AddReduceLoop()
            }
        }
    }

    /**
     * Writes the value into the single field mapped to devicePosition and type. It then pushes the
     * joined string to the activity, which is where confirm reads it back from.
     */
    @Synchronized
    private fun updateOrder(order:Int){
        when(devicePosition){
            1,3 -> {
               if(type==1){
                   order_d = order
               }else{
                   order_a = order
               }
            }
            2,4 -> {
               if(type==1){
                   order_e = order
               }else{
                   order_b = order
               }
            }
        }

        val freeSettingStr = "$order_ab$order_a$order_c$order_b$order_d$order_e"
        if(requireActivity() is FreeSettingTXActivity){
            (requireActivity() as FreeSettingTXActivity).txRkeySwitchOne=freeSettingStr
            (requireActivity() as FreeSettingTXActivity).txRkeySwitchTwo=freeSettingStr
        }


    }

    /**
     * With isCheckQH, isFront is first recomputed from the current position's value, where above 2
     * means front. Without it, the existing isFront is drawn as it is.
     */
    private fun setUIFront(isCheckQH:Boolean = false){
        if(isCheckQH){
            when(devicePosition){
                1,3 -> {
                    isFront = (if(type==1) order_d else order_a) > 2
                }
                2,4 -> {
                    isFront =(if(type==1) order_e else order_b) > 2
                }
                else -> isFront = false
            }
        }

        if(isFront){
            binding?.fragmentFreeSettingIvQ?.visibility = View.VISIBLE
            binding?.fragmentFreeSettingIvH?.visibility = View.INVISIBLE
            binding?.tvDialing?.text = getString(R.string.transmission_settings_variable_speed_mode_forward_dialing)
            binding?.ivPlus?.visibility = View.VISIBLE
            binding?.ivReduce?.visibility = View.VISIBLE
            binding?.ivLoop?.visibility = View.VISIBLE
        }else{
            binding?.fragmentFreeSettingIvQ?.visibility = View.INVISIBLE
            binding?.fragmentFreeSettingIvH?.visibility = View.VISIBLE
            binding?.tvDialing?.text = getString(R.string.transmission_settings_variable_speed_mode_back_dialing)
            binding?.ivPlus?.visibility = View.VISIBLE
            binding?.ivReduce?.visibility = View.VISIBLE
            binding?.ivLoop?.visibility = View.GONE
        }
    }

    /**
     * Highlights the one button whose value is stored at the current position and matches the
     * front/back choice. For example, a value of 5 with front selected turns minus blue. A value
     * of 5 with back selected, a value of 0, or any value outside 1..5 leaves all three buttons
     * gray.
     */
    private fun setUI_AddReduceLoop(){
        val order = when(devicePosition){
            1,3 -> {
                if(type==1) order_d else order_a
            }
            2,4 -> {
                if(type==1) order_e else order_b
            }
            else -> 1
        }

        if(order==0){
            binding?.ivPlus?.setImageResource(R.drawable.gray_circle_plus_logo)
            binding?.ivReduce?.setImageResource(R.drawable.gray_circle_reduce_logo)
            binding?.ivLoop?.setImageResource(R.drawable.gray_circle_loop_logo)
            return
        }

        when(order){
            1,5 -> {
                if((isFront && order==5) || (!isFront && order==1)){
                    binding?.ivPlus?.setImageResource(R.drawable.gray_circle_plus_logo)
                    binding?.ivReduce?.setImageResource(R.drawable.blue_circle_reduce_logo)
                    binding?.ivLoop?.setImageResource(R.drawable.gray_circle_loop_logo)
                }else{
                    binding?.ivPlus?.setImageResource(R.drawable.gray_circle_plus_logo)
                    binding?.ivReduce?.setImageResource(R.drawable.gray_circle_reduce_logo)
                    binding?.ivLoop?.setImageResource(R.drawable.gray_circle_loop_logo)
                }
            }
            2,4 -> {
                if((isFront && order==4) || (!isFront && order==2)){
                    binding?.ivPlus?.setImageResource(R.drawable.blue_circle_plus_logo)
                    binding?.ivReduce?.setImageResource(R.drawable.gray_circle_reduce_logo)
                    binding?.ivLoop?.setImageResource(R.drawable.gray_circle_loop_logo)
                }else{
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


    /**
     * Picks the finger image from type and position, and greys out the left arrow at position 1
     * and the right arrow at position 4. Those are the ends of the 1..4 range.
     */
    private fun initUI(){

        try {
            // Returns early if the view is not bound. Any exception thrown while setting images or
            // text is caught and printed.
            if(binding == null || binding?.ivLogo == null) return
            if(type==1){
                when(devicePosition){
                    1,3 -> {
                        binding?.ivLogo?.setImageResource(R.drawable.txr_finger_logo_a)
                        binding?.ivLeft?.setImageResource(R.drawable.blue_left_triangle_two_not)
                        binding?.ivRight?.setImageResource(R.drawable.blue_right_triangle_two)
                    }
                    2,4 -> {
                        binding?.ivLogo?.setImageResource(R.drawable.txr_finger_logo_b)
                        binding?.ivLeft?.setImageResource(R.drawable.blue_left_triangle_two)
                        binding?.ivRight?.setImageResource(R.drawable.blue_right_triangle_two)
                    }
                }
            }else{
                when(devicePosition){
                    1,3 -> {
                        binding?.ivLogo?.setImageResource(R.drawable.txr_finger_logo_c)
                        binding?.ivLeft?.setImageResource(R.drawable.blue_left_triangle_two)
                        binding?.ivRight?.setImageResource(R.drawable.blue_right_triangle_two)
                    }
                    2,4 -> {
                        binding?.ivLogo?.setImageResource(R.drawable.txr_finger_logo_d)
                        binding?.ivLeft?.setImageResource(R.drawable.blue_left_triangle_two)
                        binding?.ivRight?.setImageResource(R.drawable.blue_right_triangle_two_not)
                    }
                }
            }


            binding?.tvPrompt?.text = getString(R.string.transmission_settings_txr_settings_hand_change)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }



    override fun initSubscribe() {
        // Handles the result of both confirm and one-click recovery. In either case the loading
        // dialog is dismissed.
        bikeViewModel.switchFingerOrder2Result.observe(this, object : Observer<MyResult<FingerOrderResult>?>{
            override fun onChanged(value: MyResult<FingerOrderResult>?) {

                value?.let {
                    // The error and success branches are checked separately. A result that carries
                    // both would show both toasts.
                    if(value.error!=null){
                        val errorCode = value.error?:0
                        val errorMsg = getString(R.string.public_module_unknown_error)
                        Kit.showErrorToast(errorMsg)
                        RequestDialog.dismiss(requireActivity())
                    }

                    if(value.success!=null){
                        //操作成功
                        val msg = getString(R.string.public_module_operation_successful)
                        Kit.showSuccessToast(msg)
                        RequestDialog.dismiss(requireActivity())

                        val ac = requireActivity()
                        if(ac is FreeSettingTXActivity){

                            // Saves the same combined string that confirm sent. It is stored under
                            // the MAC key that initView reads back.
                            val mAB_CDE = (ac.txRkeySwitchTwo.take(4)+ac.txRkeySwitchOne.takeLast(2))
                            val mac = deviceBean?.mac?:""
                            SpUtils.putNotSp(SpUtils.SP_KEYSWITCH(mac),mAB_CDE)
                        }
                    }
                }
            }

        })
    }

    /**
     * Sticky, so the most recent device list event is delivered when this fragment registers. Only
     * events of type 0 with a payload set deviceBean.
     */
    @Subscribe(sticky = true)
    fun getDeviceBean(event: DeviceListEvent){
        if(event.getType() == 0 && event.getObject()!=null){
            deviceBean = (event.getObject() as DeviceListResult).currentDeviceBean
            initData()
        }
    }

    @Subscribe
    fun refresh(event: CommonEvent){
        // Event 71 is the one posted by one-click recovery. It resets the six fields to the
        // "123145" defaults.
        if(event.type == 71){
            //恢复出厂值，需要更新UI
            order_a = "2".toInt()
            order_ab = "1".toInt()
            order_c = "3".toInt()
            order_b = "1".toInt()
            order_d = "4".toInt()
            order_e = "5".toInt()

            // setUIFront(true) must run first, so the highlight drawn by setUI_AddReduceLoop uses
            // the front/back choice derived from the reset values.
            setUIFront(true)
            initUI()
            setUI_AddReduceLoop()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView.
        BusUtils.unregister(this)
    }

    companion object{
        private const val TAG = "FreeSettingTXFragment"
    }
}
