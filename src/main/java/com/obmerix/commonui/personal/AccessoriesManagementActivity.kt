/*
 * Shows the current bike's accessory rows (head, left, right), pairs an accessory by MAC, reads
 * back the stored accessory MACs, and confirms whether pairing took effect. A row click stores its
 * index in curSelect, which later decides both the BLE slot that onConfirm writes and the firmware
 * entry that the pairing check inspects. A successful MAC write starts a 30 s countdown; at the 20
 * s mark it asks CommonViewModel for the device's full info, and the firmware list in that reply
 * decides the success or retry prompt. Separately, sequenceGetDeviceMac chains MAC reads slot by
 * slot through BikeViewModel's getDeviceMacResult observer, caching each MAC in SpUtils and saving
 * it through DeviceViewModel. Everything hinges on currentDevice, which is set only by the sticky
 * DeviceListEvent handler.
 */
package com.obmerix.commonui.personal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.soltavex.support.ble.protocol.bike.model.DeviceMacResult
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.AccessoriesManagementBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.dialog.AccessoryPairingDialog
import com.obmerix.commonutils.dialog.ConnectRequestAccessoriesDialog
import com.obmerix.commonutils.dialog.ConnectRequestDialog
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.FirmwareInfoBean
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.qrcode.ScanResult
import com.obmerix.commonutils.qrcode.ScannerActivity
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

import org.greenrobot.eventbus.Subscribe

/**
 * Also acts as the AccessoryPairingDialog confirm listener, so MACs entered in the dialog arrive
 * in onConfirm together with the row index the dialog was given.
 */
class AccessoriesManagementActivity : BaseActivity<AccessoriesManagementBinding>(), AccessoryPairingDialog.OnConfirmAccessoryListener {

    /**
     * DeviceViewModel is used here only to save each accessory MAC that is read back, tagged with
     * a per-slot code.
     */
    private val deviceViewModel: DeviceViewModel by lazy { ViewModelProvider(this, ViewModelFactory(this)).get(DeviceViewModel::class.java) }
    /**
     * CommonViewModel supplies the device info whose firmware list decides whether the pairing
     * result counts as success.
     */
    private val commonViewModel: CommonViewModel by lazy { ViewModelProvider(this, CommonViewModelFactory(this)).get(CommonViewModel::class.java) }

    /**
     * BikeViewModel carries both BLE calls on this screen: writing an accessory MAC
     * (updateDeviceMac) and reading one slot's MAC (getDeviceMac). Each call reports back through
     * its own LiveData.
     */
    private val bikeViewModel: BikeViewModel by lazy { ViewModelProvider(this, CommonViewModelFactory(this)).get(BikeViewModel::class.java) }
    /**
     * Bike chosen on the home screen, set from the sticky DeviceListEvent. While it is null,
     * pairing, the MAC walk and the timer's info request all do nothing.
     */
    private var currentDevice: DeviceBean? = null

    override fun getViewBinding(): AccessoriesManagementBinding {
        return AccessoriesManagementBinding.inflate(layoutInflater)
    }

    override fun init() {

    }

    /**
     * Only the title bar is set up here; the accessory rows are filled later by setDeviceTypeView
     * once a device arrives.
     */
    override fun initView(savedInstanceState: Bundle?) {
        baseTitleView?.setVisibility(View.VISIBLE)
        titleTv?.setText(getString(R.string.transmission_settings_accessories_management))
    }

    /**
     * Builds the 30 s pairing-check timer without starting it. It is started by the update-success
     * observer and by the retry button in PairingResult, and cancelled when device info arrives or
     * the activity is destroyed.
     */
    override fun initData() {
        // If the timer runs out without a device-info reply, the request dialog is closed and the
        // timeout prompt with its retry button is shown.
        timer_timer=object : CountDownTimer(30000, 1000){
            override fun onFinish() {
                RequestDialog.dismiss(this@AccessoriesManagementActivity)
                PairingResult(false)
            }

            // p0 is the remaining time in ms, cut to whole seconds. For example, 20400 ms becomes
            // 20, so the info request goes out about 10 s after start and the remaining 20 s act
            // as the wait for its reply.
            override fun onTick(p0: Long) {
                val time:Int =(p0/1000).toInt()
                when(time){
                    20->{
                        currentDevice?.apply {
                            commonViewModel.getDeviceAllInfo(this@AccessoriesManagementActivity,this,
                                false)
                            ConnectRequestDialog.dismiss(this@AccessoriesManagementActivity)
                        }
                    }
                }
            }

        }
    }

