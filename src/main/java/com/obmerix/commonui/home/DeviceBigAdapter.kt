/*
 * Binds each device group card: its name, a connection status chip, an optional change-device
 * entry, a nested list of sub-devices and a connection cover overlay. Each full bind builds a new
 * DeviceSmallAdapter, copies the item's maps into it and forwards its callbacks to this adapter's
 * listeners, adding the card's DeviceCategory where the outer signature needs it. Sleep-refresh
 * state is kept once for the whole adapter and handed to every inner adapter, so a card bound
 * mid-refresh resumes the countdown. A COVER_PAYLOAD partial refresh re-applies only the overlay
 * and leaves the inner list and its scroll state alone. Spinner animators are kept per category
 * and stopped when the overlay hides, the view is recycled or clearCoverAnimator is called.
 */
package com.obmerix.commonui.home

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obmerix.commonui.R
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceBigBean
import com.obmerix.commonutils.network.bean.DeviceFirmwareInfo
import com.obmerix.commonutils.network.bean.KitBean
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.CoverState
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.SwipeMenuHelper

/**
 * 大卡片适配器
 * BaseQuickAdapter + BaseViewHolder
 */
class DeviceBigAdapter : BaseQuickAdapter<DeviceBigBean, BaseViewHolder>(R.layout.item_device_big) {

    /**
     * Passed as the payload of notifyItemChanged to reach the payload convert overload, which then
     * updates only the cover overlay.
     */
    companion object {
        // 局部刷新 payload：仅更新遮罩
        const val COVER_PAYLOAD = "cover"
    }

    /**
     * Every listener below stays null until its setter runs; each call site uses ?.invoke, so an
     * unset listener quietly drops the event.
     */
    private var onSwitchClickListener: ((KitBean, Boolean, String) -> Unit)? = null
    private var onFaultClickListener: ((KitBean, DeviceBean?, String) -> Unit)? = null
    private var onUpgradeClickListener: ((KitBean, DeviceBean?, DeviceFirmwareInfo) -> Unit)? = null
    private var onConnectClickListener: ((KitBean, DeviceCategory) -> Unit)? = null
    private var onShutdownClickListener: ((KitBean, DeviceCategory) -> Unit)? = null
    private var onReplaceClickListener: ((KitBean, DeviceCategory) -> Unit)? = null
    private var onChangeDeviceClickListener: (() -> Unit)? = null
    private var onDeviceNameClickListener: ((String, String) -> Unit)? = null
    private var onSleepRefreshListener: ((String) -> Unit)? = null
    private var onItemClickListener: ((String) -> Unit)? = null
    private var onCoverConnectListener: ((DeviceCategory) -> Unit)? = null
    private var onCoverCancelListener: ((DeviceCategory) -> Unit)? = null
    private var onCoverCloseListener: ((DeviceCategory) -> Unit)? = null
    
    // 刷新状态管理
    private var refreshingShifterType: String? = null
    /**
     * Zero means no refresh is running. It is set together with refreshingShifterType by the inner
     * sleep-refresh callback and cleared together with it by the end callback.
     */
    private var refreshStartTime: Long = 0L
    
    // 遮罩旋转动画（每个卡片各自维护）
    private val coverAnimators = HashMap<DeviceCategory, ObjectAnimator>()
    
    /**
     * 获取刷新的剩余时间（毫秒）
     * 用于子卡片恢复后显示正确的倒计时
     */
    private fun getRemainingRefreshTime(): Long {
        // With no refresh recorded, the full 10000 ms window is returned.
        if (refreshingShifterType == null || refreshStartTime == 0L) {
            return 10000L
        }
        // Example: a refresh that started 3500 ms ago leaves 6500 ms. After 12000 ms the value
        // goes negative and is clamped to 0.
        val elapsed = System.currentTimeMillis() - refreshStartTime
        return (10000L - elapsed).coerceAtLeast(0L)
    }

    /**
     * Each setter replaces any earlier listener. Listeners are read at click time, so they can be
     * set before or after data is submitted.
     */
    fun setOnSwitchListener(listener: (KitBean, Boolean, String) -> Unit) {
        onSwitchClickListener = listener
    }

    fun setOnFaultListener(listener: (KitBean, DeviceBean?, String) -> Unit) {
        onFaultClickListener = listener
    }

