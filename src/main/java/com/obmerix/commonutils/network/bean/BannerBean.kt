/*
 * Banner holding either an integer image id or an image URL; the one not passed stays 0 or null.
 */
package com.obmerix.commonutils.network.bean

class BannerBean {
    constructor(imgId: Int) {
        this.imgId = imgId
    }

    constructor(imgUrl: String?) {
        this.imgUrl = imgUrl
    }

    var imgId = 0
    var imgUrl: String? = null
}
