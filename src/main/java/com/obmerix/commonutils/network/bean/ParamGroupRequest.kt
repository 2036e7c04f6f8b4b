package com.obmerix.commonutils.network.bean

/**
 * id and gearMode default to null here, unlike ParamGroupBean's 0 and 2.
 */
data class ParamGroupRequest(
    val id: Long? = null,
    val name: String = "",
    val hasSelected: String = "",
    val params: List<UserParamBean> = emptyList(),
    val gearMode: Int? = null
) : java.io.Serializable
