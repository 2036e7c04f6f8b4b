/*
 * Shows a single-choice list of BrandBean items, with the choice tracked as an index in curSelect.
 * setArrayBean must run before show; initData copies its beans into the adapter. Tapping a row
 * only moves the check mark. Confirm writes isChecked into the shared beans, so the caller's list
 * keeps the choice, and passes the chosen bean to onConfirm. changeArrayBean replaces the list on
 * a dialog that is already created.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obmerix.commonutils.R
import com.obmerix.commonutils.databinding.DialogTextListBinding
import com.obmerix.commonutils.network.bean.BrandBean

class TextListDialog(context: Context?) : Dialog(context!!, R.style.myDialog) {

    private lateinit var binding: DialogTextListBinding
    private var listener: OnConfirmListener? = null
    private lateinit var adapter: TextAdapter
    private var arrayBean = arrayListOf<BrandBean>()
    /**
     * Index into both arrayBean and the adapter rows. It defaults to 0, so the first row is marked
     * when no bean is checked.
     */
    var curSelect = 0
    private var titleTv: String? = null
    private var selectedData: BrandBean? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogTextListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initData()
    }

    private fun initData() {
        binding.textList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.textList.isNestedScrollingEnabled = false
        adapter = TextAdapter()
        binding.textList.adapter = adapter
        // The adapter holds its own list of the same bean objects, so it does not alias arrayBean.
        for (bean in arrayBean) {
            adapter.addData(bean)
        }
        // isChecked is left untouched here, so closing or canceling leaves the beans unchanged.
        adapter.setOnItemClickListener { _, _, position ->
            curSelect = position
            adapter.notifyDataSetChanged()
        }

        binding.ivClose.setOnClickListener {
            listener?.onClose()
            dismiss()
        }
        binding.btnConfirm.setOnClickListener {
            // An empty list or an out-of-range index yields null; the dialog then dismisses
            // without calling onConfirm.
            val data = arrayBean.getOrNull(curSelect)
            if (data != null) {
                // All flags are cleared first so exactly one bean stays checked: with three beans
                // and curSelect 2 the flags become false, false, true.
                for (item in arrayBean) {
                    item.isChecked = false
                }
                data.isChecked = true
                listener?.onConfirm(data)
            }
            dismiss()
        }
        if (titleTv != null) {
            binding.titleTv.text = titleTv
        }
    }

    fun setOnConfirmListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    fun setTitle(title: String) {
        this.titleTv = title
    }
    fun setArrayBean(array: ArrayList<BrandBean>) {
        arrayBean = array
        // The last checked bean wins: if beans 1 and 3 are checked, curSelect becomes 3. If none
        // are checked, curSelect keeps its previous value.
        for (i in arrayBean.indices) {
            if (arrayBean[i].isChecked) {
                curSelect = i
            }
        }
    }
    /**
     * This uses the adapter created in onCreate, so calling it earlier throws
     * UninitializedPropertyAccessException.
     */
    fun changeArrayBean(array: ArrayList<BrandBean>) {
        arrayBean = array
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        for (i in arrayBean.indices) {
            adapter.addData(arrayBean[i])
            if (arrayBean[i].isChecked) {
                curSelect = i
            }
        }
    }


    inner class TextAdapter : BaseQuickAdapter<BrandBean, BaseViewHolder>(R.layout.adapter_text,null) {
        override fun convert(holder: BaseViewHolder, item: BrandBean) {
            // The unit is appended with no separator: data "5" with unit "kg" shows "5kg".
            var text = item.data
            if (item.unit.isNotBlank()) {
                text +=  item.unit
            }
            holder.setText(R.id.tv_content, text ?: "")
            // Comparing against curSelect on every bind is what moves the mark after
            // notifyDataSetChanged. Unselected rows use gone, so they take no space.
            if (curSelect == holder.position) {
                holder.setVisible(R.id.iv_checked,true)
            } else {
                holder.setGone(R.id.iv_checked,true)
            }
        }
    }


    interface OnConfirmListener {
        fun onConfirm(data: BrandBean)
        fun onClose()
    }
}
