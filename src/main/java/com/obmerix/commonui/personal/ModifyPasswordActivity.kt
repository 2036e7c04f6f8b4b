/*
 * Lets a signed-in user change their password. Each of the three password fields has an eye button
 * that switches it between plain and masked text. The confirm button checks the inputs locally,
 * then hands the old and new password to PersonalViewModel.modifyPassword. The reply comes back
 * through the modifyPasswordResult LiveData observed in initSubscribe: an error shows a toast, and
 * a success shows a toast plus a dialog whose confirm button logs the account out through
 * AccountManagement. The numberType extra is read once in init and is only passed on to
 * ForgetPasswordActivity.
 */
package com.obmerix.commonui.personal

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityModifyPasswordBinding
import com.obmerix.commonui.login.ForgetPasswordActivity
import com.obmerix.commonui.network.AccountManagement
import com.obmerix.commonui.personal.viewmodel.PersonalViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.dialog.RegisterSuccessDialog
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils

class ModifyPasswordActivity : BaseActivity<ActivityModifyPasswordBinding>() {
    /**
     * 显示/隐藏旧密码
     */
    private var showAndHideOldPassword = false

    /**
     * These work like the old-password flag, for the new and repeated new password fields; false
     * means the field is masked.
     */
    private var showAndHideNewPassword = false
    private var showAndHideAgainNewPassword = false

    /**
     * Read from the launching intent in init, defaulting to 1 when absent, and forwarded unchanged
     * to ForgetPasswordActivity.start.
     */
    private var numberType = 1
    override fun getViewBinding(): ActivityModifyPasswordBinding {
        return ActivityModifyPasswordBinding.inflate(layoutInflater)
    }

    override fun init() {
        numberType = intent.getIntExtra("numberType", 1)
    }

    override fun initView() {
        PublicUtils.setAndroidNativeLightStatusBar(this, false)
        getBaseTitleView()?.visibility = View.VISIBLE
        getTitleTv()?.text = getString(R.string.personal_center_my_profile_profile_modify_pwd)
        binding?.let {
            it.tvForgetPassword.text = "${getString(R.string.log_in_forget_the_password_login_lostpwd)}→"
        }
    }

