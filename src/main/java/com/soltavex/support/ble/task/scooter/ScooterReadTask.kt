/*
 * Reads a block of data from a scooter over a BLE session and hands it to the listener as a UTF-8
 * string. On the work thread, start sends a start-read command to learn the pack count, the
 * expected CRC and the device type. transfer then requests each pack by index in order and appends
 * matching replies to one buffer, posting progress after each pack. stop only sets a flag, which
 * the worker turns into a BleException at its next check; listener calls are posted to the main
 * thread, with BleException reported as FAIL and any other exception as ERROR.
 */
package com.soltavex.support.ble.task.scooter

import com.soltavex.support.ble.exception.BleException
import com.soltavex.support.ble.core.ISession
import com.soltavex.support.ble.protocol.base.model.ReadResult
import com.soltavex.support.ble.protocol.scooter.model.ScooterStartReadResult
import com.soltavex.support.ble.rover.CommandManager
import com.soltavex.support.ble.task.BaseTask
import com.soltavex.support.ble.task.ITask
import com.soltavex.support.ble.task.OnProgressListener
import com.soltavex.support.ble.task.Progress
import com.soltavex.support.ble.utils.AppExecutors
import com.soltavex.support.ble.utils.BufferBuilder
import com.soltavex.support.ble.utils.BufferConverter
import com.soltavex.support.ble.utils.CRC

import kotlin.text.Charsets

class ScooterReadTask(
    private val session: ISession,
    private val readLength: Int,
    listener: OnProgressListener<String>
) : BaseTask<String>(listener) {
    private val progress = Progress()
    /**
     * stop writes this on the caller's thread and the worker reads it, so it is volatile; it takes
     * effect only at the next checkCancelled call.
     */
    @Volatile
    private var cancelled: Boolean = false
    private var totalPack: Int = 0
    /**
     * Index of the next pack to request, which also equals the number of packs received so far.
     */
    private var finishPack: Int = 0

    override fun start() {
        AppExecutors.WORK_THREAD.execute {
            try {
                // 开始传输
                log("start get fw info total pack")

                // If the reply has another result type the cast throws ClassCastException, which
                // reaches the catch and is reported as ERROR rather than FAIL.
                var result: ScooterStartReadResult? =
                    session.call(CommandManager.scooterCommand.startRead(readLength))
                        .execute().result as ScooterStartReadResult?
                if (result == null) {
                    // 没有数据
                    AppExecutors.MAIN_THREAD.execute {
                        listener.onStatusChanged(ITask.Status.FAIL, BleException(1, "启动读取响应为Null"))
                    }
                    return@execute
                }
                log("get fw info : $result")
                log("end get fw info total pack: ${result.totalPack}")

                // 传输数据
                totalPack = result.totalPack
                finishPack = 0
                val crc = result.crc
                val deviceType = result.deviceType

                progress.reset()
                progress.totalPack = totalPack
                progress.startTime = System.currentTimeMillis()
                // A stop issued while waiting for the start reply ends the task here, before any
                // pack is requested.
                checkCancelled()

                val bytes: ByteArray = transfer(deviceType, crc)
                // An empty array means the buffer held no data, or held only zero bytes and was
                // trimmed to nothing; the listener then gets an empty string.
                val isSuccess: Boolean = bytes.isNotEmpty()
                AppExecutors.MAIN_THREAD.execute {
                    listener.onComplete(if (isSuccess) String(bytes, Charsets.UTF_8) else "")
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

    /**
     * Throwing lets a cancel unwind out of both the retry block and the transfer loop into start's
     * catch, where it is reported as FAIL.
     */
    private fun checkCancelled() {
        if (cancelled) {
            throw BleException(5, "取消执行")
        }
    }

    /**
     * 传输数据包
     */
    private fun transfer(deviceType: Int, crc: Int): ByteArray {
        log("start get fw info")
        val bufferBuilder = BufferBuilder()
        while (finishPack < totalPack) {
            checkCancelled()
            log("get pack: $finishPack")
            var isSuccess = false
            // The block returns whether this attempt got the expected pack, so retry can decide
            // whether to run it again; isSuccess keeps the last attempt's outcome for the check
            // after it.
            retry(5, { retryCount ->
                checkCancelled()
                if (retryCount > 0) {
                    logWarning("retry $retryCount,  get fw info pack $finishPack")
                }
                // Each attempt sets no call-level retries and a 1000 ms timeout, so only the outer
                // block repeats requests.
                val call = session.call(CommandManager.scooterCommand.read(finishPack, deviceType))
                val result: ReadResult? = call
                    .retry(0)
                    .timeout(1000)
                    .execute()
                    .result as ReadResult?
                if (result?.data != null && result.pack == finishPack) {
                    bufferBuilder.putBytes(result.data)
                }
                isSuccess = result != null && result.pack == finishPack
                return@retry isSuccess
            })
            if (!isSuccess) {
                throw BleException(6, "获取pack = ${finishPack}超时")
            }
            progress.finishPack = ++finishPack
            progress.sampleSpeed(1)
            AppExecutors.MAIN_THREAD.execute { listener?.onProgress(progress) }
            log(
                "get pack ${finishPack - 1} success, progress: ${progress.percent}%, $finishPack / ${totalPack}, speed=${progress.speed}B/s, time=${progress.timeUsed}"
            )
        }
        if (finishPack != totalPack) {
            logError("end get fw info: 下载不完整")
            throw BleException(7, "下载不完整: total = $totalPack, finish = $finishPack")
        } else {
            val byteBuffer: ByteArray = bufferBuilder.buffer()
            // The CRC16 covers the whole joined buffer, zero padding included, before any
            // trimming.
            val crcIn: Int = CRC.crc16(byteBuffer)
            return if (crcIn == crc) {
                var length = 0
                // Scans from the end for the last non-zero byte; for example, bytes 41 42 00 00
                // give length 2, and an all-zero buffer gives length 0.
                for (i in byteBuffer.size - 1 downTo 0) {
                    if (byteBuffer[i] != 0.toByte()) {
                        length = i + 1
                        break
                    }
                }
                val filterBytes: ByteArray = BufferConverter.copy(byteBuffer, 0, length)
                log("end get fw info: ${filterBytes.toString(Charsets.UTF_8)}")
                filterBytes
            } else {
                // 校验失败
                logError("end get fw info: crc校验失败")
                throw BleException(8, "crc校验失败: 目标 = $crc, 当前 = $crcIn")
            }
        }
    }
}
