/*
 * Supplies a banner with full-size, center-cropped ImageViews and fills each one from its
 * BannerBean through Glide. onCreateHolder builds the ImageView in code with no layout inflation,
 * and onBindView loads either a drawable resource or a URL into it, showing default_device while
 * loading and when loading fails.
 */
package com.obmerix.commonutils.view

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.obmerix.commonutils.R
import com.obmerix.commonutils.network.bean.BannerBean
import com.youth.banner.adapter.BannerAdapter

class MBannerAdapter(private val context: Context, data: List<BannerBean>) :
    BannerAdapter<BannerBean, MBannerAdapter.BannerViewHolder>(data) {

    /**
     * The holder's whole item view is the ImageView itself.
     */
    inner class BannerViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: BannerBean, position: Int, size: Int) {
        val requestOptions = RequestOptions()
            .placeholder(R.drawable.default_device) // 加载中的占位图
            .error(R.drawable.default_device) // 加载失败的占位图
        // A non-zero imgId takes precedence, and imgUrl is used only when imgId is 0.
        if (data.imgId != 0) {
            Glide.with(context)
                .load(data.imgId)
                .apply(requestOptions)
                .into(holder.imageView)

        } else {
            Glide.with(context)
                .load(data.imgUrl)
                .apply(requestOptions)
                .into(holder.imageView)
        }
    }
}