    override fun initListener() {
        binding?.let {
            //忘记密码
            it.tvForgetPassword.setOnClickListener {
                ForgetPasswordActivity.start(this@ModifyPasswordActivity, numberType)
            }
            // Each eye button flips its flag, swaps the icon, and switches the field between
            // HideReturnsTransformationMethod for visible text and PasswordTransformationMethod
            // for masked text.
            it.showOldPasswordBtn.setOnClickListener {
                if (!showAndHideOldPassword) {
                    binding?.showOldPasswordBtn?.setImageResource(R.drawable.img_eye)
                    showAndHideOldPassword = true
                    binding?.oldPasswordEt?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    binding?.showOldPasswordBtn?.setImageResource(R.drawable.img_eye_close)
                    showAndHideOldPassword = false
                    binding?.oldPasswordEt?.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                // Puts the caret at the end of the text after the transformation changes; an empty
                // field gives position 0.
                binding?.oldPasswordEt?.setSelection(binding?.oldPasswordEt?.text?.length ?: 0)
            }
            it.showNewPasswordBtn.setOnClickListener {
                if (!showAndHideNewPassword) {
                    binding?.showNewPasswordBtn?.setImageResource(R.drawable.img_eye)
                    showAndHideNewPassword = true
                    binding?.newPasswordEt?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    binding?.showNewPasswordBtn?.setImageResource(R.drawable.img_eye_close)
                    showAndHideNewPassword = false
                    binding?.newPasswordEt?.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                binding?.newPasswordEt?.setSelection(binding?.newPasswordEt?.text?.length ?: 0)
            }
            it.showAgainNewPasswordBtn.setOnClickListener {
                if (!showAndHideAgainNewPassword) {
                    binding?.showAgainNewPasswordBtn?.setImageResource(R.drawable.img_eye)
                    showAndHideAgainNewPassword = true
                    binding?.againNewPasswordEt?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    binding?.showAgainNewPasswordBtn?.setImageResource(R.drawable.img_eye_close)
                    showAndHideAgainNewPassword = false
                    binding?.againNewPasswordEt?.transformationMethod = PasswordTransformationMethod.getInstance()
                }
                binding?.againNewPasswordEt?.setSelection(binding?.againNewPasswordEt?.text?.length ?: 0)
            }

            it.btnConfirm.setOnClickListener {
                // Inputs are trimmed, so surrounding spaces are never sent and a field holding
                // only spaces counts as empty.
                val oldPassword = binding?.oldPasswordEt?.text.toString().trim()
                val newPassword = binding?.newPasswordEt?.text.toString().trim()
                val againNewPassword = binding?.againNewPasswordEt?.text.toString().trim()
                // Checks run in a fixed order and stop at the first failure, so only one toast
                // appears: old empty, new empty, repeat empty, the rule on the new password, then
                // mismatch.
                if (TextUtils.isEmpty(oldPassword)) {
                    Kit.showErrorToast(R.string.personal_center_my_profile_update_pwd)
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(newPassword)) {
                    Kit.showErrorToast(R.string.personal_center_my_profile_update_npwd)
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(againNewPassword)) {
                    Kit.showErrorToast(R.string.personal_center_my_profile_update_npwd_again)
                    return@setOnClickListener
                }
                // Only the new password is tested against the rule; the repeat is covered because
                // it must equal the new one in the next check.
                if (!isPassword(newPassword)) {
                    Kit.showErrorToast(R.string.log_in_register_not_number_all)
                    return@setOnClickListener
                }
                if (newPassword != againNewPassword) {
                    Kit.showErrorToast(R.string.personal_center_my_profile_pwd_not_consistent)
                    return@setOnClickListener
                }
                // Nothing is handled here; the outcome arrives through modifyPasswordResult in
                // initSubscribe.
                personalViewModel.modifyPassword(oldPassword, newPassword)
            }
        }
    }

    /**
     * 密码规则
     */
    fun isPassword(str: String): Boolean {
        // The string must be 6 to 20 ASCII letters and digits, and the two lookaheads reject
        // strings made only of digits or only of letters; for example abc123 passes, 123456 and
        // abcdef fail, and ab12 fails on length.
        val regex = "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{6,20}$"
        return str.matches(regex.toRegex())
    }
    /**
     * 修改密码成功后弹框
     */
    private fun showModifySuccessDialog() {
        val dialog = RegisterSuccessDialog(this)
        dialog.setOnConfirmListener(object : RegisterSuccessDialog.OnConfirmListener {
            override fun onConfirm() {
                // Confirming logs the account out; closing the dialog does nothing, so the user
                // stays on this screen.
                AccountManagement.logOut(this@ModifyPasswordActivity)
            }

            override fun onClose() {}
        })
        dialog.isShowLogoImg(false)
        dialog.setContentTv(getString(R.string.personal_center_my_profile_modify_pwd_success))
        dialog.setBtnTv(getString(R.string.personal_center_my_profile_login_again))
        dialog.show()
    }

    /**
     * Created on first use, which is initSubscribe or a confirm click; a ViewModelProvider keyed
     * on this activity returns the same instance across configuration changes.
     */
    private val personalViewModel: PersonalViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(this)).get(PersonalViewModel::class.java)
    }

    override fun initData() {}
    override fun initSubscribe() {
        personalViewModel.modifyPasswordResult.observe(this) { result ->
            result?.let {
                // Error and success are checked independently, so a result carrying both would
                // show the error toast and still run the success path.
                it.error?.let { error -> Kit.showErrorToast(error) }
                it.success?.let { _ ->
                    Kit.showSuccessToast(R.string.personal_center_my_profile_successfully_modified)
                    showModifySuccessDialog()
                }
            }
        }
    }

    companion object {
        private const val TAG: String = "ModifyPasswordActivity"
        /**
         * numberType defaults to 1, matching the default used when init reads the extra back.
         */
        fun start(context: Context, numberType: Int = 1) {
            val intent = Intent(context, ModifyPasswordActivity::class.java)
            intent.putExtra("numberType", numberType)
            context.startActivity(intent)
        }
    }
}
