/*
 * Shows a bottom-anchored, full-width dialog with three buttons, each of which reports to
 * OnPermissionHintListener and then dismisses. setTitle and the button-text setters write to the
 * lateinit binding, which exists only after onCreate runs during the first show. Calling them
 * before show throws. Dismissal by back or an outside tap calls no listener method.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.obmerix.commonutils.R
import com.obmerix.commonutils.databinding.DialogPermissionHintBinding

/**
 * 权限提示弹窗 - 底部圆角样式
 */
class PermissionHintDialog(context: Context?) : Dialog(context!!, R.style.myDialog) {
    
    private lateinit var binding: DialogPermissionHintBinding
    private var listener: OnPermissionHintListener? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        binding = DialogPermissionHintBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        // 设置窗口从底部显示
        window?.apply {
            setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            // 设置窗口宽度为屏幕宽度
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
        
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        
        initData()
    }
    
    private fun initData() {
        // 联系业务客服
        binding.btnContact.setOnClickListener {
            listener?.onContactService()
            dismiss()
        }
        
        // 去微调
        binding.btnGoFineTune.setOnClickListener {
            listener?.onGoFineTune()
            dismiss()
        }
        
        // 取消
        binding.btnCancel.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
    }
    
    /**
     * 设置点击监听
     */
    fun setOnPermissionHintListener(listener: OnPermissionHintListener?) {
        this.listener = listener
    }
    
    /**
     * 设置标题
     */
    fun setTitle(title: String?) {
        binding.titleTv.text = title
    }
    
    /**
     * 设置联系客服按钮文字（可自定义）
     */
    fun setContactBtnText(text: String?) {
        binding.btnContact.text = text
    }
    
    /**
     * 设置取消按钮文字（可自定义）
     */
    fun setCancelBtnText(text: String?) {
        binding.btnCancel.text = text
    }
    
    interface OnPermissionHintListener {
        fun onContactService()
        fun onGoFineTune()
        fun onCancel()
    }
}
