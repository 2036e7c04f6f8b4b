/*
 * Runs a derailleur initial-calibration screen for the current bike device. The device arrives
 * through a sticky DeviceListEvent, which decides whether the front and rear toggle buttons show
 * and triggers requests for the rear gear count and current gear. View-model observers and
 * CommonEvent bus messages keep separate rear and front gear values, and copy them into
 * currentGear and totalGear only while the matching derailleur type is selected. Holding the left
 * or right pad starts a repeating timer that sends fine-tune commands. The plus and minus pads go
 * through handleGearClick, which swaps add and reduce when gear mirroring is on; the touch
 * listeners rely on initData having already created the timer.
 */
package com.obmerix.commonui.set

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.ActivityInitialCalibrationBinding
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.ClickUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.GuideWebActivity
import com.obmerix.commonutils.view.MyGestureDetector

import org.greenrobot.eventbus.Subscribe

/**
 * Keeps one shared currentGear/totalGear pair for whichever derailleur is selected
 * (currentGearType 0 rear, 1 front), backed by separate rear and front caches that are copied in
 * whenever the type changes.
 */
class InitialCalibrationActivity : BaseActivity<ActivityInitialCalibrationBinding>() {
    //总档位
    private var totalGear = 0

    //反馈档位
    private var currentGear = 0

    //档位类型0后拨 1前拨
    private var currentGearType = 0

    //总前拨
    private var headTotalGear = 2

    //后拨 档位
    private var currentBackGear = 0

    //前拨档位
    private var currentHeadGear = 0

    //后拨 总档位
    private var backTotalGear = 0

    //加档
    var addGear = 0
    //减档
    var reduceGear = 0

    //微调指令方向
    var commandDirection: Int = 2

    //设备
    private var deviceBean: DeviceBean? = null

    //当前设备类型//默认山地车
    var currentDeviceType: TypeVo.GearsType = TypeVo.GearsType.MountainBike

    // 是否升档中
    var isUpshifting: Boolean = false

    //按住微调时循环发送指令的计时器
    var timer: CountDownTimer? = null

