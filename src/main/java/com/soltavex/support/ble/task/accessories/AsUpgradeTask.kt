/*
 * Sends a file to an accessory as numbered packs on the work thread, reporting progress and the
 * result on the main thread. start first sends a start command carrying the pack counts for
 * 128-byte and 16-byte splits and the CRC of the 16-byte split, and the device's integer reply
 * picks which split is sent. upgrade then sends each pack in order with up to five attempts,
 * updating the shared Progress after each. Any exception ends the task as FAIL for BleException or
 * ERROR otherwise. stop only sets a flag that the send loop checks before each pack and each
 * attempt.
 */
package com.soltavex.support.ble.task.accessories

import com.soltavex.support.ble.core.ISession
import com.soltavex.support.ble.exception.BleException
import com.soltavex.support.ble.protocol.base.model.BooleanResult
import com.soltavex.support.ble.protocol.base.model.IntResult
import com.soltavex.support.ble.rover.CommandManager
import com.soltavex.support.ble.task.BaseTask
import com.soltavex.support.ble.task.ITask
import com.soltavex.support.ble.task.OnProgressListener
import com.soltavex.support.ble.task.Progress
import com.soltavex.support.ble.utils.AppExecutors
import com.soltavex.support.ble.utils.DataUtils2
import com.soltavex.support.ble.utils.HexString
import java.io.File

/**
 * 外设升级任务
 */
class AsUpgradeTask(
    private val session: ISession,
    private val file: File,
    listener: OnProgressListener<Boolean>
) : BaseTask<Boolean>(listener) {
    /**
     * Set by stop on the caller's thread and read on the work thread, hence volatile.
     */
    @Volatile
    private var cancelled = false
    /** 总包数  */
    private var totalPack = 0

    /** 完成包数  */
    private var finishPack = 0

    /**
     * 最后完成指令
     */
    private var finishCmd = 0

    /**
     * One instance is reused, and the same object is passed to every onProgress call.
     */
    private val progress = Progress()

    override fun start() {
        AppExecutors.WORK_THREAD.execute {
            try {
                if (!file.exists()) {
                    // 文件不存在
                    throw BleException(11, "文件不存在")
                }

                // Reply 0 selects the 16-byte split, 2 the 128-byte split, and any other value
                // aborts before any pack is sent.
                val hasRemain = startUpgrade()
                if (hasRemain == 0) {
                    val pack = handlerFileData(false)
                    upgrade(pack.pack)
                } else if (hasRemain == 2) {
                    val pack = handlerFileData(true)
                    upgrade(pack.pack)
                } else {
                    throw BleException(1, "启动升级失败")
                }

                // Reached only when upgrade returned without throwing, so every pack got a
                // successful reply.
                AppExecutors.MAIN_THREAD.execute { listener.onComplete(true) }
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

    /**
     * 升级文件
     */
    private fun handlerFileData(isLong: Boolean): DataUtils2.Pack {
        // The split size used here is also stored as progress.packSize, so the reported bytes per
        // second match the packs actually sent.
        val pack = DataUtils2.unPack(file, if (isLong) 128 else 16)
        this.totalPack = pack.totalPack
        this.finishPack = 0
        log("处理数据: " + file.absoluteFile + ", crc: " + pack.crc + ", totalPack: " + pack.totalPack)
        // Clears counters left from an earlier run before the new total and start time are set.
        progress.reset()
        progress.totalPack = totalPack
        progress.packSize = if (isLong) 128 else 16
        progress.startTime = System.currentTimeMillis()
        return pack
    }

    /**
     * 启动升级
     */
    private fun startUpgrade(): Int {
        log("start upgrade")
        // The file is split at both sizes only to report both pack counts; the CRC sent is the one
        // from the 16-byte split.
        val pack = DataUtils2.unPack(file, 16)
        val result =
            session.call(CommandManager.getAsCommand().startUpgrade(
                DataUtils2.unPack(file, 128).totalPack,
                pack.totalPack, pack.crc, ByteArray(12)
            ))
                .execute()
                .result as IntResult?
        if (result == null) {
            // A null reply fails the task before any pack is sent.
            throw BleException(1, "启动升级失败")
        }
        log("start upgrade: " + result.result)
        return result.result
    }

    /**
     * 发送升级文件指令
     */
    private fun upgrade(payload: Array<ByteArray>) {
        try {
            log("start upgrade pack")
            // finishPack indexes payload, so packs go strictly in order and the loop moves on only
            // after the current pack succeeds.
            while (finishPack < totalPack) {
                checkCancelled()

                val data = payload[finishPack]
                log("start upgrade pack = $finishPack, data = " + HexString.valueOf(data))

                var success = false
                // Each attempt sends the pack once with no session-level retry and a 5 s timeout;
                // the success flag set inside the lambda is what decides failure below.
                retry(5) { retryCount: Int ->
                    checkCancelled()

                    if (retryCount > 0) {
                        logWarning("retry " + retryCount + ", upgrade " + finishPack)
                    }
                    val result1 =
                        session.call(
                            CommandManager.getAsCommand()
                                .sendUpgrade(finishPack, data)
                        )
                            .retry(0)
                            .timeout(5000)
                            .execute()
                            .result as BooleanResult?
                    if (result1 != null) {
                        // A reply that is not successful counts as a failed attempt, the same as
                        // no reply.
                        success = result1.isSuccess
                    }
                    success
                }

                // When the attempts run out without success the whole upgrade fails and no later
                // pack is tried.
                if (!success) {
                    // 发送当前pack失败
                    throw BleException(6, "发送pack = " + finishPack + "超时")
                }
                // 完成当前pack
                finishPack++

                progress.finishPack = finishPack
                // Counts one pack per call. Speed is then scaled by progress.packSize, which is set
                // to the split size chosen in handlerFileData.
                progress.sampleSpeed(1)

                // The shared progress object is posted, so the listener sees its fields as they
                // are when the main thread runs, possibly already past this pack.
                AppExecutors.MAIN_THREAD.execute { listener.onProgress(progress) }
                log(
                    "send pack " + (finishPack - 1) + " success, progress: " + progress.percent + "%, " +
                            finishPack + " / " + totalPack + ", speed=" + progress.speed + "B/s, time=" + progress.timeUsed
                )
            }
            if (finishPack != totalPack) {
                logError("end upgrade: " + "发送pack不完整")
                throw BleException(7, "发送不完整: total = $totalPack, finish = $finishPack")
            }
        } finally {
            // In finally, so this is logged on success, failure and cancel alike.
            log("end upgrade pack cmd = " + HexString.valueOf(finishCmd))
        }
    }
}
