/*
 * Persists app settings and device state in two private SharedPreferences files: a clearable one
 * (SP_NAME, the *Sp methods) and a second one (SP_NOT_CLEAR_NAME, the *NotSp methods) that
 * removeAllSp leaves untouched. Keys are either constants or built by helper functions, many of
 * which prefix the current device MAC read from the second file, so the same logical setting is
 * stored once per device. init must run before any other member that touches storage, including
 * those key builders, because every read and write goes through lateinit fields.
 */
package com.obmerix.commonutils.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * @Description: SharedPreferences统一管理类
 */

object SpUtils {
    //存储的文件名
    const val SP_NAME = "save_name"
    /**
     * Name of the second file; only removeAllNotSp clears it, so values such as the current device
     * MAC survive removeAllSp.
     */
    const val SP_NOT_CLEAR_NAME = "not_clear_name"

    const val SP_USER_INFO = "SP_USER_INFO" // 用户信息
    const val SP_TOKEN = "sp_token"
    const val SP_NICKNAME = "sp_nickname"
    const val SP_COEFFICIENT = "coefficient"
    const val SP_ACCOUNT = "account"

    const val SP_RIDE_BROADCAST_FREQUENCY = "sp_ride_broadcast_frequency" // 位置信息广播频率
    const val SP_BROADCAST_MILEAGE_INTERVAL = "sp_broadcast_mileage_interval" // 播报里程间隔
    const val SP_RIDE_HEART_RATE_ALERT = "sp_ride_heart_rate_alert" // 心率警报提醒
    const val SP_RIDE_HEART_RATE_LIMIT = "sp_ride_heart_rate_limit" // 心率警告值
    const val SP_RIDE_CONTENT = "sp_ride_content" // 播报内容
    const val SP_RIDE_VOICE_ON = "sp_ride_voice_on" // 语音播报开关
    const val SP_RIDE_DISTANCE_UNIT = "sp_ride_distance_unit" // 里程单位
    const val SP_RIDE_FREQUENCY_KM = "sp_ride_frequency_km" // 里程播报频率
    const val SP_RIDE_FREQUENCY_MINUTE = "sp_ride_frequency_minute" // 时间播报频率
    /**
     * The code here never fills the %s; callers must format it, e.g.
     * String.format(SP_RIDE_UNLOCK_TIMESTAMP, "u1") gives "u1_ride_unlock_timestamp". Used
     * unformatted, the literal %s becomes part of the key.
     */
    const val SP_RIDE_UNLOCK_TIMESTAMP = "%s_ride_unlock_timestamp" // 按用户格式化
    const val SP_FLYWHEEL_SPEED = "sp_flywheel_speed" // 飞轮转速触发节能
    const val SP_GENDER = "sp_gender" // 性别
    const val SP_NOTE = "sp_note" // 备注
    const val SP_AVATAR = "sp_avatar" // 头像
    const val SP_EMAIL = "sp_email" // 邮箱
    const val SP_PHONE = "sp_phone" // 电话
    const val SP_RATIO = "sp_ratio" // 周长校准系数
    const val SP_IS_FIRST = "is_first" // 是否初次打开app
    const val SP_CURRENT_DEVICE = "current_device" // 当前选择的连接设备的设备名
    const val SP_CURRENT_DEVICE_MAC = "current_device_mac" // 当前选择的连接设备的设备mac地址
    const val SP_CURRENT_DEVICE_AS = "current_device_as" // 关联帐号选择的连接设备的设备名
    const val SP_CURRENT_DEVICE_MAC_AS = "current_device_mac_as" // 关联帐号当前选择的连接设备的设备mac地址
    const val SP_CURRENT_DEVICE_MAC_MP = "current_device_mac_mp" // 移动电源当前选择的连接设备的设备mac地址
    const val SP_CURRENT_DEVICE_MP = "current_device_mp" // 移动电源当前选择的连接设备的设备名

