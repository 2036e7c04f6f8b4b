/*
 * Holds one gear entry; initGearData fills gear and gearValue by parsing text, while the other
 * fields are only stored values.
 */
package com.obmerix.commonutils.network.bean

import com.obmerix.commonutils.utils.PublicUtils
import java.io.Serializable

class GearBean(var gear: String? = null, var gearValue: String? = null, var maximum: Int? = null, var coefficientValue: Int = 0, var coefficientValueRefer: Int = -1) :
  Serializable {
  var isAfter: Boolean = true

  /**
   * Example: "[3]: 12" gives gear "3" and gearValue "12"; with no colon, or when
   * PublicUtils.getIntValue of the bracket-stripped part isn't positive, nothing is set.
   */
  fun initGearData(data: String) {
    if (data.contains(":")) {
      var shiftGear = data.split(":")[0]
      if (shiftGear.isNotEmpty() && shiftGear.split("[").size > 1) {
        shiftGear = shiftGear.split("[")[1]
      }
      if (shiftGear.isNotEmpty() && shiftGear.contains("]")) {
        shiftGear = shiftGear.split("]")[0]
      }
      if (PublicUtils.getIntValue(shiftGear) > 0) {
        val shiftGearValue = data.split(":")[1]
        gear = shiftGear
        gearValue = shiftGearValue.trim()
      }
    }
  }

}
