package com.hyphenate.easeui.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.hyphenate.easeui.R

/**
 * 语音通话界面：对方的头像和昵称、通话状态和挂断按钮。
 * Extras: username, nick_name, avatar_url, isComingCall (来电时为 true)。
 * 环信替身不传声音和图像，所以这里没有通话管理：状态停在“正在呼叫…”或“邀请你…”，挂断就关闭界面。
 */
open class VoiceCallActivity : AppCompatActivity() {
    protected open val callName = "语音通话"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ease_activity_call)
        Glide.with(this).load(intent.getStringExtra("avatar_url")).into(findViewById<ImageView>(R.id.ease_call_avatar))
        findViewById<TextView>(R.id.ease_call_nick).text = intent.getStringExtra("nick_name") ?: intent.getStringExtra("username")
        findViewById<TextView>(R.id.ease_call_state).text =
                if (intent.getBooleanExtra("isComingCall", false)) "邀请你$callName" else "正在呼叫…"
        findViewById<TextView>(R.id.ease_call_hangup).setOnClickListener { finish() }
    }
}
