/*
 * Scans for nearby devices once location permission is granted, shows bindable ones in a header
 * list and other ones in the main list, and binds a tapped bindable device through
 * DeviceViewModel. The bindable list lives inside a header view that is attached to the main
 * adapter, so both lists scroll as one. Results come back through the LiveData observers in
 * initSubscribe rather than from the calls that start the work. State is shared across callbacks:
 * currentDevice is set on each tap and read later by the bind observer and onBindSuccess, while
 * deviceList arrives through a sticky bus event and is used to refuse devices that are already
 * bound. initListener and searchDevice use lateinit views and adapters, so they must run only
 * after initView has assigned them.
 */
package com.obmerix.commonui.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.permissionx.guolindev.PermissionX
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityNearbyDeviceBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.dialog.BindSuccessSelectModeDialog
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.OpenLocationUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.GuideWebActivity
import com.obmerix.commonutils.view.MyRecyclerView
import org.greenrobot.eventbus.Subscribe

class NearbyDeviceActivity : BaseActivity<ActivityNearbyDeviceBinding>() {


    /**
     * Stays null until the sticky refresh event delivers a list; while it is null or empty, the
     * already-bound check on tap is skipped.
     */
    private var deviceList: ArrayList<DeviceBean>? = null
    private var requestDialog: RequestDialog? = null
    /**
     * Overwritten on every header-list tap before bindDevice is called, so the bind result
     * observer always refers to the most recently tapped device.
     */
    private var currentDevice: DeviceBean? = null


    /**
     * headAdapter holds bindable devices; adapter holds the other devices and also carries the
     * header view that contains headList.
     */
    private lateinit var headAdapter: DeviceListAdapter
    private lateinit var adapter: DeviceListAdapter

    private lateinit var headList: MyRecyclerView
    private lateinit var nearbyTv: TextView
    private lateinit var nearbyTwoTv: TextView
    private lateinit var nearbyPromptTv: TextView

