/*
 * Binds each KitBean, one component of a parent device, into a small card in a RecyclerView list.
 * The card shows the component's name, icon, MAC, firmware version, battery arc, fault and upgrade
 * badges, a share-mode switch, a swipe menu, and a cover for a secondary component whose battery
 * reads as zero. The host fills the public maps and flags, mostly keyed by shifter type, then
 * refreshes the adapter; convert reads them on every bind and never loads data itself. User
 * actions go back out through the lambdas registered with the set...Listener methods. Per-card
 * state that must survive view recycling lives in view tags on the item view: the share value, the
 * animation-busy flag and the pending sleep timeout. The sleep-refresh state is one adapter-wide
 * field, so the loading spinner follows one shifter type at a time.
 */
package com.obmerix.commonui.home

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obmerix.commonui.R
import com.obmerix.commonutils.network.bean.BatteryInfo
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceFirmwareInfo
import com.obmerix.commonutils.network.bean.KitBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.ArcView

import java.util.HashMap
import java.util.HashSet
import java.util.Locale

/**
 * Each item is a component of parentDevice, and the item whose shifterType equals mainShifterType
 * is treated as the main device. BaseQuickAdapter inflates item_device_small for every row.
 */
class DeviceSmallAdapter : BaseQuickAdapter<KitBean, BaseViewHolder>(R.layout.item_device_small) {

    /**
     * Supplies the fallback MAC, fallback powerPercent, shareMode, isShowMode, typeKey and id.
     * Click handlers and the sleep timeout read this property when they run, not at bind time, so
     * they see whatever device the host has set by then.
     */
    var parentDevice: DeviceBean? = null
    /**
     * Gates the extra version lines, the battery display (false always shows the sleep icon), the
     * sleep cover and the competition background.
     */
    var isConnected: Boolean = false
    /**
     * Shifter type whose sleep refresh is in progress, or null. The cover's refresh button sets
     * it. It is cleared by the timeout, by a bind that no longer shows the cover for that type, or
     * by a bind that finds refreshRemainingTime used up.
     */
    var refreshingShifterType: String? = null
    /**
     * An item counts as the main device only on an exact match. That match gives it the share
     * switch and the connect/shutdown menu, and excludes it from the sleep cover.
     */
    var mainShifterType: String = ""
    /**
     * Main firmware per shifter type; version is the label, and canUpgrade with newestVersion
     * drives the upgrade badge and card.
     */
    var firmwareInfoMap: HashMap<String, DeviceFirmwareInfo> = hashMapOf()
    /**
     * Extra firmwares per shifter type. Any entry with canUpgrade turns on the upgrade badge and
     * adds one row with its own check button.
     */
    var additionalFirmwareMap: HashMap<String, MutableList<DeviceFirmwareInfo>> = hashMapOf()
    /**
     * Used only for the small version lines under the main version, and only while isConnected is
     * true.
     */
    var additionalVersionDisplayMap: HashMap<String, MutableList<DeviceFirmwareInfo>> = hashMapOf()
    /**
     * Takes effect only with isConnected, and only on the card whose shifter type is "2".
     */
    var isCompetitionMode: Boolean = false
    /**
     * Keyed by shifter type. BatteryInfo.isVoltage switches between voltage bands and percent
     * bands, and the sleep timeout re-reads this map when it fires.
     */
    var batteryPercentMap: HashMap<String, BatteryInfo> = hashMapOf()
    /**
     * Membership alone decides whether the fault badge and fault card show; faultInfoMap only
     * supplies text, which becomes "" when the type has no entry.
     */
    var faultShifterTypes: HashSet<String> = hashSetOf()
    var faultInfoMap: HashMap<String, String> = hashMapOf()
    /**
     * Milliseconds before a sleep refresh times out, 10000 being 10 s. A bind that finds the
     * refreshing item with 0 or less here ends the refresh at once instead of starting a spinner.
     */
    var refreshRemainingTime: Long = 10000L

    /**
     * Receives the item, the new share state and the parent device id ("" without a device), and
     * fires only after the toggle animation ends.
     */
    private var onSwitchClickListener: ((KitBean, Boolean, String) -> Unit)? = null
    private var onFaultClickListener: ((KitBean, DeviceBean?, String) -> Unit)? = null
    /**
     * For an additional firmware row the KitBean passed here is built on the spot, not taken from
     * the list.
     */
    private var onUpgradeClickListener: ((KitBean, DeviceBean?, DeviceFirmwareInfo) -> Unit)? = null
    private var onConnectClickListener: ((KitBean) -> Unit)? = null
    private var onShutdownClickListener: ((KitBean) -> Unit)? = null
    private var onReplaceClickListener: ((KitBean) -> Unit)? = null
    /**
     * Receives the shifter type (or "") when the cover's refresh button is pressed; ending that
     * refresh is reported through onSleepRefreshEndListener.
     */
    private var onSleepRefreshListener: ((String) -> Unit)? = null
    /**
     * Fires every time refreshingShifterType is cleared for the matching item: on timeout, on a
     * bind without the cover, or on a bind with no time left.
     */
    private var onSleepRefreshEndListener: (() -> Unit)? = null
    private var onItemClickListener: ((String) -> Unit)? = null

    /**
     * Each setter replaces the previous lambda. Handlers read the field at click time, so a
     * listener set after binding still takes effect on existing cards.
     */
    fun setOnSwitchListener(listener: (KitBean, Boolean, String) -> Unit) {
        this.onSwitchClickListener = listener
    }

