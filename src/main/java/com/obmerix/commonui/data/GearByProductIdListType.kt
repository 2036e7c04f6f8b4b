/*
 * Gives Gson the element type of a GearMaxBean list at runtime.
 */
package com.obmerix.commonui.data

import com.google.gson.reflect.TypeToken
import com.obmerix.commonutils.network.bean.GearMaxBean

import java.util.ArrayList

class GearByProductIdListType : TypeToken<ArrayList<GearMaxBean>>() {
}
