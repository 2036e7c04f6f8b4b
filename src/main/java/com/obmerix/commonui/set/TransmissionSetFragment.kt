/*
 * Settings screen that shows the currently bound device and opens the related sub-screens when
 * rows are tapped. Rows that act on the device first check that a device MAC is stored and that
 * DeviceManager reports it connected. Every resume asks the view model for user info, and a
 * non-empty role in the result is saved through SpUtils. The device image and the visibility of
 * the accessories and device-close rows are set from the device's gear type on first view and
 * again each time the fragment is unhidden. Bus registration in initView is paired with
 * unregistration in onDestroy.
 */
package com.obmerix.commonui.set

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.FragmentTransmissionSetBinding
import com.obmerix.commonui.personal.AccessoriesManagementActivity
import com.obmerix.commonui.personal.viewmodel.PersonalViewModel
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.WebActivity
import org.greenrobot.eventbus.Subscribe

class TransmissionSetFragment : BaseFragment<FragmentTransmissionSetBinding>() {
    companion object {
        private const val TAG = "MainFragment"
    }

    /**
     * Created lazily on first use, in initSubscribe or onResume, and scoped to this fragment while
     * the factory is built from the host activity.
     */
    private val personalViewModel by lazy {
        val factory = ViewModelFactory(requireActivity())
        val viewModel = ViewModelProvider(
            this,
            factory
        )[PersonalViewModel::class.java]
        viewModel
    }


    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentTransmissionSetBinding.inflate(inflater, container, false)


    /**
     * showHidden is called here for the initial state because onHiddenChanged only fires when
     * visibility toggles, not on first display.
     */
    override fun initView() {
        BusUtils.register(this)
        PublicUtils.setStatusBarView(requireActivity(), binding?.statusBarView!!)
        showHidden()
    }

    /**
     * Help, preference and after-sales rows open without a device check; the accessories, speed
     * mode, device close, firmware and fault rows go through isConnectOrAdded first.
     */
    override fun initListener() {
        binding?.fragmentTransmissionSetHelp?.setOnClickListener {
            val s = getString(R.string.front_page_help_center_lf_helper)
            WebActivity.start(requireActivity(), "help", s)
        }
        binding?.fragmentTransmissionSetPreference?.setOnClickListener {
            UsePreferenceActivity.start(requireActivity())
        }


        binding?.firstAccessoriesLayout?.setOnClickListener {
            // No toast is needed here because isConnectOrAdded already showed one before returning
            // false.
            if (!isConnectOrAdded()) return@setOnClickListener
            AccessoriesManagementActivity.start(requireActivity())
        }
        binding?.speedModeLayout?.setOnClickListener {
            if (!isConnectOrAdded()) return@setOnClickListener
            VariableSpeedModeActivity.start(requireActivity())
        }

        binding?.deviceCloseLayout?.setOnClickListener {
            if (!isConnectOrAdded()) return@setOnClickListener
            DeviceCloseActivity.start(requireActivity())
        }

        binding?.firmwareUpdateLayout?.setOnClickListener {
            if (!isConnectOrAdded()) return@setOnClickListener
            FirmwareUpdateListActivity.start(requireActivity())
        }

        binding?.afterSaleLayout?.setOnClickListener {
            val s = getString(R.string.transmission_settings_after_sales_maintenance_lf_sh_wx)
            WebActivity.start(requireActivity(), "After-sales_maintenance", s, false)
        }

        binding?.faultListLayout?.setOnClickListener {
            if (!isConnectOrAdded()) return@setOnClickListener
            // The stored current-device JSON is parsed into a DeviceBean only to pass its id to
            // the fault list.
            val json = SpUtils.getStringNotSp("current_device")
            val deviceBean = Gson().fromJson(json, DeviceBean::class.java)
            FaultListActivity.start(requireActivity(), deviceBean.id)
        }
    }