    fun setOnFaultListener(listener: (KitBean, DeviceBean?, String) -> Unit) {
        this.onFaultClickListener = listener
    }

    fun setOnUpgradeListener(listener: (KitBean, DeviceBean?, DeviceFirmwareInfo) -> Unit) {
        this.onUpgradeClickListener = listener
    }

    fun setOnConnectListener(listener: (KitBean) -> Unit) {
        this.onConnectClickListener = listener
    }

    fun setOnShutdownListener(listener: (KitBean) -> Unit) {
        this.onShutdownClickListener = listener
    }

    fun setOnReplaceListener(listener: (KitBean) -> Unit) {
        this.onReplaceClickListener = listener
    }

    fun setOnSleepRefreshListener(listener: (String) -> Unit) {
        this.onSleepRefreshListener = listener
    }

    fun setOnSleepRefreshEndListener(listener: () -> Unit) {
        this.onSleepRefreshEndListener = listener
    }

    fun setOnItemClickListener(listener: (String) -> Unit) {
        this.onItemClickListener = listener
    }

    /**
     * Runs for every bind, including recycled views. For that reason each view it touches is set
     * in both branches, dynamically added children are cleared first, and the sleep animation and
     * swipe offset from the previous item are reset.
     */
    override fun convert(holder: BaseViewHolder, item: KitBean) {
        val ctx = holder.itemView.context
        // The parent device and both firmware maps are read once into locals for the bind, while
        // click lambdas re-read this.parentDevice themselves.
        val parentDevice = this.parentDevice
        val firmwareMap = this.firmwareInfoMap
        val additionalMap = this.additionalFirmwareMap

        // A null shifterType never equals mainShifterType, because mainShifterType is non-null.
        val isMainDevice = item.shifterType == mainShifterType

        // 设备名称
        val shortName = getShortNameByShifterType(item.shifterType ?: "")
        // A type without a short name falls back to the item name, or "" when that is null.
        holder.setText(R.id.tv_small_device_name, shortName.ifEmpty { item.name ?: "" })

        // 设备图标
        val ivIcon = holder.itemView.findViewById<ImageView>(R.id.iv_device_icon)
        // The type icon serves as both placeholder and error image, so a failed download still
        // shows the right kind of icon.
        val defaultIconRes = getDefaultIconByShifterType(item.shifterType ?: "")
        val requestOptions = RequestOptions()
            .placeholder(defaultIconRes)
            .error(defaultIconRes)
        // Glide is used only when there is an icon URL; otherwise the resource is set directly,
        // replacing any image left by the previous item.
        if (!item.icon.isNullOrEmpty()) {
            Glide.with(ctx).load(item.icon).apply(requestOptions).into(ivIcon)
        } else {
            ivIcon.setImageResource(defaultIconRes)
        }

        // MAC 地址
        val mac = getMac(parentDevice, item.shifterType ?: "")
        // 固件版本
        val firmware = firmwareMap[item.shifterType ?: ""]
        val firmwareVersion = firmware?.version
        // Hides placeholder versions: "1.2" becomes "v1.2", while null, "", "0", "0.0" and " NULL
        // " all give "".
        val displayVersion = if (!firmwareVersion.isNullOrEmpty()
            && firmwareVersion != "0.0"
            && firmwareVersion != "0"
            && firmwareVersion.trim().lowercase() != "null"
        ) "v$firmwareVersion" else ""
        holder.setText(R.id.tv_device_version, displayVersion)

        // 附加固件版本显示（ANT/外部通讯等）- 连接时才显示
        val additionalVersionContainer = holder.itemView.findViewById<LinearLayout>(R.id.additional_version_container)
        // The container is emptied first, because a recycled card still holds the lines added for
        // its previous item.
        additionalVersionContainer.removeAllViews()
        val additionalDisplayList = additionalVersionDisplayMap[item.shifterType ?: ""]
        if (isConnected && !additionalDisplayList.isNullOrEmpty()) {
            for (fw in additionalDisplayList) {
                val fwVersion = fw.version
                if (!fwVersion.isNullOrEmpty() && fwVersion != "0.0" && fwVersion != "0" && fwVersion.trim().lowercase() != "null") {
                    // Only antCode gets the ANT label; every other deviceType is labelled as
                    // external communication.
                    val deviceName = when (fw.deviceType) {
                        Configuration.antCode -> ctx.getString(R.string.public_module_ant_update)
                        else -> ctx.getString(R.string.public_module_external_communication)
                    }
                    // Built in code rather than inflated: grey 10sp text sized to its content.
                    val tv = TextView(ctx).apply {
                        text = "$deviceName v${fw.version}"
                        setTextColor(ContextCompat.getColor(ctx, R.color.description_color))
                        textSize = 10f
                        layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    }
                    additionalVersionContainer.addView(tv)
                }
            }
        }

        // getMac returns the address already uppercased.
        holder.setText(R.id.tv_device_sn, "MAC:$mac")

        // 电池
        val arcBattery = holder.itemView.findViewById<ArcView>(R.id.arc_battery)
        val tvBatteryPercent = holder.itemView.findViewById<TextView>(R.id.tv_battery_percent)
        val ivSleepIcon = holder.itemView.findViewById<ImageView>(R.id.iv_sleep_icon)

        val batteryInfo = batteryPercentMap[item.shifterType ?: ""]
        // Background colour and stroke width are set on every bind, so no styling from a previous
        // item carries over.
        arcBattery.setBgColor(ContextCompat.getColor(ctx, R.color.description_color_press))
        arcBattery.setStrokeWidthDp(3f)

        // Disconnected cards never show a number. Percent-type or unknown batteries draw an empty
        // 100/0 arc, and voltage batteries turn segments off.
        if (!isConnected) {
            // 休眠状态：不显示百分比，显示睡眠图标
            tvBatteryPercent.visibility = View.GONE
            ivSleepIcon.visibility = View.VISIBLE
            if (batteryInfo == null || !batteryInfo.isVoltage) {
                arcBattery.setValues(100, 0)
            } else {
                // 电压型设备：不显示分段
                arcBattery.setSegmentMode(0)
            }
        } else {
            // 连接状态
            if (batteryInfo?.isVoltage == true) {
                // This smart cast relies on the isVoltage == true check, which also proves
                // batteryInfo is non-null.
                val voltage = batteryInfo.value
                // Zero or negative voltage is treated as asleep: segments off, text hidden, sleep
                // icon shown.
                if (voltage <= 0f) {
                    // 0v：显示睡眠图标，不显示弧线和数字
                    arcBattery.setSegmentMode(0)
                    tvBatteryPercent.visibility = View.GONE
                    ivSleepIcon.visibility = View.VISIBLE
                } else {
                    tvBatteryPercent.visibility = View.VISIBLE
                    ivSleepIcon.visibility = View.GONE
                    // 电压分段：红、橙、绿，电压数字显示1位小数
                    val isCarTailOrMp = (item.shifterType ?: "") == Configuration.asShifterType
                            || (item.shifterType ?: "") == Configuration.asShifterTypeTwo
                    val segmentMode: Int
                    val colorRes: Int
                    // AS types use inclusive bands: 7.9v gives 3 green segments, 7.5v gives 2
                    // orange, 6.9v gives 1 red. Other types need strictly above 2.9v for green, so
                    // exactly 2.9v shows orange and 2.6v shows red.
                    if (isCarTailOrMp) {
                        when {
                            voltage >= 7.8f -> {
                                segmentMode = 3
                                colorRes = R.color.green
                            }
                            voltage >= 7.0f -> {
                                segmentMode = 2
                                colorRes = R.color.login_select_orange
                            }
                            else -> {
                                segmentMode = 1
                                colorRes = R.color.red
                            }
                        }
                    } else {
                        when {
                            voltage > 2.9f -> {
                                segmentMode = 3
                                colorRes = R.color.green
                            }
                            voltage >= 2.7f -> {
                                segmentMode = 2
                                colorRes = R.color.login_select_orange
                            }
                            else -> {
                                segmentMode = 1
                                colorRes = R.color.red
                            }
                        }
                    }
                    arcBattery.setProgressColor(ContextCompat.getColor(ctx, colorRes))
                    arcBattery.setSegmentMode(segmentMode)
                    // Locale.US keeps a dot separator on any device language, so 7.84 shows as
                    // "7.8v".
                    val voltageText = String.format(Locale.US, "%.1fv", voltage)
                    tvBatteryPercent.text = voltageText
                }
            } else {
                // 普通设备：百分比显示
                tvBatteryPercent.visibility = View.VISIBLE
                ivSleepIcon.visibility = View.GONE
                // Battery data wins and is truncated, so 56.8 becomes 56. Without it, the parent's
                // powerPercent is parsed, and a missing or non-numeric value gives 0.
                val percent = batteryInfo?.value?.toInt() ?: parentDevice?.powerPercent?.toIntOrNull() ?: 0
                // Bands are inclusive at the low edge: 35 is green, 34 and 15 are orange, 14 is
                // red.
                val colorRes = when {
                    percent >= 35 -> R.color.green
                    percent >= 15 -> R.color.login_select_orange
                    else -> R.color.red
                }
                arcBattery.setProgressColor(ContextCompat.getColor(ctx, colorRes))
                arcBattery.setValues(100, percent)
                tvBatteryPercent.text = "$percent%"
            }
        }

        // ==================== 休眠蒙层处理 ====================
        // 每次重新绑定时，先清理之前残留的动画，避免在错误的itemView上继续转动
        setupSleepCover(holder, item, isMainDevice, batteryInfo, parentDevice)

        // 共享模式切换逻辑：仅主设备且 showMode 为 true 时显示共享模式按钮，点击直接切换（无弹窗）
        val shareModeLayout = holder.itemView.findViewById<View>(R.id.layout_share_switch)
        // The switch shows only on the main card, and only when the parent device asks for it.
        if (isMainDevice && parentDevice?.isShowMode == true) {
            shareModeLayout.visibility = View.VISIBLE

            // 设置共享模式开关状态
            setupShareSwitch(holder, item, parentDevice)
        } else {
            shareModeLayout.visibility = View.GONE
        }

        // ==================== 滑动菜单处理 ====================
        // 连接、关机、更换学习统一放在滑动菜单中
        setupSwipeMenu(holder, item, isMainDevice)

        // 故障和升级检查
        val shifterType = item.shifterType ?: ""
        // The same shifterType string is used for the fault, additional-firmware and fault-text
        // lookups below.
        val hasFault = faultShifterTypes.contains(shifterType)
        val additionalFirmwares = additionalMap[shifterType] ?: emptyList()
        val hasAdditionalUpgrade = additionalFirmwares.any { it.canUpgrade }
        val canUpgrade = firmware?.canUpgrade ?: false
        // The badge appears for either kind of upgrade, but the main upgrade card and version text
        // below depend on canUpgrade alone.
        val hasUpgradeAvailable = canUpgrade || hasAdditionalUpgrade

        val ivFault = holder.itemView.findViewById<ImageView>(R.id.iv_fault)
        val ivUpgrade = holder.itemView.findViewById<ImageView>(R.id.iv_upgrade)
        val upgradeAndFaultLayout = holder.itemView.findViewById<LinearLayout>(R.id.upgrade_and_fault_view_layout)
        val upgradeDetailsLayout = holder.itemView.findViewById<LinearLayout>(R.id.upgrade_details_layout)
        val faultDetailsLayout = holder.itemView.findViewById<LinearLayout>(R.id.fault_details_layout)

        // fw_version_tv 用来显示可升级的固件版本（只有 canUpgrade=true 才显示）
        val fwVersionTv = holder.itemView.findViewById<TextView>(R.id.fw_version_tv)
        val faultInfoTv = holder.itemView.findViewById<TextView>(R.id.fault_info_tv)
        val upgradeCheckTv = holder.itemView.findViewById<TextView>(R.id.upgrade_check_tv)
        val faultCheckTv = holder.itemView.findViewById<TextView>(R.id.fault_check_tv)
        val ivDetailsClose = holder.itemView.findViewById<ImageView>(R.id.iv_details_close)

        // fw_version_tv 只在 canUpgrade=true 时显示可升级的版本
        if (canUpgrade) {
            // Shows the target version, not the installed one, for example "v2.0".
            fwVersionTv.text = "v${firmware?.newestVersion ?: ""}"
        } else {
            fwVersionTv.text = ""
        }

        // fault_info_tv 显示故障信息
        val faultInfo = faultInfoMap[shifterType] ?: ""
        // This text is fixed at bind time; a newer fault text reaches the listener on click but
        // not this label until the next bind.
        faultInfoTv.text = faultInfo

        // 升级详情卡片只在 canUpgrade=true 时显示
        upgradeDetailsLayout.visibility = if (canUpgrade) View.VISIBLE else View.GONE
        // 故障详情卡片只在有故障时显示
        faultDetailsLayout.visibility = if (hasFault) View.VISIBLE else View.GONE

        // 初始状态：显示简洁图标，隐藏详情卡片
        upgradeAndFaultLayout.visibility = View.GONE
        // Each bind starts collapsed: the details panel is hidden and only the applicable small
        // badges show.
        ivFault.visibility = if (hasFault) View.VISIBLE else View.GONE
        ivUpgrade.visibility = if (hasUpgradeAvailable) View.VISIBLE else View.GONE

        // 点击故障或升级图标 - 显示详情卡片
        ivFault.setOnClickListener {
            // Both badges open the same combined panel and hide both badges while it is open.
            ivFault.visibility = View.GONE
            ivUpgrade.visibility = View.GONE
            upgradeAndFaultLayout.visibility = View.VISIBLE
        }
        ivUpgrade.setOnClickListener {
            ivFault.visibility = View.GONE
            ivUpgrade.visibility = View.GONE
            upgradeAndFaultLayout.visibility = View.VISIBLE
        }

        // 关闭按钮
        ivDetailsClose.setOnClickListener {
            // Restores the badges from the flags captured at bind time, not from the current maps.
            upgradeAndFaultLayout.visibility = View.GONE
            ivFault.visibility = if (hasFault) View.VISIBLE else View.GONE
            ivUpgrade.visibility = if (hasUpgradeAvailable) View.VISIBLE else View.GONE
        }

        // 点击升级检查
        upgradeCheckTv.setOnClickListener {
            // Tapping check does nothing unless the main firmware is upgradable.
            if (canUpgrade) {
                onUpgradeClickListener?.invoke(item, this.parentDevice, firmware ?: DeviceFirmwareInfo())
            }
        }

        // 点击故障检查
        faultCheckTv.setOnClickListener {
            // Reads the fault map at click time, so text that arrived after the bind is still the
            // text sent.
            val faultInfoText = faultInfoMap[shifterType] ?: ""
            onFaultClickListener?.invoke(item, this.parentDevice, faultInfoText)
        }

        // 附加升级项
        val additionalUpgradeContainer = holder.itemView.findViewById<LinearLayout>(R.id.additional_upgrade_container)
        // Emptied for the same recycling reason as the version container.
        additionalUpgradeContainer.removeAllViews()
        if (hasAdditionalUpgrade) {
            val additionalsWithUpgrade = additionalFirmwares.filter { it.canUpgrade }
            for (additionalFw in additionalsWithUpgrade) {
                val itemView = LayoutInflater.from(ctx).inflate(R.layout.item_additional_firmware, additionalUpgradeContainer, false)
                val tvAdditionalFwName = itemView.findViewById<TextView>(R.id.tv_additional_fw_name)
                val tvAdditionalFwVersion = itemView.findViewById<TextView>(R.id.tv_additional_fw_version)
                val tvAdditionalFwCheck = itemView.findViewById<TextView>(R.id.tv_additional_fw_check)

                // Maps the module type to a label and a shifter type for the synthetic item. An
                // unknown type uses its own deviceType string as the label, with "" as the shifter
                // type.
                val (deviceName, shifterTypeStr) = when (additionalFw.deviceType) {
                    Configuration.antCode -> ctx.getString(R.string.public_module_ant_update) to "5"
                    Configuration.acanCode -> ctx.getString(R.string.public_module_external_communication) to Configuration.acanShifterType
                    else -> additionalFw.deviceType to ""
                }

                tvAdditionalFwName.text = deviceName
                tvAdditionalFwVersion.text = "v${additionalFw.newestVersion}"
                tvAdditionalFwCheck.setOnClickListener {
                    // A fresh KitBean lets the upgrade listener tell which module was chosen,
                    // while the real firmware entry goes along with it.
                    val subItem = KitBean(name = deviceName, shifterType = shifterTypeStr)
                    onUpgradeClickListener?.invoke(subItem, this.parentDevice, additionalFw)
                }
                additionalUpgradeContainer.addView(itemView)
            }
        }

        // ==================== 点击事件处理 ====================
        // 卡片点击事件 - 打开设备设置
        val contentCard = holder.itemView.findViewById<View>(R.id.content_card)
        // Tapping the card reports the shifter type, or "" when it is null.
        contentCard.setOnClickListener {
            onItemClickListener?.invoke(item.shifterType ?: "")
        }

        // 重置滑动位置（在 content_card 上，防止由于 ViewHolder 复用导致的错乱）
        contentCard.translationX = 0f
        // Expects content_card to be a ViewGroup whose first child is the painted content.
        // Resource 0 clears a competition background left by a recycled card.
        val mainContent = (contentCard as ViewGroup).getChildAt(0)
        if (item.shifterType == "2" && isCompetitionMode && isConnected) {
            mainContent.setBackgroundResource(R.drawable.bg_competition_mode)
        } else {
            mainContent.setBackgroundResource(0)
        }
    }

