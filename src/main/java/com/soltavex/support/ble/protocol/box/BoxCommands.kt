/*
 * Declares the box lock's command set as an interface of factory methods, each tagged with a
 * @CommandID number and returning a Command typed by the result model for that reply. Parameters
 * carry @U8 or @U32 markers. Several have defaults, such as mode = 1 or historyId = 1, so callers
 * pass only the values that vary.
 */
package com.soltavex.support.ble.protocol.box

import com.soltavex.support.ble.protocol.Command
import com.soltavex.support.ble.protocol.base.model.BooleanResult
import com.soltavex.support.ble.protocol.base.model.IntResult
import com.soltavex.support.ble.protocol.base.model.KeyResult
import com.soltavex.support.ble.protocol.box.model.BoxLockInfoResult
import com.soltavex.support.ble.protocol.box.model.BoxLockNewInfoResult
import com.soltavex.support.ble.protocol.box.model.BoxLockResult
import com.soltavex.support.ble.protocol.box.model.BoxLockTimerEvent
import com.soltavex.support.ble.protocol.box.model.BoxLockUnlockHistoryAll
import com.soltavex.support.ble.protocol.box.model.BoxLockUnlockHistoryOne
import com.soltavex.support.ble.protocol.box.model.BoxUnlockResult
import com.soltavex.support.ble.protocol.scooter.model.ScooterUpdateBleKeyResult
import com.soltavex.support.ble.rover.annotations.CommandID
import com.soltavex.support.ble.rover.annotations.U32
import com.soltavex.support.ble.rover.annotations.U8

interface BoxCommands {
    @CommandID(1)
    fun getKey(deviceKey: String): Command<KeyResult>


    /**
     * Shares CommandID 49 with getNewLockInfo. The two take the same control argument and differ
     * only in result type: BoxLockInfoResult accepts a 7-byte reply and BoxLockNewInfoResult a
     * 12-byte one.
     */
    @CommandID(49)
    fun getLockInfo(@U8 control: Int = 1): Command<BoxLockInfoResult>

    @CommandID(49)
    fun getNewLockInfo(@U8 control: Int = 1): Command<BoxLockNewInfoResult>

    @CommandID(50)
    fun updateBleKey(deviceKey: String): Command<ScooterUpdateBleKeyResult>

    @CommandID(5)
    fun unlock(
        @U8
        mode: Int = 1,
        @U32
        uid: Long,
        @U32
        timestamp: Long,
        @U8
        unlockType: Int
    ): Command<BoxUnlockResult>

    /**
     * Follows unlock's argument order, but the last byte is a reserve defaulting to 0x00 instead
     * of an unlock type.
     */
    @CommandID(21)
    fun lock(
        @U8
        mode: Int = 1,
        @U32
        uid: Long,
        @U32
        timestamp: Long,
        @U8
        reserve: Int = 0x00
    ): Command<BoxLockResult>

    @CommandID(56)
    fun getAllHistory(
        @U8
        historyId: Int = 1
    ): Command<BoxLockUnlockHistoryAll>

    @CommandID(55)
    fun getHistory(
        @U8
        historyId: Int = 1
    ): Command<BoxLockUnlockHistoryOne>

    @CommandID(65)
    fun clearHistory(): Command<BooleanResult>


    @CommandID(55)
    fun setInstallationMode(
        @U8
        type: Int = 1,
        @U8
        mode: Int
    ): Command<IntResult>

    @CommandID(63)
    fun lowPowerAutoUnlock(
        @U8
        status: Int
    ): Command<BooleanResult>

    @CommandID(61)
    fun setLockModel(
        @U8
        model: Int//0x01：自动模式，0x00：手动模式
    ): Command<BooleanResult>

    @CommandID(62)
    fun buzzerSwitch(
        @U8
        status: Int
    ): Command<BooleanResult>

    /**
     * Every argument is required, and eventId is the same id that deleteTimerEvent and
     * selectTimerEvent take.
     */
    @CommandID(57)
    fun addTimerEvent(
        @U8
        eventId: Int,
        @U32
        timestamp: Long,
        @U8
        event: Int,
        @U8
        period: Int
    ): Command<BooleanResult>

    @CommandID(59)
    fun deleteAllTimerEvent(): Command<BooleanResult>

    @CommandID(58)
    fun deleteTimerEvent(
        @U8
        eventId: Int
    ): Command<BooleanResult>

    @CommandID(60)
    fun selectTimerEvent(
        @U8
        eventId: Int = 1,
    ): Command<BoxLockTimerEvent>

    @CommandID(64)
    fun reset(
    ): Command<BooleanResult>

}