    fun setOnUpgradeListener(listener: (KitBean, DeviceBean?, DeviceFirmwareInfo) -> Unit) {
        onUpgradeClickListener = listener
    }

    fun setOnConnectListener(listener: (KitBean, DeviceCategory) -> Unit) {
        onConnectClickListener = listener
    }

    fun setOnShutdownListener(listener: (KitBean, DeviceCategory) -> Unit) {
        onShutdownClickListener = listener
    }

    fun setOnReplaceListener(listener: (KitBean, DeviceCategory) -> Unit) {
        onReplaceClickListener = listener
    }

    fun setOnChangeDeviceListener(listener: () -> Unit) {
        onChangeDeviceClickListener = listener
    }

    fun setOnDeviceNameListener(listener: (String, String) -> Unit) {
        onDeviceNameClickListener = listener
    }

    fun setOnSleepRefreshListener(listener: (String) -> Unit) {
        onSleepRefreshListener = listener
    }

    fun setOnItemClickListener(listener: (String) -> Unit) {
        onItemClickListener = listener
    }

    fun setOnCoverConnectListener(listener: (DeviceCategory) -> Unit) {
        onCoverConnectListener = listener
    }

    fun setOnCoverCancelListener(listener: (DeviceCategory) -> Unit) {
        onCoverCancelListener = listener
    }

    fun setOnCoverCloseListener(listener: (DeviceCategory) -> Unit) {
        onCoverCloseListener = listener
    }

