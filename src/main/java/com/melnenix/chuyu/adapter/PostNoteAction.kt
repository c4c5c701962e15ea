package com.melnenix.chuyu.adapter

import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.note.PostNoteActivity

class PostNoteAction(private val outer: NoteMenu): (() -> Unit) {
    override fun invoke() {
        (outer.outer.itemView.context as? BaseActivity)?.run {
            // Passes 6 and the current note; needs a BaseActivity context.
            PostNoteActivity.startPostNoteActivity(this, 6, outer.outer.note)
        }
    }
}
