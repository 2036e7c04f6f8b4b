package com.obmerix.commonui.home

import com.google.gson.Gson
import com.obmerix.commonui.databinding.FragmentMainBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.DeviceListDialog
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.map.utils.RideLocationUtils

class MainFragment : BaseFragment<FragmentMainBinding>() {

    private var dialog: DeviceListDialog? = null
    private var unbindDevice : DeviceBean? =null
    private var currentDevice: DeviceBean? = null
    private var currentDeviceAS: DeviceBean? = null
    private var currentDevicePm: DeviceBean? = null
    private var deviceCategory:DeviceCategory?=null
    private var pendingAutoConnectCategory: DeviceCategory? = null

    /**
     * Switching is refused while a ride is in progress.
     */
    private fun switchDevice(bean: DeviceBean) {
        if (RideLocationUtils.isHaveARide()) {
            val promptDialog = PromptDialog(requireContext())
            promptDialog.setTitle(getString(com.obmerix.commonui.R.string.public_module_hint))
            promptDialog.setContent(getString(com.obmerix.commonui.R.string.public_module_you_have_riding))
            promptDialog.isShowCancel(false)
            promptDialog.setOnConfirmListener { }
            promptDialog.show()
            return
        }
        deviceCategory = PublicUtils.getDeviceCategory(bean)
        // Each category keeps its own stored device, so choosing a power meter does not replace
        // the stored seat post or normal device. The else branch also covers a null category.
        when(deviceCategory){
            DeviceCategory.POWER_METER->{
                SpUtils.putNotSp("current_device_mac_mp",bean.mac)
                SpUtils.putNotSp("current_device_mp",Gson().toJson(bean, DeviceBean::class.java))
                currentDevicePm?.apply {
                    // Reselecting the same device keeps its connection. Only a different device in
                    // the same category is disconnected.
                    if (mac!=bean.mac){
                        DeviceManager.disconnect(mac)
                    }
                }
            }
            DeviceCategory.AS_SEAT_POST->{
                SpUtils.putNotSp("current_device_mac_as",bean.mac)
                SpUtils.putNotSp("current_device_as",Gson().toJson(bean, DeviceBean::class.java))
                currentDeviceAS?.apply {
                    if (mac!=bean.mac){
                        DeviceManager.disconnect(mac)
                    }
                }
            }
            else->{
                SpUtils.putNotSp("current_device_mac",bean.mac)
                SpUtils.putNotSp("current_device",Gson().toJson(bean, DeviceBean::class.java))
                currentDevice?.apply {
                    if (mac!=bean.mac){
                        DeviceManager.disconnect(mac)
                    }
                }
            }

        }

        // The category just chosen is kept so the reload started by initData can act on that slot.
        pendingAutoConnectCategory = deviceCategory

        RequestDialog.show(context)
        initData()
        dialog?.dismiss()
    }

    private fun doUnbindDevice(bean: DeviceBean) {
        if (RideLocationUtils.isHaveARide()) {
            val promptDialog = PromptDialog(requireContext())
            promptDialog.setTitle(getString(com.obmerix.commonui.R.string.public_module_hint))
            promptDialog.setContent(getString(com.obmerix.commonui.R.string.equipment_please_end_biking))
            promptDialog.isShowCancel(false)
            promptDialog.setOnConfirmListener { }
            promptDialog.show()
            return
        }
        unbindDevice = bean
        // A missing id is sent as an empty string.
        getDeviceViewModel().deleteDevice(bean.id ?: "",bean.isShowMode)
        // Distance totals are reset only when the unbound device is NORMAL or AS_SEAT_POST, so
        // power meters leave them unchanged. The reset runs right after the delete request,
        // without checking its result.
        if (PublicUtils.getDeviceCategory(unbindDevice) == DeviceCategory.NORMAL||PublicUtils.getDeviceCategory(unbindDevice) == DeviceCategory.AS_SEAT_POST) {
            SpUtils.putNotSp(SpUtils.SP_TOTAL_DISTANCE(), "0.00")
            SpUtils.putNotSp(SpUtils.SP_TOTAL_DISTANCE_NEW(), "0.00")
        }

        dialog?.dismiss()
    }


}
