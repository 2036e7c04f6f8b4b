/*
 * Shows a dialog with an optional logo, content text, button text and optional title, all kept in
 * fields that the setters fill. onCreate inflates the binding and calls initData, which copies
 * those fields into the views and wires the close and confirm buttons to the listener, each button
 * then dismissing the dialog. isShowLogoImg and isShowTitleTv call initData at once, so they only
 * change the screen after onCreate has set the binding. Before that point, initData catches and
 * prints the failure, and onCreate applies the stored values later.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.obmerix.commonutils.R
import com.obmerix.commonutils.databinding.DialogRegisterSuccessBinding

class RegisterSuccessDialog: Dialog {

    private lateinit var binding: DialogRegisterSuccessBinding
    //定义回调事件，用于dialog的点击事件
    private var listener: OnConfirmListener? = null
    /**
     * 0 means no image was set, and initData then leaves the layout's own logo in place.
     */
    private var resImg = 0 //全局变量， 储存图片资源ID
    /**
     * null keeps the layout's text; setContentTv does not refresh, so the text reaches the view
     * only on the next initData call.
     */
    private var contentTv: String? = null //全局变量， 储存内容
    private var btnTv: String? = null //全局变量， 按钮
    private var isShowTitle = false    //全局变量， 是否显示 title
    private var titleTv: String? = null //全局变量，title 显示内容
    private var isShowLogo = true//全局变量， 显示Logo

   /**
    * A null context fails the !! here with a NullPointerException.
    */
   constructor(context: Context?) : super(context!!, R.style.myDialog)

    fun setOnConfirmListener(listener: OnConfirmListener?) {
        this.listener = listener
    }

    fun setLogoImg(resId: Int) {
        resImg = resId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogRegisterSuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setCancelable(true)//false dialog以外 的界面禁用，true 可以取消掉
        setCanceledOnTouchOutside(true)//设置点击外部的时候，dialog是否消失。。
        initData()
    }

    private fun initData() {
        try {
            if (resImg != 0) {
                binding.logoImg.setImageResource(resImg)
            }

            contentTv?.let {
                binding.contextTv.text = it
            }
            btnTv?.let {
                binding.logInNowBtn.text = it
            }

            // Visibility is applied again on every initData call, so a later isShowLogoImg(false)
            // hides a logo already on screen.
            binding.logoImg.visibility = if (isShowLogo) View.VISIBLE else View.GONE
            binding.viewTitleMarginBottom.visibility =
                if (isShowTitle) View.VISIBLE else View.GONE
            binding.tvTitle.visibility = if (isShowTitle) View.VISIBLE else View.GONE
            // Set even while the title is hidden; titleTv stays null until isShowTitleTv is
            // called.
            binding.tvTitle.text = titleTv

            // Each initData call replaces these click listeners rather than adding to them.
            binding.closeBtn.setOnClickListener {
                listener?.onClose()
                dismiss()
            }

            binding.logInNowBtn.setOnClickListener {
                listener?.onConfirm()
                dismiss()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * 设置内容
     */
    fun setContentTv(content: String){
        contentTv = content
    }
    /**
     * 设置按钮
     */
    fun setBtnTv(btnTv: String){
        this.btnTv = btnTv
    }
    /**
     * 是否显示logoImg
     */
    fun isShowLogoImg(isShow: Boolean){
        isShowLogo = isShow
        //刷新页面上控件显示
        initData()
    }

    /**
     * 是否显示 TitleTv
     */
    fun isShowTitleTv(isShow: Boolean, txt: String = context.getString(R.string.personal_center_my_profile_mine_profile_loginout)) {
        // Without txt the title falls back to a string resource read from the dialog's context.
        isShowTitle = isShow
        titleTv = txt

        //刷新页面上控件显示
        initData()
    }

    interface OnConfirmListener {
        fun onConfirm()

        fun onClose()
    }
}
