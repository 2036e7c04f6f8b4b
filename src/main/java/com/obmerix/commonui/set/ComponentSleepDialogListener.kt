/*
 * Lets a prompt's confirm action reach other components through the event bus instead of a direct
 * reference. Cancelling changes nothing.
 */
package com.obmerix.commonui.set

import com.obmerix.commonutils.dialog.PromptDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.utils.BusUtils

/** 确认后发送 88 号事件 */
internal class ComponentSleepDialogListener : PromptDialog.OnConfirmListener {
    override fun onConfirm() {
        BusUtils.post(CommonEvent(88, null))
    }

    override fun onCancel() {}
}
