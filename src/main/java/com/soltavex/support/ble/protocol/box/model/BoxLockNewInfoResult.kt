/*
 * Parses the box lock's newer 12-byte status reply, returned by getNewLockInfo under the same
 * command number as the older info query. Voltage and the low-battery protection value are each
 * kept twice, once as separate high and low bytes and once as a single u16. The remaining single
 * bytes carry status, modes and a three-part firmware version. toString and toStringCn print the
 * same fields, the latter with Chinese labels and the version joined into one string.
 */
package com.soltavex.support.ble.protocol.box.model

import com.soltavex.support.ble.core.BufferDeserializable
import com.soltavex.support.ble.utils.BufferConverter

class BoxLockNewInfoResult : BufferDeserializable {

    /*电压高字节(mV)*/
    var voltageHigh: Int = 0

    /*电压低字节(mV)*/
    var voltageLow: Int = 0

    /*电压(mV)*/
    var voltage: Int = 0

    /*设备状态*/
    var deviceStatus: Int = 0

    /*低电量保护状态（1：开启低电量解锁，0：关闭）*/
    var lowBatteryProtectionStatus: Int = 0

    /*低电量保护值（mV）H字节*/
    var lowBatteryProtectionValue_H: Int = 0

    /*低电量保护值（mV）L字节*/
    var lowBatteryProtectionValue_L: Int = 0

    /*低电量保护值（mV）*/
    var lowBatteryProtectionValue: Int = 0

    /*自动解锁状态/打开触发/触发：0x01：true   0x00：false*/
    var autoUnlockStatus: Int = 0

    /*锁定模式：0x00：手动模式 0x01 – 0xFF：自动模式*/
    var lockMode: Int = 0

    /*安装模式：0x00：关闭，0x01：激活*/
    var installMode: Int = 0

    /*固件版本主版本号*/
    var firmwareMajorVersionNumber: Int = 0

    /*固件版本次版本号*/
    var firmwareMinorVersionNumber: Int = 0

    /*固件版本修订版本号*/
    var firmwareRevisionVersionNumber: Int = 0

    override fun setBuffer(buffer: ByteArray) {
        // Any length other than 12 leaves every field untouched.
        if (buffer.size != 12) {
            return
        }
        val converter = BufferConverter(buffer)

        /*电压高字节(mV)*/
        voltageHigh = converter.u8

        /*电压低字节(mV)*/
        voltageLow= converter.u8
        // The reads in setBuffer add up to 16 bytes against a 12-byte buffer. For the frame to
        // fit, each upOffset(2) has to step back over the pair just read as single bytes, which
        // lets the u16 re-read them as one value.
        converter.upOffset(2)

        /*电压(mV)*/
        voltage= converter.u16

        /*设备状态*/
        deviceStatus= converter.u8

        /*低电量保护状态（1：开启低电量解锁，0：关闭）*/
        lowBatteryProtectionStatus= converter.u8

        /*低电量保护值（mV）H字节*/
        lowBatteryProtectionValue_H= converter.u8

        /*低电量保护值（mV）L字节*/
        lowBatteryProtectionValue_L= converter.u8
        // This is the same step as for the voltage: the two protection-value bytes just read
        // singly are read again as a u16.
        converter.upOffset(2)

        /*低电量保护值（mV）*/
        lowBatteryProtectionValue= converter.u16

        /*自动解锁状态/打开触发/触发：0x01：true   0x00：false*/
        autoUnlockStatus= converter.u8

        /*锁定模式：0x00：手动模式 0x01 – 0xFF：自动模式*/
        lockMode= converter.u8

        /*安装模式：0x00：关闭，0x01：激活*/
        installMode= converter.u8

        /*固件版本主版本号*/
        firmwareMajorVersionNumber= converter.u8

        /*固件版本次版本号*/
        firmwareMinorVersionNumber= converter.u8

        /*固件版本修订版本号*/
        firmwareRevisionVersionNumber= converter.u8
    }

    /**
     * Lists every field, including the split byte pairs alongside the combined values.
     */
    override fun toString(): String {
        return "BoxLockNewInfoResult(voltageHigh=$voltageHigh, voltageLow=$voltageLow, voltage=$voltage, " +
               "deviceStatus=$deviceStatus, lowBatteryProtectionStatus=$lowBatteryProtectionStatus, " +
               "lowBatteryProtectionValue_H=$lowBatteryProtectionValue_H, " +
               "lowBatteryProtectionValue_L=$lowBatteryProtectionValue_L, " +
               "lowBatteryProtectionValue=$lowBatteryProtectionValue, autoUnlockStatus=$autoUnlockStatus, " +
               "lockMode=$lockMode, installMode=$installMode, " +
               "firmwareMajorVersionNumber=$firmwareMajorVersionNumber, " +
               "firmwareMinorVersionNumber=$firmwareMinorVersionNumber, " +
               "firmwareRevisionVersionNumber=$firmwareRevisionVersionNumber)"
    }

    /**
     * Joins the three version bytes as V major.minor.revision, so bytes 1, 2 and 3 print as
     * V1.2.3.
     */
    fun toStringCn(): String {
        return "BoxLockNewInfoResult(" +
               "电压高字节(mV)=$voltageHigh, " +
               "电压低字节(mV)=$voltageLow, " +
               "电压(mV)=$voltage, " +
               "设备状态=$deviceStatus, " +
               "低电量保护状态（1：开启低电量解锁，0：关闭）=$lowBatteryProtectionStatus, " +
               "低电量保护值（mV）H字节=$lowBatteryProtectionValue_H, " +
               "低电量保护值（mV）L字节=$lowBatteryProtectionValue_L, " +
               "低电量保护值（mV）=$lowBatteryProtectionValue, " +
               "自动解锁状态/打开触发/触发：0x01：true   0x00：false=$autoUnlockStatus, " +
               "锁定模式：0x00：手动模式 0x01 – 0xFF：自动模式=$lockMode, " +
               "安装模式：0x00：关闭，0x01：激活=$installMode, " +
               "当前版本=V$firmwareMajorVersionNumber.$firmwareMinorVersionNumber.$firmwareRevisionVersionNumber)"
    }


}
