/*
 * Shows a message dialog that closes itself after a six-second countdown and reports completion
 * through OnConfirmListener.onConfirm. Callers must set the listener, content text and tip flags
 * before show, because onCreate reads them once in initData. There they fill the views, build the
 * highlighted tip text and start the timer. The timer and the dismiss listener share
 * countDownTimer, and whichever ends the dialog first triggers onConfirm.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.view.View
import com.obmerix.commonutils.R
import com.obmerix.commonutils.databinding.DialogOperateSuccessAutoCancelBinding
import com.obmerix.commonutils.utils.MyTagHandler

//倒计时结束自动关闭的提示弹窗
class OperateSuccessAutoCancelDialog(context: Context?) :
    Dialog(context!!, R.style.myDialog) {

    private lateinit var binding: DialogOperateSuccessAutoCancelBinding
    private var listener: OnConfirmListener?=null
    private var confirmTv: String? = null
    private var contentTv: String? =null
    private var imgId: Int = 0
    private var countDownTimer: CountDownTimer? = null
    private var isShowClose: Boolean? = null
    private var isShowNotFrontValue: Boolean = false
    private var isDormancy: Boolean = false//消息休眠
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogOperateSuccessAutoCancelBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initData()
    }

    private fun initData() {

        // A null contentTv leaves tvTitleTwo as laid out.
        contentTv?.apply {
            binding.tvTitleTwo.text = contentTv
        }

        if(isShowNotFrontValue){
            binding.tvTitleTips.visibility = View.VISIBLE
        }

        // This check runs after isShowNotFrontValue, so when both flags are set the tip shows the
        // sleep text.
        if(isDormancy){
            binding.tvTitleTips.visibility = View.VISIBLE
            binding.tvTitleTips.text = context.getString(R.string.transmission_settings_replace_flywheel_front_dial_sleep)
        }

        //给需要高亮的文字加上标签
        val str4 = "<tag0>"+context.getString(R.string.transmission_settings_initial_calibration_lf_cs_jz)+"</tag0>"
        val str5 =  context.getString(R.string.transmission_settings_initial_calibration_lf_cs_jz)
        var string8 = context.getString(R.string.transmission_settings_variable_speed_mode_fine_tune_the_gear)

        var str6 = "<tag1>"+context.getString(R.string.transmission_settings_variable_speed_mode_fine_tune_the_gear)+"</tag1>"
        val string11 = context.getString(R.string.transmission_settings_have_change_flywheel_tip)

        // Each label is wrapped in tag0 or tag1 wherever it occurs in the tip string; a label that
        // does not occur leaves the text unchanged. The tagged string then goes through
        // Html.fromHtml with MyTagHandler, which receives those custom tags along with
        // R.color.cyan.
        val tips = string11.replace(str5,str4).replace(string8,str6);
        binding.autoTips.text = Html.fromHtml(
            "<html>" + tips,
            null,
            MyTagHandler(context, { _, _, _ -> }, 2, R.color.cyan, false)

        )

        // Any dismissal runs onConfirm while a timer exists, including back and touch outside.
        // The timer's own finish calls onConfirm itself and clears the timer before dismissing.
        setOnDismissListener{
            countDownTimer?.apply {
                cancel()
                listener?.onConfirm()
            }
        }
        startCountdown()

    }

    interface OnConfirmListener {
        fun onConfirm()
        fun onCancel()
    }
    fun setTitle(title: String?) {
    }

    //确认监听器
    fun setOnConfirmListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    fun setImgId(imgId: Int) {
        this.imgId = imgId
    }

    fun setConfirmTv(confirmTvX: String?){
        this.confirmTv = confirmTvX
    }

    fun setcontentTv(contentTvX: String?){
        this.contentTv = contentTvX
    }

    fun setIsShowClose(isShowCloseX: Boolean?){
        this.isShowClose = isShowCloseX
    }

    fun setIsShowNotFrontValue(isShow: Boolean){
        this.isShowNotFrontValue = isShow
    }

    fun setIsisDormancy(isShow: Boolean){
        this.isDormancy = isShow
    }


    private fun startCountdown() {
        // Cancelling any previous timer first keeps only one countdown running if this is called
        // again.
        countDownTimer?.cancel()
        // The timer runs six seconds in one-second ticks. The label uses integer division, so 5999
        // ms remaining shows as 5s.
        countDownTimer = object : CountDownTimer(6000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                binding.autoTime.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                //倒计时结束，回调确认并关闭弹窗
                listener?.onConfirm()
                // Clearing the timer before dismiss means the dismiss listener finds no timer and
                // does not call onConfirm a second time.
                countDownTimer = null
                // Any exception from dismiss is printed and not rethrown.
                try {
                    this@OperateSuccessAutoCancelDialog.dismiss()
                } catch (e:Exception){
                    e.printStackTrace()
                }

            }
        }.start()
    }
}
