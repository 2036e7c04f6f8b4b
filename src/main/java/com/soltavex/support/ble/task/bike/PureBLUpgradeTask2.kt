/*
 * Uploads a firmware file to a device over a BLE session on a worker thread, and reports progress,
 * completion or failure to the listener on the main thread. start checks the file, splits it into
 * packs of packLen bytes and has startUpgrade announce the pack count and CRC. upgrade then sends
 * the packs in order and advances finishPack each time a pack is answered. stop only raises a
 * flag, which checkCancelled turns into an exception at the next pack or attempt.
 */
package com.soltavex.support.ble.task.bike

import com.soltavex.support.ble.core.ISession
import com.soltavex.support.ble.exception.BleException
import com.soltavex.support.ble.protocol.base.model.PureUpgradeResult
import com.soltavex.support.ble.rover.CommandManager
import com.soltavex.support.ble.task.BaseTask
import com.soltavex.support.ble.task.ITask
import com.soltavex.support.ble.task.OnProgressListener
import com.soltavex.support.ble.task.Progress
import com.soltavex.support.ble.utils.AppExecutors
import com.soltavex.support.ble.utils.DataUtils2
import com.soltavex.support.ble.utils.HexString
import java.io.File

class PureBLUpgradeTask2(
    private val session: ISession,
    private val file: File,
    private val deviceType: Int,
    private val updateKey: String,
    private val packLen: Int,
    listener: OnProgressListener<Boolean>
) : BaseTask<Boolean>(listener) {

    /**
     * totalPack is the number of packs from the split and finishPack is the index of the next pack
     * to send. start resets both, and only the worker thread writes them.
     */
    var totalPack = 0
    var finishPack = 0
    private val progress = Progress()
    /**
     * Volatile so that a stop call from another thread is seen by the worker loop.
     */
    @Volatile
    private var cancelled = false

    override fun start() {
        AppExecutors.WORK_THREAD.execute {
            try {
                if (!file.exists()) {
                    throw BleException(11, "文件不存在")
                }

                // split the firmware file into packs
                val unPack = DataUtils2.unPack(this.file, packLen)
                val pack = unPack.pack
                totalPack = unPack.totalPack
                finishPack = 0
                val crc = unPack.crc
                log("处理数据: " + file.absoluteFile + ", crc: " + unPack.crc + ", totalPack: " + unPack.totalPack)

                // init progress
                progress.reset()
                progress.totalPack = totalPack
                progress.packSize = packLen
                progress.startTime = System.currentTimeMillis()

                // start upgrade
                if (startUpgrade(totalPack, crc)) {
                    // Packs are sent only when the device reports success. A null reply or a
                    // non-success reply throws code 1 instead.
                    upgrade(pack)
                } else {
                    // A reply whose success flag is false ends here with code 1, the same code as
                    // a missing reply.
                    throw BleException(1, "启动升级失败")
                }

                AppExecutors.MAIN_THREAD.execute {
                    listener.onComplete(true)
                }
            } catch (e: Exception) {
                // This task's own codes (11 missing file, 1 failed start, 5 cancelled, 6 pack
                // timeout, 7 incomplete) arrive as BleException and map to FAIL, and any other
                // exception maps to ERROR.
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
     * Cancellation is cooperative: a call already in flight runs to its end, and the exception
     * surfaces at the next check.
     */
    private fun checkCancelled() {
        if (cancelled) {
            throw BleException(5, "取消执行")
        }
    }

    private fun startUpgrade(totalPack: Int, crc: Int): Boolean {
        log("start upgrade")
        val pureUpgradeResult =
            session.call(CommandManager.blCommand.startPureUpgrade(totalPack, crc, deviceType, updateKey))
                .execute().result
        if (pureUpgradeResult == null) {
            throw BleException(1, "启动升级失败")
        }
        return pureUpgradeResult.isSuccess
    }

    /**
     * Each pack is tried inside retry(5), with it as the attempt index; the block's last
     * expression reports whether the attempt got a reply, and success carries that outcome out of
     * the block.
     */
    private fun upgrade(payload: Array<ByteArray>) {
        try {
            log("start upgrade pack")
            while (finishPack < totalPack) {
                checkCancelled()

                val data = payload[finishPack]
                log("start upgrade pack = " + finishPack + ", data = " + HexString.valueOf(data))

                var success = false
                retry(5) {
                    checkCancelled()

                    if (it > 0) {
                        logWarning("retry " + it + ", upgrade " + finishPack)
                    }

                    // 最后一包
                    if (finishPack == totalPack - 1) {
                        val pureUpgradeResult = session.call(
                            CommandManager.blCommand.pureUpgrade(
                                finishPack,
                                data
                            )
                        )
                            .retry(0)
                            .timeout(5000L)
                            .execute()
                            .result
                        if (pureUpgradeResult != null) {
                            finishPack = totalPack
                        }
                        success = pureUpgradeResult != null

                    }
                    else {
                        val pureUpgradeResult = session.call(
                            CommandManager.blCommand.pureUpgrade(
                                finishPack,
                                data
                            )
                        )
                            .retry(0)
                            .timeout(5000L)
                            .execute()
                            .result
                        if (pureUpgradeResult != null) {
                            finishPack++
                        }
                        success = pureUpgradeResult != null
                    }

                    success
                }

                // A pack still unanswered after every attempt aborts with code 6 and reports the
                // index that failed.
                if (!success) {
                    throw BleException(6, "发送pack = " + finishPack + "超时")
                }

                progress.finishPack = finishPack
                progress.sampleSpeed(1)
                AppExecutors.MAIN_THREAD.execute {
                    listener.onProgress(progress)
                }
                // finishPack has already advanced, so finishPack - 1 is the pack just sent: once
                // pack 0 is answered, finishPack is 1 and the log reads "send pack 0" and "1 /
                // totalPack".
                log("send pack " + (finishPack - 1) + " success, progress: " + progress.percent + "%, " + finishPack + " / " + totalPack + ", speed=" + progress.speed + "B/s, time=" + progress.timeUsed)
            }

            if (finishPack != totalPack) {
                logError("end upgrade: 发送pack不完整")
                throw BleException(
                    7,
                    "发送不完整: total = $totalPack, finish = $finishPack"
                )
            }
        } finally {
            log("end upgrade pack")
        }
    }
}
