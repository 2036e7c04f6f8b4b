/*
 * Shows a full-screen countdown of 3, 2, 1 and GO one second apart, then invokes the optional
 * callback and closes itself. onStart waits half a second before calling startCountdown, which
 * shows "3" at once and lets a CountDownTimer advance the later steps through showStep. The timer
 * is kept in countDownTimer so dismiss can cancel it. The delayed posts are never cancelled, so
 * both check isShowing first; a dialog closed early then neither starts counting nor fires the
 * callback.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import com.obmerix.commonutils.R
import com.obmerix.commonutils.databinding.DialogCountdownGoBinding

/**
 * 倒计时GO弹窗
 * 显示 3、2、1、GO 的倒计时动画
 */
class CountdownGoDialog(
    context: Context,
    private val onGoCallback: (() -> Unit)? = null
) : Dialog(context, R.style.FullscreenDialog) {

    private lateinit var binding: DialogCountdownGoBinding
    private var countDownTimer: CountDownTimer? = null
    private var currentStep = 0
    private val countdownSteps = listOf("3", "2", "1", "GO")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogCountdownGoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun onStart() {
        super.onStart()
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // 延迟一下开始倒计时
        binding.root.postDelayed({
            startCountdown()
        }, 500)
    }

    private fun startCountdown() {
        // Handles a dialog that was dismissed during the 500 ms start delay.
        if (!isShowing) return
        
        currentStep = 0
        showStep(currentStep)
        
        // Four seconds in one-second ticks. Each tick after the immediate first one advances one
        // step, and the bound check keeps currentStep from indexing past "GO".
        countDownTimer = object : CountDownTimer(4000, 1000) {
            // The first onTick arrives right after start, while "3" from showStep(0) is already on
            // screen. Skipping that tick gives "3" a full second, so the ticks near 1 s, 2 s and 3
            // s show "2", "1" and "GO".
            private var firstTickSeen = false

            override fun onTick(millisUntilFinished: Long) {
                if (!firstTickSeen) {
                    firstTickSeen = true
                    return
                }
                currentStep++
                if (currentStep < countdownSteps.size) {
                    showStep(currentStep)
                }
            }

            override fun onFinish() {
                // 倒计时结束，延迟一下再执行回调
                binding.tvCountdown.postDelayed({
                    // If the dialog is closed during the final half second, for example by a
                    // cancel, the callback is dropped.
                    if (!isShowing) return@postDelayed
                    onGoCallback?.invoke()
                    dismiss()
                }, 500)
            }
        }.start()
    }

    private fun showStep(step: Int) {
        val text = countdownSteps[step]
        binding.tvCountdown.text = text
        
        // 添加动画效果
        val animation = AlphaAnimation(0.0f, 1.0f).apply {
            duration = 200
            // fillAfter keeps the text fully opaque after the 200 ms fade-in ends.
            fillAfter = true
        }
        binding.tvCountdown.startAnimation(animation)
        
        // 如果是GO，改变文字大小
        if (text == "GO") {
            binding.tvCountdown.textSize = 80f
        }
    }

    override fun dismiss() {
        // Dialog.cancel also ends up in this override, so every way of closing stops further
        // ticks.
        countDownTimer?.cancel()
        countDownTimer = null
        super.dismiss()
    }
}
