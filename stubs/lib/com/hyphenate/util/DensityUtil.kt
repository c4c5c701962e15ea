// Stand-in for the Hyphenate IM SDK (io.hyphenate:hyphenate-chat), which can't run here (native libraries
// and the IM server): a plain replacement that lets the app's code run.
package com.hyphenate.util

import android.content.Context

object DensityUtil {
    fun dip2px(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}