    const val SP_CURRENT_FLYWHEEL_BRAND = "sp_current_flywheel_brand" // 当前选择的飞轮的品牌
    const val SP_CURRENT_THRESHOLD = "current_threshold" // 当前后变阈值
    const val SP_CURRENT_HEAD_THRESHOLD = "current_head_threshold" // 当前前变阈值
    const val SP_FRONT_SUM = "sp_front_sum" // 前拨总齿数
    const val SP_FRONT_DERAILLEUR = "front_derailleur" // 前拨
    const val SP_REAR_DERAILLEUR = "rear_derailleur" // 后拨
    const val SP_IS_ALWAYS_ON = "is_always_on" // 常亮
    const val SP_CURRENT_GEAR_BATTERY = "sp_current_gear_battery" // 后拨电量
    const val SP_CURRENT_GEAR_BATTERY_HEAD = "sp_current_gear_battery_head" // 前拨电量
    const val SP_CURRENT_GEAR_BATTERY_MP = "sp_current_gear_battery_mp" // 移动电源电量
    const val SP_BACK_NUMBER_GEAR = "back_number_gear" // 后拨倍齿阈值
    const val SP_BACK_ALL_GEAR = "back_all_gear" // 后拨齿比表
    const val SP_TEM_TOTAL_CNT = "tem_total_cnt" // 临时统计总次数周期次数
    /**
     * Also needs formatting before use; with mac "AA" the key becomes "AA_is_it_mile".
     */
    const val SP_IS_IT_MILE = "%s_is_it_mile" // 按mac格式化
    const val SP_NO_REMINDER = "NO_REMINDER" // 不再提醒
    const val SP_SELECT_MODE = "select_mode" // 飞轮型号
    const val SP_ADJUST_OFF = "adjust_off" // 接管飞轮信号
    const val SP_GEAR_MIRROR = "gear_mirror" // 用于判断后拨是否镜像
    const val SP_SET_SHARE_MODE = "set_share_mode" // 设置轮间共享
    const val SP_CURRENT_ACCOUNT_ROLE = "current_account_role" // 关联帐号选择的设备的用户角色
    const val SP_OLD_REGISTER_PHONE = "sp_old_register_phone" // 注册电话
    const val SP_OLD_REGISTER_PHONE_CODE = "sp_old_register_phone_code"
    const val SP_REGISTER_PHONE = "sp_register_phone" // 注册电话
    const val SP_REGISTER_PHONE_CODE = "sp_register_phone_code"
    const val SP_REGISTER_EMAIL = "sp_register_email" // 注册邮箱


    const val SP_CURRENT_INDEX_FONT_SIZE = "sp_current_index_font_size"


    const val SP_DEVICE_LIST = "SP_DEVICE_LIST" // 设备列表
    const val SP_DEVICE_ALL_INFO = "SP_DEVICE_ALL_INFO" // 设备列表2，目前用来记录所有的设备历史信息（对于数据上传无意义）

    /**
     * Combined with a MAC and gear by fdFtOffsetKey; the rear prefix below is used by
     * rdFtOffsetKey.
     */
    const val SP_FD_FT_OFFSET_PREFIX = "fd_ft_offset_" // 前拨偏差
    const val SP_RD_FT_OFFSET_PREFIX = "rd_ft_offset_" // 后拨偏差

    const val SP_BACK_VERSION = "back_version" // 后拨版本号
    const val SP_LANGUAGE = "language" // app语言
    const val SP_LOCALE_CODE = "locale_code" // app语言值
    const val SP_PHONE_CODE = "phone_code" // 电话区号
    const val SP_REGISTER_LOCATION_CODE = "sp_register_location_code" // 注册地区代码
    const val SP_REGISTER_CODE = "sp_register_code" // 注册地区版本
    const val SP_GOAL_TYPE = "sp_goal_type" // 目标类型
    const val SP_GOAL_DISTANCE = "sp_goal_distance" // 目标距离
    const val SP_GOAL_TIME = "sp_goal_time" // 目标时间
    const val SP_GOAL_CUSTOM = "sp_goal_custom" // 自定义目标


    const val SP_ENCRYPT_TIMESTAMP = "encrypt_timestamp" // 加密时间戳值

    const val SP_UID = "sp_uid" // 当前用户uid
    const val SP_ISAPPINFOREGROUND = "isappinforeground" // app是否处于前后台 true处于前台， false处于后台


