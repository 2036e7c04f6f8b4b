/*
 * Wraps the personal-center endpoints of Api: account profile, password, phone, email, switches,
 * feedback, version check, announcements and role. Each method builds its request parameters from
 * its arguments and enqueues the call on a Retrofit instance from RetrofitHttp. Each one reports
 * through an OnResultListener from a MyCallBack subclass whose onSuccessful reads the integer
 * "code" field before anything else. Code 200 normally leads to reading "data". Selected other
 * codes map to specific string resources, and the rest go to ExceptionHandler. Most write
 * operations count success only when "data" equals 1, pass that 1 to onSuccess, and report any
 * other value through onError. The class holds no state besides the Context, but getUserInfo also
 * writes the fetched user into SpUtils and AccountManagement.
 */
package com.obmerix.commonui.data

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obmerix.commonui.R
import com.obmerix.commonui.network.AccountManagement
import com.obmerix.commonutils.R as CommonUtilsR
import com.obmerix.commonutils.network.Api
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.RetrofitHttp
import com.obmerix.commonutils.network.bean.InfosBean
import com.obmerix.commonutils.network.bean.User
import com.obmerix.commonutils.network.bean.VersionBean
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.commonutils.utils.SpUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps only the Context, which is handed to every MyCallBack and to ExceptionHandler.onFailure;
 * each method calls create on the Api interface anew, so calls can be made in any order and
 * concurrently without sharing request state.
 */
class PersonalRepository(private val context: Context) {

    companion object {
        /**
         * Used both as the log tag and as the tag argument passed to ExceptionHandler.onFailure
         * for unexpected response codes.
         */
        private const val TAG = "PersonalRepository"
    }

    /**
     * On code 200 the raw "data" object is cached under SP_USER_INFO first, then parsed with Gson
     * into User, saved to AccountManagement, and only then handed to the listener. Because of this
     * order, code running inside onSuccess already sees the new user in both stores. isShow is
     * forwarded as the first flag of MyCallBack.isShow, while the second flag is fixed to false
     * here.
     */
    fun getUserInfo(isShow: Boolean, listener: OnResultListener<User>) {
        RetrofitHttp.getRetrofit(0).create(Api::class.java)
            .getUserInfo().enqueue(object : MyCallBack(context) {
                override fun onSuccessful(s: JSONObject) {
                    LogUtils.i(TAG, "获取用户信息 $s")
                    try {
                        val code = s.getInt("code")
                        if (code == 200) {
                            val gson = Gson()
                            val jsonObject = s.getJSONObject("data")
                            // The cache stores the JSON text exactly as received, before Gson
                            // parsing, so the stored copy keeps fields that User may not map.
                            SpUtils.putSp("SP_USER_INFO", jsonObject.toString())
                            val parsePrivacySetting = gson.fromJson(
                                jsonObject.toString(),
                                User::class.java
                            )
                            AccountManagement.saveUserInfo(parsePrivacySetting)
                            listener.onSuccess(parsePrivacySetting)
                        } else {
                            // Any non-200 code is left to ExceptionHandler, and this listener gets
                            // no callback at all in that case.
                            ExceptionHandler.onFailure(context, code, TAG)
                        }
                    } catch (e: JSONException) {
                        // A response without an integer "code" or without a "data" object lands
                        // here; the trace is printed and the listener is not notified for that
                        // response.
                        e.printStackTrace()
                    }
                }
            }.isShow(isShow, false))
    }

