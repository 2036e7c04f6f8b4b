package com.obmerix.commonui.set

import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonui.dialog.AsResetDialog
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.WebActivity

class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {

    companion object {
    }

    internal var deviceBean: DeviceBean? = null
    private var currentDeviceAS: DeviceBean? = null
    // ST State
    private var isTxttIconSwap = false
    private var swTxrIsRight = false
    // All ST button group
    private var stOrderA = 2
    private var stOrderAb = 1
    private var stOrderC = 3
    private var stOrderB = 1
    private var stOrderD = 4
    private var stOrderE = 5

    // Order values shown by the shifter buttons: [Ab, E, D, B, A]
    private val swTxrOrderList = mutableListOf<Int>()
    private val swTxrButtonList = mutableListOf<View>()
    private val swTxrTextList = mutableListOf<ImageView>()
    private val swTxrDownArrowList = mutableListOf<View>()

    // AS Setting state
    private var asCurrentStatus = 0 // 0-def, 1-fine

    private fun setupSwSettingTxr(isInit: Boolean) {
        binding?.includeSwSettingTxr?.let { include ->

            isTxttIconSwap = true

            swTxrOrderList.clear()
            swTxrButtonList.clear()
            swTxrTextList.clear()
            swTxrDownArrowList.clear()

            deviceBean?.let { deviceBean ->
                if (!isInit) {
                    // Saved order is keyed by the device MAC, so each device keeps its own layout.
                    val stringNotSp = SpUtils.getStringNotSp(SpUtils.SP_KEYSWITCH(deviceBean.mac))
                    // A missing or shorter-than-6 string keeps the current order values, which
                    // start as the defaults.
                    if ((stringNotSp?.length?:0) >=6) {
                        // Stored string positions are 0=Ab, 1=A, 2=C, 3=B, 4=E, 5=D, so E is read
                        // from position 4 and D from position 5.
                        stOrderAb = stringNotSp?.substring(0, 1)?.toInt()?:1
                        stOrderA = stringNotSp?.substring(1, 2)?.toInt() ?: 2
                        stOrderC = stringNotSp?.substring(2, 3)?.toInt() ?: 3
                        stOrderB = stringNotSp?.substring(3, 4)?.toInt() ?: 1
                        stOrderD = stringNotSp?.substring(5, 6)?.toInt() ?: 4
                        stOrderE = stringNotSp?.substring(4, 5)?.toInt() ?: 5
                    }
                }
                // List order is [Ab, E, D, B, A]. Indices 1-2 feed the left shifter and 3-4 the
                // right, Ab at 0 never gets a button, and C is not in the list at all. With no
                // deviceBean the list stays empty and no buttons are built.
                swTxrOrderList.addAll(listOf(stOrderAb, stOrderE, stOrderD, stOrderB, stOrderA))
            }

            // 显示右边按钮，隐藏左边按钮
            include.toRight.setOnClickListener {
                include.frameLeftLayout.visibility = View.GONE
                include.frameRightLayout.visibility = View.VISIBLE
                updateSwTxrButtonLayout(true)
            }

            include.toLeft.setOnClickListener {
                include.frameRightLayout.visibility = View.GONE
                include.frameLeftLayout.visibility = View.VISIBLE
                updateSwTxrButtonLayout(false)
            }


            // 设置ST按钮布局和弹窗逻辑
            updateSwTxrButtonLayout(swTxrIsRight)

            include.swTxrCompleteBtn.setOnClickListener {
                RequestDialog.show(requireContext())
                // Arguments follow the stored-string order Ab, A, C, B, E, D. The list is read as
                // 0, 4, 3, 1, 2 to match, and C always comes from stOrderC because it is not
                // editable here.
                deviceBean?.let { deviceBean ->
                    bikeViewModel.switchFingerOrderTXR(
                        deviceBean,
                        swTxrOrderList[0],
                        swTxrOrderList[4],
                        stOrderC,
                        swTxrOrderList[3],
                        swTxrOrderList[1],
                        swTxrOrderList[2]
                    )
                }
            }

            // Adds an underline while keeping the existing paint flags.
            include.swTxrClickRecovery.paintFlags = include.swTxrClickRecovery.paintFlags or Paint.UNDERLINE_TEXT_FLAG

            include.swTxrClickRecovery.setOnClickListener {
                RequestDialog.show(requireContext())
                deviceBean?.let { deviceBean ->
                    stOrderAb = 1
                    stOrderA = 2
                    stOrderC = 3
                    stOrderB = 1
                    stOrderD = 4
                    stOrderE = 5
                    swTxrOrderList.clear()
                    swTxrOrderList.addAll(listOf(stOrderAb, stOrderE, stOrderD, stOrderB, stOrderA))


                    bikeViewModel.switchFingerOrderTXR(
                        deviceBean,
                        stOrderAb,
                        stOrderA,
                        stOrderC,
                        stOrderB,
                        stOrderE,
                        stOrderD
                    )
                    // Passing true skips reloading the saved string, so the defaults just set are
                    // kept. All lists are rebuilt and the listeners re-bound.
                    setupSwSettingTxr(true)
                }
            }
        }
    }

