/*
 * Declares the lock's Bluetooth commands as an interface whose methods have no bodies, only
 * annotations that give each command its id, its reply id and its parameter encoding. Methods that
 * name a responseCmd take their reply under that id rather than their own id. Methods marked
 * NoResponse name no reply at all. Each transfer pairs a start command with per-packet commands
 * that share its reply id: startUpgrade and upgrade both name 0xF1, and startWrite and write both
 * name 0xFD (written once as 0x0FD).
 */
package com.soltavex.support.ble.protocol.ulock

import com.soltavex.support.ble.protocol.Command
import com.soltavex.support.ble.protocol.base.LogCommand
import com.soltavex.support.ble.protocol.base.TransmissionCommand
import com.soltavex.support.ble.protocol.base.model.ReadResult
import com.soltavex.support.ble.protocol.base.model.StartReadResult
import com.soltavex.support.ble.protocol.base.model.UpgradeResult
import com.soltavex.support.ble.protocol.base.model.WriteResult
import com.soltavex.support.ble.protocol.bike.model.BLEndTransmissionResult
import com.soltavex.support.ble.protocol.ulock.model.ULockInfoResult
import com.soltavex.support.ble.protocol.ulock.model.ULockKeyResult
import com.soltavex.support.ble.protocol.ulock.model.ULockLockResult
import com.soltavex.support.ble.protocol.ulock.model.ULockOldDataResult
import com.soltavex.support.ble.rover.annotations.CommandID
import com.soltavex.support.ble.rover.annotations.NoResponse
import com.soltavex.support.ble.rover.annotations.S32
import com.soltavex.support.ble.rover.annotations.U16
import com.soltavex.support.ble.rover.annotations.U32
import com.soltavex.support.ble.rover.annotations.U8

interface ULockCommands {

    @CommandID(0x11)
    fun getKey(deviceKey: String): Command<ULockKeyResult>

    @CommandID(0x31)
    fun getLockInfo(): Command<ULockInfoResult>

    @CommandID(0x51)
    fun getOldData(): Command<ULockOldDataResult>

    @CommandID(0x52)
    fun cleanOldData(): Command<Boolean>

    @CommandID(0x22)
    fun lock(): Command<ULockLockResult>

    /**
     * Uses the same id 0x22 as lock but is marked NoResponse, so two methods send under one id and
     * only lock declares a result type.
     */
    @CommandID(0x22)
    @NoResponse
    fun lockReply(): Command<Void>

    @CommandID(0x21)
    fun unlock(@S32 uid: Int, @U32 timestamp: Long): Command<Boolean>

    /**
     * Pairs with unlock the same way lockReply pairs with lock, sharing id 0x21 and marked
     * NoResponse.
     */
    @CommandID(0x21)
    @NoResponse
    fun unlockReply(): Command<Void>

    /**
     * 发送数据包
     */
    @CommandID(value = 0, responseCmd = 0xF1)
    fun upgrade(@U16 pack: Int, data: ByteArray): TransmissionCommand<UpgradeResult>

    /**
     * Names 0xF1 as its reply id, the same reply id that the upgrade packet command names.
     */
    @CommandID(value = 0xF0, responseCmd = 0xF1)
    fun startUpgrade(
        @U16 totalPack: Int,
        @U16 crc: Int,
        @U8 deviceType: Int,
        updateKey: String
    ): Command<UpgradeResult>

    /**
     * 发送数据包
     */
    @CommandID(value = 0, responseCmd = 0x0FD)
    fun write(@U16 pack: Int, data: ByteArray): TransmissionCommand<WriteResult>

    /**
     * 开始传输数据包
     */
    @CommandID(value = 0xFC, responseCmd = 0xFD)
    fun startWrite(
        @U16 totalPack: Int,
        @U16 crc: Int,
        @U8 deviceType: Int,
        @U32 reserve: Long = 0
    ): Command<WriteResult>

    /**
     * 开始读取车锁日志
     */
    @CommandID(0xFA)
    fun startRead(@U8 readLength: Int): Command<StartReadResult>

    /**
     * Overloads startRead on the same id 0xFA but passes no readLength argument.
     */
    @CommandID(0xFA)
    fun startRead(): Command<StartReadResult>

    /**
     * 读取日志
     */
    @CommandID(0xFB)
    fun read(@U16 pack: Int, @U8 deviceType: Int): Command<ReadResult>

    @CommandID(0x90)
    @NoResponse
    fun shutdown(): Command<Void>

    @CommandID(value = 0xFF)
    @NoResponse
    fun endTransmission(@U8 cmd: Int): Command<Void>

    /**
     * Sends value 0x00 like write and upgrade, but names 0xFF as its reply id, the same id that
     * endTransmission sends.
     */
    @CommandID(value = 0x00, responseCmd = 0xFF)
    fun endWrite(@U16 pack: Int, data: ByteArray): TransmissionCommand<BLEndTransmissionResult>

    /**
     * Is the only method that returns a LogCommand; it sends 0xCC and names 0xC7 as its reply id.
     */
    @CommandID(value = 0xCC, responseCmd = 0xC7)
    fun getLog(@U8 deviceType: Int): LogCommand<String>

}
