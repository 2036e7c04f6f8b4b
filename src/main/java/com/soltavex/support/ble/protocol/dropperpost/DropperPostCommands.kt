package com.soltavex.support.ble.protocol.dropperpost

import com.soltavex.support.ble.protocol.base.DpCommand
import com.soltavex.support.ble.protocol.base.model.BooleanResult
import com.soltavex.support.ble.protocol.dropperpost.model.HostPowerResult
import com.soltavex.support.ble.protocol.dropperpost.model.OutputDebugInfoResult
import com.soltavex.support.ble.protocol.dropperpost.model.QueryParameterResult
import com.soltavex.support.ble.protocol.dropperpost.model.QueryVersionResult
import com.soltavex.support.ble.protocol.dropperpost.model.ReadSensorResult
import com.soltavex.support.ble.protocol.dropperpost.model.SimulatedButtonsResult
import com.soltavex.support.ble.rover.annotations.CommandID
import com.soltavex.support.ble.rover.annotations.U16
import com.soltavex.support.ble.rover.annotations.U32
import com.soltavex.support.ble.rover.annotations.U8

/**
 * 气压棒 指令
 */
interface DropperPostCommands {
    /**
     * 主机电量查询
     * @param deviceType 协议类型
     */
    @CommandID(0x20)
    fun getHostPower(@U8 deviceType: Int, @U8 mode: Int): DpCommand<HostPowerResult>

    /**
     * 读取传感器
     * @param deviceType 协议类型
     */
    @CommandID(0x11)
    fun readSensor(@U8 deviceType: Int): DpCommand<ReadSensorResult>

    /**
     * 参数配置查询
     * @param deviceType 协议类型
     */
    @CommandID(0x10)
    fun queryParameterConfig(@U8 deviceType: Int): DpCommand<QueryParameterResult>

    /**
     * 仿真按键
     * @param deviceType 协议类型
     */
    @CommandID(responseCmd = 0x01, value = 0xA0)
    fun simulatedButtons(@U8 deviceType: Int, @U8 mode: Int): DpCommand<SimulatedButtonsResult>

    /**
     * 调试串口实时输出
     * @param deviceType 协议类型
     */
    @CommandID(0xF0)
    fun outputDebugInfo(@U8 deviceType: Int): DpCommand<OutputDebugInfoResult>

    /**
     * 连接控制
     * @param deviceType 协议类型
     */
    @CommandID(0xE0)
    fun connectionControl(@U8 deviceType: Int, @U8 mode: Int): DpCommand<BooleanResult>

    /**
     * 开始升级
     * @param deviceType 协议类型
     */
    @CommandID(0xE8)
    fun startUpgrade(@U8 deviceType: Int, @U8 mode: Int): DpCommand<BooleanResult>

    /**
     * 获取版本号
     * @param deviceType 协议类型
     */
    @CommandID(0x19)
    fun queryVersion(@U8 deviceType: Int): DpCommand<QueryVersionResult>

    /**
     * 参数设置
     * @param deviceType 协议类型
     */
    @CommandID(0x50)
    fun parameterSettings(@U8 deviceType: Int, @U16 pointAngle: Int,
                          @U32 totalAngle: Long, @U32 originDistance: Long,
                          @U32 endpointsDistance: Long,
                          @U16 motorWordTimeout: Int, @U16 motorOvercurrentThreshold: Int,
                          @U16 motorOvercurrentDuration: Int, @U8 gyroscopeEnable: Int,
                          @U8 gyroscopeSensitivity: Int, @U16 faultInfo: Int,
                          @U16 systemStatus: Int): DpCommand<BooleanResult>

}
