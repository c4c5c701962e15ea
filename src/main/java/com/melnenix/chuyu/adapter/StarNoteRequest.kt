/*
 * Sends the star request for the listener's note, and skips it when httpClient is null.
 */
package com.melnenix.chuyu.adapter

import com.melnenix.chuyu.http.HttpClient

internal class StarNoteRequest(val listener: StarButtonClickListener) : (() -> Unit) {
    override fun invoke() {
        HttpClient.httpClient?.starNote(listener.item.id, StarNoteResponseHandler(this))
    }
}
