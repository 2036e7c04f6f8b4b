/*
 * Shows the rear or front derailleur gear values of the current bike device, lets the user
 * fine-tune one gear over BLE, restore every gear to its reference value, and save, rename, delete
 * or apply named parameter groups kept on the server. A sticky DeviceListEvent supplies
 * deviceBean; initData then asks for the device info, whose observer fills gearList and
 * headGearList and calls refreshDeviceTypeData. That method fetches the reference lists (maxList,
 * headMaxList) and reads the current values from the device in batches. Every write goes through
 * bikeViewModel.setGearUpValue, and one observer of its result serves single edits, one-click
 * restore (isOpenOneClick with curGear) and applying a group (isSendingParams with sendGearIndex).
 * Before each write, gearBean and gearValue must be set, because the observer copies the value
 * into that row. currentGearType (0 for rear, otherwise front) chooses which list pair each step
 * uses.
 */
package com.obmerix.commonui.set

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.soltavex.support.ble.core.ISession
import com.soltavex.support.ble.session.SimpleSessionListener
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityFineTuneGearNewuiBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.dialog.FineTuneGearCoefficientDialog
import com.obmerix.commonutils.dialog.FineTuneGearDialog
import com.obmerix.commonutils.dialog.PermissionHintDialog
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.MyStringResult
import com.obmerix.commonutils.network.OnResultStringListener
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.GearBean
import com.obmerix.commonutils.network.bean.GearMaxBean
import com.obmerix.commonutils.network.bean.ParamGroupBean
import com.obmerix.commonutils.network.bean.ParamGroupRequest
import com.obmerix.commonutils.network.bean.SpeedSelectBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.network.bean.UserParamBean
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.WebActivity
import org.greenrobot.eventbus.Subscribe

class FineTuneGearNewUiActivity : BaseActivity<ActivityFineTuneGearNewuiBinding>() {

