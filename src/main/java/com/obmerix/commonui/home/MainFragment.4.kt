package com.obmerix.commonui.home

import android.Manifest
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.permissionx.guolindev.PermissionX
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.FragmentMainBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.network.bean.AlertDataCache
import com.obmerix.commonutils.network.bean.AlertItem
import com.obmerix.commonutils.network.bean.AlertType
import com.obmerix.commonutils.network.bean.BannerBean
import com.obmerix.commonutils.network.bean.DeviceBigBean
import com.obmerix.commonutils.network.bean.DeviceFirmwareVersionBean
import com.obmerix.commonutils.network.bean.ErrorCodeBean
import com.obmerix.commonutils.network.bean.InfosBean
import com.obmerix.commonutils.network.bean.KitBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.CalendarUtils
import com.obmerix.commonutils.utils.Configuration
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.view.MBannerAdapter
import com.obmerix.commonutils.view.WebActivity
import com.youth.banner.listener.OnPageChangeListener

class MainFragment : BaseFragment<FragmentMainBinding>() {

    companion object

    // Cached fault data per shifter type
    private var cachedFaultContentMap = HashMap<String, String>()
    /**
     * Keyed by shifter type string, as are the other two fault caches.
     */
    private var cachedFaultDateMap = HashMap<String, Long>()
    private var cachedFaultBeanListMap = HashMap<String, List<ErrorCodeBean>>()

    /**
     * Builds alerts for connected devices only. Per device the order is faults, then main firmware
     * upgrades, then additional firmware upgrades.
     */
    private fun buildAlertItems(data: List<DeviceBigBean>) {
        val items = ArrayList<AlertItem>()
        for (device in data) {
            if (!device.isConnected) continue
            val deviceTitle = device.groupName
            val deviceSubtitle = device.parentDevice?.typeVo?.name ?: device.parentDevice?.typeKey.orEmpty()
            val deviceMac = device.parentDevice?.mac.orEmpty()
            val parentDevice = device.parentDevice
            for (shifterType in device.faultShifterTypes) {
                // Falls back to a KitBean holding only the shifter type, so the alert still
                // carries a kit when no sub-device matches.
                val kit = device.subDevices.firstOrNull { it.shifterType == shifterType }
                    ?: KitBean(shifterType = shifterType)
                // A cached bean list takes precedence and yields one alert per cached code. Only
                // when it is missing or empty does a single alert come from faultInfoMap and the
                // content and date caches.
                val cachedBeans = cachedFaultBeanListMap[shifterType]
                if (!cachedBeans.isNullOrEmpty()) {
                    for (cachedBean in cachedBeans) {
                        val code = cachedBean.code
                        // Falls back to the en text when content is empty. If both are empty, the
                        // shown description uses the hint string while faultDesc stays empty.
                        val desc = if (TextUtils.isEmpty(cachedBean.content)) cachedBean.en else cachedBean.content
                        items.add(
                            AlertItem(
                                type = AlertType.FAULT,
                                title = getString(R.string.transmission_settings_fault_list_gz_code) + code,
                                description = if (desc.isNotEmpty()) desc else getString(R.string.fault_info_hint_des),
                                time = CalendarUtils.s2Date(cachedBean.addDate, "yyyy-MM-dd HH:mm:ss"),
                                deviceTitle = deviceTitle,
                                deviceSubtitle = deviceSubtitle,
                                deviceMac = deviceMac,
                                deviceIcon = kit.icon ?: "",
                                kit = kit,
                                parentDevice = parentDevice,
                                updateDate = cachedBean.addDate.toLong(),
                                faultCode = code,
                                faultDesc = desc,
                                shifterType = shifterType
                            )
                        )
                    }
                } else {
                    val gzCode = device.faultInfoMap[shifterType] ?: ""
                    val desc = cachedFaultContentMap[shifterType] ?: ""
                    // 0 marks an uncached date, and then the time text is left empty instead of
                    // being formatted.
                    val updateDate = cachedFaultDateMap[shifterType] ?: 0L
                    items.add(
                        AlertItem(
                            type = AlertType.FAULT,
                            title = getString(R.string.transmission_settings_fault_list_gz_code) + gzCode,
                            description = if (desc.isNotEmpty()) desc else getString(R.string.fault_info_hint_des),
                            time = if (updateDate > 0) CalendarUtils.s2Date(updateDate.toInt(), "yyyy-MM-dd HH:mm:ss") else "",
                            deviceTitle = deviceTitle,
                            deviceSubtitle = deviceSubtitle,
                            deviceMac = deviceMac,
                            deviceIcon = kit.icon ?: "",
                            kit = kit,
                            parentDevice = parentDevice,
                            faultCode = gzCode,
                            faultDesc = desc,
                            updateDate = updateDate,
                            shifterType = shifterType
                        )
                    )
                }
            }
            // Keyed by shifter type; only entries flagged canUpgrade produce an alert.
            for ((shifterType, fwInfo) in device.firmwareInfoMap) {
                if (fwInfo.canUpgrade) {
                    val kit = device.subDevices.firstOrNull { it.shifterType == shifterType }
                        ?: KitBean(shifterType = shifterType)
                    items.add(
                        AlertItem(
                            type = AlertType.UPGRADE,
                            title = "v${fwInfo.version} → v${fwInfo.newestVersion}",
                            description = getString(R.string.fw_version_hint_des),
                            time = fwInfo.updateDate,
                            deviceTitle = deviceTitle,
                            deviceSubtitle = deviceSubtitle,
                            deviceMac = deviceMac,
                            deviceIcon = kit.icon ?: "",
                            kit = kit,
                            parentDevice = parentDevice,
                            firmwareInfo = fwInfo,
                            shifterType = shifterType
                        )
                    )
                }
            }
            // Map keys are ignored. These entries have no sub-device, so a kit is built from
            // deviceType. "5" is the same value codeToShifterType returns for 0x42. Unknown types
            // show deviceType as the name with an empty shifter type.
            for ((_, additionalFwList) in device.additionalFirmwareMap) {
                for (fwInfo in additionalFwList) {
                    if (fwInfo.canUpgrade) {
                        val (kitName, kitShifterType) = when {
                            fwInfo.deviceType == Configuration.antCode -> getString(R.string.public_module_ant_update) to "5"
                            fwInfo.deviceType == Configuration.acanCode -> getString(R.string.public_module_external_communication) to Configuration.acanShifterType
                            else -> fwInfo.deviceType to ""
                        }
                        val kit = KitBean(gearsLocation = kitName, shifterType = kitShifterType)
                        items.add(
                            AlertItem(
                                type = AlertType.UPGRADE,
                                title = "v${fwInfo.version} → v${fwInfo.newestVersion}",
                                description = getString(R.string.fw_version_hint_des),
                                time = fwInfo.updateDate,
                                deviceTitle = deviceTitle,
                                deviceSubtitle = deviceSubtitle,
                                deviceMac = deviceMac,
                                deviceIcon = "",
                                kit = kit,
                                parentDevice = parentDevice,
                                firmwareInfo = fwInfo,
                                shifterType = kitShifterType
                            )
                        )
                    }
                }
            }
        }
        // Replaces the whole shared list, which is empty when no device is connected.
        AlertDataCache.items = items
    }

