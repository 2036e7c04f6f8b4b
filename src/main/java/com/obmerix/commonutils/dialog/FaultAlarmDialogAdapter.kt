/*
 * Binds each ErrorCodeBean to a row: the detail shows content, or en when content is empty, and
 * the code drops every "0x", so "0x1A" shows as "1A".
 */
package com.obmerix.commonutils.dialog

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obmerix.commonutils.R
import com.obmerix.commonutils.network.bean.ErrorCodeBean

class FaultAlarmDialogAdapter :
    BaseQuickAdapter<ErrorCodeBean, BaseViewHolder>(R.layout.adapter_fault_alarm) {
    override fun convert(holder: BaseViewHolder, item: ErrorCodeBean) {
        holder.setText(
            R.id.tv_detail, if (TextUtils.isEmpty(item.content)) item.en else item.content
        )
        holder.setText(
            R.id.tv_code,
            item.code?.replace("0x", "")
        )
    }
}
