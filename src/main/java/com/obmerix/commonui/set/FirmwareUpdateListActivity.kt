/*
 * Shows the firmware versions of the selected device's components and lets the user open the
 * upgrade screen for any one of them. A sticky DeviceListEvent supplies the device, and when its
 * session is connected initData sends one of three queries chosen by gear type. Each of the three
 * result observers rebuilds deviceList, hands it to the adapter and sends a comma-joined list of
 * code, version and mac triples to getNewestFirmware. That result then attaches newestVersion to
 * matching rows. A 40-second timer started in initView shows a failure toast unless a result has
 * set isGetInfo first.
 */
package com.obmerix.commonui.set

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soltavex.support.ble.core.ISession
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityFirmwareUpdateListBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.AsEdsViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.data.viewmodel.HorseshoeViewModel
import com.obmerix.commonutils.dialog.ConnectRequestAccessoriesDialog
import com.obmerix.commonutils.dialog.ConnectRequestDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.FirmwareInfoBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.oss.OssUtils
import com.obmerix.commonutils.view.GuideWebActivity
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList

class FirmwareUpdateListActivity : BaseActivity<ActivityFirmwareUpdateListBinding>() {

    private var adapter: FirmwareAdapter? = null

    /**
     * Last raw firmware string from the horseshoe query; an identical repeat skips the rebuild and
     * the newest-firmware request.
     */
    private var curFwInfo = ""
    /**
     * Set true by each of the three info observers and read by the timer's onFinish; initData
     * resets it only when deviceBean is non-null.
     */
    var isGetInfo = false
    private var deviceBean: DeviceBean? = null

    /**
     * Cancelled as soon as any info result arrives, and again in onDestroy.
     */
    var timer_timer: CountDownTimer? = null

    private var ossUtils: OssUtils? = null
    /**
     * Session looked up from DeviceManager for deviceBean's mac, stored whenever one is found.
     */
    var session: ISession? = null

    private val horseshoeViewModel by lazy {
        val factory = CommonViewModelFactory(this)
        ViewModelProvider(this, factory).get(HorseshoeViewModel::class.java)
    }
    private val asEdsViewModel by lazy {
        val factory = CommonViewModelFactory(this)
        ViewModelProvider(this, factory).get(AsEdsViewModel::class.java)
    }

    /**
     * Rows shown by the adapter, cleared and refilled by every info observer;
     * getNewestFirmwareResult later writes newestVersion onto these same beans.
     */
    var deviceList: ArrayList<DeviceBean> = ArrayList()
    /**
     * Replaced by the reordered copy in the common-info path.
     */
    var firmwareList: ArrayList<FirmwareInfoBean> = ArrayList()

    private val deviceViewModel by lazy {
        val factory = ViewModelFactory(this)
        ViewModelProvider(this, factory).get(DeviceViewModel::class.java)
    }

    private val commonViewModel by lazy {
        val factory = CommonViewModelFactory(this)
        ViewModelProvider(this, factory).get(CommonViewModel::class.java)
    }

    override fun getViewBinding(): ActivityFirmwareUpdateListBinding {
        return ActivityFirmwareUpdateListBinding.inflate(layoutInflater)
    }

