package com.obmerix.commonui.set

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.utils.SpUtils

// Holds the two-option order popup and the TXTT shifter setting panel: its setup,
// its layout rebuild and the front derailleur availability check, plus hiding the
// setting areas. The members below are declared elsewhere in this class and are used here:
//   val bikeViewModel: BikeViewModel
//   fun showStOrderDialog(anchorView: View, currentOrder: Int, showFullOptions: Boolean, callback: (Int) -> Unit)
//   fun getStOrderIcon(order: Int): Int
//   fun updateSwDisconnectOverlays()
//   fun isLeftShifterSleeping(): Boolean
//   fun isRightShifterSleeping(): Boolean
//   fun showComponentSleepDialog()
class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {

    var deviceBean: DeviceBean? = null
    private var isTxttIconSwap = false
    private var swTxttIsRight = false
    private var swTxttOrderAb = 1
    private var swTxttOrderA = 2
    private var swTxttOrderC = 3
    private var swTxttOrderB = 1
    private var swTxttOrderD = 4
    private var swTxttOrderE = 5
    private var swTxttOrderF = 1
    private var swTxttOrderG = 2
    private val swTxttOrderList: MutableList<Int> = ArrayList()
    private val swTxttButtonList: MutableList<View> = ArrayList()
    private val swTxttTextList: MutableList<ImageView> = ArrayList()
    private val swTxttDownArrowList: MutableList<View> = ArrayList()

    companion object

    // ==================== ST 按键顺序设置弹窗 ====================

