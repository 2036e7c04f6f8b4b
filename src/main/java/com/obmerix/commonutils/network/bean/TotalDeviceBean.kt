/*
 * Holds owned and shared device lists, both starting as empty, non-null ArrayLists.
 */
package com.obmerix.commonutils.network.bean

class TotalDeviceBean {
   var lockList = arrayListOf<DeviceBean>()
   var lockShareList = arrayListOf<ShareDeviceBean>()
}
