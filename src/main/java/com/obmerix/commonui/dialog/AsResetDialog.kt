/*
 * Presents a centered help dialog for two seat-reset problems: the user picks one option, then
 * triggers the reset or contacts support through callbacks the caller sets. The choice lives in
 * selectedOption, and every handler that changes it calls updateOptionUI, which restyles both
 * buttons and swaps the status image and texts, so the view follows that field. The expand area
 * starts hidden and is revealed on the first pick; no path hides it again. Unqualified R here
 * resolves to the commonutils module, while the option backgrounds come from commonui's R.
 */
package com.obmerix.commonui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.obmerix.commonui.databinding.DialogAsResetBinding
import com.obmerix.commonutils.R

/**
 * AS Reset 助手弹窗
 */
class AsResetDialog(context: Context) : Dialog(context, R.style.myDialog) {

    private lateinit var binding: DialogAsResetBinding
    /**
     * Only the two option clicks change this value, and it is exactly what the reset callback
     * receives.
     */
    private var selectedOption: Int = 0 // 0=未选择, 1=不能调整, 2=不能锁车

    private var onResetClickListener: ((option: Int) -> Unit)? = null
    private var onContactClickListener: (() -> Unit)? = null

    /**
     * Listeners are read at click time, so they can be set before or after the dialog is shown;
     * with none set, the matching click does nothing.
     */
    fun setOnResetClickListener(listener: (option: Int) -> Unit) { onResetClickListener = listener }
    fun setOnContactClickListener(listener: () -> Unit) { onContactClickListener = listener }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogAsResetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 居中显示
        window?.setGravity(Gravity.CENTER)
        // Dialog 宽度自适应，高度 = 屏幕高度 * 0.8
        val dm = context.resources.displayMetrics
        // Height is fixed at 80% of the screen: a 2400 px tall display gives (2400 * 0.8).toInt()
        // = 1920 px, while width wraps the content.
        window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, (dm.heightPixels * 0.8).toInt())

        setCancelable(true)
        setCanceledOnTouchOutside(true)

        initView()
    }

    private fun initView() {
        // 关闭按钮
        binding.asResetCloseBtn.setOnClickListener { dismiss() }

        // 选项 A: 不能调整
        binding.asResetBtnCannotMove.setOnClickListener {
            // Tapping the option that is already selected is a no-op, so repeated taps neither
            // redraw nor re-expand.
            if (selectedOption != 1) {
                selectedOption = 1
                updateOptionUI()
                // 展开
                binding.asResetExpandArea.visibility = View.VISIBLE
            }
        }

        // 选项 B: 不能锁车
        binding.asResetBtnCannotLock.setOnClickListener {
            if (selectedOption != 2) {
                selectedOption = 2
                updateOptionUI()
                binding.asResetExpandArea.visibility = View.VISIBLE
            }
        }

        // 操作按钮
        binding.asResetActionBtn.setOnClickListener {
            // Passes the current option as is, which is 0 if the user has not picked yet; the
            // dialog stays open afterwards.
            onResetClickListener?.invoke(selectedOption)
        }

        // 联系客服
        binding.asResetContactTv.setOnClickListener {
            onContactClickListener?.invoke()
        }

        // 初始状态
        binding.asResetExpandArea.visibility = View.GONE
        // Runs the no-selection branch, so both buttons start in the unselected style.
        updateOptionUI()
    }

    private fun updateOptionUI() {
        val fillColor = Color.parseColor("#111111")  // option-fill: #111111

        // 1. 不能调整
        if (selectedOption == 1) {
            binding.asResetBtnCannotMove.setBackgroundResource(com.obmerix.commonui.R.drawable.bg_as_option_selected)
            binding.asResetBtnCannotMove.setTextColor(Color.WHITE)
            binding.asResetBtnCannotLock.setBackgroundResource(com.obmerix.commonui.R.drawable.bg_as_option_unselected)
            binding.asResetBtnCannotLock.setTextColor(fillColor)

            // AS脚托上升
            binding.asResetStatusIv.setImageResource(R.drawable.img_as_reset_lift)
            binding.asResetStateTv.setText(R.string.transmission_settings_seat_reset_adjustable_state)
            binding.asResetActionHintTv.setText(R.string.transmission_settings_seat_reset_try_after_adjust)
            
        } else if (selectedOption == 2) {
            binding.asResetBtnCannotMove.setBackgroundResource(com.obmerix.commonui.R.drawable.bg_as_option_unselected)
            binding.asResetBtnCannotMove.setTextColor(fillColor)
            binding.asResetBtnCannotLock.setBackgroundResource(com.obmerix.commonui.R.drawable.bg_as_option_selected)
            binding.asResetBtnCannotLock.setTextColor(Color.WHITE)

            // AS脚托锁回
            binding.asResetStatusIv.setImageResource(R.drawable.img_as_reset_lock)
            binding.asResetStateTv.setText(R.string.transmission_settings_seat_reset_locked_state)
            binding.asResetActionHintTv.setText(R.string.transmission_settings_seat_reset_try_after_lock_test)
        } else {
            // With no selection only the buttons are restyled; the status image and texts keep
            // whatever the layout defines.
            binding.asResetBtnCannotMove.setBackgroundResource(com.obmerix.commonui.R.drawable.bg_as_option_unselected)
            binding.asResetBtnCannotMove.setTextColor(fillColor)
            binding.asResetBtnCannotLock.setBackgroundResource(com.obmerix.commonui.R.drawable.bg_as_option_unselected)
            binding.asResetBtnCannotLock.setTextColor(fillColor)
        }

    }
}
