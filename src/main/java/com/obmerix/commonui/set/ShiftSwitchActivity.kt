/*
 * Lets the user shift a bike's rear or front derailleur up and down and fine-tune the stored value
 * of the selected gear. A sticky DeviceListEvent supplies deviceBean and calls initData, and the
 * view-model observers registered in initSubscribe then fill the gear lists, totals, current
 * positions and the maxList/headMaxList reference tables. currentGearType (0 rear, 1 front)
 * decides which of the paired per-mode fields are copied into the shared totalGear and
 * currentGear. setDataToUIList and changeNumberUI redraw the gear strip and the fine-tune panel
 * from those shared fields. Gestures on the plus and reduce layouts reach the lifting calls
 * through handleGearClick, and the confirm button checks the typed value before setGearUpValue,
 * whose result rewrites the cached device info and can log before/after snapshots.
 */
package com.obmerix.commonui.set

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltavex.support.ble.core.ISession
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityShiftSwitchBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.OnResultStringListener
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.GearBean
import com.obmerix.commonutils.network.bean.GearMaxBean
import com.obmerix.commonutils.network.bean.GearUiBean
import com.obmerix.commonutils.network.bean.SpeedSelectBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.ClickUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.MyGestureDetector
import org.greenrobot.eventbus.Subscribe

/**
 * State lives in mutable fields shared by touch handlers, event-bus subscribers and LiveData
 * observers, so whichever of them runs last decides what the gear strip and fine-tune panel show.
 */
