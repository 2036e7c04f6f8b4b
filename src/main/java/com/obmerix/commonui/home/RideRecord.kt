/*
 * Holds one ride's preformatted display text plus an optional path string.
 */
package com.obmerix.commonui.home

data class RideRecord(
    val id: Int = 0, val distance: String, val date: String,
    val time: String, val pace: String, val calories: String,
    val pathStr: String = ""
)
