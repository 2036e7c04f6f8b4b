/*
 * Reads a block of data from the device pack by pack on the work thread and delivers it as a
 * String on the main thread. start asks the device to begin a read of readLength bytes, and the
 * reply gives the pack count, an expected CRC and a device type. transfer then fetches each pack
 * in order with up to five attempts, appends its bytes, checks the CRC16 of the whole buffer and
 * strips trailing zero bytes. An empty result or a BleException is reported as FAIL and any other
 * exception as ERROR. stop only sets a flag checked before each pack and each attempt.
 */
package com.soltavex.support.ble.task.bike

import com.soltavex.support.ble.core.ISession
import com.soltavex.support.ble.exception.BleException
import com.soltavex.support.ble.protocol.base.model.ReadResult
import com.soltavex.support.ble.protocol.base.model.StartReadResult
import com.soltavex.support.ble.rover.CommandManager
import com.soltavex.support.ble.task.BaseTask
import com.soltavex.support.ble.task.ITask
import com.soltavex.support.ble.task.OnProgressListener
import com.soltavex.support.ble.task.Progress
import com.soltavex.support.ble.utils.AppExecutors
import com.soltavex.support.ble.utils.BufferBuilder
import com.soltavex.support.ble.utils.BufferConverter
import com.soltavex.support.ble.utils.CRC

/**
 * 读取bl任务
 */
class BLReadTask(
    private val session: ISession,
    private val readLength: Int,
    listener: OnProgressListener<String>
) : BaseTask<String>(listener) {
    /**
     * Set by stop on the caller's thread and read on the work thread, hence volatile.
     */
    @Volatile
    private var cancelled = false
    /** 总包数  */
    private var totalPack = 0

    /** 完成包数  */
    private var finishPack = 0

    private val progress = Progress()

    override fun start() {
        AppExecutors.WORK_THREAD.execute {
            try {
                log("start get fw info total pack")
                val result = session
                    .call(CommandManager.getBlCommand().startRead(readLength))
                    .execute()
                    .result as StartReadResult?

                if (result == null) {
                    // A null reply is reported directly and the task returns without reading any
                    // pack.
                    AppExecutors.MAIN_THREAD.execute {
                        listener.onStatusChanged(ITask.Status.FAIL, BleException(1, "获取总包数失败"))
                    }
                    return@execute
                }

                log("end get fw info total pack: $result")

                totalPack = result.totalPack
                finishPack = 0

                // The reply's crc field is kept under this name and passed to transfer as the
                // expected CRC.
                val version: Int = result.crc
                val deviceType: Int = result.deviceType

                progress.reset()
                progress.totalPack = totalPack
                progress.startTime = System.currentTimeMillis()

                var isSuccess = false
                // A stop before the first pack throws here and reaches the catch below as FAIL.
                checkCancelled()
                val content = transfer(deviceType, version)
                // Content can be empty even after a good transfer, when every byte read is zero.
                if (content.isNotEmpty()) {
                    isSuccess = true
                }
                AppExecutors.MAIN_THREAD.execute {
                    if (isSuccess) {
                        // String(content) decodes the bytes as UTF-8.
                        listener.onComplete(String(content))
                    } else {
                        listener.onStatusChanged(ITask.Status.FAIL, BleException(7, "读取数据为空"))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppExecutors.MAIN_THREAD.execute {
                    if (e is BleException) {
                        listener.onStatusChanged(ITask.Status.FAIL, e)
                    } else {
                        listener.onStatusChanged(ITask.Status.ERROR, e)
                    }
                }
            }
        }
    }


    override fun stop() {
        cancelled = true
    }

    private fun checkCancelled() {
        if (cancelled) {
            throw BleException(5, "取消执行")
        }
    }


    private fun transfer(deviceType: Int, crc: Int): ByteArray {
        log("start get fw info")

        val assembler = BufferBuilder()
        while (finishPack < totalPack) {
            checkCancelled()

            log("get pack: $finishPack")

            var success = false

            // Each attempt reads the pack once with no session-level retry and a 1 s timeout.
            retry(5) { retryCount: Int ->
                checkCancelled()

                if (retryCount > 0) {
                    logWarning("retry " + retryCount + ",  get fw info pack " + finishPack)
                }
                val result1 =
                    session.call(
                        CommandManager.getBlCommand().read(finishPack, deviceType)
                    ).retry(0).timeout(1000)
                        .execute()
                        .result as ReadResult?
                if (result1 != null && result1.pack == finishPack) {
                    // Only a reply echoing the requested pack number is kept, so bytes enter the
                    // buffer in pack order.
                    val data = result1.data
                    // A matching reply with null data still counts as success but adds no bytes.
                    if (data != null) {
                        assembler.putBytes(data)
                    }
                }

                // A reply for another pack number counts as a failed attempt, the same as no
                // reply.
                success = result1 != null && result1.pack == finishPack
                success
            }

            if (!success) {
                // 获取当前pack失败
                throw BleException(6, "获取pack = " + finishPack + "超时")
            }
            // 完成当前pack
            finishPack++
            progress.finishPack = finishPack
            progress.sampleSpeed(1)

            AppExecutors.MAIN_THREAD.execute { listener.onProgress(progress) }

            log("get pack " + (finishPack - 1) + " success, progress: " + progress.percent + "%, " +
                        finishPack + " / " + totalPack + ", speed=" + progress.speed + "B/s, time=" + progress.timeUsed
            )
        }
        if (finishPack != totalPack) {
            logError("end get fw info: 下载不完整")
            throw BleException(7, "下载不完整: total = " + totalPack + ", finish = " + finishPack)
        }

        // The CRC16 covers the whole assembled buffer, trailing zero bytes included, before any
        // trimming.
        val buffer = assembler.buffer()
        val crc1 = CRC.crc16(buffer)
        if (crc1 != crc) {
            logError("end get fw info: crc校验失败")
            throw BleException(8, "crc校验失败: 目标 = " + crc + ", 当前 = " + crc1)
        }

        // 去掉末尾的0字节
        var length = 0
        // Scans back from the end for the last non-zero byte: for bytes 41 42 00 00, i stops at 1
        // and length becomes 2, while an all-zero buffer leaves length 0.
        var i = buffer.size
        while (--i >= 0) {
            if (buffer[i] != 0.toByte()) {
                length = i + 1
                break
            }
        }

        // Copies only the first length bytes, dropping the trailing zeros found above.
        val content = BufferConverter.copy(buffer, 0, length)
        log("end get fw info: " + String(content))
        return content
    }

}
