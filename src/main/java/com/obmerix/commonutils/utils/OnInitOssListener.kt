/*
 * Callback that receives an initialised OSS client.
 */
package com.obmerix.commonutils.utils

import com.alibaba.sdk.android.oss.OSS

interface OnInitOssListener {
    fun success(oss: OSS)
}
