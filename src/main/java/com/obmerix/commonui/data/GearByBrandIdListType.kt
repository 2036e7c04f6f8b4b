/*
 * Gives Gson the element type of a SpeedSelectBean list at runtime.
 */
package com.obmerix.commonui.data

import com.google.gson.reflect.TypeToken
import com.obmerix.commonutils.network.bean.SpeedSelectBean

import java.util.ArrayList

class GearByBrandIdListType : TypeToken<ArrayList<SpeedSelectBean>>() {
}
