/*
 * Turns gesture callbacks into three actions set by the caller: a click on a confirmed single tap
 * or on a double tap, a long click on a long press, and a cancel-long-click when the finger lifts
 * or the gesture is cancelled after a long press. setListener must be called before any gesture
 * arrives, since the lambdas are lateinit. The owner must also pass each raw MotionEvent to
 * setTouchEvent, which is where the release is seen.
 */
package com.obmerix.commonutils.view

import android.view.GestureDetector
import android.view.MotionEvent

class MyGestureDetector : GestureDetector.SimpleOnGestureListener() {
    /**
     * Marks a long press in progress, so that the release fires onCancelLongClick once per long
     * press and never after a plain tap.
     */
    private var isContinAdd = false
    private lateinit var onClick: () -> Unit
    private lateinit var onLongClick: () -> Unit
    private lateinit var onCancelLongClick: () -> Unit

    override fun onLongPress(e: MotionEvent) {
        isContinAdd = true
        onLongClick()
        super.onLongPress(e)
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        onClick()
        return super.onSingleTapConfirmed(e)
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        onClick()
        return super.onDoubleTap(e)
    }

    fun setTouchEvent(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isContinAdd) {
                    onCancelLongClick()
                }
                isContinAdd = false
            }
        }
    }

    fun setListener(onClick: () -> Unit, onLongClick: () -> Unit, onCancelLongClick: () -> Unit) {
        this.onClick = onClick
        this.onLongClick = onLongClick
        this.onCancelLongClick = onCancelLongClick
    }
}
