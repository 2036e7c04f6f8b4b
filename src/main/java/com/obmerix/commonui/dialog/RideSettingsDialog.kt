/*
 * Shows a bottom-anchored ride settings dialog with two on/off switches (voice broadcast,
 * heart-rate alert) and four rows that open their own dialogs (broadcast frequency, broadcast
 * content, heart-rate limit, distance unit). onCreate inflates the layout, sizes the window, calls
 * loadSettings to fill the switch fields and row labels from SpUtils, then wires the click
 * handlers. The two switch fields are the only state kept here. Only Confirm writes them back
 * before notifying the listener. Close, Cancel, back or an outside touch dismiss without saving
 * them.
 */
package com.obmerix.commonui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.DialogRideSettingsBinding
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

/**
 * Ride Settings dialog
 */
class RideSettingsDialog(private val ctx: Context) : Dialog(ctx, R.style.myDialog) {

    /**
     * Starting values only; loadSettings overwrites both before any click handler can run.
     */
    private var voiceOn = true
    private var heartRateAlertOn = false

    /**
     * Takes no arguments, so a receiver has to read SpUtils to learn the new values.
     */
    interface OnSettingsConfirmListener {
        fun onSettingsConfirm()
    }

    private var listener: OnSettingsConfirmListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogRideSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // nearly full screen height, anchored to bottom
        window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        val dm = ctx.resources.displayMetrics
        // Example: a 2000 px tall display gives a 1900 px dialog, leaving a strip at the top.
        val dialogHeight = (dm.heightPixels * 0.95).toInt()
        window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, dialogHeight)
        window?.setWindowAnimations(R.style.SelectPopupAnimation)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // load saved state
        loadSettings(binding)

        // Close button (X)
        binding.btnClose.setOnClickListener { dismiss() }

        // Voice broadcast switch
        binding.ivSwitchVoice.setOnClickListener {
            // Changes only the in-memory flag and the icon; nothing is stored until Confirm, so
            // Cancel or Close throws the change away.
            voiceOn = !voiceOn
            binding.ivSwitchVoice.setImageResource(
                if (voiceOn) com.obmerix.commonutils.R.drawable.img_ride_set_on
                else com.obmerix.commonutils.R.drawable.img_ride_set_off
            )
        }

        // Heart rate alert switch
        binding.ivSwitchHeartRateAlert.setOnClickListener {
            heartRateAlertOn = !heartRateAlertOn
            binding.ivSwitchHeartRateAlert.setImageResource(
                if (heartRateAlertOn) com.obmerix.commonutils.R.drawable.img_ride_set_on
                else com.obmerix.commonutils.R.drawable.img_ride_set_off
            )
        }

        // Broadcast frequency -> open BroadcastFrequencyDialog
        binding.layoutFrequency.setOnClickListener {
            val freqDialog = BroadcastFrequencyDialog(ctx)
            freqDialog.setOnFrequencyConfirmListener(object : BroadcastFrequencyDialog.OnFrequencyConfirmListener {
                override fun onFrequencyConfirm(value: Int, label: String, unit: Int, unitLabel: String) {
                    // Only the label is shown; the value and unit passed in are neither kept nor
                    // saved by this dialog.
                    binding.tvFrequencyValue.text = label
                }
            })
            freqDialog.show()
        }

        // Broadcast content -> open BroadcastContentDialog
        binding.layoutContent.setOnClickListener {
            val contentDialog = BroadcastContentDialog(ctx)
            contentDialog.setOnContentConfirmListener(object : BroadcastContentDialog.OnContentConfirmListener {
                override fun onContentConfirm(selected: Map<String, Boolean>, displayText: String) {
                    binding.tvContentValue.text = displayText
                }
            })
            contentDialog.show()
        }

        // Heart rate limit -> open HeartRateLimitDialog
        binding.layoutHeartRateLimit.setOnClickListener {
            val hrDialog = HeartRateLimitDialog(ctx)
            hrDialog.setOnHeartRateConfirmListener(object : HeartRateLimitDialog.OnHeartRateConfirmListener {
                override fun onHeartRateConfirm(value: Int) {
                    // The number is shown as it arrives, with no range check here.
                    binding.tvHeartRateValue.text = value.toString()
                }
            })
            hrDialog.show()
        }

        // Distance unit -> open DistanceUnitDialog
        binding.layoutDistanceUnit.setOnClickListener {
            val distDialog = DistanceUnitDialog(ctx)
            distDialog.setOnDistanceUnitConfirmListener(object : DistanceUnitDialog.OnDistanceUnitConfirmListener {
                override fun onDistanceUnitConfirm(unit: Int, label: String) {
                    binding.tvDistanceUnitValue.text = label
                }
            })
            distDialog.show()
        }

        // Confirm
        binding.btnConfirm.setOnClickListener {
            // These are the same keys loadSettings reads, so reopening the dialog shows the
            // confirmed switch states.
            SpUtils.putSp("sp_ride_voice_on", voiceOn)
            SpUtils.putSp("sp_ride_heart_rate_alert", heartRateAlertOn)
            // Called after both writes, so a listener reading SpUtils sees the new values; with no
            // listener set, only the save and dismiss happen.
            listener?.onSettingsConfirm()
            dismiss()
        }

        // Cancel
        binding.btnCancel.setOnClickListener { dismiss() }
    }

    /**
     * Must run after setContentView because it writes into the bound views, and before any toggle
     * so that flips start from the stored state.
     */
    private fun loadSettings(binding: DialogRideSettingsBinding) {
        voiceOn = SpUtils.getBooleanSp("sp_ride_voice_on", true)
        // No default is passed here, so an absent key gets whatever default SpUtils itself
        // applies.
        heartRateAlertOn = SpUtils.getBooleanSp("sp_ride_heart_rate_alert")

        binding.ivSwitchVoice.setImageResource(
            if (voiceOn) com.obmerix.commonutils.R.drawable.img_ride_set_on
            else com.obmerix.commonutils.R.drawable.img_ride_set_off
        )
        binding.ivSwitchHeartRateAlert.setImageResource(
            if (heartRateAlertOn) com.obmerix.commonutils.R.drawable.img_ride_set_on
            else com.obmerix.commonutils.R.drawable.img_ride_set_off
        )

        // Frequency: stored km value (default 5) and unit (0 = km, 1 = minute, default 0)
        val freqKmRaw = (SpUtils.getIntSp("sp_ride_frequency_km")).takeIf { it > 0 }
            ?: 5
        // Any stored value other than 0 or 1 falls back to 0, so the frequency is then treated as
        // a distance.
        val freqUnit = (SpUtils.getIntSp("sp_ride_frequency_minute"))
            .takeIf { it == 0 || it == 1 }
            ?: 0
        // The distance label comes from PublicUtils' global unit, not from sp_ride_distance_unit,
        // which drives only the distance unit row below.
        val unitLabel = if (freqUnit == 1) {
            ctx.getString(com.obmerix.commonutils.R.string.riding_voice_minute)
        } else {
            ctx.getString(PublicUtils.getDistanceUnitStrRes())
        }
        // km value is shown converted to miles when the mile unit is set
        val freqKmDisplay = if (freqUnit == 0 && PublicUtils.isDistanceMileUnit()) {
            // Example: a stored 5 gives 5 × 0.621 = 3.1, rounded to 3. Math.round returns a Long,
            // hence toInt. The value can never show below 1.
            Math.round(freqKmRaw * 0.621371192237).toInt().coerceAtLeast(1)
        } else freqKmRaw
        binding.tvFrequencyValue.text = "$freqKmDisplay $unitLabel"

        // Content: comma separated item indexes, "0,3" when nothing is stored
        val contentsStr = SpUtils.getStringSp("sp_ride_content") ?: ""
        // Example: "1,x,5" parses to [1, 5], because entries that are not integers are dropped. A
        // stored empty string is treated like a missing one and becomes [0, 3].
        val contentsKeys = contentsStr.ifEmpty { "0,3" }.split(",").mapNotNull { it.toIntOrNull() }
        // index -> display name
        val contentNames = listOf(
            ctx.getString(com.obmerix.commonutils.R.string.riding_distances),                    // 0
            ctx.getString(com.obmerix.commonutils.R.string.riding_active_duration),              // 1
            ctx.getString(com.obmerix.commonutils.R.string.riding_riding_data_ride_tp_title),    // 2
            ctx.getString(com.obmerix.commonutils.R.string.riding_active_pace),                  // 3
            ctx.getString(com.obmerix.commonutils.R.string.riding_riding_data_ride_heart_title), // 4
            ctx.getString(com.obmerix.commonutils.R.string.riding_climb)                         // 5
        )
        // Indexes outside 0..5 are skipped. For example, [0, 7] shows only the distance name.
        val display = contentsKeys.mapNotNull { contentNames.getOrNull(it) }
        // When no valid index remains, the layout's own default text stays in place.
        if (display.isNotEmpty()) {
            // Names are joined with a full-width semicolon.
            binding.tvContentValue.text = display.joinToString("；")
        }

        // Heart rate limit
        val hrLimit = SpUtils.getIntSp("sp_ride_heart_rate_limit")
        // A zero or negative stored limit leaves the layout's default text.
        if (hrLimit > 0) {
            binding.tvHeartRateValue.text = hrLimit.toString()
        }

        // Distance unit
        val distUnit = SpUtils.getIntSp("sp_ride_distance_unit")
        // A value of 1 shows miles; every other value, including an absent one, shows kilometres.
        binding.tvDistanceUnitValue.text = if (distUnit == 1) {
            ctx.getString(com.obmerix.commonutils.R.string.riding_mile)
        } else {
            ctx.getString(com.obmerix.commonutils.R.string.riding_navigation_kilometer)
        }
    }

    /**
     * Passing null clears the listener. It has to be set before Confirm is tapped to receive the
     * callback.
     */
    fun setOnSettingsConfirmListener(listener: OnSettingsConfirmListener?) {
        this.listener = listener
    }
}
