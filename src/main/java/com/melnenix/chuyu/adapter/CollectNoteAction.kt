/*
 * Menu action that sends a collect request for the row's note through the shared HTTP client, once
 * checkCanCommend lets it run.
 */
package com.melnenix.chuyu.adapter

import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.checkCanCommend

class CollectNoteAction(private val outer: NoteMenu) : (() -> Unit) {
    override fun invoke() {
        (outer.outer.itemView.context as? BaseActivity)?.run {
            checkCanCommend {
                HttpClient.httpClient?.collectNote(outer.outer.note.id, CollectNoteResultToast)
            }
        }
    }
}
