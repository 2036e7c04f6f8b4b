/*
 * Holds one error-code record with its code, lock and address fields, type, message text per
 * language, and a content string tagged by langId.
 */
package com.obmerix.commonutils.network.bean

data class ErrorCodeBean(
    val addDate: Int,
    val code: String,
    val en: String,
    val id: Int,
    val lockId: Int,
    val lockName: String,
    val address: String,
    val type: String,

    val zh: String,
    val fr: String,
    val ja: String,
    val ko: String,
    val pt: String,
    val it: String,
    val es: String,
    val de: String,
    val th: String,
    val content:String,
    val langId:String
)
