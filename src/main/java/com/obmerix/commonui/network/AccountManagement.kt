/*
 * Stores the signed-in account through SpUtils, ends the session on logout and rebuilds the screen
 * stack after a language change. saveLoginInfo is the only method here that sets HttpBean.token
 * from a login response; saveUserInfo refreshes profile fields only. logOut and switchLanguage
 * both start a new entry screen before ActivityCollector finishes every collected activity.
 */
package com.obmerix.commonui.network

import android.content.Context
import com.obmerix.commonui.home.MainActivity
import com.obmerix.commonui.login.LoginActivity
import com.obmerix.commonui.login.LoginSelectActivity
import com.obmerix.commonutils.R
import com.obmerix.commonutils.base.BaseActivity
import com.obmerix.commonutils.dialog.LogoutDialog
import com.obmerix.commonutils.event.CommonEvent
import com.obmerix.commonutils.network.HttpBean
import com.obmerix.commonutils.network.bean.LoginBean
import com.obmerix.commonutils.network.bean.User
import com.obmerix.commonutils.utils.ActivityCollector
import com.obmerix.commonutils.utils.BusUtils
import com.obmerix.commonutils.utils.DeviceManager
import com.obmerix.commonutils.utils.SpUtils

object AccountManagement {

    /**
     * Writes the token both to storage and to HttpBean.token, so later requests use it without
     * reading storage again; when user is null, each profile field is passed on as null.
     */
    fun saveLoginInfo(loginBean: LoginBean) {
        SpUtils.putSp("sp_uid", loginBean.user?.id) // userId
        SpUtils.putNotSp("sp_phone", loginBean.user?.phone) // phone
        SpUtils.putNotSp("phone_code", loginBean.user?.phoneCode) // phoneCode
        SpUtils.putNotSp("locale_code", loginBean.user?.country) // country
        SpUtils.putSp("sp_nickname", loginBean.user?.nickname) // nickname
        SpUtils.putSp("sp_note", loginBean.user?.note) // 签名
        SpUtils.putSp("sp_token", loginBean.token) // token
        SpUtils.putSp("sp_avatar", loginBean.user?.avatar) // avatar
        SpUtils.putNotSp("sp_email", loginBean.user?.email ?: null) // email，可能为null
        HttpBean.token = loginBean.token
    }

    /**
     * Leaves sp_token and HttpBean.token untouched, so profile data can be refreshed while the
     * current session is kept.
     */
    fun saveUserInfo(user: User) {
        SpUtils.putSp("sp_uid", user.id)
        SpUtils.putNotSp("sp_phone", user.phone)
        SpUtils.putNotSp("sp_email", user.email)
        SpUtils.putNotSp("phone_code", user.phoneCode)
        SpUtils.putNotSp("locale_code", user.country)
        SpUtils.putSp("sp_nickname", user.nickname)
        SpUtils.putSp("sp_note", user.note)
        SpUtils.putSp("sp_avatar", user.avatar)
    }

    /**
     * 登出
     * 跳转到登录页面
     * @param mContext Context
     * @param isEditPwd Boolean//是否是修改密码登出 默认为false
     */
    fun logOut(mContext: Context, isEditPwd: Boolean = false) {
        //退出登录的时候断开蓝牙连接
        val currentDeviceMac = SpUtils.getStringNotSp("current_device_mac")
        // The device link is dropped while the stored MAC can still be read, before storage is
        // cleared below.
        if (DeviceManager.isConnect(currentDeviceMac)) {
            DeviceManager.disconnect(currentDeviceMac)
        }
        SpUtils.removeAllSp()
        // Clears the in-memory token too, because clearing storage alone would leave HttpBean
        // sending the old one.
        HttpBean.token = ""
        LoginActivity.start(mContext, isEditPwd)
        ActivityCollector.finishAll()
    }

    /**
     * 登出弹窗
     */
    fun logOutDialog(context: Context) {
        // A BaseActivity that is no longer running gets no dialog; any other Context gets the
        // dialog without this check.
        if (context is BaseActivity<*>) {
            if (!context.isRunning()) return
        }
        val mLogoutDialog = LogoutDialog(context)
        mLogoutDialog.setContent(context.getString(R.string.personal_center_my_profile_login_out_tip))
        mLogoutDialog.setConfirmText(context.getString(R.string.area_code_confirm))
        mLogoutDialog.setOnConfirmListener(object : LogoutDialog.OnConfirmListener {
            override fun onConfirm() {
                logOut(context, false)
            }
        })
        mLogoutDialog.show()
    }

    /**
     * 切换语言
     * @param mContext Context
     * @param skipType Int 1：跳转登录页；2：跳转首页，默认2
     */
    fun switchLanguage(mContext: Context, skipType: Int = 2) {
        // Only 1 opens the login selection screen and posts event type 4; 2 and every other value
        // open MainActivity.
        if (skipType == 1) {
            LoginSelectActivity.start(mContext)
            BusUtils.post(CommonEvent(4, null))
        } else {
            MainActivity.start(mContext)
        }
        // Runs after the new screen has been started, so the app is left showing that screen
        // rather than none.
        ActivityCollector.finishAll()
    }
}
