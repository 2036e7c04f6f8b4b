/*
 * Bottom-anchored dialog that shows the map layout on a transparent window and, when created,
 * stores three quarters of the display height in maxHeight.
 */
package com.obmerix.map.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import com.obmerix.map.R

class MapDialog constructor(context: Context?) : Dialog(context!!, R.style.myDialog) {

    private var lastY = 0F
    private var maxHeight = 0
    private var oldHeight = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_map)
        val window = window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        window.setGravity(Gravity.BOTTOM)
        val display = window.windowManager.defaultDisplay
        // Integer math, so a 1600-pixel display gives 1200 and a 1001-pixel display gives 750.
        maxHeight = display.height * 3 / 4
    }

}
