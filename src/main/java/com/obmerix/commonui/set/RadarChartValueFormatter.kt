/*
 * Formats radar chart values to one decimal place in the default locale and shows nothing for
 * zero.
 */
package com.obmerix.commonui.set

import com.github.mikephil.charting.formatter.ValueFormatter

class RadarChartValueFormatter : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        return if (value == 0f) {
            ""
        } else {
            "%.1f".format(value)
        }
    }
}
