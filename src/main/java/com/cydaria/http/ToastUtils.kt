/*
 * Keeps a single shared Toast, created once by init from a Context, and reuses it for every
 * message by resetting its text and duration before showing it. Calls made before init show
 * nothing, since each use goes through a null-safe reference. Calls from a thread whose name is
 * not "main" are posted to the main looper instead of showing at once.
 */
package com.cydaria.http

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.util.Locale

@SuppressLint("StaticFieldLeak")
object ToastUtils {

    private var mToast: Toast? = null

    @SuppressLint("ShowToast")
    fun init(context: Context) {
        // Later calls keep the first Toast and ignore the new context.
        if (mToast == null) {
            mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT)
        }
    }

    fun toast(any: Any?, duration: Int = Toast.LENGTH_SHORT) {
        // Null input shows nothing; any other value is shown through its toString.
        any ?: return
        toast(any.toString(), duration)
    }

    fun toast(text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
        // Show directly on the main thread, otherwise post to it
        (if ("MAIN" == Thread.currentThread().name.toUpperCase(Locale.ENGLISH)) {
            {
                mToast?.duration = duration
                mToast?.setText(text)
                mToast?.show()
                // Returns null so that both branches of the if produce a value; the lambda is
                // invoked at once, so the toast shows inline on this thread.
                null
            }()
        } else Handler(Looper.getMainLooper()).post {
            mToast?.duration = duration
            mToast?.setText(text)
            mToast?.show()
        })
    }
}