    /**
     * Built lazily on first access with CommonViewModelFactory; ViewModelProvider hands back the
     * same instance for this activity, so the LiveData observed in initSubscribe is the one the
     * gear commands post to.
     */
    @delegate:SuppressLint("CheckResult")
    private val bikeViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this))[BikeViewModel::class.java]
    }

    @delegate:SuppressLint("CheckResult")
    private val commonViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this))[CommonViewModel::class.java]
    }

    /**
     * Supplies the generated binding for the calibration layout.
     */
    override fun getViewBinding(): ActivityInitialCalibrationBinding {
        return ActivityInitialCalibrationBinding.inflate(layoutInflater)
    }

    /**
     * Sets the title and confirm text, opens the guide web page for "Initial_calibration", may
     * show a safety prompt, and puts the step selector into its initial unselected state.
     */
    override fun initView(savedInstanceState: Bundle?) {
        var ctx = this
        baseTitleView?.visibility = View.VISIBLE
        titleTv?.text =
            getString(R.string.transmission_settings_initial_calibration_lf_cs_jz)

        binding?.bottomBtnLayout?.btnConfirm?.text = getString(R.string.public_module_zl_set_sure)
        GuideWebActivity.start(
            ctx,
            "Initial_calibration",
            getString(R.string.transmission_settings_initial_calibration_lf_cs_jz)
        )
        // Admin status is decided only by the stored role string equalling "1".
        var isAdmin = SpUtils.getStringNotSp("current_account_role") == "1"
        val isAdjustOff = SpUtils.getBooleanNotSp("adjust_off");
        // The prompt is skipped only for a non-admin account with adjust_off set to true; every
        // other combination shows it.
        if (isAdmin || !isAdjustOff) {
            val promptDialog = PromptDialog(ctx)
            promptDialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                override fun onCancel() {
                    // Declining the safety prompt closes the screen; confirming does nothing more
                    // here.
                    finish()
                }

                override fun onConfirm() {
                }
            })
            promptDialog.setTitle(getString(R.string.public_module_hint))
            promptDialog.setContent(getString(R.string.transmission_settings_initial_calibration_set_safe_tip_content))
            promptDialog.isShowCancel(true)
            promptDialog.show()
        }
        // On first entry isSelectStart is false and currentGearType is 0, so this lands in the
        // unselected branch: both steps look unselected and both can be tapped.
        switchSelectState()
        binding?.activityShiftSwitchTips?.text = PublicUtils.getGearSwitchTips(ctx)

    }

    override fun initData() {
        super.initData()
        // Ticks every 500 ms for up to 1,000,000 ms while a fine-tune pad is held; the pad's touch
        // listener cancels it on release.
        timer = object : CountDownTimer(1000000, 500) {
            override fun onTick(millisUntilFinished: Long) {
                // A tick does nothing when ClickUtils.isFastClick returns true for these
                // arguments, so ticks that come too close together are dropped.
                if (!ClickUtils.isFastClick(400, 868500)) {
                    RequestDialog.show(this@InitialCalibrationActivity)
                    // With no device the tick returns here without sending a command.
                    val mDeviceBean = deviceBean ?: return
                    var direction = commandDirection
                    if (deviceBean != null) {
                        deviceBean?.let {
                            currentDeviceType = DeviceUtil.checkGearsType(it.typeKey);
                            when (currentDeviceType) {
                                TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RtoMBike,
                                TypeVo.GearsType.OXTwoBike, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT -> {
                                    // Road-type gears invert the direction. For example, the left
                                    // pad sets commandDirection to 2, and on RoadBIke the command
                                    // is sent with 1. Every other gear type sends commandDirection
                                    // unchanged.
                                    direction = if (commandDirection == 1) {
                                        2
                                    } else {
                                        1
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                    }
                    bikeViewModel.fineTuneGear(
                        this@InitialCalibrationActivity,
                        mDeviceBean,
                        currentGearType,
                        direction
                    )
                }
            }

            override fun onFinish() {

            }
        }
    }

    /**
     * Shows or hides the front/rear toggle based on the device, then requests the device info
     * (source of backTotalGear) and the current rear gear.
     */
    private fun setDeviceTypeView() {
        val mDeviceBean = deviceBean ?: return
        currentDeviceType = DeviceUtil.checkGearsType(mDeviceBean.typeKey)
        // When kit data exists, it alone decides: the toggle shows if any kit reports shifterType
        // "1", whatever the gear type is.
        if (mDeviceBean.kitBeanList != null && mDeviceBean!!.kitBeanList!!.size > 0) {
            var supportRB = false
            for (i in mDeviceBean.kitBeanList!!) {
                if (i.shifterType == "1") {
                    supportRB = true
                }
            }
            if (supportRB) {
                binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.visibility = View.VISIBLE
                binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.visibility = View.VISIBLE
            } else {
                binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.visibility = View.GONE
                binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.visibility = View.GONE
            }
        } else {
            currentDeviceType = DeviceUtil.checkGearsType(mDeviceBean.typeKey);
            // Without kit data, only RoadBIke, RoadBIkeR and RoadBIkeT show the toggle; RtoMBike
            // and all other types hide it.
            when (currentDeviceType) {
                TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT -> {
                    binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.visibility = View.VISIBLE
                    binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.visibility = View.VISIBLE
                }
                TypeVo.GearsType.RtoMBike -> {
                    binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.visibility = View.GONE
                    binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.visibility = View.GONE
                }
                else -> {
                    binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.visibility = View.GONE
                    binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.visibility = View.GONE
                }
            }
        }

        // Both requests answer through the observers in initSubscribe, which update the rear
        // caches.
        deviceBean?.let { commonViewModel.getDeviceAllInfo(this, it) }
        deviceBean?.let { commonViewModel.getCurrentGear(this, it) }
    }

    //刷新UI
    private fun refreshDeviceTypeData(type: Int) {
        currentGearType = type
        if (type == 1) {
            //前拨
            binding?.activityInitialCalibrationLogo?.setImageResource(R.drawable.initial_calibration_logo_h)
        } else {
            //后拨
            binding?.activityInitialCalibrationLogo?.setImageResource(R.drawable.initial_calibration_logo)
        }
        if (type == 1) {
            deviceBean?.let { commonViewModel.getCurrentFontGear(this, it) }
            totalGear = headTotalGear
            currentGear = currentHeadGear
            // The icon order is mirrored between the modes: front shows reduce on the left and
            // plus on the right, and rear shows plus on the left and reduce on the right.
            binding?.activityShiftSwitchLeft?.setImageResource(R.drawable.reduce_logo)
            binding?.activityShiftSwitchRight?.setImageResource(R.drawable.plus_logo)
        } else {
            deviceBean?.let { commonViewModel.getCurrentGear(this, it) }
            totalGear = backTotalGear
            currentGear = currentBackGear
            binding?.activityShiftSwitchLeft?.setImageResource(R.drawable.plus_logo)
            binding?.activityShiftSwitchRight?.setImageResource(R.drawable.reduce_logo)
        }
        binding?.activityShiftSwitchTips?.text = PublicUtils.getGearSwitchTips(this, type)
        changeNumberUI()
    }

    override fun initListener() {

        // Choosing front highlights its button and shows the front tips. It clears
        // isSelectStartFront, so the front step selection starts over, and passes false so no
        // instruction dialog pops up on the switch.
        binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.setOnClickListener {
            binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.setBackgroundResource(com.obmerix.map.R.drawable.btn_selected_bg)
            binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.setBackgroundResource(com.obmerix.map.R.drawable.btn_unselecte_bg)

            refreshDeviceTypeData(1)
            binding?.activityInitialCalibrationTips?.visibility = View.VISIBLE
            binding?.activityInitialCalibrationTipsView?.visibility = View.GONE

            binding?.activityInitialCalibrationTipsOne?.text = getString(R.string.transmission_settings_front_derailleur_initial_position_large_plate)
            isSelectStartFront = false
            switchSelectState(false)

        }
        // Same as the front button, but for rear: it clears isSelectStart so the rear step
        // selection restarts.
        binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.setOnClickListener {
            binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.setBackgroundResource(com.obmerix.map.R.drawable.btn_selected_bg)
            binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.setBackgroundResource(com.obmerix.map.R.drawable.btn_unselecte_bg)
            refreshDeviceTypeData(0)

            binding?.activityInitialCalibrationTips?.visibility = View.GONE
            binding?.activityInitialCalibrationTipsView?.visibility = View.VISIBLE

            binding?.activityInitialCalibrationTipsOne?.text = getString(R.string.transmission_settings_initial_position_of_rear_derailleur_smallest_flywheel)
            isSelectStart = false
            switchSelectState(false)

        }
        // ACTION_DOWN sets the direction and starts the repeating timer; ACTION_UP or
        // ACTION_CANCEL stops it. Returning true consumes the press so the release still reaches
        // this listener.
        binding?.leftLayout?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding?.leftLogo?.setImageResource(R.drawable.black_circle_blue_left_logo)
                    binding?.rightLogo?.setImageResource(R.drawable.black_circle_gray_right_logo)
                    commandDirection = 2
                    timer!!.start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    timer!!.cancel()
                }
            }
            true
        }
        // Mirror of the left pad, but with commandDirection 1.
        binding?.rightLayout?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding?.leftLogo?.setImageResource(R.drawable.black_circle_gray_left_logo)
                    binding?.rightLogo?.setImageResource(R.drawable.black_circle_blue_right_logo)
                    commandDirection = 1
                    timer!!.start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    timer!!.cancel()
                }
            }
            true
        }
        // Three callbacks. The first sends a plain step. The second sends a long-press step
        // (isLongClick true), allowed only for the listed road-capable types; other types get a
        // toast instead. The third posts a sticky CommonEvent(52, 0) only in rear mode and only
        // for those same types.
        val plusGestureListener = MyGestureDetector()
        plusGestureListener.setListener({

            handleGearClick(true)
        }, {
            deviceBean?.let {
                currentDeviceType = DeviceUtil.checkGearsType(it.typeKey)
                when (currentDeviceType) {
                    TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR,
                    TypeVo.GearsType.RoadBIkeT,
                    TypeVo.GearsType.RtoMBike,
                    TypeVo.GearsType.OXTwoBike-> {
                        handleGearClick(true,true)
                    }
                    else -> {
                        Kit.showSuccessToast(
                            getString(com.obmerix.map.R.string.transmission_settings_mountain_bikes_do_not_support)
                        )
                    }
                }
            }
        },{
            if (currentGearType == 0){
                deviceBean?.let {
                    currentDeviceType = DeviceUtil.checkGearsType(it.typeKey)
                    when (currentDeviceType) {
                        TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR,
                        TypeVo.GearsType.RoadBIkeT,
                        TypeVo.GearsType.RtoMBike,
                        TypeVo.GearsType.OXTwoBike-> {
                            BusUtils.postSticky(CommonEvent(52,0))
                        }
                        else -> {
                        }
                    }
                }
            }
        })
        // Each event goes both to the GestureDetector and straight to the listener through
        // setTouchEvent. Returning true keeps the whole gesture delivered to this view.
        val plusGestureDetector = GestureDetector(this, plusGestureListener)
        binding?.plusLayout?.setOnTouchListener { view, event ->
            plusGestureDetector.onTouchEvent(event)
            plusGestureListener.setTouchEvent(event)
            true
        }


        //减档
        val reduceGestureListener = MyGestureDetector()
        reduceGestureListener.setListener({
            handleGearClick(false)

        }, {
            deviceBean?.let {
                currentDeviceType = DeviceUtil.checkGearsType(it.typeKey)
                when (currentDeviceType) {
                    TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR,
                    TypeVo.GearsType.RoadBIkeT,
                    TypeVo.GearsType.RtoMBike,
                    TypeVo.GearsType.OXTwoBike-> {
                        handleGearClick(false,true)
                    }
                    else -> {
                        Kit.showSuccessToast(
                            getString(com.obmerix.map.R.string.transmission_settings_mountain_bikes_do_not_support)
                        )
                    }
                }
            }
        },{
            if (currentGearType == 0){
                deviceBean?.let {
                    currentDeviceType = DeviceUtil.checkGearsType(it.typeKey)
                    when (currentDeviceType) {
                        TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR,
                        TypeVo.GearsType.RoadBIkeT,
                        TypeVo.GearsType.RtoMBike,
                        TypeVo.GearsType.OXTwoBike-> {
                            BusUtils.postSticky(CommonEvent(52,0))
                        }
                        else -> {
                        }
                    }
                }
            }
        })
        val reduceGestureDetector = GestureDetector(this, reduceGestureListener)
        binding?.reduceLayout?.setOnTouchListener { view, event ->
            reduceGestureDetector.onTouchEvent(event)
            reduceGestureListener.setTouchEvent(event)

            true
        }
    }

    //点击减档
    private fun setReduceGear(isOnClick: Boolean) {
        // Re-derives the gear type and stores it in currentDeviceType. RtoMBike and OXTwoBike skip
        // the protection check below.
        when (deviceBean?.run { DeviceUtil.checkGearsType(typeKey).also { currentDeviceType = it } }) {
            TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike -> {
                //欧乐防护档
            }
            else -> {
                // The protection check blocks a rear downshift when all of these hold: currentGear
                // is at most 3, the front value converted by getHeandGear is 1, and
                // CUR_DEVICE_BACK_PROTECT is on. For example, rear gear 3 with those conditions
                // met shows the limit dialog with backTotalGear and sends nothing.
                if (currentGearType == 0
                    && currentGear <= 3
                    && PublicUtils.getHeandGear(currentHeadGear) == 1
                    && Configuration.CUR_DEVICE_BACK_PROTECT
                ) {
                    PublicUtils.showDialogLimitGear(this, backTotalGear.toString())
                    return
                }
            }
        }
        // Rear gear 1 is the floor, so a reduce at 1 or below only shows the minimum dialog.
        if (currentGearType == 0) {
            //后拨 1最小值
            if (currentGear <= 1) {
                PublicUtils.showDialogMinValue(this)
                return
            }
            if (!isOnClick) {
                BusUtils.postSticky(CommonEvent(52, 2))
                addGear = 0
                reduceGear = 0
            } else {
                deviceBean?.run {
                    // isUpshifting stays true until either lifting-result observer clears it, and
                    // while it is set, incoming 441 events are ignored.
                    isUpshifting = true
                    bikeViewModel.rearLifting(this, false)
                }
            }
        } else {
            //前拨
            //判断档位是否最小
            if (currentGear != 2) {
                PublicUtils.showDialogMaxValue(this)
                return
            }
            setDataToUIList()
            changeNumberUI()
            deviceBean?.run {
                bikeViewModel.frontLifting(this, false)
            }
        }
    }

    //加档
    private fun setAddGear(isOnClick: Boolean) {

        if (currentGearType == 0) {
            //后拨
            if (totalGear > 0) {
                // The upper bound is totalGear. For example, with totalGear 12 and currentGear 12
                // only the maximum dialog appears.
                if (totalGear > currentGear) {
                    if (isOnClick) {
                        deviceBean?.run { bikeViewModel.rearLifting(this, true) }
                    } else {
                        BusUtils.postSticky(CommonEvent(52, 1))
                        addGear = 0
                        reduceGear = 0
                    }

                } else {
                    PublicUtils.showDialogMaxValue(this)
                }
                setDataToUIList()
            } else {
                Log.i("TAG", "：" + currentGear + "  :" + reduceGear)
                Kit.showErrorToast(getString(R.string.transmission_settings_variable_speed_mode_getting_maximum_gear_information))
            }
            changeNumberUI()
        } else {
            //前拨 只有两档
            if (currentGear == 1) {
                currentGear = 2
                setDataToUIList()
                changeNumberUI()
                deviceBean?.run {
                    isUpshifting = true
                    bikeViewModel.frontLifting(this, true)
                }
            } else {
                //判定档位是否最大
                PublicUtils.showDialogMinValue(this)
            }
        }
    }

    //改变档位UI显示
    private fun changeNumberUI() {
        val backGear = if (currentGearType == 0) {
            currentGear.toString()
        } else {
            when (currentGear) {
                0 -> "00"
                1 -> "02"
                else -> "01"
            }
        }
        binding?.tvNumber?.text = PublicUtils.mirrorGearPosition(backGear, backTotalGear.toString(), currentGearType)
    }

    /**
     * Wires the view-model results to the cached gear state. Each observer updates its cache
     * unconditionally but touches the shared currentGear/totalGear only when its derailleur type
     * is selected.
     */
    override fun initSubscribe() {
        var ctx = this
        // Either outcome of a fine-tune command closes the loading dialog shown by the timer;
        // errors also show a toast.
        bikeViewModel.fineTuneGearResult.observe(this) {
            it?.error?.let {
                Kit.showErrorToast(it.toString())
                RequestDialog.dismiss(ctx)
            }
            it?.success?.let {
                RequestDialog.dismiss(ctx)
            }
        }
        commonViewModel.getDeviceAllInfoResult.observe(this) { result ->
            result?.error?.also { Kit.showErrorToast(it) }
            result?.success?.let {
                // backTotalGear is always refreshed; totalGear follows it only in rear mode, so in
                // front mode it stays at headTotalGear.
                backTotalGear = it.totalGear
                if (currentGearType == 0) {
                    totalGear = backTotalGear
                    setDataToUIList()
                    changeNumberUI()
                }
            }
        }
        commonViewModel.getCurrentGearResult.observe(this) { result ->
            result?.error?.also { Kit.showErrorToast(it) }
            result?.success?.let {
                currentBackGear = it.toInt()
                if (currentGearType == 0) {
                    currentGear = currentBackGear
                    setDataToUIList()
                    changeNumberUI()
                }
            }
        }
        commonViewModel.getCurrentFontGearResult.observe(this) { result ->
            result?.error?.also { Kit.showErrorToast(it) }
            result?.success?.let {
                // The front reading is stored after conversion by getHeandGear, the same
                // conversion the 441 bus event uses, so both sources keep currentHeadGear in one
                // form.
                currentHeadGear = PublicUtils.getHeandGear(it.toInt())
                if (currentGearType == 1) {
                    currentGear = PublicUtils.getHeandGear(it.toInt())
                    setDataToUIList()
                    changeNumberUI()
                }
            }
        }
        // Both lifting observers clear isUpshifting whatever the outcome. On error they show a
        // toast and close the loading dialog; on success they reset the add/reduce counters.
        bikeViewModel.setfrontLiftingResult.observe(this) {
            isUpshifting = false
            it?.error?.let {
                Kit.showErrorToast(it.toString())
                RequestDialog.dismiss(ctx)
            }
            it?.success?.let {
                addGear = 0
                reduceGear = 0
                setDataToUIList()
            }
        }
        bikeViewModel.setRearLiftingResult.observe(this) {
            isUpshifting = false
            it?.error?.let {
                Kit.showErrorToast(it.toString())
                RequestDialog.dismiss(ctx)
            }
            it?.success?.let {
                addGear = 0
                reduceGear = 0
                setDataToUIList()
            }
        }
    }


    /**
     * Sticky, so a DeviceListEvent posted earlier is still delivered. Only type 0 with a non-null
     * payload is used; the payload is cast to DeviceListResult to take the current device.
     */
    @Subscribe(sticky = true)
    fun getDeviceBean(event: DeviceListEvent) {
        if (event.type == 0 && event.`object` != null) {
            deviceBean = (event.`object` as DeviceListResult).getCurrentDeviceBean()
            setDeviceTypeView()
        }
    }

    /**
     * Bus updates of the live gear: 440 carries a rear gear and 441 a front gear. Both payloads
     * are read through toString().toInt().
     */
    @Subscribe
    fun refresh(msg: CommonEvent) {
        when (msg.type) {
            440 -> {
                msg.`object`?.let {
                    currentBackGear =  it.toString().toInt()
                    if (currentGearType == 0) {
                        currentGear = currentBackGear
                        setDataToUIList()
                        changeNumberUI()
                    }
                }
            }
            441 -> {
               msg?.let {
                    // This return and the one below leave refresh itself, because the lambdas are
                    // inline. So while a lift is pending the 441 value is dropped entirely, and in
                    // rear mode it is cached but not shown.
                    if (isUpshifting) return
                    msg.`object`?.let {
                        currentHeadGear = PublicUtils.getHeandGear(it.toString().toInt())
                        if (currentGearType == 0) {
                            return
                        }
                        currentGear = currentHeadGear
                        setDataToUIList()
                        changeNumberUI()
                    }

                }
            }
        }
    }

    /**
     * isSelectOne says which step is chosen. isSelectStart and isSelectStartFront record whether
     * the user has picked a step yet for rear and for front respectively.
     */
    var isSelectOne = true
    var isSelectStart = false
    var isSelectStartFront = false
    /**
     * Shows the selection only once the current derailleur has a pick. For example, in rear mode
     * with isSelectStart false both steps show unselected. Tapping step two sets isSelectOne false
     * and isSelectStart true, then re-runs this method: step two is highlighted and step one
     * becomes the only tappable item.
     */
    fun switchSelectState(isShowTips: Boolean = true) {
        if ((isSelectStart || currentGearType != 0) && (isSelectStartFront || currentGearType == 0)) {
            if (isSelectOne) {
                binding?.activityInitialCalibrationOneBottom?.setBackgroundResource(R.drawable.bg_select_state)
                // The highlighted step loses its click listener, so tapping it again does nothing;
                // only the other step can switch the selection.
                binding?.activityInitialCalibrationOneTop?.setOnClickListener(null)
                binding?.activityInitialCalibrationOneTop?.isClickable = false
                binding?.activityInitialCalibrationTwoBottom?.setBackgroundResource(R.drawable.bg_unselect_state)
                binding?.activityInitialCalibrationTwoTop?.setOnClickListener {
                    isSelectOne = false
                    if (currentGearType == 0) {
                        isSelectStart = true
                    } else {
                        isSelectStartFront = true
                    }

                    switchSelectState()
                }
                // The instruction dialog appears only when step one is selected and isShowTips is
                // true, which is the case after a user tap but not after a derailleur switch.
                if (!isShowTips) return
                operationInstruction()
            } else {
                binding?.activityInitialCalibrationTwoTop?.setOnClickListener(null)
                binding?.activityInitialCalibrationTwoTop?.isClickable = false
                binding?.activityInitialCalibrationTwoBottom?.setBackgroundResource(R.drawable.bg_select_state)
                binding?.activityInitialCalibrationOneTop?.setOnClickListener {
                    isSelectOne = true
                    if (currentGearType == 0) {
                        isSelectStart = true
                    } else {
                        isSelectStartFront = true
                    }

                    switchSelectState()
                }
                binding?.activityInitialCalibrationOneBottom?.setBackgroundResource(R.drawable.bg_unselect_state)
            }
        } else {
            binding?.activityInitialCalibrationOneBottom?.setBackgroundResource(R.drawable.bg_unselect_state)
            binding?.activityInitialCalibrationTwoBottom?.setBackgroundResource(R.drawable.bg_unselect_state)
            binding?.activityInitialCalibrationTwoTop?.setOnClickListener {
                isSelectOne = false
                if (currentGearType == 0) {
                    isSelectStart = true
                } else {
                    isSelectStartFront = true
                }

                switchSelectState()
            }
            binding?.activityInitialCalibrationOneTop?.setOnClickListener {
                isSelectOne = true
                if (currentGearType == 0) {
                    isSelectStart = true
                } else {
                    isSelectStartFront = true
                }

                switchSelectState()
            }
        }
    }

    /**
     * Shows the calibration instruction under the same admin/adjust_off gate as the safety prompt
     * in initView. The mirror setting picks the text variant, and the rear or front mode picks
     * which of the two texts is used.
     */
    private fun operationInstruction() {
        //操作提示
        val isAdmin = SpUtils.getStringNotSp("current_account_role") == "1"
        val isGearMirror = SpUtils.getBooleanNotSp("gear_mirror");
        val tipContent =
            getString(if (isGearMirror) R.string.transmission_settings_cs_init_set_jx_tip else R.string.transmission_settings_calibrate_tip_content)
        val dlContent =
            getString(if (isGearMirror) R.string.transmission_settings_cs_jx_init_tip2 else R.string.public_module_please_confirm_whether_the_current_gear_position)
        val isAdjustOff = SpUtils.getBooleanNotSp("adjust_off");
        // Returns only for a non-admin account with adjust_off true, matching the condition in
        // initView.
        if (!(isAdmin || !isAdjustOff)) return
        var dl = PromptDialog(this)
        dl.setTitle(getString(R.string.public_module_hint))
        var msg = if (currentGearType != 0) dlContent else tipContent
        dl.setContent(msg)
        dl.isShowCancel(false)
        dl?.show()
    }

    //档位镜像开启时加减方向互换
    fun handleGearClick(isAdd: Boolean, isLongClick: Boolean = false) {
        val isGearMirror = SpUtils.getBooleanNotSp("gear_mirror")
        if (isAdd && isGearMirror) {
            setReduceGear(!isLongClick)
            return
        }
        if (isAdd && !isGearMirror) {
            setAddGear(!isLongClick)
            return
        }
        if (!isAdd && isGearMirror) {
            setAddGear(!isLongClick)
            return
        }
        if (!isAdd && !isGearMirror) {
            setReduceGear(!isLongClick)
        }
    }

    fun setDataToUIList() {
    }


    companion object {
        private const val TAG = "InitialCalibrationActivity"
        /**
         * Opens the calibration screen with a plain explicit intent that carries no extras; the
         * device reaches it afterwards through the sticky DeviceListEvent.
         */
        fun start(context: Context) {
            val intent = Intent(context, InitialCalibrationActivity::class.java)
            context.startActivity(intent)
        }
    }
}
