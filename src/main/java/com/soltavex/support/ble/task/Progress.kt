/*
 * Holds the counters one transfer task updates as packs finish, and derives percent, byte rate and
 * elapsed time from them for progress callbacks. The task calls reset, sets totalPack, packSize
 * and startTime, then raises finishPack and calls sampleSpeed once per pack.
 */
package com.soltavex.support.ble.task

/**
 * 任务进度
 */
class Progress {
    /**
     * 总包数
     */
    var totalPack: Int = 0
    /**
     * 已经完成包数
     */
    var finishPack: Int = 0
    /**
     * 当前包大小
     */
    var packSize: Int = 20

    /**
     * 平局速度计数器
     */
    var speedCounter = 0L

    /**
     * 平局速度统计开始时间
     */
    var speedStart = 0L

    /**
     * 任务开始时间
     */
    var startTime = 0L

    /**
     * 完成进度百分比
     */
    val percent: Int
        get() {
            if (totalPack == 0) {
                return 0
            }
            // Integer division truncates, so 3 of 8 packs gives 300 / 8 = 37.
            return finishPack * 100 / totalPack
        }

    /**
     * 上次速率
     */
    private var lastSpeed: Long = 0

    /**
     * 采样速率
     */
    fun sampleSpeed(value: Int) {
        speedCounter += value.toLong()
        // After reset speedStart is 0, so the first call closes a window at once with a speed near
        // zero and opens the real window.
        if (System.currentTimeMillis() - speedStart > 100) {
            var time = System.currentTimeMillis() - speedStart
            if (time == 0L) lastSpeed = 0L
            else {
                // Packs counted in the window times bytes per pack, per second: 5 packs of 128
                // bytes over 200 ms give 5 * 128 * 1000 / 200 = 3200 B/s.
                lastSpeed = (speedCounter * packSize * 1000.toDouble() / time).toLong()
            }
            speedCounter = 0L
            speedStart = System.currentTimeMillis()
        }
    }

    /**
     * 获取当前平均速率, 单位(byte/s)
     *
     * @return byte/s 当前平均速率
     */
    val speed: Long
        get() = lastSpeed

    /**
     * 重置进度
     */
    fun reset() {
        totalPack = 0
        finishPack = 0
        speedCounter = 0L
        speedStart = 0L
        startTime = 0L
        lastSpeed = 0L
        // packSize is left as is, so it keeps its last value until the task sets it again.
        sendCommandCount = 0
    }

    /**
     * 已经发送指令次数
     */
    var sendCommandCount = 0

    val commandCount: Int
        get() = sendCommandCount

    /**
     * 任务耗时
     */
    val timeUsed: Long
        get() = System.currentTimeMillis() - startTime

    override fun toString(): String {
        return "Progress(totalPack=$totalPack, finishPack=$finishPack)"
    }


}