    /**
     * Draws the share switch from parentDevice.shareMode ("1" means on) and lets taps flip it with
     * an animation. Callers are told only once the animation has finished.
     */
    private fun setupShareSwitch(holder: BaseViewHolder, item: KitBean, parentDevice: DeviceBean?) {
        val offLayout = holder.itemView.findViewById<LinearLayout>(R.id.shareStatusOffLayout)
        val onLayout = holder.itemView.findViewById<LinearLayout>(R.id.shareStatusOnLayout)
        
        // 从设备实际数据获取状态: shareMode "1"为开启, 其他为关闭
        var isShareOn = parentDevice?.shareMode == "1"

        // 初始化状态
        setSwitchState(offLayout, onLayout, isShareOn)

        // 使用 holder.itemView.tag 存储开关状态，防止复用干扰
        holder.itemView.tag = isShareOn
        // A second tag, keyed by the shareStatusOnLayout id, serves as the busy flag; it is reset
        // to false on every bind.
        holder.itemView.setTag(R.id.shareStatusOnLayout, false) // 标记是否正在执行动画

        // Taps are caught on the common parent of both halves, so the switch reacts wherever it is
        // pressed.
        val shareClickParent = offLayout.parent as View
        
        shareClickParent.setOnClickListener {
            // 如果正在切换动画中，忽略点击
            if (holder.itemView.getTag(R.id.shareStatusOnLayout) as? Boolean == true) {
                return@setOnClickListener
            }
            
            // The next state comes from the view tag, not from shareMode, so quick repeated taps
            // keep alternating before the device data is refreshed.
            val nextState = !(holder.itemView.tag as? Boolean ?: false)
            holder.itemView.tag = nextState
            holder.itemView.setTag(R.id.shareStatusOnLayout, true) // 开始动画

            // The busy flag is cleared before the listener runs, so the listener may trigger a
            // rebind safely.
            toggleSwitch(offLayout, onLayout, nextState) {
                holder.itemView.setTag(R.id.shareStatusOnLayout, false) // 动画结束
                onSwitchClickListener?.invoke(item, nextState, parentDevice?.id ?: "")
            }
        }
    }

