/*
 * Pairs a tab title with an Int select value defaulting to 1.
 */
package com.obmerix.commonutils.network.bean

class TabFreeSetBean {
    var title:String = ""
    var select = 1
}
