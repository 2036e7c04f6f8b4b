/*
 * Handles both answers to the competition-mode prompt. Confirming shows a request dialog, asks the
 * view model to set the protection threshold for the fragment's current device, and marks
 * competition mode as pending. Cancelling unchecks both competition-mode switches.
 */
package com.obmerix.commonui.set

import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.IncludeCompetitionModeBinding
import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.view.TextSwitchView

/** 竞赛模式确认 */
internal class CompetitionModeConfirmListener(
    private val fragment: GearControlFragment,
    private val include: IncludeCompetitionModeBinding
) : PromptDialog.OnConfirmListener {
    override fun onConfirm() {
        // Nothing happens when no device is bound to the fragment.
        fragment.deviceBean?.let {
            RequestDialog.show(fragment.requireContext())
            fragment.bikeViewModel.setProtectionThreshold(it, 0, 1)
            fragment.pendingCompMode = true
        }
    }

    override fun onCancel() {
        include.cmToggle.setChecked(false, false)
        (fragment.binding?.root?.findViewById<TextSwitchView?>(R.id.switch_competition_mode))?.setChecked(false, false)
    }
}
