/*
 * Lets the user type a code phrase and send it with a friend request. The user_id and hx_name
 * extras from the launching intent go to addFriend with the text, and the screen finishes in the
 * callback passed to it.
 */
package com.melnenix.chuyu.activity.user

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.http.HttpClient

class AddFriendCipherActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cipher)
        setWhiteStatusBar("暗号")

        val userId = intent.getStringExtra("user_id")
        val hxName = intent.getStringExtra("hx_name")

        findViewById<Button>(R.id.report_button_confirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val codeText = findViewById<EditText>(R.id.report_edit_content).text.toString()
                // Blank or whitespace-only input sends nothing and leaves the screen open.
                if (codeText.isNullOrBlank()) return
                // If httpClient is null, the safe call skips the request and the screen stays
                // open.
                HttpClient.httpClient?.addFriend(userId, "", 1, codeText, 0, null, hxName){
                    finish()
                }
            }

        })
    }

}