    private fun updateSwTxrButtonLayout(isRight: Boolean) {
        // Remembered so that a later setupSwSettingTxr rebuilds the same side that is showing now.
        swTxrIsRight = isRight
        binding?.includeSwSettingTxr?.let { include ->
            include.frameLeftLayout.visibility = if (isRight) View.GONE else View.VISIBLE
            include.frameRightLayout.visibility = if (isRight) View.VISIBLE else View.GONE
            val container = include.swTxrButtonLayout
            container.removeAllViews()
            swTxrButtonList.clear()
            swTxrTextList.clear()
            swTxrDownArrowList.clear()
            val inflater = LayoutInflater.from(context)
            // 动态生成两个按钮
            val startIndex = if (isRight) 3 else 1
            // Right shows indices 3,4 (B, A) and left shows 1,2 (E, D). The size check avoids
            // indexing an empty list.
            for (i in startIndex until startIndex + 2) {
                if (i < swTxrOrderList.size) {
                    val order = swTxrOrderList[i]
                    val itemView = inflater.inflate(com.obmerix.commonui.R.layout.item_st_button, container, false)
                    val btnLayout = itemView.findViewById<LinearLayout>(com.obmerix.commonui.R.id.stBtnLayout)
                    val btnText = itemView.findViewById<ImageView>(com.obmerix.commonui.R.id.stBtnText)
                    val btnDown = itemView.findViewById<ImageView>(com.obmerix.commonui.R.id.stBtnDown)
                    btnText.setImageResource(getStOrderIcon(order))
                    val finalIsRight = isRight
                    // The absolute list index is captured so the picker writes back into the
                    // correct slot, not the button's position within the container.
                    val shifterIndex = i  // fixed absolute position (3,4 = right shifter, else left)
                    btnLayout.setOnClickListener {
                        val sleeping = if (finalIsRight) isRightShifterSleeping() else isLeftShifterSleeping()
                        if (sleeping) {
                            showComponentSleepDialog()
                            return@setOnClickListener
                        }
                        showStOrderDialog(btnLayout, swTxrOrderList[shifterIndex], true) { newOrder ->
                            swTxrOrderList[shifterIndex] = newOrder
                            btnText.setImageResource(getStOrderIcon(newOrder))
                        }
                    }
                    container.addView(itemView)
                    swTxrButtonList.add(btnLayout)
                    swTxrTextList.add(btnText)
                    swTxrDownArrowList.add(btnDown)
                }
            }
            // Must run after the buttons are added, because it pairs swTxrButtonList positions
            // with startIndex offsets.
            checkFrontDerailleurAvailableTxr()
            updateSwDisconnectOverlays()
        }
    }