    const val SP_IS_CONNECT_GUIDE = "is_connect_guide" // 是否首次连接设备引导过

    const val SP_COMPETITION_MODE = "SP_COMPETITION_MODE"

    /**
     * Joins with no separator: mac "AA" gives "AAkeyswitch".
     */
    fun SP_KEYSWITCH(mac: String): String = "${mac}keyswitch"
    /**
     * Re-reads the current device MAC on every call, so the key follows whichever device is
     * selected. With no MAC stored the prefix is "" and the key is just "sp_mac_q", shared by all
     * devices.
     */
    fun SP_MAC_Q(): String = "${getStringNotSp(SP_CURRENT_DEVICE_MAC)}sp_mac_q"
    fun SP_MAC_L(): String = "${getStringNotSp(SP_CURRENT_DEVICE_MAC)}sp_mac_l"
    fun SP_MAC_R(): String = "${getStringNotSp(SP_CURRENT_DEVICE_MAC)}sp_mac_r"
    /**
     * Mixes both files: the UID from the clearable file plus the MAC from the other, e.g. "u1" +
     * "AA" + "total_distance". After removeAllSp the UID part reads as "", so the same device maps
     * to a different key.
     */
    fun SP_TOTAL_DISTANCE(): String =
        getStringSp(SP_UID) + getStringNotSp(SP_CURRENT_DEVICE_MAC) + "total_distance"
    fun SP_TOTAL_DISTANCE_NEW(): String =
        getStringSp(SP_UID) + getStringNotSp(SP_CURRENT_DEVICE_MAC) + "total_distance_new"
    /**
     * Here the MAC is a suffix, not a prefix: MAC "AA" gives "coefficientAA".
     */
    fun GET_SP_COEFFICIENT(): String = "$SP_COEFFICIENT${getStringNotSp(SP_CURRENT_DEVICE_MAC)}"

    /**
     * The no-argument form uses the selected MAC; both overloads yield the same key for the same
     * MAC, so either can read what the other wrote.
     */
    fun SP_REMAINING_GEAR_TIME(): String = "${getStringNotSp(SP_CURRENT_DEVICE_MAC)}remaining_gear_time"
    fun SP_REMAINING_GEAR_TIME(mac: String): String = "${mac}remaining_gear_time"

    // 后拨保护
    fun SP_BACK_GEAR_PROTECT(): String =
        "${getStringNotSp(SP_CURRENT_DEVICE_MAC)}back_gear_protect"

    // 记录历史设备所有相关信息
    fun GET_SP_DEVICE_ALL_INFO(): String =
        SP_DEVICE_ALL_INFO + getStringNotSp(SP_CURRENT_DEVICE_MAC)


    // 记录上次的电量
    fun SP_REMAINING_GEAR_ELECTRICITY_Q(): String =
        "${getStringNotSp(SP_CURRENT_DEVICE_MAC)}remaining_gear_ele_q"
    fun SP_REMAINING_GEAR_ELECTRICITY_H(): String =
        "${getStringNotSp(SP_CURRENT_DEVICE_MAC)}remaining_gear_ele_h"

    // 记录上次的剩余齿位
    fun SP_REMAINING_GEAR_Q(): String =
        "${getStringNotSp(SP_CURRENT_DEVICE_MAC)}remaining_gear_q"
    fun SP_REMAINING_GEAR_H(): String =
        "${getStringNotSp(SP_CURRENT_DEVICE_MAC)}remaining_gear_h"

    /**
     * Appends with no separator: key "x" gives "NO_REMINDERx".
     */
    fun GET_SP_NO_REMINDER(key: String): String = SP_NO_REMINDER + key

    /**
     * Assigned only in init; any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mPreferences: SharedPreferences
    /**
     * One Editor is reused for every write to this file, so an edit left pending is flushed by the
     * next apply or commit.
     */
    private lateinit var mEditor: SharedPreferences.Editor

    private lateinit var notClearPreferences: SharedPreferences
    private lateinit var notClearEditor: SharedPreferences.Editor

