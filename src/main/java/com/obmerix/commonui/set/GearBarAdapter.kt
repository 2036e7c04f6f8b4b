/*
 * Draws one vertical bar per gear. The bar's height follows its position and its background
 * follows its state. Heights are worked out in dp between a maximum and a minimum, then converted
 * to pixels through the display density.
 */
package com.obmerix.commonui.set

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obmerix.commonui.R
import com.obmerix.commonutils.network.bean.GearUiBean

class GearBarAdapter(
    private val maxHeightDp: Int = 175,
    private val showTargetGear: Boolean = false
) : BaseQuickAdapter<GearUiBean, BaseViewHolder>(R.layout.adapter_gear_bar) {

    private val minHeightDp = 30
    private val frontMinHeightDp get() = (maxHeightDp * 0.68).toInt()

    override fun convert(holder: BaseViewHolder, item: GearUiBean) {
        // Returns without binding when size or position is null, so a recycled view keeps its
        // previous height and background.
        val size = item.size ?: return
        val position = item.position ?: return
        val colorStatus = item.colorStatus ?: 2

        // Kept at least 1, so the division below never divides by zero.
        val maxIndex = if (size > 1) size - 1 else 1
        // 后段柱子始终按逆序（position 越大越矮），前段正序（position 越大越高）
        val localPos = if (size <= 2) (maxIndex - position) else position
        val minHeight = if (size <= 2) frontMinHeightDp else minHeightDp
        // Integer arithmetic: with the default 175 and size 12, positions 0, 5 and 11 give 175,
        // 175 - 145*5/11 = 110 and 30. With size 2 the minimum is 119, so position 0 gives 119 and
        // position 1 gives 175.
        val heightDp = maxHeightDp - (maxHeightDp - minHeight) * localPos / maxIndex

        // showTargetGear=true 时，最后一档（colorStatus 不为 3）显示目标档样式
        // colorStatus：1=之前，3=当前，其他=之后
        val bgRes = when {
            showTargetGear && position == size - 1 &&
                colorStatus != 3 -> R.drawable.gear_bar_target
            else -> when (colorStatus) {
                1 -> R.drawable.gear_bar_before
                3 -> R.drawable.gear_bar_now
                else -> R.drawable.gear_bar_next
            }
        }
        holder.setBackgroundResource(R.id.bar_view, bgRes)

        val barView = holder.getView<LinearLayout>(R.id.bar_view)
        val lp = barView.layoutParams as LinearLayout.LayoutParams
        lp.height = (heightDp * context.resources.displayMetrics.density).toInt()
        barView.layoutParams = lp
    }
}
