/*
 * Provides helpers to post loading-dialog events on the default EventBus, convert dp to pixels and
 * hash a string to MD5 hex.
 */
package com.cydaria.http

import android.content.Context
import okhttp3.internal.and
import org.greenrobot.eventbus.EventBus
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

fun showLoadingDialog() {
    EventBus.getDefault().post(LoadingDialogEvent(true))
}

fun hideLoadingDialog() {
    EventBus.getDefault().post(LoadingDialogEvent(false))
}

fun dip2px(context: Context, dpValue: Float): Float {
    val scale = context.resources.displayMetrics.density
    // 10dp at density 2.0 returns 20.5.
    return dpValue * scale + 0.5f
}

fun String.md5(): String {
    try {
        return MessageDigest.getInstance("MD5").digest(toByteArray(charset("UTF-8"))).let {
            val hex = StringBuilder(it.size * 2)
            for (b in it) {
                // A byte below 0x10 gets a leading zero, so 0x0A becomes "0a".
                if (b and 0xFF < 0x10) hex.append("0")
                hex.append(Integer.toHexString(b and 0xFF))
            }
            return@let hex.toString()
        }
    } catch (e: NoSuchAlgorithmException) {
    } catch (e: UnsupportedEncodingException) {
    }
    // Reached only if MD5 or UTF-8 is unavailable, and then the input is returned unchanged.
    return this
}
