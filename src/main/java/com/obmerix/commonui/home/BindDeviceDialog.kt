/*
 * Shows a bind dialog for a scanned device with its name, MAC and icon, a name field of up to 10
 * characters and, for the user's own device, a share-mode switch. The companion show() sets
 * scanBean, lockId and isOwnDevice before display, because onCreate reads them in initViews during
 * the first show(). Finish sends the trimmed name through modifyDeviceInfo. On success it rewrites
 * the cached device for its category, optionally syncs share mode through setShareMode, and then
 * finishBind closes the dialog and posts an event.
 */
package com.obmerix.commonui.home

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.DialogBindDeviceBinding
import com.obmerix.commonui.home.viewmodel.DeviceViewModel
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.ScanBean
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import org.greenrobot.eventbus.EventBus

/**
 * 绑定设备弹窗
 */
class BindDeviceDialog(
    context: Context,
    private var hostActivity: FragmentActivity
) : Dialog(context, R.style.myDialog) {

    /**
     * Uses the same activity both as the dialog's context and as the ViewModel owner.
     */
    constructor(activity: FragmentActivity) : this(activity, activity)

    private lateinit var binding: DialogBindDeviceBinding

    /**
     * When this is null, initViews leaves the views at their layout defaults and onFinishClick
     * sends nothing.
     */
    private var scanBean: ScanBean? = null

    /**
     * When this is empty, share mode starts off and setShareMode is never called.
     */
    private var lockId: String = ""
    private var isOwnDevice: Boolean = true
    private var deviceBean: DeviceBean? = null
    private var isShareModeOn: Boolean = false
    /**
     * Stays true from the start of a toggle animation until its end action runs, so overlapping
     * toggles cannot start.
     */
    private var isAnimating = false

    /**
     * Created lazily on first use and scoped to hostActivity, so any other caller using the same
     * activity's ViewModelProvider gets this same instance.
     */
    private val deviceViewModel: DeviceViewModel by lazy {
        ViewModelProvider(hostActivity, ViewModelFactory(hostActivity))[DeviceViewModel::class.java]
    }

    companion object {
        /**
         * The fields must be assigned before dialog.show(), since onCreate and initViews run
         * inside the first show() call.
         */
        fun show(activity: FragmentActivity, bean: ScanBean, lockId: String, isOwnDevice: Boolean) {
            val dialog = BindDeviceDialog(activity)
            dialog.scanBean = bean
            dialog.lockId = lockId
            dialog.isOwnDevice = isOwnDevice
            dialog.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogBindDeviceBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initViews()
        initListeners()
    }

    override fun show() {
        super.show()
        // Runs on every show, making the window full width with wrapped height and asking the
        // keyboard to open and resize the content.
        window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 让键盘顶起内容区域并显示键盘
            it.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            )
        }
    }

    private fun initViews() {
        val bean = scanBean ?: return
        val device = bean.device
        val macAddress = device?.address ?: ""
        deviceBean = bean.deviceBean

        // 使用设备的备注名（nameAlias）
        val deviceDisplayName = deviceBean?.nameAlias
            ?.takeIf { it.isNotEmpty() }
            ?: ""

        binding.tvDeviceName.text = deviceBean?.deviceName ?: ""

        binding.tvDeviceMac.text = "MAC: $macAddress"

        // 设备图标：icon 为空时用 lock 的 icon，否则用类型默认 drawable
        val iconUrl = if (deviceBean != null && !TextUtils.isEmpty(deviceBean!!.icon)) {
            deviceBean!!.icon
        } else if (deviceBean?.lock != null && !TextUtils.isEmpty(deviceBean?.lock?.icon)) {
            deviceBean?.lock?.icon
        } else {
            null
        }
        // A null typeKey is passed as "". This drawable serves as the placeholder, the error image
        // and the no-URL fallback.
        val defaultIcon = if (deviceBean != null) {
            DeviceManager.getDeviceIcon(deviceBean!!.typeKey ?: "")
        } else {
            R.drawable.question_circle_two
        }
        val requestOptions = RequestOptions()
            .placeholder(defaultIcon)
            .error(defaultIcon)
        if (iconUrl != null) {
            Glide.with(context.applicationContext)
                .load(iconUrl)
                .apply(requestOptions)
                .into(binding.ivDeviceIcon)
        } else {
            binding.ivDeviceIcon.setImageResource(defaultIcon)
        }

        binding.etDeviceName.inputType = InputType.TYPE_CLASS_TEXT
        // Assigning the array replaces any filters set in the layout, so 10 characters is the only
        // limit.
        binding.etDeviceName.filters = arrayOf(InputFilter.LengthFilter(10))

        // 他人绑定：有备注名时填充备注名
        if (!isOwnDevice && !PublicUtils.isEmpty(deviceDisplayName)) {
            binding.etDeviceName.setText(deviceDisplayName)
            binding.etDeviceName.setSelection(binding.etDeviceName.text.length)
        }

        // 分享模式：绑定自己的设备且有 lockId 时默认开启
        isShareModeOn = isOwnDevice && !TextUtils.isEmpty(lockId)
        binding.shareStatusOnLayout.visibility = if (isShareModeOn) View.VISIBLE else View.INVISIBLE
        binding.shareStatusOffLayout.visibility = if (!isShareModeOn) View.VISIBLE else View.INVISIBLE
        // 非本人绑定时隐藏「设置手机分享模式」整行
        binding.shareModeLayout.visibility = if (isOwnDevice) View.VISIBLE else View.GONE
    }

    private fun initListeners() {
        binding.ivClose.setOnClickListener { dismiss() }

        binding.btnFinish.setOnClickListener { onFinishClick() }

        binding.etDeviceName.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                scrollToBottom()
            }
        }
        binding.etDeviceName.setOnClickListener { scrollToBottom() }

        // 切换分享模式（带动画）
        binding.shareStatusOnLayout.setOnClickListener { toggleShareMode() }
        binding.shareStatusOffLayout.setOnClickListener { toggleShareMode() }
    }

    /**
     * 切换分享模式，带平移动画
     */
    private fun toggleShareMode() {
        if (isAnimating) return
        isAnimating = true
        // The flag and toast change at once, but the visible layout swaps only in the end action
        // 250 ms later.
        isShareModeOn = !isShareModeOn
        // 提示当前分享模式
        val tipRes = if (isShareModeOn) R.string.front_page_share_mode_turned_on
                     else R.string.front_page_share_mode_turned_off
        Kit.showToast(context.getString(tipRes))

        val animDuration = 250L
        // With a width of 300, turning on slides the off layout to -300 and turning off slides the
        // on layout to +300.
        val layoutWidth = binding.shareStatusOnLayout.width.toFloat()

        if (isShareModeOn) {
            // 从关闭切换到开启：关闭状态向左移出后显示开启状态
            binding.shareStatusOffLayout.animate().translationX(-layoutWidth).setDuration(animDuration).withEndAction {
                binding.shareStatusOffLayout.visibility = View.INVISIBLE
                // Translation is reset so the layout reappears in place the next time it is shown.
                binding.shareStatusOffLayout.translationX = 0f
                binding.shareStatusOnLayout.visibility = View.VISIBLE
                isAnimating = false
            }.start()
        } else {
            // 从开启切换到关闭：开启状态向右移出后显示关闭状态
            binding.shareStatusOnLayout.animate().translationX(layoutWidth).setDuration(animDuration).withEndAction {
                binding.shareStatusOnLayout.visibility = View.INVISIBLE
                binding.shareStatusOnLayout.translationX = 0f
                binding.shareStatusOffLayout.visibility = View.VISIBLE
                isAnimating = false
            }.start()
        }
    }

    private fun scrollToBottom() {
    }

    private fun onFinishClick() {
        // Input of only spaces trims to empty and triggers the error toast without any request.
        val name = binding.etDeviceName.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(name)) {
            Kit.showErrorToast(R.string.front_page_add_device_lf_device_name_holder)
            return
        }

        // Missing scan data, device or MAC ends the click silently, with no toast.
        val bean = scanBean ?: return
        val device = bean.device ?: return
        val mac = device.address ?: return

        // Only the MAC and trimmed name carry values here. The outcome arrives asynchronously
        // through the listener.
        deviceViewModel.modifyDeviceInfo(
            mac,
            name,
            "",
            "",
            "",
            "",
            "",
            "",
            "1",
            object : OnResultListener<Int> {
                override fun onSuccess(result: Int) {
                    // 更新本地缓存的设备备注名
                    deviceBean?.let { db ->
                        db.nameAlias = name
                        // 根据设备类型，同时更新对应的设备缓存
                        val deviceCategory = PublicUtils.getDeviceCategory(db)
                        // The category selects which pair of cache keys is rewritten. A null MAC
                        // is stored as "".
                        when (deviceCategory) {
                            DeviceCategory.POWER_METER -> {
                                SpUtils.putNotSp("current_device_mac_mp", db.mac ?: "")
                                SpUtils.putNotSp("current_device_mp", Gson().toJson(db, DeviceBean::class.java))
                            }
                            DeviceCategory.AS_SEAT_POST -> {
                                SpUtils.putNotSp("current_device_mac_as", db.mac ?: "")
                                SpUtils.putNotSp("current_device_as", Gson().toJson(db, DeviceBean::class.java))
                            }
                            DeviceCategory.NORMAL -> {
                                SpUtils.putNotSp("current_device_mac", db.mac ?: "")
                                SpUtils.putNotSp("current_device", Gson().toJson(db, DeviceBean::class.java))
                            }
                        }
                    }

                    // 若绑定自己的设备且有 lockId，同步分享模式
                    if (isOwnDevice && !TextUtils.isEmpty(lockId)) {
                        val shareMode = if (isShareModeOn) "1" else "0"
                        deviceViewModel.setShareMode(lockId, shareMode, object : OnResultListener<Int> {
                            override fun onSuccess(result: Int) {
                                Kit.showSuccessToast(context.getString(R.string.personal_center_set_up_set_info_success))
                                finishBind()
                            }
                            // A failure here still finishes the bind after the error toast, so the
                            // rename is kept.
                            override fun onError(code: Int, msg: Throwable?) {
                                // 分享模式接口调用失败不阻塞流程，直接完成绑定
                                Kit.showErrorToast(code)
                                finishBind()
                            }
                        })
                    } else {
                        finishBind()
                    }
                }

                // On rename failure the dialog stays open and the cache is untouched, so the user
                // can retry.
                override fun onError(code: Int, msg: Throwable?) {
                    Kit.showErrorToast(code)
                }
            })
    }

    /**
     * finishBind is reached from three paths. On the share-success path, two success toasts are
     * shown in a row.
     */
    private fun finishBind() {
        Kit.showSuccessToast(context.getString(R.string.front_page_device_name_name_success))
        dismiss()
        // 通知外部绑定完成
        EventBus.getDefault().post(CommonEvent(85, deviceBean))
    }

    override fun dismiss() {
        super.dismiss()
    }
}
