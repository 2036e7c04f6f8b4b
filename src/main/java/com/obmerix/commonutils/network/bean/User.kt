/*
 * Serializable user profile where every field, including dates, money and switches, is a String
 * defaulting to empty.
 */
package com.obmerix.commonutils.network.bean

import java.io.Serializable

/**
 * No serialVersionUID is declared, so field changes alter the computed serialization identity.
 */
class User : Serializable {
    var id: String = ""//id
    var nickname: String = ""//昵称
    var password: String = ""//密码
    var phone: String = ""//手机号
    var phoneCode: String = ""//手机区号
    var email: String = ""//邮箱
    var avatar: String = ""//头像
    var registerDate: String = ""//注册时间
    var loginDate: String = ""//上次登录时间
    /**
     * Kept as a String, so arithmetic needs parsing first.
     */
    var money: String = ""
    var cityId: String = ""//城市id
    var carFactoryId: String = ""//所在工厂
    var carFactoryName: String = ""//所在工厂
    var role: String = ""//角色
    var lang: String = ""//语言
    var timeZone: String = ""//时区
    var sex: String = ""//性别
    var cityName: String = ""//城市名称
    var status: String = ""
    var birthday: String = ""
    var note: String = ""
    /**
     * These switches are Strings, not Booleans; their on/off encoding is not fixed here.
     */
    var screenSwitch: String = ""
    var lowBatterySwitch: String = ""
    var lockPoliceSwitch: String = ""
    var enclosurePoliceSwitch: String = ""
    var appNoticeSwitch: String = ""
    var smsNoticeSwitch: String = ""
    var emailNoticeSwitch: String = ""
    var phoneNoticeSwitch: String = ""
    var country : String = ""//国家
}
