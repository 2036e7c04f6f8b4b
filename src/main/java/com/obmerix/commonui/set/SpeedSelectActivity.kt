package com.obmerix.commonui.set

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.soltavex.support.ble.core.ISession
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivitySpeedSelectBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.dialog.ConnectRequestDialog
import com.obmerix.commonutils.dialog.OperateSuccessAutoCancelDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.dialog.SelectSpeedDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.bean.BrandBean
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.GearMaxBean
import com.obmerix.commonutils.network.bean.SpeedSelectBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.CycleWheelView
import com.obmerix.commonutils.view.CycleWheelViewTwo
import com.obmerix.commonutils.view.GuideWebActivity
import org.greenrobot.eventbus.Subscribe
import java.util.Locale

/**
 * 飞轮替换
 */
class SpeedSelectActivity : BaseActivity<ActivitySpeedSelectBinding>() {


    /**
     * Tag for the debug log that prints the stored device info after gear values were merged into
     * it.
     */
    private val TAG = "ReplaceFlywheelActivity"

    /**
     * Writes the total gear count and the per-gear values; its results come back through
     * setTotalGearResult and setGearUpValueResult in initSubscribe.
     */
    private val bikeViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this))[BikeViewModel::class.java]
    }

    /**
     * Supplies the rear and front brand lists and the device list, and saves the chosen brand id
     * on the device record.
     */
    private val deviceViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this))[DeviceViewModel::class.java]
    }

    /**
     * Reads the full device info; its result drives the end of the write chain through getInfo.
     */
    private val commonViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this))[CommonViewModel::class.java]
    }

    /**
     * Set by the sticky DeviceListEvent or by the device list whose mac equals the stored one;
     * every device write and read in this class is skipped while it is null.
     */
    internal var deviceBean: DeviceBean? = null

    var session: ISession? = null


    /**
     * Bean found under the current "brand|speed" key; its gearList becomes maxList, the rear
     * values written after the total gear count. When it is null, confirming only sends the total
     * gear count.
     */
    var selectSpeed: SpeedSelectBean? = null        //后拨

    /**
     * Front preset picked in one_click_restore_process from listBrandFront by equal name and
     * rateMax with selectSpeed; null means no front values are written.
     */
    var selectSpeedFront: SpeedSelectBean? = null  //前拨

    /**
     * Checked by the gear-values observer: while true the progress dialog is kept open and a
     * second read is chained after the six-value result.
     */
    var isFourteenGear: Boolean = false  //获取前拨品牌第二次的标志

    /**
     * Marks that the next gear-values result belongs to the chained read and must be stored from
     * H_GEA[14] onward.
     */
    var isFourteenGearValue: Boolean = false  //获取14档值

    /**
     * Whether PublicUtils reports a front shifter on deviceBean; gates the front brand fetch, the
     * front write loop and the front notices of the success dialog.
     */
    private var isFront: Boolean = false


    /**
     * Brand presets from the server kept only when PublicUtils matches their product type to
     * deviceBean; rebuilt on each brand-list result.
     */
    private var listBrand: ArrayList<SpeedSelectBean>? = null

    /**
     * Front presets filtered the same way; searched by isMatchingFront after the rear values are
     * written.
     */
    private var listBrandFront: ArrayList<SpeedSelectBean>? = null

    var data2: BrandBean? = null

    /**
     * Total gear count parsed from the speed label, e.g. "11S" gives 11. It is the upper bound of
     * the rear write loop, and 0 (parse failure) makes the setTotalGear success do nothing.
     */
    var maxRate2: Int = 0   //档位


    /**
     * One-based number of the gear being written; its value is read from index curGear - 1 of the
     * current list.
     */
    var curGear: Int = 1  //当前在设置第几档的最大值

    /**
     * Value just sent for curGear, kept so the success observer can store it locally under that
     * gear's key.
     */
    private var gearValue: Int = 0  //当前档的最大值

    /**
     * True while a write sequence runs; setGearUpValue successes only advance the loops while it
     * is set, and any error clears it.
     */
    var isOpenOneClick: Boolean = false   //是否启动品牌一键中

    /**
     * Together with isOpenOneClick, routes each write success to the front loop instead of the
     * rear loop.
     */
    var isOpenOneClickFront: Boolean = false  //是否启动前拨一键中


    /**
     * Total gear count as text, taken from device info or from the last successful setTotalGear;
     * gear entries above it are not stored when merging read values.
     */
    var maxGear: String = "0"

    /**
     * Set by getInfo so that the next device-info result opens the success dialog once.
     */
    var isTipsSuccess = false  //品牌初始化成功

    /**
     * Brands shown on wheel one, narrowed to those with data for the current speed; nameListAll
     * keeps every brand. LinkedHashSet keeps first-seen order and drops repeated names.
     */
    val nameList: MutableSet<String> = LinkedHashSet<String>()
    val nameListAll: MutableSet<String> = LinkedHashSet<String>()

    /**
     * 用数据map信息组织数据
     */
    val nameToRateMaxMap: MutableMap<String, MutableSet<String>> = LinkedHashMap()
    /**
     * Maps "brand|speed", e.g. "X|11S", to its beans; only the first bean of a list is ever
     * selected.
     */
    val keyToBeanMap: MutableMap<String, MutableList<SpeedSelectBean>> = LinkedHashMap()
    /**
     * curSelectOne and curSelectTwo hold the labels currently chosen on wheel one and wheel two.
     */
    var curSelectOne: String = ""
    var curSelectTwo: String = ""
    /**
     * Last brand that was not the placeholder, so it can be selected again when a speed change
     * brings it back into nameList.
     */
    var curSelectOneTemp: String = ""

    /**
     * Rear gear values to write, copied from selectSpeed.gearList once the total gear count is
     * accepted; empty means there are no values to write.
     */
    var maxList: ArrayList<GearMaxBean> = ArrayList()

    /**
     * Chooses the local key prefix for stored gear values: H_GEA for the four listed types, GEARS
     * for the rest.
     */
    var currentDeviceType: TypeVo.GearsType = TypeVo.GearsType.MountainBike


    companion object {

        /**
         * Starts the screen without extras; the device arrives through the sticky DeviceListEvent
         * or the device-list request.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SpeedSelectActivity::class.java))
        }

    }


    override fun getViewBinding() = ActivitySpeedSelectBinding.inflate(layoutInflater)

    /**
     * Shows the title bar and opens the guide page for the key "Flywheel_replacement" on top of
     * this screen.
     */
    override fun initView() {
        baseTitleView.visibility = View.VISIBLE
        titleTv.text = getString(R.string.transmission_settings_replace_flywheel_lf_change_fl)

        GuideWebActivity.start(
            this,
            "Flywheel_replacement",
            getString(R.string.transmission_settings_replace_flywheel_lf_change_fl)
        )


    }

    /**
     * First step of the load chain: brand list result, then device list, then restoring the saved
     * choice.
     */
    override fun initData() {

        deviceViewModel.listBrandGear()

    }

    override fun initListener() {

        // Exactly one of the two dialogs below opens, because selectSpeed is not changed between
        // the two checks.
        binding?.sure?.setOnClickListener {

            if (selectSpeed == null) {
                val dialog = SelectSpeedDialog(this)
                // Without a bean only the speed label is shown for confirmation.
                dialog.setContent(curSelectTwo)
                dialog.setOnConfirmListener(object : SelectSpeedDialog.OnConfirmListener {
                    override fun onConfirm() {
                        RequestDialog.show(this@SpeedSelectActivity)
                        try {
                            // "11S" becomes 11; a label that does not parse lands in the catch,
                            // which resets maxRate2 and closes the progress dialog.
                            maxRate2 = curSelectTwo.replace("S", "").toInt()
                            deviceBean?.let {
                                // A sticky event with the count as text is posted before the write
                                // is sent.
                                BusUtils.postSticky(
                                    CommonEvent(
                                        47,
                                        maxRate2.toString()
                                    )
                                )
                                // The outcome arrives in setTotalGearResult, which stores the
                                // count and starts the per-gear writes.
                                bikeViewModel.setTotalGear(it, maxRate2)
                            }
                        } catch (e: Exception) {
                            maxRate2 = 0
                            RequestDialog.dismiss(this@SpeedSelectActivity)
                        }

                    }

                    // Cancelling leaves the selection unchanged.
                    override fun onCancel() {


                    }

                })
                dialog.show()
            }

            if (selectSpeed != null) {

                // Placeholder brand gives only the speed, e.g. "11S"; otherwise "NAME   11S".
                // Locale.ROOT keeps the uppercasing the same on every device language.
                val msg = if (curSelectOne == getString(R.string.transmission_settings_no_parameters_available_for_this_flywheel)) {
                    curSelectTwo.uppercase(Locale.ROOT)
                } else {
                    "$curSelectOne   $curSelectTwo".uppercase(Locale.ROOT)
                }

                val dialog = SelectSpeedDialog(this)
                dialog.setContent(msg)
                dialog.setOnConfirmListener(object : SelectSpeedDialog.OnConfirmListener {
                    override fun onConfirm() {
                        RequestDialog.show(this@SpeedSelectActivity)
                        try {
                            maxRate2 = curSelectTwo.replace("S", "").toInt()
                            deviceBean?.let {
                                BusUtils.postSticky(
                                    CommonEvent(
                                        47,
                                        maxRate2.toString()
                                    )
                                )

                                // Same write as the branch above; only the dialog text differs.
                                bikeViewModel.setTotalGear(it, maxRate2)
                            }
                        } catch (e: Exception) {
                            maxRate2 = 0
                            RequestDialog.dismiss(this@SpeedSelectActivity)
                        }

                    }

                    override fun onCancel() {


                    }

                })
                dialog.show()

            }
        }

        // Brand wheel: keeps the speed and looks up the bean for the new brand.
        binding?.wheelOne?.setOnWheelItemSelectedListener(object : CycleWheelViewTwo.WheelItemSelectedListener {
            override fun onItemSelected(pos: Int, label: String) {
                curSelectOne = label

                // isRefreshOne is false only while wheel two's listener reselects this wheel; that
                // one callback is swallowed and the flag is restored.
                if (!isRefreshOne) {
                    isRefreshOne = true
                    return
                }
                isRefreshTwo = false
                if (curSelectOne != getString(R.string.transmission_settings_no_parameters_available_for_this_flywheel)) {
                    curSelectOneTemp = curSelectOne   //记录之前选中的值
                }
                // Key such as "X|11S"; only a non-empty list replaces selectSpeed.
                val key = curSelectOne + "|" + curSelectTwo

                keyToBeanMap[key]?.let {
                    if (it.isNotEmpty()) {
                        selectSpeed = it[0]
                    }
                }

                isRefreshTwo = true
            }
        }
        )


        // Speed wheel: a new speed narrows the brand list, reselects a brand and looks up its
        // bean.
        binding?.wheelTwo?.setOnWheelItemSelectedListener(object : CycleWheelViewTwo.WheelItemSelectedListener {
            override fun onItemSelected(pos: Int, label: String) {
                curSelectTwo = label

                if (!isRefreshTwo) {
                    isRefreshTwo = true
                    return
                }
                // Lets the wheel-one callback caused by the relabeling below be swallowed once;
                // restored at the end of this method.
                isRefreshOne = false
                // Rebuilds nameList for the new speed; it is never left empty, because the
                // placeholder is added when no brand fits.
                getSpeedtoBrand()

                // Brings back the last real brand when it is offered again.
                if (nameList.contains(curSelectOneTemp)) {
                    curSelectOne = curSelectOneTemp
                }

                if (nameList.contains(curSelectOne)) {  //之前选过就保持之前选过的样子,如果没选过就设置品牌列表第一项为选中项

                    // Relabels only when the list changed, otherwise just moves the selection, so
                    // the wheel is not reset needlessly.
                    if (binding?.wheelOne?.labels != nameList.toList()) {
                        setCycleWheelViewParameter(binding?.wheelOne, nameList.toList(), nameList.toList().indexOf(curSelectOne))
                    } else {
                        if (binding?.wheelOne?.selection != nameList.toList().indexOf(curSelectOne)) {
                            binding?.wheelOne?.selection = nameList.toList().indexOf(curSelectOne)
                        }
                    }
                } else {
                    // 这里你要设置当前下一层，需要首先设置上一层数据
                    if (binding?.wheelOne?.labels != nameList.toList()) {
                        // The chosen brand is not offered for this speed, so the first entry is
                        // selected instead.
                        setCycleWheelViewParameter(binding?.wheelOne, nameList.toList(), 0)
                    } else {
                        if (binding?.wheelOne?.selection != 0) {
                            binding?.wheelOne?.selection = 0
                        }
                    }
                    curSelectOne = nameList.toList()[0]
                }

                if (curSelectOne != getString(R.string.transmission_settings_no_parameters_available_for_this_flywheel)) {
                    curSelectOneTemp = curSelectOne   //记录之前选中的值
                }

                val key = curSelectOne + "|" + curSelectTwo

                // Unlike the brand wheel, a missing key clears selectSpeed, so confirming falls
                // back to the speed-only dialog.
                val beans = keyToBeanMap[key]
                if (beans != null && beans.isNotEmpty()) {
                    selectSpeed = beans[0]
                } else {
                    selectSpeed = null
                }
                isRefreshOne = true
            }
        }
        )


        // Leaves without writing anything.
        binding?.btnCancel?.setOnClickListener {
            finish()
        }
    }


    //获取符合规则的品牌
    private fun getSpeedtoBrand() {

        // Keeps, in nameListAll order, each brand whose "brand|curSelectTwo" list has a first bean
        // with a non-empty typeKey. If none qualifies, the placeholder string becomes the only
        // entry.
        nameList.clear()

        nameListAll.forEach { name ->

            val key = name + "|" + curSelectTwo

            keyToBeanMap[key]?.let {
                if (it.isNotEmpty()) {
                    if (!TextUtils.isEmpty(it[0].typeKey)) {
                        nameList.add(name)
                    }
                }
            }
        }

        if (nameList.size == 0) {
            val nullName = getString(R.string.transmission_settings_no_parameters_available_for_this_flywheel)
            nameList.add(nullName)
        }

    }


    /**
     * Requests the full device info; the result goes to getDeviceAllInfoResult.
     */
    private fun getFirmwareInfo(isInit: Boolean = false) {
        deviceBean?.let {
            commonViewModel.getDeviceAllInfo(this, it)
        }
    }

    /**
     * Sticky subscription, so the last posted DeviceListEvent is delivered too. Type 0 carries a
     * DeviceListResult; its current device sets deviceBean and isFront and triggers a device-info
     * read.
     */
    @Subscribe(sticky = true)
    fun getDeviceBean(event: DeviceListEvent) {
        when (event.type) {
            0 -> {
                if (event.`object` != null) {
                    deviceBean = (event.`object` as DeviceListResult).currentDeviceBean
                    isFront = PublicUtils.isFrontShifterExist(deviceBean)
                    getFirmwareInfo(true)
                }
            }

        }

    }

    override fun initSubscribe() {

        // Replaces listBrandFront with the front presets matching deviceBean's product type;
        // errors only show a toast.
        deviceViewModel.listBrandGearTwoResult.observe(this) {

            it?.let {

                it.success?.let { list ->
                    listBrandFront = ArrayList()
                    list.forEach { front ->

                        if (PublicUtils.isProductTypeMatching(front, deviceBean)) {
                            listBrandFront?.add(front)
                        }
                    }
                }

                it.error?.let { error ->
                    Kit.showErrorToast(error)
                }

            }
        }


        // Every write result passes here: an error stops both loops and closes the progress
        // dialog, a success advances the running loop.
        bikeViewModel.setGearUpValueResult.observe(this) {
            it?.let {
                if (it.error != null) {
                    RequestDialog.dismiss(this)
                    isOpenOneClick = false
                    isOpenOneClickFront = false

                    try {
                        val message = getString(R.string.public_module_unknown_error)
                        Kit.showSingleton(message)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                it.success?.let { success ->

                    if (isOpenOneClick && !isOpenOneClickFront) {  //如果品牌一键开始，并且前拨一键还没开始,记录后拨本地逻辑

                        // Rear writes only: the value just sent is stored locally, e.g. curGear 3
                        // on a road-type device gives key "H_GEA[3]:" with gearValue.
                        deviceBean?.let { device ->
                            currentDeviceType = DeviceUtil.checkGearsType(device.typeKey)
                            when (currentDeviceType) {
                                TypeVo.GearsType.RtoMBike,
                                TypeVo.GearsType.RoadBIke,
                                TypeVo.GearsType.OXTwoBike,
                                TypeVo.GearsType.RoadBIkeR,
                                -> {
                                    val gear = "H_GEA[$curGear]:"
                                    PublicUtils.upDataDeviceInfo(gear, ",", gearValue.toString())
                                }

                                else -> {
                                    val gear = "GEARS[$curGear]:"
                                    PublicUtils.upDataDeviceInfo(gear, ",", gearValue.toString())
                                }
                            }
                        }

                    }

                    //这里是写品牌一键
                    if (isOpenOneClick) {
                        // The front flag decides which loop sends the next gear.
                        if (isOpenOneClickFront) {
                            one_click_restore_processFront() //前拨
                        } else {
                            one_click_restore_process()//后拨
                        }
                    }

                }

            }
        }


        // Brand-list result: filters the presets, rebuilds the lookup structures, fills both
        // wheels, then asks for devices.
        deviceViewModel.listBrandGearResult.observe(this) {

            it?.let {

                it.success?.let { list ->

                    listBrand = ArrayList()
                    list.forEach { front ->

                        if (PublicUtils.isProductTypeMatching(front, deviceBean)) {
                            listBrand?.add(front)
                        }
                    }

                    // All four structures are cleared so a repeated result replaces the data
                    // instead of adding to it.
                    nameList.clear()
                    nameListAll.clear()
                    nameToRateMaxMap.clear()
                    keyToBeanMap.clear()

                    // No brand fits this device: the brand area is hidden, tips are shown and the
                    // placeholder brand gets plain beans for 3S to 13S.
                    if (listBrand?.size == 0) {
                        binding?.brandLayout?.visibility = View.GONE
                        binding?.brandTips?.visibility = View.VISIBLE

                        val name = getString(R.string.transmission_settings_no_parameters_available_for_this_flywheel)
                        nameList.add(name)
                        nameListAll.add(name)

                        // name 作为key
                        val list = nameToRateMaxMap.getOrPut(name) { LinkedHashSet() }
                        for (i in 3..13){
                            list.add("${i}S")
                        }

                        for (i in 3..13){
                            val speedBean = SpeedSelectBean()
                            speedBean.name = name
                            speedBean.rateMax = i.toString()
                            val key = "$name|${i}S"  // name+档位 作为key
                            val listItem = keyToBeanMap.getOrPut(key) { ArrayList() }
                            listItem.add(speedBean)
                        }
                    } else {

                            // Each preset adds its brand name and its speed; a bean already in its
                            // key's list is not added twice.
                            listBrand?.forEach { speedBean ->
                                nameList.add(speedBean.name)
                                nameListAll.add(speedBean.name)

                                // name 作为key
                                val list = nameToRateMaxMap.getOrPut(speedBean.name) { LinkedHashSet() }
                                list.add("${speedBean.rateMax}S")
                                val key = "${speedBean.name}|${speedBean.rateMax}S"  // name+档位 作为key
                                val listItem = keyToBeanMap.getOrPut(key) { ArrayList() }
                                if (!listItem.contains(speedBean)){
                                    listItem.add(speedBean)
                                }
                            }

                    }

                    //档位补充 把3到14档都填充进去
                    nameToRateMaxMap.forEach { (key, list) ->
                        for (i in 3..14){
                            // Pads every brand to cover 3S through 14S with plain beans so each
                            // key exists, e.g. a brand with only 11S ends with 12 speeds; the
                            // placeholder case gains 14S here.
                            val rateMax = "${i}S"
                            if (!list.contains(rateMax)){
                                list.add(rateMax)
                                val speedBean = SpeedSelectBean()
                                speedBean.name = key
                                speedBean.rateMax = i.toString()
                                val keyAll = "$key|${rateMax}"  // name+档位 作为key
                                val listItem = keyToBeanMap.getOrPut(keyAll) { ArrayList() }
                                listItem.add(speedBean)
                            }
                        }
                    }

                    //排序 按档位从小到大
                    nameToRateMaxMap.forEach { (key, list) ->
                        val sortedList = list.sortedBy {rateMax ->
                            rateMax.removeSuffix("S").toInt()
                        }
                        // Numeric sort, since a text sort would put "10S" before "3S"; e.g. {11S,
                        // 3S, 10S} becomes 3S, 10S, 11S.
                        nameToRateMaxMap[key] = sortedList.toMutableSet()
                    }

                    // Initial choice is the first brand and its smallest speed, usually 3S after
                    // the padding and sorting.
                    if (nameList.size != 0){
                        curSelectOne = nameList.toList()[0]
                        setCycleWheelViewParameter(binding?.wheelOne, nameList.toList(), 0)
                        // Every name in nameList was given a map entry in the same loop that added
                        // it.
                        val firstSpeedList = nameToRateMaxMap[curSelectOne]!!.toList()
                        setCycleWheelViewParameter(binding?.wheelTwo, firstSpeedList, 0)
                        curSelectTwo = firstSpeedList[0]
                        val key = "${curSelectOne}|${curSelectTwo}"
                        val beans = keyToBeanMap[key]
                        if (beans != null && beans.isNotEmpty()) {
                            selectSpeed = beans[0]
                        } else {
                            selectSpeed = null
                        }
                    }


                    // Devices are requested only after the maps exist, so their observer can
                    // restore the saved choice from them.
                    deviceViewModel.getNewDeviceList2()  //获取设备


                    if (isFront) {
                        // Front presets are fetched only for devices with a front shifter.
                        deviceViewModel.listBrandGearTwo()
                    }

                }


                it.error?.let { error ->
                    Kit.showErrorToast(error)
                }
            }
        }


        // Re-enables dialog closing, which getInfo disabled for the duration of the read.
        commonViewModel.getDeviceAllInfoResult.observe(this) {

            Configuration.setCanCloseDialog(true)

            // Read started by one_click_restore when there are no values: if the success dialog is
            // still open, clearing the flag lets its buttons call setSuccess; otherwise the screen
            // finishes now.
            if (isGetInfoIng) {
                RequestDialog.dismiss(this)
                ConnectRequestDialog.dismiss(this)

                cancelDialog?.apply {
                    if (isShowing) {
                        isGetInfoIng = false
                        return@observe
                    }
                }

                setSuccess()
                return@observe
            }

            // Read started by getInfo: the success dialog opens once.
            if (isTipsSuccess) {
                isTipsSuccess = false
                showSuccessDialog()
            }


            RequestDialog.dismiss(this)

            it?.let {

                it.error?.let { error ->
                    Kit.showErrorToast(error)
                }

                // Keeps the device's total gear count for the merge limit in the gear-values
                // observer.
                it.success?.let { success ->
                    maxGear = success.totalGear.toString()
                }
            }
        }


        // Total-count result: on success the count is stored locally and in preferences, then the
        // per-gear writes start.
        bikeViewModel.setTotalGearResult.observe(this) {

            it?.let {

                it.error?.let { error ->
                    RequestDialog.dismiss(this)
                    Kit.showErrorToast(error)
                }

                it.success?.let { success ->

                    if (maxRate2 != 0) {
                        PublicUtils.upDataDeviceInfo("TOTAL_CNT:", ",", maxRate2.toString())
                        maxGear = maxRate2.toString()
                        SpUtils.putSp("tem_total_cnt", maxRate2.toString())
                        SpUtils.putNotSp("back_all_gear", maxRate2)   //保存最大档数

                        // A null selectSpeed or gearList gives an empty list, which
                        // one_click_restore handles as the no-values case.
                        maxList = selectSpeed?.gearList ?: ArrayList()  //需要设置的档位和值
                        one_click_restore()   //设置档位对应的值
                    }

                }

            }

        }


        // Merges gear values read from the device into the stored device-info string. With 4
        // values they become H_GEA[4] to H_GEA[7], inserted after the comma that follows
        // "H_GEA[3]" and replacing everything up to "Q_NUM:"; with maxGear 5 only H_GEA[4] and
        // H_GEA[5] are written.
        commonViewModel.getFrontAndRearDerailleurGearValuesInfoResult.observe(this) {

            it?.let {

                it.success?.let { success ->

                    if (!isFourteenGear) {
                        RequestDialog.dismiss(this)
                    }

                    val inputString = SpUtils.getStringSp(SpUtils.GET_SP_DEVICE_ALL_INFO())

                    if (inputString != null) {
                        if (inputString.isNotEmpty()) {
                            if (isFourteenGearValue) {
                                RequestDialog.dismiss(this)
                                isFourteenGearValue = false
                                // Values of the chained read are numbered from 14, after the entry
                                // for gear 13.
                                val specificKeyIndex = inputString.indexOf("H_GEA[13]")
                                val startIndex = inputString.indexOf(",", specificKeyIndex)
                                if (startIndex != -1) {
                                    val endSubstring = "Q_NUM:"
                                    val endIndex = inputString.indexOf(endSubstring, startIndex)
                                    if (endIndex != -1) {
                                        val newSubstringComplete = StringBuilder()
                                        var gearValueIndex = 14
                                        for (value in success) {
                                            if (gearValueIndex <= maxGear.toInt()) {
                                                newSubstringComplete.append("H_GEA[$gearValueIndex]:$value,")
                                            }
                                            gearValueIndex++
                                        }
                                        // Keeps the text up to the anchor's comma, adds the new
                                        // entries, then resumes at "Q_NUM:", so all entries in
                                        // between are replaced.
                                        val updatedString =
                                            inputString.substring(0, startIndex) + "," +
                                                newSubstringComplete.toString() + inputString.substring(endIndex, inputString.length)
                                        SpUtils.putSp(SpUtils.GET_SP_DEVICE_ALL_INFO(), updatedString)
                                    }
                                }
                            } else {

                                // Six values are numbered 8 to 13, after H_GEA[7]; four values are
                                // numbered 4 to 7, after H_GEA[3].
                                if (success.size == 6) {  //第一次
                                    if (isFourteenGear) {
                                        isFourteenGear = false
                                        isFourteenGearValue = true  //第二次前拨
                                        deviceBean?.let {
                                            // The chained read's result comes back to this
                                            // observer with isFourteenGearValue set.
                                            commonViewModel.getFrontAndRearDerailleurGearValuesInfo(it, 2, 14, 6)
                                        }
                                    }

                                    val specificKeyIndex = inputString.indexOf("H_GEA[7]")
                                    val startIndex = inputString.indexOf(",", specificKeyIndex)
                                    if (startIndex != -1) {
                                        val endSubstring = "Q_NUM:"
                                        val endIndex = inputString.indexOf(endSubstring, startIndex)
                                        if (endIndex != -1) {
                                            val newSubstringComplete = StringBuilder()
                                            var gearValueIndex = 8
                                            for (value in success) {
                                                if (gearValueIndex <= maxGear.toInt()) {
                                                    newSubstringComplete.append("H_GEA[$gearValueIndex]:$value,")
                                                }
                                                gearValueIndex++
                                            }
                                            val updatedString =
                                                inputString.substring(0, startIndex) + "," +
                                                    newSubstringComplete.toString() + inputString.substring(endIndex, inputString.length)
                                            SpUtils.putSp(SpUtils.GET_SP_DEVICE_ALL_INFO(), updatedString)
                                        }
                                    }
                                } else if (success.size == 4) {
                                    val specificKeyIndex = inputString.indexOf("H_GEA[3]")
                                    val startIndex = inputString.indexOf(",", specificKeyIndex)
                                    if (startIndex != -1) {
                                        val endSubstring = "Q_NUM:"
                                        val endIndex = inputString.indexOf(endSubstring, startIndex)
                                        if (endIndex != -1) {
                                            val newSubstringComplete = StringBuilder()
                                            var gearValueIndex = 4
                                            for (value in success) {
                                                if (gearValueIndex <= maxGear.toInt()) {
                                                    newSubstringComplete.append("H_GEA[$gearValueIndex]:$value,")
                                                }
                                                gearValueIndex++
                                            }
                                            val updatedString =
                                                inputString.substring(0, startIndex) + "," +
                                                    newSubstringComplete.toString() + inputString.substring(endIndex, inputString.length)
                                            SpUtils.putSp(SpUtils.GET_SP_DEVICE_ALL_INFO(), updatedString)
                                        }
                                    }
                                }
                            }

                            LogUtils.d(
                                TAG, "---------更换飞轮保存后的数据: " +
                                    SpUtils.getStringSp(
                                        SpUtils.GET_SP_DEVICE_ALL_INFO()
                                    )
                            )
                        }
                    }
                }

                // A failed read only closes the progress dialog.
                it.error?.let { error ->
                    RequestDialog.dismiss(this)
                }


            }


        }


        // Device-list result: finds the stored device and restores the brand and speed saved for
        // it, if they still match.
        deviceViewModel.getNewDeviceListResult.observe(this) {

            it?.let {
                // Shown first: the restore below may leave early, and the wheels stay for the rider to pick.
                binding?.wheelOne?.visibility = View.VISIBLE
                binding?.wheelTwo?.visibility = View.VISIBLE

                it.success?.let { datas ->

                    if (datas.isNotEmpty()) {

                        // Without a stored MAC nothing is restored and the wheels keep the first
                        // brand.
                        val mac = SpUtils.getStringNotSp("current_device_mac") ?: ""

                        //一定要MAC相等为相等
                        if (!TextUtils.isEmpty(mac)) {
                            datas.forEach { dev ->
                                if (dev.mac == mac) {
                                    deviceBean = dev
                                    isFront = PublicUtils.isFrontShifterExist(deviceBean)
                                    val remarkId = dev.remarks  //显示品牌id
                                    // Count saved by the last successful setTotalGear; 0 when none
                                    // was saved.
                                    val rateMax = SpUtils.getIntNotSp("back_all_gear", 0)   //获取到的档位
                                    var isEqual = false  //这里判断的是品牌和里程是否匹配得上，匹配得上就回显，匹配不上就取出最大档的数据

                                    // A match needs a preset with the device's remark as id and
                                    // the saved count as rateMax.
                                    listBrand?.forEach {
                                        if (it.id == remarkId && it.rateMax == rateMax.toString()) {
                                            isEqual = true
                                            return@forEach
                                        }
                                    }

                                    // The remark "ios_zb", written when no values existed, is
                                    // treated as no brand.
                                    if (!TextUtils.isEmpty(remarkId) && remarkId != "ios_zb" && isEqual) {  //里程能匹上

                                        if (!TextUtils.isEmpty(remarkId)) {    //品牌的档位和里程对应不上就特殊处理，即取品牌档位的那一档,品牌的档位和获取的里程都是相等的情况下才进行回显
                                            listBrand?.forEach {
                                                if (it.id == remarkId) {

                                                    curSelectOne = it.name
                                                    // rateMax "11" becomes "11S", the label format used
                                                    // by wheel two and the keys.
                                                    curSelectTwo = it.rateMax + "S"

                                                    val key = curSelectOne + "|" + curSelectTwo
                                                    val keyList = keyToBeanMap[key]

                                                    val indexOne = nameList.toList().indexOf(curSelectOne)
                                                    binding?.wheelOne?.selection = indexOne

                                                    // The brand came from listBrand, so it has an entry
                                                    // in nameToRateMaxMap.
                                                    val listSpeed = nameToRateMaxMap[curSelectOne]!!.toList()

                                                    val indexTwo = listSpeed.indexOf(it.rateMax + "S")
                                                    binding?.wheelTwo?.selection = indexTwo
                                                    // Only the first bean of the key's list becomes
                                                    // selectSpeed.
                                                    keyList?.forEachIndexed { index, bean ->
                                                        if (index == 0) {
                                                            selectSpeed = bean
                                                        }
                                                    }


                                                }
                                            }
                                        }

                                    } else {   //匹配不上，取出最大档位


                                        // No match: the brand stays, and the speed wheel moves to
                                        // the saved count only when that label exists, e.g. 0
                                        // gives "0S", which is not found.
                                        val storedTwo = "${rateMax}S"

                                        val listSpeed = nameToRateMaxMap[curSelectOne]?.toList() ?: listOf<String>()
                                        if (listSpeed.isEmpty()) {
                                            return@observe
                                        }

                                        val indexTwo = listSpeed.indexOf(storedTwo)
                                        if (indexTwo >= 0) {
                                            curSelectTwo = storedTwo
                                            binding?.wheelTwo?.selection = indexTwo
                                        }

                                        // Reset after the lookup above, which used the previous
                                        // brand.
                                        curSelectOne = nameList.toList()[0]
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * Fills a wheel with labels and a start index, disables wrap-around and sets label colours, a
     * transparent background and divider, and three visible rows; a null wheel is ignored.
     */
    private fun setCycleWheelViewParameter(cyclewheelview: CycleWheelViewTwo?, lists: List<String>, initSelectIndex: Int) {

        if (cyclewheelview == null){
            return
        }

        cyclewheelview.setLabels(lists)
        cyclewheelview.setCycleEnable(false)
        cyclewheelview.selection = initSelectIndex

        cyclewheelview.setLabelColor(Color.parseColor("#5D5D5D"))
        cyclewheelview.setLabelSelectColor(Color.parseColor("#FFFFFF"))

        cyclewheelview.setSolid(
            Color.parseColor("#00000000"),
            Color.parseColor("#00000000")
        )

        cyclewheelview.setDivider(ContextCompat.getColor(this, R.color.transparent), 2)

        try {
            // An invalid size is caught and logged instead of stopping setup.
            cyclewheelview.setWheelSize(3)
        } catch (e: CycleWheelView.CycleWheelViewException) {
            e.printStackTrace()
        }
    }


    /**
     * Cleared by one wheel's listener so that the other wheel's callback, caused by code, is
     * swallowed once.
     */
    var isRefreshOne = true
    var isRefreshTwo = true

    /**
     * Starts the rear writes. With no values, a real brand stops with a toast unless selectSpeed
     * has an empty, non-null gearList; otherwise the device is marked "ios_zb", re-read and the
     * success dialog opens.
     */
    fun one_click_restore() {
        if (maxList.size == 0) {
            if (curSelectOne != getString(R.string.transmission_settings_no_parameters_available_for_this_flywheel)) {
                if (selectSpeed?.gearList?.size != 0) {
                    val message = getString(R.string.transmission_settings_initial_calibration_initial_value_exception)
                    Kit.showSuccessToast(message)
                    RequestDialog.dismiss(this)
                    return
                }
            }

            if (deviceBean != null && deviceBean?.id != null) {
                deviceViewModel.setEquipmentBrand(deviceBean?.id!!, "ios_zb")
            }

            deviceBean?.let {
                isGetInfoIng = true
                getInfo(it)
            }

            showSuccessDialog()
            RequestDialog.dismiss(this)
            return
        }


        // Otherwise gear 1 is written first; each success calls one_click_restore_process for the
        // next gear.
        isOpenOneClick = true

        curGear = 1


        deviceBean?.let {
            RequestDialog.show(this)
            gearValue = maxList[curGear - 1].initData.toInt()
            // The last argument is 0 for these rear writes and 1 for the front writes below.
            bikeViewModel.setGearUpValue(it, 1, maxList[0].initData.toInt(), 0)
        }


    }

    /**
     * Rear loop step, called after each successful write: sends the next gear, or after gear
     * maxRate2 saves the brand and moves on to the front writes or the final read.
     */
    fun one_click_restore_process() {


        if (maxList.size == 0) {
            return
        }


        // e.g. maxRate2 11 and 11 values: gears 1 to 11 are written and the next call finishes.
        curGear++

        if (this.curGear > maxRate2) {       //处理后续事宜
            isOpenOneClick = false  //中途设置为false
            //品牌档位和值设置完后

            deviceBean?.let {

                selectSpeed?.let { speed ->

                    if (deviceBean != null && deviceBean?.id != null) {
                        // Stores the preset id as the device's brand remark, read back on the next
                        // visit.
                        deviceViewModel.setEquipmentBrand(deviceBean?.id!!, speed.id)
                    }

                }

                if (isFront) {

                    // The last front preset matching the rear name and rateMax wins; it is written
                    // unless Configuration reports the front shifter dormant.
                    if ((listBrandFront?.size ?: -1) > 0){
                        selectSpeedFront = null
                        listBrandFront?.forEach { front ->

                            if (isMatchingFront(front)) {
                                selectSpeedFront = front
                            }
                        }


                        if (selectSpeedFront != null && !Configuration.isDormancyFront()) {
                            one_click_restoreFront()
                        } else {
                            getInfo(it)
                        }

                        return
                    }
                }

                // No front shifter or no front presets: only the final device-info read remains.
                getInfo(it)

                return
            }

        } else {

            deviceBean?.let {
                try {
                    // If maxList is shorter than maxRate2, the missing index is caught here and
                    // the sequence stops with an error toast.
                    gearValue = maxList[curGear - 1].initData.toInt()
                    bikeViewModel.setGearUpValue(
                        it,
                        curGear,
                        maxList[curGear - 1].initData.toInt(), 0
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    isOpenOneClick = false
                    isOpenOneClickFront = false
                    RequestDialog.dismiss(this)
                    Kit.showSingleton(getString(R.string.public_module_unknown_error))
                }
            }
        }
    }


    /**
     * True while the read started by the no-values path is running; the success dialog's buttons
     * wait for it.
     */
    var isGetInfoIng = false
    /**
     * Kept so the device-info observer can see whether the dialog is still showing.
     */
    private var cancelDialog: OperateSuccessAutoCancelDialog? = null
    /**
     * Final read: blocks dialog closing until the result arrives, and isTipsSuccess makes that
     * result open the success dialog.
     */
    private fun getInfo(it:DeviceBean){
        Configuration.setCanCloseDialog(false)
        RequestDialog.show(this)
        isTipsSuccess = true
        commonViewModel.getDeviceAllInfo(this,it, false, false)
    }
    /**
     * Shows the chosen label and, for front-shifter devices, whether front values were missing or
     * the front was dormant; its buttons finish the screen only after any pending read has ended.
     */
    private fun showSuccessDialog(){

        val msg = if (curSelectOne == getString(R.string.transmission_settings_no_parameters_available_for_this_flywheel)) {
            curSelectTwo
        } else {
            "$curSelectOne   $curSelectTwo"
        }
        cancelDialog = OperateSuccessAutoCancelDialog(this)
        cancelDialog?.setcontentTv(msg)
        val isNotFrontValue = if (isFront) {
            selectSpeedFront == null
        } else {
            false
        }
        val isisDormancy = if (isFront) {
            Configuration.isDormancyFront()
        } else {
            false
        }
        cancelDialog?.setIsShowNotFrontValue(isNotFrontValue)
        cancelDialog?.setIsisDormancy(isisDormancy)
        cancelDialog?.setOnConfirmListener(object : OperateSuccessAutoCancelDialog.OnConfirmListener {
            override fun onConfirm() {
                if (!isGetInfoIng){
                    setSuccess()
                }
            }
            override fun onCancel() {
                if (!isGetInfoIng){
                    setSuccess()
                }
            }
        })
        cancelDialog?.show()
    }

    /**
     * Equal name and rateMax with the rear selection; two nulls also count as equal.
     */
    private fun isMatchingFront(it: SpeedSelectBean): Boolean {
        return it?.name == selectSpeed?.name && it?.rateMax == selectSpeed?.rateMax
    }

    /**
     * Posts the label of the setup, e.g. "X 11S", or only the speed when there were no gear values
     * or the placeholder was chosen, then closes the screen.
     */
    private fun setSuccess() {

        val name = getString(R.string.transmission_settings_no_parameters_available_for_this_flywheel)

        if ((selectSpeed?.gearList?.size ?: 0) == 0 || curSelectOne == name) {
            BusUtils.post(CommonEvent(72, curSelectTwo.uppercase(Locale.getDefault())))
        } else {
            BusUtils.post(CommonEvent(72, "$curSelectOne $curSelectTwo".uppercase(Locale.getDefault())))
        }
        finish()
    }

    /**
     * Starts the front writes at gear 1 when the front preset has values; both flags are set so
     * each write success comes to one_click_restore_processFront.
     */
    fun one_click_restoreFront() {

        if (selectSpeedFront?.gearList.isNullOrEmpty()) {
            val message = getString(R.string.transmission_settings_initial_calibration_initial_value_exception)
            Kit.showSuccessToast(message)
            RequestDialog.dismiss(this)
            return
        }

        isOpenOneClick = true
        isOpenOneClickFront = true
        curGear = 1


        deviceBean?.let {
            gearValue = selectSpeedFront?.gearList!![curGear - 1]?.initData?.toInt() ?: 0
            bikeViewModel.setGearUpValue(
                it,
                1,
                selectSpeedFront?.gearList!![0].initData.toInt(), 1
            )
        }
    }


    /**
     * Front loop step: sends the next front gear, or after the last value clears both flags and
     * starts the final read, e.g. with 2 values gears 1 and 2 are written and the third call ends.
     */
    fun one_click_restore_processFront() {

        val gearList = selectSpeedFront?.gearList

        // An empty front list ends the loop without the final read.
        if (gearList != null && gearList.size == 0) {
            return
        }

        curGear++

        if (curGear > gearList!!.size) {       //处理后续事宜
            isOpenOneClick = false  //中途设置为false
            isOpenOneClickFront = false  //中途设置为false

            //品牌档位和值设置完后
            deviceBean?.let {
                getInfo(it)
            }
        } else {
            deviceBean?.let {
                try {
                    // A value that does not parse stops both loops with an error toast.
                    gearValue = gearList[curGear - 1].initData.toInt()
                    bikeViewModel.setGearUpValue(it, curGear, gearValue, 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                    isOpenOneClick = false
                    isOpenOneClickFront = false
                    RequestDialog.dismiss(this)
                    Kit.showSingleton(getString(R.string.public_module_unknown_error))
                }

            }
        }
    }


}
