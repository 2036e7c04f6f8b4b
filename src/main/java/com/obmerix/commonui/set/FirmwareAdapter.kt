/*
 * Binds each DeviceBean to one firmware row. It picks the device icon and the MAC text, and
 * decides whether the row's root layout is gone, using deviceType, the gear type from
 * DeviceUtil.checkGearsType and the item's kit list. It then fills the current and newest version
 * text and the upgrade indicators. Icon URLs, the Configuration codes and name, and the stored
 * MACs in SpUtils are shared static or persisted state, so they must be set before the list binds
 * to take effect. Within a branch, visibility may be written several times, and the last setGone
 * call decides.
 */
package com.obmerix.commonui.set

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obmerix.commonui.R
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.KitBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import java.math.BigDecimal

/**
 * Hidden rows are made gone through setGone on the row's root layout, not removed from the data,
 * so the adapter's item count and positions still include them.
 */
class FirmwareAdapter : BaseQuickAdapter<DeviceBean, BaseViewHolder>(R.layout.adapter_firmware), LoadMoreModule {

    /**
     * The holder may be a recycled view. The known deviceType branches all set the root
     * visibility, but if deviceType matches none of them, the visibility and any earlier Glide
     * image stay as the holder's previous binding left them.
     */
    override fun convert(holder: BaseViewHolder, item: DeviceBean) {
        // Computed once here and used by the "51" and "53" branches and by the name rule after the
        // branches.
        val type = DeviceUtil.checkGearsType(item.typeKey)
        val iv = holder.getView<ImageView>(R.id.iv_device)
        try {
            // Sets the default icon first, so each branch below can replace it with a Glide load
            // only when its Configuration URL is non-empty. Any exception here is swallowed, which
            // leaves the previous image in place.
            holder.setImageResource(R.id.iv_device, item.typeIconId)
        } catch (e: Exception) {

        }
        // Defaults to the item's own MAC. Only the "51", "53" and front group of "50" branches
        // replace it, and only with a non-empty stored string.
        var mac = item.mac
        if (item.deviceType == "51") { // 后拨[code = 51]
            val stringSp = SpUtils.getStringSp(SpUtils.SP_MAC_L())
            if (stringSp != null && !TextUtils.isEmpty(stringSp)) {
                mac = stringSp;
            }
            // MountainBike takes the INSTRUCT icon and every other gear type takes the LEFT icon.
            // When the chosen URL is empty, the image stays as set from typeIconId.
            when (type) {
                TypeVo.GearsType.MountainBike -> { // 小鱼 山地
                    if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_ICON_INSTRUCT)) {
                        Glide.with(context).load(Configuration.CUR_DEVICE_ICON_INSTRUCT).into(iv)
                    }
                }
                else -> {
                    if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_ICON_LEFT)) {
                        Glide.with(context).load(Configuration.CUR_DEVICE_ICON_LEFT).into(iv)
                    }
                }
            }
            // A null or empty list shows the row, while a non-empty list with no matching kit
            // hides it.
            if (item.kitBeanList != null && item.kitBeanList!!.size > 0) {
                // Records whether any kit matched. Each matching kit rewrites the visibility, so
                // the last match wins: for a MountainBike with kits "3" (allowUpgrade "1") then
                // "6" (allowUpgrade "0"), the row ends hidden.
                var hasUpgrade = false
                for (kitBean: KitBean in item.kitBeanList!!) {
                    // shifterType "3" always matches, while "6" matches only for a MountainBike.
                    if (kitBean.shifterType == "3" || (kitBean.shifterType == "6" && type == TypeVo.GearsType.MountainBike)) {
                        hasUpgrade = true
                        // Only an allowUpgrade of exactly "1" shows the row. Any other value, and
                        // an empty or null one, hides it.
                        if (!TextUtils.isEmpty(kitBean.allowUpgrade)) {
                            if (kitBean.allowUpgrade == "1") {
                                holder.setGone(R.id.adapter_firmware_root_layout, false)
                            } else {
                                holder.setGone(R.id.adapter_firmware_root_layout, true)
                            }
                        } else {
                            holder.setGone(R.id.adapter_firmware_root_layout, true)
                        }
                    }
                }
                if (!hasUpgrade) { // 没有长混与短混须隐藏后拨升级入口
                    holder.setGone(R.id.adapter_firmware_root_layout, true)
                }
            } else {
                holder.setGone(R.id.adapter_firmware_root_layout, false)
            }
        } else if (item.deviceType == "53") { // 前拨[code = 53]
            val stringSp = SpUtils.getStringSp(SpUtils.SP_MAC_R())
            if (stringSp != null && !TextUtils.isEmpty(stringSp)) {
                mac = stringSp
            }
            when (type) {
                TypeVo.GearsType.OXTwoBike -> {
                    if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_ICON_INSTRUCT)) {
                        Glide.with(context).load(Configuration.CUR_DEVICE_ICON_INSTRUCT).into(iv)
                    }
                }
                else -> {
                    if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_ICON_RIGHT)) {
                        Glide.with(context).load(Configuration.CUR_DEVICE_ICON_RIGHT).into(iv)
                    }
                }
            }
            if (item.kitBeanList != null && item.kitBeanList!!.size > 0) {
                var hasUpgrade = false
                for (kitBean: KitBean in item.kitBeanList!!) {
                    // "6" counts here only for OXTwoBike. So a list holding just a "6" kit hides
                    // this row for any other gear type.
                    if (kitBean.shifterType == "4" || (kitBean.shifterType == "6" && type == TypeVo.GearsType.OXTwoBike)) {
                        hasUpgrade = true
                        if (!TextUtils.isEmpty(kitBean.allowUpgrade)) {
                            if (kitBean.allowUpgrade == "1") {
                                holder.setGone(R.id.adapter_firmware_root_layout, false)
                            } else {
                                holder.setGone(R.id.adapter_firmware_root_layout, true)
                            }
                        } else {
                            holder.setGone(R.id.adapter_firmware_root_layout, true)
                        }
                    }
                }
                if (!hasUpgrade) { // 没有前拨不要升级入口
                    holder.setGone(R.id.adapter_firmware_root_layout, true)
                }
            } else {
                holder.setGone(R.id.adapter_firmware_root_layout, false)
            }
        } else if (item.deviceType == "50") {
            // Shadows the outer type with the same value, so both names refer to the same gear
            // type inside this branch.
            val type = DeviceUtil.checkGearsType(item.typeKey)
            when (type) {
                // These five gear types use the stored SP_MAC_Q value, the FRONT icon and kit
                // shifterType "1". All other gear types fall to the else group, which keeps
                // item.mac and uses the BACK icon and shifterType "2".
                TypeVo.GearsType.OXTwoBike, TypeVo.GearsType.RtoMBike, TypeVo.GearsType.RoadBIke, TypeVo.GearsType.RoadBIkeR, TypeVo.GearsType.RoadBIkeT -> {
                    val stringSp = SpUtils.getStringSp(SpUtils.SP_MAC_Q())
                    if (stringSp != null && !TextUtils.isEmpty(stringSp)) {
                        mac = stringSp
                    }
                    // This is only the starting visibility, because a non-empty kit list overrides
                    // it. An RtoMBike with a "1" kit whose allowUpgrade is "1" ends up shown.
                    if (type == TypeVo.GearsType.RtoMBike) { // 长混
                        holder.setGone(R.id.adapter_firmware_root_layout, true)
                    } else {
                        holder.setGone(R.id.adapter_firmware_root_layout, false)
                    }
                    if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_ICON_FRONT)) {
                        Glide.with(context).load(Configuration.CUR_DEVICE_ICON_FRONT).into(iv)
                    }
                    if (item.kitBeanList != null && item.kitBeanList!!.size > 0) {
                        var hasUpgrade = false
                        for (kitBean: KitBean in item.kitBeanList!!) {
                            if (kitBean.shifterType == "1") {
                                hasUpgrade = true
                                if (!TextUtils.isEmpty(kitBean.allowUpgrade)) {
                                    if (kitBean.allowUpgrade == "1") {
                                        holder.setGone(R.id.adapter_firmware_root_layout, false)
                                    } else {
                                        holder.setGone(R.id.adapter_firmware_root_layout, true)
                                    }
                                } else {
                                    holder.setGone(R.id.adapter_firmware_root_layout, true)
                                }
                            }
                        }
                        if (!hasUpgrade) {
                            holder.setGone(R.id.adapter_firmware_root_layout, true)
                        }
                    } else {
                        // With no kits, nothing overrides the starting visibility, so the same
                        // RtoMBike rule is applied again.
                        when (type) {
                            TypeVo.GearsType.RtoMBike -> { //长混
                                holder.setGone(R.id.adapter_firmware_root_layout, true)
                            }
                            else -> {
                                holder.setGone(R.id.adapter_firmware_root_layout, false)
                            }
                        }
                    }
                }
                else -> {
                    // The row starts shown, and the kit loop below may hide it. A list of only "1"
                    // kits, for example, ends hidden.
                    holder.setGone(R.id.adapter_firmware_root_layout, false)
                    if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_ICON_BACK)) {
                        Glide.with(context).load(Configuration.CUR_DEVICE_ICON_BACK).into(iv)
                    }
                    if (item.kitBeanList != null && item.kitBeanList!!.size > 0) {
                        var hasUpgrade = false
                        for (kitBean: KitBean in item.kitBeanList!!) {
                            if (kitBean.shifterType == "2") {
                                hasUpgrade = true
                                if (!TextUtils.isEmpty(kitBean.allowUpgrade)) {
                                    if (kitBean.allowUpgrade == "1") {
                                        holder.setGone(R.id.adapter_firmware_root_layout, false)
                                    } else {
                                        holder.setGone(R.id.adapter_firmware_root_layout, true)
                                    }
                                } else {
                                    holder.setGone(R.id.adapter_firmware_root_layout, true)
                                }
                            }
                        }
                        if (!hasUpgrade) {
                            holder.setGone(R.id.adapter_firmware_root_layout, true)
                        }
                    } else {
                        holder.setGone(R.id.adapter_firmware_root_layout, false)
                    }
                }
            }
        } else if (item.deviceType == "66") { // 码表[code = 66]
            if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_ICON_METER)) {
                Glide.with(context).load(Configuration.CUR_DEVICE_ICON_METER).into(iv)
            } else if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_ICON_BACK)) {
                Glide.with(context).load(Configuration.CUR_DEVICE_ICON_BACK).into(iv)
            }
            if (item.kitBeanList != null && item.kitBeanList!!.size > 0) {
                var hasUpgrade = false
                for (kitBean: KitBean in item.kitBeanList!!) {
                    if (kitBean.shifterType == "5") { //码表
                        hasUpgrade = true
                        if (!TextUtils.isEmpty(kitBean.allowUpgrade)) {
                            if (kitBean.allowUpgrade == "1") {
                                holder.setGone(R.id.adapter_firmware_root_layout, false)
                            } else {
                                holder.setGone(R.id.adapter_firmware_root_layout, true)
                            }
                        } else {
                            holder.setGone(R.id.adapter_firmware_root_layout, true)
                        }
                    }
                }
                if (!hasUpgrade) {
                    holder.setGone(R.id.adapter_firmware_root_layout, true)
                }
            } else {
                holder.setGone(R.id.adapter_firmware_root_layout, false)
            }
        } else if (item.deviceType == "52") {
            if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_ICON_BACK)) {
                Glide.with(context).load(Configuration.CUR_DEVICE_ICON_BACK).into(iv)
            }
            if (item.kitBeanList != null && item.kitBeanList!!.size > 0) {
                var hasUpgrade = false
                for (kitBean: KitBean in item.kitBeanList!!) {
                    if (kitBean.shifterType == "2") {
                        hasUpgrade = true
                        if (!TextUtils.isEmpty(kitBean.allowUpgrade)) {
                            if (kitBean.allowUpgrade == "1") {
                                holder.setGone(R.id.adapter_firmware_root_layout, false)
                            } else {
                                holder.setGone(R.id.adapter_firmware_root_layout, true)
                            }
                        } else {
                            holder.setGone(R.id.adapter_firmware_root_layout, true)
                        }
                    }
                }
                if (!hasUpgrade) {
                    holder.setGone(R.id.adapter_firmware_root_layout, true)
                }
            } else {
                holder.setGone(R.id.adapter_firmware_root_layout, false)
            }
        } else if (item.deviceType == Configuration.mpCode) {
            if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_ICON_MP)) {
                Glide.with(context).load(Configuration.CUR_DEVICE_ICON_MP).into(iv)
            } else {
                holder.setImageResource(R.id.iv_device, R.drawable.eds_pm)
            }
            // Here a non-empty kit list hides the row, the reverse of the other branches.
            if (item.kitBeanList != null && item.kitBeanList!!.size > 0) {
                holder.setGone(R.id.adapter_firmware_root_layout, true)
            } else {
                holder.setGone(R.id.adapter_firmware_root_layout, false)
            }
        } else if (item.deviceType == Configuration.asCode) {
            if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_ICON_AS)) {
                Glide.with(context).load(Configuration.CUR_DEVICE_ICON_AS).into(iv)
            } else {
                holder.setImageResource(R.id.iv_device, R.drawable.eds_as)
            }
            holder.setGone(R.id.adapter_firmware_root_layout, false)
        } else if (item.deviceType == Configuration.ASCODE_ACCESSORIES) {
            holder.setImageResource(R.id.iv_device, R.drawable.ox_finger_logo_three)
            holder.setGone(R.id.adapter_firmware_root_layout, false)
        }

        // The current version is appended after "  V" exactly as stored, and the MAC line uses
        // whichever value the branch above chose.
        holder.setText(
            R.id.tv_software_version,
            context.getString(R.string.transmission_settings_firmware_upgrade_current_v) + "  V" + item.firmwareVersion
        ).setText(R.id.tv_device_mac, "MAC：" + mac)

        // The special name applies only when a "53" device has the OXTwoBike gear type. It takes
        // the configured name, or the string resource when that name is empty.
        if (item.deviceType == "53" && type == TypeVo.GearsType.OXTwoBike) {
            if (!TextUtils.isEmpty(Configuration.CUR_DEVICE_NAME_INSTRUCT)) {
                holder.setText(R.id.tv_device_name, Configuration.CUR_DEVICE_NAME_INSTRUCT)
            } else {
                holder.setText(R.id.tv_device_name, context.getString(R.string.transmission_settings_variable_speed_mode_ox_zb_title))
            }
        } else {
            holder.setText(R.id.tv_device_name, item.name ?: "")
        }

        // A dotless name that is not an integer, such as "v2", makes parseInt throw. The catch
        // then skips the rest of this block, so the upgrade indicators keep their recycled state.
        try {
            if (!PublicUtils.isEmpty(item?.newestVersion?.versionName)) {
                // A version name without a dot is an integer in hundredths
                if (item?.newestVersion?.versionName != null && !item?.newestVersion?.versionName!!.contains(".")) {
                    // For example "105" gives 1.05, shown as "V1.05". The value always keeps
                    // two decimal places, so "100" is shown as "V1.00".
                    val s =
                        BigDecimal.valueOf(Integer.parseInt(item.newestVersion!!.versionName).toLong(), 2).toPlainString()
                    // The date keeps only its part before the first space, followed by one space.
                    // For example, date "X Y" with versionName "105" gives "X V1.05", and an empty
                    // date gives just "V1.05".
                    holder.setText(
                        R.id.tv_date, (if (!PublicUtils.isEmpty(item?.newestVersion?.date)) {
                            (if (item?.newestVersion!!.date.contains(" ")) {
                                item?.newestVersion!!.date.split(
                                    " "
                                )[0]
                            } else {
                                item?.newestVersion!!.date
                            }) + " "
                        } else {
                            ""
                        }) + "V" + s
                    )
                } else {
                    // A dotted name is shown unchanged, so "1.2.3" becomes "V1.2.3", after the
                    // same date prefix.
                    val versionName = item?.newestVersion!!.versionName
                    holder.setText(
                        R.id.tv_date, (if (!PublicUtils.isEmpty(item?.newestVersion?.date)) {
                            (if (item?.newestVersion!!.date.contains(" ")) {
                                item?.newestVersion!!.date.split(
                                    " "
                                )[0]
                            } else {
                                item?.newestVersion!!.date
                            }) + " "
                        } else {
                            ""
                        }) + "V" + versionName
                    )
                }
            }
            // An upgrade counts as offered when the newest name is non-empty, is not the text
            // "null" in any case or with spaces around it, and differs from firmwareVersion by
            // exact string comparison. An installed "1.05" against a newest "105" therefore counts
            // as different.
            if (!TextUtils.isEmpty(item?.newestVersion?.versionName) && item?.newestVersion?.versionName?.trim()?.lowercase() != "null" && !item.firmwareVersion.equals(
                    item?.newestVersion?.versionName ?: null
                )
            ) {
                holder.setVisible(R.id.upgrade_layout, true)
                // An empty, "0.0" or "0" current version hides the upgrade icon. It also
                // overwrites the date and version text set above with the disconnect string.
                if (!TextUtils.isEmpty(item.firmwareVersion) && !item.firmwareVersion.equals("0.0") && !item.firmwareVersion.equals("0")) {
                    holder.setVisible(R.id.iv_upgrade, true)
                } else {
                    holder.setVisible(R.id.iv_upgrade, false)
                        .setText(
                            R.id.tv_date, context.getString(
                                R.string.public_module_disconnect_sleep
                            )
                        )
                }
            } else {
                // With no upgrade offered, the layout becomes invisible but keeps its space,
                // because setVisible is used rather than setGone. The icon is reset to visible so
                // that a recycled row does not carry over a hidden state.
                holder.setVisible(R.id.upgrade_layout, false)
                holder.setVisible(R.id.iv_upgrade, true)
            }
        } catch (e: Exception) {
            // The error is only printed, so any text set before the failure stays on the row.
            e.printStackTrace()
        }
    }
}
