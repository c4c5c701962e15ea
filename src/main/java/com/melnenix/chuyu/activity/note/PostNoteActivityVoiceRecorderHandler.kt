/*
 * Updates the note editor's voice-recording UI from message codes: -10086 shows the countdown, 2
 * releases the voice button's pressed state, and -10087 stops recording and, for clips longer than
 * one second, sets up playback. It writes limitTime on the activity and reads the shared
 * EaseVoiceRecorder.maxSecond set by the tier callback.
 */
package com.melnenix.chuyu.activity.note

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.TextView
import com.hyphenate.easeui.model.EaseVoiceRecorder
import com.melnenix.chuyu.R

@SuppressLint("HandlerLeak")
class PostNoteActivityVoiceRecorderHandler(private val activity: PostNoteActivity) : Handler() {

    override fun handleMessage(msg: Message) {
        if (msg.what == -10086) {
            val seconds = msg.data.getLong("seconds")
            if (seconds >= 0) {
                // Shows the remaining time, for example a maxSecond of 60 with 15 elapsed shows
                // 45".
                activity.findViewById<TextView>(R.id.note_voice_time).text = "${(EaseVoiceRecorder.maxSecond - seconds)}\""
            }
        } else if (msg.what == 2) {
            activity.findViewById<ImageView>(R.id.note_button_voice).isPressed = false
        } else if (msg.what == -10087) {

            // A null recorder gives 0, which fails the length check below.
            activity.limitTime = activity.voiceRecorder?.stopRecording() ?: 0

            if (activity.limitTime > 1 && activity.voiceRecorder != null) {
                activity.voiceRecorder?.voiceFilePath?.let { activity.initSeekBar(it, activity.limitTime) }
            }
        }
    }
}
