/*
 * Lets the user choose, in order, which of six fixed ride metrics to show, and stores that order
 * under the preference key sp_ride_content. onCreate loads the saved order through parseString,
 * draws it with refreshAll and wires each row to toggleSelection. The confirm button writes the
 * order back, builds a map of which metrics are on plus a display string, hands both to the
 * listener and closes. Positions 0 to 5 mean distance, duration, cadence, pace, heart rate and
 * climb in the three view arrays, the map keys and the name list alike, so all of them must keep
 * the same order.
 */
package com.obmerix.commonui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.DialogBroadcastContentBinding
import com.obmerix.commonutils.utils.SpUtils

/**
 * 骑行内容选择弹窗 - 点击逻辑：
 * - 已选中的项目再次点击 → 取消选中，后面的自动上移填补
 * - 未选中的项目点击 → 追加到末尾
 */
class BroadcastContentDialog(private val ctx: Context) : Dialog(ctx, R.style.myDialog) {

    /** 按用户选择顺序记录的 item 索引列表，如 [3,1] 表示先选了配速(3)再选了时长(1) */
    private val selectedIndices = mutableListOf<Int>()

    private var listener: OnContentConfirmListener? = null

    interface OnContentConfirmListener {
        fun onContentConfirm(selected: Map<String, Boolean>, displayText: String)
    }

    /**
     * Filled in onCreate, so refreshAll and toggleSelection depend on the dialog having been
     * created first.
     */
    private lateinit var circles: Array<View>
    private lateinit var numbers: Array<TextView>
    private lateinit var items: Array<LinearLayout>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogBroadcastContentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setWindowAnimations(R.style.SelectPopupAnimation)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        circles = arrayOf(
            binding.circleDistance, binding.circleDuration, binding.circleCadence,
            binding.circlePace, binding.circleHeartRate, binding.circleClimb
        )
        numbers = arrayOf(
            binding.numDistance, binding.numDuration, binding.numCadence,
            binding.numPace, binding.numHeartRate, binding.numClimb
        )
        items = arrayOf(
            binding.itemDistance, binding.itemDuration, binding.itemCadence,
            binding.itemPace, binding.itemHeartRate, binding.itemClimb
        )

        // 恢复持久化的选择
        val saved = SpUtils.getStringSp("sp_ride_content") ?: ""
        // A missing or empty preference falls back to distance then pace; a saved none splits into
        // one non-numeric token, parses to nothing, and so stays an empty selection instead of
        // reverting to this default.
        val initList = if(saved.isEmpty()) "0,3" else saved
        parseString(initList)


        refreshAll()

        items.forEachIndexed { index, item ->
            item.setOnClickListener { toggleSelection(index) }
        }

        binding.btnConfirm.setOnClickListener {
            val joined = selectedIndices.joinToString(",")
            // Stored as none rather than an empty string so that the default does not come back on
            // the next open.
            val final = if (joined.isEmpty()) "none" else joined
            SpUtils.putSp("sp_ride_content", final)
            
            val displayText = buildDisplayText()
            val selectedMap = mapOf(
                "distance" to selectedIndices.contains(0),
                "duration" to selectedIndices.contains(1),
                "cadence" to selectedIndices.contains(2),
                "pace" to selectedIndices.contains(3),
                "heartRate" to selectedIndices.contains(4),
                "climb" to selectedIndices.contains(5)
            )
            // The order is saved and the dialog closes even when no listener is set.
            listener?.onContentConfirm(selectedMap, displayText)
            dismiss()
        }

        binding.btnCancel.setOnClickListener { dismiss() }
    }

    /** 点击逻辑：已选中→取消选中；未选中→追加 */
    private fun toggleSelection(index: Int) {
        // remove takes the value, not a position, so later entries shift up: [0,3,1] with pace
        // tapped becomes [0,1], and duration's badge changes from 3 to 2.
        if (selectedIndices.contains(index)) {
            // 已选中 → 取消选中，自动填补间隔
            selectedIndices.remove(index)
        } else {
            // 未选中 → 追加到末尾
            selectedIndices.add(index)
        }
        refreshAll()
    }

    /** 刷新所有 item 的圆圈序号和高亮状态 */
    private fun refreshAll() {
        for (i in 0 until 6) {
            // The badge number is the item's place in the selection order; for [3,1] pace shows 1,
            // duration shows 2, and the other four show an outline with no number.
            val order = selectedIndices.indexOf(i)
            if (order >= 0) {
                circles[i].setBackgroundResource(com.obmerix.commonutils.R.drawable.circle_filled_orange)
                numbers[i].visibility = View.VISIBLE
                numbers[i].text = "${order + 1}"
            } else {
                circles[i].setBackgroundResource(com.obmerix.commonutils.R.drawable.circle_outline_white)
                numbers[i].visibility = View.GONE
                numbers[i].text = ""
            }
        }
    }

    private fun buildDisplayText(): String {
        val allNames = listOf(
            ctx.getString(com.obmerix.commonutils.R.string.riding_distances),
            ctx.getString(com.obmerix.commonutils.R.string.riding_active_duration),
            ctx.getString(com.obmerix.commonutils.R.string.riding_riding_data_ride_tp_title),
            ctx.getString(com.obmerix.commonutils.R.string.riding_active_pace),
            ctx.getString(com.obmerix.commonutils.R.string.riding_riding_data_ride_heart_title),
            ctx.getString(com.obmerix.commonutils.R.string.riding_climb)
        )
        // Names follow the selection order and are joined with a full-width semicolon; getOrNull
        // skips any index outside the six names.
        val names = selectedIndices.mapNotNull { allNames.getOrNull(it) }
        return names.joinToString("；")
    }

    fun setOnContentConfirmListener(listener: OnContentConfirmListener?) {
        this.listener = listener
    }

    private fun parseString(initList: String) {
        // Tokens that are not integers are dropped, and of the rest only 0 to 5 are kept, appended
        // in the order they appear.
        val initList = initList.split(",").mapNotNull { it.toIntOrNull()  }
        initList.forEach {
            if (it in 0..5) selectedIndices.add(it)
        }
    }
}
