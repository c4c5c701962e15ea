package com.melnenix.chuyu.adapter

import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.note.PostNoteActivity
import com.melnenix.chuyu.model.Note

class PostNoteAction(private val outer: NoteMenu): (() -> Unit) {
    override fun invoke() {
        (outer.outer.itemView.context as? BaseActivity)?.run {
            // Passes the edit type and the current note; needs a BaseActivity context.
            PostNoteActivity.startPostNoteActivity(this, Note.NOTE_TYPE_EDIT, outer.outer.note)
        }
    }
}
