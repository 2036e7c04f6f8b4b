package com.obmerix.commonutils.network

/**
 * 请求，只有返回结果或错误state_code
 */
data class MyResult<T>(
    val success: T? = null,
    val error: Int? = null
)
