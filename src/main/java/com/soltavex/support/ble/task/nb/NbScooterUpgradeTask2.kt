/*
 * Runs a firmware upgrade over a BLE session by cutting a file into fixed-size packs and sending
 * them one at a time. start unpacks the file on the work thread. startUpgrade then sends a start
 * command, and its reply gives the index of the first pack to send. upgrade sends that pack, reads
 * the next index from the device's reply and calls itself again, so only one write is in flight at
 * a time. The final pack uses a different command whose reply says whether the whole upgrade
 * succeeded, and every listener call is posted to the main thread.
 */
package com.soltavex.support.ble.task.nb

import com.soltavex.support.ble.core.IResp
import com.soltavex.support.ble.core.ISession
import com.soltavex.support.ble.core.ISessionCall
import com.soltavex.support.ble.core.SessionCallback
import com.soltavex.support.ble.exception.BleException
import com.soltavex.support.ble.protocol.base.model.WriteResult
import com.soltavex.support.ble.protocol.base.model.WriteResult2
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
 * retryCount, timeout and sendInterval apply to every session call this task makes, including the
 * start command. packLen is the byte length each pack is cut to.
 */
class NbScooterUpgradeTask2(private val session: ISession, private val file: File, private val deviceType: Int, private val updateKey: Int, private val packLen: Int, private val retryCount: Int, private val timeout: Long, private val sendInterval: Long, listener: OnProgressListener<Boolean>) : BaseTask<Boolean>(listener) {

    private val progress = Progress()
    /**
     * totalPack comes from the unpacked file. finishPack holds the index of the next pack to send,
     * as chosen by the device.
     */
    private var totalPack: Int = 0
    private var finishPack: Int = 0
    /**
     * Counts the write commands enqueued for packs, not the start command. Retries made inside a
     * session call are not added here.
     */
    private var sendCommandCount: Int = 0
    /**
     * Set by stop and read only at the top of upgrade, so a write already enqueued still
     * completes. For a middle pack, its reply then ends the chain without any callback. A reply to
     * the last pack still reports completion.
     */
    private var cancelled: Boolean = false

