package com.obmerix.commonui.set

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.event.DeviceListEvent
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.DeviceListResult
import com.obmerix.commonutils.network.bean.GearAllInfoBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.DeviceCategory
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import org.greenrobot.eventbus.Subscribe

    class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {
        private var isTabsInitialized = false
        private var currentDevicePm: DeviceBean? = null
        private var currentGearType = 0
        private var currentDeviceAS: DeviceBean? = null
        private var hasUserManuallySelectedTab = false
        
        private var stOrderList = mutableListOf<Int>()

        private var gearAllInfoBean: GearAllInfoBean? = null

        // 机型切换检测：
        private var lastKnownRdMac: String? = null


        var deviceBean: DeviceBean? = null

        var deviceList: ArrayList<DeviceBean> = ArrayList()

        // Sticky 订阅：注册后也能收到最近一次发布的设备列表
        @Subscribe(sticky = true)
        fun getDeviceBean(event: DeviceListEvent) {
            when (event.type) {
                0 -> {
                    if (event.getObject() != null) {
                        val deviceListResult = event.getObject() as DeviceListResult
                        val previousRdMac = deviceBean?.mac
                        deviceList = deviceListResult.deviceList
                        val currentDeviceMac = SpUtils.getStringNotSp("current_device_mac") ?: ""
                        // A saved MAC takes priority. If that MAC is not a NORMAL device in the
                        // new list, the result is null with no fallback. With no saved MAC, the
                        // first NORMAL device is used.
                        deviceBean = if (currentDeviceMac.isNotEmpty()) {
                            deviceList.firstOrNull { bean -> PublicUtils.getDeviceCategory(bean) == DeviceCategory.NORMAL && bean.mac == currentDeviceMac }
                        } else {
                            deviceList.firstOrNull { bean -> PublicUtils.getDeviceCategory(bean) == DeviceCategory.NORMAL }
                        }
                        val currentDeviceMacMp = SpUtils.getStringNotSp("current_device_mac_mp") ?: ""
                        currentDevicePm = if (currentDeviceMacMp.isNotEmpty()) {
                            deviceList.firstOrNull { bean -> PublicUtils.getDeviceCategory(bean) == DeviceCategory.POWER_METER && bean.mac == currentDeviceMacMp }
                        } else {
                            deviceList.firstOrNull { bean -> PublicUtils.getDeviceCategory(bean) == DeviceCategory.POWER_METER }
                        }

                        val currentDeviceMacAs = SpUtils.getStringNotSp("current_device_mac_as") ?: ""
                        currentDeviceAS = if (currentDeviceMacAs.isNotEmpty()) {
                            deviceList.firstOrNull { bean -> PublicUtils.getDeviceCategory(bean) == DeviceCategory.AS_SEAT_POST && bean.mac == currentDeviceMacAs }
                        } else {
                            deviceList.firstOrNull { bean -> PublicUtils.getDeviceCategory(bean) == DeviceCategory.AS_SEAT_POST }
                        }

                        // This also fires when the selection goes between null and a device. Gear
                        // type, tab state and the manual-selection flag reset so the new device
                        // does not inherit the old device's tab.
                        if (deviceBean?.mac != previousRdMac) {
                            currentGearType = 0; isTabsInitialized = false
                            lastKnownRdMac = deviceBean?.mac
                            hasUserManuallySelectedTab = false
                        }
                        // Data is reloaded only while the fragment is shown, but tabs are rebuilt
                        // on every list event.
                        if (!isHidden) initData()
                        setupTabs()
                    }
                }
            }
        }

        private fun updateDisconnectOverlay(disconnected: Boolean) {
            binding?.disconnectOverlay?.visibility = if (disconnected) View.VISIBLE else View.GONE
        }

        /**
         * A missing gear info bean or a headPower of zero or below counts as asleep.
         */
        private fun isFdSleeping() = (gearAllInfoBean?.headPower ?: 0) <= 0

        private fun updateFdDisconnectOverlay() {
            // The overlay appears only when gear type 1 is selected. With any other type, it is
            // always hidden.
            val isFd = currentGearType == 1
            val shouldShow = isFd && isFdSleeping()
            binding?.fdDisconnectOverlay?.visibility = if (shouldShow) View.VISIBLE else View.GONE
        }

        private var stIsRight = false
        private var swTxttIsRight = false
        private var swTxrIsRight = false
        private var stCurrentDeviceType: TypeVo.GearsType? = null
        private var stButtonList = mutableListOf<View>()
        private var stTextList = mutableListOf<ImageView>()
        private var stDownArrowList = mutableListOf<View>()

        /**
         * 根据是否为右侧档位式更新按钮布局位置，并动态生成按钮
         * @param isRight true表示右侧档位式（按钮在右边），false表示左侧档位式（按钮在左边）
         */
        private fun updateStButtonLayout(isRight: Boolean) {
            stIsRight = isRight
            // stIsRight is set even when the binding is gone, so later overlay updates still use
            // the requested side.
            val stSetting = binding?.includeStSetting ?: return
            
            // 根据是否为右侧档位式设置档器容器的可见性
            if (isRight) {
                stSetting.stFrameLeftLayout.visibility = View.GONE
                stSetting.stFrameRightLayout.visibility = View.VISIBLE
            } else {
                stSetting.stFrameLeftLayout.visibility = View.VISIBLE
                stSetting.stFrameRightLayout.visibility = View.GONE
            }
            
            // 清空现有按钮
            stSetting.stButtonLayout.removeAllViews()
            // These lists are cleared together with the views so that their indices stay aligned
            // with the rebuilt buttons.
            stButtonList.clear()
            stTextList.clear()
            stDownArrowList.clear()
            
            // 更新按钮容器的对齐方式和内边距
            val margin = PublicUtils.dip2px(requireContext(), 15f)
            val gap = PublicUtils.dip2px(requireContext(), 15f) // 右侧布局额外的左侧间隔
            
            if (isRight) {
                // 右侧布局：垂直居中靠左，左侧多留出一段间隔
                stSetting.stButtonLayout.apply {
                    gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                    // The right layout gets 30 dp of left padding in total (15 dp margin plus 15
                    // dp gap), against 15 dp on the left layout.
                    setPadding(margin + gap, 0, margin, 0)
                }
            } else {
                // 左侧布局：按钮居中
                stSetting.stButtonLayout.apply {
                    gravity = Gravity.CENTER
                    setPadding(margin, 0, margin, 0)
                }
            }
            
            // 公路车类型决定弹窗选项；右侧时按钮数量为顺序列表长度，左侧只有一个
            val deviceType = stCurrentDeviceType
            val isRoadBike = deviceType == TypeVo.GearsType.RoadBIkeR || 
                            deviceType == TypeVo.GearsType.RoadBIkeT
            val buttonCount = if (isRight) stOrderList.size else 1
            
            // 动态生成按钮
            val inflater = LayoutInflater.from(context)
            // 计算每个按钮的宽度：(屏幕宽度 - 间隔栏宽度(30dp) - 四个 5dp 间距) / 3
            val buttonMargin = PublicUtils.dip2px(requireContext(), 5f)
            val buttonGap = 4 * buttonMargin
            val gapWidth = PublicUtils.dip2px(requireContext(), 30f) // 间隔栏宽度30dp
            val availableWidth = resources.displayMetrics.widthPixels - gapWidth
            // Integer division. At 1080 px and density 3: the gaps total 60 px, the bar is 90 px,
            // and (990 - 60) / 3 = 310 px per button.
            val buttonWidth = (availableWidth - buttonGap) / 3 // 每个按钮的宽度
            
            // On the right, index 0 is skipped and buttons cover indices 1..size-1. On the left,
            // only index 0 is drawn. For example, a 4-entry order list gives 3 buttons (i = 1, 2,
            // 3) on the right and 1 button (i = 0) on the left.
            val startIndex = if (isRight) 1 else 0 // 右侧从第二个位置开始，左侧从第一个位置开始
            for (i in startIndex until buttonCount) {
                // This stops an empty order list from being indexed when the left layout asks for
                // one button.
                if (i >= stOrderList.size) break
                
                val order = stOrderList[i]

                // 创建按钮视图
                val buttonView = inflater.inflate(R.layout.item_st_button, stSetting.stButtonLayout, false)
                // 使用计算出的固定宽度，不参与权重分配
                val dynamicLayoutParams = buttonView.layoutParams as LinearLayout.LayoutParams
                dynamicLayoutParams.width = buttonWidth
                dynamicLayoutParams.weight = 0f
                buttonView.layoutParams = dynamicLayoutParams
                
                // 获取按钮内的视图
                val btnLayout = buttonView.findViewById<LinearLayout>(R.id.stBtnLayout)
                val btnText = buttonView.findViewById<ImageView>(R.id.stBtnText)
                val btnDown = buttonView.findViewById<ImageView>(R.id.stBtnDown)
                
                // 设置按钮图标
                val iconResId = getStOrderIcon(order)
                btnText.setImageResource(iconResId)
                btnLayout.setOnClickListener {
                    // 对应侧档器休眠时只提示，不弹出顺序选择
                    val targetSleep = if (isRight) isRightShifterSleeping() else isLeftShifterSleeping()
                    if (targetSleep) {
                        showComponentSleepDialog()
                        return@setOnClickListener
                    }
                    // The click reads stOrderList[i] at click time, not the captured order. A
                    // second pick therefore starts from the value chosen last time.
                    showStOrderDialog(btnLayout, stOrderList[i], isRoadBike) { newOrder ->
                        stOrderList[i] = newOrder
                        btnText.setImageResource(getStOrderIcon(newOrder))
                    }
                }
                stSetting.stButtonLayout.addView(buttonView)
                stButtonList.add(btnLayout)
                stTextList.add(btnText)
                stDownArrowList.add(btnDown)
            }

            // Refreshed after the rebuild because stIsRight may have changed the side whose sleep
            // state hides the controls.
            updateStDisconnectOverlays()
        }

        private fun updateStDisconnectOverlays() {
            val leftSleeping = isLeftShifterSleeping()
            val rightSleeping = isRightShifterSleeping()
            val stSetting = binding?.includeStSetting ?: return

            val dualShifter = hasDualShifters()
            // 单档器时按车型决定遮罩所在侧：OXTwoBike / MountainBike 在右侧，其余在左侧
            val singleSided = !dualShifter && isSingleShifterSleeping()
            val isOxOrMountain =
                stCurrentDeviceType == TypeVo.GearsType.OXTwoBike ||
                 stCurrentDeviceType == TypeVo.GearsType.MountainBike
            stSetting.stLeftDisconnect?.visibility =
                if ((singleSided && !isOxOrMountain) ||
                    (dualShifter && leftSleeping)) View.VISIBLE else View.GONE
            stSetting.stRightDisconnect?.visibility =
                if ((singleSided && isOxOrMountain) ||
                    (dualShifter && rightSleeping)) View.VISIBLE else View.GONE
            // Controls are hidden when the side being edited is asleep. With one shifter, that
            // shifter's state applies whichever side is shown.
            val currentSideSleeping = when {
                !dualShifter -> singleSided
                stIsRight -> rightSleeping
                else -> leftSleeping
            }
            stSetting.stButtonLayout?.visibility = if (currentSideSleeping) View.GONE else View.VISIBLE
            stSetting.stclickRecovery?.visibility = if (currentSideSleeping) View.GONE else View.VISIBLE
            stSetting.stCompleteBtn?.visibility = if (currentSideSleeping) View.GONE else View.VISIBLE
        }

        /**
         * 更新 txtt / txr 档器的掉线遮罩和按钮布局可见性
         */
        private fun updateSwDisconnectOverlays() {
            val leftSleeping = isLeftShifterSleeping()
            val rightSleeping = isRightShifterSleeping()
            
            // 更新txtt左档器掉线遮罩
            binding?.includeSwSettingTxtt?.swTxttLeftDisconnect?.visibility = 
                if (leftSleeping) View.VISIBLE else View.GONE
            
            // 更新txtt右档器掉线遮罩
            binding?.includeSwSettingTxtt?.swTxttRightDisconnect?.visibility = 
                if (rightSleeping) View.VISIBLE else View.GONE
            
            // 更新txtt按钮布局可见性
            val currentSleeping = if (swTxttIsRight) rightSleeping else leftSleeping
            // The buttons follow only the side being edited (swTxttIsRight), while both side
            // overlays follow their own shifter.
            binding?.includeSwSettingTxtt?.swTxttButtonLayout?.visibility = 
                if (currentSleeping) View.GONE else View.VISIBLE
            // 更新txtt恢复按钮可见性
            binding?.includeSwSettingTxtt?.swTxttClickRecovery?.visibility = 
                if (currentSleeping) View.GONE else View.VISIBLE
            // 更新txtt完成按钮可见性
            binding?.includeSwSettingTxtt?.swTxttCompleteBtn?.visibility = 
                if (currentSleeping) View.GONE else View.VISIBLE
            
            // 更新txr左档器掉线遮罩
            binding?.includeSwSettingTxr?.swTxrLeftDisconnect?.visibility = 
                if (leftSleeping) View.VISIBLE else View.GONE
            
            // 更新txr右档器掉线遮罩
            binding?.includeSwSettingTxr?.swTxrRightDisconnect?.visibility = 
                if (rightSleeping) View.VISIBLE else View.GONE
            
            // 更新txr按钮布局可见性
            val currentTxrSleeping = if (swTxrIsRight) rightSleeping else leftSleeping
            // The same rule as txtt, driven by swTxrIsRight.
            binding?.includeSwSettingTxr?.swTxrButtonLayout?.visibility = 
                if (currentTxrSleeping) View.GONE else View.VISIBLE
            // 更新txr恢复按钮可见性
            binding?.includeSwSettingTxr?.swTxrClickRecovery?.visibility = 
                if (currentTxrSleeping) View.GONE else View.VISIBLE
            // 更新txr完成按钮可见性
            binding?.includeSwSettingTxr?.swTxrCompleteBtn?.visibility = 
                if (currentTxrSleeping) View.GONE else View.VISIBLE
        }

    /**
     * 更新SW OX/TWO 档器掉线遮罩和按钮布局可见性。
     */
    private fun updateSwOxDisconnectOverlays() {
        // With a single shifter, both side overlays show together, and the buttons and complete
        // button hide.
        val sleeping = isSingleShifterSleeping()
        binding?.includeSwSetting?.swLeftDisconnect?.visibility = if (sleeping) View.VISIBLE else View.GONE
        binding?.includeSwSetting?.swRightDisconnect?.visibility = if (sleeping) View.VISIBLE else View.GONE
        binding?.includeSwSetting?.swButtonLayout?.visibility = if (sleeping) View.GONE else View.VISIBLE
        binding?.includeSwSetting?.swCompleteBtn?.visibility = if (sleeping) View.GONE else View.VISIBLE
    }
    }
