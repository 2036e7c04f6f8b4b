/*
 * Callback for a list of CameraResult values.
 */
package com.obmerix.commonutils.utils

import com.obmerix.commonutils.network.CameraResult

interface OnListCameraListener {
    fun success(result: ArrayList<CameraResult>)
}
