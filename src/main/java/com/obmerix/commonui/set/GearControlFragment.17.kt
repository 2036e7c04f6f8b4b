package com.obmerix.commonui.set

import android.graphics.Paint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.network.bean.TypeVo.GearsType.MountainBike
import com.obmerix.commonutils.network.bean.TypeVo.GearsType.OXTwoBike
import com.obmerix.commonutils.network.bean.TypeVo.GearsType.RoadBIkeR
import com.obmerix.commonutils.network.bean.TypeVo.GearsType.RoadBIkeT
import com.obmerix.commonutils.network.bean.TypeVo.GearsType.RtoMBike
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {
    private var deviceBean: DeviceBean? = null
    private var currentFingerOrder: Int = 0
    private var stCurrentDeviceType: TypeVo.GearsType? = null
    private var isTxttIconSwap: Boolean = false
    private var stIsRight: Boolean = false
    private var stOrderA: Int = 2
    private var stOrderB: Int = 1
    private var stOrderC: Int = 3
    private var stOrderD: Int = 4
    private var stOrderE: Int = 5
    private var stOrderAb: Int = 1
    private val stOrderList = mutableListOf<Int>()
    private val stButtonList = mutableListOf<View>()
    private val stTextList = mutableListOf<ImageView>()
    private val stDownArrowList = mutableListOf<View>()

    /**
     * Rebuilds the shifter button row from stOrderList. Pass skipSpRead = true to keep the
     * in-memory order instead of reloading the saved one.
     */
    private fun setupStSetting(skipSpRead: Boolean = false) {
        val stBinding = binding?.includeStSetting ?: return
        // The view lists are cleared because the buttons are inflated again below, and they must
        // stay index-aligned with stOrderList.
        isTxttIconSwap = false
        stButtonList.clear()
        stTextList.clear()
        stDownArrowList.clear()

        deviceBean?.let {
            stCurrentDeviceType =
                DeviceUtil.checkGearsType(it.typeKey)

            if (!skipSpRead) {
                stOrderList.clear()
                val remoteKey = SpUtils.SP_KEYSWITCH(it.mac)
                // The saved order holds one digit per button
                val spSaved = SpUtils.getStringNotSp(remoteKey)
                when (stCurrentDeviceType) {
                    MountainBike -> {
                        // A missing or "0" value gives the default order Ab = 1, A = 2. Any other
                        // number swaps the two.
                        val value = if (!spSaved.isNullOrEmpty()) spSaved.toInt() else 0
                        if (value == 0) {
                            stOrderA = 2
                            stOrderAb = 1
                        } else {
                            stOrderA = 1
                            stOrderAb = 2
                        }
                        stOrderList.addAll(listOf(stOrderAb, stOrderA))
                    }

                    OXTwoBike -> {
                        // Each position reads one digit of the saved string. Only a null value
                        // falls back to the defaults.
                        stOrderAb = spSaved?.substring(0, 1)?.toInt() ?: 0
                        stOrderA = spSaved?.substring(1, 2)?.toInt() ?: 2
                        stOrderC = spSaved?.substring(2, 3)?.toInt() ?: 0
                        stOrderB = spSaved?.substring(3, 4)?.toInt() ?: 1
                        // A stored A of 0 counts as unset, so A and B go back to 2 and 1.
                        if (stOrderA == 0) {
                            stOrderA = 2
                            stOrderB = 1
                        }
                        // The list holds B first, then A. The complete button reads them back by
                        // those indices.
                        stOrderList.addAll(listOf(stOrderB, stOrderA))
                    }

                    RoadBIkeR -> {
                        stOrderAb = spSaved?.substring(0, 1)?.toInt() ?: 1
                        stOrderA = spSaved?.substring(1, 2)?.toInt() ?: 2
                        stOrderC = spSaved?.substring(2, 3)?.toInt() ?: 3
                        stOrderB = spSaved?.substring(3, 4)?.toInt() ?: 1
                        stOrderD = spSaved?.substring(4, 5)?.toInt() ?: 4
                        stOrderE = spSaved?.substring(5, 6)?.toInt() ?: 5
                        stOrderList.addAll(listOf(stOrderAb, stOrderA, stOrderC, stOrderB, stOrderD, stOrderE))
                    }

                    else -> {
                        stOrderAb = spSaved?.substring(0, 1)?.toInt() ?: 1
                        stOrderA = spSaved?.substring(1, 2)?.toInt() ?: 2
                        stOrderC = spSaved?.substring(2, 3)?.toInt() ?: 3
                        // RtoMBike only accepts 1 or 2 for C. Anything else becomes 1.
                        if (stCurrentDeviceType == RtoMBike) {
                            if (stOrderC != 1 && stOrderC != 2) {
                                stOrderC = 1
                            }
                        }
                        // The list is stored reversed (C, A, Ab). The complete button passes index
                        // 2, 1, 0 to restore Ab, A, C order.
                        stOrderList.addAll(listOf(stOrderC, stOrderA, stOrderAb))
                    }
                }
            }
        }

        stBinding.stButtonLayout.removeAllViews()
        val isTXRBike =
            stCurrentDeviceType != null && (stCurrentDeviceType == RoadBIkeR || stCurrentDeviceType == RoadBIkeT)
        // These two types show only the right-hand shifter, so stIsRight is forced true.
        if (stCurrentDeviceType == OXTwoBike || stCurrentDeviceType == MountainBike) {
            stBinding.stIvFingerR.setImageResource(R.drawable.img_ox_right)
            stBinding.stFrameLeftLayout.visibility = View.GONE
            stBinding.stFrameRightLayout.visibility = View.VISIBLE
            stBinding.stToRight.visibility = View.GONE
            stBinding.stToLeft.visibility = View.GONE
            stBinding.stFingerLabelR.text = ""
            stIsRight = true
        } else {
            stBinding.stIvFingerL.setImageResource(R.drawable.new_ui_finger_l)
            stBinding.stIvFingerR.setImageResource(R.drawable.new_ui_finger_r)
            // stIsRight survives rebuilds, so the side the user picked stays selected.
            stBinding.stFrameLeftLayout.visibility = if (stIsRight) View.GONE else View.VISIBLE
            stBinding.stFrameRightLayout.visibility = if (stIsRight) View.VISIBLE else View.GONE
            stBinding.stFingerLabelL.text = "L"
            stBinding.stFingerLabelR.text = "R"
        }

        stBinding.stToRight.setOnClickListener { updateStButtonLayout(true) }
        stBinding.stToLeft.setOnClickListener { updateStButtonLayout(false) }

        if (hasDualShifters()) {
            updateStButtonLayout(stIsRight)
        } else {
            val screenWidth = resources.displayMetrics.widthPixels
            val padding = PublicUtils.dip2px(requireContext(), 30f)
            // Four 5dp gaps plus 30dp of padding are subtracted. For example, 1080 px minus 90 and
            // 60 leaves 930, so each of three items is 310 px wide.
            val rowSpacing = PublicUtils.dip2px(requireContext(), 5f) * 4
            val availableWidth = screenWidth - padding - rowSpacing
            val itemWidth = availableWidth / 3
            val inflater = LayoutInflater.from(context)

            stOrderList.forEachIndexed { index, iconRes ->
                val itemView = inflater.inflate(R.layout.item_st_button, stBinding.stButtonLayout, false)
                // A weight of 0 keeps the fixed width instead of sharing leftover space.
                itemView.layoutParams = (itemView.layoutParams as LinearLayout.LayoutParams).apply {
                    width = itemWidth
                    weight = 0f
                }
                val btnLayout = itemView.findViewById<LinearLayout>(R.id.stBtnLayout)
                val textIcon = itemView.findViewById<ImageView>(R.id.stBtnText)
                val downArrow = itemView.findViewById<ImageView>(R.id.stBtnDown)
                textIcon.setImageResource(getStOrderIcon(iconRes))
                // The captured index ties each button to its slot in stOrderList.
                btnLayout.setOnClickListener { setupStSettingLambda(btnLayout, index, isTXRBike, textIcon, it) }
                stBinding.stButtonLayout.addView(itemView)
                // These three lists are appended together, so index i refers to the same button in
                // each.
                stButtonList.add(btnLayout)
                stTextList.add(textIcon)
                stDownArrowList.add(downArrow)
            }

            val sidePadding = PublicUtils.dip2px(requireContext(), 15f)
            stBinding.stButtonLayout.setPadding(sidePadding, 0, sidePadding, 0)
            stBinding.stButtonLayout.gravity = Gravity.CENTER_HORIZONTAL
        }

        stBinding.stCompleteBtn.setOnClickListener {
            RequestDialog.show(requireContext())
            deviceBean?.let { device ->
                when (stCurrentDeviceType) {
                    MountainBike -> {
                        // List head 1 is the default order and maps to 0. Anything else maps to 1,
                        // matching how the saved value is read.
                        currentFingerOrder = if (stOrderList[0] == 1) 0 else 1
                        bikeViewModel.switchFingerOrder(device, currentFingerOrder)
                    }

                    // A and B come from the list, which reflects user reordering. Ab and C are
                    // passed as loaded.
                    OXTwoBike -> bikeViewModel.switchFingerOrderOxTwo(device, stOrderAb, stOrderList[1], stOrderC, stOrderList[0])
                    RoadBIkeR -> bikeViewModel.switchFingerOrderTXR(device, stOrderList[0], stOrderList[1], stOrderList[2], stOrderList[3], stOrderList[4], stOrderList[5])
                    else -> bikeViewModel.switchFingerOrder2(device, stOrderList[2], stOrderList[1], stOrderList[0])
                }
            }
        }

        stBinding.stclickRecovery.paintFlags = stBinding.stclickRecovery.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        stBinding.stclickRecovery.setOnClickListener {
            RequestDialog.show(requireContext())
            deviceBean?.let { device ->
                when (stCurrentDeviceType) {
                    // The RtoMBike default C is 1, unlike the 3 used for other three-button types.
                    RtoMBike -> {
                        stOrderA = 2
                        stOrderAb = 1
                        stOrderC = 1
                        stOrderList.clear()
                        stOrderList.addAll(listOf(stOrderC, stOrderA, stOrderAb))
                        bikeViewModel.switchFingerOrder2(device, stOrderAb, stOrderA, stOrderC)
                    }

                    MountainBike -> {
                        stOrderA = 2
                        stOrderAb = 1
                        currentFingerOrder = 0
                        stOrderList.clear()
                        stOrderList.addAll(listOf(stOrderAb, stOrderA))
                        bikeViewModel.switchFingerOrder(device, currentFingerOrder)
                    }

                    OXTwoBike -> {
                        stOrderAb = 0
                        stOrderA = 2
                        stOrderC = 0
                        stOrderB = 1
                        stOrderList.clear()
                        stOrderList.addAll(listOf(stOrderB, stOrderA))
                        bikeViewModel.switchFingerOrderOxTwo(device, stOrderAb, stOrderA, stOrderC, stOrderB)
                    }

                    RoadBIkeR -> {
                        stOrderAb = 1
                        stOrderA = 2
                        stOrderC = 3
                        stOrderB = 1
                        stOrderD = 4
                        stOrderE = 5
                        stOrderList.clear()
                        stOrderList.addAll(listOf(stOrderAb, stOrderA, stOrderC, stOrderB, stOrderD, stOrderE))
                        bikeViewModel.switchFingerOrderTXR(device, stOrderAb, stOrderA, stOrderC, stOrderB, stOrderD, stOrderE)
                    }

                    else -> {
                        stOrderAb = 1
                        stOrderA = 2
                        stOrderC = 3
                        stOrderList.clear()
                        stOrderList.addAll(listOf(stOrderC, stOrderA, stOrderAb))
                        bikeViewModel.switchFingerOrder2(device, stOrderAb, stOrderA, stOrderC)
                    }
                }
                // skipSpRead keeps the defaults just set. Otherwise the old saved order would be
                // read back over them.
                setupStSetting(true)
            }
        }

        updateStDisconnectOverlays()
        checkFrontDerailleurAvailable()
    }

    companion object
}