    /**
     * Sets up the buttons revealed by swiping content_card. The main device gets connect or
     * disconnect plus shutdown; other components get replace. Every button first slides the card
     * back.
     */
    private fun setupSwipeMenu(holder: BaseViewHolder, item: KitBean, isMainDevice: Boolean) {
        val btnConnect = holder.itemView.findViewById<TextView>(R.id.btn_connect)
        val btnShutdown = holder.itemView.findViewById<TextView>(R.id.btn_shutdown)
        val btnReplace = holder.itemView.findViewById<TextView>(R.id.btn_replace)
        val contentCard = holder.itemView.findViewById<View>(R.id.content_card)

        // 确保滑动菜单按钮的高度与卡片一致
        syncButtonHeight(contentCard, btnConnect, btnShutdown, btnReplace)

        if (isMainDevice) {
            // 主设备：显示连接/断开+关机，不显示更换学习
            btnConnect.visibility = View.VISIBLE
            btnReplace.visibility = View.GONE

            val parentDevice = this.parentDevice
            // Devices with typeKey "LF_GEARS" or "EDS_AS" get no shutdown button.
            btnShutdown.visibility = when (parentDevice?.typeKey) {
                "LF_GEARS" -> View.GONE
                "EDS_AS" -> View.GONE
                else -> View.VISIBLE
            }

            val currentMac = parentDevice?.mac ?: ""
            // Connection is checked only at bind time, so the button label stays as it is until
            // the list is rebound.
            val isDeviceConnected = DeviceManager.isConnect(currentMac)
            if (isDeviceConnected) {
                // 已连接状态：显示"断开"，点击后断开连接
                btnConnect.text = context.getString(R.string.disconnect)
                // Disconnect is handled here directly through DeviceManager; connect goes through
                // the listener.
                btnConnect.setOnClickListener {
                    closeMenuAndReset(holder)
                    DeviceManager.disconnect(currentMac)
                    Kit.showToast(context.getString(R.string.front_page_bluetooth_connection_ble_disconnect))
                }
            } else {
                // 未连接状态：显示"连接"
                btnConnect.text = context.getString(R.string.front_page_swipe_connect)
                btnConnect.setOnClickListener {
                    closeMenuAndReset(holder)
                    onConnectClickListener?.invoke(item)
                }
            }
            btnShutdown.setOnClickListener {
                closeMenuAndReset(holder)
                onShutdownClickListener?.invoke(item)
            }
        } else {
            // 非主设备：不显示连接和关机，只显示更换学习
            btnConnect.visibility = View.GONE
            btnShutdown.visibility = View.GONE
            // asShifterTypeTwo 不显示更换学习
            btnReplace.visibility = if (item.shifterType == Configuration.asShifterTypeTwo) View.GONE else View.VISIBLE
            btnReplace.setOnClickListener {
                closeMenuAndReset(holder)
                onReplaceClickListener?.invoke(item)
            }
        }
    }

