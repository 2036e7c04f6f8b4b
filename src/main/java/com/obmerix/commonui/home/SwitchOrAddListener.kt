/*
 * Routes the switch-or-add dialog: replace opens the fragment's device selection dialog, and add
 * starts the nearby-device flow.
 */
package com.obmerix.commonui.home

import com.obmerix.commonutils.dialog.SwitchOrAddDeviceDialog

internal class SwitchOrAddListener(private val fragment: MainFragment) :
    SwitchOrAddDeviceDialog.OnConfirmListener {
    override fun onReplace() {
        fragment.showSelectDialogDevice()
    }

    override fun onAdd() {
        fragment.startNearbyDeviceFlow()
    }
}
