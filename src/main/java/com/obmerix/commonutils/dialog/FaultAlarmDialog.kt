/*
 * Shows one shared fault-alarm dialog that lists the fault codes of one device, keeping the
 * dialog, adapter, fault list and listener in companion fields. show() stores the list and
 * listener, then either builds a new dialog, whose onCreate reads the stored list, or refreshes
 * the title and rows of the existing one. The details button folds every entry into joined code
 * and text strings and passes them to the listener. dismiss() and onStop() clear the shared dialog
 * and list so the next show() builds a fresh dialog.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.databinding.FaultAlarmDialogBinding
import com.obmerix.commonutils.network.bean.ErrorCodeBean

class FaultAlarmDialog(context: Context?) : Dialog(context!!, R.style.requestDialog) {

    private lateinit var binding: FaultAlarmDialogBinding

    interface OnConfirmListener {
        fun onConfirm(
            deviceName: String,
            deviceCode: String,
            faultTime: String,
            faultTips: String,
            address: String,
            type: String
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FaultAlarmDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        setCanceledOnTouchOutside(true)
    }

    private fun initView() {

        binding.btnDetails.setOnClickListener {
            // Codes are joined with "," and texts with ":", using en when content is empty; codes
            // "0x01","0x02" with texts "A","B" give "0x01,0x02" and "A:B". Name, time, address and
            // type come from the first entry only.
            dataBean?.let {
                val deviceName = it[0]?.lockName
                val faultTime = it[0]?.addDate.toString()
                var deviceCode = ""
                var faultTips = ""
                for (i in it.indices) {
                    deviceCode = deviceCode + it[i].code + ","
                    faultTips = faultTips + (if (TextUtils.isEmpty(it[i].content)) it[i].en else it[i].content) + ":"
                }
                // Drops the separator added after the last entry.
                if (deviceCode.isNotEmpty()) {
                    deviceCode = deviceCode.substring(0, deviceCode.length - 1)
                }
                if (faultTips.isNotEmpty()) {
                    faultTips = faultTips.substring(0, faultTips.length - 1)
                }
                listener?.onConfirm(
                    deviceName ?: "",
                    deviceCode,
                    faultTime,
                    faultTips,
                    it[0]?.address ?: "",
                    it[0]?.type ?: ""
                )
            }
        }

        // onCreate runs only on the first show(), so this initial fill depends on show() having
        // set dataBean beforehand.
        binding.tvDeviceName.text = dataBean?.get(0)?.lockName
        //初始化
        binding.faultAlarmDialogRe.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        // Kept in the companion so show() can replace the rows of a dialog that already exists.
        adapter = FaultAlarmDialogAdapter()
        binding.faultAlarmDialogRe.adapter = adapter

        //适配器设置数据
        adapter!!.setList(dataBean)

        binding.btnClose.setOnClickListener {
            dismiss(context)
        }
    }


    companion object {
        private var requestDialog: FaultAlarmDialog? = null
        private var adapter: FaultAlarmDialogAdapter? = null
        private var dataBean: List<ErrorCodeBean>? = null
        private var listener: OnConfirmListener? = null
        fun show(context: Context?, bean: List<ErrorCodeBean>, listener: OnConfirmListener) {
            // Nothing is shown while the hosting BaseActivity is finishing.
            if (context is BaseActivity<*>) {
                if (context.isFinishing) {
                    return
                }
            }
            Companion.listener = listener
            dataBean = bean
            // An existing dialog has already run onCreate, so its title and rows are updated
            // directly instead of being rebuilt.
            if (requestDialog == null) {
                requestDialog = FaultAlarmDialog(context)
            } else {
                requestDialog?.let { it.binding.tvDeviceName.text = bean[0].lockName }
                adapter?.setList(bean)
            }
            requestDialog?.show()
        }

        fun dismiss(context: Context?) {
            // For a finishing activity only the reference is dropped; dismiss() is not called and
            // dataBean is kept.
            if (context is BaseActivity<*>) {
                if (context.isFinishing) {
                    requestDialog = null
                    return
                }
            }
            if (requestDialog != null) {
                requestDialog?.dismiss()
                dataBean = null
                requestDialog = null
            }
        }
    }

    /**
     * Clearing the shared reference here makes the next show() create a new dialog.
     */
    override fun onStop() {
        super.onStop()
        if (requestDialog != null) {
            requestDialog?.dismiss()
            dataBean = null
            requestDialog = null
        }
    }
}
