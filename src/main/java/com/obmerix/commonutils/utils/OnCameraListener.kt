/*
 * Callback for one CameraResult delivered on success.
 */
package com.obmerix.commonutils.utils

import com.obmerix.commonutils.network.CameraResult

interface OnCameraListener {
    fun success(result: CameraResult)
}
