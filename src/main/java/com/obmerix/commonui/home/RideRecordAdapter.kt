/*
 * Binds each RideRecord to an item_ride_record row, putting its preformatted strings into text
 * views and its path string into a mini track view. Mixing in LoadMoreModule adds the library's
 * load-more support for appending further records.
 */
package com.obmerix.commonui.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obmerix.commonui.R
import com.obmerix.commonui.view.RideMiniTrackView
import com.obmerix.commonutils.utils.PublicUtils

class RideRecordAdapter : BaseQuickAdapter<RideRecord, BaseViewHolder>(R.layout.item_ride_record), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: RideRecord) {
        holder.setText(R.id.tv_distance, item.distance)
        // The unit label comes from PublicUtils at bind time rather than from the record.
        holder.setText(R.id.tv_distance_unit, context.getString(PublicUtils.getDistanceUnitStrRes()))
        holder.setText(R.id.tv_date, item.date)
        holder.setText(R.id.tv_time, item.time)
        holder.setText(R.id.tv_pace, item.pace)
        holder.setText(R.id.tv_calories, item.calories)
        // Records built without a path pass an empty string here, because pathStr defaults to
        // empty.
        holder.getView<RideMiniTrackView>(R.id.view_track).setEncodedPolyline(item.pathStr)
    }
}
