/*
 * Transfers a file to a device over an ISession as numbered packs and reports progress to an
 * OnProgressListener. start splits the file on the worker thread, then a startWrite handshake
 * returns the pack index the device wants next. From that index, upgrade sends batches of up to
 * four packs. sendUpgradeData sends all but the last pack of a batch with write2 and does not wait
 * for replies, then sends the last with write, whose reply sets the next index. The final pack
 * always goes through endWrite2, and its success completes the task. The finishPack cursor is
 * shared by these steps, and every listener callback is posted to the main thread.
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
 * Every session call uses retryCount, timeout and sendInterval. sendInterval is also the sleep
 * between unacknowledged packs. packLen is the pack size in bytes, and deviceType and updateKey
 * are sent only with startWrite.
 */
class NbScooterUpgradeTask3(
    private val session: ISession,
    private val file: File,
    private val deviceType: Int,
    private val updateKey: Int,
    private val packLen: Int,
    private val retryCount: Int,
    private val timeout: Long,
    private val sendInterval: Long,
    listener: OnProgressListener<Boolean>
) : BaseTask<Boolean>(listener) {
    private val progress = Progress()
    private var totalPack = 0
    /**
     * Index of the next pack to send. It is set from the startWrite reply, incremented locally for
     * unacknowledged packs, and overwritten by each write reply.
     */
    private var finishPack = 0
    /**
     * Volatile because stop is called from another thread. It is read only at the top of upgrade,
     * so a batch already under way finishes, and a cancelled transfer reports no status.
     */
    @Volatile
    private var cancelled = false
    /**
     * Counts the unacknowledged packs sent in the current batch. upgrade resets it for each batch.
     */
    private var sendCount = 0
    /**
     * True while the current batch is still sending unacknowledged write2 packs.
     */
    private var isNoResponse = true
    /**
     * Counts every write call issued, including retries of the chain. It is copied into progress
     * so the listener can compare it with the number of packs.
     */
    private var sendCommandCount = 0

    override fun start() {
        AppExecutors.WORK_THREAD.execute {
            try {
                if (!file.exists()) {
                    throw BleException(11, "文件不存在")
                }
                // Splits the file into packLen-sized packs and yields their CRC and count.
                val pack = DataUtils2.unPack(file, packLen)
                val data = pack.pack
                totalPack = pack.totalPack
                finishPack = 0
                log("处理数据: ${file.absoluteFile}, crc: ${pack.crc}, totalPack: ${pack.totalPack}")
                progress.reset()
                progress.totalPack = totalPack
                progress.packSize = packLen
                progress.startTime = System.currentTimeMillis()
                startUpgrade(totalPack, pack.crc.toInt(), data)
            } catch (e: Exception) {
                e.printStackTrace()
                AppExecutors.MAIN_THREAD.execute {
                    // Errors raised here map to FAIL, for example a missing file with code 11. Any
                    // other exception, such as an I/O error from unPack, maps to ERROR.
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

    private fun startUpgrade(totalPack: Int, crc: Int, data: Array<ByteArray>) {
        log("start upgrade")
        // The handshake announces pack 0, the total count and the CRC. The device answers with the
        // pack it expects next.
        session.call(
            CommandManager.nbCommand.startWrite(
                0,
                totalPack,
                crc,
                deviceType,
                updateKey
            )
        )
            .retry(retryCount)
            .timeout(timeout)
            .sendInterval(sendInterval)
            .enqueue(object : SessionCallback<WriteResult> {
                override fun onSuccess(
                    call: ISessionCall<WriteResult>,
                    data1: IResp<WriteResult>
                ) {
                    val result = data1.result
                    if (null != result) {
                        // The transfer resumes at the index the device returns, so packs below it
                        // are never sent.
                        finishPack = result.pack
                        log("start upgrade: $finishPack")
                        upgrade(data)
                    } else {
                        handlerError(
                            BleException(
                                1,
                                "启动升级响应为Null"
                            )
                        )
                    }
                }

                // Every failure of the call is reported with code 6, whatever the cause.
                override fun onFailure(call: ISessionCall<WriteResult>, e: Throwable) {
                    handlerError(
                        BleException(
                            6,
                            "启动升级超时"
                        )
                    )
                }
            })
    }

    private fun upgrade(data: Array<ByteArray>) {
        if (!cancelled) {
            if (finishPack < totalPack  ) {
                log("start upgrade pack")
                // The last pack is sent with endWrite2 and completes the upgrade
                if (finishPack == totalPack - 1 ){
                    val p = data[finishPack]
                    log("start upgrade pack = $finishPack, data = ${HexString.valueOf(p)}")
                    sendCommandCount ++
                    session.call(CommandManager.nbCommand.endWrite2(finishPack, p))
                        .retry(retryCount)
                        .timeout(timeout)
                        .sendInterval(sendInterval)
                        .enqueue(object : SessionCallback<WriteResult2> {
                            override fun onSuccess(
                                call: ISessionCall<WriteResult2>,
                                data1: IResp<WriteResult2>
                            ) {
                                val result = data1.result
                                if (null != result) {
                                    if (result.isSuccess) {
                                        // Passing totalPack reports 100 percent before completion
                                        // is posted.
                                        handlerProgress(totalPack)
                                        AppExecutors.MAIN_THREAD.execute {
                                            listener.onComplete(true)
                                        }
                                    } else {
                                        handlerError(
                                            BleException(
                                                1,
                                                "发送pack = ${finishPack}响应失败"
                                            )
                                        )
                                    }
                                } else {
                                    handlerError(
                                        BleException(
                                            1,
                                            "发送pack = ${finishPack}响应为Null"
                                        )
                                    )
                                }
                            }

                            override fun onFailure(call: ISessionCall<WriteResult2>, e: Throwable) {
                                handlerError(
                                    BleException(
                                        6,
                                        "发送pack = ${finishPack}超时"
                                    )
                                )
                            }
                        })
                    return
                }
                isNoResponse = true
                sendCount = 0
                // The batch size is min(4, remaining). Example: totalPack 10 at finishPack 8 gives
                // a batch of 2, with write2 for pack 8 and then endWrite2 for pack 9.
                val sendLength = totalPack - finishPack
                if (sendLength >= 4) {
                    sendUpgradeData(data, 4)
                } else {
                    sendUpgradeData(data, sendLength)
                }
            } else {
                logError("end upgrade: 发送pack不完整")
                handlerError(
                    BleException(
                        7,
                        "发送不完整: total = $totalPack, finish = $finishPack"
                    )
                )
            }
        }
    }

    // Sends packNum - 1 packs without waiting for a response, then one pack that is acknowledged
    private fun sendUpgradeData(data: Array<ByteArray>, packNum: Int) {
        // Recursion walks through the batch, and its depth is at most the batch size.
        if (isNoResponse){
            val p = data[finishPack]
            sendCommandCount ++
            session.call(CommandManager.nbCommand.write2(finishPack, p))
                .retry(retryCount)
                .timeout(timeout)
                .sendInterval(sendInterval)
                .enqueue(object : SessionCallback<Void> {
                    // Replies to write2 are ignored, so a lost pack is detected only through the
                    // index in the next write reply.
                    override fun onSuccess(call: ISessionCall<Void>, data: IResp<Void>) {
                    }

                    override fun onFailure(call: ISessionCall<Void>, e: Throwable) {
                    }
                })
            // Reports the index of the pack just queued, before the increment, so the displayed
            // progress trails by one pack.
            handlerProgress(finishPack)
            // Blocks whichever thread is running here, either the worker thread or the callback
            // thread of the previous reply.
            Thread.sleep(sendInterval)
            finishPack ++
            sendCount ++
            if (sendCount == packNum - 1){
                isNoResponse = false
            }
            sendUpgradeData(data, packNum)
        } else {
            // When the unacknowledged packs reach the final index, the last pack is handed back to
            // upgrade so that it goes through endWrite2 instead of write.
            if (finishPack == totalPack - 1) {
                upgrade(data)
                return
            }
            val p = data[finishPack]
            sendCommandCount ++
            session.call(CommandManager.nbCommand.write(finishPack, p))
                .retry(retryCount)
                .timeout(timeout)
                .sendInterval(sendInterval)
                .enqueue(object : SessionCallback<WriteResult> {
                    override fun onSuccess(
                        call: ISessionCall<WriteResult>,
                        data1: IResp<WriteResult>
                    ) {
                        val result = data1.result
                        if (null != result) {
                            // The device's index replaces the local cursor, so the next batch
                            // starts wherever the device says, which may repeat packs.
                            val nextPack = result.pack
                            handlerProgress(nextPack)
                            upgrade(data)
                        } else {
                            handlerError(
                                BleException(
                                    1,
                                    "发送pack = ${finishPack}响应为Null"
                                )
                            )
                        }
                    }

                    override fun onFailure(call: ISessionCall<WriteResult>, e: Throwable) {
                        handlerError(
                            BleException(
                                6,
                                "发送pack = ${finishPack}超时"
                            )
                        )
                    }
                })
        }
    }

    /**
     * Sets finishPack to nextPack and copies the counters into the shared Progress instance. The
     * same instance is posted on every call, so the listener sees whatever state it holds when the
     * main thread runs.
     */
    private fun handlerProgress(nextPack: Int) {
        finishPack = nextPack
        progress.sendCommandCount = sendCommandCount
        progress.finishPack = finishPack
        progress.sampleSpeed(1)
        AppExecutors.MAIN_THREAD.execute {
            listener.onProgress(progress)
        }
        log("send pack ${finishPack} success, progress: ${progress.percent}%, ${finishPack} / ${totalPack}, speed=${progress.speed}B/s, time=${progress.timeUsed}")
    }

    /**
     * Posts FAIL to the listener. No further call is enqueued after this, so the send chain stops.
     */
    private fun handlerError(e: BleException) {
        AppExecutors.MAIN_THREAD.execute {
            listener.onStatusChanged(ITask.Status.FAIL, e)
        }
    }
}
