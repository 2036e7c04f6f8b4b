package com.obmerix.commonui.set

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.obmerix.commonui.databinding.FragmentGearControlBinding
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseFragment
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.DeviceUtil
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.SpUtils

class GearControlFragment : BaseFragment<FragmentGearControlBinding>() {

    private var deviceBean: DeviceBean? = null
    private var pendingCompMode: Boolean? = null

    private val radarChartHandler: Handler = Handler(Looper.getMainLooper())
    private var radarChartUpdateRunnable: Runnable? = null
    private val radarChartUpdateInterval: Long = 3000


    private fun setupCompetitionMode() {
        binding?.includeCompetitionMode?.let { compModeBinding ->
            compModeBinding.cmCloseBtn.setOnClickListener {
                hideCompetitionMode()
            }
            val compMode = SpUtils.getBooleanNotSp("SP_COMPETITION_MODE")
            // The saved state is applied before the listener is attached, so restoring it cannot
            // trigger the confirm dialog or the threshold request.
            compModeBinding.cmToggle.setChecked(compMode, false)
            compModeBinding.cmToggle.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    // A missing or non-numeric stored battery value counts as 0, which blocks
                    // enabling the mode.
                    val current_gear_battery = SpUtils.getStringNotSp("sp_current_gear_battery")?.toIntOrNull() ?: 0
                    if (current_gear_battery < 30) {
                        Kit.showSuccessToast(getString(R.string.public_module_the_device_power_is_less_than))
                        // Below 30 the switch is set back to off and no dialog is shown.
                        compModeBinding.cmToggle.setChecked(false, false)
                        return@setOnCheckedChangeListener
                    }
                    val promptDialog = PromptDialog(requireContext())
                    promptDialog.setTitle(getString(R.string.public_module_competition_mode_switch))
                    promptDialog.setContent(getString(R.string.public_module_sport_mode_enable_tip))
                    promptDialog.setCancelTv(getString(R.string.area_code_cancel))
                    promptDialog.setConfirmTv(getString(R.string.area_code_confirm))
                    promptDialog.isShowCancel(true)
                    promptDialog.setIsShowTitle(false)
                    promptDialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
                        override fun onCancel() {
                            // Cancelling sets the switch back to off and leaves the saved
                            // preference unchanged.
                            compModeBinding.cmToggle.setChecked(false, false)
                        }

                        // The preference and the switch are set to true even when the device or
                        // its path is null and no command is sent.
                        override fun onConfirm() {
                            deviceBean?.devicePath?.let { path ->
                                BridgingApp.bridging.setSportsMode(path, true)
                            }
                            compModeBinding.cmToggle.setChecked(true, false)
                            // This is the value read back when the fragment sets up the switch
                            // again.
                            SpUtils.setBooleanNotSp("SP_COMPETITION_MODE", true)
                        }
                    })
                    promptDialog.show()
                } else {
                    // Without a device nothing is sent, and the switch stays off.
                    val deviceBean = deviceBean ?: return@setOnCheckedChangeListener
                    RequestDialog.show(requireContext())
                    bikeViewModel.setProtectionThreshold(
                        deviceBean = deviceBean,
                        threshold = 0,
                        position = 2
                    )
                    // Records false as the pending mode; the saved preference is not cleared here.
                    pendingCompMode = false
                }
            }
        }
    }


    private fun showCompetitionMode() {
        baseFunHide()
        binding?.flywheelSettingLayout?.visibility = View.GONE
        binding?.gearMirrorLayout?.visibility = View.GONE
        binding?.chainProtectionLayout?.visibility = View.GONE
        binding?.competitionModeLayout?.visibility = View.GONE
        binding?.includeGearMirror?.gearMirrorArea?.visibility = View.GONE
        binding?.includeChainProtection?.chainProtectionArea?.visibility = View.GONE
        binding?.includeFlywheelSetting?.flywheelSettingArea?.visibility = View.GONE
        binding?.includeFineTuneGear?.fineTuneGearArea?.visibility = View.GONE
        binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.VISIBLE
        // Posted so the scroll runs after layout, when the newly visible area has a real top
        // position.
        binding?.scrollView?.post {
            val targetView = binding?.includeCompetitionMode?.competitionModeArea
            targetView?.let { view ->
                binding?.scrollView?.smoothScrollTo(0, view.top)
                // Scrolling is locked in a later post, after the smooth scroll has been issued;
                // hideCompetitionMode unlocks it.
                binding?.scrollView?.post {
                    binding?.scrollView?.setScrollable(false)
                }
            }
        }
    }

    private fun hideCompetitionMode() {
        baseFunShow()
        binding?.flywheelSettingLayout?.visibility = View.VISIBLE
        binding?.gearMirrorLayout?.visibility = View.VISIBLE
        binding?.chainProtectionLayout?.visibility =
            if (isChainProtectionVisible() && hasFrontDerailleur()) View.VISIBLE else View.GONE
        binding?.competitionModeLayout?.visibility = View.VISIBLE
        binding?.includeCompetitionMode?.competitionModeArea?.visibility = View.GONE
        binding?.scrollView?.setScrollable(true)
    }

    private fun baseFunShow() {
        binding?.tvGearParamLink?.visibility = View.VISIBLE
        binding?.gearShiftContainer?.visibility = View.VISIBLE
        binding?.gearDisplayContainer?.visibility = View.VISIBLE
        binding?.debugBtnsContainer?.visibility = View.VISIBLE
        binding?.debugDivider?.visibility = View.VISIBLE

        // With no device this counts as not a mountain bike, so the fine-tune button is shown.
        val isMountainBike = deviceBean?.let {
            DeviceUtil.checkGearsType(it.typeKey) == TypeVo.GearsType.MountainBike
        } ?: false
        binding?.btnFineTune?.visibility = if (isMountainBike) View.GONE else View.VISIBLE
    }

    private fun baseFunHide() {
        binding?.tvGearParamLink?.visibility = View.GONE
        binding?.gearShiftContainer?.visibility = View.GONE
        binding?.gearDisplayContainer?.visibility = View.GONE
        binding?.debugBtnsContainer?.visibility = View.GONE
        binding?.debugDivider?.visibility = View.GONE
    }


    private fun performPowerMeterCalibration() {
        val promptDialog = PromptDialog(
            requireContext()
        )

        promptDialog.setContent(getString(R.string.transmission_settings_power_meter_calibration_before_tip))
        promptDialog.setCancelTv(getString(R.string.public_module_zl_set_qx))
        promptDialog.setConfirmTv(getString(R.string.public_module_zl_set_sure))
        promptDialog.isShowCancel(true)
        promptDialog.setIsShowTitle(false)
        promptDialog.setOnConfirmListener(object : PromptDialog.OnConfirmListener {
            override fun onCancel() {

            }

            override fun onConfirm() {
                ReviseActivity.start(requireContext())
            }
        })
        promptDialog.show()
    }


    // Feeds random sample values into the radar chart at a fixed interval
    private fun startRadarChartAutoUpdate() {
        // Stopping first keeps repeated calls from leaving two runnables posted on the handler.
        stopRadarChartAutoUpdate()
        radarChartUpdateRunnable = object : Runnable {
            override fun run() {
                val newData = (0 until 12).map {
                    // Math.random() is in [0, 1), so each value is in [0.1, 0.4) and stays inside
                    // the 0 to 1 axis.
                    RadarEntry((Math.random() * 0.3f).toFloat() + 0.1f)
                }
                updateRadarChartData(newData)
                // Reschedules itself every 3000 ms until stopRadarChartAutoUpdate removes it.
                radarChartHandler.postDelayed(this, radarChartUpdateInterval)
            }
        }
        // The first update comes one interval later, so the initial entries from initRadarChart
        // stay visible until then.
        radarChartHandler.postDelayed(radarChartUpdateRunnable!!, radarChartUpdateInterval)
    }

    private fun stopRadarChartAutoUpdate() {
        radarChartUpdateRunnable?.let {
            radarChartHandler.removeCallbacks(it)
        }
        radarChartUpdateRunnable = null
    }

    private fun initRadarChart() {
        val radarChart = binding?.includePowerMeter?.radarChart ?: return
        radarChart.apply {
            description.isEnabled = false
            setBackgroundColor(Color.TRANSPARENT)
            legend.isEnabled = false
        }

        radarChart.xAxis.apply {
            isEnabled = true
            setDrawLabels(true)
            setDrawGridLines(false)
            textColor = ContextCompat.getColor(
                requireActivity(), com.obmerix.commonui.R.color.white
            )
            textSize = 10f
            // Twelve labels match the twelve entries and the twelve angle labels, which are 30
            // degrees apart.
            setLabelCount(12, true)
        }

        radarChart.yAxis.apply {
            isEnabled = true
            setDrawLabels(true)
            setDrawGridLines(false)
            textColor = ContextCompat.getColor(
                requireActivity(), com.obmerix.commonui.R.color.white
            )
            textSize = 12f
            // Forced to 6 labels from 0 to 1, giving 0.0, 0.2, 0.4, 0.6, 0.8 and 1.0.
            setLabelCount(6, true)
            axisMinimum = 0f
            axisMaximum = 1f
            setDrawAxisLine(false)
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return "%.1f".format(value)
                }
            }
        }

        radarChart.setDrawWeb(false)
        radarChart.isRotationEnabled = false

        val angleLabels = listOf("0", "30", "60", "90", "120", "150", "180", "210", "240", "270", "300", "330")
        radarChart.xAxis.valueFormatter = IndexAxisValueFormatter(angleLabels)

        val entries = listOf(
            RadarEntry(0.25f), RadarEntry(0.3f), RadarEntry(0.28f), RadarEntry(0.22f),
            RadarEntry(0.20f), RadarEntry(0.25f), RadarEntry(0.30f), RadarEntry(0.28f),
            RadarEntry(0.26f), RadarEntry(0.24f), RadarEntry(0.27f), RadarEntry(0.30f)
        )

        val dataSet = RadarDataSet(entries, "Power Distribution").apply {
            color = Color.parseColor("#00BCD4")
            fillColor = ContextCompat.getColor(
                requireActivity(), com.obmerix.commonui.R.color.transparent
            )
            // Filling is enabled but fully transparent, so only the outline shows.
            fillAlpha = 0
            lineWidth = 4f
            setDrawFilled(true)
            setDrawValues(false)
            setDrawHighlightIndicators(false)
            valueTextColor = Color.WHITE
            valueTextSize = 10f
        }

        radarChart.data = RadarData(dataSet)
        // The renderer is set after the data, and invalidate then draws with it.
        radarChart.renderer = CircularRadarRenderer(radarChart)
        radarChart.invalidate()
    }

    private fun updateRadarChartData(entries: List<RadarEntry>) {
        val radarChart = binding?.includePowerMeter?.radarChart ?: return
        // Returns quietly until initRadarChart has set data.
        val data = radarChart.data ?: return
        // Index 0 is the single RadarDataSet created in initRadarChart.
        val dataSet = data.getDataSetByIndex(0) as RadarDataSet
        dataSet.values = entries.toMutableList()
        // The data is notified before the chart so the chart recomputes its bounds from the new
        // values.
        data.notifyDataChanged()
        radarChart.notifyDataSetChanged()
        radarChart.invalidate()
    }

    companion object
}
