/*
 * Shows the details of one fault from values passed in by the caller, without any network request.
 * start packs device name, code, fault time, fault text, address and type into intent extras. init
 * copies them into fields and replaces any missing extra with an empty string. initView builds the
 * five row labels in titleArray, and initData pairs those labels with the stored values and hands
 * the rows to a FaultDetailAdapter on the RecyclerView. initSubscribe observes nothing, since the
 * data never changes after launch.
 */
package com.obmerix.commonui.set

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityRecycleviewBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.network.bean.DetailBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.CalendarUtils
import com.obmerix.commonutils.utils.DeviceUtil

class FaultDetailActivityNew : BaseActivity<ActivityRecycleviewBinding>() {

    private var titleArray: Array<String>? = null

    private var adapter: FaultDetailAdapter? = null

    private val deviceViewModel: DeviceViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this)).get(DeviceViewModel::class.java)
    }
    private var list = ArrayList<DetailBean>()

    /**
     * These six fields hold the intent extras and are only read in initData.
     */
    private var deviceName = ""
    private var deviceCode = ""
    private var faultTime = ""
    private var faultTips = ""
    private var address = ""
    private var type: String = ""

    companion object {
        private const val TAG = "FaultDetailActivityNew"

        fun start(
            context: Context, deviceName: String, deviceCode: String, faultTime: String,
            faultTips: String, address: String, type: String
        ) {
            val intent = Intent(context, FaultDetailActivityNew::class.java)
            // Each key here must match the one read back in init.
            intent.putExtra("deviceName", deviceName)
            intent.putExtra("deviceCode", deviceCode)
            intent.putExtra("faultTime", faultTime)
            intent.putExtra("faultTips", faultTips)
            intent.putExtra("address", address)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun getViewBinding(): ActivityRecycleviewBinding {
        return ActivityRecycleviewBinding.inflate(layoutInflater)
    }

    override fun init() {
        deviceName = intent.getStringExtra("deviceName") ?: ""
        deviceCode = intent.getStringExtra("deviceCode") ?: ""
        faultTime = intent.getStringExtra("faultTime") ?: ""
        faultTips = intent.getStringExtra("faultTips") ?: ""
        address = intent.getStringExtra("address") ?: ""
        type = intent.getStringExtra("type") ?: ""
    }

    override fun initView() {
        baseTitleView.visibility = View.VISIBLE
        titleTv.text = getString(R.string.transmission_settings_fault_list_gz_detail_title)
        titleArray = arrayOf(
            getString(R.string.front_page_device_name_gz_device_name),
            getString(R.string.transmission_settings_fault_list_gz_code),
            getString(R.string.transmission_settings_fault_list_gz_time),
            getString(R.string.transmission_settings_fault_list_fault_definition),
            getString(R.string.public_module_equipment_type)
        )
    }

    override fun initData() {
        binding?.mainRv?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = FaultDetailAdapter()
        binding?.mainRv?.adapter = adapter
        // Rows are built once here from the fields set in init; if titleArray is still null, no
        // rows are added and setList is not called.
        list.clear()
        titleArray?.let {
            list.add(DetailBean(it[0], deviceName))
            list.add(DetailBean(it[1], deviceCode))
            // faultTime must hold a decimal integer, because toInt throws NumberFormatException
            // otherwise, including on the empty default; the number is then formatted as
            // yyyy-MM-dd HH:mm:ss by CalendarUtils.s2Date.
            list.add(DetailBean(it[2], CalendarUtils.s2Date(faultTime.toInt(), "yyyy-MM-dd HH:mm:ss")))
            // Unlike FaultDetailActivity, faultTips is shown as passed, with no fallback to
            // another text when it is empty.
            list.add(DetailBean(it[3], faultTips))
            // An empty type, including a missing extra, leaves out the fifth row, so only four
            // rows are shown.
            if (!TextUtils.isEmpty(type)) {
                when(DeviceUtil.checkGearsType(type)) {
                    TypeVo.GearsType.RoadBIke,
                    TypeVo.GearsType.RtoMBike,
                    TypeVo.GearsType.OXTwoBike,
                    TypeVo.GearsType.RoadBIkeR,
                    TypeVo.GearsType.RoadBIkeT -> {
                        // For these five gear types, address "52" shows back dialing, and any
                        // other value, including the empty default, shows forward dialing.
                        list.add(
                            DetailBean(
                                it[4],
                                if (address == "52") getString(R.string.transmission_settings_variable_speed_mode_back_dialing) else getString(
                                    R.string.transmission_settings_variable_speed_mode_forward_dialing
                                )
                            )
                        )
                    }
                    else -> {
                        // Every other gear type shows back dialing regardless of address.
                        list.add(
                            DetailBean(
                                it[4],
                                getString(R.string.transmission_settings_variable_speed_mode_back_dialing)
                            )
                        )
                    }
                }
            }
            adapter?.setList(list)
        }

    }

    override fun initSubscribe() {

    }
}
