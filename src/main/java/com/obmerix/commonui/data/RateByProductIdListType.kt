/*
 * Gives Gson the element type of a String list at runtime.
 */
package com.obmerix.commonui.data

import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class RateByProductIdListType : TypeToken<ArrayList<String>>() {
}
