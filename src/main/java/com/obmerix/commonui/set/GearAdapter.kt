/*
 * Binds gear rows, each with a numbered title, an underlined gear value and a divider coloured by
 * whether the list sits in the modify dialog. When the "gear_mirror" flag in SpUtils is on, the
 * number comes from the row's reverse position rather than the item. Rows flagged isAfter are
 * hidden. Other rows, except row 5, read a stored coefficient and may copy row 5's value into
 * their reference field.
 */
package com.obmerix.commonui.set

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obmerix.commonui.R
import com.obmerix.commonutils.network.bean.GearBean
import com.obmerix.commonutils.utils.SpUtils

class GearAdapter : BaseQuickAdapter<GearBean, BaseViewHolder>(R.layout.adapter_gear) {
    
    /**
     * 是否在修改齿比弹窗里使用
     */
    var isUsedInModifyDialog = false

    override fun convert(holder: BaseViewHolder, item: GearBean) {
        // The mirror number and the special rows 1, 2 and 5 are all chosen from this list
        // position.
        val index = getItemPosition(item)

        //--- 镜像模式下按倒序显示档位号
        val rawGear = if (SpUtils.getBooleanNotSp("gear_mirror")) {
            // Counts from the end: with 12 rows, position 0 shows 12 and position 11 shows 1.
            val deviceGear = data.size - index
            deviceGear.toString()
        } else {
            item.gear
        }



        holder.setText(
            R.id.tv_title,
            String.format(context.getString(R.string.transmission_settings_new_dw_title), rawGear)
        )
            .setText(R.id.tv_value, item.gearValue)
            .setGone(R.id.tv_coefficient,true)
            .setGone(R.id.tv_coefficient_p,true)
        holder.getView<View>(R.id.divider_line).setBackgroundColor(
            if (isUsedInModifyDialog) {
                context.getColor(R.color.white)
            } else {
                context.getColor(R.color.line_color)
            }
        )
        val tvValue=holder.getView<TextView>(R.id.tv_value)
        // ORs in the underline flag, so other paint flags already on the view are kept.
        tvValue.paintFlags = tvValue.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        holder.setText(R.id.tv_coefficient,item.coefficientValue.toString())
        if (item.isAfter) {
            // Hides the whole row layout, and no coefficient step below runs for it.
            holder.setGone(R.id.adapter_gear_ll, true)
        } else {
            holder.setGone(R.id.adapter_gear_ll, false)

            // Row 5 skips the coefficient steps, so its coefficient views stay gone from the
            // earlier setGone calls.
            if (index==5){

            }else{
                // SP 中没有保存时使用条目自带的系数
                val coeff = SpUtils.getIntNotSp(SpUtils.GET_SP_COEFFICIENT() + index, -1).let {
                    if (it == -1) item.coefficientValue else it
                }
                holder.setGone(R.id.tv_coefficient,false)
                holder.setGone(R.id.tv_coefficient_p,false)

                if (index!=1&&index!=2){
                    val gearBeanLast=getItemOrNull(5)

                    // Binding writes row 5's value into this bean as its reference. With fewer
                    // than six rows, or no integer in row 5, the bean keeps its reference.
                    gearBeanLast?.gearValue?.toIntOrNull()?.let { item.coefficientValueRefer = it }
                    val coefficientFirst=gearBeanLast?.gearValue
                    val coefficient=gearBeanLast?.gearValue
                    val sb=StringBuilder("(")
                    sb.append(coefficientFirst).append("-")
                    val sucInt=coefficient?.toIntOrNull()
                }else{
                    val gearBeanLAst=getItemOrNull(5)

                    val resultTot=StringBuilder("")
                    resultTot.append("(0+")
                }



                // The text is set to coeff, but the two setGone(true) calls that follow leave both
                // coefficient views hidden.
                holder.setText(R.id.tv_coefficient,coeff.toString())
                holder.setGone(R.id.tv_coefficient,true)
                holder.setGone(R.id.tv_coefficient_p,true)
            }

        }
    }

}