    /**
     * Two entry points: without a gear type no extra is put, and initView keeps the rear title and
     * the initial currentGearType of 0.
     */
    companion object {
        private const val TAG = "FineTuneGearActivity"
        private const val EXTRA_GEAR_TYPE = "gear_type"

        fun start(context: Context) {
            val intent = Intent(context, FineTuneGearNewUiActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * The rest of the screen tests currentGearType against 0 and 1, so callers pass 0 for the
         * rear derailleur and 1 for the front one.
         */
        fun start(context: Context, gearType: Int) {
            val intent = Intent(context, FineTuneGearNewUiActivity::class.java)
            intent.putExtra(EXTRA_GEAR_TYPE, gearType)
            context.startActivity(intent)
        }
    }

    /**
     * Lazily created through ViewModelProvider, so it is bound to this activity and is only built
     * on first use; it supplies the device list, brand and reference-gear lookups and the change
     * log.
     */
    internal val deviceViewModel: DeviceViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this)).get(DeviceViewModel::class.java)
    }

    /**
     * Supplies device info, gear reads and the parameter-group calls; each result arrives through
     * the LiveData observed in initSubscribe.
     */
    internal val commonViewModel: CommonViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this)).get(CommonViewModel::class.java)
    }

    /**
     * Shows either gearList or headGearList; refreshDeviceTypeData swaps the backing list with
     * setList when the mode changes.
     */
    var adapter: GearAdapter? = null

    /**
     * Assigned only by the sticky DeviceListEvent handler; while it is null, initData, the send
     * sequence and the BLE writes do nothing.
     */
    var deviceBean: DeviceBean? = null
    /**
     * Session from DeviceManager for the device MAC, stored when the device is already connected
     * or once onReady fires.
     */
    var session: ISession? = null
    var isSynData = false
    /**
     * 0 selects the rear rows (gearList, maxList, server gearMode 2, originalGearValues prefix
     * "0_"); any other value selects the front rows (headGearList, headMaxList, gearMode 1, prefix
     * "1_").
     */
    var currentGearType: Int = 0
    /**
     * Overwritten with DeviceUtil.checkGearsType(typeKey) each time the code checks the bike
     * category.
     */
    var currentDeviceType: TypeVo.GearsType = TypeVo.GearsType.MountainBike
    /**
     * maxList and headMaxList hold the reference values per gear from the server; gearList and
     * headGearList hold the rows that are shown. Row i takes its maximum and coefficient from
     * reference entry i, and only when the row list is no longer than the reference list.
     */
    var maxList = ArrayList<GearMaxBean>()
    var gearList = ArrayList<GearBean>()
    var headMaxList = ArrayList<GearMaxBean>()
    var headGearList = ArrayList<GearBean>()

    /**
     * Counts of front and rear values already read from the device, and also the index of the next
     * row to fill; the next rear read starts at gear readH_data + 1.
     */
    var readQ_data = 0
    var readH_data = 0
    /**
     * Compared with each brand entry in isMatchingFront, by name and rateMax.
     */
    var selectSpeed: SpeedSelectBean? = null

    /**
     * Performs the single-gear BLE writes; its setGearUpValueResult drives every write sequence on
     * this screen.
     */
    private val bikeViewModel: BikeViewModel by lazy {
        ViewModelProvider(this, CommonViewModelFactory(this)).get(BikeViewModel::class.java)
    }

    /**
     * Rebuilt on each brand-list result and holds only the entries that match the product type of
     * deviceBean.
     */
    private var listBrandFront: ArrayList<SpeedSelectBean>? = null
    /**
     * Value of the write in progress. On success the result observer stores it in gearBean, so
     * both fields must be set before setGearUpValue is called.
     */
    private var gearValue = 0
    var gearBean: GearBean? = null
    /**
     * Created on first use and then reused; changeBean switches it to another row.
     */
    var dialogFineTuneGear: FineTuneGearDialog? = null
    var coefficientDialog: FineTuneGearCoefficientDialog? = null

    var saveBrandId: String? = null
    /**
     * Server id and name of the group that is applied or staged, and null when the original
     * parameters are in use. Selecting or expanding a group in the dialog sets them before
     * anything is written.
     */
    private var activeParamGroupId: Long? = null
    private var activeParamGroupName: String? = null
    /**
     * While true, the save button creates a new group; otherwise it offers to overwrite the active
     * group or save a new one. It becomes false when a group is staged or reported active, and
     * true again after one-click restore.
     */
    private var isOriginalParams: Boolean = true
    /**
     * Written only through markParamsModified and at reset points.
     */
    private var hasLocalChanges: Boolean = false
    /**
     * Values read from the device, keyed by side and gear: rear gear 3 read as "15" is stored as
     * "0_3" → "15". checkAndMarkParamsModified compares the rows against these entries.
     */
    private val originalGearValues = mutableMapOf<String, String>()

    override fun getViewBinding(): ActivityFineTuneGearNewuiBinding {
        return ActivityFineTuneGearNewuiBinding.inflate(layoutInflater)
    }

    /**
     * Hides the front/rear switch, sets the title from the extra, wires up the list and the save
     * button, builds the params dialog, and then resets the read counters, lists and flags.
     */
    override fun initView() {
        binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.visibility = View.GONE
        binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.visibility = View.GONE
        getBaseTitleView()?.visibility = View.VISIBLE

        // -1 stands for an absent extra; in that case the title is the rear one and
        // currentGearType keeps its current value.
        val gearTypeExtra = intent.getIntExtra(EXTRA_GEAR_TYPE, -1)
        if (gearTypeExtra != -1) {
            currentGearType = gearTypeExtra
            getTitleTv()?.text = when (currentGearType) {
                0 -> getString(R.string.transmission_settings_rear_derailleur_gear_parameters)
                else -> getString(R.string.transmission_settings_front_gear_params_title)
            }
        } else {
            getTitleTv()?.text = getString(R.string.transmission_settings_rear_derailleur_gear_parameters)
        }

        binding?.rvGears?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = GearAdapter()
        binding?.rvGears?.adapter = adapter

        binding?.tvMyParams?.setOnClickListener {
            showMyParamsDialog()
        }

        binding?.btnSaveUseParams?.setOnClickListener {
            // An account whose stored role is "1" gets the permission hint instead of saving, but
            // only in front mode.
            val role = SpUtils.getStringNotSp("current_account_role")
            if (role == "1" && currentGearType == 1) {
                showPermissionHintDialog()
                return@setOnClickListener
            }

            // With no group in use there is nothing to overwrite, so only creating a group is
            // offered.
            if (isOriginalParams) {
                showCreateParamDialog()
            } else {
                showSaveOptionsDialog()
            }
        }

        binding?.tvRestoreOriginal?.setOnClickListener {
        }

        binding?.tvMyParams?.text = getString(R.string.transmission_settings_my_parameters) + "→"
        // OR-ing the underline flag into the current flags keeps any paint flags already set.
        binding?.tvRestoreOriginal?.paintFlags = (binding?.tvRestoreOriginal?.paintFlags ?: 0) or Paint.UNDERLINE_TEXT_FLAG

        initMyParamsDialog()
        
        // handleNumber 0 lets the device-info observer accept its next response, and
        // isGetDeviceAllInfo false lets initData request that info again.
        deviceBean = null
        readQ_data = 0
        readH_data = 0
        gearValue = 0
        handleNumber = 0
        gearBean = null
        isGetDeviceAllInfo = false
        maxList.clear()
        gearList.clear()
        headMaxList.clear()
        headGearList.clear()
        isNeedSaveRecord = false
        curChangeGear = ""
        isReadGear = false
        isOriginalParams = true
        hasLocalChanges = false
        originalGearValues.clear()
    }

    /**
     * Builds the single MyParamsDialog and its listeners. Group actions only stage a choice or
     * call the server, and the use-params listener is what writes a staged group to the device.
     */
    private fun initMyParamsDialog() {
        myParamsDialog = MyParamsDialog(this)
        val dlg = myParamsDialog!!

        dlg.setActionListener(object : MyParamsGroupAdapter.OnGroupActionListener {
            // Stages the group: stores its id (null if the id is not numeric), its name and its
            // rows in pendingGearRows. Nothing reaches the device until onUseParams.
            override fun onSelect(position: Int, bean: MyParamsGroupAdapter.ParamGroupBean) {
                activeParamGroupId = bean.groupId.toLongOrNull()
                activeParamGroupName = bean.name
                isOriginalParams = false
                pendingGearRows = bean.gearValues
            }

            // Copies the expanded flag into the adapter data at this position, after a bounds
            // check. Expanding also stages the group as onSelect does, while collapsing leaves the
            // current choice in place.
            override fun onExpandToggle(position: Int, bean: MyParamsGroupAdapter.ParamGroupBean) {
                // Updating expanded state in adapter data
                myParamsDialog?.let { dialog ->
                    val currentList = dialog.adapter.data
                    if (position in currentList.indices) {
                        currentList[position].isExpanded = bean.isExpanded
                    }
                }

                if (bean.isExpanded) {
                    activeParamGroupId = bean.groupId.toLongOrNull()
                    activeParamGroupName = bean.name
                    isOriginalParams = false
                    pendingGearRows = bean.gearValues
                }
            }

            // Returns if the group id is not numeric. The raw params come from the cached server
            // list, so the edit dialog gets the existing param records, or an empty list when the
            // group is not cached.
            override fun onModifyEntry(position: Int, bean: MyParamsGroupAdapter.ParamGroupBean) {
                val groupId = bean.groupId.toLongOrNull() ?: return
                val rawBean = cachedParamGroupRawList?.find { it.id == groupId }
                
                val modifyDlg = ModifyParamsDialog(this@FineTuneGearNewUiActivity)
                modifyDlg.groupId = groupId
                modifyDlg.groupName = bean.name
                modifyDlg.gearValues = bean.gearValues
                modifyDlg.rawParams = rawBean?.params ?: emptyList()
                modifyDlg.typeKey = deviceBean?.typeKey ?: ""
                modifyDlg.isFront = currentGearType != 0
                // The update keeps hasSelected "1" for the active group and sends an empty string
                // otherwise. The result observer reloads the group list after it.
                modifyDlg.onSave = { gId, gName, gParams ->
                    val request = ParamGroupRequest(
                        id = gId,
                        groupName = gName,
                        hasSelected = if (bean.isActive) "1" else "",
                        paramList = gParams,
                        gearMode = if (currentGearType == 0) 2 else 1
                    )
                    commonViewModel.updateParamGroup(request)
                }
                modifyDlg.show()
            }

            // Renames by re-sending the group with its cached params, so only the name changes; if
            // the group is missing from the cache, the request carries an empty param list.
            override fun onRename(position: Int, bean: MyParamsGroupAdapter.ParamGroupBean) {
                val dlg2 = CreateParamSetDialog(this@FineTuneGearNewUiActivity)
                dlg2.setDialogTitle(getString(R.string.transmission_settings_rename))
                dlg2.setInitialName(bean.name)
                dlg2.setOnConfirm { newName ->
                    bean.groupId.toLongOrNull()?.let { gId ->
                        val allRawBeans = cachedParamGroupRawList
                        val rawBean = allRawBeans?.find { it.id == gId }
                        val hasSelected = if (bean.isActive) "1" else ""
                        val request = ParamGroupRequest(
                            id = gId,
                            groupName = newName,
                            hasSelected = hasSelected,
                            paramList = rawBean?.params ?: emptyList(),
                            gearMode = if (currentGearType == 0) 2 else 1
                        )
                        commonViewModel.updateParamGroup(request)
                    }
                }
                dlg2.show()
            }

            // Deletion happens only after confirmation, through ParamGroupDeleteListener; the
            // outcome arrives in deleteParamGroupResult.
            override fun onDelete(position: Int, bean: MyParamsGroupAdapter.ParamGroupBean) {
                val promptDialog = PromptDialog(this@FineTuneGearNewUiActivity)
                promptDialog.setTitle(getString(R.string.public_module_hint))
                promptDialog.setContent("${getString(R.string.public_module_delete)} \"${bean.name}\" ?")
                promptDialog.isShowCancel(true)
                promptDialog.setCancelTv(getString(R.string.public_module_zl_set_qx))
                promptDialog.setConfirmTv(getString(R.string.public_module_delete))
                promptDialog.setOnConfirmListener(ParamGroupDeleteListener(this@FineTuneGearNewUiActivity, bean))
                promptDialog.show()
            }
        })

        myParamsDialog?.setUseParamsListener(object : MyParamsDialog.OnUseParamsListener {
            // Stops pending reads first, then marks the use-params flow so the end of the send
            // sequence shows the applied toast and sets the group as the server default.
            override fun onUseParams() {
                commonViewModel.clearReadTask()
                isUseParamsFlow = true
                pendingGearRows?.let { rows ->
                    val list = if (currentGearType == 0) gearList else headGearList
                    // Staged rows are copied by position into the current side's list, and staged
                    // rows beyond its size are dropped. checkAndMarkParamsModified then compares
                    // the result with the values read from the device.
                    rows.forEachIndexed { index, row ->
                        if (index < list.size) list[index].gearValue = row.value
                    }
                    adapter?.notifyDataSetChanged()
                    checkAndMarkParamsModified()
                }
                val gearCount = gearList.size
                // The header shows the group name and gearList.size followed by "s" in both modes,
                // for example "Road 11s" with 11 rear rows.
                binding?.tvOriginalParams?.text = "${activeParamGroupName ?: ""} ${gearCount}s"
                pendingGearRows = null
                myParamsDialog?.dismiss()
                // Writes every row of the current side to the device one after another; it returns
                // early when deviceBean is null.
                sendParamsToDevice()
            }
        })
    }

    /**
     * Does nothing while the dialog is open. The cached list is shown at once and a fresh list is
     * requested, and the observer refreshes the dialog only while it is showing.
     */
    private fun showMyParamsDialog() {
        if (myParamsDialog?.isShowing == true) return
        
        myParamsDialog?.show()
        
        // Use cache if available to show immediately
        cachedParamGroupUiList?.let { cached ->
            myParamsDialog?.updateList(cached)
        }
        
        commonViewModel.getUserParamGroupList()
    }

    /**
     * The dialog is built once, and its callbacks read the fields when clicked, so they use the
     * current group and rows.
     */
    private fun showSaveOptionsDialog() {
        if (saveOptionsDialog == null) {
            saveOptionsDialog = SaveParamsOptionsDialog(this).apply {
                setOnSaveToThis {
                    // Without an active group id, saving to it does nothing.
                    val groupId = activeParamGroupId ?: return@setOnSaveToThis
                    val existingBean = cachedParamGroupRawList?.find { it.id == groupId }
                    
                    // Logic to update existing group
                    val gearListToUse = if (currentGearType == 0) gearList else headGearList
                    // Builds one param per row by index and reuses the param id and group id found
                    // at the same index in the cached group. Keys come from generateParamKey with
                    // the 1-based gear number (the third rear row gives generateParamKey(typeKey,
                    // false, 3)), and null values are sent as "0".
                    val params = gearListToUse.mapIndexed { index, bean ->
                        val existingParam = existingBean?.params?.getOrNull(index)
                        UserParamBean(
                            paramId = existingParam?.id,
                            groupId = existingParam?.groupId ?: groupId,
                            paramKey = PublicUtils.generateParamKey(deviceBean?.typeKey ?: "", currentGearType != 0, index + 1),
                            paramValue = bean.gearValue ?: "0"
                        )
                    }
                    // hasSelected "1" keeps the overwritten group marked as active on the server.
                    val request = ParamGroupRequest(
                        id = groupId,
                        groupName = existingBean?.name ?: "",
                        hasSelected = "1",
                        paramList = params,
                        gearMode = if (currentGearType == 0) 2 else 1
                    )
                    commonViewModel.updateParamGroup(request)
                }
                // Saving as new uses the same path as the save button when no group is in use.
                setOnSaveAsNew { showCreateParamDialog() }
            }
        }
        if (saveOptionsDialog?.isShowing == true) return
        saveOptionsDialog?.show()
    }

    private var saveOptionsDialog: SaveParamsOptionsDialog? = null
    private var createParamDialog: CreateParamSetDialog? = null
    private var myParamsDialog: MyParamsDialog? = null
    private var isUseParamsFlow: Boolean = false
    private var pendingGearRows: List<MyParamsGroupAdapter.GearRow>? = null

    /**
     * A new dialog is made on each call. The group is sent without an id, and its params carry
     * only key and value, built the same way as when overwriting.
     */
    private fun showCreateParamDialog() {
        val dialog = CreateParamSetDialog(this)
        dialog.setOnConfirm { name ->
            val gearListToUse = if (currentGearType == 0) gearList else headGearList
            val params = gearListToUse.mapIndexed { index, bean ->
                UserParamBean(
                    paramKey = PublicUtils.generateParamKey(deviceBean?.typeKey ?: "", currentGearType != 0, index + 1),
                    paramValue = bean.gearValue ?: "0"
                )
            }
            val request = ParamGroupRequest(
                groupName = name,
                paramList = params,
                gearMode = if (currentGearType == 0) 2 else 1
            )
            commonViewModel.addParamGroup(request)
        }
        createParamDialog = dialog
        dialog.show()
    }

    /**
     * The hint view shows only while modified is true.
     */
    fun markParamsModified(modified: Boolean) {
        hasLocalChanges = modified
        binding?.tvHintModified?.visibility = if (modified) View.VISIBLE else View.GONE
    }

    /**
     * Checks both sides whatever the mode, rear first. A missing map entry reads as null, so a row
     * with no recorded original counts as modified unless its value is also null. For example,
     * rear gear 2 read as "15" and edited to "17" is marked.
     */
    fun checkAndMarkParamsModified() {
        val rearModified = gearList.any { bean ->
            originalGearValues["0_${bean.gear}"] != bean.gearValue
        }
        if (rearModified) {
            markParamsModified(true)
            return
        }
        val frontModified = headGearList.any { bean ->
            originalGearValues["1_${bean.gear}"] != bean.gearValue
        }
        markParamsModified(frontModified)
    }

    /**
     * isSendingParams is true while a group is being written; sendGearIndex is the 0-based row
     * being written, and the gear number sent is sendGearIndex + 1.
     */
    private var isSendingParams = false
    private var sendGearIndex = 0

    /**
     * Starts the sequence at row 0 with the loading dialog shown; the success observer advances
     * it.
     */
    private fun sendParamsToDevice() {
        val device = deviceBean ?: return
        sendGearIndex = 0
        isSendingParams = true
        RequestDialog.show(this)
        sendNextGear(device)
    }

    /**
     * Writes one row per call, and the success observer increments sendGearIndex and calls this
     * again. For 11 rows, calls one to eleven write gears 1–11 and the twelfth call finishes. An
     * error result ends the sequence in the observer.
     */
    private fun sendNextGear(device: DeviceBean) {
        val allGears = if (currentGearType == 0) gearList else headGearList
        // At the end: applied toast and server default (use-params flow only), then initData and
        // dismissal of the loading dialog.
        if (sendGearIndex >= allGears.size) {
            isSendingParams = false
            if (isUseParamsFlow) {
                val name = activeParamGroupName ?: ""
                if (!isFinishing && !isDestroyed) {
                    val msgRes = if (currentGearType == 0) {
                        R.string.transmission_settings_has_been_used_rear
                    } else {
                        R.string.transmission_settings_has_been_used_front
                    }
                    Kit.showSuccessToast(getString(msgRes, name))
                }
                
                // Marks the applied group as default on the server, with gearMode 2 for rear and 1
                // for front.
                activeParamGroupId?.let { groupId ->
                    commonViewModel.setDefaultParamGroup(groupId, if (currentGearType == 0) 2 else 1)
                }
            }
            isUseParamsFlow = false
            // initData requests device info only while isGetDeviceAllInfo is false.
            initData()
            RequestDialog.dismiss(this)
            return
        }
        val bean = allGears[sendGearIndex]
        
        // 确保gearValue不为空，如果为空则使用默认值0
        val gearValue = bean.gearValue?.toIntOrNull() ?: 0
        
        // Null or non-numeric values are written as 0. gearBean and gearValue are set here so the
        // success observer updates this row.
        gearBean = bean
        this.gearValue = gearValue
        
        // 调用BLE写操作，在成功回调中发送下一个档位
        bikeViewModel.setGearUpValue(device, sendGearIndex + 1, gearValue, currentGearType)
        // 将在 setGearUpValueResult.observe 回调中处理下一个档位
    }

    /**
     * Gates the read-result observer, so only reads started on this screen are applied.
     */
    var isReadGear = false
    /**
     * True while one-click restore runs; the success observer then hands over to
     * one_click_restore_process.
     */
    var isOpenOneClick = false
    var isGetDeviceAllInfo = false
    /**
     * The device-info observer applies a result only while this is below 1, so only the first
     * response after a reset replaces the lists.
     */
    var handleNumber = 0
    
    /**
     * Device-info snapshots taken before and after a write when isNeedSaveRecord is set; they go
     * to updateDeviceLog and are cleared after every write.
     */
    private var beforeLock = ""
    private var afterContent = ""
    /**
     * Set by CommonEvent type 57 and cleared when the fine-tune dialog opens and after each write.
     */
    var isNeedSaveRecord = false
    /**
     * From PublicUtils.isFrontShifterExist; in front mode with an empty headGearList, editing and
     * restoring are refused.
     */
    private var isFront = false

    /**
     * Key of the last written gear without its colon, for example "H_GEA[3]".
     */
    var curChangeGear = ""
    /**
     * Server groups after filtering for the current mode and row count: the UI form for the
     * dialog, and the raw form for finding ids and params by group id.
     */
    private var cachedParamGroupUiList: List<MyParamsGroupAdapter.ParamGroupBean>? = null
    private var cachedParamGroupRawList: List<ParamGroupBean>? = null

    /**
     * Sets the real listeners for the restore button, the rows and the front/rear switch.
     */
    override fun initListener() {
        // 还原原始参数按钮
        binding?.tvRestoreOriginal?.setOnClickListener {
            // In front mode the restore is refused with a toast while the front unit is dormant,
            // or while the device has a front shifter but no front rows.
            if (currentGearType != 0 && (Configuration.isDormancyFront() || (isFront && headGearList.size == 0))) {
                Kit.showSuccessToast(getString(R.string.transmission_settings_replace_flywheel_front_dial_sleep))
            } else {
                one_click_restore()
            }
        }

        adapter?.setOnItemClickListener { _, _, position ->
            if (currentGearType != 0 && (Configuration.isDormancyFront() || (isFront && headGearList.size == 0))) {
                Kit.showSuccessToast(getString(R.string.transmission_settings_replace_flywheel_front_dial_sleep))
                return@setOnItemClickListener
            }

            // Refreshes the row maximum by gear number from the current reference list before
            // opening the dialog; a gear that is not numeric throws, is caught, and leaves the
            // maximum unchanged.
            val bean = adapter?.getItem(position)
            try {
                bean?.maximum = bean?.gear?.let { searchCurrentGearMax(it.toInt()) }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            bean?.let { gearItem ->
                showFineTuneGearDialog(gearItem)
            }
        }

        // The left and right buttons open the dialog directly in Japanese; in other languages an
        // account with role "1" gets the permission hint.
        adapter?.addChildClickViewIds(R.id.adapter_gear_tv_left, R.id.adapter_gear_tv_right)
        adapter?.setOnItemChildClickListener { _, view, position ->
            val bean = adapter?.getItem(position) ?: return@setOnItemChildClickListener
            if (view.id == R.id.adapter_gear_tv_left || view.id == R.id.adapter_gear_tv_right) {
                val role = SpUtils.getStringNotSp("current_account_role")
                if (PublicUtils.getCurrentLanguage() == "ja") {
                    showFineTuneGearDialog(bean)
                } else if (role == "1") {
                    showPermissionHintDialog()
                } else {
                    showFineTuneGearDialog(bean)
                }
            }
        }

        // Switching side re-runs refreshDeviceTypeData, which swaps the list, fetches references
        // and may start a device read.
        binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.setOnClickListener {
            binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.setBackgroundResource(R.drawable.btn_selected_bg)
            binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.setBackgroundResource(R.drawable.btn_unselecte_bg)
            refreshDeviceTypeData(1)
        }

        binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.setOnClickListener {
            binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.setBackgroundResource(R.drawable.btn_selected_bg)
            binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.setBackgroundResource(R.drawable.btn_unselecte_bg)
            refreshDeviceTypeData(0)
        }
    }

    /**
     * Requests full device info once per reset; without deviceBean nothing happens, so calls made
     * before the device event are lost.
     */
    override fun initData() {
        val device = deviceBean
        if (device != null && !isGetDeviceAllInfo) {
            commonViewModel.getDeviceAllInfo(this, device)
            isGetDeviceAllInfo = true
        }
    }

    /**
     * Registers every result observer; together they carry the read, write and group-management
     * flows.
     */
    override fun initSubscribe() {
        // Add, update and delete share one pattern: on success show a toast and reload the group
        // list, so caches, dialog and header follow the server.
        commonViewModel.addParamGroupResult.observe(this) { result ->
            result?.let {
                it.success?.let {
                    Kit.showSuccessToast(getString(R.string.transmission_settings_saved_successfully))
                    commonViewModel.getUserParamGroupList()
                }
                it.error?.let {
                    Kit.showErrorToast(getString(R.string.public_module_fail_to_edit))
                }
            }
        }

        commonViewModel.updateParamGroupResult.observe(this) { result ->
            result?.let {
                it.success?.let {
                    Kit.showSuccessToast(getString(R.string.transmission_settings_saved_successfully))
                    commonViewModel.getUserParamGroupList()
                }
                it.error?.let {
                    Kit.showErrorToast(getString(R.string.public_module_fail_to_edit))
                }
            }
        }

        commonViewModel.deleteParamGroupResult.observe(this) { result ->
            result?.let {
                it.success?.let {
                    Kit.showSuccessToast(getString(R.string.front_page_switch_device_successfully_deleted))
                    commonViewModel.getUserParamGroupList()
                }
                it.error?.let {
                    Kit.showErrorToast(getString(R.string.public_module_failed_to_delete))
                }
            }
        }

        commonViewModel.getUserParamGroupListResult.observe(this) { response ->
            response?.success?.let { list ->
                val localParamCount = if (currentGearType == 0) gearList.size else headGearList.size
                
                // Keeps groups whose param count equals the current row count and whose gearMode
                // matches the side. With 12 rear rows, only gearMode 2 groups holding 12 params
                // remain.
                val filteredList = list.filter { group ->
                    group.params.size == localParamCount && 
                    ((currentGearType == 0 && group.gearMode == 2) || (currentGearType != 0 && group.gearMode == 1))
                }

                // A group counts as active when hasSelected is "1" or "true" in any case; each
                // row's gear number comes from its param key.
                val uiList = filteredList.map { group ->
                    MyParamsGroupAdapter.ParamGroupBean(
                        groupId = group.id.toString(),
                        name = group.name,
                        gearCount = group.params.size,
                        isActive = group.hasSelected == "1" || group.hasSelected?.equals("true", ignoreCase = true) == true,
                        gearValues = group.params.map { param ->
                            MyParamsGroupAdapter.GearRow(
                                gear = PublicUtils.extractGearFromParamKey(param.paramKey),
                                value = param.paramValue
                            )
                        }
                    )
                }
                // Both caches are replaced together, so positions and ids stay consistent between
                // the UI and raw lists.
                cachedParamGroupUiList = uiList
                cachedParamGroupRawList = filteredList

                myParamsDialog?.let { dlg ->
                    if (dlg.isShowing) {
                        dlg.updateList(uiList)
                    }
                }

                // The first active group becomes the applied one and sets the header; when none is
                // active, the previous id, name and isOriginalParams stay unchanged.
                val activeBean = filteredList.find { it.hasSelected == "1" || it.hasSelected?.equals("true", ignoreCase = true) == true }
                if (activeBean != null) {
                    val gearCount = gearList.size
                    binding?.tvOriginalParams?.text = "${activeBean.name} ${gearCount}s"
                    activeParamGroupId = activeBean.id
                    activeParamGroupName = activeBean.name
                    isOriginalParams = false
                }
            }
        }

        // Keeps brand entries that match the product type. Each entry matching selectSpeed
        // replaces headMaxList and, if the rows fit, copies maxima and coefficients by index (an
        // empty coefficient becomes 0). Then the view is refreshed.
        deviceViewModel.listBrandGearTwoResult.observe(this) { result ->
            result?.let { apiResult ->
                apiResult.success?.let { response ->
                    listBrandFront = ArrayList()
                    for (listBrandBean in response) {
                        if (PublicUtils.isProductTypeMatching(listBrandBean, deviceBean)) {
                            listBrandFront?.add(listBrandBean)
                        }
                    }
                    listBrandFront?.forEach { bean ->
                        if (isMatchingFront(bean)) {
                            headMaxList.clear()
                            headMaxList.addAll(bean.gearList)
                            if (headGearList.size <= headMaxList.size) {
                                for (i in 0 until headGearList.size) {
                                    headGearList[i].maximum = headMaxList[i].initData.toInt()
                                    headGearList[i].coefficientValue = if (TextUtils.isEmpty(headMaxList[i].coefficient)) 0 else headMaxList[i].coefficient.toInt()
                                }
                            }
                            refreshDeviceTypeData(currentGearType)
                        }
                    }
                }
                apiResult.error?.let {
                    Kit.showErrorToast(it)
                }
            }
        }

        // For each device whose MAC equals the stored current MAC, usable remarks lead to a brand
        // gear lookup, and any other remarks to getDefGearValue.
        deviceViewModel.getNewDeviceListResult.observe(this) { result ->
            result?.let { apiResult ->
                apiResult.success?.takeIf { it.isNotEmpty() }?.let { deviceList ->
                    val currentMac = SpUtils.getStringNotSp("current_device_mac") ?: ""
                    if (!TextUtils.isEmpty(currentMac)) {
                        deviceList.forEach { deviceBean ->
                            if (deviceBean.mac == currentMac) {
                                val remarks = deviceBean.remarks
                                // Empty remarks and the value "ios_zb" both take the default
                                // reference path.
                                if (!TextUtils.isEmpty(remarks) && "ios_zb" != remarks) {
                                    deviceViewModel.listBrandGear(FineTuneGearNewUiBrandListener(this, remarks))
                                } else {
                                    getDefGearValue()
                                }
                                return@forEach
                            }
                        }
                    }
                }
            }
        }

        // Result of every single-gear BLE write; sequences advance only from here.
        bikeViewModel.setGearUpValueResult.observe(this) { result ->
            result?.let { apiResult ->

                apiResult.error?.let {
                    // During a group send, an error ends the sequence at once: the flag is
                    // cleared, the loading dialog is dismissed and an error is shown.
                    if (isSendingParams) {
                        isSendingParams = false
                        RequestDialog.dismiss(this)
                        Kit.showSingleton(getString(R.string.public_module_unknown_error))
                        return@observe
                    }
                    // Outside a group send, an error also ends any one-click restore, because
                    // isOpenOneClick is cleared.
                    RequestDialog.dismiss(this)
                    isOpenOneClick = false
                    try {
                        Kit.showSingleton(getString(R.string.public_module_unknown_error))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Any successful write sets the header to the current-params label with the
                // gearList.size count.
                apiResult.success?.let {
                    val gearCount = gearList.size
                    binding?.tvOriginalParams?.text = getString(R.string.public_module_current_params) + " " + gearCount + "s"
                    // Takes the "before" snapshot from stored device info before it is updated
                    // below.
                    if (isNeedSaveRecord) {
                        val value = SpUtils.getStringSp(SpUtils.GET_SP_DEVICE_ALL_INFO())
                        value?.takeIf { it.isNotEmpty() }?.let {
                            beforeLock = it
                        }
                    }

                    // During a restore or group send the loading dialog stays up until the whole
                    // sequence ends.
                    if (!isOpenOneClick && !isSendingParams) {
                        RequestDialog.dismiss(this)
                    }
                    dialogFineTuneGear?.dismiss()
                    coefficientDialog?.dismiss()

                    // Copies the written value into the pending row and removes the stored
                    // fine-tune offset for this MAC and gear (the rear key for mode 0, the front
                    // key otherwise).
                    gearBean?.let { gear ->
                        gear.gearValue = gearValue.toString()
                        adapter!!.notifyDataSetChanged()

                        deviceBean?.let { dev ->
                            dev.mac?.let { mac ->
                                val gearNum = gear.gear?.toIntOrNull()
                                if (gearNum != null) {
                                    if (currentGearType == 0) {
                                        SpUtils.removeSp(SpUtils.rdFtOffsetKey(mac, gearNum))
                                    } else {
                                        SpUtils.removeSp(SpUtils.fdFtOffsetKey(mac, gearNum))
                                    }
                                }
                            }
                        }

                        // Updates stored device info under a key chosen by category. Rear on
                        // road-type bikes uses "H_GEA[n]:", other rear bikes "GEARS[n]:", front
                        // "Q_GEA[n]:". Writing 20 to rear gear 3 of a RoadBIke calls
                        // upDataDeviceInfo("H_GEA[3]:", ",", "20").
                        if (currentGearType == 0) {
                            deviceBean?.let {
                                val type = DeviceUtil.checkGearsType(it.typeKey)
                                currentDeviceType = type
                                when (type) {
                                    TypeVo.GearsType.RoadBIke,
                                    TypeVo.GearsType.RtoMBike,
                                    TypeVo.GearsType.OXTwoBike,
                                    TypeVo.GearsType.RoadBIkeR,
                                    TypeVo.GearsType.RoadBIkeT -> {
                                        val key = "H_GEA[" + gear.gear + "]:"
                                        curChangeGear = "H_GEA[" + gear.gear + "]"
                                        PublicUtils.upDataDeviceInfo(key, ",", gearValue.toString())
                                    }
                                    else -> {
                                        val key = "GEARS[" + gear.gear + "]:"
                                        curChangeGear = "GEARS[" + gear.gear + "]"
                                        PublicUtils.upDataDeviceInfo(key, ",", gearValue.toString())
                                    }
                                }
                            }
                        } else {
                            val key = "Q_GEA[" + gear.gear + "]:"
                            curChangeGear = "Q_GEA[" + gear.gear + "]"
                            PublicUtils.upDataDeviceInfo(key, ",", gearValue.toString())
                        }

                        // With recording on, the updated info is the "after" snapshot, and both
                        // are logged as JSON with type "2" for rear or "1" for front.
                        if (isNeedSaveRecord) {
                            val value = SpUtils.getStringSp(SpUtils.GET_SP_DEVICE_ALL_INFO())
                            value?.takeIf { it.isNotEmpty() }?.let { info ->
                                afterContent = info
                                deviceBean?.id?.let { devId ->
                                    val type = if (currentGearType == 0) "2" else "1"
                                    deviceViewModel.updateDeviceLog(devId, type, PublicUtils.convertToJSON(beforeLock), PublicUtils.convertToJSON(afterContent))
                                }
                            }
                        }
                    }

                    // Cleared after every write so the next one takes new snapshots.
                    afterContent = ""
                    beforeLock = ""
                    isNeedSaveRecord = false

                    // One-click restore is checked before the group send, so only one sequence
                    // advances per result.
                    if (isOpenOneClick) {
                        one_click_restore_process()
                    } else if (isSendingParams) {
                        sendGearIndex++
                        deviceBean?.let { sendNextGear(it) }
                    }
                }
            }
        }

        // Rear references: a non-empty result replaces maxList and, if the rows fit, copies values
        // by index; an empty result clears it, so restore and reset report that no parameters are
        // available.
        deviceViewModel.listGearByProductIdResult.observe(this) { result ->
            result?.let { apiResult ->
                apiResult.error?.let {
                    try {
                        Kit.showErrorToast(getString(R.string.public_module_unknown_error))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                apiResult.success?.let {
                    if (it.isNotEmpty()) {
                        maxList.clear()
                        maxList.addAll(it)
                        if (gearList.size <= maxList.size) {
                            for (i in 0 until gearList.size) {
                                gearList[i].maximum = maxList[i].initData.toInt()
                                gearList[i].coefficientValue = if (TextUtils.isEmpty(maxList[i].coefficient)) 0 else maxList[i].coefficient.toInt()
                            }
                            adapter!!.notifyDataSetChanged()
                        }
                    } else {
                        maxList.clear()
                    }
                }
            }
        }

        // Front version of the reference update above, working on headMaxList and headGearList.
        deviceViewModel.listHeadGearByProductIdResult.observe(this) { result ->
            result?.let { apiResult ->
                apiResult.error?.let {
                    try {
                        Kit.showErrorToast(getString(R.string.public_module_unknown_error))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                apiResult.success?.let {
                    if (it.isNotEmpty()) {
                        headMaxList.clear()
                        headMaxList.addAll(it)
                        if (headGearList.size <= headMaxList.size) {
                            for (i in 0 until headGearList.size) {
                                headGearList[i].maximum = headMaxList[i].initData.toInt()
                                headGearList[i].coefficientValue = if (TextUtils.isEmpty(headMaxList[i].coefficient)) 0 else headMaxList[i].coefficient.toInt()
                            }
                            adapter!!.notifyDataSetChanged()
                        }
                    } else {
                        headMaxList.clear()
                    }
                }
            }
        }

        // Applies only the first success after a reset. Assigning new list objects is why
        // refreshDeviceTypeData must then hand them to the adapter with setList.
        commonViewModel.getDeviceAllInfoResult.observe(this) { result ->
            result?.let { apiResult ->
                apiResult.error?.let { Kit.showErrorToast(it) }
                apiResult.success?.let {
                    if (handleNumber < 1) {
                        handleNumber++
                        gearList = it.gearList
                        headGearList = it.headGearList
                        
                        // Front rows get isAfter false, and events 60 and 61 use isAfter to choose
                        // the list for moving between gears.
                        for (bean in headGearList) {
                            bean.isAfter = false
                        }
                        
                        refreshDeviceTypeData(currentGearType)
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        }

        // Read results are ignored unless isReadGear is set. Rear values fill rows from readH_data
        // onward and are recorded as originals; values beyond the list are dropped.
        commonViewModel.getFrontAndRearDerailleurGearValuesInfoResult.observe(this) { result ->
            if (isReadGear && result != null) {
                result.success?.let {
                    if (currentGearType == 0) {
                        it.forEach { gearValue ->
                            if (gearList.size > readH_data) {
                                gearList[readH_data].gearValue = gearValue
                                originalGearValues["0_${gearList[readH_data].gear}"] = gearValue
                                readH_data++
                            }
                        }
                        // Requests the next rear batch from gear readH_data + 1. If a batch
                        // returns six values for 11 rows, the first fills rows 0–5, the next
                        // request starts at gear 7 and fills the rest.
                        if (readH_data < gearList.size) {
                            deviceBean?.let { bean ->
                                RequestDialog.show(this)
                                isReadGear = true
                                commonViewModel.getFrontAndRearDerailleurGearValuesInfo(bean, 2, readH_data + 1, 6)
                            }
                        } else {
                            adapter!!.notifyDataSetChanged()
                            RequestDialog.dismiss(this)
                        }
                    } else {
                        // Front values fill rows from readQ_data, and any exception while filling
                        // is ignored, so values past the end of headGearList are dropped.
                        try {
                            it.forEach { gearValue ->
                                if (headGearList.size > 0) {
                                    headGearList[readQ_data].gearValue = gearValue
                                    originalGearValues["1_${headGearList[readQ_data].gear}"] = gearValue
                                    readQ_data++
                                }
                            }
                        } catch (_: Exception) {
                        }
                        RequestDialog.dismiss(this)
                        adapter!!.notifyDataSetChanged()
                    }
                }
                // An error only dismisses the loading dialog; the read counters keep their values.
                result.error?.let {
                    RequestDialog.dismiss(this)
                }
            }
        }
    }

    /**
     * Asks for rear-style references by product type. The count sent is the current side's row
     * count, or "13" when that list is empty; it returns when there is no device or type.
     */
    internal fun getDefGearValue() {
        val deviceBean = deviceBean ?: return
        val gearList = if (currentGearType == 0) this.gearList else this.headGearList
        val productType = deviceBean.type ?: return
        deviceViewModel.listGearByProductId(
            productType, 2,
            if (gearList.size == 0) "13" else gearList.size.toString()
        )
    }

    /**
     * An entry matches only when both its name and rateMax equal those of selectSpeed.
     */
    private fun isMatchingFront(it: SpeedSelectBean): Boolean {
        return it.name == selectSpeed?.name && it.rateMax == selectSpeed?.rateMax
    }

    /**
     * Reloads the server groups, whose observer may replace the header with an active group; the
     * original-parameters header is written only while isOriginalParams is true.
     */
    private fun ftUpdateHeaderInfo() {
        val gearCount = gearList.size
        commonViewModel.getUserParamGroupList()
        if (isOriginalParams) {
            binding?.tvOriginalParams?.text = getString(R.string.transmission_settings_original_parameters) + " " + gearCount + "s"
        }
    }

    /**
     * Core refresh after device info or a side switch. It sets the mode, fetches or applies
     * references, swaps the adapter list, updates the header, may show a one-time warning, and
     * starts device reads for road-type bikes.
     */
    private fun refreshDeviceTypeData(currentGearType: Int) {
        this.currentGearType = currentGearType
        if (this.currentGearType == 1) {
            // Without front references it fetches the device list; that observer leads to the
            // brand lookup or to getDefGearValue.
            if (headMaxList.size == 0) {
                deviceViewModel.getNewDeviceList2()
            } else {
                if (headGearList.size <= headMaxList.size) {
                    for (i in 0 until headGearList.size) {
                        headGearList[i].maximum = headMaxList[i].initData.toInt()
                        headGearList[i].coefficientValue = if (TextUtils.isEmpty(headMaxList[i].coefficient)) 0 else headMaxList[i].coefficient.toInt()
                    }
                }
            }
            // A dormant front unit with no rows gets six placeholder rows numbered "1" to "6", so
            // the list is not empty.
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
            // Rear mode fetches references only when the device has a product type; otherwise it
            // applies the cached ones by index.
            binding?.activityFineTuneGearIv?.visibility = View.GONE

            if (maxList.size == 0) {
                deviceBean?.type?.let {
                    deviceViewModel.getNewDeviceList2()
                }
            } else {
                if (gearList.size <= maxList.size) {
                    for (i in 0 until gearList.size) {
                        gearList[i].maximum = maxList[i].initData.toInt()
                        gearList[i].coefficientValue = if (TextUtils.isEmpty(maxList[i].coefficient)) 0 else maxList[i].coefficient.toInt()
                    }
                    adapter!!.notifyDataSetChanged()
                }
            }
            adapter?.setList(gearList)
        }
        
        // The header update comes after setList so it sees the side that was just selected.
        ftUpdateHeaderInfo()

        // Each warning is gated by its own flag, which is set first, so it shows at most once per
        // flag reset.
        if (currentGearType == 0) {
            if (!isShowAfter) {
                isShowAfter = true
                var msg = getString(R.string.transmission_settings_hb_gearvalue_change_tip)
                deviceBean?.let {
                    // With kits, the bike tip is used unless some kit has shifterType "1". Without
                    // kits, road-type categories keep the default tip and all others get the bike
                    // tip.
                    if (it.kitBeanList != null && it.kitBeanList!!.size > 0) {
                        var hasRear = false
                        for (kit in it.kitBeanList!!) {
                            if ("1" == kit.shifterType) hasRear = true
                        }
                        if (!hasRear) {
                            msg = getString(R.string.transmission_settings_bike_gearvalue_change_tip)
                        }
                    } else {
                        val type = DeviceUtil.checkGearsType(it.typeKey)
                        currentDeviceType = type
                        when (type) {
                            TypeVo.GearsType.RoadBIke,
                            TypeVo.GearsType.RoadBIkeR,
                            TypeVo.GearsType.RoadBIkeT -> {

                            }

                            else -> {
                                msg = getString(R.string.transmission_settings_bike_gearvalue_change_tip)
                            }
                        }
                    }
                }
                val role = SpUtils.getStringNotSp("current_account_role")
                val adjustOff = SpUtils.getBooleanNotSp("adjust_off")
                // No dialog when the role is not "1" and "adjust_off" is stored as true; otherwise
                // the rear dialog's cancel closes the screen.
                if (role != "1" && adjustOff) {
                } else {
                    val dialog = PromptDialog(this)
                    dialog.setTitle(getString(R.string.public_module_hint))
                    dialog.setContent(msg)
                    dialog.isShowCancel(true)
                    dialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                        override fun onCancel() {
                            finish()
                        }

                        override fun onConfirm() {

                        }
                    })
                    dialog.show()
                }
            }
        } else {
            if (!isShowHead) {
                isShowHead = true
                val role = SpUtils.getStringNotSp("current_account_role")
                val adjustOff = SpUtils.getBooleanNotSp("adjust_off")
                if (role != "1" && adjustOff) {
                } else {
                    val dialog = PromptDialog(this)
                    dialog.setTitle(getString(R.string.public_module_hint))
                    dialog.setContent(getString(R.string.public_module_do_not_adjust_the_front_derailleur))
                    dialog.isShowCancel(false)
                    dialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                        override fun onConfirm() {

                        }

                        override fun onCancel() {

                        }
                    })
                    dialog.show()
                }
            }
        }

        // Device reads start only for the road-type categories listed here; other categories show
        // the values that came with the device info.
        deviceBean?.let {
            val type = DeviceUtil.checkGearsType(it.typeKey)
            currentDeviceType = type
            when (type) {
                TypeVo.GearsType.RoadBIke,
                TypeVo.GearsType.RtoMBike,
                TypeVo.GearsType.OXTwoBike,
                TypeVo.GearsType.RoadBIkeR,
                TypeVo.GearsType.RoadBIkeT -> {
                    // Rear reads continue from readH_data + 1 in batches of 6 and are skipped once
                    // every row is read; front reads run once, starting at gear 1, only while
                    // readQ_data is 0.
                    if (this.currentGearType == 0) {
                        if (readH_data < gearList.size) {
                            deviceBean?.let { bean ->
                                RequestDialog.show(this)
                                // isReadGear is set inside the 50 ms delayed task on the main
                                // looper, just before the rear read request.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    isReadGear = true
                                    commonViewModel.getFrontAndRearDerailleurGearValuesInfo(bean, 2, readH_data + 1, 6)
                                }, 50)
                            }
                        }

                    } else {
                        if (readQ_data == 0) {
                            deviceBean?.let { bean ->
                                RequestDialog.show(this)
                                isReadGear = true
                                commonViewModel.getFrontAndRearDerailleurGearValuesInfo(bean, 1, 1, 6)
                            }
                        }
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Both start as true, so the warning branches above run only after something sets them to
     * false.
     */
    var isShowAfter = true
    var isShowHead = true

    /**
     * Matches by the reference entry's num, not by position. Gear 4 with a num-4 entry whose
     * initData is "120" returns 120; no match or a parse failure returns 0.
     */
    private fun searchCurrentGearMax(gear: Int): Int {
        val maxList = if (currentGearType == 1) headMaxList else this.maxList
        for (bean in maxList) {
            if (bean.num == gear) {
                return try {
                    bean.initData.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
            }
        }
        return 0
    }

    /**
     * The row value before the dialog opened, written back when a reset to reference values is
     * refused.
     */
    var tmpValue: String = ""

    /**
     * Opens the single-gear dialog for this row; confirming updates the list, writes the value to
     * the device and records it in device info.
     */
    private fun showFineTuneGearDialog(bean: GearBean) {

        // Tells the dialog whether reference values exist for the current side.
        val hasSearchMax = if (currentGearType == 0) maxList.size != 0 else headMaxList.size != 0
        // Cleared on each open, so only a type-57 event after opening enables logging for this
        // write.
        isNeedSaveRecord = false
        tmpValue = bean.gearValue ?: ""
        val confirmListener = object : FineTuneGearDialog.OnConfirmListener {
            // A reset to reference values is refused when there are no references, any initData is
            // empty, or more than one entry exists and all are equal. ["10","10","10"] is refused,
            // while a single entry never counts as all equal.
            override fun onConfirm(data: GearBean, isSetDef: Boolean) {
                if (isSetDef) {
                    if (currentGearType == 0) {
                        if (maxList.size == 0) {
                            showException()
                            data.gearValue = tmpValue
                            return
                        }
                    } else {
                        if (headMaxList.size == 0) {
                            showException()
                            data.gearValue = tmpValue
                            return
                        }
                    }

                    if (currentGearType == 0) {
                        if (maxList.size > 0) {
                            val hasEmpty = maxList.any { it.initData.isEmpty() }
                            val allSame = maxList.size > 1 && maxList.all { it.initData == maxList[0].initData }
                            if (hasEmpty || allSame) {
                                showException()
                                data.gearValue = tmpValue
                                return
                            }
                        }
                    } else {
                        if (headMaxList.size > 0) {
                            val hasEmpty = headMaxList.any { it.initData.isEmpty() }
                            val allSame = headMaxList.size > 1 && headMaxList.all { it.initData == headMaxList[0].initData }
                            if (hasEmpty || allSame) {
                                showException()
                                data.gearValue = tmpValue
                                return
                            }
                        }
                    }
                }

                // The row is found by gear string in the current list rather than by the dialog's
                // object; an empty value becomes "0".
                val gearNumber = data.gear ?: return
                val value = if (PublicUtils.isEmpty(data.gearValue)) "0" else data.gearValue!!

                val all = if (currentGearType == 0) gearList else headGearList
                val target = all.firstOrNull { it.gear == gearNumber }
                target?.gearValue = value
                adapter?.notifyDataSetChanged()
                checkAndMarkParamsModified()

                // 关闭弹窗
                dialogFineTuneGear?.dismiss()

                // The write happens only when gear and value are numeric. If no row matched,
                // gearBean is null and the observer skips the row update.
                val gNum = gearNumber.toIntOrNull()
                val gVal = value.toIntOrNull()
                if (gNum != null && gVal != null) {
                    // 直接写入蓝牙设备并更新显示
                    deviceBean?.let { devBean ->
                        gearBean = target
                        gearValue = gVal
                        bikeViewModel.setGearUpValue(devBean, gNum, gVal, currentGearType)
                    }
                }
                
                // 记录当前变更到设备信息
                deviceBean?.let { devBean ->
                    val key = if (currentGearType == 0) {
                        when (DeviceUtil.checkGearsType(devBean.typeKey)) {
                            TypeVo.GearsType.RoadBIke,
                            TypeVo.GearsType.RtoMBike,
                            TypeVo.GearsType.OXTwoBike,
                            TypeVo.GearsType.RoadBIkeR,
                            TypeVo.GearsType.RoadBIkeT -> "H_GEA[$gearNumber]:"
                            else -> "GEARS[$gearNumber]:"
                        }
                    } else {
                        "Q_GEA[$gearNumber]:"
                    }
                    // Device info is updated here at once and again under the same key by the
                    // success observer.
                    PublicUtils.upDataDeviceInfo(key, ",", value)
                }
            }
        }
        // The listener is replaced on every open, so the newest one handles confirmation.
        if (dialogFineTuneGear == null) {
            dialogFineTuneGear = FineTuneGearDialog(this)
            dialogFineTuneGear!!.setBean(bean)
            dialogFineTuneGear?.setOnConfirmListener(confirmListener)
        } else {
            dialogFineTuneGear?.changeBean(bean)
            dialogFineTuneGear?.setOnConfirmListener(confirmListener)
        }
        dialogFineTuneGear?.setIsShowReferenceValue(hasSearchMax)

        // With no references for the current side, the dialog is told there is no reference value.
        val isNotReferenceValue = (currentGearType == 0 && maxList.size == 0) || (currentGearType != 0 && headMaxList.size == 0)
        dialogFineTuneGear?.setIsNotReferenceValue(isNotReferenceValue)
        dialogFineTuneGear?.show()
    }


    /**
     * Writes every row's reference value to the device, starting at gear 1, and the success
     * observer continues with one_click_restore_process.
     */
    fun one_click_restore() {
        // Stops pending reads first, so their results cannot overwrite rows during the restore.
        commonViewModel.clearReadTask()
        // Checks run in order: front shifter without rows, no references, all rows already at
        // reference, then invalid references.
        if (currentGearType != 0 && isFront && headGearList.size == 0) {
            Kit.showSuccessToast(getString(R.string.transmission_settings_replace_flywheel_front_dial_sleep))
            return
        }
        if (currentGearType == 0) {
            if (maxList.size == 0) {
                showException()
                return
            }
        } else {
            if (headMaxList.size == 0) {
                showException()
                return
            }
        }

        // Compares numerically by index, so "015" and "15" both parse to 15 and count as equal; a
        // null or unparsable row value, or more rows than references, means a restore is needed.
        val currentList = if (currentGearType == 0) gearList else headGearList
        val maxList = if (currentGearType == 0) maxList else headMaxList
        if (currentList.size > 0 && maxList.size > 0) {
            var allMatch = true
            for (i in currentList.indices) {
                if (i >= maxList.size) {
                    allMatch = false
                    break
                }
                val rawValue = currentList[i].gearValue
                if (rawValue == null) {
                    allMatch = false
                    break
                }
                val currentValue = rawValue.toIntOrNull()
                val maxValue = maxList[i].initData.toIntOrNull()
                if (currentValue == null || currentValue != maxValue) {
                    allMatch = false
                    break
                }
            }
            if (allMatch) {
                Kit.showSuccessToast(getString(R.string.public_current_gear_value_same_tip))
                return
            }
        }

        // Even after passing the check above, references with an empty initData or all-equal
        // values are refused.
        if (currentGearType == 0) {
            if (maxList.size > 0) {
                val hasEmpty = maxList.any { it.initData.isEmpty() }
                val allSame = maxList.size > 1 && maxList.all { it.initData == maxList[0].initData }
                if (hasEmpty || allSame) {
                    showException()
                    return
                }
            }
        } else {
            if (headMaxList.size > 0) {
                val hasEmpty = headMaxList.any { it.initData.isEmpty() }
                val allSame = headMaxList.size > 1 && headMaxList.all { it.initData == headMaxList[0].initData }
                if (hasEmpty || allSame) {
                    showException()
                    return
                }
            }
        }

        // curGear is 1-based; the first write uses reference index 0 and row index 0.
        isOpenOneClick = true
        curGear = 1
        deviceBean?.let {
            RequestDialog.show(this)
            gearValue = if (currentGearType == 0) maxList[curGear - 1].initData.toInt() else headMaxList[curGear - 1].initData.toInt()
            gearBean = if (currentGearType == 0) gearList[curGear - 1] else headGearList[curGear - 1]
            bikeViewModel.setGearUpValue(it, 1, (if (currentGearType == 0) maxList else headMaxList)[0].initData.toInt(), currentGearType)
        }
    }

    /**
     * The shared message for a missing or unusable reference list.
     */
    private fun showException() {
        Kit.showSuccessToast(getString(R.string.transmission_settings_no_parameters_available_for_this_flywheel))
    }

    var curGear = 1

    /**
     * Clears hasSelected on the previously active group by re-sending its cached name and params;
     * it does nothing if the group is not cached.
     */
    private fun updateActiveParamGroupAfterRestore() {
        activeParamGroupId?.let { groupId ->
            val bean = cachedParamGroupRawList?.find { it.id == groupId }
            bean?.let {
                val request = ParamGroupRequest(
                    id = groupId,
                    groupName = it.name,
                    hasSelected = "",
                    paramList = it.params,
                    gearMode = if (currentGearType == 0) 2 else 1
                )
                commonViewModel.updateParamGroup(request)
            }
        }
    }

    /**
     * Runs after each successful restore write. It advances curGear and finishes once curGear
     * passes the row count: with 11 rows, gear 1 is written by one_click_restore, gears 2–11 here,
     * and the next call finishes.
     */
    fun one_click_restore_process() {
        if (currentGearType == 0 && maxList.size == 0) {
            return
        }
        if (currentGearType != 0 && headMaxList.size == 0) {
            return
        }

        curGear++
        if (currentGearType == 0 && curGear > gearList.size) {
            isOpenOneClick = false
            RequestDialog.dismiss(this)
            if (!isFinishing && !isDestroyed) {
                val textResId = if (currentGearType == 0) R.string.transmission_settings_init_params_success_please_shift_rear else R.string.transmission_settings_init_params_success_please_shift_front
                Kit.showSuccessToast(getString(textResId))
            }
            
            // After a restore, the previously active group is deactivated on the server and the
            // screen returns to the original-parameters state.
            if (activeParamGroupId != null) {
                updateActiveParamGroupAfterRestore()
            }
            
            isOriginalParams = true
            hasLocalChanges = false
            activeParamGroupId = null
            activeParamGroupName = null
            
            val gearCount = gearList.size
            binding?.tvOriginalParams?.text = getString(R.string.transmission_settings_original_parameters) + " " + gearCount + "s"
            binding?.tvHintModified?.visibility = View.GONE
            
            // initData runs only if isGetDeviceAllInfo was reset.
            initData()
            return
        }
        if (currentGearType != 0 && curGear > headGearList.size) {
            isOpenOneClick = false
            RequestDialog.dismiss(this)
            if (!isFinishing && !isDestroyed) {
                val textResId = if (currentGearType == 0) R.string.transmission_settings_init_params_success_please_shift_rear else R.string.transmission_settings_init_params_success_please_shift_front
                Kit.showSuccessToast(getString(textResId))
            }

            if (activeParamGroupId != null) {
                updateActiveParamGroupAfterRestore()
            }

            isOriginalParams = true
            hasLocalChanges = false
            activeParamGroupId = null
            activeParamGroupName = null

            val gearCount = gearList.size
            binding?.tvOriginalParams?.text = getString(R.string.transmission_settings_original_parameters) + " " + gearCount + "s"
            binding?.tvHintModified?.visibility = View.GONE
            
            initData()
            return
        }
        
        // Any exception, such as fewer references than rows, ends the restore and dismisses the
        // loading dialog.
        deviceBean?.let {
            try {
                gearValue = if (currentGearType == 0) maxList[curGear - 1].initData.toInt() else headMaxList[curGear - 1].initData.toInt()
                gearBean = if (currentGearType == 0) gearList[curGear - 1] else headGearList[curGear - 1]
                bikeViewModel.setGearUpValue(it, curGear, gearValue, currentGearType)
            } catch (e: Exception) {
                isOpenOneClick = false
                RequestDialog.dismiss(this)
            }
        }
    }

    /**
     * Sticky delivery hands over the last posted device event when this subscriber registers; only
     * type 0 with a non-null object is handled.
     */
    @Subscribe(sticky = true)
    fun getDeviceBean(event: DeviceListEvent) {
        if (event.type != 0 || event.`object` == null) return

        deviceBean = (event.`object` as DeviceListResult).currentDeviceBean
        // Decides whether front editing with no rows is refused elsewhere.
        isFront = PublicUtils.isFrontShifterExist(deviceBean)

        // A connected device reuses its session and loads data now; otherwise it connects, and
        // data is loaded in onReady.
        if (DeviceManager.isConnect(deviceBean?.mac)) {
            val connectedSession = DeviceManager.getSession(deviceBean?.mac) ?: return
            session = connectedSession
            initData()
        } else {
            val mac = deviceBean?.mac
            val password = deviceBean?.password
            val typeKey = deviceBean?.typeKey ?: ""
            // The listener reads deviceBean when onReady fires, not when the connection started.
            DeviceManager.connect(mac, password, typeKey, object : SimpleSessionListener() {
                override fun onReady() {
                    session = DeviceManager.getSession(deviceBean?.mac)
                    initData()
                }
            })
        }
        // Runs right after starting the connection, without waiting for it; it is skipped only
        // when a connected device has no session.
        setDeviceTypeView()
    }

    /**
     * Keeps the front/rear switch hidden and, when the device has no kits, updates
     * currentDeviceType from typeKey.
     */
    private fun setDeviceTypeView() {
        binding?.gearTypeSwitchBtn?.bthRoadBikeBack?.visibility = View.GONE
        binding?.gearTypeSwitchBtn?.bthRoadBikeFront?.visibility = View.GONE

        if (deviceBean != null) {
            deviceBean?.apply {
                if (kitBeanList != null && kitBeanList!!.size > 0) {
                    var hasRear = false
                    for (kitBean in kitBeanList!!) {
                        if ("1" == kitBean.shifterType) {
                            hasRear = true
                        }
                    }
                } else {
                    val type = DeviceUtil.checkGearsType(typeKey)
                    currentDeviceType = type
                }
            }
        }
    }

    /**
     * Handles app-wide events: 57 turns on change logging for the next write, and 60 and 61 move
     * the open fine-tune dialog to the previous or next gear.
     */
    @Subscribe
    fun refresh(event: CommonEvent) {
        val type = event.type

        when (type) {
            57 -> isNeedSaveRecord = true

            // The list follows the row's isAfter flag: true uses gearList and false headGearList.
            // Gear "1" has no previous gear, so a dialog on rear gear 5 at index 4 moves to index
            // 3.
            60 -> {
                dialogFineTuneGear?.let {
                    val bean = it.bean
                    if (bean.isAfter && bean.gear != "1") {
                        val index = gearList.indexOf(bean)
                        it.changeBean(gearList[index - 1])
                    } else if (!bean.isAfter && bean.gear != "1") {
                        val index = headGearList.indexOf(bean)
                        it.changeBean(headGearList[index - 1])
                    }
                }
            }

            // Moves forward only when the row is not the last in its list.
            61 -> {
                dialogFineTuneGear?.let {
                    val bean = it.bean
                    if (bean.isAfter) {
                        val index = gearList.indexOf(bean)
                        if (index < gearList.size - 1) {
                            it.changeBean(gearList[index + 1])
                        }
                    } else {
                        val index = headGearList.indexOf(bean)
                        if (index < headGearList.size - 1) {
                            it.changeBean(headGearList[index + 1])
                        }
                    }
                }
            }
        }
    }

    /**
     * Shown when the account role blocks editing; it offers contacting service or another
     * fine-tune flow.
     */
    private fun showPermissionHintDialog() {
        val dialog = PermissionHintDialog(this)
        dialog.setOnPermissionHintListener(object : PermissionHintDialog.OnPermissionHintListener {
            // Opens the after-sales page in WebActivity with a localized title.
            override fun onContactService() {
                val title = getString(R.string.transmission_settings_after_sales_maintenance_lf_sh_wx)
                WebActivity.start(this@FineTuneGearNewUiActivity, "pages/afterSale/add", title)
            }

            // Posts CommonEvent 82 for other screens and closes this one.
            override fun onGoFineTune() {
                BusUtils.post(CommonEvent(82, null))
                finish()
            }

            override fun onCancel() {}
        })
        dialog.show()
    }
}
