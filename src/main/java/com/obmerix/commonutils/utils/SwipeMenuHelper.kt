/*
 * An ItemTouchHelper callback that turns a horizontal swipe into a reveal menu: the content card
 * slides left to show the menu layer behind it, then snaps fully open or closed on release.
 * onChildDraw records where the card started and follows the finger, and clearView reads that same
 * state to choose the final position and then resets it. The companion's openedHolder is shared by
 * every instance and tracks the one open row, so opening another row closes the previous one.
 */
package com.obmerix.commonutils.utils

import android.graphics.Canvas
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class SwipeMenuHelper(
    private val contentCardId: Int,
    private val menuLayerId: Int,
    private val onMenuOpen: ((RecyclerView.ViewHolder) -> Unit)? = null,
    private val onMenuClose: ((RecyclerView.ViewHolder) -> Unit)? = null,
    private val isSwipeEnabled: ((RecyclerView.ViewHolder) -> Boolean)? = null
) : ItemTouchHelper.Callback() {

    /**
     * The card's translation when the current drag began, so that dX adds to an already open
     * offset instead of starting from zero.
     */
    private var initialTranslationX = 0f
    private var lastActiveDx = 0f
    /**
     * Set on the first active frame and cleared in clearView, so clearView only settles rows that
     * were actually dragged.
     */
    private var wasActive = false

    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
,
    ): Int {
        if (isSwipeEnabled != null && !isSwipeEnabled.invoke(viewHolder)) {
            // Zero flags disable swiping for this holder.
            return 0
        }
        val cardView = viewHolder.itemView.findViewById<View>(contentCardId)
        val translationX = cardView?.translationX ?: 0f
        // An opened card swipes back towards END, a closed one towards START
        val dragFlags = if (translationX < -1f) ItemTouchHelper.END else ItemTouchHelper.START
        return makeMovementFlags(0, dragFlags)
    }

    private fun getMenuWidth(viewHolder: RecyclerView.ViewHolder): Int {
        // Measured with UNSPECIFIED specs to get the menu's natural width, or 0 without a menu
        // view, which makes callers skip the row.
        val menuView = viewHolder.itemView.findViewById<View>(menuLayerId) ?: return 0
        menuView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        return menuView.measuredWidth
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
,
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun isItemViewSwipeEnabled(): Boolean = true

    /**
     * A threshold of 1 and an infinite escape velocity mean no partial drag or fling counts as a
     * completed swipe, so the card only moves as this class positions it.
     */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = 1f

    override fun getSwipeEscapeVelocity(defaultValue: Float): Float = Float.MAX_VALUE

    override fun isLongPressDragEnabled(): Boolean = false

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
) {
        val cardView = viewHolder.itemView.findViewById<View>(contentCardId) ?: return
        val menuWidth = getMenuWidth(viewHolder)
        if (menuWidth <= 0) return

        if (isCurrentlyActive) {
            if (!wasActive) {
                wasActive = true
                initialTranslationX = cardView.translationX
            }
            lastActiveDx = dX
            // With a 200px menu, an open card (-200) dragged dX=+50 gives -150, while a closed
            // card dragged dX=-300 is clamped to -200.
            val newX = (initialTranslationX + dX).coerceIn(-menuWidth.toFloat(), 0f)
            cardView.translationX = newX
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        val cardView = viewHolder.itemView.findViewById<View>(contentCardId) ?: return
        val menuWidth = getMenuWidth(viewHolder)

        // Release without an active drag leaves the card and the stored state untouched.
        if (!wasActive) return
        wasActive = false

        if (menuWidth <= 0) {
            cardView.translationX = 0f
            lastActiveDx = 0f
            initialTranslationX = 0f
            return
        }

        // With a 200px menu, a final offset of -120 exceeds 100 and opens the menu, while -90
        // closes it.
        val currentX = initialTranslationX + lastActiveDx
        val offset = currentX.coerceIn(-menuWidth.toFloat(), 0f)

        if (abs(offset) > menuWidth * OPEN_THRESHOLD) {
            cardView.animate().translationX(-menuWidth.toFloat()).setDuration(200).start()
            // Runs before openedHolder is reassigned, so it still sees the previously opened row.
            closePreviousMenu(viewHolder)
            openedHolder = viewHolder
            onMenuOpen?.invoke(viewHolder)
        } else {
            cardView.animate().translationX(0f).setDuration(200).start()
            if (openedHolder === viewHolder) {
                openedHolder = null
            }
            onMenuClose?.invoke(viewHolder)
        }

        lastActiveDx = 0f
        initialTranslationX = 0f
    }

    private fun closePreviousMenu(currentHolder: RecyclerView.ViewHolder) {
        openedHolder?.let { prev ->
            if (prev !== currentHolder) {
                // Only animates the card; openedHolder is overwritten by the caller right after.
                prev.itemView.findViewById<View>(contentCardId)
                    ?.animate()
                    ?.translationX(0f)
                    ?.setDuration(200)
                    ?.start()
            }
        }
    }

    /**
     * Closes whichever row is open, from outside the gesture, without calling onMenuClose.
     */
    fun closeMenu() {
        openedHolder?.let { holder ->
            holder.itemView.findViewById<View>(contentCardId)
                ?.animate()
                ?.translationX(0f)
                ?.setDuration(200)
                ?.start()
            openedHolder = null
        }
    }

    companion object {
        /**
         * Fraction of the menu width the card must pass on release to snap open.
         */
        private const val OPEN_THRESHOLD = 0.5f

        // Shared across all helpers so only one menu stays open at a time
        private var openedHolder: RecyclerView.ViewHolder? = null
    }
}