    /**
     * Full bind. Every listener is rebound here, so the lambdas capture the item of this bind and
     * not one from an earlier holder use.
     */
    override fun convert(holder: BaseViewHolder, item: DeviceBigBean) {
        // 设置设备名称
        holder.setText(R.id.tv_big_device_name, item.groupName)

        // 整项点击监听
        holder.itemView.setOnClickListener {
            // Only power meters and seat posts map to a shifter type from Configuration. Any other
            // category yields null, and the tap is ignored.
            val shifterType = when (item.deviceCategory) {
                DeviceCategory.POWER_METER -> Configuration.mpShifterType
                DeviceCategory.AS_SEAT_POST -> Configuration.asShifterType
                else -> null
            }
            shifterType?.let { onItemClickListener?.invoke(it) }
        }

        // 设备名称点击监听
        holder.getView<View>(R.id.tv_big_device_name).setOnClickListener {
            // Without a parent device, the listener receives an empty string as the mac.
            onDeviceNameClickListener?.invoke(item.groupName, item.parentDevice?.mac ?: "")
        }

        // 设置连接状态
        val statusTextView = holder.getView<TextView>(R.id.tv_status)
        // An empty mac makes the disconnect tap below do nothing.
        val macAddress = item.parentDevice?.mac ?: ""

        if (item.isConnected) {
            statusTextView.text = context.getString(R.string.connected)
            statusTextView.setBackgroundResource(R.drawable.connected_bg)
            statusTextView.setOnClickListener {
                // 如果mac地址不是空已连接状态，点击断开连接
                if (macAddress.isNotEmpty()) {
                    DeviceManager.disconnect(macAddress)
                    Kit.showToast(context.getString(R.string.front_page_bluetooth_connection_ble_disconnect))
                }
            }
        } else {
            statusTextView.text = context.getString(R.string.not_connected)
            statusTextView.setBackgroundResource(R.drawable.not_connected_bg)
            statusTextView.setOnClickListener {
                // 点击连接：优先使用主设备，如果主设备不存在则创建新的
                val mainSubDevice = item.subDevices.find { it.shifterType == item.mainShifterType }
                val kitBean = mainSubDevice ?: KitBean()
                onConnectClickListener?.invoke(kitBean, item.deviceCategory)
            }
        }

        // 找到 layout_change_device
        val layoutChangeDevice = holder.getView<View>(R.id.layout_change_device)
        
        // 设置 layout_change_device（切换设备）的显示和监听
        if (item.isFirst) {
            // 第一个卡片：显示切换设备
            layoutChangeDevice.visibility = View.VISIBLE
            // Only the card flagged isFirst shows and wires the change-device entry. On other
            // cards the view is hidden and its old listener is left unused.
            layoutChangeDevice.setOnClickListener {
                onChangeDeviceClickListener?.invoke()
            }
        } else {
            // 其他卡片：隐藏
            layoutChangeDevice.visibility = View.GONE
        }

        // 配置小卡片适配器
        val rvSmallDevices = holder.getView<RecyclerView>(R.id.rv_small_devices)
        // 禁用内层嵌套滚动
        rvSmallDevices.isNestedScrollingEnabled = false
        // A fresh inner adapter on every full bind means the fields below are a snapshot of the
        // item. Later changes to these maps show only after the card is rebound.
        val smallAdapter = DeviceSmallAdapter()
        smallAdapter.parentDevice = item.parentDevice
        smallAdapter.mainShifterType = item.mainShifterType
        smallAdapter.firmwareInfoMap = item.firmwareInfoMap
        smallAdapter.additionalFirmwareMap = item.additionalFirmwareMap
        smallAdapter.additionalVersionDisplayMap = item.additionalVersionDisplayMap
        smallAdapter.batteryPercentMap = item.batteryPercentMap
        smallAdapter.faultShifterTypes = item.faultShifterTypes
        smallAdapter.faultInfoMap = item.faultInfoMap
        
        // 设置刷新状态
        smallAdapter.refreshingShifterType = refreshingShifterType
        // The remaining time is computed now, at bind time. For example, a rebind 4000 ms into a
        // refresh gives the inner adapter 6000 ms.
        smallAdapter.refreshRemainingTime = getRemainingRefreshTime()

        // 设置大卡片层连接状态
        smallAdapter.isConnected = item.isConnected

        // 设置是否竞速模式
        smallAdapter.isCompetitionMode = item.isCompetitionMode

        // The switch, fault and upgrade callbacks pass through unchanged.
        smallAdapter.setOnSwitchListener { kitBean, isChecked, lockId ->
            onSwitchClickListener?.invoke(kitBean, isChecked, lockId)
        }
        smallAdapter.setOnFaultListener { kitBean, device, faultContent ->
            onFaultClickListener?.invoke(kitBean, device, faultContent)
        }
        smallAdapter.setOnUpgradeListener { kitBean, device, firmwareInfo ->
            onUpgradeClickListener?.invoke(kitBean, device, firmwareInfo)
        }
        // The connect, shutdown and replace callbacks add this card's deviceCategory, captured
        // from the current bind.
        smallAdapter.setOnConnectListener { kitBean ->
            onConnectClickListener?.invoke(kitBean, item.deviceCategory)
        }
        smallAdapter.setOnShutdownListener { kitBean ->
            onShutdownClickListener?.invoke(kitBean, item.deviceCategory)
        }
        smallAdapter.setOnReplaceListener { kitBean ->
            onReplaceClickListener?.invoke(kitBean, item.deviceCategory)
        }
        // The state is recorded before the host is notified, so any rebind it triggers already
        // sees the running refresh. The fields are shared by all cards, so a newer refresh
        // overwrites an older one.
        smallAdapter.setOnSleepRefreshListener { shifterType ->
            // 记录刷新状态
            refreshingShifterType = shifterType
            refreshStartTime = System.currentTimeMillis()
            onSleepRefreshListener?.invoke(shifterType)
        }
        // Clearing the state makes getRemainingRefreshTime return the default 10000 ms again.
        smallAdapter.setOnSleepRefreshEndListener {
            // 清除刷新状态
            refreshingShifterType = null
            refreshStartTime = 0L
        }
        smallAdapter.setOnItemClickListener { shifterType ->
            onItemClickListener?.invoke(shifterType)
        }

        // The list is set before the adapter is attached, so the first layout already has the
        // sub-devices.
        smallAdapter.setList(item.subDevices)
        rvSmallDevices.layoutManager = LinearLayoutManager(context)
        rvSmallDevices.adapter = smallAdapter
        
        // 仅为内层 RecyclerView 设置侧滑事件，未开启遮罩才能侧滑
        val swipeMenuCallback = SwipeMenuHelper(
            contentCardId = R.id.content_card,
            menuLayerId = R.id.menu_layer,
            isSwipeEnabled = { viewHolder ->
                val coverLayout = viewHolder.itemView.findViewById<View?>(R.id.sleep_cover_layout)
                // 遮罩显示中时返回 false
                !(coverLayout != null && coverLayout.visibility == View.VISIBLE)
            }
        )
        (rvSmallDevices.getTag(R.id.rv_small_devices) as? ItemTouchHelper)?.attachToRecyclerView(null)
        // The helper from an earlier bind is kept in the view tag and detached first, so repeated
        // binds never stack several swipe handlers on one RecyclerView. The new helper is stored
        // under the same tag. Its swipe check refuses any sub-item whose sleep_cover_layout is
        // visible.
        ItemTouchHelper(swipeMenuCallback).also { rvSmallDevices.setTag(R.id.rv_small_devices, it) }
            .attachToRecyclerView(rvSmallDevices)

        // 设置覆盖层（涵盖全部状态：正在连接 / 连接失败 / 已连接 / 闲置）
        setupCover(holder, item)
    }

