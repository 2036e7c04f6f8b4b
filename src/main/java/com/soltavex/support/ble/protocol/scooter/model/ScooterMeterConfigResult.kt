/*
 * Decodes an 11-byte meter configuration reply into flags and numbers. Two status bytes are
 * unpacked bit by bit into booleans plus a 3-bit value each, and the bytes between and after them
 * are copied straight into fields. setBuffer fills the fields, and toString prints them all.
 */
package com.soltavex.support.ble.protocol.scooter.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter

class ScooterMeterConfigResult : BufferDeserializable {

    var status = 0
    var isLights = false
    var isMi = false
    var isButton = false
    var isPassword = false
    var isVoice = false
    var gear = 0
    var password = 0

    var speedLimit_1 = 0
    var speedLimit_2 = 0
    var speedLimit_3 = 0
    var speedLimit_4 = 0
    var speedLimit_5 = 0

    var status2 = 0

    var isZeroStart = false

    var isSpeedLimit = false

    var isCruiseControl = false

    var isThrottleResponse = false

    var isTaillight = false

    var screenBrightness = 0

    var sleepTime = 0

    /**
     * Stays 5 unless a reply of the right size is parsed.
     */
    var totalGear = 5


    override fun setBuffer(buffer: ByteArray) {
        // Any other length returns at once, so every field keeps its earlier value, defaults
        // included.
        if (buffer.size != 11) {
            return
        }
        val bufferConverter = BufferConverter(buffer)

        status = bufferConverter.getU8()
        // The string is padded to eight characters, so index 7 is bit 0 and index 0 is bit 7. For
        // status 43 the string is 00101011, which gives lights, Mi and password true, voice false
        // and gear 1.
        var str = toBinaryString(status)
        isLights = str.substring(7, 8) == "1"
        isMi = str.substring(6, 7) == "1"
        // This flag is inverted: a cleared bit 2 means true, so status 43 gives isButton true.
        isButton = str.substring(5, 6) == "0"
        isPassword = str.substring(4, 5) == "1"
        isVoice = str.substring(3, 4) == "1"
        // The top three bits form a value from 0 to 7.
        var str1 = str.substring(0, 3)
        gear = str1.toInt(2)

        password = bufferConverter.getU16()

        speedLimit_1 = bufferConverter.getU8()
        speedLimit_2 = bufferConverter.getU8()
        speedLimit_3 = bufferConverter.getU8()
        speedLimit_4 = bufferConverter.getU8()
        speedLimit_5 = bufferConverter.getU8()

        status2 = bufferConverter.getU8()
        // Same bit layout as status: bits 0 to 4 are flags and the top three bits give the screen
        // brightness.
        str = toBinaryString(status2)
        isZeroStart = str.substring(7, 8) == "1"
        isSpeedLimit = str.substring(6, 7) == "1"
        isCruiseControl = str.substring(5, 6) == "1"
        isThrottleResponse = str.substring(4, 5) == "1"
        isTaillight = str.substring(3, 4) == "1"

        var str2 = str.substring(0, 3)
        screenBrightness = str2.toInt(2)

        sleepTime = bufferConverter.getU8()

        totalGear = bufferConverter.getU8()
    }

    private fun toBinaryString(status: Int): String {
        val buffer = StringBuilder()
        // Left-pads with zeros to eight digits, so a value of 5 becomes 00000101.
        val str = Integer.toBinaryString(status)
        for (i in 0 until (8 - str.length)) {
            buffer.append("0")
        }
        buffer.append(str)
        return buffer.toString()
    }

    override fun toString(): String {
        return "ScooterMeterConfigResult(status=$status, isLights=$isLights, isMi=$isMi, " +
                "isButton=$isButton, isPassword=$isPassword, isVoice=$isVoice, gear=$gear, " +
                "password=$password, speedLimit_1=$speedLimit_1, speedLimit_2=$speedLimit_2, " +
                "speedLimit_3=$speedLimit_3, speedLimit_4=$speedLimit_4, speedLimit_5=$speedLimit_5, " +
                "status2=$status2, isZeroStart=$isZeroStart, isSpeedLimit=$isSpeedLimit, " +
                "isCruiseControl=$isCruiseControl, isThrottleResponse=$isThrottleResponse, " +
                "isTaillight=$isTaillight, screenBrightness=$screenBrightness, sleepTime=$sleepTime, " +
                "totalGear=$totalGear)"
    }


}
