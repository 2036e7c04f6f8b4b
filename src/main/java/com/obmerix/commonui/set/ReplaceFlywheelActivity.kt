/*
 * Lets the user change the flywheel set on the current bike device by picking a brand, a speed
 * count and an optional ratio from three list dialogs. The device arrives through a sticky
 * DeviceListEvent, which starts a device-info read (setting maxGear and checking the matching
 * speed) and a rate-list fetch (replacing the speed list). A confirmed brand saves its description
 * as the speed configuration and sends the brand to the server. A confirmed speed, or the top of
 * the saved brand's rate range, is written to the device as the total gear. After that, gear
 * values are fetched in one or two rounds and spliced into the stored device-info string as H_GEA
 * entries, with maxGear, data2 and the two fourteen-gear flags carrying state between the observer
 * callbacks.
 */
package com.obmerix.commonui.set

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.soltavex.support.ble.core.ISession
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityReplaceFlyWheelBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.data.CommonViewModelFactory
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.dialog.TextListDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.bean.BrandBean
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.FlywheelSpeedBean
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.GuideWebActivity
import org.greenrobot.eventbus.Subscribe

class ReplaceFlywheelActivity : BaseActivity<ActivityReplaceFlyWheelBinding>() {
    var session: ISession? = null

    /**
     * Each dialog is built on its first show and kept; later shows swap in the current list
     * through changeArrayBean, so the confirm listener is registered once.
     */
    var dialogSuitable: TextListDialog? = null
    var dialogFlywheel: TextListDialog? = null
    var dialogOptional: TextListDialog? = null

