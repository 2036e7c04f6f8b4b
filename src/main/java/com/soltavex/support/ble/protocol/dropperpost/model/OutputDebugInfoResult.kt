/*
 * Decodes a debug report of motor angles, motor timing and current, board voltages, a cycle-test
 * count, fault info and system status. setBuffer walks one converter through the fields in
 * declaration order, so the call order fixes the byte layout. An empty buffer leaves every field
 * at its earlier value.
 */
package com.soltavex.support.ble.protocol.dropperpost.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter2

/**
 * 输出调试相关信息.
 */
class OutputDebugInfoResult : BufferDeserializable {

    /**
     * The five angle fields are unsigned 32-bit reads held in Long, because values above
     * Int.MAX_VALUE would not fit in an Int.
     */
    var startingAngle: Long = 0
    var calculateStoppingAngle: Long = 0
    var triggerStoppingAngle: Long = 0
    var reExaminationAngle: Long = 0
    var angleDeviation: Long = 0
    var totalMotorTime = 0
    var motorOvercurrentValue = 0
    var mainUnitControlBoardVoltage = 0
    var slaveDeypadVoltage = 0
    var numberOfMotorCycleTests = 0
    var faultInfo = 0
    var systemStatus = 0

    override fun setBuffer(buffer: ByteArray) {
        if (buffer.isEmpty()) return
        val conv = BufferConverter2(buffer)

        startingAngle = conv.getU32()
        calculateStoppingAngle = conv.getU32()
        triggerStoppingAngle = conv.getU32()
        reExaminationAngle = conv.getU32()
        angleDeviation = conv.getU32()
        // The remaining seven fields are 16-bit reads, so the full layout is 5 × 4 + 7 × 2 = 34
        // bytes; moving any call shifts every field after it.
        totalMotorTime = conv.getU16()
        motorOvercurrentValue = conv.getU16()
        mainUnitControlBoardVoltage = conv.getU16()
        slaveDeypadVoltage = conv.getU16()
        numberOfMotorCycleTests = conv.getU16()
        faultInfo = conv.getU16()
        systemStatus = conv.getU16()
    }

    override fun toString(): String {
        return "OutputDebugInfoResult(startingAngle=$startingAngle, calculateStoppingAngle=$calculateStoppingAngle, triggerStoppingAngle=$triggerStoppingAngle, reExaminationAngle=$reExaminationAngle, angleDeviation=$angleDeviation, totalMotorTime=$totalMotorTime, motorOvercurrentValue=$motorOvercurrentValue, mainUnitControlBoardVoltage=$mainUnitControlBoardVoltage, slaveDeypadVoltage=$slaveDeypadVoltage, numberOfMotorCycleTests=$numberOfMotorCycleTests, faultInfo=$faultInfo, systemStatus=$systemStatus)"
    }


}
