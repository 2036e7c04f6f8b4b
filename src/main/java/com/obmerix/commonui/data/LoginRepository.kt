/*
 * Wraps the account endpoints for verification codes, code checks, registration, password reset
 * and login. Each public method builds a string map of form fields, creates an Api call through
 * RetrofitHttp.getRetrofit(0) and enqueues it with a MyCallBack or MyCallBackTwo. That callback's
 * onSuccessful passes the JSONObject to one of three private handlers: handlerCode for the two
 * code requests, handlerData for registration and reset, and loginResult for the three logins.
 * Each handler turns the response "code" field into a listener.onSuccess or listener.onError call.
 * The Context given at construction is the only state, shared by every callback, the push token
 * lookup and the device id lookup.
 */
package com.obmerix.commonui.data

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.obmerix.commonui.network.AccountManagement
import com.obmerix.commonutils.R
import com.obmerix.commonutils.network.Api
import com.obmerix.commonutils.network.ExceptionHandler
import com.obmerix.commonutils.network.MyCallBack
import com.obmerix.commonutils.network.MyCallBackTwo
import com.obmerix.commonutils.network.OnCountdownListener
import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.RetrofitHttp
import com.obmerix.commonutils.network.bean.LoginBean
import com.obmerix.commonutils.utils.AESUtil
import com.obmerix.commonutils.utils.CalendarUtils
import com.obmerix.commonutils.utils.LogUtils
import com.obmerix.commonutils.utils.PublicUtils
import com.obmerix.map.push.PushUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * @Description： 登录注册方法
 */
class LoginRepository(private val context: Context) {

    companion object {

        /**
         * Passed to LogUtils and to every ExceptionHandler.onFailure call in this class.
         */
        private const val TAG = "LoginRepository"

    }

    /**
     * 获取手机验证码
     */
    fun getPhoneCode(
        phone: String,
        phoneCode: String,
        type: String,
        listener: OnResultListener<Int>
    ) {
        // The phone number is sent AES-encrypted with AESUtil.PHONE_KEY, whereas checkCode and the
        // register, reset and login methods send the account as given.
        val map: MutableMap<String, String> = HashMap()
        map["industryId"] = "1"
        map["phone"] = AESUtil.aesEncrypt(phone, AESUtil.PHONE_KEY)
        map["phoneCode"] = phoneCode
        map["type"] = type
        // If getRetrofit(0) or any later step of the safe-call chain yields null, call is null,
        // nothing is enqueued and the listener is never called; the same holds for every request
        // in this class. type travels both as the first Api argument and inside the map.
        val call = RetrofitHttp.getRetrofit(0)?.create(Api::class.java)?.getPhoneCode(type, map)
        call?.enqueue(object : MyCallBack(context) {
            override fun onSuccessful(jsonObject: JSONObject) {
                LogUtils.i(TAG, "获得短信验证码 $jsonObject")
                // Response codes are resolved by handlerCode, which getEmailCode shares.
                handlerCode(jsonObject, listener)
            }
        }?.isShow(flag = true, cancel = true))
    }

    /**
     * 获得邮箱验证码
     */
    fun getEmailCode(
        email: String,
        phoneCode: String,
        type: String,
        listener: OnResultListener<Int>
    ) {
        // Same shape as getPhoneCode, with the email AES-encrypted under the same PHONE_KEY and
        // sent under "email".
        val map: MutableMap<String, String> = HashMap()
        map["industryId"] = "1"
        map["email"] = AESUtil.aesEncrypt(email, AESUtil.PHONE_KEY)
        map["phoneCode"] = phoneCode
        map["type"] = type
        val call = RetrofitHttp.getRetrofit(0)?.create(Api::class.java)?.getEmailCode(type, map)
        call?.enqueue(object : MyCallBack(context) {
            override fun onSuccessful(jsonObject: JSONObject) {
                LogUtils.i(TAG, "获得邮箱验证码 $jsonObject")
                handlerCode(jsonObject, listener)
            }
        }?.isShow(flag = true, cancel = true))
    }

