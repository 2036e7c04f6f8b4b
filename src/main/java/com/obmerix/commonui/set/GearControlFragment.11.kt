package com.obmerix.commonui.set

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.network.bean.GearUiBean
import com.obmerix.commonutils.network.bean.SpeedSelectBean
import com.obmerix.commonutils.utils.SpUtils
import com.obmerix.commonutils.view.CycleWheelViewTwo
import com.obmerix.commonutils.view.TextSwitchView

class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {
    private var isChainProtect = true

    private var listBrand: ArrayList<SpeedSelectBean>? = null

    private fun showGearMirror() {
        baseFunHide()
        // Hide other sections
        binding?.flywheelSettingLayout?.visibility = View.GONE
        binding?.gearMirrorLayout?.visibility = View.GONE
        binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
        binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
        binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
        binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
        // Show gear mirror area
        binding?.includeGearMirror?.gearMirrorArea?.visibility = View.VISIBLE
        // Hide front bar if no front derailleur
        binding?.includeGearMirror?.gmFrontLayout?.visibility =
            if (hasFrontDerailleur()) View.VISIBLE else View.GONE
        // Scroll and disable scrolling
        binding?.scrollView?.post {
            binding?.includeGearMirror?.gearMirrorArea?.let { area ->
                binding?.scrollView?.smoothScrollTo(0, area.top)
                binding?.scrollView?.post { binding?.scrollView?.setScrollable(false) }
            }
        }
    }

    private fun hideGearMirror() {
        baseFunShow()
        // Restore flywheel_setting_layout visibility
        binding?.flywheelSettingLayout?.visibility = View.VISIBLE
        binding?.gearMirrorLayout?.visibility = View.VISIBLE
        binding?.chainProtectionLayout?.visibility =
            if (isChainProtectionVisible() && hasFrontDerailleur()) View.VISIBLE else View.GONE
        binding?.competitionModeLayout?.visibility = View.VISIBLE
        // Hide gear mirror area
        binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
        binding?.scrollView?.setScrollable(true)
    }

    private fun setupFlywheelSetting() {
        binding?.includeFlywheelSetting?.apply {
            // Close button
            fwCloseBtn.setOnClickListener { hideFlywheelSetting() }
            // Dual CycleWheelView selection
            fwWheelBrand.setOnWheelItemSelectedListener(object :
                CycleWheelViewTwo.WheelItemSelectedListener {
                override fun onItemSelected(position: Int, label: String) {
                    curSelectOne = label
                    // While isRefreshOne is false, the next brand callback only records the label
                    // and resets the flag, so a brand change made by the speed listener does not
                    // recompute selectSpeed here.
                    if (!isRefreshOne) {
                        isRefreshOne = true
                        return
                    }
                    isRefreshTwo = false
                    // Lookup keys take the form "brand|speed", the same form built in the speed
                    // listener.
                    val curSelectTwoTemp = curSelectOne + "|" + curSelectTwo
                    if (keyToBeanMap[curSelectTwoTemp]?.isNotEmpty() == true) {
                        selectSpeed = keyToBeanMap[curSelectTwoTemp]?.get(0)
                    } else {
                        selectSpeed = null
                    }
                    isRefreshTwo = true
                }
            })
            fwWheelSpeed.setOnWheelItemSelectedListener(object :
                CycleWheelViewTwo.WheelItemSelectedListener {
                override fun onItemSelected(position: Int, label: String) {
                    curSelectTwo = label
                    // A speed callback arriving while isRefreshTwo is false only records the label
                    // and resets the flag.
                    if (!isRefreshTwo) {
                        isRefreshTwo = true
                        return
                    }
                    // Suppresses the brand recompute while this listener adjusts fwWheelBrand
                    // itself; it is re-enabled at the end.
                    isRefreshOne = false
                    getSpeedtoBrand()
                    // Restores the last brand that was not the "other" entry if the new speed
                    // still offers it.
                    if (nameList.contains(curSelectOneTemp)) {
                        curSelectOne = curSelectOneTemp
                    }
                    if (nameList.contains(curSelectOne)) {
                        // Labels are rebuilt only when the brand list changed; otherwise only the
                        // selection moves, and only if it differs.
                        if (fwWheelBrand.labels != nameList.toList()) {
                            setCycleWheelViewParameter(
                                fwWheelBrand,
                                nameList.toList(),
                                nameList.indexOf(curSelectOne)
                            )
                        } else if (fwWheelBrand.selection != nameList.indexOf(curSelectOne)) {
                            fwWheelBrand.selection = nameList.indexOf(curSelectOne)
                        }
                    } else {
                        if (fwWheelBrand.labels != nameList.toList()) {
                            setCycleWheelViewParameter(fwWheelBrand, nameList.toList(), 0)
                        } else if (fwWheelBrand.selection != 0) {
                            fwWheelBrand.selection = 0
                        }
                        // nameList must hold at least one entry here, or this index access throws.
                        curSelectOne = nameList.toList()[0]
                    }
                    val s = getString(R.string.transmission_settings_other)
                    // The "other" entry is never remembered, so curSelectOneTemp always names a
                    // concrete brand.
                    if (curSelectOne != s) {
                        curSelectOneTemp = curSelectOne
                    }
                    val key = curSelectOne + "|" + curSelectTwo
                    // With no bean for this brand and speed pair, selectSpeed is cleared rather
                    // than keeping a stale choice.
                    if (keyToBeanMap[key]?.isNotEmpty() == true) {
                        selectSpeed = keyToBeanMap[key]?.get(0)
                    } else {
                        selectSpeed = null
                    }
                    isRefreshOne = true
                }
            })
            // Complete button
            fwCompleteBtn.setOnClickListener {
                onFlywheelComplete()
            }
        }
    }

