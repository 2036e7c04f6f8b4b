/*
 * Receives the kit list for one device in a batch fetched for the given devices, and stores it on
 * that device on success. Success and error both increment the shared completedCount. When the
 * count reaches devices.size, the fragment refreshes its current device once: handlerDevice runs
 * if its kitBeanList is empty, and otherwise handlerDeviceStatic runs with currentDevicePm and
 * currentDeviceAS.
 */
package com.obmerix.commonui.home

import com.obmerix.commonutils.network.OnResultListener
import com.obmerix.commonutils.network.bean.DeviceBean
import com.obmerix.commonutils.network.bean.KitBean

import kotlin.jvm.internal.Ref

internal class FetchKitListsListener(
    private val device: DeviceBean,
    private val completedCount: Ref.IntRef,
    private val devices: List<DeviceBean>,
    private val fragment: MainFragment
) : OnResultListener<ArrayList<KitBean>> {
    override fun onSuccess(result: ArrayList<KitBean>) {
        device.kitBeanList = result
        completedCount.element++
        if (completedCount.element == devices.size) {
            // A null currentDevice, or one whose kitBeanList is null, makes this check false and
            // goes to handlerDeviceStatic.
            if ((fragment.currentDevice != null) && (fragment.currentDevice
                    ?.kitBeanList?.size == 0)
            ) fragment.handlerDevice(fragment.currentDevice!!) else fragment.handlerDeviceStatic(
                fragment.currentDevice,
                fragment.currentDevicePm,
                fragment.currentDeviceAS
            )
        }
    }

    override fun onError(id: Int, e: Throwable?) {
        // Errors are counted too, so the final refresh still happens when some fetches fail.
        completedCount.element++
        if (completedCount.element == devices.size) {
            if ((fragment.currentDevice != null) && (fragment.currentDevice
                    ?.kitBeanList?.size == 0)
            ) fragment.handlerDevice(fragment.currentDevice!!) else fragment.handlerDeviceStatic(
                fragment.currentDevice,
                fragment.currentDevicePm,
                fragment.currentDeviceAS
            )
        }
    }
}
