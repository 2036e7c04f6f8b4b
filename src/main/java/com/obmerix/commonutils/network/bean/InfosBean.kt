/*
 * Carries one news item as a serializable data class: text, link, time and show or read flags are
 * all strings, each defaulting to empty, and five of them are nullable.
 */
package com.obmerix.commonutils.network.bean

import java.io.Serializable

data class InfosBean(var content: String = "",
                     var endTime: String = "",
                     var createTime: String = "",
                     var id: String = "",
                     var languageType: String = "",
                     var newsLink: String = "",
                     var newsSubtitle: String? = "",
                     var newsTitle: String? = "", var newsType: String? = "", var startTime: String? = "", var titlePage: String? = "", var hasShow: String = "", var hasRead: String = "") :
  Serializable
