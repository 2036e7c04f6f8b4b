package com.soltavex.support.ble.protocol.indigo

import com.soltavex.support.ble.protocol.Command
import com.soltavex.support.ble.protocol.base.TransmissionCommand
import com.soltavex.support.ble.protocol.base.model.ErrorResult
import com.soltavex.support.ble.protocol.base.model.ReadResult
import com.soltavex.support.ble.protocol.base.model.WriteResult
import com.soltavex.support.ble.protocol.base.model.WriteResult2
import com.soltavex.support.ble.protocol.indigo.model.GpsStatusResult
import com.soltavex.support.ble.protocol.indigo.model.IndigoKeyResult
import com.soltavex.support.ble.protocol.indigo.model.IndigoLockResult
import com.soltavex.support.ble.protocol.indigo.model.IndigoStartReadResult
import com.soltavex.support.ble.protocol.indigo.model.IndigoUnlockResult
import com.soltavex.support.ble.protocol.indigo.model.LogDataResult
import com.soltavex.support.ble.protocol.indigo.model.LogSettingsResult
import com.soltavex.support.ble.rover.annotations.CommandID
import com.soltavex.support.ble.rover.annotations.NoResponse
import com.soltavex.support.ble.rover.annotations.S32
import com.soltavex.support.ble.rover.annotations.U16
import com.soltavex.support.ble.rover.annotations.U32
import com.soltavex.support.ble.rover.annotations.U8

/**
 * indigo 的命令集
 */
interface IndigoCommands {

  // ***************************************************************************************************************
  // A3_A4 协议
  // ***************************************************************************************************************

  /** 错误应答 */
  @CommandID(0x10)
  fun error(): Command<ErrorResult>

  /**
   * 密钥
   */
  @CommandID(0x01)
  fun getKey(deviceKey: String): Command<IndigoKeyResult>


  /**
   * 密钥
   */
  @CommandID(0x01)
  fun getKeyByte(key: ByteArray): Command<IndigoKeyResult>

  /**
   * 解锁
   *
   * @param mode 1-> app 解锁
   */
  @CommandID(0x05)
  fun unlock(
          @U8 mode: Int = 1,
          @U32 uid: Long,
          @U32 timestamp: Long,
          @U8 unlockType: Int
  ): Command<IndigoUnlockResult>

  /**
   * 解锁回复
   *
   * @param mode 2-> app 解锁回复
   */
  @CommandID(0x05)
  @NoResponse
  fun unlockReply(@U8 mode: Int = 2): Command<Void>

  /**
   * 上锁
   *
   * @param mode 1-> 查询锁控制器状态
   */
  @CommandID(0x15)
  fun lock(@U8 mode: Int = 1): Command<IndigoLockResult>

  /**
   * 上锁回复
   *
   * @param mode 2-> 上锁成功回复
   */
  @CommandID(0x15)
  @NoResponse
  fun lockReply(@U8 mode: Int = 2): Command<Void>


  // 获取日志
  @CommandID(0xD9)
  fun logData(): Command<LogDataResult>

  // 设置日志开关
  @CommandID(0xDA)
  fun logSettings(@U8 mode: Int): Command<LogSettingsResult>

  /**
   * 远程控制
   * @param mode                  1->远程控制   2->恢复保护
   * @param reserve
   */
  @CommandID(0x81)
  fun vehicleControl(@U8 mode: Int, @U8 reserve: Int): Command<Void>

  /**
   * 重启控制, 无应答
   * @param reserve               reserve == 0
   */
  @CommandID(0x92)
  @NoResponse
  fun restartControl(@U8 reserve: Int = 0): Command<Void>

  /**
   * 车辆配置
   *
   * @param reserve               默认填充0
   * @param speedLimitMode        0->9km/h  1->15km/h  2->20km/h  3->25km/h
   * @param reserve2              默认填充0
   */
  @CommandID(0x61)
  fun vehicleSetup(@U8 reserve: Int, @U8 speedLimitMode: Int, @U16 reserve2: Int): Command<Void>

  /**
   * 语音回放
   *
   * @param mode                  语音模式(0~99)
   * @param reserve               默认填充0
   */
  @CommandID(0xA2)
  fun voicePlayback(@U8 mode: Int, @U8 reserve: Int): Command<Void>

  /** 获取 GPS 定位 */
  @CommandID(0x63)
  fun getGpsStatus(): Command<GpsStatusResult>

  /** 透传命令 */
  @CommandID(0xDC)
  fun commandTransmission(content: String): Command<Boolean>

  /** 开始读取 */
  @CommandID(value = 0xFA, responseCmd = 0xFB)
  fun startRead(@U8 readLength: Int): Command<IndigoStartReadResult>

  /** 读取数据包 */
  @CommandID(value = 0xFC, responseCmd = 0xFB)
  fun read(@U16 pack: Int, @U8 deviceType: Int): Command<ReadResult>

  /** 开始写入 */
  @CommandID(value = 0xFB, responseCmd = 0xFC)
  fun startWrite(
          @U8 type: Int,
          @U16 totalPack: Int,
          @U16 crc: Int,
          @U8 deviceType: Int,
          updateKey: String
  ): Command<WriteResult>

  /** 开始升级写入 */
  @CommandID(value = 0xFB, responseCmd = 0xFC)
  fun startUpgradeWrite(
          @U8 type: Int,
          @U16 totalPack: Int,
          @U16 crc: Int,
          @U8 deviceType: Int,
          @S32 updateKey: Int
  ): Command<WriteResult>

  /** 写入数据包 */
  @CommandID(value = 0, responseCmd = 0xFC)
  fun write(@U16 pack: Int, data: ByteArray): TransmissionCommand<WriteResult>

  /** 结束写入, 无应答 */
  @NoResponse
  fun endWrite(@U16 pack: Int, data: ByteArray): TransmissionCommand<Void>

  /** 结束写入 */
  @CommandID(value = 0, responseCmd = 0xFD)
  fun endWrite2(@U16 pack: Int, data: ByteArray): TransmissionCommand<WriteResult2>

}