    /**
     * 对获取到的验证码进行处理
     */
    @SuppressLint("StringFormatInvalid")
    private fun handlerCode(
        jsonObject: JSONObject,
        listener: OnResultListener<Int>
    ) {
        try {
            // getInt throws JSONException when "code" is missing or not numeric; the catch below
            // only prints it, so on a malformed response the listener receives neither onSuccess
            // nor onError.
            when (val code = jsonObject.getInt("code")) {
                200 -> {
                    val data = jsonObject.getInt("data")
                    // A 200 alone is not success: data must be exactly 1, so a response of
                    // {"code":200,"data":0} reports the fail-to-get string.
                    if (data == 1) {
                        // The listener receives the fixed value 5, not the data value.
                        listener.onSuccess(5)
                    } else {
                        listener.onError(
                            R.string.log_in_register_fail_to_get,
                            null
                        )
                    }
                }
                // Codes mean different things per handler: 202 here is "account not registered"
                // while in loginResult it is an account error, so a branch cannot be copied
                // between handlers without checking its meaning.
                203 -> //账号已被注册
                    listener.onError(
                        R.string.log_in_register_user_exists,
                        null
                    )
                202 -> //账号未注册

                    listener.onError(
                        R.string.log_in_forget_the_password_account_not_exist,
                        null
                    )
                // 205 maps to the message-count limit string; any code not matched above goes to
                // ExceptionHandler.onFailure with the context and TAG, and the listener is not
                // called for it.
                205 ->
                    listener.onError(
                        R.string.log_in_register_max_message_count,
                        null
                    )
                else ->
                    ExceptionHandler.onFailure(context, code, TAG)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 校验验证码是否正确
     */
    fun checkCode(account: String, code: String, listener: OnResultListener<Int>) {
        val paramMap = HashMap<String, String>()
        if (account.contains("@")) {
            paramMap["email"] = account
        } else {
            paramMap["phone"] = account
        }
        paramMap["code"] = code
        val call =
            RetrofitHttp.getRetrofit(0)?.create(Api::class.java)?.checkCode(paramMap)
        // The callback is held in a named MyCallBackTwo so onFail can be overridden; isShow is
        // applied only when it is enqueued below.
        val callback: MyCallBackTwo = object : MyCallBackTwo(context) {
            override fun onSuccessful(jsonObject: JSONObject) {
                LogUtils.i(TAG, "校验验证码是否有效 $jsonObject")
                try {
                    when (val code = jsonObject.getInt("code")) {
                        200 -> {
                            // As in handlerCode, success needs data == 1, so the value passed to
                            // onSuccess on this path is always 1.
                            val check = jsonObject.getInt("data")
                            if (check == 1) {
                                listener.onSuccess(check)
                            } else {
                                listener.onError(
                                    R.string.public_module_the_validation_code_is_expired_or_invalid,
                                    null
                                )
                            }
                        }
                        // A 204 and a 200 with data other than 1 both report the
                        // expired-or-invalid string, while 209 reports a wrong code.
                        204 -> listener.onError(
                            R.string.public_module_the_validation_code_is_expired_or_invalid,
                            null
                        )
                        209 ->
                            listener.onError(
                                R.string.public_module_verification_code_error,
                                null
                            )
                        else -> ExceptionHandler.onFailure(context, code, TAG)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFail(t: Throwable?) {
                // super.onFail runs first so the base MyCallBackTwo handling still happens, and
                // then the listener is told to check the code it entered.
                super.onFail(t)
                listener.onError(R.string.public_verify_entered_verification_code, null)
            }

        }
        call?.enqueue(callback.isShow(
            flag = true,
            cancel = true
        ))
    }

    /**
     * 邮箱注册
     *
     * @param code        验证码
     * @param email       邮箱
     * @param password    密码
     * @param nickname    昵称
     * @param avatar      头像
     * @param phoneCode  国际区号
     * @param gender      性别
     * @param birthday    生日
     * @param localeCode     地区
     */
    fun emailRegister(code: String, email: String, password: String, nickname: String,
                      avatar: String, phoneCode: String, gender: String, birthday: String,
                      localeCode: String, listener: OnResultListener<Int>) {
        // Optional profile fields (nickname, gender, birthday, avatar) are added only when
        // non-empty, since TextUtils.isEmpty is true for both null and ""; the password is
        // MD5-hashed by PublicUtils.md5 and falls back to "" if that returns null.
        val map: MutableMap<String, String> = HashMap()
        map["email"] = email
        map["password"] = PublicUtils.md5(password) ?: ""
        if (!TextUtils.isEmpty(nickname)) {
            map["nickname"] = nickname
        }
        if (!TextUtils.isEmpty(gender)) {
            map["gender"] = gender
        }
        if (!TextUtils.isEmpty(birthday)) {
            map["birthday"] = birthday
        }
        if (!TextUtils.isEmpty(avatar)) {
            map["avatar"] = avatar
        }
        map["deviceType"] = "1"
        // TextUtils.isEmpty returns true for null, so the !! below never runs on a null token;
        // without a push token the "deviceToken" key is simply omitted.
        val token = PushUtils.getToken(context)
        if (!TextUtils.isEmpty(token)) {
            map["deviceToken"] = token!!
        }
        val deviceUUID = PublicUtils.getUniqueId(context)
        map["deviceUUID"] = deviceUUID ?: ""
        // The language code of the default locale, e.g. "en" for an English locale, while
        // "country" carries the localeCode argument.
        map["locale"] = Locale.getDefault().language
        map["appType"] = "2"
        // Unlike login, phoneCode and country are put even when empty.
        map["phoneCode"] = phoneCode
        map["country"] = localeCode
        // The verification code goes as a separate Api argument, not in the map, and the response
        // is handled by handlerData.
        val call = RetrofitHttp.getRetrofit(0)?.create(Api::class.java)?.emailRegister(code, map)
        call?.enqueue(object : MyCallBack(context) {
            override fun onSuccessful(jsonObject: JSONObject) {
                LogUtils.i(TAG, "邮箱注册 $jsonObject")
                handlerData(jsonObject, listener)
            }
        }?.isShow(flag = true, cancel = true))
    }

    /**
     * 邮箱重置密码
     *
     * @param code     验证码
     * @param email    邮箱
     * @param password 新密码
     */
    fun emailResetPassword(code: String, email: String, password: String, listener: OnResultListener<Int>) {
        // Reset sends only the email and the hashed new password, with no device, push or locale
        // fields.
        val map: MutableMap<String, String> = HashMap()
        map["email"] = email
        map["password"] = PublicUtils.md5(password) ?: ""
        val call =
            RetrofitHttp.getRetrofit(0)?.create(Api::class.java)?.emailResetPassword(code, map)
        call?.enqueue(object : MyCallBack(context) {
            override fun onSuccessful(jsonObject: JSONObject) {
                LogUtils.i(TAG, "邮箱重置密码 $jsonObject")
                handlerData(jsonObject, listener)
            }
        }?.isShow(flag = true, cancel = true))
    }

    /**
     * 手机注册
     *
     * @param code     验证码
     * @param phone    手机
     * @param password 密码
     * @param nickname 昵称
     * @param avatar   头像
     * @param phoneCode 国际区号
     * @param gender   性别
     * @param birthday 生日
     * @param localeCode  地区
     */
    fun phoneRegister(
        code: String, phone: String, password: String, nickname: String,
        avatar: String, phoneCode: String, gender: String, birthday: String,
        localeCode: String, listener: OnResultListener<Int>
    ) {
        // Mirrors emailRegister field for field with the account under "phone", so edits to one
        // registration body should be checked against the other.
        val map: MutableMap<String, String> = HashMap()
        map["phone"] = phone
        map["password"] = PublicUtils.md5(password) ?: ""
        if (!TextUtils.isEmpty(nickname)) {
            map["nickname"] = nickname
        }
        if (!TextUtils.isEmpty(gender)) {
            map["gender"] = gender
        }
        if (!TextUtils.isEmpty(birthday)) {
            map["birthday"] = birthday
        }
        if (!TextUtils.isEmpty(avatar)) {
            map["avatar"] = avatar
        }
        map["deviceType"] = "1"
        val token = PushUtils.getToken(context)
        if (!TextUtils.isEmpty(token)) {
            map["deviceToken"] = token!!
        }
        val deviceUUID = PublicUtils.getUniqueId(context)
        map["deviceUUID"] = deviceUUID ?: ""
        map["locale"] = Locale.getDefault().language
        map["appType"] = "2"
        map["phoneCode"] = phoneCode
        map["country"] = localeCode
        val call = RetrofitHttp.getRetrofit(0)?.create(Api::class.java)?.phoneRegister(code, map)
        call?.enqueue(object : MyCallBack(context) {
            override fun onSuccessful(jsonObject: JSONObject) {
                LogUtils.i(TAG, "手机注册 $jsonObject")
                handlerData(jsonObject, listener)
            }
        }?.isShow(flag = true, cancel = true))
    }

    /**
     * 手机重置密码
     *
     * @param code     验证码
     * @param phone    手机
     * @param password 密码
     */
    fun phoneResetPassword(code: String, phone: String, password: String, listener: OnResultListener<Int>) {
        // Same as emailResetPassword, keyed by "phone".
        val map: MutableMap<String, String> = HashMap()
        map["phone"] = phone
        map["password"] = PublicUtils.md5(password) ?: ""
        val call =
            RetrofitHttp.getRetrofit(0)?.create(Api::class.java)?.phoneResetPassword(code, map)
        call?.enqueue(object : MyCallBack(context) {
            override fun onSuccessful(jsonObject: JSONObject) {
                LogUtils.i(TAG, "手机重置密码 $jsonObject")
                handlerData(jsonObject, listener)
            }
        }?.isShow(flag = true, cancel = true))
    }

    /**
     * 对注册结果进行处理
     */
    @SuppressLint("StringFormatInvalid")
    private fun handlerData(
        jsonObject: JSONObject,
        listener: OnResultListener<Int>
    ) {
        try {
            // The same JSONException rule as handlerCode applies: a malformed response produces no
            // listener call.
            when (val code = jsonObject.getInt("code")) {
                200 -> {
                    val data = jsonObject.getInt("data")
                    // onSuccess receives data, which on this path is always 1.
                    if (data == 1) {
                        listener.onSuccess(data)
                    } else {
                        listener.onError(
                            com.obmerix.commonui.R.string.public_module_unknown_error,
                            null
                        )
                    }
                }
                // Here the listener gets the number 1019 itself as its first argument where the
                // other branches pass a string resource id, so the caller must recognise that
                // value.
                1019
                -> listener.onError(1019, null)
                else ->
                    ExceptionHandler.onFailure(context, code, TAG)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 账号密码登录
     */
    fun login(account: String, password: String, phoneCode: String, locale: String,
              listener: OnResultListener<LoginBean>) {
        // The password is hashed with the same PublicUtils.md5 as registration and reset, so the
        // server compares hashes produced the same way.
        val map: MutableMap<String, String> = HashMap()
        map["account"] = account
        map["password"] = PublicUtils.md5(password) ?: ""
        //设置时区
        map["timeZone"] = CalendarUtils.getTimeZone().toString()
        // deviceType "1" and appType "2" are sent with every register and login body in this
        // class.
        map["deviceType"] = "1"
        //获取推送ID
        val token = PushUtils.getToken(context)
        if (!TextUtils.isEmpty(token)) {
            map["deviceToken"] = token!!
        }
        //设备唯一标识码
        val deviceUUID = PublicUtils.getUniqueId(context)
        map["deviceUUID"] = deviceUUID ?: ""
        map["locale"] = Locale.getDefault().language
        map["appType"] = "2"
        // phoneCode and country are optional here and left out when empty, unlike registration,
        // which always sends them.
        if (!TextUtils.isEmpty(phoneCode)) {
            map["phoneCode"] = phoneCode
        }
        if (!TextUtils.isEmpty(locale)) {
            map["country"] = locale
        }
        val call = RetrofitHttp.getRetrofit(0)?.create(Api::class.java)?.login(map)
        call?.enqueue(object : MyCallBackTwo(context) {
            override fun onSuccessful(jsonObject: JSONObject) {
                // 登录结果含有账号凭据，只记录返回码
                LogUtils.i(TAG, "账号密码登录 " + jsonObject.optInt("code"))
                // loginResult takes the listener first and the JSON second, the reverse of
                // handlerCode and handlerData.
                loginResult(listener, jsonObject)
            }
        }?.isShow(flag = true, cancel = true))
    }

    /**
     * 手机验证码登录
     */
    fun loginSmsPhone(account: String, code: String, listener: OnResultListener<LoginBean>) {
        // The phone account goes as a separate Api argument with only the code in the map, while
        // loginSmsEmail puts the email inside the map; neither SMS login sends phoneCode or
        // country.
        val map: MutableMap<String, String> = HashMap()
        map["code"] = code
        //获取推送ID
        val token = PushUtils.getToken(context)
        if (!TextUtils.isEmpty(token)) {
            map["deviceToken"] = token!!
        }
        //设置时区
        map["timeZone"] = CalendarUtils.getTimeZone().toString()
        map["deviceType"] = "1"
        //设备唯一标识码
        val deviceUUID = PublicUtils.getUniqueId(context)
        map["deviceUUID"] = deviceUUID ?: ""
        map["locale"] = Locale.getDefault().language
        map["appType"] = "2"
        val call =
            RetrofitHttp.getRetrofit(0)?.create(Api::class.java)?.loginSmsPhone(account, map)
        call?.enqueue(object : MyCallBackTwo(context) {
            override fun onSuccessful(jsonObject: JSONObject) {
                // 登录结果含有账号凭据，只记录返回码
                LogUtils.i(TAG, "手机验证码登录 " + jsonObject.optInt("code"))
                loginResult(listener, jsonObject)
            }
        }?.isShow(flag = true, cancel = true))
    }

    /**
     * 邮箱验证码登录
     */
    fun loginSmsEmail(account: String, code: String, listener: OnResultListener<LoginBean>) {
        // Same fields as loginSmsPhone except the account, which sits in the map under "email".
        val map: MutableMap<String, String> = HashMap()
        map["email"] = account
        map["code"] = code
        //获取推送ID
        val token = PushUtils.getToken(context)
        if (!TextUtils.isEmpty(token)) {
            map["deviceToken"] = token!!
        }
        //设置时区
        map["timeZone"] = CalendarUtils.getTimeZone().toString()
        map["deviceType"] = "1"
        //设备唯一标识码
        val deviceUUID = PublicUtils.getUniqueId(context)
        map["deviceUUID"] = deviceUUID ?: ""
        map["locale"] = Locale.getDefault().language
        map["appType"] = "2"
        val call = RetrofitHttp.getRetrofit(0)?.create(Api::class.java)?.loginSmsEmail(map)
        call?.enqueue(object : MyCallBackTwo(context) {
            override fun onSuccessful(jsonObject: JSONObject) {
                // 登录结果含有账号凭据，只记录返回码
                LogUtils.i(TAG, "邮箱验证码登录 " + jsonObject.optInt("code"))
                loginResult(listener, jsonObject)
            }
        }?.isShow(flag = true, cancel = true))
    }

    /**
     * 对登录返回结果进行处理
     */
    @SuppressLint("StringFormatInvalid")
    private fun loginResult(
        listener: OnResultListener<LoginBean>,
        jsonObject: JSONObject
    ) {
        try {
            // The same JSONException rule as the other handlers applies: a missing or non-numeric
            // code produces no listener call.
            when (val code = jsonObject.getInt("code")) {
                200 -> {
                    // getJSONObject throws if "data" is missing or not an object, which lands in
                    // the catch, so a 200 without a data object reaches neither listener method.
                    val jsonData = jsonObject.getJSONObject("data")
                    // A new Gson instance is created for each successful login and maps the data
                    // object onto LoginBean.
                    val loginBean = Gson().fromJson(jsonData.toString(), LoginBean::class.java)
                    //保存用户登录信息
                    AccountManagement.saveLoginInfo(loginBean)
                    // The save call has already been made by the time the listener runs, so the
                    // listener can rely on saveLoginInfo having been invoked with this LoginBean.
                    listener.onSuccess(loginBean)
                }
                // In this handler 202 is an account error, 215 is a missing user and 209 asks the
                // user to check the verification code, which differs from what 202 and 209 mean in
                // handlerCode and checkCode.
                202 ->
                    listener.onError(
                        R.string.log_in_account_error,
                        null
                    )
                215 -> //该用户不存在
                    listener.onError(
                        R.string.log_in_forget_the_password_account_not_exist,
                        null
                    )
                209 ->
                    listener.onError(
                        R.string.public_verify_entered_verification_code,
                        null
                    )
                else ->
                    ExceptionHandler.onFailure(context, code, TAG)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 开始倒计时
     */
    fun countdown(listener: OnCountdownListener) {
        // Each call constructs and starts a new CountdownTimer with the given listener and keeps
        // no reference to it, so two calls start two timers.
        CountdownTimer(listener).start()
    }

}
