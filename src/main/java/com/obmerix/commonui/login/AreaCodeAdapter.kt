/*
 * Fills each row from an AreaBean: an image found through its locale (an empty string when locale
 * is null), the Chinese or English name depending on whether the current language is "zh", and the
 * code with a "+" prefix.
 */
package com.obmerix.commonui.login

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obmerix.commonui.R
import com.obmerix.commonutils.network.bean.AreaBean
import com.obmerix.commonutils.utils.PublicUtils

class AreaCodeAdapter : BaseQuickAdapter<AreaBean, BaseViewHolder>(R.layout.adapter_area_code) {
    override fun convert(holder: BaseViewHolder, item: AreaBean) {
        holder.setImageDrawable(
            R.id.area_image,
            PublicUtils.getDrawable(context, item.locale ?: "")
        ).setText(
            R.id.area_name,
            if (PublicUtils.getCurrentLanguage() == "zh") item.zh else item.en
        ).setText(
            R.id.area_number,
            "+" + item.code
        )
    }
}
