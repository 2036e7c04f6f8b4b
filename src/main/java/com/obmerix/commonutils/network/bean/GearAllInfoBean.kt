package com.obmerix.commonutils.network.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Front (head) gear state is kept apart from the rear totalGear, gearList and power fields.
 */
class GearAllInfoBean : Serializable {
    var totalGear = 0
    var gearList = ArrayList<GearBean>()
    var fingerPower = 0.0
    var leftPower = 0.0
    var rightPower = 0.0
    var power = 0
    var error = ""
    var errorFront = ""

    var ptotect = 2
    var isExitRacingMode = false
    var racingMode = 0
    var keySwitch = 0

    var headPower = 0
    var headTotalGear = 0
    var headGearList = ArrayList<GearBean>()
    var firmwareList = ArrayList<FirmwareInfoBean>()

}