    override fun start() {
        AppExecutors.WORK_THREAD.execute {
            try {
                if (!file.exists()) {
                    throw BleException(11, "文件不存在")
                }
                // The returned packs are indexed by pack number, and the totalPack and crc from
                // the same result go into the start command.
                val pack = DataUtils2.unPack(file, packLen)
                val dataArr = pack.pack
                totalPack = pack.totalPack
                finishPack=0
                val crc = pack.crc
                log("处理数据: ${file.absoluteFile}, crc: ${pack.crc}, totalPack: ${pack.totalPack}")

                progress.reset()
                progress.totalPack = totalPack
                progress.packSize = packLen
                progress.startTime = System.currentTimeMillis()
                startUpgrade(totalPack, crc, dataArr)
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
        // Only stops further packs from being sent; no status change is sent to the listener.
        cancelled = true
    }

    private fun startUpgrade(totalPack: Int, crc: Int, payload: Array<ByteArray>) {
        log("start upgrade")
        val command = CommandManager.nbCommand.startWrite(0, totalPack, crc, deviceType, updateKey)
        session.call(command)
                .retry(retryCount)
                .timeout(timeout)
                .sendInterval(sendInterval)
                .enqueue(object : SessionCallback<WriteResult> {
                    override fun onSuccess(call: ISessionCall<WriteResult>, data: IResp<WriteResult>) {
                        val result = data.result

                        if (result != null) {
                            // The device's reply decides where sending begins: a reply pack of 0
                            // sends payload[0] first, and a reply of 3 goes straight to
                            // payload[3]. A reply of totalPack or more leads to the error branch
                            // in upgrade.
                            finishPack = result.pack
                            log("start upgrade: $finishPack")
                            upgrade(payload)
                        } else {
                            handlerError(BleException(1, "启动升级响应为Null"))
                        }
                    }

                    override fun onFailure(call: ISessionCall<WriteResult>, e: Throwable) {
                        // The Throwable is dropped, so any failure left after retries is reported
                        // as code 6.
                        handlerError(BleException(6, "启动升级超时"))
                    }
                })
    }

    private fun upgrade(payload: Array<ByteArray>) {
        if (cancelled) return
        // Packs remain only while the index is below totalPack. Otherwise the chain was entered
        // with nothing left to send, which is reported as code 7 with both counts.
        if (finishPack<totalPack) {
            log("start upgrade pack")
            val data = payload[finishPack]
            log("start upgrade pack = $finishPack, data = ${HexString.valueOf(data)}")
            // the last pack closes the write and reports whether the whole upgrade succeeded
            if (finishPack == totalPack - 1) {
                // With totalPack 10, only index 9 takes this branch, and indices 0 to 8 go through
                // write below.
                sendCommandCount++
                val command = CommandManager.nbCommand.endWrite2(finishPack, data)
                session.call(command)
                        .retry(retryCount)
                        .timeout(timeout)
                        .sendInterval(sendInterval)
                        .enqueue(object : SessionCallback<WriteResult2> {
                            override fun onSuccess(call: ISessionCall<WriteResult2>, data: IResp<WriteResult2>) {
                                val result = data.result
                                if (result != null) {
                                    if (result.isSuccess) {
                                        // Passing totalPack moves finishPack to the end, so the
                                        // last progress report shows every pack done before
                                        // onComplete(true).
                                        handlerProgress(totalPack)
                                        AppExecutors.MAIN_THREAD.execute { listener.onComplete(true) }
                                    } else {
                                        handlerError(BleException(1, "发送pack = $finishPack" + "响应失败"))
                                    }
                                } else {
                                    handlerError(BleException(1, "发送pack = $finishPack" + "响应为Null"))
                                }
                            }

                            override fun onFailure(call: ISessionCall<WriteResult2>, e: Throwable) {
                                handlerError(BleException(6, "发送pack = $finishPack" + "超时"))
                            }
                        })
            } else {
                sendCommandCount++
                val command = CommandManager.nbCommand.write(finishPack, data)
                session.call(command)
                        .retry(retryCount)
                        .timeout(timeout)
                        .sendInterval(sendInterval)
                        .enqueue(object : SessionCallback<WriteResult> {
                            override fun onSuccess(call: ISessionCall<WriteResult>, data: IResp<WriteResult>) {
                                val result = data.result
                                if (result != null) {
                                    // The next index is taken from the reply rather than
                                    // incremented here, so the device can repeat or skip packs.
                                    // For example, after pack 4 is sent, a reply of 5 sends
                                    // payload[5] next, and the chain continues from inside this
                                    // callback.
                                    handlerProgress(result.pack)
                                    upgrade(payload)
                                } else {
                                    handlerError(BleException(1, "发送pack = $finishPack" + "响应为Null"))
                                }
                            }

                            override fun onFailure(call: ISessionCall<WriteResult>, e: Throwable) {
                                handlerError(BleException(6, "发送pack = $finishPack" + "超时"))
                            }
                        })
            }
        }else {
            logError("end upgrade: 发送pack不完整")
            handlerError(BleException(7, "发送不完整: total = $totalPack, finish = $finishPack"))
        }
    }

    private fun handlerProgress(nextPack: Int) {
        // Stores the device-chosen index as the task's position, then copies it and the command
        // count into progress before the listener is notified.
        finishPack = nextPack
        progress.sendCommandCount = sendCommandCount
        progress.finishPack = finishPack
        progress.sampleSpeed(1)
        AppExecutors.MAIN_THREAD.execute { listener.onProgress(progress) }

        log("send pack " + finishPack + " success, progress: " + progress.percent + "%, " + finishPack + " / " + totalPack + ", speed=" + progress.speed + "B/s, time=" + progress.timeUsed)
    }

    private fun handlerError(e: BleException) {
        // Every failure after unpacking is reported as FAIL, never ERROR. Nothing calls upgrade
        // again afterwards, so the upgrade simply stops.
        AppExecutors.MAIN_THREAD.execute {
            listener.onStatusChanged(ITask.Status.FAIL, e)
        }
    }
}