    override fun initView() {
        baseTitleView?.visibility = View.VISIBLE
        titleTv?.text = getString(R.string.transmission_settings_firmware_upgrade_lf_gj_up)
        binding?.rvFirmware?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = FirmwareAdapter()
        binding?.rvFirmware?.adapter = adapter
        adapter?.setList(deviceList)

        ossUtils = OssUtils(this)

        GuideWebActivity.start(this, "Firmware_upgrade", getString(R.string.transmission_settings_firmware_upgrade_lf_gj_up))

        // 40000 ms in total, ticking every 1000 ms; only onFinish does anything.
        timer_timer = object : CountDownTimer(40000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                if (!isGetInfo) {
                    // Closes the loading dialog opened in initData, then reports the failure.
                    ConnectRequestDialog.dismiss(this@FirmwareUpdateListActivity)
                    Kit.showToast(getString(R.string.public_module_failed_to_information))
                }
            }
        }
        // Starts whether or not a query was ever sent, so with no connected device the failure
        // toast still appears after 40 seconds.
        timer_timer!!.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onFinish from showing a dialog or toast after the screen is gone.
        timer_timer?.cancel()
    }


    override fun initData() {
        // The dialog opens even when deviceBean is null; in that case only the timer's onFinish
        // dismisses it.
        ConnectRequestDialog.show(this, "", getString(R.string.public_module_getting_information) + "...", false)

        deviceBean?.let {
            isGetInfo = false
            // EDSPM and EDSAS need a live session for a direct query; every other type goes
            // through commonViewModel with the whole bean.
            when (DeviceUtil.checkGearsType(it.typeKey)) {
                TypeVo.GearsType.EDSPM -> {
                    val session = DeviceManager.getSession(deviceBean?.mac)
                    // Without a session nothing is sent, and the timer reports the failure after
                    // 40 s.
                    if (session != null) {
                        this.session = session
                        horseshoeViewModel.getFwInfo(this, session, false, true)
                    }
                }
                TypeVo.GearsType.EDSAS -> {
                    val session = DeviceManager.getSession(deviceBean?.mac)
                    if (session != null) {
                        this.session = session
                        asEdsViewModel.queryVersion(this, session)
                    }
                }
                else -> {
                    commonViewModel.getDeviceAllInfo(this, it)
                }
            }

        }

    }

    override fun initListener() {
        adapter?.addChildClickViewIds(R.id.iv_upgrade)
        adapter?.setOnItemChildClickListener { _, view, position ->
            val item = adapter?.getItem(position)
            if (view.id == R.id.iv_upgrade) {
                // Rows built by the observers never set type, so the device's type is copied onto
                // the tapped row before it is handed to FirmwareUpgradeActivity.
                item!!.type = deviceBean!!.type
                FirmwareUpgradeActivity.start(this@FirmwareUpdateListActivity, item)
            }
        }
    }

    override fun initSubscribe() {
        horseshoeViewModel.getFwInfoResult.observe(this) {
            // Closes both dialog kinds, since this result may follow either one.
            ConnectRequestAccessoriesDialog.dismiss(this)
            ConnectRequestDialog.dismiss(this)
            if (it != null) {
                isGetInfo = true
                timer_timer?.cancel()
                it.error?.let { error ->
                    Kit.showErrorToast(error)
                }
                it.success?.let { fwInfo ->
                    if (TextUtils.isEmpty(curFwInfo) || curFwInfo != fwInfo) {
                        curFwInfo = fwInfo
                        deviceList.clear()
                        // Example: "VERSION:V1.2.3,BUILD" becomes "V1.2.3,BUILD", then
                        // "1.2.3,BUILD", then "1.2.3"; a string without "VERSION" gives an empty
                        // version.
                        val fwVersion = if (fwInfo.contains("VERSION")) fwInfo.substringAfter("VERSION:").substringAfter("V").substringBefore(",") else ""

                        var bean = DeviceBean()
                        bean.mac = deviceBean!!.mac
                        bean.kitBeanList = deviceBean!!.kitBeanList
                        bean.name = getString(R.string.public_power_meter)
                        bean.typeIconId = R.drawable.logo_center
                        bean.deviceType = Configuration.mpCode
                        bean.firmwareVersion = fwVersion
                        bean.typeKey = deviceBean!!.typeKey
                        deviceList.add(bean)
                        adapter?.setList(deviceList)
                        // A single entry: mpCode, version and mac joined by hyphens, with no comma
                        // because there is only one part.
                        val data = Configuration.mpCode + "-" + fwVersion + "-" + deviceBean!!.mac
                        deviceViewModel.getNewestFirmware(data, deviceBean!!.type)
                    }
                }
            }
        }
        asEdsViewModel.queryVersionResult.observe(this) {
            ConnectRequestDialog.dismiss(this)
            if (it != null) {
                isGetInfo = true
                timer_timer?.cancel()
                it.error?.let { error ->
                    Kit.showErrorToast(error)
                }
                // No curFwInfo check here, so every result rebuilds the list with two rows, main
                // unit and accessory, both sharing the device's mac.
                it.success?.let { data ->
                    deviceList.clear()
                    val majorFwVersion = data.majorVersion ?: ""
                    var bean = DeviceBean()
                    bean.mac = deviceBean!!.mac
                    bean.kitBeanList = deviceBean!!.kitBeanList
                    bean.name = getString(R.string.equipment_seat_post)
                    bean.typeIconId = R.drawable.eds_as
                    bean.deviceType = Configuration.asCode
                    bean.firmwareVersion = majorFwVersion
                    bean.typeKey = deviceBean!!.typeKey
                    deviceList.add(bean)

                    val slaveFwVersion = data.slaveVersion ?: ""
                    bean = DeviceBean()
                    bean.mac = deviceBean!!.mac
                    bean.kitBeanList = deviceBean!!.kitBeanList
                    bean.name = getString(R.string.transmission_settings_variable_speed_mode_ox_zb_title)
                    bean.typeIconId = R.drawable.ox_finger_logo_three
                    bean.deviceType = Configuration.ASCODE_ACCESSORIES
                    bean.firmwareVersion = slaveFwVersion
                    bean.typeKey = deviceBean!!.typeKey
                    deviceList.add(bean)
                    adapter?.setList(deviceList)
                    // Two hyphen-joined entries separated by a comma, the same format the common
                    // path builds in a loop.
                    val data = Configuration.asCode + "-" + majorFwVersion + "-" + deviceBean!!.mac + "," + Configuration.ASCODE_ACCESSORIES + "-" + slaveFwVersion + "-" + deviceBean!!.mac

                    deviceViewModel.getNewestFirmware(data, deviceBean!!.type)
                }
            }
        }
        commonViewModel.getDeviceAllInfoResult.observe(this) {
            if (it != null) {
                isGetInfo = true
                timer_timer?.cancel()
                it.error?.let { error ->
                    Kit.showErrorToast(error)
                }
                it.success?.let { firmwareInfo ->
                    val nInfoList = ArrayList<FirmwareInfoBean>()
                    // Index writes go to this copy so the list being iterated stays unchanged.
                    nInfoList.addAll(firmwareInfo.firmwareList)
                    // Fixed order: rear unit, front/shifter, left, right
                    for (item in firmwareInfo.firmwareList) {
                        // Example: [Left, Back, Front] has size 3, so Left goes to index 2, Back
                        // to 0 and Front to 1, giving [Back, Front, Left].
                        when (item.type) {
                            // These index writes apply only when the list already has an entry
                            // at that slot. In a shorter list the item keeps its original
                            // position. Entries of other types keep their
                            // original position.
                            FirmwareInfoBean.FirmwareType.RoadBike_Left -> if (nInfoList.size > 2) nInfoList[2] = item
                            FirmwareInfoBean.FirmwareType.RoadBike_Front, FirmwareInfoBean.FirmwareType.MountainBike_Shifter -> if (nInfoList.size > 1) nInfoList[1] = item
                            FirmwareInfoBean.FirmwareType.RoadBike_Right -> if (nInfoList.size > 3) nInfoList[3] = item
                            else -> {}
                        }
                        // A back unit always goes to index 0; that slot exists whenever the loop
                        // runs, because an empty list has no items.
                        if (item.type == FirmwareInfoBean.FirmwareType.MountainBike_Back || item.type == FirmwareInfoBean.FirmwareType.RoadBike_Back) {
                            nInfoList[0] = item
                        }
                    }
                    firmwareList = nInfoList

                    deviceList.clear()
                    for (item in firmwareList) {
                        val bean = DeviceBean()
                        bean.mac = deviceBean!!.mac
                        bean.kitBeanList = deviceBean!!.kitBeanList
                        bean.name = item.getTypeName(this)
                        bean.typeIconId = item.getTypeIcon()
                        bean.deviceType = item.code
                        // The firmware bean's name carries its version string.
                        bean.firmwareVersion = item.name
                        bean.typeKey = deviceBean!!.typeKey
                        deviceList.add(bean)
                    }
                    adapter?.setList(deviceList)
                    var data = ""
                    for (item in firmwareList) {
                        // Example: two items give "c1-v1-mac,c2-v2-mac," and the next line trims
                        // the trailing comma.
                        data += item.code + "-" + item.name + "-" + deviceBean!!.mac + ","
                    }
                    // An empty firmware list leaves data empty, and the request is still sent.
                    if (data.isNotEmpty()) data = data.substring(0, data.length - 1)
                    deviceViewModel.getNewestFirmware(data, deviceBean!!.type)
                }
            }
        }
        deviceViewModel.getNewestFirmwareResult.observe(this) {
            if (it != null) {
                it.error?.let { error ->
                    Kit.showErrorToast(error)
                }
                it.success?.let { data ->
                    if (data.isNotEmpty()) {
                        for (item in data) {
                            if (!TextUtils.isEmpty(item.versionName)) {
                                for (i in deviceList) {
                                    // A row's deviceType code string is parsed to an int and
                                    // compared with the result's address; every row with that code
                                    // receives the item.
                                    if (PublicUtils.getIntValue(i.deviceType) == item.address) {
                                        i.newestVersion = item
                                    }
                                }
                                // Refreshes once for each result item with a non-empty
                                // versionName.
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * As a sticky EventBus subscriber it also receives the most recent event posted before this
     * activity registered.
     */
    @Subscribe(sticky = true)
    fun getDeviceBean(event: DeviceListEvent) {
        // Only type 0 with a non-null payload carries the current device.
        if (event.type == 0 && event.`object` != null) {
            deviceBean = (event.`object` as DeviceListResult).currentDeviceBean
            deviceList.clear()
            // A disconnected device is still stored and the list cleared, but no query is sent.
            if (DeviceManager.isConnect(deviceBean?.mac)) {
                val session = DeviceManager.getSession(deviceBean?.mac)
                if (session != null) {
                    this.session = session
                    initData()
                }
            }
        }
    }

    @Subscribe
    fun refresh(event: CommonEvent) {
        when (event.type) {
            // Re-runs the common query with both flags false, without opening the loading dialog
            // or restarting the timer.
            56 -> deviceBean?.let { commonViewModel.getDeviceAllInfo(this, it, false, false) }
            // Type 54 closes this screen.
            54 -> finish()
        }
    }

    companion object {

        private val TAG = FirmwareUpdateListActivity::class.java.simpleName

        /**
         * The intent carries no extras; the device arrives through the sticky DeviceListEvent.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, FirmwareUpdateListActivity::class.java))
        }
    }

}
