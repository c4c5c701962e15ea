/*
 * Edits the user's nickname, starting from the "nickname" intent extra. It rejects blank input,
 * then checks VIP status. A member (member > 0) changes the nickname directly. Anyone else first
 * gets a tip for type 1 and the new value, shown in a dialog, and the nickname changes only if
 * that dialog is confirmed. The screen closes once the change succeeds.
 */
package com.melnenix.chuyu.activity.user

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.dialog

class NicknameActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nickname)
        setWhiteStatusBar("昵称")

        val nickname = intent.getStringExtra("nickname")
        findViewById<EditText>(R.id.nickname_edit_value).setText(nickname)
        findViewById<Button>(R.id.nickname_button_confirm).setOnClickListener {
            // The text is read once per click, so edits made while the requests are pending are
            // not sent.
            val value = findViewById<EditText>(R.id.nickname_edit_value).text.toString()
            // isBlank also rejects input made only of whitespace, not just an empty field.
            if (value.isBlank()) {
                ToastUtils.toast("昵称不能为空")
                return@setOnClickListener
            }

            HttpClient.httpClient?.getUserVipStatus(success = { response ->
                if (response.member > 0) {
                    HttpClient.httpClient?.changeNickname(value) {
                        finish()
                    }
                } else {
                    HttpClient.httpClient?.getChangeTip(1, value) {
                        dialog(it, negative = {}) {
                            HttpClient.httpClient?.changeNickname(value) {
                                finish()
                            }
                        }
                    }
                }
            })

        }
    }
}
