package com.obmerix.commonui.set

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

class GearControlFragment :
    BaseFragment<FragmentGearControlBinding>() {

    private var deviceBean: DeviceBean? = null

    // Shifter button order settings
    private var isTxttIconSwap = false
    private var stCurrentDeviceType: TypeVo.GearsType? = null
    private var stOrderList = mutableListOf<Int>()
    private var stButtonList = mutableListOf<View>()
    private var stTextList = mutableListOf<ImageView>()
    private var stDownArrowList = mutableListOf<View>()

    // Switch button order settings
    private var swOrderAb = 6
    private var swOrderA = 1
    private var swOxIsRight = false
    private var swOrderList = mutableListOf<Int>()
    private var swButtonList = mutableListOf<View>()
    private var swTextList = mutableListOf<ImageView>()
    private var swDownArrowList = mutableListOf<View>()

    private var currentFingerOrder = 0

    private var currentGearType = 0
    private var asSlaveVoltage = 0

    /**
     * Handles a click on one of the shifter order buttons.
     * On a mountain bike the two buttons always hold different orders, so picking one
     * gives the other button the remaining order.
     */
    private fun onStButtonClick(
        buttonContainer: LinearLayout,
        index: Int,
        showFullOptions: Boolean,
        textView: ImageView
    ) {
        if (stCurrentDeviceType == TypeVo.GearsType.MountainBike) {
            // The current order is read from stOrderList at click time, so a change made through
            // the other button is already reflected.
            showSwOrderDialogOx(buttonContainer, stOrderList[index], index) { selectedOrder ->
                stOrderList[index] = selectedOrder
                textView.setImageResource(getStOrderIcon(selectedOrder))
                // The two buttons always end up with different orders when order 1 or 2 is picked:
                // choosing 2 gives the other button 1, choosing 1 gives it 2, and any other choice
                // also gives it 1.
                val otherOrder = if (selectedOrder != 1) 1 else 2
                // Only indexes 0 and 1 are touched, so this path assumes exactly two shifter
                // buttons.
                if (index == 0) {
                    stOrderList[1] = otherOrder
                    stTextList[1].setImageResource(getStOrderIcon(stOrderList[1]))
                } else {
                    stOrderList[0] = otherOrder
                    stTextList[0].setImageResource(getStOrderIcon(stOrderList[0]))
                }
            }
            return
        }
        showStOrderDialog(buttonContainer, stOrderList[index], showFullOptions) { selectedOrder ->
            stOrderList[index] = selectedOrder
            textView.setImageResource(getStOrderIcon(selectedOrder))
        }
    }

    /**
     * Shows a popup below [anchorView] to pick the order of a shifter button.
     * Orders 4 and 5 are only offered when [showFullOptions] is set.
     */
    private fun showStOrderDialog(
        anchorView: View,
        currentOrder: Int,
        showFullOptions: Boolean,
        onSelected: (Int) -> Unit
    ) {
        val popupView = layoutInflater.inflate(R.layout.popup_st_order, null)

        val popupItem4 = popupView.findViewById<LinearLayout>(R.id.popupItem4)
        val popupItem5 = popupView.findViewById<LinearLayout>(R.id.popupItem5)
        
        // Rows 4 and 5 are only made visible here; otherwise they keep the visibility set in the
        // layout.
        if (showFullOptions) {
            popupItem4.visibility = View.VISIBLE
            popupItem5.visibility = View.VISIBLE
        }

        // Measuring with UNSPECIFIED gives the popup its natural width; without it measuredWidth
        // stays 0 and both the popup width and the centering offset would be wrong.
        popupView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val popupWindow = PopupWindow(
            popupView,
            popupView.measuredWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Focusable with a transparent background lets a touch outside or the back key dismiss the
        // popup.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The first row offers order 2 and the second row offers order 1, so row position does not
        // match the order number.
        bindPopupItem(
            popupView,
            currentOrder,
            onSelected,
            popupWindow,
            R.id.popupItem1,
            R.id.popupItem1Text,
            R.id.popupItem1Check,
            2
        )
        bindPopupItem(
            popupView,
            currentOrder,
            onSelected,
            popupWindow,
            R.id.popupItem2,
            R.id.popupItem2Text,
            R.id.popupItem2Check,
            1
        )

        // The front-cycle order is only offered with a front derailleur
        if (!hasFrontDerailleur()) {
            // Without a front derailleur, row 3 is hidden and never gets a click listener.
            val item3 = popupView.findViewById<LinearLayout>(R.id.popupItem3)
            item3.visibility = View.GONE
        } else {
            bindPopupItem(
                popupView,
                currentOrder,
                onSelected,
                popupWindow,
                R.id.popupItem3,
                R.id.popupItem3Text,
                R.id.popupItem3Check,
                3
            )
        }

        if (showFullOptions) {
            bindPopupItem(
                popupView,
                currentOrder,
                onSelected,
                popupWindow,
                R.id.popupItem4,
                R.id.popupItem4Text,
                R.id.popupItem4Check,
                4
            )
            bindPopupItem(
                popupView,
                currentOrder,
                onSelected,
                popupWindow,
                R.id.popupItem5,
                R.id.popupItem5Text,
                R.id.popupItem5Check,
                5
            )
        }

        // Centered horizontally below the anchor
        popupWindow.showAsDropDown(
            anchorView,
            (anchorView.width - popupView.measuredWidth) / 2,
            8
        )
    }

    /**
     * Disables the front-derailleur orders (3, 4, 5) when the bike has no front derailleur.
     */
    private fun checkFrontDerailleurAvailable() {
        // Without a device nothing is changed, and every button stays enabled.
        val deviceBean = this.deviceBean ?: return
        val kitBeanList = deviceBean.kitBeanList

        // A non-empty kit list decides by shifterType; an empty or missing list falls back to the
        // bike type, and only RtoMBike then disables buttons.
        if (!kitBeanList.isNullOrEmpty()) {
            // If has kitBeanList, check if contains shifterType == "1" (front derailleur)
            val hasFrontDerailleur = kitBeanList.any { it.shifterType == "1" }

            if (!hasFrontDerailleur) {
                // Without a front derailleur, disable the buttons holding orders 3/4/5
                stButtonList.forEachIndexed { index, button ->
                    val order = stOrderList[index]
                    // Requires stOrderList to be at least as long as stButtonList, since both are
                    // read by the same index.
                    if (order == 3 || order == 4 || order == 5) {
                        // Buttons are only disabled here and never re-enabled.
                        button.isEnabled = false
                        // The down-arrow list is bounds-checked because it may be shorter than the
                        // button list.
                        if (index < stDownArrowList.size) {
                            stDownArrowList[index].visibility = View.GONE
                        }
                    }
                }
            }
        } else {
            // No kitBeanList: an RtoMBike has no front derailleur either
            if (DeviceUtil.checkGearsType(deviceBean.typeKey) == TypeVo.GearsType.RtoMBike) {
                stButtonList.forEachIndexed { index, button ->
                    val order = stOrderList[index]
                    if (order == 3 || order == 4 || order == 5) {
                        button.isEnabled = false
                        if (index < stDownArrowList.size) {
                            stDownArrowList[index].visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Chain protection is hidden for account role "1".
     */
    private fun isChainProtectionVisible(): Boolean {
        val accountRole = SpUtils.getStringNotSp("current_account_role")
        // A missing role also counts as visible, since only the exact value "1" hides it.
        return accountRole != "1"
    }

    /**
     * Binds one popup row: its icon, the check mark for the current order and the click.
     */
    private fun bindPopupItem(
        popupView: View,
        currentOrder: Int,
        onSelected: (Int) -> Unit,
        popupWindow: PopupWindow,
        itemId: Int,
        textId: Int,
        checkId: Int,
        order: Int
    ) {
        val textView = popupView.findViewById<ImageView>(textId)
        textView.setImageResource(getStOrderIcon(order))
        val checkView = popupView.findViewById<ImageView>(checkId)

        // Only the row matching the current order shows the mark; every other row is hidden, so at
        // most one row is marked.
        if (currentOrder == order) {
            checkView.visibility = View.VISIBLE
            checkView.setImageResource(R.drawable.arrow_left_orange)
        } else {
            checkView.visibility = View.GONE
        }

        // The selection is reported before the popup is dismissed.
        popupView.findViewById<LinearLayout>(itemId).setOnClickListener {
            onSelected(order)
            popupWindow.dismiss()
        }
    }

    /**
     * Returns the icon for a button order; [isTxttIconSwap] swaps the icons of orders 4 and 5.
     */
    private fun getStOrderIcon(order: Int): Int {
        // Orders 0, 2, 6 and any unknown value all share the rear-large icon; only 4 and 5 depend
        // on isTxttIconSwap.
        return when (order) {
            0 -> R.drawable.set_rear_large
            1 -> R.drawable.set_rear_small
            2 -> R.drawable.set_rear_large
            3 -> R.drawable.set_front_cycle
            4 -> if (isTxttIconSwap) R.drawable.set_front_small else R.drawable.set_front_large
            5 -> if (isTxttIconSwap) R.drawable.set_front_large else R.drawable.set_front_small
            6 -> R.drawable.set_rear_large
            else -> R.drawable.set_rear_large
        }
    }

    /**
     * Hides the shifter button settings area.
     */
    private fun hideStSetting() {
        binding?.includeStSetting?.stSettingArea?.visibility = View.GONE
    }

    /**
     * Sets up the switch button settings for the current bike type.
     * @param skipSpRead use the current order state instead of the one saved in SharedPreferences
     */
    private fun setupSwSetting(skipSpRead: Boolean = false) {
        // Gear type 6 always gets the single-button layout, whatever the device type key is.
        if (currentGearType == 6) {
            setupSwSettingSeatPost()
            return
        }

        val deviceBean = this.deviceBean
        // A missing device is passed to checkGearsType as an empty key.
        val typeKey: String = deviceBean?.typeKey ?: ""
        val gearsType = DeviceUtil.checkGearsType(typeKey)

        when (gearsType) {
            TypeVo.GearsType.RoadBIkeT -> setupSwSettingTxtt(skipSpRead)
            TypeVo.GearsType.RoadBIkeR -> setupSwSettingTxr(skipSpRead)
            TypeVo.GearsType.OXTwoBike -> setupSwSettingOx(skipSpRead)
            else -> setupSwSettingSeatPost()
        }
    }

    /**
     * Sets up the single-button layout.
     */
    private fun setupSwSettingSeatPost() {
        val binding = this.binding ?: return
        val swSettingBinding = binding.includeSwSetting ?: return
        // Reset so orders 4 and 5 use the default icons in this layout.
        isTxttIconSwap = false

        // No left/right switching for a single button
        swSettingBinding.swFrameRightLayout.visibility = View.GONE
        swSettingBinding.swToRight.visibility = View.GONE
        swSettingBinding.swToLeft.visibility = View.GONE

        // Access the parent LinearLayout and hide TextViews
        val fingerColumnL = swSettingBinding.swIvFingerL.parent
        if (fingerColumnL is LinearLayout) {
            for (i in 0 until fingerColumnL.childCount) {
                val child = fingerColumnL.getChildAt(i)
                if (child is TextView) {
                    child.visibility = View.GONE
                }
            }
        }

        // The lists are cleared and rebuilt together so the same index refers to the same order,
        // button, icon and arrow.
        swOrderList.clear()
        swButtonList.clear()
        swTextList.clear()
        swDownArrowList.clear()
        // A single entry holding swOrderAb, which defaults to 6 and shows the rear-large icon.
        swOrderList.addAll(listOf(swOrderAb))

        val buttonLayout = swSettingBinding.swButtonLayout
        buttonLayout.removeAllViews()

        // Button width: a third of the screen width minus 30dp and four 5dp gaps
        val screenWidth = resources.displayMetrics.widthPixels
        // Example: a 1080px screen at density 3 gives (1080 - 90 - 60) / 3 = 310px.
        val margin = (screenWidth - PublicUtils.dip2px(requireContext(), 30f)
                - PublicUtils.dip2px(requireContext(), 5f) * 4) / 3

        val inflater = LayoutInflater.from(context)
        swOrderList.forEachIndexed { index, order ->
            val buttonView =
                inflater.inflate(R.layout.item_st_button, buttonLayout, false)

            val buttonContainer = buttonView.findViewById<LinearLayout>(R.id.stBtnLayout)
            val textView = buttonView.findViewById<ImageView>(R.id.stBtnText)
            val downArrow = buttonView.findViewById<ImageView>(R.id.stBtnDown)

            // The cast holds because the view was inflated against buttonLayout; weight 0 keeps
            // the fixed width from being stretched.
            val layoutParams = buttonView.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = margin
            layoutParams.weight = 0f
            buttonView.layoutParams = layoutParams

            textView.setImageResource(getStOrderIcon(order))

            buttonContainer.setOnClickListener {
                // In this layout the sleep dialog is shown only for gear type 6 with no positive
                // slave voltage.
                if (currentGearType == 6 && asSlaveVoltage <= 0) {
                    showComponentSleepDialog()
                    return@setOnClickListener
                }
                // The order is read at click time rather than captured, so repeated selections
                // start from the latest value.
                showSwOrderDialog(buttonContainer, swOrderList[index]) { selectedOrder ->
                    swOrderList[index] = selectedOrder
                    textView.setImageResource(getStOrderIcon(selectedOrder))
                }
            }

            buttonLayout.addView(buttonView)
            swButtonList.add(buttonContainer)
            swTextList.add(textView)
            swDownArrowList.add(downArrow)
        }
        buttonLayout.gravity = Gravity.CENTER_HORIZONTAL

        swSettingBinding.swCompleteBtn.setOnClickListener {
            val deviceBean = this.deviceBean
        }
    }

    /**
     * Sets up the two-button layout of the OX second generation.
     */
    private fun setupSwSettingOx(skipSpRead: Boolean = false) {
        val binding = this.binding ?: return
        val swSettingBinding = binding.includeSwSetting ?: return
        isTxttIconSwap = false

        swOrderList.clear()
        swButtonList.clear()
        swTextList.clear()
        swDownArrowList.clear()

        if (!skipSpRead) {
            // The saved finger order of this device: 0 keeps the default order, anything else swaps it
            val mac = deviceBean?.mac ?: ""
            val savedOrder = SpUtils.getStringNotSp(SpUtils.SP_KEYSWITCH(mac))
            // An empty or missing saved value counts as 0, the default order.
            val fingerOrder = if (savedOrder.isNullOrEmpty()) 0 else savedOrder.toInt()

            if (fingerOrder == 0) {
                // 0 gives [1, 2]; any other saved value gives [2, 1].
                swOrderList.addAll(listOf(1, 2))
            } else {
                swOrderList.addAll(listOf(2, 1))
            }
        } else {
            // With skipSpRead the in-memory orders are used, which default to 6 and 1.
            swOrderList.addAll(listOf(swOrderAb, swOrderA))
        }

        swSettingBinding.swIvFingerL.setImageResource(R.drawable.new_ui_finger_l)
        swSettingBinding.swIvFingerR.setImageResource(R.drawable.new_ui_finger_r)

        // Restores the side shown before the rebuild from swOxIsRight.
        swSettingBinding.swFrameLeftLayout.visibility = if (swOxIsRight) View.GONE else View.VISIBLE
        swSettingBinding.swFrameRightLayout.visibility = if (swOxIsRight) View.VISIBLE else View.GONE

        // Switching between the left and the right shifter
        swSettingBinding.swToRight.setOnClickListener {
            swOxIsRight = true
            swSettingBinding.swFrameLeftLayout.visibility = View.GONE
            swSettingBinding.swFrameRightLayout.visibility = View.VISIBLE
            updateSwOxDisconnectOverlays()
        }
        swSettingBinding.swToLeft.setOnClickListener {
            swOxIsRight = false
            swSettingBinding.swFrameRightLayout.visibility = View.GONE
            swSettingBinding.swFrameLeftLayout.visibility = View.VISIBLE
            updateSwOxDisconnectOverlays()
        }

        val buttonLayout = swSettingBinding.swButtonLayout
        // Cleared first so repeated setup does not stack duplicate buttons.
        buttonLayout.removeAllViews()
        buttonLayout.orientation = LinearLayout.HORIZONTAL

        val inflater = LayoutInflater.from(context)
        swOrderList.forEachIndexed { index, order ->
            val buttonView =
                inflater.inflate(R.layout.item_st_button, buttonLayout, false)
            val buttonContainer = buttonView.findViewById<LinearLayout>(R.id.stBtnLayout)
            val textView = buttonView.findViewById<ImageView>(R.id.stBtnText)
            val downArrow = buttonView.findViewById<ImageView>(R.id.stBtnDown)

            textView.setImageResource(getStOrderIcon(order))

            buttonContainer.setOnClickListener {
                if (isSingleShifterSleeping()) {
                    showComponentSleepDialog()
                    return@setOnClickListener
                }
                showSwOrderDialogOx(buttonContainer, swOrderList[index], index) { selectedOrder ->
                    swOrderList[index] = selectedOrder
                    textView.setImageResource(getStOrderIcon(selectedOrder))
                }
            }

            buttonLayout.addView(buttonView)
            swButtonList.add(buttonContainer)
            swTextList.add(textView)
            swDownArrowList.add(downArrow)
        }

        // Sends the finger order: 0 when the first button holds order 1, otherwise 1
        swSettingBinding.swCompleteBtn.setOnClickListener {
            // Nothing is sent without a device.
            deviceBean?.let { bean ->
                currentFingerOrder = if (swOrderList[0] == 1) 0 else 1
                bikeViewModel.switchFingerOrder(bean, currentFingerOrder)
            }
        }

        // Run after the buttons are rebuilt so the overlays match the side currently shown.
        updateSwOxDisconnectOverlays()
    }

}
