/*
 * Serializable data class describing one kit entry with icon, name, ids and upgrade flag; every
 * field is nullable, defaulting to empty text or zero except allowUpgrade.
 */
package com.obmerix.commonutils.network.bean

import java.io.Serializable

data class KitBean(var icon: String? = "",
                   var id: Int? = 0,
                   var languageType: String? = "",
                   var name: String? = "",
                   var notIds: String? = "",
                   var operation: String? = "",
                   var productId: Int? = 0,
                   var shifterType: String? = "", var allowUpgrade: String? = null) : Serializable