    /**
     * Slides the card back to offset 0 over 200 ms. The swipe state exists only as translationX,
     * and convert also resets it without animation.
     */
    private fun closeMenuAndReset(holder: BaseViewHolder) {
        holder.itemView.findViewById<View>(R.id.content_card).animate().translationX(0f).setDuration(200).start()
    }

    /**
     * The cover appears only while connected, on a non-main card whose battery reads zero. Its tip
     * state offers refresh and replace; its loading state shows a spinner until the timeout
     * re-checks the battery.
     */
    private fun setupSleepCover(holder: BaseViewHolder, item: KitBean, isMainDevice: Boolean, batteryInfo: BatteryInfo?, parentDevice: DeviceBean?) {
        // 每次绑定时，先清理上一轮的动画，防止在错误的itemView上继续转动
        cleanupSleepAnimation(holder)

        val sleepCoverLayout = holder.itemView.findViewById<View>(R.id.sleep_cover_layout)
        val sleepTipLayout = holder.itemView.findViewById<View>(R.id.sleep_tip_layout)
        val sleepLoadingLayout = holder.itemView.findViewById<View>(R.id.sleep_loading_layout)
        val btnSleepRefresh = holder.itemView.findViewById<TextView>(R.id.btn_sleep_refresh)
        val btnSleepReplace = holder.itemView.findViewById<TextView>(R.id.btn_sleep_replace)

        // 显示条件：已连接、非主连接位、且对应电池为0
        val showCover = isConnected && !isMainDevice && isBatteryZero(batteryInfo, parentDevice)

        // 检查当前设备是否正在刷新中
        val isRefreshingThisDevice = refreshingShifterType == item.shifterType

        // While the cover shows, the tip and loading layouts are exclusive, and which one shows
        // depends on whether this card's type is the refreshing one.
        if (showCover) {
            sleepCoverLayout.visibility = View.VISIBLE

            // A rebind during a refresh restarts the spinner, and because the old timeout was
            // removed in cleanup, it schedules a new full refreshRemainingTime delay.
            if (isRefreshingThisDevice && refreshRemainingTime > 0) {
                // 刷新进行中：显示加载转圈
                sleepTipLayout.visibility = View.GONE
                sleepLoadingLayout.visibility = View.VISIBLE

                // 启动 loading 动画和超时定时器
                startSleepLoadingAnimation(holder, item, sleepCoverLayout, sleepTipLayout, sleepLoadingLayout)
            } else if (isRefreshingThisDevice) {
                // 刷新时间已耗尽，直接结束刷新状态并提示
                refreshingShifterType = null
                // Reports the end right away when no refresh time is left, without starting the
                // spinner.
                onSleepRefreshEndListener?.invoke()
                sleepTipLayout.visibility = View.VISIBLE
                sleepLoadingLayout.visibility = View.GONE
            } else {
                // 默认状态：显示刷新和更换按钮
                sleepTipLayout.visibility = View.VISIBLE
                sleepLoadingLayout.visibility = View.GONE
            }

            // Records this type as refreshing before notifying the host, so a rebind caused by the
            // host keeps the spinner.
            btnSleepRefresh.setOnClickListener {
                refreshingShifterType = item.shifterType
                sleepTipLayout.visibility = View.GONE
                sleepLoadingLayout.visibility = View.VISIBLE
                onSleepRefreshListener?.invoke(item.shifterType ?: "")
                // 启动 loading 动画和超时定时器
                startSleepLoadingAnimation(holder, item, sleepCoverLayout, sleepTipLayout, sleepLoadingLayout)
            }

            // Uses the same replace listener as the swipe menu, without sliding the card.
            btnSleepReplace.setOnClickListener {
                onReplaceClickListener?.invoke(item)
            }
        } else {
            sleepCoverLayout.visibility = View.GONE
            // 电量恢复后清除刷新状态，通知页面刷新完成
            if (isRefreshingThisDevice) {
                // The refresh also ends when the cover hides for any other reason: battery above
                // zero, disconnect, or the item becoming the main device.
                refreshingShifterType = null
                onSleepRefreshEndListener?.invoke()
            }
        }
    }

