/*
 * Renders one news item as a pager page. newInstance stores the InfosBean in the arguments under
 * "page", onCreate reads it back, and onCreateView fills the title, time, image and subtitle views
 * from it. With no item present, the inflated layout is returned unchanged.
 */
package com.obmerix.commonutils.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.obmerix.commonutils.R
import com.obmerix.commonutils.network.bean.InfosBean
import com.obmerix.commonutils.utils.CalendarUtils

class NoticeFragment : Fragment() {

    private var page: InfosBean? = null

    /**
     * The item is read from the arguments bundle, which the framework keeps across fragment
     * recreation, rather than from constructor parameters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            page = getSerializable("page") as InfosBean
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_my_notice, container, false)
        page?.apply {
            view.findViewById<TextView>(R.id.fragment_my_notice_title).text = newsTitle
            val timeTv: TextView = view.findViewById(R.id.fragment_my_notice_time)

            //转换时间
            this.createTime?.apply {
                // The timestamp is converted with toInt and formatted by CalendarUtils.s2Date as
                // yyyy-MM-dd HH:mm. A null createTime leaves the time view as laid out.
                timeTv.text = CalendarUtils.s2Date(this.toInt(), "yyyy-MM-dd HH:mm")
            }

            val imageView: ImageView = view.findViewById(R.id.fragment_my_notice_iv)

            // Passing the fragment to Glide ties the load to the fragment's lifecycle. With an
            // empty or null titlePage, the ImageView keeps its layout content.
            if (!TextUtils.isEmpty(titlePage)) {
                //如果有图片就显示图片
                Glide.with(this@NoticeFragment)
                    .asBitmap()
                    .load(titlePage)
                    .into(imageView)
            }

            view.findViewById<TextView>(R.id.fragment_my_notice_tv).text = newsSubtitle
        }
        return view
    }

    companion object {
        fun newInstance(page: InfosBean): NoticeFragment {
            val fragment = NoticeFragment()
            val bundle = Bundle()
            bundle.putSerializable("page", page)
            fragment.arguments = bundle
            return fragment
        }
    }
}
