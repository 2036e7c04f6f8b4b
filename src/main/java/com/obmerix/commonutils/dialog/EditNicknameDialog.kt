/*
 * Lets the user edit a nickname in a dialog prefilled with a default, and passes the trimmed
 * result to an OnConfirmListener. setTitle and setDefaultNickname must be called before the dialog
 * is first shown, since onCreate reads them into the views only once. Confirming with text left
 * after trimming calls the listener and closes, e.g. "  Amy " gives "Amy". Blank input shows an
 * error toast and keeps the dialog open, and cancel closes without calling back.
 */
package com.obmerix.commonutils.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.obmerix.commonutils.R
import com.obmerix.commonutils.utils.Kit

class EditNicknameDialog(context: Context) : Dialog(context, R.style.myDialog) {

    private var listener: OnConfirmListener? = null
    private var titleStr: String? = null
    private var defaultNickname: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_edit_nickname)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        
        // If no title was set, the layout's own title text stays.
        titleStr?.let { findViewById<TextView>(R.id.title_tv).text = it }
        val nicknameEditText = findViewById<EditText>(R.id.et_nickname)
        // 设置默认昵称
        nicknameEditText.setText(defaultNickname)
        // 设置光标到文本末尾
        if (defaultNickname.isNotEmpty()) {
            nicknameEditText.setSelection(defaultNickname.length)
        }

        findViewById<TextView>(R.id.confirm_btn).setOnClickListener {
            val nickname = nicknameEditText.text.toString().trim()
            if (TextUtils.isEmpty(nickname)) {
                Kit.showErrorToast(R.string.personal_center_my_profile_zl_set_nickname)
                return@setOnClickListener
            }
            listener?.onConfirm(nickname)
            dismiss()
        }

        findViewById<TextView>(R.id.cancel_btn).setOnClickListener {
            dismiss()
        }
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    fun setTitle(title: String) {
        this.titleStr = title
    }

    fun setDefaultNickname(nickname: String) {
        this.defaultNickname = nickname
    }

    interface OnConfirmListener {
        fun onConfirm(nickname: String)
    }
}
