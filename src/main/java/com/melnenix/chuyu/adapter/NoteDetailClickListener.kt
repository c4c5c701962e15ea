/*
 * Opens the note detail screen for the bound note. The note's trans_id is passed as the "id"
 * extra, and the row view's context starts the screen.
 */
package com.melnenix.chuyu.adapter

import android.content.Intent
import android.view.View
import com.melnenix.chuyu.activity.note.NoteDetailActivity
import com.melnenix.chuyu.model.Note

class NoteDetailClickListener(private val view: View,
                              private val item: Note,
                              private val delete: (() -> Unit)?,
                              private val sendFriend: ((Note) -> Unit)?,
                              private val callback: (() -> Unit)?,
                              private val ellipsize: Boolean): View.OnClickListener {

    override fun onClick(it: View) {
        view.context.startActivity(Intent(view.context, NoteDetailActivity::class.java).apply {
            putExtra("id", item.trans_id)
            // Android requires this flag when startActivity is called from a context that is not
            // an Activity, so the launch still works if the row's context is not one.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

}
