/*
 * Sorts DeviceBigBean items so connected ones come first, by comparing the second item's
 * isConnected against the first's.
 */
package com.obmerix.commonui.home

import com.obmerix.commonutils.network.bean.DeviceBigBean

internal class DeviceConnectedComparator<T> : Comparator<T> {
    override fun compare(o: T?, o1: T?): Int {
        return compareValues(
            ((o1!!) as DeviceBigBean).isConnected,
            ((o) as DeviceBigBean).isConnected
        )
    }
}
