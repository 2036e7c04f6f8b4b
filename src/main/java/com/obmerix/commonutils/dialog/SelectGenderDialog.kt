/*
 * Presents a bottom sheet with three fixed option rows filled from a list of LanguageBean items,
 * each row showing a radio icon. Callers set the title, list, preset position and listener before
 * the first show, because onCreate reads them only once, through initData. Tapping a row records
 * its index and redraws the icons. Confirm reports the chosen bean and index only when a selection
 * exists and the index is inside the list, and it always dismisses the dialog.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obmerix.commonutils.R
import com.obmerix.commonutils.network.bean.LanguageBean

class SelectGenderDialog(context: Context) : Dialog(context, R.style.myDialog) {

    private var titleTvStr: String? = null
    private var list: List<LanguageBean>? = null
    private var selectedPosition: Int = 0
    /**
     * Needed because selectedPosition defaults to 0, which would otherwise look like a real choice
     * of the first row.
     */
    private var hasSelection: Boolean = false
    private var listener: OnConfirmListener? = null

    /**
     * Slot i holds the views for item_i, iv_radio_i and tv_option_i; every access uses ?. because
     * the entries are nullable.
     */
    private val itemLayouts = arrayOfNulls<LinearLayout>(3)
    private val radioIcons = arrayOfNulls<ImageView>(3)
    private val optionTexts = arrayOfNulls<TextView>(3)

    interface OnConfirmListener {
        fun onConfirm(data: LanguageBean, index: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_gender)

        // Pins the dialog to the screen bottom at full width and content height.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setWindowAnimations(R.style.SelectPopupAnimation)

        // The view lookups must run first, since initData and initListener read the arrays.
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        itemLayouts[0] = findViewById(R.id.item_0)
        itemLayouts[1] = findViewById(R.id.item_1)
        itemLayouts[2] = findViewById(R.id.item_2)

        radioIcons[0] = findViewById(R.id.iv_radio_0)
        radioIcons[1] = findViewById(R.id.iv_radio_1)
        radioIcons[2] = findViewById(R.id.iv_radio_2)

        optionTexts[0] = findViewById(R.id.tv_option_0)
        optionTexts[1] = findViewById(R.id.tv_option_1)
        optionTexts[2] = findViewById(R.id.tv_option_2)
    }

    private fun initData() {
        titleTvStr?.let {
            findViewById<TextView>(R.id.title_tv).text = it
        }

        // Rows past the list end are hidden; a two-item list shows item_0 and item_1 and hides
        // item_2, and items after the third are ignored. With no list the rows keep their layout
        // state.
        list?.let { dataList ->
            for (i in 0 until 3) {
                if (i < dataList.size) {
                    itemLayouts[i]?.visibility = View.VISIBLE
                    optionTexts[i]?.text = dataList[i].title
                } else {
                    itemLayouts[i]?.visibility = View.GONE
                }
            }
        }

        // Icons are redrawn only for a preset position; otherwise they keep the layout's images.
        if (hasSelection) {
            updateSelection(selectedPosition)
        }
    }

    private fun initListener() {
        for (i in 0 until 3) {
            // Each lambda captures its own i, so row 2 always selects index 2.
            itemLayouts[i]?.setOnClickListener {
                selectedPosition = i
                hasSelection = true
                updateSelection(i)
            }
        }

        findViewById<TextView>(R.id.confirm_btn).setOnClickListener {
            if (hasSelection) {
                list?.let { dataList ->
                    if (selectedPosition < dataList.size) {
                        listener?.onConfirm(dataList[selectedPosition], selectedPosition)
                    }
                }
            }
            // Runs whether or not a callback fired.
            dismiss()
        }

        findViewById<TextView>(R.id.cancel_btn).setOnClickListener { dismiss() }
    }

    /**
     * A position outside 0..2 marks every icon unselected.
     */
    private fun updateSelection(position: Int) {
        for (i in 0 until 3) {
            radioIcons[i]?.setImageResource(
                if (i == position) R.drawable.gender_radio_selected
                else R.drawable.gender_radio_unselected
            )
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
        // Counts as a selection, so confirm reports it without a tap.
        this.hasSelection = true
    }

    fun setDataList(list: List<LanguageBean>) {
        this.list = list
    }
}
