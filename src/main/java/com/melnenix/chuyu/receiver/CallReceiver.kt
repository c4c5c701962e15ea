/*
 * Handles an incoming-call broadcast when the user is logged in. It fetches the user's message
 * settings and, only if friendCall is 1, fetches the caller's profile and opens the video or voice
 * call screen with it. Both lookups answer through callbacks, so the screen opens only after both
 * replies.
 */
package com.melnenix.chuyu.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.hyphenate.easeui.ui.VideoCallActivity
import com.hyphenate.easeui.ui.VoiceCallActivity
import com.hyphenate.easeui.utils.DemoHelper
import com.melnenix.chuyu.http.HttpClient

class CallReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (!DemoHelper.getInstance().isLoggedIn) {
            return
        }
        val from = intent.getStringExtra("from")
        val type = intent.getStringExtra("type")
        HttpClient.httpClient?.getUserMessageSettings { settings ->
            if (settings.friendCall == 1) {
                // Any type other than "video", including null, opens the voice call screen.
                val targetClass = if (type == "video") VideoCallActivity::class.java else VoiceCallActivity::class.java
                HttpClient.httpClient?.getUserInfo(from) {
                    context.startActivity(Intent(context, targetClass).apply {
                        putExtra("username", from)
                        putExtra("nick_name", it.getNick_name())
                        putExtra("avatar_url", it.avatar_url)
                        // A receiver's context is not an activity, so the new screen needs its own
                        // task.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        putExtra("isComingCall", true)
                    })
                }
            }
        }
    }

}
