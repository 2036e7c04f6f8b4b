package com.obmerix.map

import com.github.mikephil.charting.formatter.ValueFormatter

class RadarChartValueFormatter : ValueFormatter() {

    /**
     * 获取对应的值
     */
    override fun getFormattedValue(value: Float): String {
        // A zero value gets no label. Other values use one decimal in the default locale, so 2.46
        // becomes "2.5".
        return if (value == 0f) "" else String.format("%.1f", value)
    }
}
