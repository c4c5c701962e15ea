/*
 * Sends the text from the feedback box to the server and closes the screen once the request's
 * callback runs.
 */
package com.melnenix.chuyu.activity.settings

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.http.HttpClient

/**
 * 反馈
 */
class FeedbackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        setToolbarTitle("反馈")
        setWhiteStatusBar()

        findViewById<Button>(R.id.report_button_confirm).run {
            setOnClickListener {
                this@FeedbackActivity.findViewById<EditText>(R.id.report_edit_content).run {
                    text.toString().let { content ->
                        if (content.isNotBlank()) {
                            HttpClient.httpClient?.feedback(content) {
                                finish()
                            }
                        }
                    }
                }
            }
        }
    }


}