    /**
     * Starts the spinner and schedules the timeout. The animator is stored in the ImageView's tag
     * and the runnable in an item-view tag keyed by the same id, which lets cleanupSleepAnimation
     * find and stop both.
     */
    private fun startSleepLoadingAnimation(
        holder: BaseViewHolder,
        item: KitBean,
        sleepCoverLayout: View,
        sleepTipLayout: View,
        sleepLoadingLayout: View
    ) {
        val sleepLoadingIv = holder.itemView.findViewById<ImageView>(R.id.sleep_loading_iv)
        // One full turn per second, repeated until cancelled, at constant speed.
        val rotationAnimator = ObjectAnimator.ofFloat(sleepLoadingIv, "rotation", 0f, 360f).apply {
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
        }.also { it.start(); sleepLoadingIv.tag = it }

        val timeoutRunnable = Runnable {
            // 超时退出刷新状态
            if (refreshingShifterType == item.shifterType) {
                refreshingShifterType = null
                onSleepRefreshEndListener?.invoke()
            }
            // 清理动画
            rotationAnimator.cancel()
            sleepLoadingIv.rotation = 0f
            sleepLoadingIv.tag = null
            holder.itemView.setTag(R.id.sleep_loading_iv, null)

            // 再次检查电量：如果还是0v，提示重新刷新；如果有电量了，隐藏蒙层
            val currentBatteryInfo = batteryPercentMap[item.shifterType ?: ""]
            // parentDevice here is the adapter property as it is at fire time.
            if (isBatteryZero(currentBatteryInfo, parentDevice)) {
                sleepTipLayout.visibility = View.VISIBLE
                sleepLoadingLayout.visibility = View.GONE
            } else {
                sleepCoverLayout.visibility = View.GONE
            }
        }
        holder.itemView.setTag(R.id.sleep_loading_iv, timeoutRunnable)
        // Posting on the item view ties the timeout to this card; removeCallbacks on the same view
        // can cancel it.
        holder.itemView.postDelayed(timeoutRunnable, refreshRemainingTime)
    }