    private var selectSpeed: SpeedSelectBean? = null
    private val keyToBeanMap: MutableMap<String, List<SpeedSelectBean>> = LinkedHashMap()
    private val nameList: MutableSet<String> = LinkedHashSet()
    private var curSelectOne = ""
    private var curSelectTwo = ""
    private var curSelectOneTemp = ""
    private var isRefreshOne = true
    private var isRefreshTwo = true

    fun showFlywheelSetting() {
        baseFunHide()
        // Hide other sections
        binding?.flywheelSettingLayout?.visibility = View.GONE
        binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
        binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
        // Show flywheel setting area
        binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.VISIBLE
        // Scroll and disable scrolling
        binding?.scrollView?.post {
            binding?.includeFlywheelSetting?.flywheelSettingArea?.let { area ->
                binding?.scrollView?.smoothScrollTo(0, area.top)
                binding?.scrollView?.post { binding?.scrollView?.setScrollable(false) }
            }
        }
        // The brand list is requested only when nothing has been loaded yet.
        if (listBrand.isNullOrEmpty()) {
            deviceViewModel.listBrandGear()
        }
    }

    private fun hideFlywheelSetting() {
        baseFunShow()
        // Restore flywheel_setting_layout visibility
        binding?.flywheelSettingLayout?.visibility = View.VISIBLE
        binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
        binding?.scrollView?.setScrollable(true)
    }

    private var gmFrontAdapter: GearBarAdapter? = null
    private var gmRearAdapter: GearBarAdapter? = null
    private var totalGear = 0

    // Setup gear mirror bars

    private fun setupGearMirror() {
        binding?.includeGearMirror?.apply {
            // Close button
            gmCloseBtn.setOnClickListener { hideGearMirror() }
            // TextSwitchView bind gear_mirror SP
            val isMirror = SpUtils.getBooleanNotSp("gear_mirror")
            gmMirrorToggle.setChecked(isMirror, false)
            // Persists the choice and keeps switch_gear_mirror in step with this toggle before
            // redrawing.
            gmMirrorToggle.setOnCheckedChangeListener { _, isChecked ->
                SpUtils.putNotSp("gear_mirror", isChecked)
                binding?.root?.findViewById<TextSwitchView?>(com.obmerix.commonui.R.id.switch_gear_mirror)
                    ?.setChecked(isChecked, false)
                refreshGearMirrorBars()
                updateGearUI()
            }

            // Setup RecyclerView adapters
            gmFrontRv.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false))
            gmFrontAdapter = GearBarAdapter(80)
            gmFrontRv.setAdapter(gmFrontAdapter)

            gmRearRv.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false))
            gmRearAdapter = GearBarAdapter()
            gmRearRv.setAdapter(gmRearAdapter)

            // Initialize bars
            refreshGearMirrorBars()
        }
    }

    private fun refreshGearMirrorBars() {
        // The local copy falls back to 12 bars when the gear count is not yet known, without
        // changing the field.
        var totalGear = totalGear
        if (totalGear <= 0) totalGear = 12
        val isMirror = SpUtils.getBooleanNotSp("gear_mirror")

        // Front bar: 2 fixed gears
        val frontGears: MutableList<GearUiBean> = ArrayList()
        for (i in 0..1) {
            // For i in 0..1, i > 1 never holds: bar 0 gets type 2 and bar 1 gets type 3.
            val type = if (i > 1) 1 else (if (i == 1) 3 else 2)
            frontGears.add(GearUiBean(2, i, type))
        }
        if (isMirror) {
            // Reversing leaves each bean's old position, so positions are renumbered to match the
            // new display order.
            frontGears.reverse()
            // Renumber positions after reversing
            for (i in frontGears.indices) frontGears[i].position = (i)
        }
        gmFrontAdapter?.setList(frontGears)

        // Rear bar: totalGear gears
        val current = totalGear - 1
        val rearGears: MutableList<GearUiBean> = ArrayList()
        for (i in 0..<totalGear) {
            val type = if (i > current) 1 else (if (i == current) 3 else 2)
            rearGears.add(GearUiBean(totalGear, i, type))
        }
        if (isMirror) {
            rearGears.reverse()
            for (i in rearGears.indices) rearGears[i].position = (i)
        }
        gmRearAdapter?.setList(rearGears)
    }

    private fun updateChainProtectUI() {
        binding?.root?.findViewById<TextSwitchView?>(com.obmerix.commonui.R.id.switch_chain_protection)
            ?.setChecked(isChainProtect, false)
        // Both the main-page switch and the panel toggle are set from isChainProtect so they
        // always agree.
        binding?.includeChainProtection?.cpToggle?.setChecked(isChainProtect, false)
        updateChainProtectImages()
    }
}