class ShiftSwitchActivity : BaseActivity<ActivityShiftSwitchBinding>() {
    /**
     * Set to true before a rear reduce click and a front add, and cleared by both lifting-result
     * observers whatever their outcome; while it is true, refresh ignores type 441 events, so a
     * pushed front position cannot overwrite the position setAddGear just set.
     */
    var isUpshifting = false
    /**
     * Resolved lazily, so the provider is first touched on use; both common view models come from
     * CommonViewModelFactory, while deviceViewModel uses this module's ViewModelFactory.
     */
    internal val bikeViewModel: BikeViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this)).get(BikeViewModel::class.java)
    }
    private val commonViewModel: CommonViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this)).get(CommonViewModel::class.java)
    }
    internal val deviceViewModel: DeviceViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this)).get(DeviceViewModel::class.java)
    }

    var addGear = 0
    var reduceGear = 0
    /**
     * Index of the next rear (readH_data) or front (readQ_data) gear whose value still has to be
     * read from the device; refreshDeviceTypeData and the value-page observer request rear pages
     * of 6 starting at readH_data + 1, while front values are requested once, only while
     * readQ_data is 0.
     */
    var readH_data = 0
    var readQ_data = 0

    var session: ISession? = null
    var timer_reduce: CountDownTimer? = null
    /**
     * 0 selects the rear derailleur and 1 the front; every branch that picks between
     * gearList/maxList and headGearList/headMaxList reads this value.
     */
    internal var currentGearType = 0
    /**
     * Number of positions for the current mode, copied from backTotalGear or headTotalGear; while
     * it is 0 setDataToUIList draws nothing and rear upshifts show the "getting maximum gear"
     * toast.
     */
    private var totalGear = 0
    private var backTotalGear = 0
    /**
     * The front derailleur is drawn with a fixed two positions.
     */
    private var headTotalGear = 2
    /**
     * The gear entry the fine-tune panel is editing; changeFineTuneGear assigns it and the confirm
     * button writes the typed value into it before sending.
     */
    var gearBean: GearBean? = null
    /**
     * Position shown for the current mode; currentBackGear and currentHeadGear keep the last known
     * value per mode, so switching modes can restore it without waiting for a device reply.
     */
    private var currentGear = 0
    private var currentBackGear = 0
    private var currentHeadGear = 0
    private var hasMax: Boolean? = null
    /**
     * Rebuilt from scratch on each setDataToUIList call, with one entry per position.
     */
    var gearUiList: ArrayList<GearUiBean> = ArrayList<GearUiBean>()
    /**
     * Reference tables that line up by index with gearList and headGearList: entry i supplies
     * maximum and coefficientValue to gear i, and they are copied only when the gear list is no
     * longer than the table.
     */
    var maxList: ArrayList<GearMaxBean> = ArrayList<GearMaxBean>()
    var gearList: ArrayList<GearBean> = ArrayList<GearBean>()
    var headMaxList: ArrayList<GearMaxBean> = ArrayList()
    var headGearList: ArrayList<GearBean> = ArrayList()
    private var adapter: GearUiAdapter? = null
    var currentDeviceType: TypeVo.GearsType = TypeVo.GearsType.MountainBike
    /**
     * Set to true after a gear value is saved; the next shift then waits out the confirm button's
     * 1000 ms fast-click window before it runs.
     */
    var isJustNowModify = false
    /**
     * Snapshots of the stored device-info string taken before and after a save, passed to
     * updateDeviceLog and reset to empty once each save result is handled.
     */
    private var beforeLock = ""
    private var afterContent = ""
    internal var deviceBean: DeviceBean? = null
    /**
     * An empty or null value sends the front table lookup to listGearByProductId; any other value
     * sends it to listBrandGearTwo.
     */
    internal var saveBrandId: String? = null
    /**
     * Set from isFrontShifterExist when the device arrives; when true, each brand gear result also
     * asks for the front brand table.
     */
    private var isFront = false
    /**
     * Holds the key of the gear written by the last successful save, without the trailing colon.
     */
    var curChangeGear = ""
    /**
     * First brand entry from listGearByBrandIdResult; isMatchingFront compares front brand entries
     * against its name and rateMax, so it has to be set before listBrandGearTwo returns.
     */
    var selectSpeed: SpeedSelectBean? = null
    var isSelectOne = true  //是否选择了第一种齿比范围
    /**
     * Stays false until the user taps one of the two range options, and switchSelectState draws
     * both options as unselected while it is false.
     */
    var isSelectStart = false

    /**
     * Working fine-tune value; btnPlus and btnReduce change it by one inside [minValue, maxValue],
     * and a save copies it into the cached device info.
     */
    var gearValue = 1
    /**
     * Reference value of the edited gear, taken from its maximum field.
     */
    private var maximum = 0
    /**
     * Half-width of the silent-accept window for isAfter gears on confirm, e.g. maximum 1000
     * accepts 800 to 1200 without a prompt.
     */
    private var rangeValue = 200
    private var maxValue = 0
    private var minValue = 0

    /**
     * Half-width of the admin range for gears that are not isAfter, e.g. maximum 1000 gives 850 to
     * 1150.
     */
    private var rangeValue150 = 150

    /**
     * Front brand entries filtered to this device's product type; they are rebuilt on each
     * listBrandGearTwo result.
     */
    private var listBrandFront: ArrayList<SpeedSelectBean>? = null

    override fun getViewBinding(): ActivityShiftSwitchBinding {
        return ActivityShiftSwitchBinding.inflate(layoutInflater)
    }

    /**
     * Runs before any device data arrives, so changeNumberUI here finds empty lists and hides the
     * fine-tune panel.
     */
    override fun initView() {
        baseTitleView.visibility = View.VISIBLE
        titleTv.text =
            getString(R.string.transmission_settings_variable_speed_mode_lf_bs_dwchange)
        binding?.activityShiftSwitchBtnConfirm?.text = getString(R.string.public_module_zl_set_sure)
        // reverseLayout is true, so item 0 sits at the right edge and higher positions extend to
        // the left.
        binding?.rvGears?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, true)
        adapter = GearUiAdapter()
        binding?.rvGears?.adapter = adapter
        changeNumberUI()
        switchSelectState()
        binding?.activityShiftSwitchTips?.text = PublicUtils.getGearSwitchTips(this)
    }

    /**
     * Called from getDeviceBean once deviceBean is set; with a null device the info request is
     * skipped, but the type buttons are still updated.
     */
    override fun initData() {
        deviceBean?.let { commonViewModel.getDeviceAllInfo(this, it) }
        setDeviceTypeView()
        timer_reduce = object : CountDownTimer(1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
            }
        }
    }

    /**
     * 设置设备类型显示
     */
    private fun setDeviceTypeView() {
        deviceBean?.apply {
            // A non-empty kit list decides the front/rear buttons by itself, and any kit with
            // shifterType "1" shows both. Only a null or empty list falls back to the device
            // typeKey.
            if (kitBeanList != null && kitBeanList!!.size > 0) {
                var shiifterTypeFlag = false
                for (kit in kitBeanList!!) {
                    if (kit.shifterType.equals("1")) {//0--后拨 1--前拨
                        shiifterTypeFlag = true
                    }
                }
                if (shiifterTypeFlag) {
                    binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.visibility =
                        View.VISIBLE
                    binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.visibility =
                        View.VISIBLE
                } else {
                    binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.visibility =
                        View.GONE
                    binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.visibility =
                        View.GONE
                }
            } else {
                // With no kits, typeKey decides the buttons: the three road variants show both the
                // front and rear buttons, and every other type hides them.
                currentDeviceType = DeviceUtil.checkGearsType(this.typeKey)
                when (currentDeviceType) {
                    TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT -> {
                        binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.visibility =
                            View.VISIBLE
                        binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.visibility =
                            View.VISIBLE
                    }

                    TypeVo.GearsType.RtoMBike -> {
                        binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.visibility =
                            View.GONE
                        binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.visibility =
                            View.GONE
                    }

                    else -> {
                        binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.visibility =
                            View.GONE
                        binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.visibility =
                            View.GONE
                    }
                }
            }
        }
    }

    /**
     * Each layout gets a MyGestureDetector with three callbacks: the first shifts with isLongClick
     * false, the second with isLongClick true only for the listed road-type devices (other types
     * get a toast), and the third posts CommonEvent(52, 0) for those same types, in rear mode
     * only.
     */
    override fun initListener() {
        val onGestureListener = MyGestureDetector()
        onGestureListener.setListener({
            handleGearClick(true)
        }, {
            deviceBean?.let {
                currentDeviceType = DeviceUtil.checkGearsType(it.typeKey)
                when (currentDeviceType) {
                    TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike -> {
                        handleGearClick(true, true)
                    }

                    else -> {
                        val content = getString(com.obmerix.map.R.string.transmission_settings_mountain_bikes_do_not_support)
                        Kit.showSuccessToast(content)
                    }
                }
            }
        }, {
            if (currentGearType == 0) {
                deviceBean?.let {
                    currentDeviceType = DeviceUtil.checkGearsType(it.typeKey)
                    when (currentDeviceType) {
                        TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike -> {
                            BusUtils.postSticky(CommonEvent(52, 0))
                        }

                        else -> {}
                    }
                }
            }
        })
        //创建手势检测器
        val myGesturer = GestureDetector(this, onGestureListener)
        // Every event goes both to the GestureDetector and to the listener's own setTouchEvent;
        // returning true consumes ACTION_DOWN, so the layout keeps receiving the rest of the
        // gesture.
        binding?.plusLayout?.setOnTouchListener(View.OnTouchListener { v, event ->
            //使用手势检测器对屏幕的滑动进行检测
            myGesturer.onTouchEvent(event)
            //把滑动手势回传给手势监听处理类
            onGestureListener.setTouchEvent(event)

            return@OnTouchListener true
        })

        // Same wiring as the plus layout, but with isAdd false, so shifts go down unless mirroring
        // is on.
        val onGestureListener2 = MyGestureDetector()
        onGestureListener2.setListener({
            handleGearClick(false)
        }, {
            deviceBean?.let {
                currentDeviceType = DeviceUtil.checkGearsType(it.typeKey)
                when (currentDeviceType) {
                    TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike -> {
                        handleGearClick(false, true)
                    }

                    else -> {
                        val content = getString(com.obmerix.map.R.string.transmission_settings_mountain_bikes_do_not_support)
                        Kit.showSuccessToast(content)
                    }
                }
            }
        }, {
            if (currentGearType == 0) {
                deviceBean?.let {
                    currentDeviceType = DeviceUtil.checkGearsType(it.typeKey)
                    when (currentDeviceType) {
                        TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike -> {
                            BusUtils.postSticky(CommonEvent(52, 0))
                        }

                        else -> {}
                    }
                }
            }
        })
        //创建手势检测器
        val myGesturer2 = GestureDetector(this, onGestureListener2)
        binding?.reduceLayout?.setOnTouchListener(View.OnTouchListener { v, event ->
            //使用手势检测器对屏幕的滑动进行检测
            myGesturer2.onTouchEvent(event)
            //把滑动手势回传给手势监听处理类
            onGestureListener2.setTouchEvent(event)

            return@OnTouchListener true
        })

        // Front mode swaps the icons so that left reduces and right adds, the reverse of rear
        // mode; refreshDeviceTypeData runs after the tip is set and ends by overwriting it with
        // getGearSwitchTips for type 1.
        binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.setOnClickListener {
            binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.setBackgroundResource(R.drawable.btn_selected_bg)
            binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.setBackgroundResource(R.drawable.btn_unselecte_bg)
            binding?.activityShiftSwitchLeft?.setImageResource(R.drawable.reduce_logo)
            binding?.activityShiftSwitchRight?.setImageResource(R.drawable.plus_logo)
            binding?.activityShiftSwitchTips?.text =
                getString(R.string.transmission_settings_variable_speed_mode_qb_change_gear_tip)
            refreshDeviceTypeData(1)
        }
        // Here the tip is set after refreshDeviceTypeData, so this explicit text replaces the one
        // that method wrote.
        binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.setOnClickListener {
            binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.setBackgroundResource(R.drawable.btn_selected_bg)
            binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.setBackgroundResource(R.drawable.btn_unselecte_bg)
            binding?.activityShiftSwitchLeft?.setImageResource(R.drawable.plus_logo)
            binding?.activityShiftSwitchRight?.setImageResource(R.drawable.reduce_logo)
            refreshDeviceTypeData(0)
            binding?.activityShiftSwitchTips?.text =
                getString(R.string.transmission_settings_variable_speed_mode_lf_gear_change_tip)
        }
        // The checks run in order: the role gate, empty input, the [minValue, maxValue] range,
        // then the isAfter window; only input that passes them all, or that an admin confirms,
        // reaches setGearUpValue.
        binding?.activityShiftSwitchBtnConfirm?.setOnClickListener {
            // A stored role of "1" with front mode active stops here with a prompt, and nothing is
            // sent.
            val isAdminRole = SpUtils.getStringNotSp("current_account_role") == "1"
            if (isAdminRole && currentGearType != 0) {
                //普通用户没有前齿比齿位置调整
                val dialog = PromptDialog(this)
                dialog.setTitle(getString(com.obmerix.map.R.string.public_module_hint))
                dialog.setContent(getString(R.string.public_module_qb_normal_user_not_tip))
                dialog.isShowCancel(false)
                dialog.setGravityType(3)
                dialog.show()
                return@setOnClickListener
            }

            // The local copy shadows the field, so the dialog callback later works on the bean
            // that was selected at click time, even if changeFineTuneGear reassigns the field
            // first.
            val gearBean = gearBean
            val gearValueStr = binding?.etGear?.text
            if (TextUtils.isEmpty(gearValueStr)) {
                val content = getString(com.obmerix.commonutils.R.string.transmission_settings_variable_speed_mode_please_input_fine_tune_data)
                Kit.showErrorToast(content)
                return@setOnClickListener
            }

            // The bounds come from changeFineTuneGear; on a miss the toast shows
            // tvCurrentGearValue's text, which holds the range label, e.g. admin, maximum 1000,
            // not isAfter: 1200 falls outside 850 to 1150 and is rejected.
            if (minValue > gearValueStr.toString().toInt() || gearValueStr.toString().toInt() > maxValue) {
                Kit.showErrorToast(binding?.tvCurrentGearValue?.text.toString())
                return@setOnClickListener
            }

            // True when the current mode's reference table is empty; the range flag below then
            // stays false, so an isAfter gear always needs confirmation from an admin.
            var isLegalGear = false
            if (currentGearType == 0 && maxList.size == 0) {
                isLegalGear = true
            } else if (currentGearType != 0 && headMaxList.size == 0) {
                isLegalGear = true
            }
            // For isAfter gears, input within maximum ± rangeValue goes straight to the send path;
            // outside it an admin gets a cancellable dialog, whose text depends on whether the
            // table is empty, while other roles fall through and send directly. Example: maximum
            // 1000, 950 is sent, 1300 prompts.
            if (gearBean!!.isAfter) {
                var inputValueRangeFlag = false //输入值符合要求标识
                if (!isLegalGear) {
                    val min = maximum - rangeValue
                    val max = maximum + rangeValue
                    if (min <= binding?.etGear?.text.toString().toInt() && binding?.etGear?.text.toString()
                            .toInt() <= max
                    ) {
                        inputValueRangeFlag = true
                    }
                }

                if (!inputValueRangeFlag) {
                    if (isAdminRole) { //管理员角色
                        var isLimitGear = false
                        if (currentGearType == 0 && maxList.size == 0) {
                            isLimitGear = true
                        } else if (currentGearType != 0 && headMaxList.size == 0) {
                            isLimitGear = true
                        }
                        val dialog = PromptDialog(this)
                        dialog.setTitle(getString(com.obmerix.commonutils.R.string.public_module_hint))
                        dialog.setContent(getString(if (isLimitGear) com.obmerix.commonutils.R.string.public_sure_set_gear_value else com.obmerix.commonutils.R.string.public_module_exceeds_the_system_limit))
                        dialog.isShowCancel(true)
                        dialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                            override fun onConfirm() {
                                val etGear = binding?.etGear?.text.toString()
                                if (etGear.isNotEmpty() && gearBean.gear.toString().isNotEmpty() && gearBean.gearValue.toString().isNotEmpty()) {
                                    gearBean.gearValue = etGear
                                }
                                RequestDialog.show(this@ShiftSwitchActivity)

                                deviceBean?.let { device ->
                                    gearBean.gear?.let { gear ->
                                        gearBean.gearValue?.let { value ->
                                            this@ShiftSwitchActivity.gearValue = value.toInt()
                                            bikeViewModel.setGearUpValue(
                                                device,
                                                gear.toInt(),
                                                value.toInt(),
                                                currentGearType
                                            )
                                        }
                                    }
                                }
                            }
                        })
                        dialog.show()
                        return@setOnClickListener
                    }
                }
            }

            // Path for input that needed no confirmation: the text is stored in the bean and sent
            // with the gear index and the current mode.
            if (gearBean != null) {
                gearBean.gearValue = binding?.etGear?.text.toString()
            }

            if (gearBean != null) {
                RequestDialog.show(this)
                deviceBean?.let { device ->
                    gearBean.gear?.let { gear ->
                        gearBean.gearValue?.let { value ->
                            this@ShiftSwitchActivity.gearValue = value.toInt()
                            bikeViewModel.setGearUpValue(
                                device,
                                gear.toInt(),
                                value.toInt(),
                                currentGearType
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理换挡点击(本方法不区分前后拨,只根据镜像换挡的与非镜像换挡的结果处理加减档)
     */
    fun handleGearClick(isAdd: Boolean, isLongClick: Boolean = false) {
        // The mirror flag from shared storage swaps add and reduce, and a long press becomes
        // isOnClick false; e.g. add with mirror on as a short press calls setReduceGear(true).
        val mirror = SpUtils.getBooleanNotSp("gear_mirror")
        //镜像换挡支持(前拨与后拨加减档都反过来)
        if (isAdd && mirror) { //加档又是镜像换档
            setReduceGear(!isLongClick)
        } else if (isAdd && !mirror) { //加档又不是镜像换档
            setAddGear(!isLongClick)
        } else if (!isAdd && mirror) { //减档又是镜像换档
            setAddGear(!isLongClick)
        } else if (!isAdd && !mirror) { //减档又不是镜像换档
            setReduceGear(!isLongClick)
        }
    }

    /**
     * Resolving the type also updates currentDeviceType; RtoMBike and OXTwoBike skip the
     * protection check, and a null device falls into the else branch.
     */
    private fun setReduceGear(isOnClick: Boolean) {
        when (deviceBean?.let { DeviceUtil.checkGearsType(it.typeKey).also { type -> currentDeviceType = type } }) {
            TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike ->{

            }
            else -> {
                if (currentGearType == 0) {
                    // In rear mode, a downshift from position 3 or lower is blocked while
                    // getHeandGear maps the front position to 1 and CUR_DEVICE_BACK_PROTECT is
                    // set; the dialog receives backTotalGear.
                    if (currentGear <= 3 && PublicUtils.getHeandGear(currentHeadGear) == 1
                        && Configuration.CUR_DEVICE_BACK_PROTECT) {
                        PublicUtils.showDialogLimitGear(this, backTotalGear.toString())
                        return
                    }
                }
            }
        }

        // Shortly after a save, a shift that ClickUtils reports as fast for the confirm button's
        // id is deferred: a request dialog is shown, and after getFastResidueTime ms the whole
        // method runs again with the same argument.
        if (isJustNowModify) {
            if (ClickUtils.isFastClick(1000, binding?.activityShiftSwitchBtnConfirm?.id ?: 0)) {
                RequestDialog.show(this)
                Handler(Looper.getMainLooper()).postDelayed( {
                    RequestDialog.dismiss(this)
                    setReduceGear(isOnClick)
                }, ClickUtils.getFastResidueTime(binding?.activityShiftSwitchBtnConfirm?.id ?: 0).toLong())
                return
            } else {
                isJustNowModify = false
            }
        } else {
            isJustNowModify = false
        }

        // Rear mode: position 1 or lower is treated as the lowest gear; a short press asks
        // rearLifting to go down, and a long press posts CommonEvent(52, 2) instead and resets the
        // counters.
        if (currentGearType == 0) {
            if (currentGear <= 1) { //视为已在后拨最小档
                PublicUtils.showDialogMinValue(this)
                return
            }

            if (isOnClick) {
                deviceBean?.apply {
                    isUpshifting = true
                    bikeViewModel.rearLifting(this, false)
                }
            } else {
                BusUtils.postSticky(CommonEvent(52, 2))
                addGear = 0
                reduceGear = 0
            }
        } else { //前拨
            // Front downshift is only allowed from position 2; unlike setAddGear, currentGear is
            // left unchanged, and the new position arrives later through refresh (441) or the
            // front gear result.
            if (currentGear != 2) {
                PublicUtils.showDialogMaxValue(this)
                return
            }
            setDataToUIList()
            changeNumberUI()
            deviceBean?.let { bikeViewModel.frontLifting(it, false) }
        }
    }

    /**
     * Same fast-click deferral as setReduceGear, but without the device-type protection check.
     */
    private fun setAddGear(isOnClick: Boolean) {
        if (isJustNowModify) {
            if (ClickUtils.isFastClick(1000, binding?.activityShiftSwitchBtnConfirm?.id ?: 0)) {
                RequestDialog.show(this)
                Handler(Looper.getMainLooper()).postDelayed({
                    RequestDialog.dismiss(this)
                    setAddGear(isOnClick)
                }, ClickUtils.getFastResidueTime(binding?.activityShiftSwitchBtnConfirm?.id ?: 0).toLong())
                return
            } else {
                isJustNowModify = false
            }
        }
        if (currentGearType == 0) {//后拨
            // totalGear 0 means the maximum is not known yet, so only a toast appears; otherwise
            // e.g. totalGear 12 with currentGear 12 shows the max dialog, and below that a short
            // press lifts and a long press posts CommonEvent(52, 1).
            if (totalGear > 0) {
                if (totalGear > currentGear) {
                    if (isOnClick) {
                        deviceBean?.apply {
                            bikeViewModel.rearLifting(this, true)
                        }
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
                Log.i("TAG", "：$currentGear  :$reduceGear")
                val content = getString(R.string.transmission_settings_variable_speed_mode_getting_maximum_gear_information)
                Kit.showErrorToast(content)
            }

            changeNumberUI()
        } else {//前拨加档
            // The front position is set to 2 before the request, so the strip updates at once;
            // isUpshifting keeps device-pushed 441 events from changing it until the lifting
            // result arrives.
            if (currentGear == 1) {
                currentGear = 2

                setDataToUIList()
                changeNumberUI()
                deviceBean?.apply {
                    isUpshifting = true
                    bikeViewModel.frontLifting(this, true)
                }

            } else {
                PublicUtils.showDialogMinValue(this)
            }
        }
    }

    /**
     * Switches modes: requests the device's current position, restores the per-mode total and
     * position, redraws, loads or reapplies the reference table, queues reads of the gear values
     * for road-type devices, and resets the tip text.
     */
    private fun refreshDeviceTypeData(type: Int) {
        currentGearType = type                 //0--后拨 1--前拨
        if (type == 1) {
            deviceBean?.apply {
                commonViewModel.getCurrentFontGear(this@ShiftSwitchActivity, this)
            }
            totalGear = headTotalGear
            currentGear = currentHeadGear
        } else {
            deviceBean?.apply {
                commonViewModel.getCurrentGear(this@ShiftSwitchActivity, this)
            }
            totalGear = backTotalGear
            currentGear = currentBackGear
        }
        setDataToUIList()
        changeNumberUI()
        if (type == 1) { //前拨
            if (headMaxList.size == 0) {
                if (TextUtils.isEmpty(saveBrandId)) {
                    deviceBean?.let { it1 ->
                        it1.type?.apply {
                            deviceViewModel.listGearByProductId(this, 1, "")
                        }
                    }
                }else {
                    deviceViewModel.listBrandGearTwo()
                }
            } else {
                // Reference values are copied only when every gear has a table entry at the same
                // index, e.g. 5 gears against 5 entries copies all, 6 against 5 copies none; an
                // empty coefficient becomes 0.
                if (headGearList.size <= headMaxList.size) {
                    for (i in 0 until headGearList.size) {
                        headGearList[i].maximum = headMaxList[i].initData.toInt()
                        headGearList[i].coefficientValue =
                            if (headMaxList[i].coefficient.isNullOrEmpty()) 0 else headMaxList[i].coefficient.toInt()
                    }
                }
            }
        } else { //后拨
            if (maxList.size == 0) {
                if (deviceBean != null && deviceBean!!.type != null) {
                    deviceViewModel.getNewDeviceList2()
                }
            } else {
                if (gearList.size <= maxList.size) {
                    for (i in 0 until gearList.size) {
                        gearList[i].maximum = maxList[i].initData.toInt()
                        gearList[i].coefficientValue =
                            if (maxList[i].coefficient.isNullOrEmpty()) 0 else maxList[i].coefficient.toInt()
                    }
                    // Only the rear branch notifies the adapter after copying.
                    adapter!!.notifyDataSetChanged()
                }
            }
        }

        //刷新适配对应显示的齿比数据
        deviceBean?.apply {
            currentDeviceType = DeviceUtil.checkGearsType(this.typeKey)
            when (currentDeviceType) {
                TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike -> {
                    // Rear reads continue from readH_data + 1 in pages of 6, while the front is
                    // read once from position 1; the request dialog stays up until the value-page
                    // observer or a redraw dismisses it.
                    if (type == 0) { //后拨
                        if (readH_data < gearList.size) {
                            deviceBean?.apply {
                                RequestDialog.show(this@ShiftSwitchActivity)
                                commonViewModel.getFrontAndRearDerailleurGearValuesInfo(this, 2, readH_data + 1, 6)
                            }
                        }
                    } else { //前拨
                        if (readQ_data == 0) {
                            deviceBean?.apply {
                                RequestDialog.show(this@ShiftSwitchActivity)
                                commonViewModel.getFrontAndRearDerailleurGearValuesInfo(this, 1, 1, 6)
                            }
                        }
                    }
                }
                else -> {}
            }
        }
        binding?.activityShiftSwitchTips?.text = PublicUtils.getGearSwitchTips(this, type)
    }

    /**
     * Builds one GearUiBean per position: state 1 below the current gear, 3 at it, and 2 above it,
     * e.g. totalGear 5 and currentGear 3 give 1,1,3,2,2, while currentGear 0 gives all 2; any
     * redraw also closes an open request dialog.
     */
    fun setDataToUIList() {
        try {
            Log.d("ShiftSwitchActivity", "setDataToUIList,totalGear:$totalGear")
            if (totalGear > 0) {
                gearUiList.clear()
                SpUtils.getBooleanNotSp("gear_mirror")
                for (i in 0 until totalGear) {
                    if (i < currentGear-1) {
                        gearUiList.add(
                            GearUiBean(totalGear,
                                i,
                                1)
                        )
                    } else if (i == (currentGear-1)) {
                        gearUiList.add(
                            GearUiBean(totalGear,
                                i,
                                3)
                        )
                    } else {
                        gearUiList.add(
                            GearUiBean(totalGear,
                                i,
                                2)
                        )
                    }
                }
                adapter?.setCurrentGearType(0)
                adapter?.setList(gearUiList)
                RequestDialog.dismiss(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initSubscribe() {
        // Keeps only entries matching the product type; each one whose name and rateMax equal
        // selectSpeed's replaces headMaxList, so the last match wins, and its values are copied
        // into headGearList.
        deviceViewModel.listBrandGearTwoResult.observe(this) {
            it?.let {
                it.success?.let { it1 ->
                    listBrandFront = ArrayList<SpeedSelectBean>()
                    it1.forEach {
                        if(PublicUtils.isProductTypeMatching(it, deviceBean)){
                            listBrandFront?.add(it)
                        }
                    }
                    listBrandFront?.forEach {
                        if(isMatchingFront(it)){
                            headMaxList.clear()
                            headMaxList.addAll(it.gearList)
                            if(headGearList.size<=headMaxList.size){
                                for(i in headGearList.indices){
                                    headGearList[i].maximum =
                                        headMaxList[i].initData.toInt()
                                    headGearList[i].coefficientValue =
                                        if (headMaxList[i].coefficient.isNullOrEmpty()) 0 else headMaxList[i].coefficient.toInt()
                                }
                            }
                        }
                    }

                    // In front mode this passes currentGearType, which is 1 here, as the gear
                    // position, so the fine-tune panel is rebuilt as if the front were at position
                    // 1.
                    if (currentGearType != 0) {
                        changeFineTuneGear(currentGearType)
                    }
                }

                it.error?.apply {
                    Kit.showErrorToast(this)
                }
            }

        }
        // The gear lists are adopted only when totalGear equals the rear list size and fewer than
        // two adoptions have happened; front entries get isAfter false, which on confirm skips the
        // window check and gives admins the maximum ± 150 range.
        commonViewModel.getDeviceAllInfoResult.observe(this) { it ->
            it?.let {
                it.error?.apply {
                    Kit.showErrorToast(this.toInt())
                }

                it.success?.let { bean ->
                    backTotalGear = bean.totalGear
                    if (backTotalGear == (bean.gearList.size)) {
                        if (handleNumber < 2) {
                            handleNumber++
                            gearList = bean.gearList
                            headGearList = bean.headGearList
                            headGearList.forEach {
                                it.isAfter = false
                            }

                            refreshDeviceTypeData(currentGearType)
                            adapter!!.notifyDataSetChanged()
                        }

                    }

                    // Rear mode redraws on every success, even when the lists were not adopted.
                    if (currentGearType == 0) { //前拨/后拨与0/1判断相反
                        totalGear = backTotalGear
                        setDataToUIList()
                        changeNumberUI()
                    }
                }
            }
        }
        // The rear position is always stored but only shown while rear mode is active, so
        // switching to rear later can show it.
        commonViewModel.getCurrentGearResult.observe(this) {
            it?.let {
                it.error?.apply {
                    Kit.showErrorToast(this.toInt())
                }
                it.success?.apply {
                    currentBackGear = this.toInt()
                    if (currentGearType == 0) { //前拨/后拨与0/1判断相反
                        currentGear = this.toInt()

                        setDataToUIList()
                        changeNumberUI()
                    }
                }
            }
        }
        // The raw front value goes through getHeandGear before it is stored or shown.
        commonViewModel.getCurrentFontGearResult.observe(this) {
            it?.let {
                it.error?.apply {
                    Kit.showErrorToast(this.toInt())
                }
                it.success?.apply {
                    currentHeadGear = PublicUtils.getHeandGear(this.toInt())
                    if (currentGearType == 1) { //前拨/后拨与0/1判断相反
                        currentGear = PublicUtils.getHeandGear(this.toInt())

                        setDataToUIList()
                        changeNumberUI()
                    }
                }
            }
        }
        // Both lifting observers clear isUpshifting first; an error dismisses the dialog, while
        // success resets the counters and redraws, which also dismisses it when totalGear is above
        // 0.
        bikeViewModel.setfrontLiftingResult.observe(this) { it ->
            isUpshifting = false
            it?.let {
                it.error?.apply {
                    Kit.showErrorToast(this.toString())
                    RequestDialog.dismiss(this@ShiftSwitchActivity)
                }
                it.success?.apply {
                    addGear = 0
                    reduceGear = 0
                    setDataToUIList()
                }
            }
        }
        bikeViewModel.setRearLiftingResult.observe(this) { it ->
            isUpshifting = false
            it?.let {
                it.error?.apply {
                    Kit.showErrorToast(this.toString())
                    RequestDialog.dismiss(this@ShiftSwitchActivity)
                }
                it.success?.apply {
                    addGear = 0
                    reduceGear = 0
                    setDataToUIList()
                }
            }
        }
        // An empty success leaves the old rear table in place; a non-empty one replaces it and is
        // copied into gearList when the sizes allow.
        deviceViewModel.listGearByProductIdResult.observe(this) { it ->
            it?.let {
                it.error?.apply {
                    try {
                        val content = getString(R.string.public_module_unknown_error)
                        Kit.showErrorToast(content)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                it.success?.apply {
                    if (this.isNotEmpty()) {
                        maxList.clear()

                        maxList.addAll(this)
                        if (gearList.size <= maxList.size) {
                            for (i in 0 until gearList.size) {

                                gearList[i].maximum = maxList[i].initData.toInt()
                                gearList[i].coefficientValue =
                                    if (maxList[i].coefficient.isNullOrEmpty()) 0 else maxList[i].coefficient.toInt()
                            }
                        }
                    }
                }
            }
        }
        // Same handling as the rear table, but for the front lists, and the adapter is notified
        // after copying.
        deviceViewModel.listHeadGearByProductIdResult.observe(this) { it ->
            it?.let {
                it.error?.apply {
                    try {
                        val content = getString(R.string.public_module_unknown_error)
                        Kit.showErrorToast(content)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                it.success?.apply {
                    if (this.isNotEmpty()) {
                        headMaxList.clear()
                        headMaxList.addAll(this)
                        if (headGearList.size <= headMaxList.size) {
                            for (i in headGearList.indices) {
                                headGearList[i].maximum = headMaxList[i].initData.toInt()
                                headGearList[i].coefficientValue =
                                    if (headMaxList[i].coefficient.isNullOrEmpty()) 0 else headMaxList[i].coefficient.toInt()
                            }
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        // Each returned value fills gearList[readH_data] and advances the index, and extras past
        // the list end are dropped; the next page is requested until every gear is filled, e.g. 13
        // gears read 6 at a time take pages starting at 1, 7 and 13.
        commonViewModel.getFrontAndRearDerailleurGearValuesInfoResult.observe(this) { it ->
            it?.let {
                it.success?.apply {
                    if (currentGearType == 0) { //前拨/后拨与0/1判断相反
                        for (gearValue in this) {

                            if (gearList.size > readH_data) {
                                gearList[readH_data].gearValue = gearValue
                                readH_data++
                            }
                        }

                        if (readH_data < gearList.size) {
                            deviceBean?.apply {
                                RequestDialog.show(this@ShiftSwitchActivity)
                                commonViewModel.getFrontAndRearDerailleurGearValuesInfo(this, 2, readH_data + 1, 6)
                            }
                        } else {
                            RequestDialog.dismiss(this@ShiftSwitchActivity)
                        }
                    } else { //前拨
                        // Front values fill headGearList from readQ_data on; an index past the end
                        // stops the loop through the catch, and the dialog is closed either way.
                        try {
                            for (gearValue in this) {
                                headGearList[readQ_data].gearValue = gearValue
                                readQ_data++
                            }
                        } catch (e: Exception) {
                        }
                        RequestDialog.dismiss(this@ShiftSwitchActivity)
                    }

                }

                it.error?.apply {
                    RequestDialog.dismiss(this@ShiftSwitchActivity)
                }
            }
        }
        // The dialog closes whatever the outcome; on success the confirm button's fast-click time
        // is stamped, so the next shift waits through setReduceGear or setAddGear.
        bikeViewModel.setGearUpValueResult.observe(this) {
            it?.let {
                it.error?.apply {
                    try {
                        val content = getString(R.string.public_module_unknown_error)
                        Kit.showSingleton(content)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                RequestDialog.dismiss(this)
                it.success?.apply {
                    isJustNowModify = true
                    ClickUtils.isFastClick(1000, binding?.activityShiftSwitchBtnConfirm?.id?: 0)
                    // When a log was requested, the stored device info is captured before
                    // PublicUtils rewrites it.
                    if (isNeedSaveRecord) {
                        SpUtils.getStringSp(SpUtils.GET_SP_DEVICE_ALL_INFO())?.apply {
                            if (this.isNotEmpty()) {
                                beforeLock = this
                            }
                        }
                    }
                    gearBean?.let { gearBean ->
                        gearBean.gearValue = this@ShiftSwitchActivity.gearValue.toString()

                        // The key prefix depends on mode and type: rear on the listed road types
                        // uses "H_GEA[n]:", other rear devices "GEARS[n]:", and front "Q_GEA[n]:",
                        // each written with the saved gearValue.
                        if (currentGearType == 0) {
                            deviceBean?.apply {
                                currentDeviceType = DeviceUtil.checkGearsType(typeKey)
                                when (currentDeviceType) {
                                    TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.OXTwoBike -> {
                                        val tKey = "H_GEA[${gearBean.gear}]:"
                                        curChangeGear = "H_GEA[${gearBean.gear}]"
                                        PublicUtils.upDataDeviceInfo(tKey, ",", this@ShiftSwitchActivity.gearValue.toString())
                                    }

                                    else -> {
                                        val tKey = "GEARS[${gearBean.gear}]:"
                                        curChangeGear = "GEARS[${gearBean.gear}]"
                                        PublicUtils.upDataDeviceInfo(tKey, ",", this@ShiftSwitchActivity.gearValue.toString())
                                    }
                                }
                            }
                        } else {
                            val tKey = "Q_GEA[${gearBean.gear}]:"
                            curChangeGear = "Q_GEA[${gearBean.gear}]"
                            PublicUtils.upDataDeviceInfo(tKey, ",", this@ShiftSwitchActivity.gearValue.toString())
                        }

                        // The post-update snapshot and the pre-update one go to updateDeviceLog
                        // with "2" for rear or "1" for front, and only when the device has an id.
                        if (isNeedSaveRecord) {
                            SpUtils.getStringSp(SpUtils.GET_SP_DEVICE_ALL_INFO())?.apply {
                                if (this.isNotEmpty()) {
                                    afterContent = this
                                    deviceBean?.apply {
                                        id?.apply {
                                            deviceViewModel.updateDeviceLog(
                                                this,
                                                if (currentGearType == 0) "2" else "1",
                                                PublicUtils.convertToJSON(beforeLock),
                                                PublicUtils.convertToJSON(afterContent)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        commonViewModel.clearReadTask()
                    }
                    // These resets run on every success, even when gearBean is null, so a log
                    // request never carries over to the next save.
                    afterContent = ""
                    beforeLock = ""
                    isNeedSaveRecord = false
                }
            }
        }
        deviceViewModel.getNewDeviceListResult.observe(this) { it ->
            it?.let {
                it.success?.apply {
                    if (this.isNotEmpty()) {
                        // A null stored address becomes empty, and an empty one skips the search,
                        // so no table is requested.
                        var currentMac = SpUtils.getStringNotSp("current_device_mac")
                        if (currentMac == null) {
                            currentMac = ""
                        }
                        if (!TextUtils.isEmpty(currentMac)) {
                            this.forEach {
                                if (it.mac.equals(currentMac)) {
                                    val brandId = it.remarks
                                    // An empty brand id or "ios_zb" goes straight to the default
                                    // gear lookup. With a brand, ShiftSwitchResultListener loads
                                    // the brand's gears when it matches the product, else the
                                    // default lookup.
                                    if (!TextUtils.isEmpty(brandId) && brandId != "ios_zb") {
                                        deviceViewModel.listBrandGear(ShiftSwitchResultListener(this@ShiftSwitchActivity, brandId))
                                    } else {
                                        getDefGearValue()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // An empty result clears the rear table; otherwise the first entry becomes selectSpeed and
        // supplies the table, so it is set before the front brand request that isMatchingFront
        // depends on.
        deviceViewModel.listGearByBrandIdResult.observe(this) { it ->
            it?.let {
                it.success?.apply {
                    if (this.isNullOrEmpty() || this.size <= 0) {
                        maxList.clear()
                    } else {
                        selectSpeed = this[0]
                        this[0].let { bean ->
                            maxList.clear()
                            maxList.addAll(bean.gearList)
                            if (gearList.size <= maxList.size) {
                                for (i in 0 until gearList.size) {
                                    gearList[i].maximum = maxList[i].initData.toInt()
                                    gearList[i].coefficientValue =
                                        if (maxList[i].coefficient.isNullOrEmpty()) 0 else maxList[i].coefficient.toInt()
                                }
                            }
                        }
                    }
                    setDataToUIList()
                    changeNumberUI()
                    if (isFront) {
                        deviceViewModel.listBrandGearTwo()
                    }
                }
                it.error?.apply {
                    Kit.showErrorToast(this)
                }
            }
        }
    }

    /**
     * The product lookup passes the rear gear count, or "13" when gearList is still empty.
     */
    internal fun getDefGearValue() {
        deviceBean?.apply {
            this.type?.let { type ->
                deviceViewModel.listGearByProductId(
                    type, 2, if (gearList.size == 0) "13" else gearList.size.toString()
                )
            }
        }
    }

    /**
     * Rear shows the position number itself; front maps 0 to "00", 1 to "02" and anything else to
     * "01"; both go through mirrorGearPosition with backTotalGear.
     */
    private fun changeNumberUI() {
        val trueGear = if (currentGearType == 0) {
            currentGear.toString()
        } else {
            if(currentGear == 0) { "00" }else if(currentGear == 1) { "02" }else { "01" }
        }
        binding?.tvNumber?.text= PublicUtils.mirrorGearPosition(trueGear, backTotalGear.toString(), currentGearType)
        changeFineTuneGear(currentGear)
    }

    /**
     * Hides the panel when the current mode's list is empty or the position is 0; otherwise
     * selects a bean and derives the range, buttons and labels from it.
     */
    private fun changeFineTuneGear(currentGear: Int) {
        if (gearList.size == 0 && currentGearType == 0) {//后拨
            binding?.activityShiftSwitchFineTuning?.visibility = View.GONE
            binding?.activityShiftSwitchCurGearValue?.visibility = View.GONE
            return
        } else if (headGearList.size == 0 && currentGearType != 0) { //前拨
            binding?.activityShiftSwitchFineTuning?.visibility = View.GONE
            binding?.activityShiftSwitchCurGearValue?.visibility = View.GONE
            return
        }

        if (currentGear == 0) {
            binding?.activityShiftSwitchFineTuning?.visibility = View.GONE
            binding?.activityShiftSwitchCurGearValue?.visibility = View.GONE
        } else {
            var curGearBean: GearBean? = if (currentGearType == 0) {//后拨
                // Rear picks index currentGear - 1, clamped to the last entry, e.g. position 3
                // picks gearList[2]; when the list is shorter than the position the clamped bean
                // is still loaded, but the panel is hidden below.
                gearList[if (gearList.size >= currentGear) currentGear - 1 else gearList.size - 1]
            } else {
                // In front mode the fine-tune bean is the entry at index 4 of headGearList,
                // whatever the front position is, clamped to the last entry when the list is
                // shorter.
                headGearList[minOf(4, headGearList.size - 1)]
            }
            binding?.activityShiftSwitchFineTuning?.visibility = View.VISIBLE
            binding?.activityShiftSwitchCurGearValue?.visibility = View.VISIBLE
            if (currentGearType == 0) {//后拨
                if (gearList.size < currentGear) {
                    binding?.activityShiftSwitchFineTuning?.visibility = View.GONE
                    binding?.activityShiftSwitchCurGearValue?.visibility = View.GONE
                }
            }
            val isAdminRole =SpUtils.getStringNotSp("current_account_role") == "1"
            if (currentGearType == 0) {//后拨
                //后拨正常
            } else {//前拨
                if (currentGear != 1) {
                    binding?.activityShiftSwitchFineTuning?.visibility = View.GONE
                    binding?.activityShiftSwitchCurGearValue?.visibility = View.GONE
                }
            }

            // Front mode always ends up with the panel hidden, but the bean, value and range are
            // still computed and used by confirm.
            if (currentGearType != 0) {
                binding?.activityShiftSwitchFineTuning?.visibility = View.GONE
                binding?.activityShiftSwitchCurGearValue?.visibility = View.GONE
            }

            // With no reference table the label text gets an empty value and is made INVISIBLE, so
            // it keeps its layout space.
            var isLegalGear = true
            if (if (currentGearType == 0) maxList.size == 0 else headMaxList.size == 0) isLegalGear = false

            var gearValue: String? = curGearBean!!.gearValue
            gearBean = curGearBean
            binding?.etGear?.setText(gearValue)
            binding?.activityShiftSwitchRefer?.apply {
                text = String.format(
                    getString(R.string.personal_center_set_up_reference_value),
                    if (isLegalGear) curGearBean.maximum.toString() else ""
                )
            }
            binding?.activityShiftSwitchRefer?.visibility = if(isLegalGear) View.VISIBLE else View.INVISIBLE
            gearValue = curGearBean.gearValue
            gearValue?.apply {
                this@ShiftSwitchActivity.gearValue = this.toInt()
            }
            var maximum = curGearBean.maximum
            maximum?.apply {
                this@ShiftSwitchActivity.maximum = this.toInt()
            }
            // Admins editing a gear that is not isAfter get maximum ± 150, clamped at 0, e.g.
            // maximum 100 gives 0 to 250; every other case gets 0 to 999999999.
            if (isAdminRole) {//管理员角色
                if (curGearBean.isAfter) {
                    minValue = 0
                    maxValue = 999999999
                } else {
                    minValue = this@ShiftSwitchActivity.maximum - rangeValue150
                    maxValue = this@ShiftSwitchActivity.maximum + rangeValue150
                }
            } else {
                minValue = 0
                maxValue = 999999999
            }
            if (minValue < 0) {
                minValue = 0
            }
            // The last visibility line hides the label in every case, so the computed text is only
            // seen as the confirm toast when input falls outside the range.
            binding?.tvCurrentGearValue?.visibility = if(maxValue == 999999999) View.GONE else View.VISIBLE
            binding?.tvCurrentGearValue?.text = getString(com.obmerix.commonutils.R.string.transmission_settings_variable_speed_mode_fine_tune_the_current_gear_value) + "(" + minValue + "-" + maxValue + ")"
            if (isAdminRole && curGearBean.isAfter) {//管理员角色
                binding?.tvCurrentGearValue?.visibility = View.VISIBLE
                binding?.tvCurrentGearValue?.apply {
                    val min = this@ShiftSwitchActivity.maximum - rangeValue
                    val max = this@ShiftSwitchActivity.maximum + rangeValue
                    text = getString(com.obmerix.commonutils.R.string.transmission_settings_variable_speed_mode_fine_tune_the_current_gear_value) + "(" + (if (min >= 0) min else 0) + "-" + max + ")"
                }
            }
            binding?.tvCurrentGearValue?.visibility=View.GONE

            // These listeners are replaced on each call; they step the gearValue field, not the
            // typed text, so typing in etGear does not move their starting point, e.g. gearValue
            // 1150 with maxValue 1150 stays 1150.
            binding?.btnPlus?.setOnClickListener {
                binding?.btnPlus?.setImageResource(com.obmerix.commonutils.R.drawable.plus_gear_blue)
                binding?.btnReduce?.setImageResource(com.obmerix.commonutils.R.drawable.reduce_gear_gray)
                if (this@ShiftSwitchActivity.gearValue < maxValue) {
                    this@ShiftSwitchActivity.gearValue++
                }
                binding?.etGear?.setText(this@ShiftSwitchActivity.gearValue.toString())
            }

            binding?.btnReduce?.setOnClickListener {
                binding?.btnPlus?.setImageResource(com.obmerix.commonutils.R.drawable.plus_gear_gray)
                binding?.btnReduce?.setImageResource(com.obmerix.commonutils.R.drawable.reduce_gear_blue)
                if (this@ShiftSwitchActivity.gearValue > minValue) {
                    this@ShiftSwitchActivity.gearValue--
                }

                binding?.etGear?.setText(this@ShiftSwitchActivity.gearValue.toString())
            }
        }
    }

    /**
     * Being sticky, the last device event is delivered again on registration; type 0 loads the
     * device and starts initData, and type 57 asks the next successful save to write a log.
     */
    @Subscribe(sticky = true)
    fun getDeviceBean(event: DeviceListEvent) {
        when (event.type) {
            0 -> {
                event.`object`?.apply {
                    deviceBean = (this as DeviceListResult).currentDeviceBean
                    isFront = PublicUtils.isFrontShifterExist(deviceBean)
                    initData()
                }
            }
            57 -> {
                isNeedSaveRecord = true
            }
        }
    }

    /**
     * Sticky rear-position update, applied to the display only in rear mode.
     */
    @Subscribe(sticky = true)
    fun getCurrentGear(event: CommonEvent) {
        when (event.type) {
            44 -> {
                event.`object`?.apply {
                    currentBackGear = this.toString().toInt()
                    if (currentGearType == 0) { //前拨/后拨与0/1判断相反
                        currentGear = currentBackGear
                        setDataToUIList()
                        changeNumberUI()
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Set by event 57 and cleared after each successful save, whether or not the log was written.
     */
    var isNeedSaveRecord = false

    /**
     * Type 441 carries a raw front position and is ignored while a shift is pending; type 440
     * carries the rear position.
     */
    @Subscribe
    fun refresh(commonEvent: CommonEvent) {
        when (commonEvent.type) {
            441 -> {
                if (!isUpshifting) {
                    commonEvent.`object`?.apply {
                        val curHeadGear = this.toString().toInt()
                        currentHeadGear = PublicUtils.getHeandGear(curHeadGear)
                        if (currentGearType != 0) { //前拨/后拨与0/1判断相反
                            currentGear = currentHeadGear
                            setDataToUIList()
                            changeNumberUI()
                        }
                    }
                }
            }
            440 -> {
                commonEvent.`object`?.apply {
                    currentBackGear = this.toString().toInt()
                    if (currentGearType == 0) { //前拨/后拨与0/1判断相反
                        currentGear = currentBackGear

                        setDataToUIList()
                        changeNumberUI()
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Counts how many times the device-info result has replaced the gear lists; adoption stops
     * after 2.
     */
    var handleNumber = 0

    companion object {
        private const val TAG = "ShiftSwitchActivity"

        /**
         * Passes no extras; the device comes from the sticky DeviceListEvent.
         */
        fun start(context: Context) {
            val starter = Intent(context, ShiftSwitchActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * Before any choice both options look unselected and both tops are clickable; after a choice
     * the chosen top is hidden with its listener removed, and the other top stays visible and
     * clickable, e.g. tapping option two sets isSelectOne false and highlights the second bottom.
     */
    fun switchSelectState() {
        if (!isSelectStart) {
            binding?.activityShiftSwitchOneBottom?.setBackgroundResource(R.drawable.bg_unselect_state)
            binding?.activityShiftSwitchTwoBottom?.setBackgroundResource(R.drawable.bg_unselect_state)
            binding?.activityShiftSwitchTwoTop?.setOnClickListener {
                isSelectOne = false
                isSelectStart = true
                switchSelectState()
            }
            binding?.activityShiftSwitchOneTop?.setOnClickListener {
                isSelectOne = true
                isSelectStart = true
                switchSelectState()
            }
        } else {
            if (isSelectOne) {
                binding?.activityShiftSwitchOneBottom?.setBackgroundResource(R.drawable.bg_select_state)
                binding?.activityShiftSwitchOneTop?.setOnClickListener(null)
                binding?.activityShiftSwitchOneTop?.visibility = View.GONE
                binding?.activityShiftSwitchTwoTop?.visibility = View.VISIBLE
                binding?.activityShiftSwitchTwoBottom?.setBackgroundResource(R.drawable.bg_unselect_state)
                binding?.activityShiftSwitchTwoTop?.setOnClickListener {
                    isSelectOne = false
                    isSelectStart = true
                    switchSelectState()
                }

            } else {
                binding?.activityShiftSwitchOneTop?.setOnClickListener {
                    isSelectOne = true
                    isSelectStart = true
                    switchSelectState()
                }
                binding?.activityShiftSwitchOneBottom?.setBackgroundResource(R.drawable.bg_unselect_state)
                binding?.activityShiftSwitchTwoTop?.visibility = View.GONE
                binding?.activityShiftSwitchOneTop?.visibility = View.VISIBLE
                binding?.activityShiftSwitchTwoTop?.setOnClickListener(null)

                binding?.activityShiftSwitchTwoBottom?.setBackgroundResource(R.drawable.bg_select_state)


            }
        }
    }
    /**
     * 判断是否是有效的匹配对象
     */
    private fun isMatchingFront(it: SpeedSelectBean): Boolean {
        // Both name and rateMax must be equal; when selectSpeed is null, only entries whose name
        // and rateMax are both null match.
        if (it.name == selectSpeed?.name) {
            if (it.rateMax == selectSpeed?.rateMax) {
                return true
            }
        }
        return false
    }

}