    /**
     * 旧协议 shifter code → ShifterType 字符串
     */
    private fun codeToShifterType(code: Int, typeKey: String = ""): String {
        val isMountain = DeviceUtil.checkGearsType(typeKey) == TypeVo.GearsType.MountainBike
        val isOXTwo = DeviceUtil.checkGearsType(typeKey) == TypeVo.GearsType.OXTwoBike
        // The same code can map differently by bike type. 0x33 gives "6" on a MountainBike and "3"
        // otherwise, and 0x35 gives "6" on an OXTwoBike and "4" otherwise. Unknown codes give an
        // empty string.
        return when (code) {
            0x32 -> if (isMountain) "2" else "1"
            0x33 -> if (isMountain) "6" else "3"
            0x34 -> "2"
            0x35 -> if (isOXTwo) "6" else "4"
            0x42 -> "5"
            0x46 -> "7"
            0x47 -> "8"
            0x48 -> "9"
            else -> ""
        }
    }

    /**
     * 校验版本号是否有效
     * @param version 待校验的版本号
     * @return true: 版本号有效（非空且非 "null" / "0" / "0.0"）；false: 版本号无效
     */
    private fun isValidVersion(version: String?): Boolean {
        if (version.isNullOrEmpty()) return false
        return when {
            version.trim().lowercase() == "null" -> false
            // Only these exact strings are rejected. Unlike the "null" check above they are not
            // trimmed, so " NULL " is invalid while " 0" passes as valid.
            version == "0" || version == "0.0" -> false
            else -> true
        }
    }

    /**
     * 检查是否可以升级
     * @param currentVersion 当前版本号
     * @param newestVersion 最新版本号
     * @return true: 可以升级；false: 不可以升级
     */
    private fun canUpgrade(currentVersion: String?, newestVersion: String?): Boolean {
        // 最新版本号无效时不显示升级
        if (!isValidVersion(newestVersion)) return false
        // 当前版本号无效时不显示升级
        if (!isValidVersion(currentVersion)) return false
        // Versions are compared as text, not parsed or ordered, so any difference counts as
        // upgradable; "1.0" against "1.00" returns true.
        return currentVersion != newestVersion
    }

