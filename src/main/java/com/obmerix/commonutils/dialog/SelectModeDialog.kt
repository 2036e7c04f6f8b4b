/*
 * Shows a list of strings in a RecyclerView through ModeAdapter. Picking a row reports that string
 * and its position to the listener at once and dismisses the dialog, with no separate confirm
 * step; cancel only dismisses. The title, list and preset position must be set before the first
 * show, because onCreate reads them only once.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.obmerix.commonutils.R
import com.obmerix.commonutils.databinding.DialogSelectModeBinding
import com.obmerix.commonutils.network.ModeAdapter

class SelectModeDialog(context: Context) : Dialog(context, R.style.myDialog) {


    private var titleTvStr: String? = null

    /**
     * Null means no preset choice.
     */
    private var selectedPosition: Int? = null

    private var selectedItem: String? = null
    private var list: List<String>? = null

    private var listener: OnConfirmListener? = null

    private lateinit var binding: DialogSelectModeBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogSelectModeBinding.inflate(layoutInflater)

        setContentView(binding.root)




        // The adapter is built in initView before initData fills it and initListener attaches the
        // click handler.
        initView()
        initData()
        initListener()
    }

    private lateinit var adapter: ModeAdapter


    private fun initView() {
        binding.rvData.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvData.isNestedScrollingEnabled = false


        adapter = ModeAdapter()

        binding.rvData.adapter = adapter
    }

    private fun initData() {

        list?.let { dataList ->
            adapter.setList(dataList)
            // A preset position only looks up selectedItem; it has no effect on what is shown.
            selectedPosition?.let {
                val bean = adapter.getItem(it)
                selectedItem = bean
            }
        }


        titleTvStr?.let {
            binding.titleTv.text = it
        }

    }

    private fun initListener() {
        binding.cancelBtn.setOnClickListener { dismiss() }



        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.getItem(position)
            // Assigned just before the callback, so the !! on selectedPosition cannot fail.
            selectedPosition = position
            selectedItem = bean

            listener?.onConfirm(bean!!, selectedPosition!!)
            dismiss()
        }

    }

    fun setOnConfirmListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    fun setTitleStr(title: String?) {
        this.titleTvStr = title
    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
    }

    fun setDataList(list: List<String>) {
        this.list = list
    }


    interface OnConfirmListener {
        fun onConfirm(data: String, index: Int)
    }
}
