/*
 * Lets the user pick one of four font scales on a snapping seek bar and previews the result on
 * sample text views. initData reads the stored index, divides each view's current pixel size by
 * that index's scale to get base sizes, and places the thumb. The seek bar listener snaps drags to
 * fixed stops and, on release, rescales the previews from those base sizes. Leaving by the back
 * key or the title back area stores the chosen index and posts a sticky CommonEvent before
 * finishing.
 */
package com.obmerix.commonui.personal

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.SeekBar

import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.ActivityFontSizeBinding
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

import org.greenrobot.eventbus.Subscribe

class FontSizeActivity : BaseActivity<ActivityFontSizeBinding>() {

    /**
     * Scale for the stored index, used only to strip that scale from the layout sizes.
     */
    private var textSizef = 0f
    private var textsize1 = 0f
    private var textsize2 = 0f
    private var textsize3 = 0f
    private var textsize4 = 0f
    private var textsize5 = 0f
    private var textsize6 = 0f
    private var textsize7 = 0f
    private var textsize8 = 0f
    /**
     * Scale step -1, 0, 1 or 2, replaced from SpUtils in initData; the scale is 1 + index * 0.25,
     * so 0.75, 1.0, 1.25 or 1.5.
     */
    private var currentFontSizeIndex = 1

    override fun getViewBinding() = ActivityFontSizeBinding.inflate(layoutInflater)


    override fun initView() {
        baseTitleView?.visibility = View.VISIBLE
        titleTv?.text = getString(R.string.personal_center_set_up_font_size_set)

    }

    override fun initData() {
        currentFontSizeIndex = SpUtils.getIntNotSp("sp_current_index_font_size")
        // For index 1 this gives 1.25, so a view now 25 px tall is taken as a 20 px base.
        textSizef = 1 + currentFontSizeIndex * 0.25f
        // Base sizes with the currently applied scale factor removed
        textsize1 = binding?.tv1?.textSize?.div(textSizef) ?: 0f
        textsize2 = binding?.tv2?.textSize?.div(textSizef) ?: 0f
        textsize3 = binding?.tv3?.textSize?.div(textSizef) ?: 0f
        textsize4 = binding?.tv4?.textSize?.div(textSizef) ?: 0f
        textsize5 = binding?.tv5?.textSize?.div(textSizef) ?: 0f
        textsize6 = binding?.tv6?.textSize?.div(textSizef) ?: 0f
        textsize7 = binding?.tv7?.textSize?.div(textSizef) ?: 0f
        textsize8 = binding?.tvFontSize?.textSize?.div(textSizef) ?: 0f
        setProgress()
        setSizeTitle(currentFontSizeIndex)
        setPointVisible(binding?.sbFontSize?.progress ?: 0)
    }

    /**
     * Puts the thumb on the stop for the stored index; 0, 34, 67 and 100 are the stops
     * onProgressChanged snaps to, and an index outside -1..2 leaves the progress unchanged.
     */
    private fun setProgress() {
        when (currentFontSizeIndex) {
            -1 -> {
                binding?.sbFontSize?.progress = 0
            }
            0 -> {
                binding?.sbFontSize?.progress = 34
            }
            1 -> {
                binding?.sbFontSize?.progress = 67
            }
            2 -> {
                binding?.sbFontSize?.progress = 100
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed here so the choice is saved through refresh instead of the default
        // close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            refresh()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initListener() {
        baseBackLayout?.setOnClickListener { refresh() }
        binding?.sbFontSize?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Snap to the nearest of the four steps
                var target = 0
                when {
                    progress in 17..49 -> {
                        target = 34
                    }
                    progress in 50..83 -> {
                        target = 67
                    }
                    progress > 83 -> {
                        target = 100
                    }
                }
                binding?.sbFontSize?.progress = target
                setPointVisible(binding?.sbFontSize?.progress ?: 0)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // Text is rescaled only when the touch ends, from the snapped progress.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val index = setProgressIndex()
                setSizeTitle(index)
                setTextSize(1 + index * 0.25f)
            }
        })
    }

    /**
     * Ranges are tried in order, so 33 lands in the first; the snapped stops 0, 34, 67 and 100
     * give -1, 0, 1 and 2, the inverse of setProgress.
     */
    fun setProgressIndex(): Int {
        // -1 0 1 2
        return when (binding?.sbFontSize?.progress ?: 0) {
            in 0..33 -> {
                -1
            }
            in 33..66 -> {
                0
            }
            in 66..99 -> {
                1
            }
            else -> {
                2
            }
        }
    }

    /**
     * Multiplies each base pixel size by the scale, e.g. 20 px at 1.5 gives 30 px, then converts
     * with px2sp because the textSize setter takes sp while the getter read in initData returns
     * px.
     */
    private fun setTextSize(size: Float) {
        binding?.tv1?.textSize = PublicUtils.px2sp(this, textsize1 * size)
        binding?.tv2?.textSize = PublicUtils.px2sp(this, textsize2 * size)
        binding?.tv3?.textSize = PublicUtils.px2sp(this, textsize3 * size)
        binding?.tv4?.textSize = PublicUtils.px2sp(this, textsize4 * size)
        binding?.tv5?.textSize = PublicUtils.px2sp(this, textsize5 * size)
        binding?.tv6?.textSize = PublicUtils.px2sp(this, textsize6 * size)
        binding?.tv7?.textSize = PublicUtils.px2sp(this, textsize7 * size)
        binding?.tvFontSize?.textSize = PublicUtils.px2sp(this, textsize8 * size)
    }

    private fun setSizeTitle(progress: Int) {
        binding?.tvFontSize?.text = when (progress) {
            -1 -> {
                getString(R.string.personal_center_set_up_font_size_small)
            }
            0 -> {
                getString(R.string.personal_center_set_up_font_size_bz)
            }
            1 -> {
                getString(R.string.personal_center_set_up_font_size_big)
            }
            2 -> {
                getString(R.string.personal_center_set_up_font_size_cbig)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Hides each stop marker once the thumb reaches or passes it; at 67 markers 2 and 3 are gone
     * and marker 4 stays until 100.
     */
    private fun setPointVisible(progress: Int) {
        binding?.ivPoint2?.visibility = if (progress < 33) View.VISIBLE else View.GONE
        binding?.ivPoint3?.visibility = if (progress < 67) View.VISIBLE else View.GONE
        binding?.ivPoint4?.visibility = if (progress >= 100) View.GONE else View.VISIBLE
    }

    @Subscribe
    override fun switchLanguage(event: CommonEvent) {

    }

    /**
     * Saves the index derived from the current progress, then posts a sticky event with code 41 so
     * subscribers registered later still receive it, and closes the screen.
     */
    private fun refresh() {
        SpUtils.putNotSp("sp_current_index_font_size", this.setProgressIndex())
        BusUtils.postSticky(CommonEvent(41, null))
        finish()
    }

    companion object {
        private const val TAG = "FontSizeActivity"
        fun start(context: Context) {
            context.startActivity(Intent(context, FontSizeActivity::class.java))
        }
    }
}
