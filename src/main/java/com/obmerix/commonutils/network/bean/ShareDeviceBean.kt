package com.obmerix.commonutils.network.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Java serialization also writes lockVo, typeVo, userVo and subList items, so any non-Serializable
 * one throws NotSerializableException.
 */
class ShareDeviceBean : Serializable{
    var lockVo: DeviceBean ?= null
    var typeVo: TypeVo?= null
    var userVo: User?= null
    var id: String = ""
    var lockId: String = ""
    var lockUid: String = ""
    var uid: String = ""
    var status: String = "" //状态 ALREADY-已接受 REJECT-已拒绝 WAIT-待接受 END-失效
    var date: String = "" //分享日期
    var type: String = "" //分享全天 分享定时
    var startDate: String = "" //开始时间
    var endDate: String = ""//结束时间
    var role: String = "" //角色 MEMBER-成员  MANAGER-管理员
    var inviteUid: String = "" //分享者id
    var subList: ArrayList<DeviceBean> = ArrayList()
    var icon: String = ""
}
