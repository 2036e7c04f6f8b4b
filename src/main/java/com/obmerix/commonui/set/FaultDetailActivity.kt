/*
 * Shows the details of one fault record fetched by id. A caller opens it through start, which puts
 * the id in the intent extras, and init reads it back. initData wires an empty FaultDetailAdapter
 * to the RecyclerView and asks DeviceViewModel for the fault detail. initSubscribe turns each
 * result into label/value rows. The five row labels are built in initView and shared with the
 * result handler through titleArray; if that array is still null when a result arrives, no rows
 * are added. The list field is reused and cleared on every successful result.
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
import com.obmerix.commonutils.utils.Kit

class FaultDetailActivity : BaseActivity<ActivityRecycleviewBinding>() {

    private var titleArray: Array<String>? = null

    private var adapter: FaultDetailAdapter? = null
    /**
     * Stays null if the intent had no "id" extra; then no request is sent and the screen stays
     * empty.
     */
    private var id: String? = null

    private val deviceViewModel: DeviceViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this)).get(DeviceViewModel::class.java)
    }
    private var list = ArrayList<DetailBean>()

    companion object {
        private const val TAG = "FaultDetailActivity"

        fun start(context: Context, id: String) {
            val intent = Intent(context, FaultDetailActivity::class.java)
            // The key must match the one read back in init.
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    override fun getViewBinding(): ActivityRecycleviewBinding {
        return ActivityRecycleviewBinding.inflate(layoutInflater)
    }

    override fun init() {
        id = intent.getStringExtra("id")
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
        id?.let { deviceViewModel.getFaultDetail(it) }
    }

    override fun initSubscribe() {
        deviceViewModel.getFaultDetailResult.observe(this) {
            it?.let { it1 ->
                it1.error?.toInt()?.let { it2 -> Kit.showErrorToast(it2) }
                it1.success?.let { it2 ->
                    list.clear()
                    titleArray?.let { it3 ->
                        list.add(DetailBean(it3[0], it2.lockName))
                        list.add(DetailBean(it3[1], it2.code))
                        list.add(DetailBean(it3[2], CalendarUtils.s2Date(it2.addDate, "yyyy-MM-dd HH:mm:ss")))
                        list.add(DetailBean(it3[3],
                            if (TextUtils.isEmpty(it2.content)) it2.en else it2.content
                        ))
                        // Without a type, only four rows are shown and the equipment type row is
                        // skipped.
                        if (!TextUtils.isEmpty(it2.type)) {
                            when(DeviceUtil.checkGearsType(it2.type)) {
                                TypeVo.GearsType.RoadBIke,
                                TypeVo.GearsType.RtoMBike,
                                TypeVo.GearsType.OXTwoBike,
                                TypeVo.GearsType.RoadBIkeR,
                                TypeVo.GearsType.RoadBIkeT -> {
                                    // For these five gear types the address picks the dialing
                                    // mode: "52" gives back dialing, and any other value,
                                    // including null, gives forward dialing.
                                    list.add(DetailBean(it3[4], if (it2.address == "52") getString(R.string.transmission_settings_variable_speed_mode_back_dialing) else getString(R.string.transmission_settings_variable_speed_mode_forward_dialing)))
                                }
                                else -> {
                                    // All other gear types always show back dialing, whatever the
                                    // address.
                                    list.add(DetailBean(it3[4], getString(R.string.transmission_settings_variable_speed_mode_back_dialing)))
                                }
                            }
                        }

                        adapter?.setList(list)
                    }
                }
            }
        }
    }

}