    /**
     * Requests both files in private mode and caches one Editor for each; a second call replaces
     * the cached instances.
     */
    fun init(context: Context) {
        mPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        mEditor = mPreferences.edit()
        notClearPreferences = context.getSharedPreferences(SP_NOT_CLEAR_NAME, Context.MODE_PRIVATE)
        notClearEditor = notClearPreferences.edit()
    }

    fun putSp(key: String, value: String?) {
        mEditor.putString(key, value)
        // apply updates the in-memory values at once and writes to disk asynchronously.
        mEditor.apply()
    }

    fun putSp(key: String, value: Boolean) {
        mEditor.putBoolean(key, value)
        // Unlike the other setters, Boolean values use commit, which writes synchronously on the
        // calling thread; its success result is ignored.
        mEditor.commit()
    }

    fun putSp(key: String, value: Long) {
        mEditor.putLong(key, value)
        mEditor.apply()
    }

    fun putSp(key: String, value: Int) {
        mEditor.putInt(key, value)
        mEditor.apply()
    }

    fun putNotSp(key: String, value: String?) {
        notClearEditor.putString(key, value)
        notClearEditor.apply()
    }

    fun putNotSp(key: String, value: Boolean) {
        notClearEditor.putBoolean(key, value)
        notClearEditor.apply()
    }

    fun putNotSp(key: String, value: Long) {
        notClearEditor.putLong(key, value)
        notClearEditor.apply()
    }

    fun putNotSp(key: String, value: Int) {
        notClearEditor.putInt(key, value)
        notClearEditor.apply()
    }

    /**
     * A missing key returns "" rather than null, which the key builders above rely on to yield an
     * empty prefix.
     */
    fun getStringSp(key: String): String? {
        return mPreferences.getString(key, "")
    }

    /**
     * Only the Boolean getter for this file takes a caller default.
     */
    fun getBooleanSp(key: String, def: Boolean = false): Boolean {
        return mPreferences.getBoolean(key, def)
    }

    /**
     * A missing key reads as 0, which cannot be told apart from a stored 0. Reading a key stored
     * under another type throws ClassCastException.
     */
    fun getLongSp(key: String): Long {
        return mPreferences.getLong(key, 0)
    }

    fun getIntSp(key: String): Int {
        return mPreferences.getInt(key, 0)
    }

    fun getStringNotSp(key: String): String? {
        // Same "" default as getStringSp; the MAC-based key builders read through this method.
        return notClearPreferences.getString(key, "")
    }

    fun getBooleanNotSp(key: String): Boolean {
        return notClearPreferences.getBoolean(key, false)
    }

    fun getLongNotSp(key: String): Long {
        return notClearPreferences.getLong(key, 0)
    }

    fun getIntNotSp(key: String): Int {
        return notClearPreferences.getInt(key, 0)
    }

    /**
     * Use this overload when 0 is a meaningful stored value and the caller needs another fallback.
     */
    fun getIntNotSp(key: String, def: Int): Int {
        return notClearPreferences.getInt(key, def)
    }


    /**
     * Goes through the shared Editor, so other pending edits are applied together with this
     * removal.
     */
    fun removeSp(key: String) {
        mEditor.remove(key)
        mEditor.apply()
    }

    fun removeNotSp(key: String) {
        notClearEditor.remove(key)
        notClearEditor.apply()
    }

    /**
     * Wipes only the clearable file; MAC-keyed values in the other file stay, but keys that
     * include the UID change because the UID is gone.
     */
    fun removeAllSp() {
        mEditor.clear()
        mEditor.apply()
    }

    /**
     * Also clears the current device MAC, after which every MAC-based key builder returns its bare
     * suffix.
     */
    fun removeAllNotSp() {
        notClearEditor.clear()
        notClearEditor.apply()
    }

    /**
     * Builds a key per device and gear, e.g. mac "AA", gear 3 gives "fd_ft_offset_AA_3".
     */
    fun fdFtOffsetKey(mac: String, gear: Int): String =
        "$SP_FD_FT_OFFSET_PREFIX${mac}_$gear"
    /**
     * Same shape with the rear prefix: "rd_ft_offset_AA_3".
     */
    fun rdFtOffsetKey(mac: String, gear: Int): String =
        "$SP_RD_FT_OFFSET_PREFIX${mac}_$gear"
}
