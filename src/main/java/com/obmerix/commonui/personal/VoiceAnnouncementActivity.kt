/*
 * Display-only screen that sets the title and shows the stored ride interval next to a km unit. It
 * registers no listeners or subscriptions, so nothing on it can be changed here.
 */
package com.obmerix.commonui.personal

import android.content.Context
import android.content.Intent
import android.view.View
import com.obmerix.commonui.R
import com.obmerix.commonui.databinding.ActivityVoiceAnnouncementBinding
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.utils.SpUtils

// 语音播报
class VoiceAnnouncementActivity :
    BaseActivity<ActivityVoiceAnnouncementBinding>() {

    companion object {
        private val TAG = VoiceAnnouncementActivity::class.java.simpleName

        /**
         * The intent carries no extras; everything shown comes from resources and stored settings.
         */
        fun start(context: Context) {
            val intent = Intent(context, VoiceAnnouncementActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getViewBinding(): ActivityVoiceAnnouncementBinding {
        return ActivityVoiceAnnouncementBinding.inflate(layoutInflater)
    }

    override fun initView() {
        getBaseTitleView()?.visibility= View.VISIBLE
        getTitleTv()?.text=getString(R.string.personal_center_set_up_system_set_voice)

    }


    override fun initData() {
        // The text is filled only when the binding exists, and it is not refreshed on later
        // resumes.
        binding?.let {
            // Shows the ride settings' distance interval with a "km" suffix, so a stored 5 becomes "5km".
            it.tvKm.text = "${SpUtils.getIntSp("sp_ride_frequency_km")}km"
        }
    }


    override fun initListener() {

    }

    override fun initSubscribe() {

    }



}