    /**
     * The position maps the holder back to its item's category, so that card's spinner stops. When
     * the position is NO_POSITION or out of range, no animator is stopped here.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // 视图被回收时停止对应卡片的动画防止泄漏
        val pos = holder.adapterPosition
        if (pos != RecyclerView.NO_POSITION && pos >= 0 && pos < data.size) {
            stopCoverAnimator(getItem(pos).deviceCategory)
        }
    }

    /**
     * 根据 coverState 决定遮罩可见性，并绑定连接/取消/关闭事件
     */
    private fun setupCover(holder: BaseViewHolder, item: DeviceBigBean) {
        // Only the container the category does not use is hidden here. The used one gets its
        // visibility from applyCoverStateToView.
        val vContainer = holder.getView<View>(R.id.cover_vertical_container)
        val hContainer = holder.getView<View>(R.id.cover_horizontal_container)

        // 功率计使用横向布局，隐藏竖向布局；其余反之
        if (item.deviceCategory == DeviceCategory.POWER_METER) {
            vContainer.visibility = View.GONE
        } else {
            hContainer.visibility = View.GONE
        }

        applyCoverStateToView(holder, item)
        bindCoverEvents(holder, item)
    }

    /**
     * 收集当前可见遮罩容器中的各子 View（横向/竖向二选一）
     */
    private fun getCoverViews(holder: BaseViewHolder, item: DeviceBigBean): CoverViews {
        // Power meters use the horizontal _h view set, and every other category uses the vertical
        // _v set, matching the container kept by setupCover.
        return if (item.deviceCategory == DeviceCategory.POWER_METER) {
            CoverViews(
                root = holder.getView(R.id.cover_horizontal_container),
                connectLayout = holder.getView(R.id.device_connect_layout_h),
                failLayout = holder.getView(R.id.connect_fail_layout_h),
                connectIv = holder.getView(R.id.connect_iv_h),
                cancelBtn = holder.getView(R.id.btn_cancel_connect_h),
                reconnectBtn = holder.getView(R.id.reconnect_btn_h),
                failClose = holder.getView(R.id.fail_close_h)
            )
        } else {
            CoverViews(
                root = holder.getView(R.id.cover_vertical_container),
                connectLayout = holder.getView(R.id.device_connect_layout_v),
                failLayout = holder.getView(R.id.connect_fail_layout_v),
                connectIv = holder.getView(R.id.connect_iv_v),
                cancelBtn = holder.getView(R.id.btn_cancel_connect_v),
                reconnectBtn = holder.getView(R.id.reconnect_btn_v),
                failClose = holder.getView(R.id.fail_close_v)
            )
        }
    }

