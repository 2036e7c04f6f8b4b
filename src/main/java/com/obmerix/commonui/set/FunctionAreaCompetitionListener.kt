/*
 * Handles the competition-mode prompt raised from a switch that is passed in. Confirming requests
 * the protection threshold for the current device and marks competition mode as pending.
 * Cancelling unchecks the given switch and the included toggle.
 */
package com.obmerix.commonui.set

import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.dialog.RequestDialog
import com.obmerix.commonutils.view.TextSwitchView

internal class FunctionAreaCompetitionListener(
    private val fragment: GearControlFragment,
    private val tsvCompMode: TextSwitchView
) : PromptDialog.OnConfirmListener {
    override fun onConfirm() {
        fragment.deviceBean?.let {
            RequestDialog.show(fragment.requireContext())
            fragment.bikeViewModel.setProtectionThreshold(it, 0, 1)
            fragment.pendingCompMode = true
        }
    }

    override fun onCancel() {
        tsvCompMode.setChecked(false, false)
        // The null-checked chain skips the included toggle when the fragment's binding is null.
        fragment.binding?.includeCompetitionMode?.cmToggle?.setChecked(false, false)
    }
}
