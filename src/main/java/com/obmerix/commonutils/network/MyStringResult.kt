package com.obmerix.commonutils.network

/**
 * 请求，只有返回结果或错误String
 */
data class MyStringResult<T>(
        val success: T? = null,
        val error: String? = null
)