    private val bikeViewModel: BikeViewModel by lazy {
        ViewModelProvider(
            this,
            CommonViewModelFactory(this)
        )[BikeViewModel::class.java]
    }
    private val deviceViewModel: DeviceViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this))[DeviceViewModel::class.java]
    }

    private val commonViewModel: CommonViewModel by lazy {
        ViewModelProvider(
            this,
            CommonViewModelFactory(this)
        )[CommonViewModel::class.java]
    }

    /**
     * suitableList comes only from the brand dictionary result; flywheelList is rebuilt by
     * initData, setLocalValue and the rate-list result; optionalList only by initData and
     * setLocalValue.
     */
    var suitableList: ArrayList<BrandBean> = ArrayList()
    var flywheelList: ArrayList<BrandBean> = ArrayList()
    var optionalList: ArrayList<BrandBean> = ArrayList()
    var data2: BrandBean? = null
    /**
     * Kept as a string; "0" until device info or an accepted total gear sets it, and the rate-list
     * observer only marks a speed once it differs from "0".
     */
    var maxGear = "0"
    var isFourteenGear = false //是否是14挡
    /**
     * Becomes true only when the first six-value gear result arrives while isFourteenGear is set,
     * so the next result is read as the values from gear 14 upward.
     */
    var isFourteenGearValue = false //是否在等待14挡以上的挡位值
    @SuppressLint("SeTextI18n")
    override fun initView() {
        baseTitleView?.visibility = View.VISIBLE
        titleTv?.text =
            getString(R.string.transmission_settings_replace_flywheel_lf_change_fl)

        val s = getString(R.string.transmission_settings_replace_flywheel_lf_change_fl)
        // Opens the replacement guide page with the same title string every time the view is
        // initialised.
        GuideWebActivity.start(this, "Flywheel_replacement", s)
    }

    private var deviceBean: DeviceBean? = null

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Makes the next brand list result refresh the lists without opening the brand dialog. The
        // flag is cleared after one such result, and by a tap on the brand row.
        isInit = true
        // Restores the ratio picked earlier in the optional dialog, which stores it under
        // "sp_ratio".
        if (!SpUtils.getStringNotSp("sp_ratio").isNullOrEmpty()) {
            binding?.tvRatio?.text = SpUtils.getStringNotSp("sp_ratio")
        }
        flywheelList.clear()
        optionalList.clear()
        // With no saved speed configuration the defaults are speeds 7 to 13 (seven items, unit S)
        // and ratios 1 to 5 (no unit), none checked.
        if (SpUtils.getStringNotSp("sp_flywheel_speed").isNullOrBlank()) {
            for (i in 7..13) {
                val itemBean = BrandBean()
                itemBean.data = i.toString()
                itemBean.unit = "S"
                itemBean.setChecked(false)
                flywheelList.add(itemBean)
            }
            for (i in 1..5) {
                val itemBean = BrandBean()
                itemBean.data = i.toString()
                itemBean.setChecked(false)
                optionalList.add(itemBean)
            }
        } else {
            setLocalValue()
        }
    }

    /**
     * Reads the saved configuration as JSON whose rate and ratios fields are "low-high" strings,
     * for example rate "8-12" and ratios "1-3". A missing field, a range without a dash or a
     * non-number throws inside the try, and the lists keep whatever was added before the throw,
     * since both were cleared first.
     */
    private fun setLocalValue() {
        flywheelList.clear()
        optionalList.clear()
        try {
            val currentFlywheelSpeedSp =
                SpUtils.getStringNotSp("sp_flywheel_speed")
            val flywheelSpeedBean = Gson()
                .fromJson(
                    currentFlywheelSpeedSp,
                    FlywheelSpeedBean::class.java
                )
            var from = flywheelSpeedBean?.rate?.split("-")?.get(0)?.toInt()!!
            val to = flywheelSpeedBean?.rate?.split("-")?.get(1)?.toInt()!!

            if (from <= to) {
                // The loop tests the old value before increasing it, so the upper bound itself is
                // added: for "8-12" it adds 8, 9, 10, 11 and 12 and stops after 12. A range whose
                // low end is above its high end adds nothing.
                do {
                    val itemBean = BrandBean()
                    itemBean.data = from.toString()
                    itemBean.unit = "S"
                    // The speed equal to the current total gear starts checked, so the dialog
                    // opens on the device's value.
                    itemBean.setChecked(maxGear == from.toString())
                    flywheelList.add(itemBean)
                } while (from++ != to)
            }
            var ratios = flywheelSpeedBean?.ratios?.split("-")?.get(0)?.toInt()!!
            val highest = flywheelSpeedBean?.ratios?.split("-")?.get(1)?.toInt()!!

            if (ratios <= highest) {
                do {
                    val itemBean = BrandBean()
                    itemBean.data = ratios.toString()
                    itemBean.isChecked = false
                    optionalList.add(itemBean)
                } while (ratios++ != highest)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    override fun getViewBinding(): ActivityReplaceFlyWheelBinding {
        return ActivityReplaceFlyWheelBinding.inflate(
            layoutInflater
        )
    }


    override fun initListener() {
        // The brand dialog is not opened here; the dictionary result opens it because isInit is
        // now false.
        binding?.suitableFlywheelBrandLayout?.setOnClickListener {
            isInit = false
            deviceViewModel.dictFindByType("brand")
        }
        binding?.flywheelSpeedLayout?.setOnClickListener {
            // The dialog shows the list as it stands; the device-info read that follows checks the
            // matching item in place.
            showFlywheelDialog()
            getFirmwareInfo()
        }

        binding?.optionalGearRatioLayout?.setOnClickListener {
            showOptionalDialog()
        }
    }

    private fun getFirmwareInfo(isInit: Boolean = false) {
        // Does nothing until the sticky device event has set deviceBean.
        deviceBean?.let { commonViewModel.getDeviceAllInfo(this, it) }
    }

    private fun showSuitableDialog() {
        if (dialogSuitable == null) {
            dialogSuitable = TextListDialog(this)
            dialogSuitable!!.setTitle(getString(R.string.transmission_settings_replace_flywheel_lf_fl_pp))
            dialogSuitable!!.setArrayBean(suitableList)
            dialogSuitable!!.setOnConfirmListener(object : TextListDialog.OnConfirmListener {
                @SuppressLint("SetTextI18n")
                override fun onConfirm(data: BrandBean) {
                    // The progress dialog opened here is closed by the brand-save result, or at
                    // once when the device has no id.
                    RequestDialog.show(this@ReplaceFlywheelActivity)
                    SpUtils.putNotSp("sp_current_flywheel_brand", data.data)
                    SpUtils.putNotSp("sp_flywheel_speed", data.description)
                    if (deviceBean?.id != null) {
                        deviceViewModel.setEquipmentBrand(deviceBean?.id!!, data.data)
                    } else RequestDialog.dismiss(this@ReplaceFlywheelActivity)
                    // initData sets isInit again and, because a non-blank description was just
                    // saved, rebuilds the speed and ratio lists from it.
                    initData()
                }

                override fun onClose() {}
            })
        } else dialogSuitable!!.changeArrayBean(suitableList)
        dialogSuitable!!.show()
    }

    private fun showFlywheelDialog() {
        // Showing a dialog from a finishing or destroyed activity is not allowed by Android, so
        // the request is dropped.
        if (isFinishing || isDestroyed) return
        if (dialogFlywheel == null) {
            dialogFlywheel = TextListDialog(this)
            dialogFlywheel!!.setTitle(getString(R.string.transmission_settings_replace_flywheel_lf_fl_sb))
            dialogFlywheel!!.setArrayBean(flywheelList)
            dialogFlywheel!!.setOnConfirmListener(object : TextListDialog.OnConfirmListener {
                override fun onConfirm(data: BrandBean) {
                    // Kept for the total-gear result, which only then makes this value maxGear.
                    data2 = data
                    binding?.tvSpeed?.text = data.data + data.unit
                    deviceBean?.let { bikeViewModel.setTotalGear(it, data.data.toInt()) }
                }

                override fun onClose() {}
            })
        } else dialogFlywheel!!.changeArrayBean(flywheelList)
        dialogFlywheel!!.show()
    }

    private fun showOptionalDialog() {
        if (isFinishing || isDestroyed) return
        if (dialogOptional == null) {
            dialogOptional = TextListDialog(this@ReplaceFlywheelActivity)
            dialogOptional!!.setTitle(getString(R.string.transmission_settings_replace_flywheel_lf_fl_option))
            dialogOptional!!.setArrayBean(optionalList)
            dialogOptional!!.setOnConfirmListener(object : TextListDialog.OnConfirmListener {
                @SuppressLint("SetTextI18n")
                override fun onConfirm(data: BrandBean) {
                    // The ratio is only saved and shown; nothing is sent to the device for it.
                    SpUtils.putNotSp("sp_ratio", data.data)
                    binding?.tvRatio?.text = data.data
                }

                override fun onClose() {}
            })
        } else dialogOptional!!.changeArrayBean(optionalList)
        dialogOptional!!.show()
    }


    private var speedsList: ArrayList<String> = arrayListOf()

    @Subscribe(sticky = true)

    fun getDeviceBean(event: DeviceListEvent) {
        if (event.type == 0) {
            if (event.getObject() != null) {
                deviceBean = (event.getObject() as DeviceListResult).currentDeviceBean
                getFirmwareInfo(true)
                deviceBean?.let { deviceViewModel.listRateByProductId(it.type) }
            }
        }
    }
    private var isInit = false
    @SuppressLint("NotifyDataSetChanged")
    override fun initSubscribe() {

        // Replaces the speed list with the server's values, each with unit S. When maxGear is
        // known, the first matching value is checked and shown as, say, "11S"; with no match the
        // label stays "S". A value that is not a number ends the search inside the try.
        deviceViewModel.listRateByProductIdResult.observe(this)  { result ->
            if (null == result) return@observe
            if (null != result.success) {
                speedsList = result.success as java.util.ArrayList<String>
                if (speedsList.size>0){
                    flywheelList.clear()
                    for (data in speedsList){
                        val itemBean = BrandBean()
                        itemBean.data = data
                        itemBean.unit = "S"
                        itemBean.setChecked(false)
                        flywheelList.add(itemBean)
                    }

                    if (maxGear != "0") {
                        binding?.tvSpeed?.text = "S"
                        try { flywheelList .firstOrNull { it.data.toInt() == maxGear.toInt() }
                            ?.let {
                                it.isChecked = true
                                binding?.tvSpeed?.text = it.data + it.unit
                            }
                        } catch (e:Exception){

                        }}
                }

            }
            if (null != result.error) Kit.showErrorToast(result.error!!)
        }

        // Makes the device's totalGear the new maxGear and checks the first speed equal to it,
        // showing for example "12S", or just "S" when no item matches.
        commonViewModel.getDeviceAllInfoResult.observe(this)  { result->
            if (result == null) return@observe
            if (result.error != null) Kit.showErrorToast(
                result.error!!
            )
            if (result.success != null) {
                    maxGear = result.success?.totalGear.toString()
                    binding?.tvSpeed?.text = "S"
                    for (data in flywheelList) {
                        if (data.data.toInt() == result.success?.totalGear) {
                            data.setChecked(true)
                            binding?.tvSpeed?.text = data.data + data.unit
                            break
                        }
                    }
            }
        }
        bikeViewModel.setTotalGearResult.observe(this)  { result ->
            if (null == result) return@observe
            if (null != result.error) {
                RequestDialog.dismiss(this)
                Kit.showErrorToast(result.error!!)
            }
            // data2 is the speed picked in the flywheel dialog or the new brand's highest rate. Once
            // the device accepts it, it becomes maxGear and the gear values are re-read for that count.
            if (null != result.success)  data2?.let {
                    PublicUtils.upDataDeviceInfo(
                        "TOTAL_CNT:",
                        ",",
                        it.data
                    )
                    maxGear = it.data
                    // This progress dialog stays open until a gear-value result dismisses it,
                    // which for 14 or more gears is the second round.
                    RequestDialog.show(this)
                    isFourteenGear = maxGear.toInt() >= 14
                    // Counts above 7 request values that the result handler reads as six entries
                    // starting at gear 8; 7 or fewer request values it reads as four entries
                    // starting at gear 4.
                    if (maxGear.toInt() > 7) {
                        if (maxGear.toInt() >= 14) {
                            isFourteenGear = true
                        }
                        deviceBean?.let {
                            isFourteenGearValue = false
                            commonViewModel.getFrontAndRearDerailleurGearValuesInfo(
                                it, 2, 8, 6
                            )
                        }
                    } else {
                        deviceBean?.let {
                            isFourteenGearValue = false
                            commonViewModel.getFrontAndRearDerailleurGearValuesInfo(
                                it, 2, 4, 4
                            )
                        }
                    }
                    // The accepted count is also saved under "tem_total_cnt".
                    SpUtils.putSp("tem_total_cnt", it.data)
                }
        }
        deviceViewModel.dictFindByTypeResult.observe(this)  { result ->
            if (null == result) return@observe
            if (null != result.error) Kit.showErrorToast(
                result.error!!
            )
            if (null != result.success) {
                if (result.success!!.isNotEmpty()) {
                    suitableList.clear()
                    for (data in result.success!!) {
                        // Items show their value, so the dialog rows and the brand label use the
                        // same text that is saved on confirm.
                        data.data = data.value
                        // A brand saved by an earlier confirmation wins; only without one is the
                        // device's remarks field matched, and each matching item is checked and
                        // shown.
                        if (SpUtils.getStringNotSp("sp_current_flywheel_brand") != null && !TextUtils.isEmpty(
                                SpUtils.getStringNotSp("sp_current_flywheel_brand")
                            )
                        ) {
                            if (data.value == SpUtils.getStringNotSp("sp_current_flywheel_brand")) {
                                data.setChecked(true)
                                binding?.tvBrand?.text = data.data
                            }
                        } else {
                            if (data.value == deviceBean?.remarks) {
                                data.setChecked(true)
                                binding?.tvBrand?.text = data.data
                            }
                        }
                        suitableList.add(data)
                    }
                    // The selected brand's description (else the first brand's) becomes the speed
                    // configuration, and the flywheel and ratio lists are rebuilt from it.
                    if (suitableList.size > 0) {
                        SpUtils.putNotSp(
                            "sp_flywheel_speed",
                            (suitableList.firstOrNull { it.isChecked } ?: suitableList[0]).description
                        )
                        setLocalValue()
                    }
                }
                if (!isInit) showSuitableDialog()
                isInit = false
            }
        }
        deviceViewModel.setEquipmentBrandResult.observe(this)  { result ->
            if (null == result) return@observe
            // An error closes the progress dialog but leaves the brand dialog open, while the
            // brand value and description stay saved.
            if (null != result.error) {
                RequestDialog.dismiss(this)
                Kit.showErrorToast(result.error!!)
            }
            if (null != result.success) {
                RequestDialog.dismiss(this)
                dialogSuitable?.dismiss()
                val currentFlywheelSpeedSp =
                    SpUtils.getStringNotSp("sp_flywheel_speed")
                val flywheelSpeedBean =
                    Gson().fromJson(currentFlywheelSpeedSp, FlywheelSpeedBean::class.java)
                // The upper end of the saved rate range becomes the new total gear: description
                // rate "8-12" gives 12, posted as CommonEvent(47, "12"), kept in data2 as "12"
                // with unit S, and written to the device.
                val to = flywheelSpeedBean?.rate?.split("-")?.get(1)?.toInt()
                if (deviceBean != null&&to!=null) {
                    BusUtils.postSticky(CommonEvent(47, to.toString()))
                    data2 = BrandBean().apply {
                        data = to.toString()
                        unit = "S"
                    }
                    bikeViewModel.setTotalGear(
                        deviceBean!!,
                        to
                    )
                }
            }
        }
        // Each branch below splices into the stored device-info string: it finds the comma after a
        // known H_GEA entry and the next "Q_NUM:", and replaces the text between them with the new
        // entries. If either marker is not found, the string is left as it was.
        commonViewModel!!.getFrontAndRearDerailleurGearValuesInfoResult.observe(this) { result->
            if (result == null) return@observe
            if (null != result.success) {
                // Progress is dismissed here unless this is the first round for 14 or more gears,
                // which still expects a second result.
                if (!isFourteenGear) {
                    RequestDialog.dismiss(this)
                }
                var sp = SpUtils.getStringSp(SpUtils.GET_SP_DEVICE_ALL_INFO())
                if (sp != null && sp.length > 0) {
                    if (isFourteenGearValue) {
                        //14挡及以上挡位值的第二次请求结果
                        RequestDialog.dismiss(this)
                        isFourteenGearValue = false
                        var gia = ""
                        // Second round, for gears from 14: with maxGear 16 and values [a, b, c, d,
                        // e, f], only "H_GEA[14]:a,H_GEA[15]:b,H_GEA[16]:c," is inserted after
                        // H_GEA[13]'s entry.
                        var int = sp.indexOf(",", sp.indexOf("H_GEA[13]"))
                        if (int != -1) {
                            val qNum = sp.indexOf("Q_NUM:", int)
                            if (qNum != -1) {
                                var temGia = 0
                                for (temChara in result.success!!) {
                                    val gear = temGia + 14
                                    if (gear <= maxGear.toInt()) {
                                        gia += "H_GEA[" + gear + "]" + ":" + temChara + ","
                                    }
                                    temGia++
                                }
                                val str1 = sp.substring(0, int)
                                val str3 = sp.substring(qNum, sp.length)
                                val str2 = gia
                                // str1 stops before the comma it was cut at, so the comma is put
                                // back before the new entries.
                                sp = "$str1,$str2$str3"
                                SpUtils.putSp(SpUtils.GET_SP_DEVICE_ALL_INFO(), sp)
                            }
                        }
                    } else {
                        // The result size decides which gears are written: six values go after
                        // H_GEA[7] as gears 8 onward, four go after H_GEA[3] as gears 4 onward,
                        // and any other size leaves the string unchanged.
                        if (result.success!!.size == 6) {
                            if (isFourteenGear) {
                                // The flags are switched before the second request is sent, so its
                                // result takes the gear-14 branch and also dismisses the progress
                                // dialog.
                                isFourteenGear = false
                                isFourteenGearValue = true
                                deviceBean?.let {
                                    commonViewModel.getFrontAndRearDerailleurGearValuesInfo(
                                        it, 2, 14, 6
                                    )
                                }
                            }
                            var gia = ""
                            var int = sp.indexOf(",", sp.indexOf("H_GEA[7]"))
                            if (int != -1) {
                                val qNum = sp.indexOf("Q_NUM:", int)
                                if (qNum != -1) {
                                    var temGia = 0
                                    for (temChara in result.success!!) {
                                        // With maxGear 10 and values [a, b, c, d, e, f], only
                                        // gears 8 to 10 are written as
                                        // "H_GEA[8]:a,H_GEA[9]:b,H_GEA[10]:c,"; later values are
                                        // skipped.
                                        val gear = temGia + 8
                                        if (gear <= maxGear.toInt()) {
                                            gia += "H_GEA[" + gear + "]" + ":" + temChara + ","
                                        }
                                        temGia++
                                    }
                                    val str1 = sp.substring(0, int)
                                    val str3 = sp.substring(qNum, sp.length)
                                    val str2 = gia
                                    sp = "$str1,$str2$str3"
                                    SpUtils.putSp(SpUtils.GET_SP_DEVICE_ALL_INFO(), sp)
                                }
                            }

                        } else if (result.success!!.size == 4) {
                            var gia = ""
                            var int = sp.indexOf(",", sp.indexOf("H_GEA[3]"))
                            if (int != -1) {
                                val qNum = sp.indexOf("Q_NUM:", int)
                                if (qNum != -1) {
                                    var temGia = 0
                                    for (temChara in result.success!!) {
                                        // With maxGear 6 and values [a, b, c, d], gears 4 to 6 get
                                        // a, b and c, and d is skipped.
                                        val gear = temGia + 4
                                        if (gear <= maxGear.toInt()) {
                                            gia += "H_GEA[" + gear + "]" + ":" + temChara + ","
                                        }
                                        temGia++
                                    }
                                    val str1 = sp.substring(0, int)
                                    val str3 = sp.substring(qNum, sp.length)
                                    val str2 = gia
                                    sp = "$str1,$str2$str3"
                                    SpUtils.putSp(SpUtils.GET_SP_DEVICE_ALL_INFO(), sp)
                                }
                            }
                        }
                    }
                    LogUtils.d(
                       TAG,
                        "---------更换飞轮保存后的数据: " + SpUtils.getStringSp(
                            SpUtils.GET_SP_DEVICE_ALL_INFO()
                        )
                    )
                }
            }
            // An error only closes the progress dialog; the stored string and the fourteen-gear
            // flags are left as they were.
            if (null != result.error) {
                RequestDialog.dismiss(this)
            }
        }
    }


    companion object {
        private const val TAG = "ReplaceFlywheelActivity"
        /**
         * Starts the screen with no extras; the device is taken from the sticky event once the
         * screen subscribes.
         */
        fun start(context: Context) {
            val starter = Intent(context, ReplaceFlywheelActivity::class.java)
            context.startActivity(starter)
        }
    }
}
