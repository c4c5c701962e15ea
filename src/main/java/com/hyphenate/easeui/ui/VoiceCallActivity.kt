/*
 * Serves both directions of a call. The isComingCall extra decides whether the screen waits to be
 * answered or places the call in onCreate through makeCall, which subclasses override. The state
 * listener, added in onCreate and removed in onDestroy, updates the screen on the UI thread.
 * ringing, cleared on acceptance, also decides whether hang-up rejects or ends the call.
 */
package com.hyphenate.easeui.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.hyphenate.chat.EMCallStateChangeListener
import com.hyphenate.chat.EMCallStateChangeListener.CallState
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.R
import com.hyphenate.easeui.utils.FloatViewUtils

/**
 * 语音通话界面：对方的头像和昵称、通话状态，来电时的接听按钮和挂断按钮。
 * Extras: username, nick_name, avatar_url, isComingCall (来电时为 true)。
 * 去电在打开时经环信的通话管理拨出；状态随通话变化（正在呼叫… / 通话中 / 通话结束），对方挂断时界面关闭。
 * 通话中按返回键缩为浮窗，点浮窗回到本界面（清单中为 singleInstance，不会重新拨出）。
 */
open class VoiceCallActivity : AppCompatActivity() {
    protected open val callName = "语音通话"

    protected val callManager get() = EMClient.getInstance().callManager()

    /** 来电尚未接听 */
    private var ringing = false

    private val stateListener = object : EMCallStateChangeListener {
        override fun onCallStateChanged(callState: CallState, error: EMCallStateChangeListener.CallError) = runOnUiThread {
            val state = findViewById<TextView>(R.id.ease_call_state)
            // Only ACCEPTED and DISCONNECTED change the screen; every other state is ignored.
            when (callState) {
                CallState.ACCEPTED -> {
                    ringing = false
                    state.text = "通话中"
                    findViewById<View>(R.id.ease_call_answer).visibility = View.GONE
                }
                CallState.DISCONNECTED -> {
                    state.text = "通话结束"
                    FloatViewUtils.hide()
                    finish()
                }
                else -> {}
            }
        }
    }

    /** 拨出去电 */
    protected open fun makeCall(username: String) = callManager.makeVoiceCall(username)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ease_activity_call)
        val username = intent.getStringExtra("username") ?: ""
        ringing = intent.getBooleanExtra("isComingCall", false)
        Glide.with(this).load(intent.getStringExtra("avatar_url")).into(findViewById<ImageView>(R.id.ease_call_avatar))
        findViewById<TextView>(R.id.ease_call_nick).text = intent.getStringExtra("nick_name") ?: username
        // callName lets a subclass change the incoming prompt.
        findViewById<TextView>(R.id.ease_call_state).text = if (ringing) "邀请你$callName" else "正在呼叫…"
        findViewById<View>(R.id.ease_call_answer).apply {
            visibility = if (ringing) View.VISIBLE else View.GONE
            // Answering only asks the SDK; the screen changes when ACCEPTED reaches the listener.
            setOnClickListener { callManager.answerCall() }
        }
        findViewById<TextView>(R.id.ease_call_hangup).setOnClickListener {
            // The screen closes at once, without waiting for DISCONNECTED.
            if (ringing) callManager.rejectCall() else callManager.endCall()
            finish()
        }
        // Registered before makeCall, so the outgoing call's state changes reach it.
        callManager.addCallStateChangeListener(stateListener)
        if (!ringing) makeCall(username)
    }

    override fun onResume() {
        super.onResume()
        // Returning to the screen, for example from the floating window, hides that window.
        FloatViewUtils.hide()
    }

    /**
     * Back never closes the screen; it shows the floating window with the avatar, set to reopen
     * this class.
     */
    override fun onBackPressed() = FloatViewUtils.show(intent.getStringExtra("avatar_url") ?: "", this, javaClass)

    override fun onDestroy() {
        callManager.removeCallStateChangeListener(stateListener)
        super.onDestroy()
    }
}