    /** 只显示两个选项（2 和 1）的顺序弹窗，第三项隐藏 */
    private fun showSwOrderDialogOx(anchorView: View, currentOrder: Int, buttonIndex: Int, callback: (Int) -> Unit) {
        val popupView = layoutInflater.inflate(R.layout.popup_st_order, null)
        // Measuring first gives the popup width before it is shown. That width is needed for both
        // the window size and the centring.
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val popupWindow = PopupWindow(popupView, popupView.measuredWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isOutsideTouchable = true; isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // 选项 (2)
        bindPopupItem(popupView, this, currentOrder, callback, popupWindow,
            R.id.popupItem1, R.id.popupItem1Text, R.id.popupItem1Check, 2)
        // 选项 (1)
        bindPopupItem(popupView, this, currentOrder, callback, popupWindow,
            R.id.popupItem2, R.id.popupItem2Text, R.id.popupItem2Check, 1)
        // 第三项隐藏
        popupView.findViewById<LinearLayout>(R.id.popupItem3).visibility = View.GONE

        // Centres the popup under the anchor. For example, a 200px anchor and a 120px popup give
        // 40. The offset goes negative when the popup is wider.
        val xOffset = (anchorView.width - popupView.measuredWidth) / 2
        popupWindow.showAsDropDown(anchorView, xOffset, 8)
    }

    private fun bindPopupItem(
        popupView: View, fragment: GearControlFragment, currentOrder: Int,
        callback: (Int) -> Unit, popupWindow: PopupWindow,
        itemId: Int, textId: Int, checkId: Int, order: Int
    ) {
        popupView.findViewById<android.widget.ImageView>(textId)
            .setImageResource(fragment.getStOrderIcon(order))
        val check = popupView.findViewById<android.widget.ImageView>(checkId)
        // The check mark appears only on the option equal to the current order.
        if (currentOrder == order) {
            check.visibility = View.VISIBLE
            check.setImageResource(R.drawable.arrow_left_orange)
        } else {
            check.visibility = View.GONE
        }
        popupView.findViewById<LinearLayout>(itemId).setOnClickListener {
            // The callback runs before the popup closes.
            callback(order)
            popupWindow.dismiss()
        }
    }

    // ==================== TXTT 按键设置 ====================

    private fun setupSwSettingTxtt(skipSpRead: Boolean = false) {
        // With no binding there is nothing to set up, so the stored order and the listeners are
        // left unchanged.
        val txtt = binding?.includeSwSettingTxtt ?: return
        isTxttIconSwap = true

        // 初始化状态
        swTxttOrderList.clear()
        swTxttButtonList.clear(); swTxttTextList.clear(); swTxttDownArrowList.clear()

        // With no deviceBean the order list stays empty, so the layout rebuild adds no buttons.
        deviceBean?.let { bean ->
            if (!skipSpRead) {
                // The key is only used when it has at least 8 characters. Each character must be a
                // single digit, because toInt throws on anything else.
                val key = SpUtils.getStringNotSp(SpUtils.SP_KEYSWITCH(bean.mac))
                if ((key?.length ?: 0) >= 8) {
                    // 从 SP 读取已保存的顺序，每位一个值
                    swTxttOrderAb = key?.substring(0, 1)?.toInt() ?: 1
                    swTxttOrderA = key?.substring(1, 2)?.toInt() ?: 2
                    swTxttOrderC = key?.substring(2, 3)?.toInt() ?: 3
                    swTxttOrderB = key?.substring(3, 4)?.toInt() ?: 1
                    swTxttOrderD = key?.substring(5, 6)?.toInt() ?: 4
                    swTxttOrderE = key?.substring(4, 5)?.toInt() ?: 5
                    swTxttOrderF = key?.substring(6, 7)?.toInt() ?: 1
                    swTxttOrderG = key?.substring(7, 8)?.toInt() ?: 2
                }
            }
            // TXTT ab 固定
            swTxttOrderAb = 1
            // TXTT 按钮展示顺序：F, E, D, B, A, G
            swTxttOrderList.addAll(listOf(swTxttOrderF, swTxttOrderE, swTxttOrderD, swTxttOrderB, swTxttOrderA, swTxttOrderG))
        }

        // 左/右切换
        txtt.toRight.setOnClickListener {
            txtt.frameLeftLayout.visibility = View.GONE
            txtt.frameRightLayout.visibility = View.VISIBLE
            updateSwTxttButtonLayout(true)
        }
        txtt.toLeft.setOnClickListener {
            txtt.frameRightLayout.visibility = View.GONE
            txtt.frameLeftLayout.visibility = View.VISIBLE
            updateSwTxttButtonLayout(false)
        }

        // Keeps whichever side was shown before, including after a restore rebuild.
        updateSwTxttButtonLayout(swTxttIsRight)

        // 完成按钮
        txtt.swTxttCompleteBtn.setOnClickListener {
            RequestDialog.show(requireContext())
            deviceBean?.let { bean ->
                bikeViewModel.switchFingerOrderTXT(
                    bean, swTxttOrderAb, swTxttOrderList[4], swTxttOrderC,
                    swTxttOrderList[3], swTxttOrderList[1], swTxttOrderList[2], swTxttOrderList[0], swTxttOrderList[5]
                )
            }
        }

        // 恢复默认设置
        txtt.swTxttClickRecovery.paintFlags = txtt.swTxttClickRecovery.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        txtt.swTxttClickRecovery.setOnClickListener {
            RequestDialog.show(requireContext())
            deviceBean?.let { bean ->
                swTxttOrderAb = 1; swTxttOrderA = 2; swTxttOrderC = 3; swTxttOrderB = 1
                swTxttOrderD = 4; swTxttOrderE = 5; swTxttOrderF = 1; swTxttOrderG = 2
                swTxttOrderList.clear()
                swTxttOrderList.addAll(listOf(swTxttOrderF, swTxttOrderE, swTxttOrderD, swTxttOrderB, swTxttOrderA, swTxttOrderG))
                bikeViewModel.switchFingerOrderTXT(
                    bean, swTxttOrderAb, swTxttOrderA, swTxttOrderC, swTxttOrderB, swTxttOrderE, swTxttOrderD, swTxttOrderF, swTxttOrderG
                )
                // skipSpRead keeps the saved key from overwriting the defaults just set.
                setupSwSettingTxtt(skipSpRead = true)
            }
        }
    }

    private fun updateSwTxttButtonLayout(isRight: Boolean) {
        // Stored before the binding check, so the frame-availability check uses the same side.
        swTxttIsRight = isRight
        val txtt = binding?.includeSwSettingTxtt ?: return
        txtt.frameLeftLayout.visibility = if (!isRight) View.VISIBLE else View.GONE
        txtt.frameRightLayout.visibility = if (isRight) View.VISIBLE else View.GONE

        val container = txtt.swTxttButtonLayout
        container.removeAllViews()
        swTxttButtonList.clear(); swTxttTextList.clear(); swTxttDownArrowList.clear()
        val inflater = LayoutInflater.from(context)

        val startIdx = if (isRight) 3 else 0
        for (i in startIdx until startIdx + 3) {
            // Stops early when the list is empty or short.
            if (i >= swTxttOrderList.size) break
            val orderValue = swTxttOrderList[i]
            val itemView = inflater.inflate(R.layout.item_st_button, container, false)
            val btnLayout = itemView.findViewById<LinearLayout>(R.id.stBtnLayout)
            val btnText = itemView.findViewById<android.widget.ImageView>(R.id.stBtnText)
            val btnDown = itemView.findViewById<android.widget.ImageView>(R.id.stBtnDown)

            btnText.setImageResource(getStOrderIcon(orderValue))
            // Captures the list slot, so a later pick writes to the right entry.
            val idx = i
            btnLayout.setOnClickListener {
                val isLeft = !isRight
                if (if (isLeft) isLeftShifterSleeping() else isRightShifterSleeping()) {
                    showComponentSleepDialog(); return@setOnClickListener
                }
                // Reads the list at click time, so the popup marks the latest pick. Picks only
                // change the list; nothing is sent until the complete button.
                showStOrderDialog(btnLayout, swTxttOrderList[idx], true) { newOrder ->
                    swTxttOrderList[idx] = newOrder
                    btnText.setImageResource(getStOrderIcon(newOrder))
                }
            }
            container.addView(itemView)
            swTxttButtonList.add(btnLayout)
            swTxttTextList.add(btnText)
            swTxttDownArrowList.add(btnDown)
        }

        checkFrontDerailleurAvailableTxtt()
        updateSwDisconnectOverlays()
    }

    private fun checkFrontDerailleurAvailableTxtt() {
        val bean = deviceBean ?: return
        val kits = bean.kitBeanList ?: return
        // With no kit list, or an empty one, all buttons stay enabled.
        if (kits.size <= 0) return
        var hasFront = false
        for (kit in kits) {
            if (kit.shifterType == "1") { hasFront = true; break }
        }
        if (!hasFront) {
            // With no kit of shifterType "1", buttons currently showing 3, 4 or 5 are disabled and
            // lose their arrow.
            val disable = listOf(3, 4, 5)
            val startOffset = if (swTxttIsRight) 3 else 0
            for ((i, btn) in swTxttButtonList.withIndex()) {
                // Button i was built from list slot startOffset + i, which matches startIdx in the
                // layout rebuild.
                val pos = startOffset + i
                if (pos < swTxttOrderList.size && swTxttOrderList[pos] in disable) {
                    btn.isEnabled = false
                    if (i < swTxttDownArrowList.size) swTxttDownArrowList[i].visibility = View.GONE
                }
            }
        }
    }

    // ==================== 公共方法 ====================

    private fun hideSwSetting() {
        binding?.includeSwSetting?.swSettingArea?.visibility = View.GONE
        binding?.includeSwSettingTxtt?.swTxttSettingArea?.visibility = View.GONE
        binding?.includeSwSettingTxr?.swTxrSettingArea?.visibility = View.GONE
    }

}