    /**
     * 清理休眠蒙层的动画和定时器，防止在错误的itemView上继续运行
     */
    private fun cleanupSleepAnimation(holder: BaseViewHolder) {
        // Stops the spinner left by whatever item this view showed before and sets it back to
        // upright.
        try {
            val sleepLoadingIv = holder.itemView.findViewById<ImageView?>(R.id.sleep_loading_iv)
            if (sleepLoadingIv != null) {
                (sleepLoadingIv.tag as? ObjectAnimator)?.cancel()
                sleepLoadingIv.rotation = 0f
                sleepLoadingIv.tag = null
            }
        } catch (_: Exception) {
            // 忽略异常
        }
        // 清理挂在 itemView 上的超时定时器
        val timeoutRunnable = holder.itemView.getTag(R.id.sleep_loading_iv) as? Runnable
        // Removes the pending timeout, so it cannot fire against the item now bound to this
        // recycled view.
        if (timeoutRunnable != null) {
            holder.itemView.removeCallbacks(timeoutRunnable)
            holder.itemView.setTag(R.id.sleep_loading_iv, null)
        }
    }

    /**
     * 判断对应设备电量是否为0（休眠状态）
     * 优先使用电池数据，否则使用父设备的 powerPercent
     */
    private fun isBatteryZero(batteryInfo: BatteryInfo?, parentDevice: DeviceBean?): Boolean {
        // When battery data exists it alone decides, for voltage or percent alike: a value of 0 or
        // less counts as zero.
        if (batteryInfo != null) {
            return batteryInfo.value <= 0f
        }
        // fallback: 使用从父设备获取的电池信息
        val power = parentDevice?.powerPercent?.toIntOrNull() ?: 0
        // Without battery data, a missing or unparsable powerPercent becomes 0 and counts as zero.
        return power <= 0
    }

    /**
     * Applies the card height at once if the card is already measured. It also posts a second
     * attempt for later, because a freshly inflated card has height 0 until its first layout.
     */
    private fun syncButtonHeight(contentCard: View, vararg buttons: TextView) {
        // 确保滑动菜单按钮的高度与卡片一致
        if (contentCard.height > 0) {
            applyButtonHeight(contentCard.height, *buttons)
        }
        contentCard.post {
            if (contentCard.height > 0) {
                applyButtonHeight(contentCard.height, *buttons)
            }
        }
    }

    /**
     * layoutParams is reassigned only when the height differs, which avoids needless layout
     * requests on every bind.
     */
    private fun applyButtonHeight(height: Int, vararg buttons: TextView) {
        buttons.forEach { button ->
            if (button.layoutParams.height != height) {
                val params = button.layoutParams
                params.height = height
                button.layoutParams = params
            }
        }
    }

    /**
     * Resetting both translations clears offsets left by an animation on a recycled view.
     * INVISIBLE rather than GONE keeps both halves holding their space.
     */
    private fun setSwitchState(offLayout: LinearLayout, onLayout: LinearLayout, isOn: Boolean) {
        offLayout.translationX = 0f
        onLayout.translationX = 0f
        if (isOn) {
            offLayout.visibility = View.INVISIBLE
            onLayout.visibility = View.VISIBLE
        } else {
            offLayout.visibility = View.VISIBLE
            onLayout.visibility = View.INVISIBLE
        }
    }


