/*
 * Left-button handler of the unsupported-gear dialog that returns the gear fragment to its
 * adjust-gear view.
 */
package com.obmerix.commonui.set

import com.obmerix.commonutils.dialog.GearNotSupportDialog

/** 不支持档位弹窗左键：类型 1 先隐藏前拨微调，其余先滚回顶部，最后都回到调整档位页 */
internal class GearNotSupportLeftClickListener(
    private val gearType: Int,
    private val fragment: GearControlFragment
) : GearNotSupportDialog.OnLeftClickListener {
    override fun onLeftClick() {
        if (gearType == 1) {
            fragment.hideFdFineTune()
            // Resets the fine-tune origin flag before the adjust-gear view is shown.
            fragment.isFrontCalibrationFromFineTune = false
            fragment.showAdjustGear()
        } else {
            fragment.binding?.scrollView?.setScrollable(true)
            // The scroll is posted to the view's queue, so it runs after the current pending work
            // and after scrolling has been re-enabled.
            fragment.binding?.scrollView?.post {
                fragment.binding?.scrollView?.scrollTo(0, 0)
            }
            fragment.showAdjustGear()
        }
    }
}
