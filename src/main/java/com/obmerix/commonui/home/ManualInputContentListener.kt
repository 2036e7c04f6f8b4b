/*
 * Passes the text confirmed in the manual input dialog to the fragment's startReplaceAccessory.
 */
package com.obmerix.commonui.home

import com.obmerix.commonutils.dialog.ManualInputDialog

internal class ManualInputContentListener(private val fragment: MainFragment) :
    ManualInputDialog.OnConfirmListener {
    override fun onConfirm(content: String) {
        fragment.startReplaceAccessory(content)
    }
}
