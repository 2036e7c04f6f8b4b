/*
 * Decodes a 13-byte GPS status reply into a satellite count, a raw longitude, a raw latitude and a
 * trailing reserved word. It then derives decimal coordinates from the two raw values.
 */
package com.soltavex.support.ble.protocol.indigo.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class GpsStatusResult : BufferDeserializable {

    var satelliteNum: Int = 0
    var originalLongitude: Long = 0L
    var originalLatitude: Long = 0L
    var longitude: Double = 0.0
    var latitude: Double = 0.0

    var reserve: Long = 0L

    override fun setBuffer(buffer: ByteArray) {
        // Any other length returns early, and every field keeps its current value, which is zero
        // on a fresh object. The 13 bytes break down as 1 + 4 + 4 + 4.
        if (buffer.size != 13) return
        val bufferConverter = BufferConverter(buffer)
        satelliteNum = bufferConverter.getU8()
        originalLongitude = bufferConverter.getU32()
        originalLatitude = bufferConverter.getU32()
        longitude = getLatLng(originalLongitude)
        latitude = getLatLng(originalLatitude)
        reserve = bufferConverter.getU32()
    }


    private fun getLatLng(number: Long): Double {
        val df = DecimalFormat("#.######", DecimalFormatSymbols(Locale.US))
        return df.format(number.toDouble()/1000000).toDouble()
    }

    override fun toString(): String {
        return "GpsStatusResult(satelliteNum=$satelliteNum, originalLongitude=$originalLongitude, originalLatitude=$originalLatitude, longitude=$longitude, latitude=$latitude, reserve=$reserve)"
    }
}
