/*
 * Shows short text notices as a custom view added straight to the foreground Activity's window
 * manager near the top of the screen, and falls back to a system Toast with the same layout when
 * no live Activity is tracked. init stores the application context and registers lifecycle
 * callbacks that keep currentActivity up to date, and showTopToast reads that field. Every public
 * show call is posted to the main-thread handler, so view creation, the dismiss timer and the
 * shared toast fields are only touched on the main thread. Only one notice is kept at a time: a
 * new one first removes the previous view and cancels its timer. If the current view is detached
 * from its window before its timer fires, it is rebuilt on the Activity's own window for the
 * remaining time.
 */
package com.obmerix.commonutils.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.obmerix.commonutils.R

/**
 * 全局工具类：提供 Context 注入、Toast/弹窗显示。
 */
object Kit {
    /**
     * Application context set by init; getContext throws until init has run.
     */
    private var appContext: Context? = null
    private var app: Application? = null
    /**
     * Bound to the main looper; all view work and dismiss timers run through it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set by init when given an Activity and by the start and resume callbacks; cleared when that
     * Activity is destroyed.
     */
    private var currentActivity: Activity? = null
    private var toastWindowManager: WindowManager? = null
    private var toastView: View? = null
    /**
     * Pending delayed hide for the current view, cancelled whenever that view is replaced or
     * detached.
     */
    private var dismissRunnable: Runnable? = null
    /**
     * The message, duration and show time are kept so reattachToastToActivity can rebuild the text
     * and compute the time left.
     */
    private var toastMessage: String = ""
    /**
     * When true, getTopWindowTokenAndY skips the window scan and anchors to the Activity's decor
     * window.
     */
    private var isLoadingDialogShowing = false
    private var toastDuration = 0
    private var toastShowTime = 0L

    fun setLoadingDialogShowing(showing: Boolean) {
        isLoadingDialogShowing = showing
    }

    fun init(context: Context) {
        // Falls back to the given context when it has no application context.
        this.appContext = context.applicationContext ?: context
        // Callbacks are registered once, by the first init whose application context is an
        // Application; later calls only refresh appContext and currentActivity.
        if (app == null) {
            app = context.applicationContext as? Application
            app?.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        }
        if (context is Activity) {
            currentActivity = context
        }
    }

    fun getContext(): Context {
        return appContext ?: throw NullPointerException("Kit must preDeploy!")
    }

    // ========== Toast ==========

    fun showToast(message: String) {
        showLayout(message)
    }

    /**
     * The resource overloads swallow every exception, including the one getContext throws before
     * init, so nothing is shown in that case.
     */
    fun showToast(stringResId: Int) {
        try {
            showToast(getContext().getString(stringResId))
        } catch (_: Exception) {
        }
    }

    /**
     * The success, error and singleton variants all go through showLayout with the same layout and
     * short duration, so they look identical.
     */
    fun showSuccessToast(message: String) {
        showLayout(message)
    }

    fun showSuccessToast(stringResId: Int) {
        try {
            showSuccessToast(getContext().getString(stringResId))
        } catch (_: Exception) {
        }
    }

    fun showErrorToast(message: String) {
        showLayout(message)
    }

    fun showErrorToast(stringResId: Int) {
        try {
            showErrorToast(getContext().getString(stringResId))
        } catch (_: Exception) {
        }
    }

    fun showSingleton(message: String) {
        showLayout(message)
    }

    /**
     * Posting lets callers use it from any thread; the notice appears on a later main-loop pass.
     */
    fun showLayout(message: String, duration: Int = Toast.LENGTH_SHORT) {
        mainHandler.post {
            showTopToast(message, duration)
        }
    }

    fun showToastColor(text: CharSequence) {
        mainHandler.post {
            showTopToast(text.toString(), Toast.LENGTH_SHORT)
        }
    }

    // ========== 核心：在当前 Activity 窗口中显示顶部 Toast ==========

    private fun showTopToast(message: String, duration: Int) {
        val activity = currentActivity
        // A window can't be added to a missing or dying Activity, so the system Toast is used
        // instead.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            showOriginalToast(message, duration)
            return
        }

