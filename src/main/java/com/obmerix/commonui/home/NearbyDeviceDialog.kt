/*
 * Shows a full-screen list of nearby devices in two sections, bindable and unknown, filtered by a
 * signal-strength slider and sorted strongest first. Lists come in through submitData, either from
 * the show overload that takes a bean or from the view model's nearby-device LiveData, which also
 * ends a pull-to-refresh. Tapping a bindable item checks its mac against the device list from a
 * sticky bus event, stops BLE scanning and asks the view model to bind. The bind-result observer
 * then opens BindDeviceDialog or a failure hint. Observers and bus registration are set up in
 * onCreate and removed in dismiss.
 */
package com.obmerix.commonui.home

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.DialogNearbyDeviceBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonutils.dialog.HintDialog
import com.obmerix.commonutils.network.MyResult
import com.obmerix.commonutils.network.bean.BindResult
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.NearbyDeviceBean
import com.obmerix.commonutils.network.bean.ScanBean
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.SpUtils
import org.greenrobot.eventbus.Subscribe

class NearbyDeviceDialog(context: Context, private val hostActivity: FragmentActivity) :
    Dialog(context, R.style.myDialog) {

    companion object {
        /**
         * Slider progress 0..100 maps linearly onto this range, an 80 dB span.
         */
        private const val RSSI_MIN_DB = -100
        private const val RSSI_MAX_DB = -20

        fun show(activity: FragmentActivity): NearbyDeviceDialog {
            val d = NearbyDeviceDialog(activity)
            d.show()
            return d
        }

        /**
         * submitData must follow show, because the first show runs onCreate, which creates the
         * adapters that applyFilter writes into.
         */
        fun show(activity: FragmentActivity, bean: NearbyDeviceBean): NearbyDeviceDialog {
            val d = NearbyDeviceDialog(activity)
            d.show()
            d.submitData(bean)
            return d
        }

        /**
         * Clamps, scales by 80 and truncates, e.g. progress 50 gives 40 and so -60, progress 33
         * gives 26.4, truncated to 26, so -74, and 0 and 100 give -100 and -20.
         */
        fun progressToRssi(progress: Int): Int =
            ((progress.coerceIn(0, 100) * (RSSI_MAX_DB - RSSI_MIN_DB) / 100f).toInt() + RSSI_MIN_DB)
    }

    private lateinit var binding: DialogNearbyDeviceBinding

    /**
     * Scoped to the host activity's ViewModelStore, so the instance and its LiveData are shared
     * with the activity and outlive this dialog.
     */
    private val deviceViewModel: DeviceViewModel by lazy {
        ViewModelProvider(hostActivity as ViewModelStoreOwner, ViewModelFactory(hostActivity as Context))
            .get(DeviceViewModel::class.java)
    }

    /**
     * Found in the header view inflated in initAdapters and null until then, hence the safe calls.
     */
    private var bindableTitleView: TextView? = null
    private var bindableRecyclerView: RecyclerView? = null
    private var tvUnknownTitle: TextView? = null

    private lateinit var bindableAdapter: DeviceListAdapter
    private lateinit var unknownAdapter: DeviceListAdapter2

    /**
     * Unfiltered copies kept so every slider move can refilter from the full set.
     */
    private var bindableAll: List<ScanBean> = emptyList()
    private var unknownAll: List<ScanBean> = emptyList()
    /**
     * Starts at the bottom of the range, matching progress 0, so nothing is filtered out at first.
     */
    private var currentRssiFilter = RSSI_MIN_DB

    /**
     * Set only while a bind started here is in flight; the bind observer ignores results when it
     * is null.
     */
    private var pendingScanBean: ScanBean? = null
    private var currentDevice: DeviceBean? = null

    /**
     * Filled by the sticky bus event; while null, the already-bound check is skipped.
     */
    private var deviceList: ArrayList<DeviceBean>? = null

    /**
     * Kept so dismiss can remove them, since they are registered against the activity's lifecycle,
     * not the dialog's.
     */
    private var nearbyDeviceObserver: Observer<MyResult<NearbyDeviceBean>>? = null
    private var bindResultObserver: Observer<MyResult<BindResult>>? = null

    constructor(activity: FragmentActivity) : this(activity as Context, activity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogNearbyDeviceBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)


        // initAdapters must run before initListeners, which sets a click listener on the lateinit
        // bindableAdapter.
        initViews()
        initAdapters()
        initListeners()
        initSubscribe()

        // The subscriber is sticky, so an already-posted device list is delivered on registration.
        BusUtils.register(this)

        // 数据返回前先隐藏列表
        showLoadingAndDismissOthers()
    }

    private fun showLoadingAndDismissOthers() {
        bindableTitleView?.visibility = View.GONE
        bindableRecyclerView?.visibility = View.GONE
        tvUnknownTitle?.visibility = View.GONE
        binding.rvUnknownList.visibility = View.GONE
    }

    private fun initViews() {
        // Written directly for progress 0; later updates use the format string.
        binding.tvRssiValue.text = "-100dBm"
        binding.seekbarRssi.max = 100
        binding.seekbarRssi.progress = 0
    }

    /**
     * The bindable section is a header of the unknown list, so both sections scroll as one list
     * and the inner RecyclerView has nested scrolling off.
     */
    private fun initAdapters() {
        bindableAdapter = DeviceListAdapter()
        unknownAdapter = DeviceListAdapter2()
        unknownAdapter.setOnItemClickListener { _, _, position ->
            val item = unknownAdapter.data[position] as? ScanBean ?: return@setOnItemClickListener
            handleUnknownItemClick(item)
        }

        val inflater = LayoutInflater.from(context)
        val headView = inflater.inflate(R.layout.layout_nearby_bindable_head, null, false)
        bindableTitleView = headView.findViewById(R.id.tv_bindable_title)
        bindableRecyclerView = headView.findViewById(R.id.rv_bindable_list)
        tvUnknownTitle = headView.findViewById(R.id.tv_unknown_title)

        bindableRecyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        bindableRecyclerView?.adapter = bindableAdapter
        bindableRecyclerView?.isNestedScrollingEnabled = false

        binding.rvUnknownList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.rvUnknownList.adapter = unknownAdapter
        unknownAdapter.addHeaderView(headView)
    }

    private fun initListeners() {
        binding.ivClose.setOnClickListener { dismiss() }

        // 下拉刷新：重新请求附近设备列表，请求结束后在 observer 中 setRefreshing(false)
        binding.swipeRefreshLayout.setOnRefreshListener {
            // The refresh spinner is cleared by the nearby-device observer, whether the request
            // succeeds or fails.
            deviceViewModel.getNearbyDeviceList(hostActivity, arrayListOf())
        }

        binding.seekbarRssi.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Also fires for programmatic progress changes, since fromUser is not checked.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                val rssi = progressToRssi(progress)
                currentRssiFilter = rssi
                binding.tvRssiValue.text = context.getString(R.string.front_page_nearby_rssi_format, rssi)
                applyFilter()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        bindableAdapter.setOnItemClickListener { _, _, position ->
            val item = bindableAdapter.data[position] as? ScanBean ?: return@setOnItemClickListener
            handleBindableItemClick(item)
        }
    }

    /**
     * An item whose mac matches an already-bound device only shows a toast and returns; an item
     * with no deviceBean does nothing.
     */
    private fun handleBindableItemClick(item: ScanBean) {
        currentDevice = item.deviceBean
        if (deviceList != null) {
            if (deviceList!!.isNotEmpty()) {
                deviceList?.forEach {
                    if (it.mac == currentDevice?.mac) {
                        Kit.showSuccessToast(context.getString(R.string.front_page_add_device_lf_bind_havebindyou))
                        return
                    }
                }
            }
        }
        if (currentDevice != null) {
            // Scanning stops and the item is remembered before the request, so the result observer
            // can find it.
            deviceViewModel.stopScanBle()
            pendingScanBean = item
            deviceViewModel.bindDevice(
                item.device?.address ?: "",
                "",
                "",
                item.device?.name
            )
        }
    }

    private fun handleUnknownItemClick(item: ScanBean) {
        Kit.showErrorToast(R.string.front_page_add_device_lf_device_no_suport)
    }

    /**
     * The threshold is inclusive: at -60 a device at -55 or -60 stays and one at -70 is hidden.
     */
    private fun applyFilter() {
        val filteredBindable = bindableAll
            .filter { it.rssi >= currentRssiFilter }
            .sortedByDescending { it.rssi }
        val filteredUnknown = unknownAll
            .filter { it.rssi >= currentRssiFilter }
            .sortedByDescending { it.rssi }

        bindableAdapter.setList(ArrayList(filteredBindable))
        unknownAdapter.setList(ArrayList(filteredUnknown))

        val hasBindable = filteredBindable.isNotEmpty()
        val hasUnknown = filteredUnknown.isNotEmpty()

        bindableTitleView?.visibility = if (hasBindable) View.VISIBLE else View.GONE
        bindableRecyclerView?.visibility = if (hasBindable) View.VISIBLE else View.GONE
        tvUnknownTitle?.visibility = if (hasUnknown) View.VISIBLE else View.GONE
        // The bindable section lives in this list's header, so the list stays visible when only
        // bindable devices remain.
        binding.rvUnknownList.visibility = if (hasUnknown || hasBindable) View.VISIBLE else View.GONE
    }

    /**
     * Needs onCreate to have run first, since it writes into the adapters.
     */
    fun submitData(bean: NearbyDeviceBean) {
        bindableAll = bean.bindableList
        unknownAll = bean.unknownList
        applyFilter()
    }

    private fun initSubscribe() {
        bindResultObserver = Observer { result ->
            if (result == null) return@Observer
            // An error always clears the pending item, but the hint shows only if a bind from this
            // dialog was pending.
            result.error?.let {
                if (pendingScanBean != null) showBindFailDialog()
                pendingScanBean = null
            }
            result.success?.let { bindResult ->
                val pendingBean = pendingScanBean ?: return@Observer
                pendingBean.deviceBean?.nameAlias = bindResult.deviceName
                // Compares the returned owner id with the stored user id to tell BindDeviceDialog
                // whether the lock is the current user's own.
                val isOwn = bindResult.userId == SpUtils.getStringSp("sp_uid")
                BindDeviceDialog.show(hostActivity, pendingBean, bindResult.lockId, isOwn)
                pendingScanBean = null
            }
        }
        deviceViewModel.bindDeviceResult.observe(hostActivity as LifecycleOwner, bindResultObserver!!)

        // 订阅附近设备列表：仅在弹窗显示时停止刷新并更新 UI
        nearbyDeviceObserver = Observer { result ->
            if (result == null || !isShowing) return@Observer
            // 成功或失败都结束本次下拉刷新
            binding.swipeRefreshLayout.isRefreshing = false
            result.success?.let { data ->
                submitData(data)
            }
        }
        deviceViewModel.getNearbyDeviceList.observe(hostActivity as LifecycleOwner, nearbyDeviceObserver!!)
    }

    private fun showBindFailDialog() {
        val hintDialog = HintDialog(context)
        hintDialog.setContent(context.getString(R.string.front_page_add_device_lf_bind_binded_by_other))
        hintDialog.setBtnTv(context.getString(R.string.public_module_zl_set_sure))
        hintDialog.setOnConfirmListener(object : HintDialog.OnConfirmListener {
            override fun onConfirm() {}
        })
        hintDialog.show()
    }

    /**
     * Observers are removed by hand because their lifecycle owner is the activity; the
     * isInitialized check covers dismiss before onCreate.
     */
    override fun dismiss() {
        bindResultObserver?.let { deviceViewModel.bindDeviceResult.removeObserver(it) }
        bindResultObserver = null
        nearbyDeviceObserver?.let { deviceViewModel.getNearbyDeviceList.removeObserver(it) }
        nearbyDeviceObserver = null
        if (::binding.isInitialized) {
            binding.swipeRefreshLayout.isRefreshing = false
        }
        pendingScanBean = null
        try {
            BusUtils.unregister(this)
        } catch (e: Exception) {
        }
        super.dismiss()
    }

    /**
     * Sticky, so it receives the most recent list posted before or after registration.
     */
    @Subscribe(sticky = true)
    fun refresh(event: ArrayList<DeviceBean>) {
        try {
            deviceList = event
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