    /**
     * Slides the visible half by onLayout's width, then swaps visibility and resets the offset.
     * With a width of 120 px, turning on moves the off half 120 px right in 250 ms. A width of 0
     * gives no visible slide, but the end action still runs.
     */
    private fun toggleSwitch(offLayout: LinearLayout, onLayout: LinearLayout, turnOn: Boolean, onAnimEnd: () -> Unit) {
        val width = onLayout.width.toFloat()
        if (turnOn) {
            // 向右
            offLayout.animate().translationX(width).setDuration(250).withEndAction {
                offLayout.visibility = View.INVISIBLE
                offLayout.translationX = 0f
                onLayout.visibility = View.VISIBLE
                onAnimEnd()
            }.start()
        } else {
            // 向左
            onLayout.animate().translationX(-width).setDuration(250).withEndAction {
                onLayout.visibility = View.INVISIBLE
                onLayout.translationX = 0f
                offLayout.visibility = View.VISIBLE
                onAnimEnd()
            }.start()
        }
    }

    /**
     * Types "1", "3" and "4" prefer the MAC saved under the Q, L and R keys. Type "6" uses the R
     * key only for OXTwoBike gears. Every other type, and any empty saved value, falls back to the
     * parent's MAC or "".
     */
    private fun getMac(parentDevice: DeviceBean?, shifterType: String): String {
        var mac = ""
        when (shifterType) {
            "1" -> {
                val savedMac = SpUtils.getStringSp(SpUtils.SP_MAC_Q())
                mac = if (savedMac.isNullOrEmpty()) (parentDevice?.mac ?: "") else savedMac
            }

            "2" -> {
                mac = parentDevice?.mac ?: ""
            }

            "3" -> {
                val savedMac = SpUtils.getStringSp(SpUtils.SP_MAC_L())
                mac = if (savedMac.isNullOrEmpty()) (parentDevice?.mac ?: "") else savedMac
            }

            "4" -> {
                val savedMac = SpUtils.getStringSp(SpUtils.SP_MAC_R())
                mac = if (savedMac.isNullOrEmpty()) (parentDevice?.mac ?: "") else savedMac
            }

            "6" -> {
                val typeKey = parentDevice?.typeKey ?: ""
                when (DeviceUtil.checkGearsType(typeKey)) {
                    TypeVo.GearsType.OXTwoBike -> {
                        val savedMac = SpUtils.getStringSp(SpUtils.SP_MAC_R())
                        mac = if (savedMac.isNullOrEmpty()) (parentDevice?.mac ?: "") else savedMac
                    }

                    else -> {
                        mac = parentDevice?.mac ?: ""
                    }
                }
            }

            Configuration.mpShifterType -> {
                mac = parentDevice?.mac ?: ""
            }

            Configuration.asShifterType -> {
                mac = parentDevice?.mac ?: ""
            }

            Configuration.asShifterTypeTwo -> {
                mac = parentDevice?.mac ?: ""
            }

            else -> {
                mac = parentDevice?.mac ?: ""
            }
        }
        // Uppercased for display, so "aa:bb" shows as "AA:BB".
        return mac.uppercase()
    }

    /**
     * Unknown types, and a null type passed as "", fall to default_device.
     */
    private fun getDefaultIconByShifterType(shifterType: String): Int {
        return when (shifterType) {
            "1" -> R.drawable.eds_ox_head   // FD 前拨
            "2" -> R.drawable.eds_ox_back   // RD 后拨
            "3" -> R.drawable.eds_ox_left   // SW-L 左拇指
            "4" -> R.drawable.eds_ox_right  // SW-R 右拇指
            "6" -> R.drawable.ox_finger_logo_three // SW 手指
            Configuration.mpShifterType -> R.drawable.eds_pm    // PM 功率计
            Configuration.asShifterType -> R.drawable.eds_as    // AS 座管
            Configuration.asShifterTypeTwo -> R.drawable.eds_sw // SW
            else -> R.drawable.default_device
        }
    }

    private fun getDefaultNameByShifterType(shifterType: String): String {
        val ctx = context ?: return ""
        return when (shifterType) {
            "1" -> ctx.getString(R.string.transmission_settings_variable_speed_mode_forward_dialing)
            "2" -> ctx.getString(R.string.transmission_settings_variable_speed_mode_back_dialing)
            "3" -> ctx.getString(R.string.transmission_settings_left_thumb)
            "4" -> ctx.getString(R.string.transmission_settings_right_thumb)
            "6" -> ctx.getString(R.string.transmission_settings_variable_speed_mode_ox_zb_title)
            Configuration.mpShifterType -> ctx.getString(R.string.public_power_meter)
            Configuration.asShifterType -> ctx.getString(R.string.equipment_seat_post)
            Configuration.asShifterTypeTwo -> ctx.getString(R.string.transmission_settings_variable_speed_mode_ox_zb_title)
            else -> ""
        }
    }

    /**
     * Types "6" and asShifterTypeTwo share the label "SW"; an unmatched type gets "", which makes
     * convert use the item name.
     */
    private fun getShortNameByShifterType(shifterType: String): String {
        return when (shifterType) {
            "1" -> "FD"
            "2" -> "RD"
            "3" -> "SW-L"
            "4" -> "SW-R"
            "6" -> "SW"
            Configuration.mpShifterType -> "PM"
            Configuration.asShifterType -> "AS"
            Configuration.asShifterTypeTwo -> "SW"
            else -> ""
        }
    }
}
