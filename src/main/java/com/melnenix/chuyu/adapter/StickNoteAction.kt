/*
 * Menu action that toggles whether the row's note is stuck to the top, asking for confirmation
 * first.
 */
package com.melnenix.chuyu.adapter

import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.dialog

class StickNoteAction(private val outer: NoteMenu) : (() -> Unit) {
    override fun invoke() {
        outer.outer.run {
            // The prompt offers to cancel only when is_stick equals 1; null or any other value
            // offers to stick.
            itemView.context.dialog("确定${if (note.is_stick != null && note.is_stick == 1) "取消置顶" else "置顶"}该帖子?", negative = StickNoteCancel) {
                if (note.is_stick != null && note.is_stick == 1) {
                    HttpClient.httpClient?.cancelTopNote(note.id) {
                        // The local flag changes only in the request's callback, so it follows the
                        // server's answer.
                        note.is_stick = 0
                    }
                } else {
                    HttpClient.httpClient?.topNote(note.id) {
                        note.is_stick = 1
                    }
                }
            }
        }
    }
}
