/*
 * Menu action that asks for confirmation, then deletes the note through the HTTP client.
 */
package com.melnenix.chuyu.adapter

import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.dialog

class DeleteNoteAction(private val outer: NoteMenu) : (() -> Unit) {
    override fun invoke() {
        outer.outer.run {
            itemView.context.dialog("确定删除该帖子?", negative = DeleteNoteCancel) {
                // delete() is passed as the request's callback, so confirming alone does not
                // remove the row.
                HttpClient.httpClient?.deleteNote(note.id) {
                    delete()
                }
            }
        }
    }
}
