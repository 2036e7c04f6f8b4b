/*
 * Handles the two choices in the replace-part dialog. Manual input opens a ManualInputDialog
 * without a hint, and its confirmed text reaches the fragment through ManualInputContentListener.
 * Scan launches ScannerActivity with the replace-part title and the product MAC prompt.
 */
package com.obmerix.commonui.home

import com.obmerix.commonui.R
import com.obmerix.commonutils.dialog.ManualInputDialog
import com.obmerix.commonutils.dialog.ReplacePartDialog
import com.obmerix.commonutils.qrcode.ScannerActivity

internal class ReplacePartListener(private val fragment: MainFragment) :
    ReplacePartDialog.OnConfirmListener {
    override fun onManualInput() {
        val dialog = ManualInputDialog(fragment.requireContext())
        dialog.setTitle(fragment.getString(R.string.replace_part_title))
        dialog.setContent(fragment.getString(R.string.replace_part_manual_input))
        dialog.setIsNeedHint(false)
        dialog.setOnConfirmListener(ManualInputContentListener(fragment))
        dialog.show()
    }

    override fun onScan() {
        // requireActivity and getString need the fragment to be attached, and requireActivity
        // throws if it is not.
        ScannerActivity.start(
            fragment.requireActivity(),
            fragment.getString(R.string.replace_part_title),
            fragment.getString(R.string.product_mac_content),
            null,
            fragment.javaClass.getSimpleName()
        )
    }
}
