/*
 * Applies the membership tier from the server to the note editor: it sets the text and recording
 * limits, builds a new voice recorder under those limits, caps the content field and refreshes its
 * counter. Members with a positive tier also get their pendant background loaded.
 */
package com.melnenix.chuyu.activity.note

import com.hyphenate.easeui.model.EaseVoiceRecorder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.VipStatus
import android.text.InputFilter
import android.widget.EditText

internal class PostNoteActivityVipInfoCallback(private val activity: PostNoteActivity) : (VipStatus) -> Unit {
    override fun invoke(vip: VipStatus) {
        // Tier 1 allows 2000 characters and 300 seconds, tier 2 allows 5000 and 300; any other
        // value, including 0, falls back to 140 characters and 60 seconds.
        when (vip.member) {
            1 -> {
                activity.maxLength = 2000
                activity.maxSecond = 5 * 60
            }
            2 -> {
                activity.maxLength = 5000
                activity.maxSecond = 5 * 60
            }
            else -> {
                activity.maxLength = 140
                activity.maxSecond = 60
            }
        }
        // The handler's countdown subtracts elapsed seconds from this shared value, so it must
        // hold this tier's limit.
        EaseVoiceRecorder.maxSecond = activity.maxSecond

        // The recorder is created after maxSecond is set and is bound to the activity's handler.
        activity.voiceRecorder = EaseVoiceRecorder(activity.voiceRecorderHandler)

        val editContent = activity.findViewById<EditText>(R.id.note_edit_content)
        // Assigning the array replaces earlier filters, so the cap follows the latest tier and the
        // counter then reflects the new maximum.
        editContent.filters = arrayOf(InputFilter.LengthFilter(activity.maxLength))
        activity.updateEditTextCount()


        // The pendant reply is handed to VipBackgroundLoader.
        if (vip.member > 0) {
            // first argument keeps its default value
            HttpClient.httpClient?.getPendant(success = VipBackgroundLoader(activity))
        }
    }

}
