/*
 * Shows four fixed role labels, ticks the one whose code is saved under "current_account_role",
 * and lets the user activate a new role by entering a code. The entered code goes to
 * personalViewModel.updateUserRole. A 200 result then triggers getUserInfo. The user-info observer
 * closes the activation dialog, saves the new role, re-runs initData to move the tick, and shows a
 * success dialog naming the role. Both dialog listeners reach the activity only through a
 * WeakReference.
 */
package com.obmerix.commonui.personal

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.obmerix.commonui.R
import com.obmerix.commonui.data.ViewModelFactory
import com.obmerix.commonui.databinding.ActivityAccountPermissionBinding
import com.obmerix.commonui.personal.viewmodel.PersonalViewModel
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.dialog.ActivateNewPermissionDialog
import com.obmerix.commonutils.dialog.BindSuccessDialog
import com.obmerix.commonutils.utils.Kit
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils
import java.lang.ref.WeakReference

class AccountPermissionActivity : BaseActivity<ActivityAccountPermissionBinding>() {
    companion object{

        private const val TAG = "AccountPermissionActivity"
        fun start(context: Context){
            val intent = Intent(context,AccountPermissionActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * The click listener creates this dialog and the confirm listener shows its loading state.
     * Both observers dismiss it, and each click replaces it with a fresh instance.
     */
    var dialog : ActivateNewPermissionDialog? = null
    /**
     * Created on first access through ViewModelFactory, so the confirm listener and initSubscribe
     * work on the same view model instance.
     */
    private val personalViewModel by lazy { ViewModelProvider(this, ViewModelFactory(this)).get(PersonalViewModel::class.java) }
    override fun getViewBinding(): ActivityAccountPermissionBinding {
       return ActivityAccountPermissionBinding.inflate(layoutInflater)
    }

    override fun initView() {
        getBaseTitleView()?.visibility=View.VISIBLE
        getTitleTv()?.text=getString(R.string.personal_center_account_permissions_mine_qx)
    }

    override fun initData() {
        /**
         * USER = 1;    //	User
         * RD = 2;        //	R&D
         * Dealer = 3;		// Dealer
         * OE = 4;			// OE Factory
         */
        val roles = arrayOf("User", "R&D", "Dealer", "OE Factory")
        // Label index 0–3 lines up with role codes 1–4 used below, so tvContent2 ("R&D") is ticked
        // by code 2.
        getBinding()?.tvContent1?.text = roles[0]
        getBinding()?.tvContent2?.text = roles[1]
        getBinding()?.tvContent3?.text = roles[2]
        getBinding()?.tvContent4?.text = roles[3]


        // Hiding every tick first matters when initData runs again after a role change, so only
        // the new role stays ticked.
        clearCheckedUI()
        val roleStr = SpUtils.getStringSp("current_account_role")
        if (roleStr != null) {
            // A code outside 1–4 matches no branch and leaves all ticks hidden.
            when(PublicUtils.getIntValue(roleStr)){
                1 -> getBinding()?.ivChecked1?.visibility=View.VISIBLE
                2 -> getBinding()?.ivChecked2?.visibility=View.VISIBLE
                3 -> getBinding()?.ivChecked3?.visibility=View.VISIBLE
                4 -> getBinding()?.ivChecked4?.visibility=View.VISIBLE
            }
        }
    }

    override fun initListener() {
        getBinding()?.activityAccountPermissionNewBtn?.setOnClickListener {
            dialog = ActivateNewPermissionDialog(this@AccountPermissionActivity)
            dialog?.setOnConfirmListener(ActivateNewConfirmListener(this@AccountPermissionActivity))
            dialog?.show()
        }
    }

    private fun clearCheckedUI() {
        getBinding()?.ivChecked1?.visibility=View.GONE
        getBinding()?.ivChecked2?.visibility=View.GONE
        getBinding()?.ivChecked3?.visibility=View.GONE
        getBinding()?.ivChecked4?.visibility=View.GONE
    }

    internal fun addSuccess(){
    }

    /**
     * 添加新角色
     */
    private class ActivateNewConfirmListener internal constructor(context: AccountPermissionActivity) : ActivateNewPermissionDialog.OnActivateNewConfirmListener {
        /**
         * The activity is looked up only when the user confirms, so this listener does not hold it
         * strongly while the dialog lives.
         */
        private val mWeakReference: WeakReference<AccountPermissionActivity>
        init {
            mWeakReference = WeakReference(context)
        }
        override fun onClose() {}
        override fun onConfirm(editCode: String) {
            val mActivity = mWeakReference.get()
            // An empty code shows a toast and returns before loading is shown or the view model is
            // called.
            if (editCode.isNullOrEmpty()){
                Kit.showErrorToast(mActivity!!.getString(R.string.public_do_not_empty))
                return
            }
            // Loading stays visible until getUserInfoResult emits after a 200 from updateUserRole,
            // or until updateUserRole returns 300 or an error.
            mActivity!!.dialog?.showLoading()
            mActivity.personalViewModel.updateUserRole(editCode)
        }
    }

    /**
     * 激活成功时回调
     */
    private class BindSuccessConfirmListener internal constructor(context: AccountPermissionActivity) : BindSuccessDialog.OnConfirmListener {
        private val mWeakReference: WeakReference<AccountPermissionActivity>
        init {
            mWeakReference = WeakReference(context)
        }
        override fun onConfirm() {
            val mActivity = mWeakReference.get()
            mActivity?.addSuccess()
        }
    }

    override fun initSubscribe() {
        with(personalViewModel) {

            getUserInfoResult.observe(this@AccountPermissionActivity)
            { t ->
                dialog?.dismiss()
                // The dialog is dismissed before the null check, so even a null result closes it.
                t ?: return@observe
                // Error and success are checked independently; a result carrying both would toast
                // and also save the role.
                t.error?.let {
                    Kit.showErrorToast(
                        it
                    )
                }
                t.success?.let { user ->
                    try {
                        // Stored before initData so that initData reads the new role when it
                        // re-marks the list; the settings, web and fine-tune screens read the other store.
                        SpUtils.putSp("current_account_role",user.role)
                        SpUtils.putNotSp("current_account_role", user.role)
                        initData()
                        //Account Role (enum)
                        //USER = 1;    //	User
                        //RD = 2;        //	R&D
                        //Dealer = 3;		// Dealer
                        //OE = 4;			// OE Factory
                        var roleName : String = "User"
                        // roleName starts as "User", so a code outside 1–4 still reads as "User";
                        // for example, role "3" becomes "Dealer".
                        when(PublicUtils.getIntValue(user.role)){
                            1 -> roleName = "User"
                            2 -> roleName = "R&D"
                            3 -> roleName = "Dealer"
                            4 -> roleName = "OE Factory"
                        }
                        val dialog = BindSuccessDialog(this@AccountPermissionActivity)
                        dialog.setContextTv(getString(R.string.public_added_successfully))
                        // The format string receives roleName as its single argument.
                        dialog.setContentTv(String.format(getString(R.string.personal_center_you_have_successfully_activated_permissions),roleName))
                        dialog.setBtnTv(getString(R.string.public_module_zl_set_sure))
                        dialog.setOnConfirmListener(BindSuccessConfirmListener(this@AccountPermissionActivity))
                        dialog.show()
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }


            updateUserRoleResult.observe(this@AccountPermissionActivity){
                // On 200 the dialog stays open in its loading state until getUserInfoResult
                // arrives. Success codes other than 200 and 300 are ignored.
                it?.success?.let {
                    if (it == 200){
                        personalViewModel.getUserInfo(false, false)
                    }else if (it == 300){
                        dialog?.dismiss()
                        Kit.showErrorToast(getString(R.string.public_module_role_does_not_exist))
                    }
                }
                // Any error, whatever its content, gets the same generic message.
                it?.error?.let {
                    dialog?.dismiss()
                    Kit.showErrorToast(getString(R.string.public_module_unknown_error))
                }
            }

        }
    }
}
