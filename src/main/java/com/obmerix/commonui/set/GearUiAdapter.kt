/*
 * Draws each gear as a bar. Its background comes from colorStatus, and its height and right margin
 * come from the gear count (size) and the item's position. The height formula, rising or falling,
 * is chosen by the value given to setCurrentGearType, so call setCurrentGearType before the list
 * binds. A null size throws at the !! operator.
 */
package com.obmerix.commonui.set

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obmerix.commonui.R
import com.obmerix.commonutils.network.bean.GearUiBean

class GearUiAdapter :
    BaseQuickAdapter<GearUiBean, BaseViewHolder>(R.layout.adapter_gear_ui) {

    private var currentGearType = 0

    fun setCurrentGearType(currentGearType: Int) {
        this.currentGearType = currentGearType
    }

    override fun convert(holder: BaseViewHolder, item: GearUiBean) {
        val startWidth = if (currentGearType == 0) {
            // Fewer gears give taller steps. For size 11 the start is 35, the step 45 and the
            // spacing 30, so position 2 is 35 + 45 × 2 = 125 tall.
            25 + (13 - item.size!!) * 5
        } else {
            // Other types start tall and shrink by one step per position. For size 11 the start is
            // 70 + 11 × 40 = 510, so position 2 is 510 − 90 = 420.
            70 + item.size!! * 40
        }
        val incrementWidth = 35 + (13 - item.size!!) * 5
        val spacing = 20 + (13 - item.size!!) * 5

        when (item.colorStatus) {
            1 -> {
                // 齿搭配以上状态
                holder.setBackgroundResource(R.id.view, R.drawable.gear_ui_bg_before)
            }
            2 -> {
                // 齿搭配以下状态
                holder.setBackgroundResource(R.id.view, R.drawable.gear_ui_bg_next)
            }
            3 -> {
                // 当前档位状态
                holder.setBackgroundResource(R.id.view, R.drawable.gear_ui_bg_now)
            }
        }

        // 类型 0 高度递增，其余递减
        val position = item.position
        // A null or non-positive position uses the start height.
        val height = if (position != null && position > 0) {
            if (currentGearType == 0) {
                startWidth + (incrementWidth * position)
            } else {
                startWidth + (-incrementWidth * position)
            }
        } else {
            startWidth
        }

        val layoutParams = holder.getView<LinearLayout>(R.id.view).layoutParams as LinearLayout.LayoutParams
        layoutParams.run {
            // Position 0 gets no marginEnd.
            if (item.position == 0) {
                // 第一个item，no need to set right margin
                marginEnd = 0
            } else {
                marginEnd = spacing
            }
            this.height = height
        }
    }
}
