// Stand-in for com.jaeger.statusbarutil:library (not served): only the members this app calls, doing their real work.
package com.jaeger.library

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

object StatusBarUtil {

    /**
     * Lays the activity out under a status bar of black at statusBarAlpha (0..255), and moves
     * needOffsetView down by the bar's height so it stays clear of it.
     */
    @JvmStatic
    fun setTranslucentForImageView(activity: Activity, statusBarAlpha: Int, needOffsetView: View?) {
        activity.window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.argb(statusBarAlpha, 0, 0, 0)
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        val params = needOffsetView?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        params.topMargin += if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        needOffsetView.layoutParams = params
    }

    /** The same with a fully transparent status bar. */
    @JvmStatic
    fun setTransparentForImageView(activity: Activity, needOffsetView: View?) = setTranslucentForImageView(activity, 0, needOffsetView)
}
