// Stand-in for the Hyphenate IM SDK's RTC part (com.superrtc, in io.hyphenate:hyphenate-chat), which can't
// run here (native libraries and the IM server): a plain replacement that lets the app's code run.
// EMClient.init sets the context, as the SDK does.
package com.superrtc

import android.content.Context

object ContextUtils {
    private lateinit var context: Context

    fun initialize(applicationContext: Context) {
        context = applicationContext
    }

    fun getApplicationContext(): Context = context
}
