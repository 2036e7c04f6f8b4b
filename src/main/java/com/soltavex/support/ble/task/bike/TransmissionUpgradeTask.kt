/*
 * Uploads a firmware file over a BLE session as a resumable transfer in which the device's replies
 * decide which pack comes next. start splits the file into packs of packSize bytes (128 by
 * default), and the pack number in startUpgrade's reply sets the first index, so a transfer can
 * begin partway through. upgrade sends from that index, and each reply's pack number becomes the
 * next index until the last pack goes out through endWriteTransmission. Results and failures reach
 * the listener on the main thread, and stop sets a flag that is checked before each pack and each
 * attempt.
 */
package com.soltavex.support.ble.task.bike

import com.soltavex.support.ble.core.ISession
import com.soltavex.support.ble.exception.BleException
import com.soltavex.support.ble.protocol.base.model.UpgradeResult
import com.soltavex.support.ble.rover.CommandManager
import com.soltavex.support.ble.task.BaseTask
import com.soltavex.support.ble.task.ITask
import com.soltavex.support.ble.task.OnProgressListener
import com.soltavex.support.ble.task.Progress
import com.soltavex.support.ble.utils.AppExecutors
import com.soltavex.support.ble.utils.DataUtils2
import com.soltavex.support.ble.utils.HexString
import java.io.File

class TransmissionUpgradeTask(
    private val session: ISession,
    private val file: File,
    private val deviceType: Int,
    private val updateKey: String,
    private var packSize: Int = 128,
    listener: OnProgressListener<Boolean>
) : BaseTask<Boolean>(listener) {

    var totalPack = 0
    var finishPack = 0
    private val progress = Progress()
    @Volatile
    private var cancelled = false

    override fun start() {
        AppExecutors.WORK_THREAD.execute {
            try {
                if (!file.exists()) {
                    throw BleException(11, "文件不存在")
                }

                // split the firmware file into packs
                val unPack = DataUtils2.unPack(this.file, packSize)
                val pack = unPack.pack
                totalPack = unPack.totalPack
                finishPack = 0
                val crc = unPack.crc
                log("处理数据: " + file.absoluteFile + ", crc: " + unPack.crc + ", totalPack: " + unPack.totalPack)

                // init progress
                progress.reset()
                progress.totalPack = totalPack
                progress.packSize = packSize
                progress.startTime = System.currentTimeMillis()

                // start upgrade
                finishPack = startUpgrade(totalPack, crc)
                upgrade(pack)

                AppExecutors.MAIN_THREAD.execute {
                    listener.onComplete(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppExecutors.MAIN_THREAD.execute {
                    // BleException codes from this task map to FAIL, and anything else maps to
                    // ERROR.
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

    private fun startUpgrade(totalPack: Int, crc: Int): Int {
        log("start upgrade")
        val upgradeResult =
            session.call(CommandManager.blCommand.startUpgrade(totalPack, crc, deviceType, updateKey))
                .execute().result
        if (upgradeResult == null) {
            throw BleException(1, "启动升级失败")
        }
        log("start upgrade: " + upgradeResult.pack)
        return upgradeResult.pack
    }

    private fun upgrade(payload: Array<ByteArray>) {
        try {
            log("start upgrade pack")
            while (finishPack < totalPack) {
                checkCancelled()

                val data = payload[finishPack]
                log("start upgrade pack = " + finishPack + ", data = " + HexString.valueOf(data))

                var success = false
                // nextPack comes from the device's reply, so it need not be finishPack + 1. It is
                // applied only after the retry block succeeds.
                var nextPack = 0
                retry(5) {
                    checkCancelled()

                    if (it > 0) {
                        logWarning("retry " + it + ", upgrade " + finishPack)
                    }

                    // 最后一包
                    if (finishPack == totalPack - 1) {
                        session.call(CommandManager.blCommand.endWriteTransmission(finishPack, data))
                            .retry(0)
                            .timeout(5000L)
                            .execute()
                        nextPack = totalPack
                        success = true
                    } else {
                        val upgradeResult = session.call(CommandManager.blCommand.upgrade(finishPack, data))
                            .retry(0)
                            .timeout(5000L)
                            .execute()
                            .result
                        if (upgradeResult != null) {
                            // After pack 4 is sent, a reply of 5 moves on normally. A lower number
                            // makes the loop resend earlier packs. A number above totalPack ends
                            // the loop, and the completeness check then fails with code 7.
                            nextPack = upgradeResult.pack
                        }
                        success = upgradeResult != null
                    }

                    success
                }

                if (!success) {
                    throw BleException(6, "发送pack = " + finishPack + "超时")
                }

                // The index changes only here, after success, so a failed pack leaves finishPack
                // unchanged for the code 6 message.
                finishPack = nextPack
                progress.finishPack = finishPack
                progress.sampleSpeed(1)
                AppExecutors.MAIN_THREAD.execute {
                    listener.onProgress(progress)
                }
                // finishPack - 1 names the pack just sent only when the device advanced the index
                // by exactly one.
                log("send pack " + (finishPack - 1) + " success, progress: " + progress.percent + "%, " + finishPack + " / " + totalPack + ", speed=" + progress.speed + "B/s, time=" + progress.timeUsed)
            }

            // Because the device chooses the indices, this check catches a reply that jumped past
            // totalPack.
            if (finishPack != totalPack) {
                logError("end upgrade: 发送pack不完整")
                throw BleException(
                    7,
                    "发送不完整: total = $totalPack, finish = $finishPack"
                )
            }
        } finally {
            log("end upgrade pack cmd ")
        }
    }
}
