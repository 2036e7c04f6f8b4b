/*
 * Serializable type record whose String fields all default to empty, plus a nested GearsType enum
 * that no field here holds.
 */
package com.obmerix.commonutils.network.bean

import java.io.Serializable

/**
 * No serialVersionUID is declared, so adding or removing fields changes the computed serialization
 * identity.
 */
class TypeVo : Serializable {
    /** 编号  */
    var id: String = ""

    /** 名称  */
    var name: String = ""

    var note: String = ""

    var date: String = ""

    /** typeKey  */
    var typeKey: String = ""

    /** icon  */
    var icon: String = ""

    /**
     * Holds one String, not a collection type.
     */
    var functionList: String = ""

    /** 档位类型  */
    enum class GearsType {
        /** 档位类型RtoMBike   */
        RtoMBike,

        /** 档位类型MountainBike   */
        MountainBike,

        /** 档位类型RoadBIke   */
        RoadBIke,

        /** 档位类型OXTwoBike   */
        OXTwoBike,

        /** 档位类型RoadBIkeR   */
        RoadBIkeR,

        /** 档位类型RoadBIkeT   */
        RoadBIkeT,

        /** 档位类型EDSPM   */
        EDSPM,

        /** 档位类型EDSAS   */
        EDSAS
    }
}