        val activityWindowManager = activity.windowManager
        // Removes the previous notice and its timer so that only one notice is on screen.
        removeToastView()

        toastMessage = message
        toastDuration = duration
        toastShowTime = System.currentTimeMillis()

        // Inflated without a parent because the window manager becomes its parent.
        val view = LayoutInflater.from(activity).inflate(R.layout.my_toast, null)
        val toastText = view.findViewById<TextView>(R.id.toastText)
        toastText.text = message

        val density = activity.resources.displayMetrics.density
        // A density of 3.0 gives a 30 px margin.
        val verticalMarginPx = (10 * density).toInt()
        val statusBarHeight = getStatusBarHeight(activity)
        // The y offset is subtracted because the panel is positioned inside the anchor window. For
        // example, a status bar of 72 px plus a 30 px margin, with a window whose top is at 500,
        // gives params.y = -398.
        val (topToken, topWindowY) = getTopWindowTokenAndY(activity)

        // Not focusable and not touchable, so keys and taps pass to the windows below. No-limits
        // lets the panel sit outside the anchor window's bounds.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        params.y = statusBarHeight + verticalMarginPx - topWindowY

        // Attaching to the topmost window's token, such as a dialog, places the panel above that
        // window.
        if (topToken != null) {
            params.token = topToken
        }

        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            // The identity check ignores views that were removed on purpose, because
            // removeToastView and fadeOutAndRemove clear toastView first. Only an unexpected
            // detach, such as its anchor window closing, triggers a rebuild.
            override fun onViewDetachedFromWindow(v: View) {
                if (toastView === v) {
                    toastView = null
                    toastWindowManager = null
                    dismissRunnable?.let { mainHandler.removeCallbacks(it) }
                    dismissRunnable = null
                    mainHandler.post {
                        reattachToastToActivity(activity)
                    }
                }
            }
        })

        // The view starts invisible and 50 px higher, then slides in over 200 ms.
        view.alpha = 0f
        view.translationY = -50f

        try {
            // If addView throws, for example because the token is no longer valid, the system
            // Toast is shown instead.
            activityWindowManager.addView(view, params)
        } catch (_: Exception) {
            showOriginalToast(message, duration)
            return
        }

        toastWindowManager = activityWindowManager
        toastView = view

        view.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(200)
            .start()

        // LENGTH_LONG stays 3500 ms; any other value stays 2000 ms.
        val delay = if (duration == Toast.LENGTH_LONG) 3500L else 2000L

        // Captures this view and manager, so a later notice's view is never removed by this timer.
        val runnable = Runnable {
            fadeOutAndRemove(view, activityWindowManager)
        }
        dismissRunnable = runnable
        mainHandler.postDelayed(runnable, delay)
    }

    /**
     * Toast 意外脱离窗口后，重新添加到 Activity 窗口并恢复倒计时
     */
    private fun reattachToastToActivity(activity: Activity) {
        // Skips the rebuild if a newer notice already took its place or the Activity is going
        // away.
        if (toastView != null || activity.isFinishing || activity.isDestroyed) return

        val wm = activity.windowManager
        val view = LayoutInflater.from(activity).inflate(R.layout.my_toast, null)
        val toastText = view.findViewById<TextView>(R.id.toastText)
        toastText.text = toastMessage

        val density = activity.resources.displayMetrics.density
        val verticalMarginPx = (10 * density).toInt()
        val statusBarHeight = getStatusBarHeight(activity)

        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        // Anchored to the Activity's decor window, so no window offset is subtracted.
        params.y = statusBarHeight + verticalMarginPx
        activity.window?.decorView?.windowToken?.let { params.token = it }

        // Appears fully visible with no entrance animation.
        view.alpha = 1f
        view.translationY = 0f

        try {
            wm.addView(view, params)
        } catch (_: Exception) {
            // If the rebuild fails, the notice is dropped silently.
            return
        }

        toastWindowManager = wm
        toastView = view

        val elapsed = System.currentTimeMillis() - toastShowTime
        val totalDuration = if (toastDuration == Toast.LENGTH_LONG) 3500L else 2000L
        // Time is counted from the original show, with a floor of 500 ms. For example, a 2000 ms
        // notice detached after 1800 ms has 200 ms left, which is raised to 500 ms.
        val remaining = (totalDuration - elapsed).coerceAtLeast(500L)

        val runnable = Runnable {
            fadeOutAndRemove(view, wm)
        }
        dismissRunnable = runnable
        mainHandler.postDelayed(runnable, remaining)
    }

    private fun removeToastView() {
        dismissRunnable?.let { mainHandler.removeCallbacks(it) }
        dismissRunnable = null

        val view = toastView
        val wm = toastWindowManager
        // The fields are cleared before removeView, so the detach listener sees a mismatch and
        // does not reattach.
        toastView = null
        toastWindowManager = null

        if (view != null) {
            // Stops any fade that is running before the view is removed directly.
            view.animate().cancel()
            try {
                wm?.removeView(view)
            } catch (_: Exception) {
            }
        }
    }

    private fun fadeOutAndRemove(view: View, wm: WindowManager) {
        // Shared state is cleared only if this view is still current, so a newer notice's state is
        // left alone and the detach caused by the removal does not reattach.
        if (toastView === view) {
            toastView = null
            toastWindowManager = null
        }

        view.animate()
            .alpha(0f)
            .translationY(-50f)
            .setDuration(200)
            .withEndAction {
                try {
                    wm.removeView(view)
                } catch (_: Exception) {
                }
            }
            .start()
    }

    private fun getStatusBarHeight(activity: Activity): Int {
        // Looks up the platform status-bar dimension by name and returns 0 if it isn't found.
        val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            activity.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    private fun getTopWindowTokenAndY(activity: Activity): Pair<IBinder?, Int> {
        // While the loading-dialog flag is set, uses the Activity window with y 0 instead of
        // scanning.
        if (isLoadingDialogShowing) {
            val token = activity.window?.decorView?.windowToken
            return Pair(token, 0)
        }

        var topToken: IBinder? = activity.window?.decorView?.windowToken
        var topWindowY = 0

        try {
            // Reads WindowManagerGlobal's list of root views by reflection and walks it from the
            // end, treating later entries as the topmost. Any failure keeps the Activity window
            // with y 0.
            val wmgClass = Class.forName("android.view.WindowManagerGlobal")
            val getInstanceMethod = wmgClass.getMethod("getInstance")
            val wmg = getInstanceMethod.invoke(null)
            val mViewsField = wmgClass.getDeclaredField("mViews")
            mViewsField.isAccessible = true
            val mViews = mViewsField.get(wmg)

            if (mViews is ArrayList<*>) {
                for (i in mViews.size - 1 downTo 0) {
                    val v = mViews[i] as View
                    val vToken = v.windowToken
                    // Skips views without a token, the current notice, and any root that contains
                    // toastText, so a notice never anchors onto another notice.
                    if (vToken != null && v !== toastView && v.findViewById<View>(R.id.toastText) == null) {
                        topToken = vToken
                        val loc = IntArray(2)
                        v.getLocationOnScreen(loc)
                        topWindowY = loc[1]
                        break
                    }
                }
            }
        } catch (_: Exception) {
        }

        return Pair(topToken, topWindowY)
    }

    private fun showOriginalToast(message: String, duration: Int) {
        try {
            val view = LayoutInflater.from(getContext()).inflate(R.layout.my_toast, null)
            val toastText = view.findViewById<TextView>(R.id.toastText)
            toastText.text = message
            // The empty text is replaced by the custom view, which is placed 30 px from the top.
            val toast = Toast.makeText(getContext(), "", duration)
            toast.setGravity(Gravity.TOP, 0, 30)
            toast.view = view
            toast.show()
        } catch (_: Exception) {
        }
    }

    // ========== Activity 生命周期监听 ==========

    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: android.os.Bundle?) {}
        // Both start and resume update the field, so the most recently shown Activity wins.
        override fun onActivityStarted(activity: Activity) { currentActivity = activity }
        override fun onActivityResumed(activity: Activity) { currentActivity = activity }
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: android.os.Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            // Only the tracked Activity's destruction clears state, and its notice view is removed
            // first.
            if (currentActivity === activity) {
                removeToastView()
                currentActivity = null
            }
        }
    }
}