    override fun initSubscribe() {
        // The observer is bound to this fragment's lifecycle; an error code is shown as a toast,
        // and the role is written only when non-empty, so an empty role never replaces one already
        // stored.
        personalViewModel.getUserInfoResult.observe(this) { result ->
            result ?: return@observe
            result.error?.toInt()?.let { Kit.showErrorToast(it) }
            result.success?.let {
                try {
                    val role = it.role
                    if (!TextUtils.isEmpty(role)) {
                        SpUtils.putNotSp("current_account_role", it.role)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 是否连接设备
     */
    private fun isConnectOrAdded(): Boolean {
        // Two checks in order: an empty MAC gives the "no device added" toast, while a MAC that
        // DeviceManager reports as disconnected gives the "connect first" toast; true only when
        // both pass.
        val deviceMac = PublicUtils.getDeviceMacByCategory()
        if (TextUtils.isEmpty(deviceMac)) {
            Kit.showErrorToast(getString(R.string.public_module_no_device_added_yet))
            return false
        }
        val connect = DeviceManager.isConnect(deviceMac)
        if (!connect) {
            Kit.showErrorToast(getString(R.string.public_module_connect_device_first))
            return false
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        BusUtils.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes user info on every resume, so a role changed elsewhere is picked up when
        // returning to this screen.
        personalViewModel.getUserInfo(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only on becoming visible, so a device changed while the fragment was hidden is reflected
        // before the user sees it.
        if (!hidden) showHidden()

    }

    private fun showHidden() {
        val deviceBean = PublicUtils.getDeviceBeanByCategory()
        // With no bound device, the image and row visibility keep whatever state they already
        // have.
        if (deviceBean == null) return
        var gearsType = DeviceUtil.checkGearsType(deviceBean.typeKey)
        // The OX-group types show both the accessories and device-close rows, EDSPM shows only
        // device close, and EDSAS or any other type hides both; unknown types fall back to the
        // generic logo.
        when (gearsType) {
            //绑定OX设备
            TypeVo.GearsType.RoadBIke,
            TypeVo.GearsType.RtoMBike,
            TypeVo.GearsType.OXTwoBike,
            TypeVo.GearsType.RoadBIkeR,
            TypeVo.GearsType.RoadBIkeT -> {
                binding?.ivDevice?.setImageResource(R.drawable.eds_ox_back)
                binding?.deviceCloseLayout?.visibility = View.VISIBLE
                binding?.firstAccessoriesLayout?.visibility = View.VISIBLE
            }
            //绑定EDSPM
            TypeVo.GearsType.EDSPM -> {
                binding?.ivDevice?.setImageResource(R.drawable.eds_pm)
                binding?.deviceCloseLayout?.visibility = View.VISIBLE
                binding?.firstAccessoriesLayout?.visibility = View.GONE
            }
            //绑定EDSAS设备
            TypeVo.GearsType.EDSAS -> {
                binding?.ivDevice?.setImageResource(R.drawable.eds_as)
                binding?.deviceCloseLayout?.visibility = View.GONE
                binding?.firstAccessoriesLayout?.visibility = View.GONE
            }
            else -> {
                binding?.ivDevice?.setImageResource(R.drawable.logo_center)
                binding?.deviceCloseLayout?.visibility = View.GONE
                binding?.firstAccessoriesLayout?.visibility = View.GONE
            }
        }


        // Remote icons replace the local drawable asynchronously; if both this icon and the typeVo
        // icon are set, the second Glide request on the same ImageView replaces the first, so the
        // typeVo icon is the one shown.
        if (!TextUtils.isEmpty(deviceBean.icon)) {
            Glide.with(requireActivity()).asBitmap()
                .load(deviceBean.icon).into(binding?.ivDevice!!)
        }

        if (deviceBean.typeVo != null) {
            if (!TextUtils.isEmpty(deviceBean.typeVo!!.icon)) {
                Glide.with(requireActivity()).asBitmap()
                    .load(deviceBean.typeVo!!.icon).into(binding?.ivDevice!!)
            }
        }

    }


    /**
     * Receives CommonEvent posts only between the register call in initView and the unregister
     * call in onDestroy.
     */
    @Subscribe
    fun finish(commonEvent: CommonEvent) {

    }
}