    /**
     * 按当前 coverState 切换各子状态的可见性
     */
    private fun applyCoverStateToView(holder: BaseViewHolder, item: DeviceBigBean) {
        // A clickable root consumes touches while the overlay is shown, so taps do not fall
        // through to the card's own click listener.
        val cv = getCoverViews(holder, item)
        // 确保容器始终可点击
        cv.root.isClickable = true
        // IDLE and CONNECTED hide the whole overlay. CONNECTING shows the spinner layout, and
        // FAILED shows the retry/close layout. The spinner runs only while CONNECTING.
        when (item.coverState) {
            CoverState.IDLE, CoverState.CONNECTED -> {
                cv.root.visibility = View.GONE
                cv.connectLayout.visibility = View.GONE
                cv.failLayout.visibility = View.GONE
                stopCoverAnimator(item.deviceCategory)
            }
            CoverState.CONNECTING -> {
                cv.root.visibility = View.VISIBLE
                cv.connectLayout.visibility = View.VISIBLE
                cv.failLayout.visibility = View.GONE
                startCoverAnimator(item.deviceCategory, cv.connectIv)
            }
            CoverState.FAILED -> {
                cv.root.visibility = View.VISIBLE
                cv.connectLayout.visibility = View.GONE
                cv.failLayout.visibility = View.VISIBLE
                stopCoverAnimator(item.deviceCategory)
            }
        }
    }

    /**
     * 绑定开启遮罩模式下各按钮/点击事件
     */
    private fun bindCoverEvents(holder: BaseViewHolder, item: DeviceBigBean) {
        // Looked up again rather than shared with applyCoverStateToView. The buttons report only
        // the category; the host decides what to do with it.
        val cv = getCoverViews(holder, item)
        cv.cancelBtn.setOnClickListener { onCoverCancelListener?.invoke(item.deviceCategory) }
        cv.reconnectBtn.setOnClickListener { onCoverConnectListener?.invoke(item.deviceCategory) }
        cv.failClose.setOnClickListener { onCoverCloseListener?.invoke(item.deviceCategory) }
    }

    /**
     * 开始旋转动画，已在旋转中则不重复启动
     */
    private fun startCoverAnimator(category: DeviceCategory, target: ImageView) {
        // When the animator already drives this same ImageView, it is restarted only if it
        // stopped. This keeps repeated payload refreshes from resetting the spin.
        val existing = coverAnimators[category]
        if (existing != null && existing.target === target) {
            if (!existing.isStarted) existing.start()
            return
        }
        // A different target means the category is now bound to another view, so the old animator
        // is cancelled before a new one replaces it in the map.
        existing?.cancel()
        // Rotation from 0 to 360 degrees over 1000 ms, repeating forever with a linear
        // interpolator, gives a steady one turn per second.
        ObjectAnimator.ofFloat(target, "rotation", 0f, 360f).apply {
            duration = 1000L
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }.also { coverAnimators[category] = it }
    }

    private fun stopCoverAnimator(category: DeviceCategory) {
        // The animator is removed from the map before it is cancelled. Its view is reset to 0
        // degrees so the icon is not left at a partial angle, and the next start builds a fresh
        // animator.
        coverAnimators.remove(category)?.apply {
            cancel()
            (target as? ImageView)?.rotation = 0f
        }
    }

    /**
     * 外部可调用：清理该卡片动画
     */
    fun clearCoverAnimator(category: DeviceCategory) {
        // Lets the host stop a card's spinner directly, for example when it clears that card's
        // cover state.
        stopCoverAnimator(category)
    }

    /**
     * 局部刷新：若 payload 包含遮罩标记，仅更新遮罩，不触碰子列表/滚动状态
     */
    override fun convert(holder: BaseViewHolder, item: DeviceBigBean, payloads: List<Any>) {
        // The overlay-only path runs only when COVER_PAYLOAD is among the payloads. The sub-device
        // list, its adapter and its swipe helper are left untouched.
        if (payloads.isNotEmpty() && payloads.contains(COVER_PAYLOAD)) {
            // 仅更新遮罩容器，不碰子 RecyclerView
            val vContainer = holder.getView<View>(R.id.cover_vertical_container)
            val hContainer = holder.getView<View>(R.id.cover_horizontal_container)
            if (item.deviceCategory == DeviceCategory.POWER_METER) {
                vContainer.visibility = View.GONE
            } else {
                hContainer.visibility = View.GONE
            }
            applyCoverStateToView(holder, item)
            bindCoverEvents(holder, item)
            return
        }
        // An empty payload list, or one without the cover marker, falls back to the full bind.
        convert(holder, item)
    }

    /** 遮罩内各子 View 收集，减少重复查找 */
    private data class CoverViews(
        val root: View,
        val connectLayout: View,
        val failLayout: View,
        val connectIv: ImageView,
        val cancelBtn: View,
        val reconnectBtn: View,
        val failClose: View
    )
}
