/*
 * Shows a voice clip's length divided by 1000 with truncation (65400 shows 65) and prepares the
 * seek bar for that path.
 */
package com.melnenix.chuyu.activity.note

import android.widget.TextView
import com.melnenix.chuyu.R

internal class PostNoteActivityVoiceLengthCallback(private val path: String, private val activity: PostNoteActivity) : (Long) -> Unit {
    override fun invoke(length: Long) {
        activity.findViewById<TextView>(R.id.note_voice_time).text = "${length / 1000} \""
        activity.initSeekBar(path, (length / 1000).toInt())
    }
}