    /**
     * 修改用户信息
     */
    fun modifyUserInfo(
        nickname: String,
        sex: String,
        birthday: String,
        phoneCode: String,
        note: String,
        avatar: String,
        type: String,
        localeCode: String,
        listener: OnResultListener<Int>
    ) {
        // Only non-empty arguments become request fields, so passing "" leaves that key out of the
        // map entirely. For example, calling with only nickname = "Tom" and every other argument
        // empty sends a map holding just nickname.
        val map = HashMap<String, String>()
        if (!TextUtils.isEmpty(nickname)) {
            map["nickname"] = nickname
        }
        if (!TextUtils.isEmpty(sex)) {
            map["sex"] = sex
        }
        if (!TextUtils.isEmpty(birthday)) {
            map["birthday"] = birthday
        }
        if (!TextUtils.isEmpty(phoneCode)) {
            map["phoneCode"] = phoneCode
        }
        if (!TextUtils.isEmpty(note)) {
            map["note"] = note
        }
        if (!TextUtils.isEmpty(avatar)) {
            map["avatar"] = avatar
        }
        if (!TextUtils.isEmpty(type)) {
            map["type"] = type
        }
        if (!TextUtils.isEmpty(localeCode)) {
            // The localeCode argument is sent under the key "country".
            map["country"] = localeCode
        }
        RetrofitHttp.getRetrofit(0).create(Api::class.java)
            .modifyUserInfo(map).enqueue(object : MyCallBack(context) {
                override fun onSuccessful(s: JSONObject) {
                    LogUtils.i(TAG, "修改用户信息 $s")

                    try {
                        val code = s.getInt("code")
                        if (200 == code) {
                            val data = s.getInt("data")
                            // A 200 status alone is not success: "data" must equal 1, and any
                            // other integer reports the edit-failure string through onError.
                            if (data == 1) {
                                listener.onSuccess( data )
                            } else {
                                listener.onError( R.string.public_module_fail_to_edit, null )
                            }
                        } else {
                            ExceptionHandler.onFailure(context, code, TAG)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

            }.isShow(true, true))

    }


    /**
     * 修改密码
     */
    fun modifyPassword(oldPwd: String, newPwd: String, listener: OnResultListener<Int>) {
        val map: MutableMap<String, String> = HashMap()
        // Both passwords are hashed with PublicUtils.md5 before sending. If md5 yields null, the
        // field is still sent, as an empty string, because these keys are always put.
        map["oldPwd"] = PublicUtils.md5(oldPwd) ?: ""
        map["newPwd"] = PublicUtils.md5(newPwd) ?: ""
        RetrofitHttp.getRetrofit(0).create(Api::class.java).modifyPassword(map)
            .enqueue(object : MyCallBack(context) {
                override fun onSuccessful(s: JSONObject) {
                    LogUtils.i(TAG, "修改密码 $s")
                    try {
                        val code = s.getInt("code")
                        when (code) {
                            200 -> {
                                val data = s.getInt("data")
                                if (data == 1) {
                                    listener.onSuccess( data )
                                } else {
                                    listener.onError( R.string.public_module_fail_to_edit, null )
                                }
                            }
                            // Code 202 is turned into the old-password-wrong message instead of
                            // going to ExceptionHandler. A 200 response whose data is not 1 still
                            // gets the generic edit-failure message.
                            202 -> listener.onError(
                                R.string.personal_center_my_profile_old_pwd_error,
                                null
                            )
                            else -> ExceptionHandler.onFailure(context, code, TAG)
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }.isShow(true, true))
    }

    /**
     * 修改设置开关
     */
    fun modifySettingSwitch(screenSwitch: String, lockPushSwitch: String, lowPoliceSwitch: String, encloserePoliceSwitch: String, listener: OnResultListener<Int>) {
        // This follows the same omit-empty rule as modifyUserInfo. For example, the arguments
        // ("1", "", "", "") send only screenSwitch=1, leaving the other three keys out of the
        // request.
        val map = HashMap<String, String>()
        if (!TextUtils.isEmpty(screenSwitch)) {
            map["screenSwitch"] = screenSwitch
        }
        if (!TextUtils.isEmpty(lockPushSwitch)) {
            map["lockPushSwitch"] = lockPushSwitch
        }
        if (!TextUtils.isEmpty(lowPoliceSwitch)) {
            map["lowPoliceSwitch"] = lowPoliceSwitch
        }
        if (!TextUtils.isEmpty(encloserePoliceSwitch)) {
            map["encloserePoliceSwitch"] = encloserePoliceSwitch
        }
        RetrofitHttp.getRetrofit(0).create(Api::class.java)
            .modifySettingSwitch(map).enqueue(object : MyCallBack(context) {
                override fun onSuccessful(s: JSONObject) {
                    LogUtils.i(TAG, "修改推送开关 $s")

                    try {
                        val code = s.getInt("code")
                        if (200 == code) {
                            val data = s.getInt("data")
                            // Success again requires data == 1. Unlike modifyUserInfo, this call
                            // passes false as the first MyCallBack.isShow flag.
                            if (data == 1) {
                                listener.onSuccess( data )
                            } else {
                                listener.onError( R.string.public_module_fail_to_edit, null )
                            }
                        } else {
                            ExceptionHandler.onFailure(context, code, TAG)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

            }.isShow(false, true))

    }

    /**
     * 修改通知开关
     */
    fun modifyNotifySwitch(
        appNotice: String,
        smsSwitch: String,
        emailSwitch: String,
        phoneSwitch: String,
        listener: OnResultListener<Int>
    ) {
        // An empty argument omits its key, so the four switches can be changed one at a time. For
        // example, passing only emailSwitch sends a single-entry map.
        val map = HashMap<String, String>()
        if (!TextUtils.isEmpty(appNotice)) {
            map["appNotice"] = appNotice
        }
        if (!TextUtils.isEmpty(smsSwitch)) {
            map["smsSwitch"] = smsSwitch
        }
        if (!TextUtils.isEmpty(emailSwitch)) {
            map["emailSwitch"] = emailSwitch
        }
        if (!TextUtils.isEmpty(phoneSwitch)) {
            map["phoneSwitch"] = phoneSwitch
        }
        RetrofitHttp.getRetrofit(0).create(Api::class.java)
            .modifyNotifySwitch(map).enqueue(object : MyCallBack(context) {
                override fun onSuccessful(s: JSONObject) {
                    LogUtils.i(TAG, "修改通知开关 $s")
                    try {
                        val code = s.getInt("code")
                        if (200 == code) {
                            val data = s.getInt("data")
                            if (data == 1) {
                                listener.onSuccess( data )
                            } else {
                                listener.onError( R.string.public_module_fail_to_edit, null )
                            }
                        } else {
                            ExceptionHandler.onFailure(context, code, TAG)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

            }.isShow(false, true))

    }

    /**
     * 用户反馈
     */
    fun userFeedback(title: String, content: String, listener: OnResultListener<Int>) {
        val map: MutableMap<String, String> = HashMap()
        // Title and content are put unconditionally, even when empty, unlike the optional fields
        // in the settings methods.
        map["title"] = title
        map["content"] = content
        RetrofitHttp.getRetrofit(0).create(Api::class.java).userFeedback(map)
            .enqueue(object : MyCallBack(context) {
                override fun onSuccessful(s: JSONObject) {
                    LogUtils.i(TAG, "用户反馈 $s")
                    try {
                        val code = s.getInt("code")
                        if (200 == code) {
                            val data = s.getInt("data")
                            if (data == 1) {
                                listener.onSuccess( data )
                            } else {
                                // If data is not 1, this reports the unknown-error string rather
                                // than the edit-failure string used by the profile and switch
                                // methods.
                                listener.onError( R.string.public_module_unknown_error, null )
                            }
                        } else {
                            ExceptionHandler.onFailure(context, code, TAG)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }.isShow(true, true))
    }

    /**
     * 验证账号
     */
    fun verifyAccount(account: String, password: String, phoneCode: String, listener: OnResultListener<Int>) {
        val map: MutableMap<String, String> = HashMap()
        map["account"] = account
        // The password is hashed the same way as in modifyPassword. The account is always sent,
        // and phoneCode is sent only when it is non-empty.
        map["password"] = PublicUtils.md5(password) ?: ""
        if (!TextUtils.isEmpty(phoneCode)) {
            map["phoneCode"] = phoneCode
        }
        RetrofitHttp.getRetrofit(0).create(Api::class.java).verifyAccount(map)
            .enqueue(object : MyCallBack(context) {
                override fun onSuccessful(s: JSONObject) {
                    LogUtils.i(TAG, "验证账号 $s")
                    try {
                        val code = s.getInt("code")
                        when (code) {
                            200 -> {
                                val data = s.getInt("data")
                                if (data == 1) {
                                    listener.onSuccess( data )
                                } else {
                                    listener.onError( R.string.public_module_unknown_error, null )
                                }
                            }
                            // Code 202 is reported as a wrong-password message, so callers can
                            // tell bad credentials apart from the other failures routed to
                            // ExceptionHandler.
                            202 -> {
                                listener.onError(R.string.personal_center_my_profile_pwd_err, null)
                            }
                            else -> {
                                ExceptionHandler.onFailure(context, code, TAG)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }.isShow(true, true))
    }

    /**
     * 修改手机号
     */
    fun modifyPhone(oldPhone:String,oldPhoneCode:String,newPhone:String,newPhoneCode:String,code:String, listener: OnResultListener<Int>) {
        // The old phone fields are optional. newPhone, newPhoneCode and the code argument are
        // always put, even when they are empty.
        val map = HashMap<String, String>()
        if (!TextUtils.isEmpty(oldPhone)){
            map["oldPhone"] = oldPhone
        }
        if (!TextUtils.isEmpty(oldPhoneCode)){
            map["oldPhoneCode"] = oldPhoneCode
        }
        map["newPhone"] = newPhone
        map["newPhoneCode"] = newPhoneCode
        // The code parameter is a value sent in the request. Inside the callback, a local val also
        // named code shadows it and holds the response status instead.
        map["code"] = code
        RetrofitHttp.getRetrofit(0).create(Api::class.java)
            .modifyPhone(map).enqueue(object : MyCallBack(context) {
                override fun onSuccessful(s: JSONObject) {
                    LogUtils.i(TAG, "修改手机号 $s")

                    try {
                        val code = s.getInt("code")
                        if (200 == code) {
                            val data = s.getInt("data")
                            if (data == 1) {
                                listener.onSuccess( data )
                            } else {
                                listener.onError( R.string.public_module_unknown_error, null )
                            }
                        } else {
                            ExceptionHandler.onFailure(context, code, TAG)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

            }.isShow(true, true))

    }

    /**
     * 修改邮箱
     */
    fun modifyEmail(oldEmail: String, oldPhoneCode: String, newEmail: String, newPhoneCode: String, code: String, listener: OnResultListener<Int>) {
        // oldEmail and oldPhoneCode are optional. newEmail, newPhoneCode and code are always sent;
        // the phone-code keys are used here even though the request concerns email.
        val map = HashMap<String, String>()
        if (!TextUtils.isEmpty(oldEmail)) {
            map["oldEmail"] = oldEmail
        }
        map["newEmail"] = newEmail
        map["code"] = code
        if (!TextUtils.isEmpty(oldPhoneCode)) {
            map["oldPhoneCode"] = oldPhoneCode
        }
        map["newPhoneCode"] = newPhoneCode
        RetrofitHttp.getRetrofit(0).create(Api::class.java)
            .modifyEmail(map).enqueue(object : MyCallBack(context) {
                override fun onSuccessful(s: JSONObject) {
                    LogUtils.i(TAG, "修改邮箱 $s")

                    try {
                        // Like modifyPhone, this local code shadows the parameter, so it refers
                        // only to the response status.
                        val code = s.getInt("code")
                        if (200 == code) {
                            val data = s.getInt("data")
                            if (data == 1) {
                                listener.onSuccess( data )
                            } else {
                                listener.onError( R.string.public_module_unknown_error, null )
                            }
                        } else {
                            ExceptionHandler.onFailure(context, code, TAG)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

            }.isShow(true, true))

    }

    /**
     * 隐私设置
     */
    fun privacySetting(
        showDynamic: String,
        viewInfo: String,
        allowLikes: String,
        showAchievement: String,
        listener: OnResultListener<Int>
    ) {
        // Each privacy flag is sent only when non-empty, so a caller can change one flag while
        // leaving the others out of the request.
        val map = HashMap<String, String>()
        if (!TextUtils.isEmpty(showDynamic)) {
            map["showDynamic"] = showDynamic
        }
        if (!TextUtils.isEmpty(viewInfo)) {
            map["viewInfo"] = viewInfo
        }
        if (!TextUtils.isEmpty(allowLikes)) {
            map["allowLikes"] = allowLikes
        }
        if (!TextUtils.isEmpty(showAchievement)) {
            map["showAchievement"] = showAchievement
        }
        RetrofitHttp.getRetrofit(0).create(Api::class.java)
            .privacySetting(map).enqueue(object : MyCallBack(context) {
                override fun onSuccessful(s: JSONObject) {
                    LogUtils.i(TAG, "隐私设置 $s")
                    try {
                        val code = s.getInt("code")
                        if (200 == code) {
                            val data = s.getInt("data")
                            if (data == 1) {
                                listener.onSuccess( data )
                            } else {
                                listener.onError( R.string.public_module_unknown_error, null )
                            }
                        } else {
                            ExceptionHandler.onFailure(context, code, TAG)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }.isShow(true, true))
    }

    /**
     * 检查版本
     */
    fun checkVersion(code: String, packName: String, isShow: Boolean, listener: OnResultListener<VersionBean>) {
        // packName goes into the map as "packageName". The code parameter is passed to
        // getVersionInfo as its own argument, and the request uses getVersionRetrofit instead of
        // getRetrofit.
        val map: MutableMap<String, String> = HashMap()
        map["packageName"] = packName
        RetrofitHttp.getVersionRetrofit(0).create(Api::class.java).getVersionInfo(code, map)
            .enqueue(object : MyCallBack(context) {
                override fun onSuccessful(s: JSONObject) {
                    LogUtils.i(TAG, "检测版本 $s")
                    try {
                        // This val shadows the code parameter, so from here on code means the
                        // response status, not the value sent in the request.
                        val code = s.getInt("code")
                        when (code) {
                            200 -> {
                                val data = s.getJSONObject("data")
                                // On 200, the "data" object is parsed into VersionBean and handed
                                // to the listener.
                                val parsePrivacySetting = Gson().fromJson(
                                    data.toString(),
                                    VersionBean::class.java
                                )
                                listener.onSuccess(parsePrivacySetting)
                            }
                            // Code 202 marks an app that is already on the latest version. The
                            // listener hears about it only when isShow is true, so a call with
                            // isShow false gets no callback in this case.
                            202 -> {
                                //已经最新版本
                                if (isShow) {
                                    listener.onError(R.string.transmission_settings_firmware_upgrade_already_the_latest_version, null)
                                }
                            }
                            else -> {
                                // This branch is reached by any status other than 200 or 202.
                                ExceptionHandler.onFailure(context, code, TAG)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }.isShow(isShow, true))
    }

    /**
     * 注销账号
     */
    fun cancelAccount(listener: OnResultListener<Int>) {
        // The request takes no arguments. A 200 response counts as success only when data equals
        // 1; any other data value reports the delete-failure message.
        RetrofitHttp.getRetrofit(0).create(Api::class.java).cancelAccount()
            .enqueue(object : MyCallBack(context) {
                override fun onSuccessful(s: JSONObject) {
                    LogUtils.i(TAG, "注销账号 $s")
                    try {
                        val code = s.getInt("code")
                        when (code) {
                            200 -> {
                                val data = s.getInt("data")
                                if (data == 1){
                                    listener.onSuccess( data )
                                } else {
                                    // These messages use string resources from the commonutils
                                    // module through the CommonUtilsR alias, not this module's R.
                                    listener.onError( CommonUtilsR.string.public_module_failed_to_delete, null )
                                }
                            }
                            // Code 300 is reported as a missing delete permission rather than
                            // being passed to ExceptionHandler.
                            300 -> {
                                // 没有权限
                                listener.onError( CommonUtilsR.string.public_module_no_delete_permission, null )
                            }
                            else -> {
                                ExceptionHandler.onFailure(context, code, TAG)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }.isShow(true, true))
    }

    /**
     * 获取公告展示
     */
    fun getAnnouncements(languageType: String, hasNow: Boolean, listener: OnResultListener<ArrayList<InfosBean>>) {
        // languageType and hasNow go straight to the Api call. On 200, "data" must be a JSON
        // array, and a TypeToken is used because a plain class literal cannot carry the ArrayList
        // element type for Gson.
        RetrofitHttp.getRetrofit(0).create(Api::class.java).getAnnouncements(languageType, hasNow)
            .enqueue(object : MyCallBack(context) {
                override fun onSuccessful(s: JSONObject) {
                    LogUtils.i(TAG, "获取公告展示 $s")
                    try {
                        val code = s.getInt("code")
                        // Only status 200 is handled. Any other code reaches neither
                        // ExceptionHandler nor the listener, and both isShow flags are false for
                        // this call.
                        if (200 == code) {
                            val jsonArray = s.getJSONArray("data")
                            val parsePrivacySetting = Gson().fromJson<ArrayList<InfosBean>>(
                                jsonArray.toString(),
                                object : TypeToken<ArrayList<InfosBean>>() {}.type
                            )
                            listener.onSuccess(parsePrivacySetting)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }.isShow(false, false))
    }


    /**
     * roleCode is sent only when it is non-empty. An empty roleCode sends an empty map.
     */
    fun updateUserRole(roleCode: String, listener: OnResultListener<Int>){
        val map = HashMap<String, String>()
        if (!TextUtils.isEmpty(roleCode)){
            map["roleCode"] = roleCode
        }
        RetrofitHttp.getRetrofit(0).create(Api::class.java)
            .updateUserRole(map).enqueue(object : MyCallBack(context) {
                override fun onSuccessful(s: JSONObject) {
                    LogUtils.i(TAG, "角色身份更改成功 $s")

                    try {
                        // Codes 200 and 300 both go to onSuccess with the status value itself, so
                        // a listener can tell them apart by checking for 200 or 300. Every other
                        // code is dropped without any callback or ExceptionHandler call.
                        when (val code = s.getInt("code")) {
                            200,
                            300 -> {
                                listener.onSuccess( code )
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

            }.isShow(false, false))
    }

}
