/*
 * Dialog that lets the user type a keyword and pick one of the AMap input tips returned for it.
 * Each text change with a non-empty keyword starts an asynchronous tips query limited to the city
 * given through setCurrentCity. A reply replaces the list only if it still matches the current
 * text. Tapping a row hands its Tip to the registered OnConfirmListener. Both setters may be
 * called before or after show(), because their values are read only when a query runs or a row is
 * tapped.
 */
package com.obmerix.map.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.map.R
import com.obmerix.map.databinding.DialogSearchMapBinding

class SearchMapDialog(context: Context?) : Dialog(context!!, R.style.myDialog) {
    private lateinit var binding: DialogSearchMapBinding
    private lateinit var adapter: SearchAdapter
    /**
     * Entries here are copied into the adapter once, in initData.
     */
    private var locationBean = ArrayList<Tip>()
    private var curCity: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogSearchMapBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val metrics: DisplayMetrics = context.resources.displayMetrics
        val params: LinearLayout.LayoutParams =
            binding.layoutDialog?.layoutParams as LinearLayout.LayoutParams
        // The dialog spans the screen width minus 40dp, for example 1080 px minus 120 px at 3x
        // density gives 960 px.
        params.width = metrics.widthPixels - PublicUtils.dip2px(context, 40f)
        // The height is a fixed 1200 raw pixels and does not scale with density.
        params.height = 1200
        binding.layoutDialog?.layoutParams = params
        initData()
    }

    private fun initData() {
        binding.locationList?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.locationList?.isNestedScrollingEnabled = false
        adapter = SearchAdapter()
        binding.locationList?.adapter = adapter
        for (bean in locationBean) {
            adapter.addData(bean)
        }
        adapter.setOnItemClickListener { _, _, position ->
            val tip = adapter.data[position]
            listener?.onConfirm(tip)
        }
        binding.ivClose?.setOnClickListener { dismiss() }
        binding.etSearch?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val keyword = s?.toString()
                // Clearing the field starts no query, so the last results stay visible.
                if (!TextUtils.isEmpty(keyword)) {
                    sendRequestSearch(keyword)
                }
            }
        })
    }


    private fun sendRequestSearch(keyword: String?) {
        // A null city becomes an empty string, so the query is not limited to one city.
        val inputtipsQuery = InputtipsQuery(keyword, curCity ?: "")
        val inputtips = Inputtips(context, inputtipsQuery)
        inputtips.setInputtipsListener { tipList, rCode ->
            if (rCode == 1000 && keyword == binding.etSearch?.text?.toString()) {
                // A null or empty tip list keeps the previous rows instead of clearing them.
                if (tipList != null && tipList.size > 0) {
                    adapter.setList(tipList)
                }
            }
        }
        inputtips.requestInputtipsAsyn()
    }

    fun setCurrentCity(city: String?) {
        curCity = city
    }

    private var listener: OnConfirmListener? = null


    fun setOnConfirmListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    interface OnConfirmListener {
        fun onConfirm(data: Tip)
        fun onClose()
    }

    inner class SearchAdapter : BaseQuickAdapter<Tip, BaseViewHolder>(R.layout.adapter_text) {
        override fun convert(holder: BaseViewHolder, item: Tip) {
            // Rows read as name followed by district in parentheses, for example "Park(Downtown)".
            holder.setText(R.id.tv_content, item.name + "(" + item.district + ")")
        }

    }
}
