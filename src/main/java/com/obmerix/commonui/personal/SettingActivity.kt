/*
 * Settings hub that hides the adjust row for role "1", draws two toggle icons from stored flags
 * and opens the sub-screens. The "adjust_off" flag is stored inverted, so true draws the
 * unselected icon. The guide toggle is on while any EnumGuideWebKey still has its no-reminder flag
 * false. A tap writes the same value to every key. initData runs again in onResume, so both icons
 * follow storage changes made while another screen was on top.
 */
package com.obmerix.commonui.personal

import android.content.Context
import android.content.Intent
import android.view.View
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.ActivitySettingBinding
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.data.EnumGuideWebKey
import com.obmerix.commonutils.utils.SpUtils

// 设置
class SettingActivity :
    BaseActivity<ActivitySettingBinding>() {

    companion object {
        private val TAG = SettingActivity::class.java.simpleName

        fun start(context: Context) {
            val intent = Intent(context, SettingActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getViewBinding(): ActivitySettingBinding {
        return ActivitySettingBinding.inflate(layoutInflater)
    }

    override fun initView() {
        getBaseTitleView()?.visibility= View.VISIBLE
        getTitleTv()?.text=getString(R.string.personal_center_set_up_mine_set)

        // Only the exact stored string "1" hides the row; any other value shows it.
        val role = SpUtils.getStringNotSp("current_account_role") == "1"
        binding?.let {
            it.useAdjustLayout.visibility = if (role) View.GONE else View.VISIBLE
        }
    }


    override fun initData() {
        if (getGuideAllState()) {
            binding?.setGuideMain?.setImageResource(R.drawable.logo_select)
        } else {
            binding?.setGuideMain?.setImageResource(R.drawable.logo_unselect)
        }
        setUiAdjustOff()
    }
    private fun setUiAdjustOff() {
        // A true flag means adjusting is off, so the selected icon is drawn when the flag is
        // false.
        if (SpUtils.getBooleanNotSp("adjust_off")) {
            binding?.setAdjustMain?.setImageResource(R.drawable.logo_unselect)
        } else {
            binding?.setAdjustMain?.setImageResource(R.drawable.logo_select)
        }
    }
    override fun initListener() {
        binding?.setAdjustMain?.setOnClickListener {
            // Reads, writes the negation and redraws from storage, so the icon always matches what
            // was saved.
            var isAdjust = SpUtils.getBooleanNotSp("adjust_off")
            SpUtils.putNotSp("adjust_off", !isAdjust)
            setUiAdjustOff()
        }
        binding?.setGuideMain?.setOnClickListener {
            if (getGuideAllState()) {
                //如果还有开启的引导提示，需要全都关闭提示
                updateGuideAllState(true)
            } else {
                //如果开关全都关闭了，点击需要全都开启提示
                updateGuideAllState(false)
            }
            // Redraws both icons from the values just written. After closing all, every key holds
            // true and the icon turns unselected.
            initData()
        }

        binding?.useGuideLayout?.setOnClickListener {
            GuideSettingActivity.start(this)
        }

        binding?.backlightAdjustmentLayout?.setOnClickListener {
            BackLightActivity.start(this)
        }

        binding?.voiceAnnouncementsLayout?.setOnClickListener {
            VoiceAnnouncementActivity.start(this)
        }


        binding?.fontSizeLayout?.setOnClickListener {
            FontSizeActivity.start(this)
        }

    }
    //获取所有弹窗引导的状态
    private fun getGuideAllState(): Boolean {
        // Returns true at the first key whose no-reminder flag is false. It returns false only
        // when all are true, or when the enum has no values.
        EnumGuideWebKey.values().forEach {
            if (!SpUtils.getBooleanSp(
                    SpUtils.GET_SP_NO_REMINDER(
                        it.name
                    )
                )
            ) {
                return true
            }
        }

        return false
    }
    //更新所有弹窗引导的状态
    private fun updateGuideAllState(isCloseGuide: Boolean) {
        EnumGuideWebKey.values().forEach {
            // The same value is written under each enum name's no-reminder key, so mixed states
            // collapse to all on or all off.
            SpUtils.putSp(
                SpUtils.GET_SP_NO_REMINDER(
                    it.name
                ), isCloseGuide
            )
        }
    }

    override fun initSubscribe() {

    }
    override fun onResume() {
        super.onResume()
        // Reloads the icons each time the screen comes back to the front.
        initData()
    }
}
