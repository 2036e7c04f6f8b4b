package com.obmerix.commonui.set

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.soltavex.support.ble.core.ISession
import com.soltavex.support.ble.session.SimpleSessionListener
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityFineTuneGearBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.dialog.FineTuneGearCoefficientDialog
import com.obmerix.commonutils.dialog.FineTuneGearDialog
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.GearBean
import com.obmerix.commonutils.network.bean.GearMaxBean
import com.obmerix.commonutils.network.bean.SpeedSelectBean
import com.obmerix.commonutils.network.bean.TypeVo.GearsType
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import org.greenrobot.eventbus.Subscribe

class FineTuneGearActivity : BaseActivity<ActivityFineTuneGearBinding>() {
    /**
     * Created on first access. Every reference, device-list, brand and change-log request goes
     * through this view model, and initSubscribe observes its result streams.
     */
    internal val deviceViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this))[DeviceViewModel::class.java]
    }
    private val commonViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this@FineTuneGearActivity))[CommonViewModel::class.java]
    }
    /**
     * bikeViewModel carries every gear write; its setGearUpValueResult drives single edits,
     * coefficient edits and the one-click sequence alike.
     */
    private val bikeViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this@FineTuneGearActivity))[BikeViewModel::class.java]
    }
    /**
     * Shows either gearList or headGearList, switched by setList in refreshDeviceTypeData. Several
     * observers dereference it with !!, so initView must create it before any result arrives.
     */
    private var adapter: GearAdapter? = null
    internal var deviceBean: DeviceBean? = null
    var session: ISession? = null
    var dialogFineTuneGear: FineTuneGearDialog? = null
    var coefficientDialog: FineTuneGearCoefficientDialog? = null
    /**
     * bthRoadBikeBack selects 0 and bthRoadBikeFront selects 1; every branch that chooses between
     * gearList/maxList and headGearList/headMaxList reads this value.
     */
    private var currentGearType = 0 //0-后拨   1-前拨
    /**
     * Also the index into gearList where the next value read from the device is stored. It only
     * grows, so once all rear values have arrived no further rear read is sent until initView
     * resets it.
     */
    var readH_data = 0 //读取后拨档位值记录
    /**
     * refreshDeviceTypeData(1) reads front values only while this is still 0, so the front read
     * happens once per screen unless nothing was stored.
     */
    var readQ_data = 0 //读取前拨档位值记录
    /**
     * Value of the write in flight. The success observer copies it into gearBean.gearValue, so it
     * must be set together with gearBean before each setGearUpValue call.
     */
    private var gearValue = 0
    /**
     * Counts applied device-info results; only the first success replaces the gear lists.
     */
    var handleNumber = 0
    var gearBean: GearBean? = null
    var isGetDeviceAllInfo = false
    var currentDeviceType = GearsType.MountainBike
    /**
     * Rear reference values. Entry i supplies initData and coefficient for gearList[i] by
     * position, while searchCurrentGearMax matches entries by num instead.
     */
    var maxList = ArrayList<GearMaxBean>()
    /**
     * Rear gear rows, replaced by the list object from the first device-info result.
     */
    var gearList = ArrayList<GearBean>()
    /**
     * Front counterpart of maxList, filled by listHeadGearByProductIdResult or by the matching
     * brand entry in listBrandGearTwoResult.
     */
    var headMaxList = ArrayList<GearMaxBean>()
    /**
     * Front gear rows. Each one is marked isAfter = false on load, and the previous/next gear
     * events rely on that flag to pick this list.
     */
    var headGearList = ArrayList<GearBean>()
    /**
     * Each flag makes its side's warning prompt appear at most once per screen.
     */
    var isShowAfter = false
    var isShowHead = false
    private var isFront = false
    /**
     * Cleared when a fine-tune dialog opens and after every successful write, so only a write that
     * follows a save request logs a before/after snapshot.
     */
    var isNeedSaveRecord = false
    /**
     * afterContent holds the stored device info read after the write's upDataDeviceInfo call, and
     * beforeLock the copy read before it. Both are sent to updateDeviceLog and then cleared.
     */
    private var afterContent = ""
    private var beforeLock = ""
    internal var saveBrandId: String? = null
    private var listBrandFront: ArrayList<SpeedSelectBean>? = null
    /**
     * First entry of the last brand gear result; isMatchingFront compares front brand entries
     * against its name and rateMax.
     */
    var selectSpeed: SpeedSelectBean? = null
    /**
     * Key of the last written gear. For example, a write to gear "3" on the rear of a RoadBIke
     * device stores H_GEA[3].
     */
    var curChangeGear: String = ""
    /**
     * Value the clicked gear had when its dialog opened. It is put back into the dialog's bean
     * when a reset to reference values is refused.
     */
    var tmpValue: String = ""
    /**
     * 1-based gear number of the one-click step in flight; the reference value and the target item
     * are both taken from index curGear - 1.
     */
    var curGear = 1
    /**
     * Gates the derailleur-read observer, so read results are applied only after this screen has
     * issued a read.
     */
    var isReadGear = false
    /**
     * True while one-click restore runs. It keeps the request dialog open across writes and makes
     * each successful write start the next gear.
     */
    var isOpenOneClick = false
    var isSynData = false

    override fun getViewBinding(): ActivityFineTuneGearBinding {
        return ActivityFineTuneGearBinding.inflate(layoutInflater)
    }

    /**
     * Resets all per-screen state and installs the adapter. The front/rear switch stays hidden
     * until setDeviceTypeView decides the device has both sides.
     */
    override fun initView() {
        binding?.gearTypeSwitchBtn?.apply {
            bthRoadBikeBack.visibility = View.GONE
            bthRoadBikeFront.visibility = View.GONE
        }
        baseTitleView?.visibility = View.VISIBLE
        titleTv?.text = getString(R.string.transmission_settings_variable_speed_mode_fine_tune_the_gear)
        binding?.rvGears?.layoutManager =
            LinearLayoutManager(this@FineTuneGearActivity, RecyclerView.VERTICAL, false)
        adapter = GearAdapter()
        binding?.rvGears?.adapter = adapter
        deviceBean = null
        currentGearType = 0
        readH_data = 0
        readQ_data = 0
        gearValue = 0
        handleNumber = 0
        gearBean = null
        isGetDeviceAllInfo = false
        maxList.clear()
        gearList.clear()
        headMaxList.clear()
        headGearList.clear()
        isShowAfter = false
        isShowHead = false
        isNeedSaveRecord = false
        curChangeGear = ""
        isReadGear = false
    }


    /**
     * Changes only button visibility; with a null deviceBean nothing changes and the buttons stay
     * as initView left them.
     */
    private fun setDeviceTypeView() {
        // A null kitBeanList counts as empty. Any kit with shifterType "1" shows the front/rear switch.
        // With no kits, only road-bike types show it.
        deviceBean?.let { device ->
            val relateKitBeans = device.kitBeanList.orEmpty()
            if (relateKitBeans.isNotEmpty()) {
                var isRaodBike = false
                for (bean in relateKitBeans) {
                    if (bean.shifterType == "1") {
                        isRaodBike = true
                    }
                }
                if (isRaodBike) {
                    binding?.gearTypeSwitchBtn?.apply {
                        bthRoadBikeBack.visibility = View.VISIBLE
                        bthRoadBikeFront.visibility = View.VISIBLE
                    }
                } else {
                    binding?.gearTypeSwitchBtn?.apply {
                        bthRoadBikeBack.visibility = View.GONE
                        bthRoadBikeFront.visibility = View.GONE
                    }
                }
            } else {
                // 校验自行车类型
                currentDeviceType = DeviceUtil.checkGearsType(device.typeKey)
                // Only RoadBIke, RoadBIkeR and RoadBIkeT show the switch. RtoMBike and every other
                // type hide it, the same as kits that have no shifterType "1".
                when (currentDeviceType) {
                    GearsType.RoadBIke, GearsType.RoadBIkeR, GearsType.RoadBIkeT -> {
                        binding?.gearTypeSwitchBtn?.apply {
                            bthRoadBikeBack.visibility = View.VISIBLE
                            bthRoadBikeFront.visibility = View.VISIBLE
                        }
                    }

                    GearsType.RtoMBike -> {
                        binding?.gearTypeSwitchBtn?.apply {
                            bthRoadBikeBack.visibility = View.GONE
                            bthRoadBikeFront.visibility = View.GONE
                        }
                    }

                    else -> {
                        binding?.gearTypeSwitchBtn?.apply {
                            bthRoadBikeBack.visibility = View.GONE
                            bthRoadBikeFront.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches the list to the rear (0) or front (1) set, fills in or requests that side's
     * reference values, shows the side's one-time warning and, for some bike types, starts reading
     * live values. Observers call it again after new data arrives, so each step checks whether its
     * work is already done.
     */
    private fun refreshDeviceTypeData(type: Int) {
        currentGearType = type
        if (type == 1) {
            // No front reference yet: request it by product id when no brand id is saved,
            // otherwise through the brand list. The results arrive in the observers, which update
            // the adapter or call back into this method.
            if (headMaxList.size == 0) {
                if (TextUtils.isEmpty(saveBrandId)) {
                    deviceBean?.type?.let { productId ->
                        deviceViewModel.listGearByProductId(
                            productId,
                            1,
                            ""
                        )
                    }
                } else {
                    deviceViewModel.listBrandGearTwo()
                }
            } else if (headGearList.size <= headMaxList.size) {
                for (i in headGearList.indices) {
                    headGearList[i].maximum = headMaxList[i].initData.toInt()
                    headGearList[i].coefficientValue =
                        if (TextUtils.isEmpty(headMaxList[i].coefficient)) 0 else headMaxList[i].coefficient.toInt()
                }
            }
            // With the front unit dormant and no front rows loaded, six placeholder gears with
            // value "0" are shown; the dormant checks in initListener block clicks on them.
            if (Configuration.isDormancyFront() && headGearList.size == 0) {
                headGearList.add(GearBean("1", "0", 0, 0, 0))
                headGearList.add(GearBean("2", "0", 0, 0, 0))
                headGearList.add(GearBean("3", "0", 0, 0, 0))
                headGearList.add(GearBean("4", "0", 0, 0, 0))
                headGearList.add(GearBean("5", "0", 0, 0, 0))
                headGearList.add(GearBean("6", "0", 0, 0, 0))
            }
            adapter?.setList(headGearList)
        } else {
            // Hides the tip animation started from a row's left label when switching to the rear
            // set.
            binding?.activityFineTuneGearIv?.visibility = View.GONE
            // No rear reference yet: fetching the device list leads, through
            // getNewDeviceListResult, to either the product-id reference or a brand lookup for
            // this device.
            if (maxList.size == 0) {
                if (deviceBean != null && deviceBean!!.type != null) {
                    deviceViewModel.getNewDeviceList2()
                }
            } else {
                if (gearList.size <= maxList.size) {
                    for (i in gearList.indices) {
                        gearList[i].maximum = maxList[i].initData.toInt()
                        gearList[i].coefficientValue =
                            if (TextUtils.isEmpty(maxList[i].coefficient)) 0 else maxList[i].coefficient.toInt()
                    }
                    adapter!!.notifyDataSetChanged()
                }
            }
            adapter?.setList(gearList)
        }
        if (type == 0) { //后拨才显示
            if (!isShowAfter) {
                isShowAfter = true
                // Starts as the hb text and switches to the bike text when kits exist but none has
                // shifterType "1", or when there are no kits and the type is none of RoadBIke,
                // RoadBIkeR or RoadBIkeT.
                var tip = getString(R.string.transmission_settings_hb_gearvalue_change_tip)
                deviceBean?.let { device ->
                    val relateKitBeans = device.kitBeanList.orEmpty()
                    if (relateKitBeans.isNotEmpty()) {
                        var isRaodBike = false
                        for (bean in relateKitBeans) {
                            if (bean.shifterType == "1") {
                                isRaodBike = true
                            }
                        }
                        if (!isRaodBike) {
                            tip = getString(R.string.transmission_settings_bike_gearvalue_change_tip)
                        }
                    } else {
                        currentDeviceType = DeviceUtil.checkGearsType(device.typeKey)
                        when (currentDeviceType) {
                            GearsType.RoadBIke -> {
                            }
                            GearsType.RoadBIkeR -> {
                            }
                            GearsType.RoadBIkeT -> {
                            }
                            GearsType.RtoMBike -> {
                                tip = getString(R.string.transmission_settings_bike_gearvalue_change_tip)
                            }
                            GearsType.OXTwoBike -> {
                                tip = getString(R.string.transmission_settings_bike_gearvalue_change_tip)
                            }
                            else -> {
                                tip = getString(R.string.transmission_settings_bike_gearvalue_change_tip)
                            }
                        }
                    }
                }
                // The prompt appears when the account role is "1" or the adjust_off flag is false.
                // Otherwise nothing is shown, but isShowAfter is still set, so it is not checked
                // again.
                if (SpUtils.getStringNotSp("current_account_role") == "1" || !SpUtils.getBooleanNotSp(
                        "adjust_off"
                    )
                ) {
                    val promptDialog = PromptDialog(this)
                    promptDialog.setTitle(getString(com.obmerix.map.R.string.public_module_hint))
                    promptDialog.setContent(tip)
                    promptDialog.isShowCancel(true)
                    promptDialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                        override fun onConfirm() {}
                        // Cancelling the rear warning closes the screen; confirming only dismisses
                        // the prompt.
                        override fun onCancel() {
                            finish()
                        }
                    })
                    promptDialog.show()
                }
            }
        } else {
            if (!isShowHead) {
                isShowHead = true
                if (SpUtils.getStringNotSp("current_account_role") == "1" || !SpUtils.getBooleanNotSp(
                        "adjust_off"
                    )
                ) {
                    val promptDialog = PromptDialog(this)
                    promptDialog.setTitle(getString(com.obmerix.map.R.string.public_module_hint))
                    promptDialog.setContent(getString(R.string.public_module_do_not_adjust_the_front_derailleur))
                    // The front warning has no cancel button, so it cannot close the screen.
                    promptDialog.isShowCancel(false)
                    promptDialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                        override fun onConfirm() {}
                        override fun onCancel() {}
                    })
                    promptDialog.show()
                }
            }
        }

        deviceBean?.let { device ->
            // 校验自行车类型
            currentDeviceType = DeviceUtil.checkGearsType(device.typeKey)
            // Live reads run only for these five types; other types keep the values that came from
            // device info.
            when (currentDeviceType) {
                GearsType.RoadBIke, GearsType.RoadBIkeR, GearsType.RoadBIkeT, GearsType.RtoMBike, GearsType.OXTwoBike -> {
                    if (type == 0) {
                        // Reads resume from readH_data, so returning to the rear tab after a
                        // partial read continues where it stopped, and nothing is sent once every
                        // rear gear has a value.
                        if (readH_data < gearList.size) {
                            val currentBean = deviceBean
                            if (currentBean == null) {
                                return
                            }
                            RequestDialog.show(this@FineTuneGearActivity)
                            // The rear read is posted 50 ms later on the main looper, while the
                            // front read below goes out immediately.
                            Handler(Looper.getMainLooper()).postDelayed({
                                isReadGear = true
                                // Passes readH_data + 1, the 1-based number of the first rear gear
                                // without a read value; the observer stores the reply and requests
                                // any gears still missing.
                                commonViewModel.getFrontAndRearDerailleurGearValuesInfo(
                                    currentBean,
                                    2,
                                    readH_data + 1,
                                    6
                                )
                            }, 50)
                        }
                    } else {
                        // Front values are requested once, starting at gear 1; the observer fills
                        // headGearList from readQ_data onward.
                        if (readQ_data == 0) {
                            val currentBean = deviceBean
                            if (currentBean == null) {
                                return
                            }
                            RequestDialog.show(this@FineTuneGearActivity)
                            isReadGear = true
                            commonViewModel.getFrontAndRearDerailleurGearValuesInfo(
                                currentBean,
                                1,
                                1,
                                6
                            )
                        }
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * On the front tab, one-click restore and row clicks are both blocked while the front unit is
     * dormant, and the sleep toast is shown instead; the rear tab skips that check.
     */
    override fun initListener() {
        binding?.oneClick?.setOnClickListener {
            if (currentGearType != 0) {
                if (Configuration.isDormancyFront()) {
                    Kit.showSuccessToast(getString(R.string.transmission_settings_replace_flywheel_front_dial_sleep))
                } else {
                    one_click_restore()
                }
            } else {
                one_click_restore()
            }
        }
        adapter?.setOnItemClickListener { _, _, position ->
            if (currentGearType != 0) {
                if (Configuration.isDormancyFront()) {
                    Kit.showSuccessToast(getString(R.string.transmission_settings_replace_flywheel_front_dial_sleep))
                    return@setOnItemClickListener
                }
            }
            // Before the dialog opens, the row's maximum is refreshed from the active reference
            // list by gear number. A non-numeric gear is caught here, and the dialog still opens
            // with the old maximum.
            val item = adapter?.getItem(position)
            try {
                item?.maximum = item?.gear?.let { searchCurrentGearMax(it.toInt()) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            item?.let { it -> showFineTuneGearDialog(it) }
        }
        adapter?.addChildClickViewIds(R.id.adapter_gear_tv_left)
        adapter?.addChildClickViewIds(R.id.adapter_gear_tv_right)
        adapter?.setOnItemChildClickListener { _, view, position ->
            val item = adapter?.getItem(position)
            when (view.id) {
                // The left label plays the animation chosen by the row's position.
                R.id.adapter_gear_tv_left -> {
                    startTipsGif(position)
                }

                // When the current language is "ja" the dialog opens without the role check;
                // otherwise role "1" gets an explanatory prompt and no dialog.
                R.id.adapter_gear_tv_right -> {
                    if (item == null) return@setOnItemChildClickListener
                    val isBasicUser =
                        SpUtils.getStringNotSp("current_account_role") == "1"
                    if (PublicUtils.getCurrentLanguage() == "ja") {
                        showFineTuneGearDialog(item)
                        return@setOnItemChildClickListener
                    }
                    if (isBasicUser) {
                        val dialog = PromptDialog(this@FineTuneGearActivity)
                        dialog.setTitle(getString(com.obmerix.map.R.string.public_module_hint))
                        dialog.setContent(getString(R.string.public_module_qb_normal_user_not_tip))
                        dialog.isShowCancel(false)
                        dialog.setGravityType(3)
                        dialog.show()
                        return@setOnItemChildClickListener
                    } else {
                        showFineTuneGearDialog(item)
                    }
                }
            }
        }
        binding?.gearTypeSwitchBtn?.apply {
            // Each switch button marks itself selected, clears the other and reloads the list for
            // its side.
            bthRoadBikeFront.setOnClickListener {
                bthRoadBikeFront.setBackgroundResource(com.obmerix.map.R.drawable.btn_selected_bg)
                bthRoadBikeBack.setBackgroundResource(com.obmerix.map.R.drawable.btn_unselecte_bg)
                refreshDeviceTypeData(1)
            }
            bthRoadBikeBack.setOnClickListener {
                bthRoadBikeBack.setBackgroundResource(com.obmerix.map.R.drawable.btn_selected_bg)
                bthRoadBikeFront.setBackgroundResource(com.obmerix.map.R.drawable.btn_unselecte_bg)
                refreshDeviceTypeData(0)
            }
        }
    }

    /**
     * Rows 0 to 5 map to gif1 to gif6, and any other row falls back to gif1. The raw resource is
     * addressed by an android.resource URI built from the package name and resource id, which
     * Glide loads into the overlay image view.
     */
    private fun startTipsGif(position: Int) {
        binding?.activityFineTuneGearIv?.visibility = View.VISIBLE
        val rawResId = when (position) {
            0 -> R.raw.gif1
            1 -> R.raw.gif2
            2 -> R.raw.gif3
            3 -> R.raw.gif4
            4 -> R.raw.gif5
            5 -> R.raw.gif6
            else -> R.raw.gif1
        }
        val gifUri = Uri.parse("android.resource://" + packageName + "/" + rawResId)
        val rdBuilder = Glide.with(this).load(gifUri)
        binding?.activityFineTuneGearIv?.let { rdBuilder.into(it) }
    }

    /**
     * Requests the full device info at most once, guarded by isGetDeviceAllInfo. Later calls from
     * onReady or after writes do nothing until initView clears the flag, and nothing is sent while
     * deviceBean is null.
     */
    override fun initData() {
        deviceBean?.let {
            if (!isGetDeviceAllInfo) {
                commonViewModel.getDeviceAllInfo(this, it)
                isGetDeviceAllInfo = true
            }
        }
    }

    /**
     * Registers every result observer. Together they keep the reference lists, gear rows and
     * adapter in step, and they continue multi-step reads and one-click restore.
     */
    override fun initSubscribe() {
        deviceViewModel.listBrandGearTwoResult.observe(this) { result ->
            result?.let {
                it.success?.let { data ->
                    listBrandFront = ArrayList()
                    for (item in data) {
                        if (PublicUtils.isProductTypeMatching(item, deviceBean)) {
                            listBrandFront?.add(item)
                        }
                    }
                    listBrandFront?.let { it1 ->
                        for (speedItem in it1) {
                            if (isMatchingFront(speedItem)) {
                                headMaxList.clear()
                                headMaxList.addAll(speedItem.gearList)
                                if (headGearList.size <= headMaxList.size) {
                                    for (i in headGearList.indices) {
                                        headGearList[i].maximum = headMaxList[i].initData.toInt()
                                        headGearList[i].coefficientValue =
                                            if (TextUtils.isEmpty(headMaxList[i].coefficient)) 0 else headMaxList[i].coefficient.toInt()
                                    }
                                }
                                refreshDeviceTypeData(currentGearType)
                            }
                        }
                    }
                }
                it.error?.let { err ->
                    Kit.showErrorToast(err)
                }
            }
        }

        deviceViewModel.listGearByBrandIdResult.observe(this) { result ->
            result?.let {
                it.success?.let { data ->
                    if (data.isEmpty() || data.size <= 0) {
                        maxList.clear()
                    } else {
                        selectSpeed = data[0]
                        val speedBean = data[0]
                        maxList.clear()
                        maxList.addAll(speedBean.gearList)
                        if (gearList.size <= maxList.size) {
                            for (i in gearList.indices) {
                                gearList[i].maximum = maxList[i].initData.toInt()
                                gearList[i].coefficientValue =
                                    if (TextUtils.isEmpty(maxList[i].coefficient)) 0 else maxList[i].coefficient.toInt()
                            }
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }
                it.error?.let { err ->
                    Kit.showErrorToast(err)
                }
            }
        }

        deviceViewModel.getNewDeviceListResult.observe(this) { result ->
            result?.let {
                it.success?.let { data ->
                    if (data.isEmpty()) return@observe
                    // Finds this device in the returned list by the MAC saved as
                    // current_device_mac; a missing or empty MAC stops here. Empty remarks or the
                    // literal "ios_zb" use the product-id reference, and any other remark starts a
                    // brand lookup with that remark.
                    val searchMac = SpUtils.getStringNotSp("current_device_mac") ?: ""
                    if (TextUtils.isEmpty(searchMac)) return@observe
                    for (item in data) {
                        if (item.mac == searchMac) {
                            val remarks = item.remarks
                            if (TextUtils.isEmpty(remarks) || remarks == "ios_zb") {
                                getDefGearValue()
                            } else {
                                deviceViewModel.listBrandGear(
                                    FineTuneGearBrandListener(
                                        this,
                                        remarks
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }

        // Single handler for every gear write, whether from the fine-tune dialog, the coefficient
        // dialog or one-click restore, so the fields set before the write tell it which row and
        // value were written.
        bikeViewModel.setGearUpValueResult.observe(this) { result ->
            result?.let {
                // Any error ends a one-click run, because no next step is started from here.
                it.error?.let { err ->
                    RequestDialog.dismiss(this@FineTuneGearActivity)
                    isOpenOneClick = false
                    try {
                        val error = getString(R.string.public_module_unknown_error)
                        Kit.showSingleton(error)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                it.success?.let { flag ->
                    if (isNeedSaveRecord) {
                        val deviceAllInfo =
                            SpUtils.getStringSp(SpUtils.GET_SP_DEVICE_ALL_INFO())
                        if (deviceAllInfo != null) {
                            if (deviceAllInfo.isNotEmpty() && deviceAllInfo.isNotEmpty()) {
                                beforeLock = deviceAllInfo
                            }
                        }
                    }
                    // During one-click restore the request dialog stays open across all gears;
                    // one_click_restore_process closes it at the end.
                    if (!isOpenOneClick) RequestDialog.dismiss(this@FineTuneGearActivity)
                    dialogFineTuneGear?.dismiss()
                    coefficientDialog?.dismiss()
                    // gearBean is the row the write targeted. It receives gearValue, and its entry
                    // in the stored device info is updated under a key chosen by side and bike
                    // type; for example, gear "4" on the front becomes Q_GEA[4].
                    gearBean?.let { item ->
                        item.gearValue = gearValue.toString()
                        adapter!!.notifyDataSetChanged()
                        if (currentGearType == 0) {
                            deviceBean?.let { device ->
                                currentDeviceType = DeviceUtil.checkGearsType(device.typeKey)
                                when (currentDeviceType) {
                                    GearsType.RoadBIke, GearsType.RoadBIkeR, GearsType.RoadBIkeT, GearsType.RtoMBike, GearsType.OXTwoBike -> {
                                        PublicUtils.upDataDeviceInfo(
                                            "H_GEA[" + item.gear + "]" + ":",
                                            ",",
                                            gearValue.toString()
                                        )
                                        curChangeGear = "H_GEA[" + item.gear + "]"
                                    }

                                    else -> {
                                        // Rear writes on the remaining bike types use the GEARS
                                        // key instead of H_GEA.
                                        PublicUtils.upDataDeviceInfo(
                                            "GEARS[" + item.gear + "]" + ":",
                                            ",",
                                            gearValue.toString()
                                        )
                                        curChangeGear = "GEARS[" + item.gear + "]"
                                    }
                                }
                            }
                        } else {
                            PublicUtils.upDataDeviceInfo(
                                "Q_GEA[" + item.gear + "]" + ":",
                                ",",
                                gearValue.toString()
                            )
                            curChangeGear = "Q_GEA[" + item.gear + "]"
                        }
                        // Reads the stored info again after the update and logs both snapshots as
                        // JSON, with "2" for the rear set or "1" for the front. No log is written
                        // when deviceBean or its id is null, or when the stored info is empty.
                        if (isNeedSaveRecord) {
                            var deviceAllInfo = SpUtils.getStringSp(SpUtils.GET_SP_DEVICE_ALL_INFO())
                            if (deviceAllInfo != null) {
                                if (deviceAllInfo.isNotEmpty()) {
                                    afterContent = deviceAllInfo
                                    deviceBean?.let { device ->
                                        device.id?.let { streamId ->
                                            deviceViewModel.updateDeviceLog(
                                                streamId,
                                                if (currentGearType == 0) 2.toString() else 1.toString(),
                                                PublicUtils.convertToJSON(beforeLock),
                                                PublicUtils.convertToJSON(afterContent),
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        initData()
                    }
                    // Snapshots and the save flag are cleared after every success, even when
                    // gearBean is null, so each logged change needs a new save request.
                    afterContent = ""
                    beforeLock = ""
                    isNeedSaveRecord = false
                    // The next one-click step starts only after this write has succeeded, so gears
                    // are written strictly one at a time in order.
                    if (isOpenOneClick) one_click_restore_process()
                }
            }
        }

        // Rear reference by product id. Any error shows the generic unknown-error toast rather
        // than the server text, and a success replaces maxList and copies it onto gearList by
        // position when sizes allow.
        deviceViewModel.listGearByProductIdResult.observe(this) {
            it?.let {
                it.error?.let { err ->
                    try {
                        var errString = getString(R.string.public_module_unknown_error)
                        Kit.showErrorToast(errString)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                it.success?.let { data ->
                    if (data.isEmpty()) {
                        maxList.clear()
                    } else {
                        maxList.clear()
                        maxList.addAll(data)
                        if (gearList.size <= maxList.size) {
                            for (i in gearList.indices) {
                                gearList[i].maximum = maxList[i].initData.toInt()
                                gearList[i].coefficientValue =
                                    if (TextUtils.isEmpty(maxList[i].coefficient)) 0 else maxList[i].coefficient.toInt()
                            }
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        // Front counterpart of the observer above: replaces headMaxList and copies it onto
        // headGearList under the same size rule.
        deviceViewModel.listHeadGearByProductIdResult.observe(this) {
            it?.let {
                it.error?.let { err ->
                    try {
                        var errString = getString(R.string.public_module_unknown_error)
                        Kit.showErrorToast(errString)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                it.success?.let { data ->
                    if (data.isEmpty()) {
                        headMaxList.clear()
                    } else {
                        headMaxList.clear()
                        headMaxList.addAll(data)
                        if (headGearList.size <= headMaxList.size) {
                            for (i in headGearList.indices) {
                                headGearList[i].maximum = headMaxList[i].initData.toInt()
                                headGearList[i].coefficientValue =
                                    if (TextUtils.isEmpty(headMaxList[i].coefficient)) 0 else headMaxList[i].coefficient.toInt()
                            }
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        commonViewModel.getDeviceAllInfoResult.observe(this) {
            it?.let {
                it.error?.let { err ->
                    Kit.showErrorToast(err.toInt())
                }
                it.success?.let { data ->
                    if (handleNumber < 1) {
                        ++handleNumber
                        gearList = data.gearList
                        headGearList = data.headGearList
                        headGearList.forEach { gearItem ->
                            gearItem.isAfter = false
                        }
                        this.refreshDeviceTypeData(currentGearType)
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        }

        commonViewModel.getFrontAndRearDerailleurGearValuesInfoResult.observe(
            this@FineTuneGearActivity
        ) { result ->
            if (isReadGear) {
                result?.let {
                    it.success?.let { data ->
                        if (currentGearType == 0) {
                            // Each returned value fills the next rear row at readH_data, which
                            // then advances; values past the end of the list are dropped. If rows
                            // remain, the next request starts after the last stored one. For
                            // example, with 12 gears and a first reply of 5 values, the next
                            // request starts at gear 6.
                            for (item in data) {
                                if (gearList.size > readH_data) {
                                    gearList[readH_data].gearValue = item
                                    readH_data++
                                }
                            }
                            if (readH_data < gearList.size) {
                                val currentBean = deviceBean
                                if (currentBean != null) {
                                    RequestDialog.show(this@FineTuneGearActivity)
                                    isReadGear = true
                                    commonViewModel.getFrontAndRearDerailleurGearValuesInfo(
                                        currentBean,
                                        2,
                                        readH_data + 1,
                                        6
                                    )
                                }
                            } else {
                                // Every rear value is stored: refresh the rows and close the
                                // request dialog opened for the read.
                                adapter!!.notifyDataSetChanged()
                                RequestDialog.dismiss(this@FineTuneGearActivity)
                            }
                        } else {
                            // Front values fill headGearList from readQ_data. Any exception while
                            // storing them is swallowed, so the request dialog below still closes.
                            try {
                                for (item in data) {
                                    if (headGearList.size > 0) {
                                        headGearList[readQ_data].gearValue = item
                                        readQ_data++
                                    }
                                }
                            } catch (e: Exception) {
                            }
                            RequestDialog.dismiss(this@FineTuneGearActivity)
                            adapter!!.notifyDataSetChanged()
                        }
                    }

                    // A failed read only closes the request dialog. The read counters keep their
                    // values, so a later tab switch can try again.
                    it.error?.let { err ->
                        RequestDialog.dismiss(this@FineTuneGearActivity)
                    }
                }
            }
        }
    }

    /**
     * Sticky, so the last matching event posted before this screen registered is still delivered.
     * Only type 0 events carrying a DeviceListResult are used: the current device becomes
     * deviceBean, an existing session is reused or a connection is opened, and initData runs once
     * a session exists.
     */
    @Subscribe(sticky = true)
    fun getDeviceBean(event: DeviceListEvent) {
        if (event.type == 0 && event.getObject() != null) {
            deviceBean = (event.getObject() as DeviceListResult).currentDeviceBean
            isFront = PublicUtils.isFrontShifterExist(deviceBean)
            if (DeviceManager.isConnect(deviceBean?.mac)) {
                val nakedSession = DeviceManager.getSession(deviceBean?.mac)
                // Connected but without a session, the method returns before setDeviceTypeView, so
                // the switch buttons stay hidden.
                if (nakedSession == null) {
                    return
                }
                session = nakedSession
                initData()
            } else {
                // For a new connection initData waits for onReady, while setDeviceTypeView below
                // runs right away and does not depend on the connection.
                DeviceManager.connect(
                    deviceBean?.mac,
                    deviceBean?.password,
                    deviceBean?.typeKey ?: "",
                    object :
                        SimpleSessionListener() {
                        override fun onReady() {
                            session = DeviceManager.getSession(deviceBean?.mac)
                            initData()
                        }
                    }
                )
            }
            setDeviceTypeView()
        }
    }

    /**
     * Requests the rear reference for this product with 2 as the second argument. The third
     * argument is gearList.size as a string, or "13" while gearList is still empty, and nothing is
     * sent without a product type.
     */
    internal fun getDefGearValue() {
        deviceBean?.type?.let {
            deviceViewModel.listGearByProductId(
                it,
                2,
                if (gearList.size == 0) 13.toString() else gearList.size.toString() + ""
            )
        }
    }

    /**
     * BUS发来的事件
     */
    @Subscribe
    fun refresh(event: CommonEvent) {
        // Event types not listed here are ignored.
        when (event.type) {
            // request to save the device change log
            57 -> isNeedSaveRecord = true
            // switch the dialog to the next gear
            61 -> {
                // isAfter on the dialog's current bean picks the list to move through; at the last
                // row nothing changes.
                dialogFineTuneGear?.apply {
                    if (bean.isAfter) {
                        val index = gearList.indexOf(bean)
                        if (index < gearList.size - 1) {
                            val next = gearList[index + 1]
                            changeBean(next)
                        }
                    } else {
                        if (!bean.isAfter) {
                            val index = headGearList.indexOf(bean)
                            if (index < headGearList.size - 1) {
                                val next = headGearList[index + 1]
                                changeBean(next)
                            }
                        }
                    }
                }
            }

            // switch the dialog to the previous gear
            60 -> {
                dialogFineTuneGear?.apply {
                    // Gear "1" has no previous gear; any other gear moves the dialog to the list
                    // entry just before it by position.
                    if (bean.isAfter && !bean.gear.equals("1")) {
                        val index = gearList.indexOf(bean)
                        val pre = gearList[index - 1]
                        changeBean(pre)
                    } else {
                        if (!bean.isAfter && !bean.gear.equals("1")) {
                            val index = headGearList.indexOf(bean)
                            val pre = headGearList[index - 1]
                            changeBean(pre)
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses Kotlin ==, so while selectSpeed is null only entries whose name and rateMax are both
     * null match.
     */
    private fun isMatchingFront(speed: SpeedSelectBean): Boolean {
        return (speed.name == selectSpeed?.name) && (speed.rateMax == selectSpeed?.rateMax)
    }

    /**
     * Looks up the active side's reference by gear number (num), not by position; for example,
     * gear 3 returns the initData of the entry whose num is 3. Returns 0 when the list is empty,
     * no entry matches, or the matching initData is not a number.
     */
    private fun searchCurrentGearMax(gear: Int): Int {
        var currentGearValue = 0
        (if (currentGearType == 1) headMaxList else maxList).let {
            if (it.isNotEmpty()) {
                for (item in it) {
                    if (item.num == gear) {
                        try {
                            currentGearValue = item.initData.toInt()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        return currentGearValue
                    }
                }
            }
        }
        return currentGearValue
    }

    /**
     * Opens the shared FineTuneGearDialog for one row. The dialog is created once and afterwards
     * only switched to the new bean with a fresh listener, so the latest listener handles the
     * confirm.
     */
    private fun showFineTuneGearDialog(clickedBean: GearBean) {
        // Reference controls are offered only when the active side has reference values;
        // setIsNotReferenceValue below receives the opposite.
        var isShowCheckBox = if (currentGearType == 0) {
            maxList.size != 0
        } else {
            headMaxList.size != 0
        }
        isNeedSaveRecord = false // 记录点击调整档位是否改变
        tmpValue = clickedBean.gearValue ?: "" // 记录点击调整档位的值
        val onConfirmListener = object : FineTuneGearDialog.OnConfirmListener {
            // isSetDef marks a reset to reference values. It is refused when the active reference
            // list is empty, contains a blank initData, or has more than one entry all with the
            // same initData, such as ["5","5"]. A refusal puts the old value back into the
            // dialog's bean and shows a toast.
            override fun onConfirm(data: GearBean, isSetDef: Boolean) {
                fun showException() {
                    data.gearValue = tmpValue
                    Kit.showSuccessToast(getString(R.string.transmission_settings_no_parameters_available_for_this_flywheel))
                }
                if (isSetDef) {
                    if (currentGearType == 0  && maxList.size == 0) {
                        showException()
                        return
                    }
                    if (currentGearType != 0  && headMaxList.size == 0) {
                        showException()
                        return
                    }
                    if (currentGearType == 0  && maxList.size > 0) {
                        val isExistEmptyValue = maxList.any { it.initData.isEmpty() }
                        val isAllElementsEqual = maxList.size > 1 && maxList.all { it.initData == maxList.first().initData }
                        if (isExistEmptyValue || isAllElementsEqual) {
                            showException()
                            return
                        }
                    }
                    if (currentGearType != 0  && headMaxList.size > 0) {
                        val isExistEmptyValue = headMaxList.any { it.initData.isEmpty() }
                        val isAllElementsEqual = headMaxList.size > 1 && headMaxList.all { it.initData == headMaxList.first().initData }
                        if (isExistEmptyValue || isAllElementsEqual) {
                            showException()
                            return
                        }
                    }
                }
                RequestDialog.show(this@FineTuneGearActivity)
                // gearBean is set to the clicked row, and gearValue to the entered value or 0 when
                // blank, so the success observer updates the matching row with the value that was
                // sent.
                deviceBean?.let { bean ->
                    data.gear?.let { gear ->
                        data.gearValue?.let { value ->
                            gearBean = clickedBean
                            gearValue = if (PublicUtils.isEmpty(value)) {
                                0
                            } else {
                                value.toInt()
                            }
                            bikeViewModel.setGearUpValue(
                                bean,
                                gear.toInt(),
                                if (!PublicUtils.isEmpty(value)) value.toInt() else 0,
                                currentGearType
                            )
                        }
                    }
                }
            }
        }
        if (dialogFineTuneGear == null) {
            dialogFineTuneGear = FineTuneGearDialog(this)
            dialogFineTuneGear?.apply {
                setBean(clickedBean)
                setOnConfirmListener(onConfirmListener)
            }
        } else {
            dialogFineTuneGear?.apply {
                changeBean(clickedBean)
                setOnConfirmListener(onConfirmListener)
            }
        }
        dialogFineTuneGear?.setIsShowReferenceValue(isShowCheckBox)
        var gearValueIsShow =
            if (currentGearType == 0 && maxList.size == 0) {
                true
            } else {
                currentGearType != 0 && headMaxList.size == 0
            }
        dialogFineTuneGear?.setIsNotReferenceValue(gearValueIsShow)
        dialogFineTuneGear?.show()
    }

    /**
     * Writes each reference value of the active side to the device, one gear per request. It first
     * refuses with a toast when references are missing, when every current value already equals
     * its reference, or when the references are blank or all identical; an empty row list returns
     * silently.
     */
    fun one_click_restore() {
        fun showException() {
            Kit.showSuccessToast(getString(R.string.transmission_settings_no_parameters_available_for_this_flywheel))
        }
        if (currentGearType == 0 && maxList.size == 0) {
            showException()
            return
        }
        if (currentGearType != 0 && headMaxList.size == 0) {
            showException()
            return
        }
        // True only if every row has a numeric value equal to the reference at the same index. For
        // example, values ["10","12"] against references ["10","12"] match, while any blank value,
        // extra row or mismatch gives false.
        val isSameGearValue =
            if (currentGearType == 0) {
                gearList.size > 0
                        && maxList.size > 0
                        && gearList.indices.all { index ->
                    if (index < maxList.size) {
                        gearList[index].gearValue?.toIntOrNull()?.let { it == maxList[index].initData.toIntOrNull() } ?: false
                    } else {
                        false
                    }
                }
            } else {
                headGearList.size > 0
                        && headMaxList.size > 0
                        && headGearList.indices.all { index ->
                    if (index < headMaxList.size) {
                        headGearList[index].gearValue?.toIntOrNull()?.let { it == headMaxList[index].initData.toIntOrNull() } ?: false
                    } else {
                        false
                    }
                }
            }
        if (isSameGearValue) {
            Kit.showSuccessToast(getString(R.string.public_current_gear_value_same_tip))
            return
        }
        if (currentGearType == 0 && maxList.size > 0) {
            val isExistEmptyValue = maxList.any { it.initData.isEmpty() }
            val isAllElementsEqual = maxList.size > 1 && maxList.all { it.initData == maxList.first().initData }
            if (isExistEmptyValue || isAllElementsEqual) {
                showException()
                return
            }
        }
        if (currentGearType != 0 && headMaxList.size > 0) {
            val isExistEmptyValue = headMaxList.any { it.initData.isEmpty() }
            val isAllElementsEqual = headMaxList.size > 1 && headMaxList.all { it.initData == headMaxList.first().initData }
            if (isExistEmptyValue || isAllElementsEqual) {
                showException()
                return
            }
        }
        if ((if (currentGearType == 0) gearList else headGearList).isEmpty()) {
            return
        }
        // Starts with gear 1 and index 0; each success then calls one_click_restore_process for
        // the following gear.
        isOpenOneClick = true
        curGear = 1
        deviceBean?.let { bean ->
            RequestDialog.show(this)
            gearValue =
                if (currentGearType == 0)
                    maxList[curGear - 1].initData.toInt()
                else
                    headMaxList[curGear - 1].initData.toInt()
            gearBean =
                if (currentGearType == 0)
                    gearList[curGear - 1]
                else
                    headGearList[curGear - 1]
            bikeViewModel.setGearUpValue(
                bean,
                1,
                if (currentGearType == 0)
                    maxList[0].initData.toInt()
                else
                    headMaxList[0].initData.toInt(),
                currentGearType
            )
        }
    }

    /**
     * Advances to the next gear after a successful write. With 11 rows, once gear 11's write
     * succeeds curGear becomes 12, and the run ends with the success toast and the request dialog
     * closed.
     */
    fun one_click_restore_process() {
        if (currentGearType == 0 && maxList.size == 0) {
            return
        }
        if (currentGearType != 0 && headMaxList.size == 0) {
            return
        }
        curGear++
        if (currentGearType == 0 && curGear > gearList.size || currentGearType != 0 && curGear > headGearList.size) {
            isOpenOneClick = false
            RequestDialog.dismiss(this)
            Kit.showSuccessToast(getString(R.string.public_module_operation_successful))
            return
        }
        // Any exception while reading the next reference or row, such as fewer references than
        // rows or a non-numeric initData, ends the run without a toast.
        deviceBean?.let { bean ->
            try {
                gearValue =
                    if (currentGearType == 0)
                        maxList[curGear - 1].initData.toInt()
                    else
                        headMaxList[curGear - 1].initData.toInt()
                gearBean =
                    if (currentGearType == 0)
                        gearList[curGear - 1]
                    else
                        headGearList[curGear - 1]
                bikeViewModel.setGearUpValue(bean, curGear, gearValue, currentGearType)
            } catch (e: java.lang.Exception) {
                isOpenOneClick = false
                RequestDialog.dismiss(this)
            }
        }
    }

    /**
     * Writes a coefficient-based value. When the row's coefficientValueRefer is not -1, the value
     * sent is that reference minus the dialog's value, for example 20 - 5 = 15; with -1 the dialog
     * value is sent unchanged. gearBean and gearValue are set right after the write is issued.
     */
    private fun showFineTuneGearCoefficientDialog(clickedBean: GearBean) {
        val onConfirmListener = object : FineTuneGearCoefficientDialog.OnConfirmListener {
            override fun onConfirm(data: GearBean, coefficientValue: Int) {
                var newCoefficientValue = coefficientValue
                adapter!!.notifyDataSetChanged()
                deviceBean?.let { bean ->
                    data.gear?.let { gear ->
                        data.gearValue?.let {
                            RequestDialog.show(this@FineTuneGearActivity)
                            if (-1 != data.coefficientValueRefer) {
                                newCoefficientValue =
                                    data.coefficientValueRefer - newCoefficientValue
                            }
                            bikeViewModel.setGearUpValue(
                                bean,
                                gear.toInt(),
                                newCoefficientValue,
                                currentGearType
                            )
                            gearBean = clickedBean
                            gearValue = newCoefficientValue
                        }
                    }
                }
            }
        }
        if (coefficientDialog == null) {
            coefficientDialog = FineTuneGearCoefficientDialog(this)
            coefficientDialog?.apply {
                setBean(clickedBean)
                setOnConfirmListener(onConfirmListener)
            }
        } else {
            coefficientDialog?.apply {
                changeBean(clickedBean)
                setOnConfirmListener(onConfirmListener)
            }
        }
        coefficientDialog?.show()
    }

    companion object {
        private const val TAG: String = "FineTuneGearActivity"
        /**
         * No extras are passed; the device arrives through the sticky DeviceListEvent.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, FineTuneGearActivity::class.java))
        }
    }
}
