/*
 * Sends the note post request on the UI thread, reading recommendation, mention, location, time
 * limit and forwarded note data from the activity held by the callback, and passes a completion
 * lambda that finishes the activity.
 */
package com.melnenix.chuyu.activity.note

import com.melnenix.chuyu.http.HttpClient

internal class ConfirmPostNoteRunnable(
    private val outer: ConfirmPostNoteCallback,
    private val content: String
) : Runnable {

    override fun run() {
        // If httpClient is null, nothing is sent and the activity stays open. Missing longitude,
        // latitude and location are sent as empty strings.
        HttpClient.httpClient?.postNote(
            outer.activity,
            outer.activity.useRecommend,
            outer.type,
            outer.activity.atEditTextManager,
            content,
            outer.activity.longitude ?: "",
            outer.activity.latitude ?: "",
            outer.activity.location ?: "",
            limit_time = outer.activity.limitTime,
            id = outer.activity.forwardNote?.id
        ) { outer.activity.finish() }
    }

}
