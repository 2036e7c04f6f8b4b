/*
 * Prompt dialog listener that ignores both cancel and confirm.
 */
package com.obmerix.commonui.home

import com.obmerix.commonutils.dialog.PromptDialog

internal class SwitchDeviceListener : PromptDialog.OnConfirmListener {
    override fun onCancel() {}
    override fun onConfirm() {}
}