    private fun checkFrontDerailleurAvailableTxr() {
        deviceBean?.let { deviceBean ->
            val kitBeanList = deviceBean.kitBeanList
            if (kitBeanList != null && kitBeanList.size > 0) {
                // If any kit has shifterType "1", no button is disabled. A null or empty kit list
                // also leaves every button enabled.
                val hasShifter1 = kitBeanList.any { it.shifterType == "1" }
                if (hasShifter1) {
                    return
                }
                // 当前显示的两个按钮在数组中的索引
                val startIndex = if (swTxrIsRight) 3 else 1
                // 每个按钮对应其 button/text/arrow（已在 updateSwTxrButtonLayout 添加到列表）
                for ((i, btn) in swTxrButtonList.withIndex()) {
                    val orderIndex = startIndex + i
                    if (orderIndex < swTxrOrderList.size) {
                        val value = swTxrOrderList[orderIndex]
                        // Otherwise a shown button holding 3, 4 or 5 is disabled and its down
                        // arrow hidden, so it cannot open the picker.
                        if ((value == 3 || value == 4 || value == 5)) {
                            btn.isEnabled = false
                            if (i < swTxrDownArrowList.size) {
                                swTxrDownArrowList[i].visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This picker offers only orders 2, 1 and 6; items 3-5 are hidden. Only the item equal to
     * currentOrder shows the check mark.
     */
    private fun showSwOrderDialog(anchorView: View, currentOrder: Int, callback: (Int) -> Unit) {
        val popupView = layoutInflater.inflate(com.obmerix.commonui.R.layout.popup_st_order, null)
        val popupItem3 = popupView.findViewById<LinearLayout>(com.obmerix.commonui.R.id.popupItem3)
        val popupItem4 = popupView.findViewById<LinearLayout>(com.obmerix.commonui.R.id.popupItem4)
        val popupItem5 = popupView.findViewById<LinearLayout>(com.obmerix.commonui.R.id.popupItem5)
        val popupItem6 = popupView.findViewById<LinearLayout>(com.obmerix.commonui.R.id.popupItem6)

        popupItem3.visibility = View.GONE
        popupItem4.visibility = View.GONE
        popupItem5.visibility = View.GONE
        popupItem6.visibility  = View.VISIBLE

        // Measuring with UNSPECIFIED gives the content's natural width before the PopupWindow is
        // created with that width.
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val popupWindow = PopupWindow(popupView, popupView.measuredWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.isOutsideTouchable = true
        // Focusable plus a non-null background lets outside touches and back dismiss the popup.
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        fun bindPopupItem(itemId: Int, textId: Int, checkId: Int, orderValue: Int) {
            val item = popupView.findViewById<android.widget.LinearLayout>(itemId)
            val iconView = popupView.findViewById<android.widget.ImageView>(textId)
            iconView.setImageResource(getStOrderIcon(orderValue))
            val check = popupView.findViewById<android.widget.ImageView>(checkId)
            if (currentOrder == orderValue) {
                check.visibility = View.VISIBLE
                check.setImageResource(com.obmerix.commonui.R.drawable.arrow_left_orange)
            } else {
                check.visibility = View.GONE
            }
            item.setOnClickListener {
                callback(orderValue)
                popupWindow.dismiss()
            }
        }

        bindPopupItem(com.obmerix.commonui.R.id.popupItem1, com.obmerix.commonui.R.id.popupItem1Text, com.obmerix.commonui.R.id.popupItem1Check, 2)
        bindPopupItem(com.obmerix.commonui.R.id.popupItem2, com.obmerix.commonui.R.id.popupItem2Text, com.obmerix.commonui.R.id.popupItem2Check, 1)
        bindPopupItem(com.obmerix.commonui.R.id.popupItem6, com.obmerix.commonui.R.id.popupItem6Text,  com.obmerix.commonui.R.id.popupItem6Check,  6)

        // Drops the popup 8 px below the anchor, left-aligned with it.
        popupWindow.showAsDropDown(anchorView, 0, 8)
    }

    private fun setupAsSetting() {
        binding?.includeAsSetting?.let { include ->

            asCurrentStatus = 0
            updateAsUI()

            // Long-press handler for fine tuning
            val handler = android.os.Handler(android.os.Looper.getMainLooper())
            var longPressed = false

            val longPressRunnable = Runnable {
                longPressed = true
                // Long press detected → fine tuning mode
                include.asActionBtn.isActivated = true
                include.asActionIv?.setImageResource(R.drawable.img_as_btn_def_press)
                asCurrentStatus = 1
            }

            include.asActionBtn.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Finger down → start long-press detection
                        sendAsSimulatedButtons(1)
                        longPressed = false
                        // Holding for 1000 ms switches to fine mode (status 1). Value 1 is sent on
                        // every press, whether or not the hold reaches long-press.
                        handler.postDelayed(longPressRunnable, 1000) // 1s delay → long press
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // Cancelling here means a release under 1 s never enters fine mode.
                        handler.removeCallbacks(longPressRunnable)
                        // Finger released
                        include.asActionBtn.isActivated = false
                        include.asActionIv?.setImageResource(R.drawable.img_as_btn_def)
                        // Value 2 is sent on every release or cancel, and the status always
                        // returns to 0.
                        sendAsSimulatedButtons(2)
                        asCurrentStatus = 0
                    }
                }
                // Consuming every event is what keeps ACTION_UP and ACTION_CANCEL arriving here.
                true
            }

            include.asResetTipTv.setOnClickListener {
                showAsResetDialog()
            }
        }
    }

    private fun showAsResetDialog() {
        val dialog = AsResetDialog(requireContext())

        dialog.setOnResetClickListener {
            // A result of 1 sends 1; any other result sends 2.
            sendAsSimulatedButtons(if (it == 1) 1 else 2)
        }

        dialog.setOnContactClickListener {
            WebActivity.start(
                requireActivity(),
                "pages/afterSale/add",
                getString(com.obmerix.commonui.R.string.transmission_settings_after_sales_maintenance_lf_sh_wx)
            )
        }

        dialog.show()
    }

    /**
     * Does nothing unless an AS device with a MAC has a connected session. Nothing is queued or
     * retried.
     */
    private fun sendAsSimulatedButtons(buttons: Int) {
        val asDevice = currentDeviceAS
        if (asDevice != null) {
            val mac = asDevice.mac
            if (mac != null) {
                val session = DeviceManager.getSession(mac)
                if (session != null && session.isConnect) {
                    getAsEdsViewModel().simulatedButtons(session, 17, buttons)
                }
            }
        }
    }

    private fun updateAsUI() {
        binding?.includeAsSetting?.let { include ->
        }
    }
}
