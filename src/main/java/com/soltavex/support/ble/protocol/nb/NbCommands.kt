/*
 * Declares upgrade, read and log commands as annotated methods: CommandID gives the command id and
 * the expected response id, and U8/U16/S32 give each parameter's width.
 */
package com.soltavex.support.ble.protocol.nb

import com.soltavex.support.ble.protocol.Command
import com.soltavex.support.ble.protocol.base.TransmissionCommand
import com.soltavex.support.ble.protocol.base.model.ReadResult
import com.soltavex.support.ble.protocol.base.model.WriteResult
import com.soltavex.support.ble.protocol.base.model.WriteResult2
import com.soltavex.support.ble.protocol.nb.model.NbLogDataResult
import com.soltavex.support.ble.protocol.nb.model.NbLogResult
import com.soltavex.support.ble.protocol.scooter.model.ScooterStartReadResult
import com.soltavex.support.ble.rover.annotations.CommandID
import com.soltavex.support.ble.rover.annotations.NoResponse
import com.soltavex.support.ble.rover.annotations.S32
import com.soltavex.support.ble.rover.annotations.U16
import com.soltavex.support.ble.rover.annotations.U8

interface NbCommands {
    /**
     * The parameter widths give a payload of 1+2+2+1+4 = 10 bytes, and the reply is expected under
     * id 252.
     */
    @CommandID(value = 251, responseCmd = 252)
    fun startWrite(@U8 type: Int,@U16 totalPack: Int,@U16 crc: Int,@U8 deviceType: Int,@S32 updateKey: Int): Command<WriteResult>

    /**
     * 升级写包
     */
    @CommandID(value = 0,responseCmd = 252)
    fun write(@U16 pack: Int, data: ByteArray): TransmissionCommand<WriteResult>

    /**
     * Takes the same parameters as write, but is marked NoResponse and has a Void result.
     */
    @NoResponse
    fun write2(@U16 pack: Int, data: ByteArray): TransmissionCommand<Void>

    /**
     * 结束写
     */
    @CommandID(value = 0,responseCmd = 253)
    fun endWrite2(@U16 pack: Int, data: ByteArray): TransmissionCommand<WriteResult2>

    /**
     * Mirrors endWrite2 without a response id, returning a Void result.
     */
    @NoResponse
    fun endWrite(@U16 pack: Int, data: ByteArray): TransmissionCommand<Void>

    /**
     * The response id 251 is the same id that startWrite sends.
     */
    @CommandID(value = 250, responseCmd = 251)
    fun startRead(): Command<ScooterStartReadResult>

    /**
     * The command id 252 is the response id that startWrite and write expect.
     */
    @CommandID(value = 252, responseCmd = 251)
    fun read(@U16 pack: Int, @U8 deviceType: Int): Command<ReadResult>

    /**
     * 查询日志
     */
    @CommandID(218)
    fun readLog(@U8 type: Int):Command<NbLogResult>

    /**
     * 开关车日志发送配置
     */
    @CommandID(217)
    fun logMonitor():Command<NbLogDataResult>
}
