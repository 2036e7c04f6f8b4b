/*
 * Shows a dialog-styled activity that pages through InfosBean news items, one NoticeFragment per
 * page, with a row of dots marking the current page. The list arrives through the sticky refresh
 * handler, which stores it and reruns initData to build the adapter, page listener and dots.
 * Before that the list is empty, so initData returns early. The close and cancel buttons finish
 * the activity. The seek button opens the current item's newsLink in WebActivity and then
 * finishes.
 */
package com.obmerix.commonutils.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.databinding.DialogNewInformationBinding
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.bean.InfosBean
import com.obmerix.commonutils.view.WebActivity
import org.greenrobot.eventbus.Subscribe

/**
 * 最新资讯页面
 */
class NewInformationDialog : BaseActivity<DialogNewInformationBinding>() {

    private var pagerAdapter: NoticePagerAdapter? = null
    private var infoBeanList = arrayListOf<InfosBean>()

    private val dots = arrayListOf<View>()

    companion object {
        private const val TAG = "NewInformationDialog"

        fun start(context: Context) {
            context.startActivity(Intent(context, NewInformationDialog::class.java))
        }
    }

    override fun getViewBinding(): DialogNewInformationBinding {
        return DialogNewInformationBinding.inflate(layoutInflater)
    }

    /**
     * Taps outside the window do not finish the activity, so it closes only through its buttons.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setFinishOnTouchOutside(false)

        window.setBackgroundDrawableResource(R.drawable.dialog_bg)
    }

    /**
     * Can run more than once. The page listeners are cleared and the dots rebuilt each time, so a
     * second event replaces the pages instead of adding to them.
     */
    override fun initData() {
        if (infoBeanList.isNullOrEmpty() || infoBeanList.size <= 0) return

        pagerAdapter = NoticePagerAdapter(supportFragmentManager, infoBeanList)
        binding?.dialogNewInformationViewpager?.adapter = pagerAdapter

        binding?.dialogNewInformationViewpager?.clearOnPageChangeListeners()
        binding?.dialogNewInformationViewpager?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {
            }

            override fun onPageSelected(i: Int) {
                setDotBackground(i)
            }

            override fun onPageScrollStateChanged(i: Int) {
            }
        })

        // One dot is created per item, each 15 by 15 px with 10 px side margins. With three items,
        // pages 0 to 2 map to dots 0 to 2.
        dots.clear()
        binding?.pageDot?.removeAllViews()
        for (i in infoBeanList.indices) {
            val params = LinearLayout.LayoutParams(15, 15)
            params.setMargins(10, 0, 10, 0)
            dots.add(ImageView(this))
            binding?.pageDot?.addView(dots[i], params)
        }

        // Page 0 is shown first, so its dot starts solid.
        setDotBackground(0)
    }

    /**
     * Only the dot at position gets solid_bg and every other dot gets hollow_bg. For example,
     * selecting page 1 of three makes dot 1 solid and dots 0 and 2 hollow. A position outside the
     * dots leaves all of them hollow.
     */
    private fun setDotBackground(position: Int) {
        // 设置点点的背景
        for (i in dots.indices) {
            if (i == position) {
                // 当前页面的点点使用实心样式
                dots[i].background = ContextCompat.getDrawable(this, R.drawable.solid_bg)
            } else {
                dots[i].background = ContextCompat.getDrawable(this, R.drawable.hollow_bg)
            }
        }
    }

    override fun initListener() {
        binding?.dialogNewInformationClose?.setOnClickListener { finish() }

        binding?.cancelBtn?.setOnClickListener { finish() }

        // The index falls back to 0 when the pager is missing. The activity finishes whether or
        // not a link was opened, including when no data has arrived yet.
        binding?.dialogNewInformationSeek?.setOnClickListener {
            if (pagerAdapter != null && pagerAdapter!!.infoBeanList1 != null) {
                val listX = pagerAdapter!!.infoBeanList1
                val index =
                    binding?.dialogNewInformationViewpager?.currentItem ?: 0

                WebActivity.start(
                    this,
                    "",
                    getString(R.string.public_module_latest_news),
                    false,
                    null,
                    listX[index].newsLink,
                    null,
                    0,
                    false
                )
            }

            finish()
        }
    }

    /**
     * Because the subscription is sticky, a matching event posted before registration is still
     * delivered. Only type 66 is handled. A payload that is not an ArrayList throws on the cast,
     * which is caught and printed, and the current list is kept.
     */
    @Subscribe(sticky = true)
    fun refresh(event: CommonEvent) {
        if (event.type == 66) {
            try {
                infoBeanList = event.`object` as ArrayList<InfosBean>
                initData()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Back presses are swallowed without calling super, so the back key cannot close this screen.
     */
    override fun onBackPressed() {
        return
    }
}
