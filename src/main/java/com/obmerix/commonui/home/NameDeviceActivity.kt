/*
 * Screen for entering a device's name. start() packs the device bean and the lock type, lock color
 * and parent id into an intent, and init() unpacks them. initView shows the current alias and a
 * device image. Confirming sends the trimmed name and those values to
 * DeviceViewModel.modifyDeviceInfo. The observed result either shows an error toast or, on
 * success, shows a success toast, posts two CommonEvents and closes the screen.
 */
package com.obmerix.commonui.home

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityNameDeviceBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.Kit

import java.io.Serializable

class NameDeviceActivity : BaseActivity<ActivityNameDeviceBinding>() {
    /**
     * Built lazily with ViewModelFactory; the click handler and the initSubscribe observer share
     * this instance.
     */
    private val vehicleViewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelFactory(this)
        )[DeviceViewModel::class.java]
    }
    private var deviceBean: DeviceBean? = null
    /**
     * Missing extras default to empty strings, so modifyDeviceInfo always gets non-null values for
     * these.
     */
    private var lockType = ""
    private var lockColor = ""
    private var parentId = ""
    override fun getViewBinding(): ActivityNameDeviceBinding {
        return ActivityNameDeviceBinding.inflate(layoutInflater)
    }

    override fun init() {
        // A missing extra leaves deviceBean null, and initView and initData then skip their
        // device-specific setup.
        deviceBean = intent.getSerializableExtra("deviceBean") as DeviceBean?
        lockType = intent.getStringExtra("lockType") ?: ""
        lockColor = intent.getStringExtra("lockColor") ?: ""
        parentId = intent.getStringExtra("parentId") ?: ""
    }

    override fun initView() {
        baseTitleView?.visibility = View.VISIBLE
        val deviceName = deviceBean?.nameAlias
        binding?.etMac?.setText(deviceName)
        if (deviceBean != null) {
            // The built-in icon for typeKey is set first; when the bean has a lock, the Glide load
            // of lock.icon replaces it once the bitmap arrives.
            binding?.activityNameDeviceLogo?.setImageResource(
                DeviceManager.getDeviceIcon(
                    deviceBean?.typeKey ?: ""
                )
            )
            // Both branches load lock.icon the same way, so exist does not change what is shown.
            if (deviceBean?.exist == true) {
                if (deviceBean?.lock != null) {
                    val request: RequestBuilder<Bitmap> = Glide.with(this)
                        .asBitmap()
                        .load(deviceBean?.lock?.icon)
                    binding?.activityNameDeviceLogo?.let { request.into(it) }
                }
            } else {
                if (deviceBean?.lock != null) {
                    val request: RequestBuilder<Bitmap> = Glide.with(this)
                        .asBitmap()
                        .load(deviceBean?.lock?.icon)
                    binding?.activityNameDeviceLogo?.let { request.into(it) }
                }
            }
        }
    }

    override fun initData() {
        if (deviceBean != null) {
            titleTv?.setText(getString(R.string.front_page_add_device_lf_device_name))
        }
    }

    override fun initListener() {
        binding?.btnConfirm?.setOnClickListener(View.OnClickListener { // 输入设备名称后点击确定
            // Null text becomes an empty string, so a cleared or blank field shows the error toast
            // instead of calling the view model.
            val deviceName =
                binding?.etMac?.text?.toString()?.trim() ?: ""
            if (TextUtils.isEmpty(deviceName)) {
                Kit.showErrorToast(R.string.front_page_add_device_lf_device_name_holder)
                return@OnClickListener
            }
            // 车辆信息设置接口
            vehicleViewModel.modifyDeviceInfo(
                deviceBean?.mac ?: "",
                deviceName,
                lockType,
                lockColor,
                parentId,
                "",
                "",
                "", ""
            )
        })
        // etMac holds the device name; it takes plain text and is capped at 10 characters by the
        // filter set below.
        binding?.etMac?.inputType = InputType.TYPE_CLASS_TEXT
        // 设置最大输入字符为10
        val maxLengthFilter = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
        binding?.etMac?.filters = maxLengthFilter
    }

    override fun initSubscribe() {
        vehicleViewModel.modifyDeviceInfoResult.observe(this) { result ->
            if (result == null) return@observe
            if (result.error != null) {
                Kit.showErrorToast(result.error!!)
            }
            if (result.success != null) {
                val message = getString(R.string.front_page_device_name_name_success)
                Kit.showSuccessToast(message)
                // Both events carry null payloads and are posted before finish().
                BusUtils.post(CommonEvent(1, null))
                BusUtils.post(CommonEvent(8, null))
                finish()
            }
        }
    }

    companion object {
        private const val TAG: String = "SetDeviceNameActivity"

        /**
         * Launches the screen from any context; a null deviceBean is accepted and gives a screen
         * with no device image or title.
         */
        fun start(
            context: Context,
            deviceBean: DeviceBean?,
            lockType: String,
            lockColor: String,
            parentId: String
        ) {
            val intent = Intent(context, NameDeviceActivity::class.java)
            // The cast picks the Serializable overload, which init() reads back with
            // getSerializableExtra.
            intent.putExtra("deviceBean", deviceBean as Serializable?)
            intent.putExtra("lockType", lockType)
            intent.putExtra("lockColor", lockColor)
            intent.putExtra("parentId", parentId)
            context.startActivity(intent)
        }
    }
}
