/*
 * Edits a per-gear trim coefficient for a GearBean and stores it through SpUtils under
 * GET_SP_COEFFICIENT() plus the zero-based gear index. setBean must be called before the first
 * show(), because onCreate runs initData against the stored bean. changeBean reruns initData and
 * so needs onCreate to have inflated the binding first. Confirm saves the entered value and
 * reports it. Restore saves and reports the bean's own coefficientValue instead.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import com.obmerix.commonutils.R
import com.obmerix.commonutils.databinding.DialogFineTuneGearCoefficientBinding
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.GearBean
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

class FineTuneGearCoefficientDialog(context: Context?) : Dialog(context!!, R.style.myDialog) {

    private lateinit var binding: DialogFineTuneGearCoefficientBinding

    interface OnConfirmListener {
        fun onConfirm(data: GearBean, defCoefficient: Int)
    }

    private var listener: OnConfirmListener? = null
    private var bean: GearBean? = null

    /**
     * True only when the stored "current_account_role" equals "1".
     */
    private var hasMax: Boolean? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogFineTuneGearCoefficientBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // The dialog is as wide as the screen minus PublicUtils.dip2px(context, 40f) pixels.
        val dm = context.resources.displayMetrics  //获取当前的屏幕分辨率信息
        val lp = binding.layoutDialog.layoutParams as LinearLayout.LayoutParams //获取当前布局参数
        lp.width = dm.widthPixels - PublicUtils.dip2px(context, 40f)
        binding.layoutDialog.layoutParams = lp

        initData()
    }

    private fun initData() {
        if (bean != null) {
            // Gear "3" reads key suffix 2; -1 means nothing is stored yet, so the bean's
            // coefficientValue is shown instead.
            var coefficient = SpUtils.getIntNotSp(SpUtils.GET_SP_COEFFICIENT() + (bean!!.gear!!.toInt() - 1), -1)
            if (coefficient == -1) {
                coefficient = bean!!.coefficientValue
            }
            binding.etGear.setText(coefficient.toString())

            hasMax = SpUtils.getStringNotSp("current_account_role") == "1"

            binding.titleTv.text = bean!!.gear + context.getString(R.string.transmission_settings_lf_gear_change_unit) + context.getString(R.string.public_module_adjustment_coefficient)
        }

        // Listeners are reassigned on every initData call, so changeBean replaces them rather than
        // adding more.
        binding.ivClose.setOnClickListener { dismiss() }
        binding.btnCancel.setOnClickListener { dismiss() }
        binding.btnConfirm.setOnClickListener {
            // Confirm leaves the dialog open after saving; an empty field only shows an error
            // toast.
            if (binding.etGear.text.toString().isNotEmpty()) {
                if (bean != null) {
                    SpUtils.putNotSp(SpUtils.GET_SP_COEFFICIENT() + (bean!!.gear!!.toInt() - 1), binding.etGear.text.toString().toInt())
                    listener?.onConfirm(bean!!, binding.etGear.text.toString().toInt())
                }
                return@setOnClickListener
            } else {
                Kit.showErrorToast(context.getString(R.string.public_module_please_enter_the_trim_factor))
            }
        }

        binding.tvRestore.setOnClickListener {
            // Restore also sets gearValue to the bean's maximum as a string before dismissing and
            // writing coefficientValue back under the same key used by confirm.
            bean?.gearValue = bean?.maximum.toString()

            if (bean != null) {
                dismiss()
                SpUtils.putNotSp(SpUtils.GET_SP_COEFFICIENT() + (bean!!.gear!!.toInt() - 1), bean!!.coefficientValue)
                listener?.onConfirm(bean!!, bean!!.coefficientValue)
            }

        }

        binding.ivHelp.setOnClickListener {
            // Help is raised as a bus event carrying 48 and "Trimmer_gear" rather than handled in
            // this dialog.
            BusUtils.post(CommonEvent(48, "Trimmer_gear"))
        }
    }

    fun setBean(gBean: GearBean) {
        bean = gBean
    }

    /**
     * Reloads the field and title for another gear while the dialog stays open.
     */
    fun changeBean(gBean: GearBean) {
        bean = gBean
        initData()
    }

    fun setOnConfirmListener(listener: OnConfirmListener?) {
        this.listener = listener
    }
}
