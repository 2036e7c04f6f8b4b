/*
 * Edits the user's nickname. The current value arrives as the nickname intent extra and is put
 * into the text field. The save button sends the trimmed text through
 * PersonalViewModel.modifyUserInfo. The modifyUserInfoResult observer shows an error toast on
 * failure, or a success toast followed by finish() on success. init must run before initData,
 * because initData fills the field from the value init stored.
 */
package com.obmerix.commonui.personal

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityNicknameBinding
import com.obmerix.commonui.personal.viewmodel.PersonalViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.utils.Kit

class NicknameActivity : BaseActivity<ActivityNicknameBinding>() {
    /**
     * Empty string when the extra is missing, so the field then starts blank.
     */
    private var nickname = ""
    override fun getViewBinding(): ActivityNicknameBinding {
        return ActivityNicknameBinding.inflate(layoutInflater)
    }

    override fun init() {
        nickname = intent.getStringExtra("nickname") ?: ""
    }

    override fun initView() {
        getBaseTitleView()?.visibility = View.VISIBLE
        getTitleTv()?.text = getString(R.string.personal_center_my_profile_zl_set_nickname)
    }

    override fun initData() {
        binding?.let {
            it.nicknameEt.setText(nickname)
        }
    }

    override fun initListener() {
        binding?.let {
            it.btnSave.setOnClickListener {
                // This local nickname is the edited text and shadows the field holding the
                // original value.
                val nickname = binding?.nicknameEt?.text.toString().trim()
                if (TextUtils.isEmpty(nickname)) {
                    // An empty or whitespace-only entry is rejected with a toast that reuses the
                    // screen title text, and nothing is sent.
                    Kit.showErrorToast(R.string.personal_center_my_profile_zl_set_nickname)
                    return@setOnClickListener
                }
                // Passes the nickname as the first argument and empty strings for the remaining
                // six.
                personalViewModel.modifyUserInfo(nickname, "", "", "", "", "", "")
            }
        }
    }

    private val personalViewModel: PersonalViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this)).get(PersonalViewModel::class.java)
    }

    override fun initSubscribe() {
        personalViewModel.modifyUserInfoResult.observe(this) { result ->
            result?.let {
                it.error?.let { error -> Kit.showErrorToast(error) }
                it.success?.let { _ ->
                    Kit.showSuccessToast(R.string.personal_center_my_profile_successfully_modified)
                    finish()
                }
            }
        }
    }

    companion object {
        private const val TAG: String = "NicknameActivity"
        /**
         * Started with startActivityForResult, so the caller gets requestCode back in
         * onActivityResult when this screen finishes.
         */
        fun start(context: Activity, nickname: String, requestCode: Int) {
            val intent = Intent(context, NicknameActivity::class.java)
            intent.putExtra("nickname", nickname)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
