/*
 * Uploads a file to a scooter pack by pack over a BLE session and reports progress and the result
 * to the listener. start splits the file on the work thread. startUpgrade then enqueues a
 * start-write command, and its reply sets finishPack, the index to send next. upgrade sends one
 * pack per call, and each write's success callback updates finishPack from the reply and calls
 * upgrade again, so the packs go out as a chain of callbacks rather than a loop. The last pack
 * goes through endWrite and finishes with onComplete(true).
 */
package com.soltavex.support.ble.task.scooter

import com.soltavex.support.ble.core.IResp
import com.soltavex.support.ble.core.ISession
import com.soltavex.support.ble.core.ISessionCall
import com.soltavex.support.ble.core.SessionCallback
import com.soltavex.support.ble.exception.BleException
import com.soltavex.support.ble.protocol.base.model.WriteResult
import com.soltavex.support.ble.rover.CommandManager
import com.soltavex.support.ble.task.BaseTask
import com.soltavex.support.ble.task.ITask
import com.soltavex.support.ble.task.OnProgressListener
import com.soltavex.support.ble.task.Progress
import com.soltavex.support.ble.utils.AppExecutors
import com.soltavex.support.ble.utils.DataUtils2
import com.soltavex.support.ble.utils.HexString

import java.io.File

class ScooterUpgradeTask3(
    private val session: ISession,
    private val file: File,
    private val deviceType: Int,
    private val updateKey: String,
    private val packLen: Int,
    private val retryCount: Int,
    private val timeout: Long,
    private val sendInterval: Long,
    listener: OnProgressListener<Boolean>
) : BaseTask<Boolean>(listener) {
    private val progress = Progress()
    @Volatile
    private var cancelled: Boolean = false
    private var totalPack: Int = 0
    private var finishPack: Int = 0
    /**
     * Counts every write and endWrite sent, resends included, and is copied into progress on each
     * update.
     */
    private var sendCommandCount = 0

    override fun start() {
        AppExecutors.WORK_THREAD.execute {
            try {
                // A missing file raises a BleException, so it is reported as FAIL rather than
                // ERROR.
                if (!file.exists()) {
                    throw BleException(11, "文件不存在")
                }

                // 传输数据
                var pack: DataUtils2.Pack = DataUtils2.unPack(file, packLen)
                val payload: Array<ByteArray> = pack.pack
                totalPack = pack.totalPack
                finishPack = 0
                val crc: Int = pack.crc
                log("处理数据: ${file.absoluteFile}, crc: ${pack.crc}, totalPack: ${pack.totalPack}")

                progress.reset()
                progress.totalPack = totalPack
                progress.packSize = packLen
                progress.startTime = System.currentTimeMillis()
                // Only enqueues the start command; the rest of the upload runs in callbacks after
                // start returns.
                startUpgrade(totalPack, crc, payload)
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
     * The reply to this start-write command decides which pack sending begins from.
     */
    private fun startUpgrade(totalPack: Int, crc: Int, pack: Array<ByteArray>) {
        log("start upgrade")
        val call = session.call(
            CommandManager.scooterCommand.startWrite(
                0,
                totalPack,
                crc,
                deviceType,
                updateKey
            )
        )
        call.retry(retryCount)
            .timeout(timeout)
            .sendInterval(sendInterval)
            .enqueue(object : SessionCallback<WriteResult> {
                override fun onSuccess(
                    call: ISessionCall<WriteResult>,
                    data: IResp<WriteResult>
                ) {
                    val result: WriteResult? = data.result
                    if (result != null) {
                        // 同步result.pack，中控已经收到的pack数量
                        finishPack = result.pack
                        log("start upgrade: $finishPack")
                        // 唤起数据传输
                        upgrade(pack)
                    } else {
                        handlerError(BleException(1, "启动升级响应为Null"))
                    }
                }

                // Any failure of the start command, whatever its cause, is reported as a timeout
                // FAIL.
                override fun onFailure(call: ISessionCall<WriteResult>, e: Throwable) {
                    handlerError(BleException(6, "启动升级超时"))
                }
            })
    }

    /**
     * Re-entered from each write's success callback; once cancelled is set, the chain stops here
     * without sending any status to the listener.
     */
    private fun upgrade(pack: Array<ByteArray>) {
        if (cancelled) {
            return
        }
        // If the start reply already reports totalPack or more, nothing is sent and the task fails
        // as incomplete; for example, totalPack 10 and a reply pack of 10 go straight to the else
        // branch.
        if (finishPack < totalPack) {
            log("start upgrade pack")
            val data = pack[finishPack]
            log("start upgrade pack = $finishPack, data = ${HexString.valueOf(data)}")

            // 唤起数据传输
            if (finishPack == totalPack - 1) {
                sendCommandCount++
                val call = session.call(
                    CommandManager.scooterCommand.endWrite(
                        finishPack,
                        data
                    )
                )
                // This call waits synchronously and its reply is never inspected; progress is then
                // forced to totalPack and completion is reported.
                call.retry(retryCount)
                    .timeout(timeout)
                    .sendInterval(sendInterval)
                    .execute()

                handlerProgress(totalPack)
                AppExecutors.MAIN_THREAD.execute { listener?.onComplete(true) }
            } else {
                sendCommandCount++
                val call = session.call(CommandManager.scooterCommand.write(finishPack, data))
                call.retry(retryCount)
                    .timeout(timeout)
                    .sendInterval(sendInterval)
                    .enqueue(object : SessionCallback<WriteResult> {
                        override fun onSuccess(
                            call: ISessionCall<WriteResult>,
                            data: IResp<WriteResult>
                        ) {
                            val result: WriteResult? = data.result
                            if (result != null) {
                                // The next index comes from the reply, not from a local increment;
                                // for example, after pack 3 a reply of 4 sends pack 4 next, while
                                // a reply of 3 resends pack 3.
                                handlerProgress(result.pack)
                                upgrade(pack)
                            } else {
                                handlerError(BleException(1, "发送pack = ${finishPack}响应为Null"))
                            }
                        }

                        override fun onFailure(call: ISessionCall<WriteResult>, e: Throwable) {
                            handlerError(BleException(6, "发送pack = ${finishPack}超时"))
                        }
                    })
            }
        } else {
            logError("end upgrade: 发送pack不完整")
            handlerError(BleException(7, "发送不完整: total = $totalPack, finish = $finishPack"))
        }
    }

    /**
     * Sets finishPack, which also picks the next pack upgrade sends, so it must run before upgrade
     * is called again.
     */
    private fun handlerProgress(nextPack: Int) {
        finishPack = nextPack
        progress.sendCommandCount = sendCommandCount
        progress.finishPack = finishPack
        progress.sampleSpeed(1)
        AppExecutors.MAIN_THREAD.execute { listener?.onProgress(progress) }
        log(
            "send pack $finishPack success, progress: ${progress.percent}%, $finishPack / ${totalPack}, speed=${progress.speed}B/s, time=${progress.timeUsed}"
        )
    }

    /**
     * Errors routed here are always reported as FAIL, posted to the main thread.
     */
    private fun handlerError(e: BleException) {
        AppExecutors.MAIN_THREAD.execute {
            listener.onStatusChanged(ITask.Status.FAIL, e)
        }
    }
}
