/*
 * When the logout dialog is confirmed, shuts the device down through the view model that matches
 * its gear type. EDSPM devices use the horseshoe view model with their live session, and every
 * other type uses the bike view model with the bean itself.
 */
package com.obmerix.commonui.home

import com.obmerix.commonutils.dialog.LogoutDialog
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.TypeVo
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.DeviceUtil

internal class LogoutConfirmListener(
    private val device: DeviceBean,
    private val fragment: MainFragment
) : LogoutDialog.OnConfirmListener {
    override fun onConfirm() {
        when (DeviceUtil.checkGearsType(device.typeKey)) {
            TypeVo.GearsType.EDSPM -> {
                val session = DeviceManager.getSession(device.mac)
                // If DeviceManager has no session for this mac, no shutdown is sent.
                if (session != null) {
                    fragment.horseshoeViewModel.shutdown(session)
                }
            }

            else -> {
                fragment.bikeViewModel.shutdown(device)
            }
        }
    }
}
