/*
 * Prompt dialog listener whose cancel and confirm both do nothing.
 */
package com.obmerix.commonui.home

import com.obmerix.commonutils.dialog.PromptDialog

internal class MainFragmentUnbindListener : PromptDialog.OnConfirmListener {
    override fun onCancel() {}
    override fun onConfirm() {}
}
