// Stand-in for com.github.yhaolpz:FloatWindow (not served): only the members this app calls, doing their real work.
// One window laid over the screen (it needs the overlay permission), hidden on the filtered activities and, without
// desktop showing, while the app is in the background.
package com.yhao.floatwindow

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager

class FloatWindow private constructor(private val builder: Builder) : Application.ActivityLifecycleCallbacks {

    private val windowManager = builder.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var added = false
    private var resumed: Activity? = null

    /** Adds the view over the screen; that needs the overlay permission, and the listener is told whether it is there. */
    fun show() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(builder.context)) {
            builder.permissionListener?.onFail()
            return
        }
        if (!added) {
            val dm = builder.context.resources.displayMetrics
            @Suppress("DEPRECATION")
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_PHONE
            val params = WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888).apply {
                gravity = Gravity.START or Gravity.TOP
                x = (screenSize(builder.xType, dm) * builder.xRatio).toInt()
                y = (screenSize(builder.yType, dm) * builder.yRatio).toInt()
            }
            windowManager.addView(builder.view, params)
            added = true
        }
        builder.view?.visibility = View.VISIBLE
        builder.permissionListener?.onSuccess()
    }

    private fun hide() {
        builder.view?.visibility = View.GONE
    }

    // Type 0 is the screen's width, 1 its height.
    private fun screenSize(type: Int, dm: android.util.DisplayMetrics) = if (type == 0) dm.widthPixels else dm.heightPixels

    private fun remove() {
        (builder.context.applicationContext as? Application)?.unregisterActivityLifecycleCallbacks(this)
        if (added) windowManager.removeView(builder.view)
        added = false
    }

    // With filterShow false the window hides on the filtered activities; with true it shows only on them.
    override fun onActivityResumed(activity: Activity) {
        resumed = activity
        if (added) builder.view?.visibility = if (builder.filter.isEmpty() || (activity.javaClass in builder.filter) == builder.filterShow) View.VISIBLE else View.GONE
    }

    override fun onActivityPaused(activity: Activity) {
        resumed = null
    }

    // Without desktop showing, the window hides when the app leaves the screen.
    override fun onActivityStopped(activity: Activity) {
        if (resumed == null && !builder.desktopShow) hide()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    class Builder internal constructor(internal val context: Context) {
        internal var view: View? = null
        internal var xType = 0
        internal var xRatio = 0f
        internal var yType = 1
        internal var yRatio = 0f
        internal var desktopShow = false
        internal var permissionListener: PermissionListener? = null
        internal var filterShow = true
        internal var filter: Set<Class<*>> = emptySet()

        fun setView(view: View) = apply { this.view = view }
        /** x as the given fraction of the screen's width (type 0) or height (type 1). */
        fun setX(type: Int, ratio: Float) = apply { xType = type; xRatio = ratio }
        fun setY(type: Int, ratio: Float) = apply { yType = type; yRatio = ratio }
        fun setDesktopShow(show: Boolean) = apply { desktopShow = show }
        fun setPermissionListener(listener: PermissionListener) = apply { permissionListener = listener }
        fun setFilter(show: Boolean, vararg activities: Class<*>) = apply { filterShow = show; filter = activities.toSet() }

        /** Makes this the window that get() returns, in place of any earlier one. */
        fun build() {
            window?.remove()
            window = FloatWindow(this).also { (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(it) }
        }
    }

    companion object {
        private var window: FloatWindow? = null

        @JvmStatic
        fun with(context: Context) = Builder(context)

        @JvmStatic
        fun get(): FloatWindow = checkNotNull(window) { "FloatWindow.get() before build()" }

        @JvmStatic
        fun destroy() {
            window?.remove()
            window = null
        }
    }
}