    /**
     * Each row has two buttons that share one index scheme: 0 = head, 1 = left, 2 = right.
     * curSelect must be set before the dialog opens because the confirm and result handlers read
     * it later.
     */
    override fun initListener() {
        binding?.apply {
            accessoriesManagementHeadClickDelete.setOnClickListener { curSelect=0
                deleteDialog()
            }
            accessoriesManagementLeftClickDelete.setOnClickListener { curSelect=1
                deleteDialog()}
            accessoriesManagementRightClickDelete.setOnClickListener {  curSelect=2
                deleteDialog()}
            accessoriesManagementHeadClick.setOnClickListener { curSelect=0
                showDialogPairing()}
            accessoriesManagementLeftClick.setOnClickListener { curSelect=1
                showDialogPairing()}
            accessoriesManagementRightClick.setOnClickListener { curSelect=2
                showDialogPairing()}
        }


    }

    /**
     * Asks for confirmation before deleting the selected row's accessory. Cancel does nothing.
     */
    private fun deleteDialog(){
        val string = getString(R.string.transmission_settings_match_tip_contents)
        val promptDialog = PromptDialog(this).apply {
            setTitle(getString(R.string.public_module_hint))
            setContent(getString(R.string.transmission_settings_after_deleting_the_accessory))
            isShowCancel(true)
            setCancelTv(getString(com.obmerix.commonui.R.string.public_module_zl_set_qx))
            setConfirmTv(getString(R.string.public_module_delete))
            setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                override fun onConfirm() {
                    // The flag makes the update-success observer skip the pairing-check prompt and
                    // timer, since a deletion has no pairing result to wait for. The observer
                    // clears it again after every update reply.
                    this@AccessoriesManagementActivity.isCancelPair=true
                    // Sends the fixed address "00:00:00:00:00:00" through the same slot mapping
                    // and BLE write that a real pairing uses.
                    this@AccessoriesManagementActivity.onConfirm("00:00:00:00:00:00",curSelect)
                }

                override fun onCancel() {

                }
            })
            show()
        }
    }

    /**
     * At most one pairing dialog exists at a time; it is replaced on every open and cleared once a
     * MAC write succeeds.
     */
    private var dialog: AccessoryPairingDialog? = null
    /**
     * True only between a delete confirmation and the next updateDeviceMacResult reply.
     */
    var isCancelPair=false
    /**
     * Row index from the last click (0 head, 1 left, 2 right). It persists across scans, so a
     * scanned MAC goes to the row that was clicked before scanning.
     */
    private var curSelect=0

    /**
     * An empty mac opens a blank dialog, while a scanned, checked mac is passed in so the dialog
     * shows it.
     */
    private fun showDialogPairing(mac: String = "") {
        // Dismisses any earlier dialog first, so repeated clicks or scans never stack dialogs.
        if (dialog != null) {
            dialog?.dismiss()
            dialog = null
        }
        dialog = AccessoryPairingDialog(this)
        dialog?.setOnConfirmListener(this)
        //设置当前是哪个配件的
        dialog?.setDeviceType1(curSelect)
        // TextUtils.isEmpty treats both null and "" as empty, so only a real scanned value is
        // handed to the dialog.
        if (!TextUtils.isEmpty(mac)) {
            dialog?.setScanReturn(mac)
        }
        dialog?.show()
    }

    /**
     * Registers the three result observers: the MAC write, the per-slot MAC read that drives the
     * read walk, and the device-info check that ends the pairing timer.
     */
    override fun initSubscribe() {
        // A reply can carry success, error or both. Each part is handled on its own, and
        // isCancelPair is cleared at the end whatever the outcome.
        bikeViewModel.updateDeviceMacResult.observe(this, Observer {
            if (it == null) return@Observer
            val success = it.success
            if (success != null) {
                if (success) {
                    // On a successful write the pairing dialog has done its job, so it is closed
                    // and dropped.
                    if (dialog != null) {
                        dialog?.dismiss()
                        dialog = null
                    }
                    // On a real pairing, shows the waiting prompt and starts the 30 s check. On a
                    // deletion both are skipped.
                    if (!isCancelPair){
                        showTips()
                        timer_timer?.start()
                    }

                    // The MAC read walk runs only when the stored "back_version" is at least 2.52.
                    // An empty value counts as 0, so no walk runs; "2.6" parses to 2.6 and passes.
                    // toFloat needs a numeric string.
                    val stringSp = SpUtils.getStringSp("back_version")
                    var back_version = if (TextUtils.isEmpty(stringSp)) 0f else stringSp!!.toFloat()
                    if (back_version >= 2.52f) {
                        // Stays visible until the walk ends with a 56 MAC reply, a skipped 56 slot
                        // or a read error.
                        binding?.accessoriesManagementPb?.visibility = View.VISIBLE
                        // Delayed 200 ms on the main looper, so the walk starts after this
                        // callback returns. It always starts at slot 57 here, while getDeviceBean
                        // picks the start slot from the gear type.
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                currentDevice?.apply {
                                    //一拖一 找到Q档
                                    sequenceGetDeviceMac(this, 57)
                                }
                            },
                            200
                        )
                    }
                    BusUtils.post(CommonEvent(63, null))
                } else {
                    Kit.showSuccessToast(getString(R.string.transmission_settings_pairing_failed))
                }
            }
            val error = it.error
            if (error != null) {
                error.toInt()
                Kit.showSuccessToast(getString(R.string.transmission_settings_pairing_failed))
            }
            // Reset here so that a later pairing, after a delete, gets its usual prompt and timer.
            isCancelPair=false
        })
        // Each MAC read reply both records one slot and, for some slots, starts the next read.
        // This observer and sequenceGetDeviceMac together form the whole read walk.
        bikeViewModel.getDeviceMacResult.observe(this, Observer {
            if (it == null) return@Observer
            val data: DeviceMacResult? = it.success
            if (data != null) {
                // Slot-to-storage mapping: 57 goes to SP_MAC_Q with code "50", 54 to SP_MAC_L with
                // "51", and 56 to SP_MAC_R with "53". setDeviceTypeView reads the same SpUtils
                // keys for the head, left and right rows.
                var macAddress = data.mac
                // Each reply stores its MAC and saves it under the slot's own code. The 57 and 54
                // replies also ask for the next slot, which continues the walk in
                // sequenceGetDeviceMac. The 56 reply, like a skipped 56 slot or a read error,
                // redraws the rows and hides the progress bar.
                when (data.deviceType) {
                    56 -> {
                        SpUtils.putSp(SpUtils.SP_MAC_R(), macAddress)
                        setDeviceTypeView()
                        binding?.accessoriesManagementPb?.visibility = View.GONE
                        currentDevice?.apply {
                            when(DeviceUtil.checkGearsType(typeKey)){
                                TypeVo.GearsType.OXTwoBike->{
                                    deviceViewModel.accessoriesSave(currentDevice!!.id,
                                        macAddress, "53")
                                }
                                else ->{
                                    deviceViewModel.accessoriesSave(currentDevice!!.id,
                                        macAddress, "53")
                                }

                            }
                        }
                    }
                    // The next read is requested before this MAC is stored. Only one read is in
                    // flight at a time, because each reply triggers the next request.
                    54 -> {
                        currentDevice?.apply {
                            sequenceGetDeviceMac(this, 56)
                            SpUtils.putSp(SpUtils.SP_MAC_L(), macAddress)
                            deviceViewModel.accessoriesSave(currentDevice!!.id,
                                macAddress, "51")
                        }
                    }
                    57 -> {
                        currentDevice?.apply {
                            sequenceGetDeviceMac(this, 54)
                            SpUtils.putSp(SpUtils.SP_MAC_Q(), macAddress)
                            deviceViewModel.accessoriesSave(currentDevice!!.id,
                                macAddress, "50")
                        }
                    }
                }
            }

            // Any read error ends the walk at once: the progress bar hides, the rows are redrawn
            // from what was cached so far, and no further slot is queried.
            if (it.error != null) {
                binding?.accessoriesManagementPb?.visibility = View.GONE
                setDeviceTypeView()
                it.error?.toInt()?.let {
                    RequestDialog.dismiss(this@AccessoriesManagementActivity)
                    Kit.showErrorToast(it)
                }

            }
        })

        // Any reply, even a null one, ends the pairing check: the request dialog closes and the
        // timer stops, so onFinish cannot also fire a prompt.
        commonViewModel.getDeviceAllInfoResult.observe(this, Observer {
            RequestDialog.dismiss(this@AccessoriesManagementActivity)
            timer_timer?.cancel()
            // A null result closes the request dialog, stops the timer and reports failure.
            if (it != null) {
                val error = it.error
                if (error != null) {
                    error.toInt().let {
                        Kit.showErrorToast(it)
                    }
                }
                val firmwareResult: GearAllInfoBean? = it.success
                if (firmwareResult != null) {
                    var bean:FirmwareInfoBean ?=null
                    // Keeps the firmware entry whose type matches the clicked row: RoadBike_Front
                    // for 0, RoadBike_Left for 1, RoadBike_Right for 2. If more than one matches,
                    // the last one in the list wins.
                    firmwareResult.firmwareList.forEach {
                        when(it.type){
                            FirmwareInfoBean.FirmwareType.RoadBike_Front->{
                                when(curSelect){
                                    0->{
                                        bean=it
                                    }
                                }
                            }
                            FirmwareInfoBean.FirmwareType.RoadBike_Left->{
                                when(curSelect){
                                    1->{
                                        bean=it
                                    }
                                }
                            }
                            FirmwareInfoBean.FirmwareType.RoadBike_Right-> {
                                when(curSelect){
                                    2->{
                                        bean=it
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                    // No firmware entry for the selected row counts as a failed pairing.
                    if (bean==null){
                        PairingResult(false)
                        return@Observer
                    }
                    // count becomes 0 when the name is null, empty, "0.0" or "0"; otherwise it is
                    // the name string itself. For example, name "1.3" gives "1.3", which differs
                    // from 0, so the pairing counts as successful.
                    var count = if (!TextUtils.isEmpty(bean?.name)) {
                        if (bean?.name=="0.0")0
                        else if (bean?.name=="0")0
                        else bean?.name
                    } else {
                        0
                    }
                    if(count!=0){
                        PairingResult(true)
                    }else{
                        PairingResult(false)
                    }

                } else {
                    PairingResult(false)
                }
            } else {
                PairingResult(false)
            }
        })
    }

    /**
     * Blocking prompt shown while the pairing result is awaited. It is closed by PairingResult.
     */
    fun showTips() {
        ConnectRequestAccessoriesDialog.show(
            this,
            "",
            getString(com.obmerix.commonutils.R.string.public_module_getting_information) + "...",
            false,
            getString(com.obmerix.commonutils.R.string.public_module_attachment_match_result_tip)
        )
    }

    /**
     * Walks the slots in the order 57, 54, 56 and skips any slot whose shifter type the kit list
     * lacks: 57 needs "1", 54 needs "3", 56 needs "4" or "6". A skipped 56 ends the walk with no
     * query. With a null or empty kit list, the requested slot is queried directly. Example: kit
     * types "3" and "4" with cmd 57 skip 57 and query 54.
     */
    private fun sequenceGetDeviceMac(deviceBean: DeviceBean, cmd: Int) {
        // The kit list, when present, filters which slots are queried. Each branch either queries
        // its own slot or passes straight to the next slot, so exactly one read is in flight or
        // the walk ends here.
        if (deviceBean.kitBeanList != null && deviceBean.kitBeanList!!.size > 0) {
            when (cmd) {
                54 -> {
                    var hasShifterType = false
                    deviceBean.kitBeanList!!.forEach {
                        if (it.shifterType.equals("3")) {
                            hasShifterType = true
                        }
                    }
                    if (hasShifterType) {
                        bikeViewModel.getDeviceMac(deviceBean, 54)
                    } else {
                        // The recursion is bounded: 57 can only lead to 54, 54 to 56, and 56
                        // either reads or stops.
                        sequenceGetDeviceMac(deviceBean, 56)
                    }
                }
                56 -> {
                    var hasShifterType = false
                    deviceBean.kitBeanList!!.forEach {
                        if (it.shifterType.equals("4") || it.shifterType.equals("6")) {
                            hasShifterType = true
                        }
                    }
                    if (hasShifterType) {
                        bikeViewModel.getDeviceMac(deviceBean, 56)
                    } else {
                        // With no shifter for slot 56 no reply will arrive, so the progress bar is
                        // hidden and the rows redrawn here, matching what the 56 reply does.
                        binding?.accessoriesManagementPb?.visibility = View.GONE
                        setDeviceTypeView()
                    }
                }
                57 -> {
                    //一拖一 找到Q档
                    var hasShifterType = false
                    deviceBean.kitBeanList!!.forEach {
                        if (it.shifterType.equals("1")) {
                            hasShifterType = true
                        }
                    }
                    if (hasShifterType) {
                        bikeViewModel.getDeviceMac(deviceBean, 57)
                    } else {
                        sequenceGetDeviceMac(deviceBean, 54)
                    }
                }
            }
        } else {
            // Without a kit list each requested slot is read as asked. The chain onward is then
            // driven only by the 57 and 54 replies.
            when (cmd) {
                54 -> {
                    bikeViewModel.getDeviceMac(deviceBean, 54)
                }
                56 -> {
                    bikeViewModel.getDeviceMac(deviceBean, 56)
                }
                57 -> {
                    bikeViewModel.getDeviceMac(deviceBean, 57)
                }
            }
        }

    }

    /**
     * Closes the waiting prompt and shows the outcome. On failure the confirm button reads
     * "reacquire" and restarts both the prompt and the 30 s check; it does not resend the MAC.
     */
    private fun PairingResult(isSuccess:Boolean){
        ConnectRequestAccessoriesDialog.dismiss(this)
        val promptDialog = PromptDialog(this).apply {
            setTitle(getString(R.string.public_module_hint))
            setContent(getString(if (isSuccess){
                R.string.transmission_settings_pairing_successful
            }else{R.string.transmission_settings_timeout_for_obtaining_pairing_result}))
            // Success offers only a confirm button, which does nothing more; failure also offers
            // cancel, which leaves the result as is.
            if (isSuccess){
                isShowCancel(false)
            }else{
                isShowCancel(true)
                setConfirmTv(getString(R.string.transmission_settings_reacquire))
            }

            setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                override fun onConfirm() {
                    if (!isSuccess){
                        showTips()
                        timer_timer?.start()
                    }
                }

                override fun onCancel() {
                }

            })
            show()
        }
    }

    /**
     * Sticky, so the most recent DeviceListEvent is delivered even if it was posted before this
     * activity subscribed. This is how currentDevice gets set on opening.
     */
    @Subscribe(sticky = true)
    fun getDeviceBean(event: DeviceListEvent) {
        // Only type 0 carries the home screen's DeviceListResult. Other types are ignored here.
        if (event.type == 0) {
            //获取当前设备首页的数据
            if (event.`object` != null) {
                val deviceListEvent = event.`object` as DeviceListResult
                currentDevice = deviceListEvent.getCurrentDeviceBean()
                // Rows are drawn first from cached MACs; the walk below then refreshes them as
                // slot replies arrive.
                setDeviceTypeView()
                val stringSp = SpUtils.getStringSp("back_version")
                var back_version = if (TextUtils.isEmpty(stringSp)) 0f else stringSp!!.toFloat()
                // Starting slot by gear type: OXTwoBike and RtoMBike start at 56, so only the
                // right slot is read; RoadBIke, RoadBIkeR and RoadBIkeT start at 57 and may walk
                // all three slots; any other type reads nothing.
                if (back_version >= 2.52f) {
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            currentDevice?.let {
                                when(DeviceUtil.checkGearsType((it.typeKey))){
                                    TypeVo.GearsType.OXTwoBike->{
                                        sequenceGetDeviceMac(it, 56)
                                    }
                                    TypeVo.GearsType.RoadBIke,TypeVo.GearsType.RoadBIkeR,TypeVo.GearsType.RoadBIkeT->{
                                        //一拖一 找到Q档
                                        sequenceGetDeviceMac(it, 57)
                                    }
                                    TypeVo.GearsType.RtoMBike->{
                                        sequenceGetDeviceMac(it, 56)
                                    }
                                    else -> {}
                                }

                            }
                        },
                        200
                    )
                }
            }
        }
    }

    /**
     * Redraws all three rows from the SpUtils MAC cache and the kit list. It dereferences
     * currentDevice with !!, so it must only run once a device has been set.
     */
    private fun setDeviceTypeView() {

        var mac = SpUtils.getStringSp(SpUtils.SP_MAC_Q())
        // The cached MAC is shown only when it is non-empty and the bike is connected. Otherwise
        // the bike's own MAC is shown; for example, a disconnected bike shows its own MAC in all
        // three rows.
        if (TextUtils.isEmpty(mac) || !DeviceManager.isConnect(currentDevice?.mac)) {
            binding?.accessoriesManagementHeadTv?.text = currentDevice!!.mac
        } else {
            binding?.accessoriesManagementHeadTv?.text = mac
        }

        mac = SpUtils.getStringSp(SpUtils.SP_MAC_R())
        if (TextUtils.isEmpty(mac) || !DeviceManager.isConnect(currentDevice?.mac)) {
            binding?.accessoriesManagementRighTv?.text = currentDevice!!.mac
        } else {
            binding?.accessoriesManagementRighTv?.text = mac
        }

        mac = SpUtils.getStringSp(SpUtils.SP_MAC_L())
        if (TextUtils.isEmpty(mac) || !DeviceManager.isConnect(currentDevice?.mac)) {
            binding?.accessoriesManagementLeftTv?.text = currentDevice!!.mac
        } else {
            binding?.accessoriesManagementLeftTv?.text = mac
        }
        // Row visibility follows shifter types in the kit list: "1" shows the head row, "3" the
        // left row, and "4" the right row.
        currentDevice?.apply {
            if (kitBeanList != null && kitBeanList!!.size > 0) {
                    var hasType1 = false
                    var hasType3 = false
                    var hasType4 = false
                    kitBeanList!!.forEach {
                        when (it.shifterType) {
                            "1" -> hasType1 = true
                            "3" -> hasType3 = true
                            "4" -> hasType4 = true
                            "6" -> {
                                // Shifter type "6" also shows the right row, but only on an
                                // OXTwoBike. For other gear types it is ignored.
                                currentDevice?.apply {
                                    when(DeviceUtil.checkGearsType(typeKey)){
                                        TypeVo.GearsType.OXTwoBike->{
                                            hasType4=true
                                        }
                                        else -> {}
                                   }
                                }
                            }
                        }
                    }
                    // Icons and names come from Configuration and are applied only when non-empty,
                    // so earlier text or images stay in place otherwise.
                    if (hasType1) {
                        binding?.accessoriesManagementHeadLayout?.visibility = View.VISIBLE
                        binding?.accessoriesManagementHeadView?.visibility = View.VISIBLE
                        if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_ICON_FRONT)) {
                            Glide.with(this@AccessoriesManagementActivity).load(Configuration.CUR_DEVICE_ICON_FRONT)
                                .into(binding?.accessoriesManagementFront!!)
                        }
                        if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_NAME_FRONT)) {
                            binding?.accessoriesManagementTvFront?.text = Configuration.CUR_DEVICE_NAME_FRONT
                        }
                    } else {
                        binding?.accessoriesManagementHeadLayout?.visibility = View.GONE
                        binding?.accessoriesManagementHeadView?.visibility = View.GONE
                    }
                    if (hasType3) {//L
                        binding?.accessoriesManagementLeftLayout?.visibility = View.VISIBLE
                        binding?.accessoriesManagementLeftView?.visibility = View.VISIBLE
                        if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_ICON_LEFT)) {
                            Glide.with(this@AccessoriesManagementActivity).load(Configuration.CUR_DEVICE_ICON_LEFT)
                                .into(binding?.accessoriesManagementLeft!!)
                        }
                        if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_NAME_LEFT)) {
                            binding?.accessoriesManagementTvLeft?.text = Configuration.CUR_DEVICE_NAME_LEFT
                        }
                    } else {
                        binding?.accessoriesManagementLeftLayout?.visibility = View.GONE
                        binding?.accessoriesManagementLeftView?.visibility = View.GONE
                    }
                    // On an OXTwoBike the right row uses the INSTRUCT icon and name instead of the
                    // RIGHT ones.
                    if (hasType4) {
                        binding?.accessoriesManagementRightLayout?.visibility = View.VISIBLE
                        binding?.accessoriesManagementRightView?.visibility = View.VISIBLE
                        currentDevice?.apply {
                            when(DeviceUtil.checkGearsType(typeKey)){
                                TypeVo.GearsType.OXTwoBike->{
                                    if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_ICON_INSTRUCT)) {
                                        Glide.with(this@AccessoriesManagementActivity).load(Configuration.CUR_DEVICE_ICON_INSTRUCT)
                                            .into(binding?.accessoriesManagementRight!!)
                                    }
                                    if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_NAME_INSTRUCT)) {
                                        binding?.accessoriesManagementTvRight?.text = Configuration.CUR_DEVICE_NAME_INSTRUCT
                                    }
                                }
                                else->{
                                    if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_ICON_RIGHT)) {
                                        Glide.with(this@AccessoriesManagementActivity).load(Configuration.CUR_DEVICE_ICON_RIGHT)
                                            .into(binding?.accessoriesManagementRight!!)
                                    }
                                    if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_NAME_RIGHT)) {
                                        binding?.accessoriesManagementTvRight?.text = Configuration.CUR_DEVICE_NAME_RIGHT
                                    }
                                }
                            }
                        }

                    } else {
                        binding?.accessoriesManagementRightLayout?.visibility = View.GONE
                        binding?.accessoriesManagementRightView?.visibility = View.GONE
                    }
            } else {
                    //无支架无配件
                    when(DeviceUtil.checkGearsType(typeKey)){
                        // With no kit list, OXTwoBike and RtoMBike hide the head row. For other
                        // gear types the rows keep whatever visibility they already had.
                        TypeVo.GearsType.OXTwoBike->{
                            binding?.accessoriesManagementHeadLayout?.visibility = View.GONE
                            binding?.accessoriesManagementHeadView?.visibility = View.GONE
                        }
                        TypeVo.GearsType.RtoMBike->{
                            binding?.accessoriesManagementHeadLayout?.visibility = View.GONE
                            binding?.accessoriesManagementHeadView?.visibility = View.GONE
                        }
                        else -> {}
                    }

            }
        }
    }


    /**
     * Tags the scan with this class's simple name, so refresh can pick out results from scans
     * started here.
     */
    override fun onScan() {
        ScannerActivity.start(this, getString(R.string.transmission_settings_scan_code), startFlag = javaClass.simpleName)
    }

    /**
     * Event type 64 carries scan results. A result is used only when its startFlag matches the tag
     * set in onScan, so scans started from other screens are ignored.
     */
    @Subscribe
    fun refresh(event: CommonEvent) {
        when (event.type) {
            64 -> {
                val result: ScanResult? = event.`object` as? ScanResult
                result?.apply {
                    if(startFlag == this@AccessoriesManagementActivity.javaClass.simpleName){
                        analysisCode(this.result)
                    }
                }
            }
        }
    }

    //扫码结果处理
    private fun analysisCode(code: String?) {
        //判断二维码是否可用
        if (code != null && !TextUtils.isEmpty(code)) {
            var result: String = code
                // A code that is not in MAC format has its colons removed and is regrouped in
                // pairs. For example, "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6", and
                // "A1:B2C3D4E5F6" also becomes "A1:B2:C3:D4:E5:F6".
                if (!PublicUtils.checkMacAddressFormat(result)) {
                    result = result.replace(":", "").chunked(2).joinToString(":")
                }
                // If regrouping still fails (for example, an odd number of characters), the user
                // is told and a blank pairing dialog opens so a MAC can be typed.
                if (!PublicUtils.checkMacAddressFormat(result)) {
                    Kit.showSuccessToast(getString(R.string.transmission_settings_mac_not_right))
                    showDialogPairing()
                    return
                }
              // The checked MAC opens the dialog for the row chosen before scanning (curSelect).
              showDialogPairing(result)
        }
    }

   /**
    * Shared by initData, the update observer, the info observer, PairingResult and onDestroy. It
    * is null until initData runs.
    */
   var timer_timer: CountDownTimer? = null

    /**
     * Cancelled so a running countdown cannot fire onFinish and show dialogs after the activity
     * has gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer_timer?.cancel()
    }

    override fun onClose() {

    }

    /**
     * Reached both from the pairing dialog and from deleteDialog. Row index maps to a BLE slot: 0
     * to 57, 1 to 54, 2 to 56; any other index falls back to 57.
     */
    override fun onConfirm(mac: String, deviceType: Int) {
        var type = 57
        when (deviceType) {
            0 -> type = 57
            1 -> type = 54
            2 -> type = 56
        }
        // With no current device nothing is sent, and no update reply or timer follows.
        currentDevice?.apply {
            bikeViewModel.updateDeviceMac(this, type, mac)
        }
    }


    companion object {
        private const val TAG = "AccessoriesManagementActivity"
        /**
         * Takes an Activity, so the new screen joins the caller's task without extra intent flags.
         */
        fun start(context: Activity) {
            context.startActivity(
                Intent(
                    context,
                    AccessoriesManagementActivity::class.java
                )
            )
        }
    }


}