    /**
     * Created lazily on first access, with this activity passed to the factory.
     */
    private val deviceViewModel: DeviceViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this))[DeviceViewModel::class.java]
    }

    override fun getViewBinding(): ActivityNearbyDeviceBinding {
        return ActivityNearbyDeviceBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        baseTitleView?.visibility = View.VISIBLE
        titleTv?.text = getString(R.string.front_page_add_device_lf_near_device)
        binding?.searchDeviceList?.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        adapter = DeviceListAdapter()
        binding?.searchDeviceList?.adapter = adapter

        initNearbyDeviceHeadView()

        // Serves as the busy indicator for a scan; searchDevice also reads whether it is showing
        // to avoid starting a second scan.
        requestDialog = RequestDialog(this, 0)
        SpUtils.getStringNotSp("is_connect_guide")
        // Launched every time initView runs, so the guide screen opens on top of this one whenever
        // the activity is created.
        GuideWebActivity.start(this,"Binding_instructions",getString(R.string.front_page_help_center_lf_helper_sm))
    }

    private fun initNearbyDeviceHeadView() {
        val headView = layoutInflater.inflate(R.layout.nearby_device_head_layout,null)
        nearbyTv = headView.findViewById(R.id.nearby_device_tv1)
        nearbyTwoTv = headView.findViewById(R.id.nearby_device_tv2)
        nearbyPromptTv = headView.findViewById(R.id.nearby_device_prompt_tv)
        headList = headView.findViewById(R.id.nearby_device_head_list)
        headList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        // Turning off nested scrolling lets the header list move with the outer list instead of
        // scrolling on its own.
        headList.isNestedScrollingEnabled = false

        headAdapter = DeviceListAdapter()
        headList.adapter = headAdapter

        // Must run after adapter is assigned in initView, which is why initView calls this method
        // only after creating adapter.
        adapter.addHeaderView(headView)
    }

    override fun initData() {
        searchDevice()
    }

    private fun searchDevice() {
        PermissionX.init(this)
            .permissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            .request{allGranted, grantedList, deniedList ->
                if (allGranted) {
                    // A visible request dialog means a scan is already running, so a repeated tap
                    // on start does nothing.
                    if (null != requestDialog && requestDialog!!.isShowing) {
                        return@request
                    }
                    // Returns without any message here when location services are off.
                    if (!OpenLocationUtils.isOpenLocation(this)) {
                        return@request
                    }
                    requestDialog?.show()
                    // Headings are hidden and both lists are cleared, so results from the previous
                    // scan never mix with new ones.
                    nearbyTv.visibility = View.GONE
                    nearbyPromptTv.visibility = View.GONE
                    nearbyTwoTv.visibility = View.GONE
                    headAdapter.data.clear()
                    headAdapter.notifyDataSetChanged()
                    adapter.data.clear()
                    adapter.notifyDataSetChanged()
                    // Starts the scan with an empty list; results arrive later in the
                    // getNearbyDeviceList observer.
                    deviceViewModel.getNearbyDeviceList(this,ArrayList())
                } else {
                    // Only the location permission name is shown, whichever of the two permissions
                    // was denied.
                    val mailer = StringBuilder()
                    mailer.append(getString(R.string.public_module_public_module_location_information))
                    showPer(mailer.toString())
                }
            }
    }

    /**
     * Both callbacks are empty, so the dialog only informs the user and triggers no retry.
     */
    private fun showPer(deniedPermissionsStr: String) {
        var dialog = PromptDialog(this)
        dialog.setTitle(getString(com.obmerix.map.R.string.public_module_hint))
        dialog.setContent(String.format(getString(com.obmerix.map.R.string.public_module_public_module_denied_permissions_des), deniedPermissionsStr))
        dialog.isShowCancel(true)
        dialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener{
            override fun onConfirm() {
            }

            override fun onCancel() {
            }
        })
        dialog.show()
    }

    override fun initListener() {
        headAdapter.setOnItemClickListener { adapter, view, position ->
            val deviceBean = headAdapter.getItem(position)
            currentDevice = deviceBean.deviceBean
            // Label sent with the bind request: a non-empty typeName comes first, then the scanned
            // device name, then "TX". For example, if deviceBean is null and device.name is empty,
            // lname is "TX".
            val lname = when (deviceBean.deviceBean){
                null ->{
                    if (TextUtils.isEmpty(deviceBean.device?.name)){
                        "TX"
                    }else{
                        deviceBean.device?.name!!
                    }
                }
                else ->{
                    if(TextUtils.isEmpty(deviceBean.deviceBean?.typeName)){
                        val device = deviceBean.device
                        if (TextUtils.isEmpty(device?.name)){
                            "TX"
                        }else{
                            deviceBean.device?.name!!
                        }
                    }else{
                        deviceBean.deviceBean?.typeName!!
                    }
                }
            }

            // Compares MAC addresses with the list received from refresh; on a match it shows a
            // toast and does not call bindDevice.
            if (deviceList!=null && deviceList!!.size>0){
                for (device in deviceList!!){
                    if (device.mac == currentDevice!!.mac){
                        Kit.showSuccessToast(getString(R.string.front_page_add_device_lf_bind_havebindyou))
                        return@setOnItemClickListener
                    }
                }
            }
            // A missing scanned address becomes an empty string rather than null.
            val address = when(deviceBean.device?.address){
                null -> ""
                else -> deviceBean.device?.address!!
            }

            deviceViewModel.bindDevice(address,"","",lname)

        }

        // Taps on the lower list only report that the device is unsupported; those rows are never
        // bound.
        adapter.setOnItemClickListener { adapter, view, position ->
            Kit.showErrorToast(R.string.front_page_add_device_lf_device_no_suport)
        }

        // Stopping dismisses the busy dialog before stopScanBle runs, and leaves any results
        // already listed in place.
        binding?.btnStopScan?.setOnClickListener {
            requestDialog?.dismiss()
            Kit.showSuccessToast(getString(R.string.front_page_add_device_lf_stop_scan))
            deviceViewModel.stopScanBle()
        }
        binding?.btnStartScan?.setOnClickListener {
            searchDevice()
        }
    }

    override fun initSubscribe() {
        deviceViewModel.getNearbyDeviceList.observe(this){ api_result ->
            api_result?.let { result ->
                result.error?.let {
                    // The error value is used as a string resource id; the denied-permission id
                    // gets a prompt dialog, and any other id is shown as an error toast.
                    val errid = it.toInt()
                    when(errid){
                        R.string.log_in_hint_denied_permission -> {
                            requestDialog?.dismiss()
                            var dialog = PromptDialog(this)
                            dialog.setTitle(getString(R.string.public_module_hint))
                            dialog.setContent(String.format(getString(R.string.public_module_public_module_denied_permissions_des), getString(R.string.public_module_public_module_location_information)))
                            dialog.isShowCancel(true)
                            dialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener{
                                override fun onConfirm() {
                                }

                                override fun onCancel() {
                                }
                            })
                            dialog.show()
                        }else ->{
                            Kit.showErrorToast(errid)
                            requestDialog?.dismiss()
                        }
                    }
                }
                result.success?.let {
                    requestDialog?.dismiss()
                    // Each heading is shown only when its list is non-empty. For example, with 2
                    // bindable devices and 0 unknown ones, the first heading, its prompt and
                    // headList are visible and nearbyTwoTv is hidden.
                    if (!it.bindableList.isEmpty()){
                        nearbyTv.visibility = View.VISIBLE
                        nearbyPromptTv.visibility = View.VISIBLE
                        headList.visibility = View.VISIBLE
                    }else{
                        nearbyTv.visibility = View.GONE
                        nearbyPromptTv.visibility = View.GONE
                        headList.visibility = View.GONE
                    }
                    if (it.unknownList.isNotEmpty()){
                       nearbyTwoTv.visibility = View.VISIBLE
                    }else{
                       nearbyTwoTv.visibility = View.GONE
                    }

                    // Strongest signal first
                    headAdapter.setList(it.bindableList.sortedByDescending { it.rssi })
                    // rssi is ordered descending, so a device at -40 is listed above one at -70.
                    adapter.setList(it.unknownList.sortedByDescending { it.rssi })
                }
            }
        }
        deviceViewModel.bindDeviceResult.observe(this){ api_result ->
            api_result?.let { result ->
                result.error?.let {
                    val errid = it.toInt()
                    // On failure the dialog receives code 2 and an empty lockId, so closing it
                    // only dismisses it.
                    showBindSuccessDialog(R.drawable.circle_no,getString(R.string.front_page_add_device_lf_bind_fail),
                        getString(R.string.front_page_add_device_lf_bind_checkwps),"",2)
                    Kit.showErrorToast(errid)
                }
                result.success?.let {
                    // The alias is set before the device is serialized, so the stored JSON carries
                    // the name returned by the server.
                    currentDevice?.nameAlias = it.deviceName
                    SpUtils.putNotSp("current_device_mac",currentDevice?.mac?:"")
                    SpUtils.putNotSp("current_device",Gson().toJson(currentDevice,DeviceBean::class.java))
                    // Type 8 is posted to other bus subscribers after the device is stored, so
                    // they can read the updated preferences.
                    BusUtils.post(CommonEvent(8,null))
                    // Code 1 when the returned userId equals the stored sp_uid, otherwise 3; both
                    // codes later open NameDeviceActivity, and the dialog receives the difference
                    // through setShowSuccess.
                    val showId = if (it.userId == SpUtils.getStringSp("sp_uid")) 1 else 3
                    showBindSuccessDialog(R.drawable.circle_yes,getString(R.string.front_page_add_device_lf_bind_success),
                        getString(R.string.front_page_add_device_lf_bind_namedevice),it.lockId,showId)
                }
            }
        }
        deviceViewModel.setShareModeResult.observe(this){ api_result ->
            api_result?.let{ result ->
                result.error?.let{
                    Kit.showErrorToast(it)
                }
                result.success?.let{
                    Kit.showSuccessToast(getString(R.string.personal_center_set_up_set_info_success))
                }
            }
        }
    }

    /**
     * showSuccess carries the outcome code: 2 after a failure, 1 or 3 after a success.
     */
    private fun showBindSuccessDialog(imageRes:Int,content:String,btnTv:String,lockId:String?,showSuccess:Int){
        val alertDialog = BindSuccessSelectModeDialog(this)

        alertDialog.setImg(imageRes)
        alertDialog.setContextTv(content)
        alertDialog.setBtnTv(btnTv)
        alertDialog.setShowSuccess(showSuccess)

        alertDialog.setOnConfirmListener(object : BindSuccessSelectModeDialog.OnConfirmListener{
            override fun onSelectMode(mode: Int) {
                // Runs whenever lockId is non-null; the failure path passes an empty string, not
                // null.
                lockId?.let {
                    deviceViewModel.setShareMode(it,mode.toString())
                }

            }

            // Confirm and close both end in onBindSuccess, so dismissing the dialog either way has
            // the same effect.
            override fun onConfirm() {
                onBindSuccess(showSuccess)
            }

            override fun onClose() {
                onBindSuccess(showSuccess)
            }
        })
        alertDialog.show()
    }

    /**
     * Codes 1 and 3 open NameDeviceActivity for currentDevice; code 2 stays on this screen.
     */
    private fun onBindSuccess(showSuccess:Int){
        when(showSuccess){
            1,3 -> {
                NameDeviceActivity.start(this,currentDevice, "", "", "")
            }
            2 ->{

            }
        }
    }

    companion object {
        private const val TAG = "NearbyDeviceActivity"
        fun start(context: Context) {
            val intent = Intent(context, NearbyDeviceActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Bus handler that closes this screen only for events of type 1 and ignores every other type.
     */
    @Subscribe
    fun finish(event:CommonEvent){
        when(event.type){
            1 -> {
                finish()
            }
        }
    }

    /**
     * Because the handler is sticky, it receives the last posted device list even if that list was
     * posted before this subscriber was registered.
     */
    @Subscribe( sticky = true )
    fun refresh(list:ArrayList<DeviceBean>){
        try{
            deviceList = list
        }catch (e :Exception){
            e.printStackTrace()
        }
    }
}