    private fun getLocalizedContent(bean: DeviceFirmwareVersionBean?): String {
        if (bean == null) return ""
        // zh always uses content. Listed languages fall back to content when their own field is
        // empty, and any other language gets content.
        return when (PublicUtils.getCurrentLanguage()) {
            "zh" -> bean.content
            "en" -> bean.contentEn.ifEmpty { bean.content }
            "id" -> bean.contentId.ifEmpty { bean.content }
            "pt" -> bean.contentPt.ifEmpty { bean.content }
            "es" -> bean.contentEs.ifEmpty { bean.content }
            "ja" -> bean.contentJa.ifEmpty { bean.content }
            "th" -> bean.contentTh.ifEmpty { bean.content }
            "it" -> bean.contentIt.ifEmpty { bean.content }
            "de" -> bean.contentDe.ifEmpty { bean.content }
            "fr" -> bean.contentFr.ifEmpty { bean.content }
            "ko" -> bean.contentKo.ifEmpty { bean.content }
            else -> bean.content
        }
    }

    //=========公告相关=============

    private var noticeList: ArrayList<InfosBean>? = null

    /**
     * 初始化滚动广告
     * 展示图片广告
     */
    private fun initAdBanner() {
        updateAdBanner(noticeList)
    }

    /**
     * 更新 ViewBanner，控制指示器显示和点击跳转
     */
    private fun updateAdBanner(list: ArrayList<InfosBean>?) {
        // 过滤出需展示且有图片的公告
        val filteredList = ArrayList<InfosBean>()
        // Keep only notices with hasShow "1" and an image. filteredList and imgList stay in the
        // same order, so a banner position in the click listener indexes the matching notice.
        list?.forEach { item ->
            if (item.hasShow == "1" && !TextUtils.isEmpty(item.titlePage)) {
                filteredList.add(item)
            }
        }

        // 构建图片URL列表
        val imgList = ArrayList<BannerBean>()
        filteredList.forEach { item ->
            imgList.add(BannerBean(item.titlePage))
        }

        // 无公告时展示默认广告
        if (imgList.isEmpty()) {
            // The default image appears only when no notice survived the filter, so a tap on it
            // finds no entry in filteredList and opens nothing.
            imgList.add(BannerBean(R.drawable.default_adv_img))
        }

        val adapter = MBannerAdapter(requireContext(), imgList)
        // binding is null once the view is gone, so these calls are skipped then.
        binding?.bannerAd?.addBannerLifecycleObserver(this)?.setAdapter(adapter)

        // 动态指示器
        updateAdIndicator(0, imgList.size)
        // Uses the size captured here, so the dot count matches the adapter built in this call.
        binding?.bannerAd?.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                updateAdIndicator(position, imgList.size)
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })

        binding?.bannerAd?.setOnBannerListener { _, position ->
            val noticeBean = filteredList.getOrNull(position)
            val id = noticeBean?.id ?: ""
            // Notices without an id open nothing.
            if (!TextUtils.isEmpty(id)) {
                WebActivity.start(
                    requireActivity(),
                    "pages/news/news",
                    getString(R.string.public_module_announcement_details),
                    false, null, null, id, 0, false
                )
            }
        }
    }

    /**
     * 更新指示器
     */
    private fun updateAdIndicator(selectedPos: Int, totalCount: Int) {
        // All dots are rebuilt on every call, so only the selected index decides which dot is
        // larger and orange.
        binding?.layoutAdIndicator?.let { indicator ->
            indicator.removeAllViews()
            val selectedColor = resources.getColor(R.color.login_select_orange, null)
            val unselectedColor = resources.getColor(R.color.description_color, null)
            for (i in 0 until totalCount) {
                val dot = View(requireContext())
                val isSelected = i == selectedPos
                // Sizes and margins are raw pixels. With 3 dots and position 1 the widths are 10,
                // 14 and 10, and with 16 px of margin per dot the total is 82 px.
                val size = if (isSelected) 14 else 10
                val params = LinearLayout.LayoutParams(size, size).apply {
                    setMargins(8, 0, 8, 0)
                }
                dot.layoutParams = params
                if (isSelected) {
                    dot.background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(selectedColor)
                    }
                } else {
                    dot.background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(unselectedColor)
                    }
                }
                indicator.addView(dot)
            }
        }
    }

    /**
     * Replaces noDeviceLayout with searchDeviceLayout and its breathing animation,
     * then requests location permission and starts the nearby device scan.
     */
    internal fun startNearbyDeviceFlow() {
        // Hide noDeviceLayout
        binding?.noDeviceLayout?.root?.visibility = View.GONE
        // Show searchDeviceLayout with breathing animation
        binding?.searchDeviceLayout?.root?.visibility = View.VISIBLE
        binding?.searchDeviceLayout?.tvSearchEquip?.text = getString(R.string.public_module_searching_for_devices) + "..."
        startBreathingAnimation()

        // Both coarse and fine location are requested, and the scan starts only when all are
        // granted.
        PermissionX.init(this)
            .permissions(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
            ).request { allGranted, _, _ ->
                if (allGranted) {
                    // Start nearby device scan
                    getDeviceViewModel().getNearbyDeviceList(requireActivity(), ArrayList())
                } else {
                    // Undoes the searching layout shown above before prompting the user about
                    // location access.
                    restoreNoDeviceLayout()
                    showPer(getString(R.string.public_module_public_module_location_information))
                }
            }
    }
}
