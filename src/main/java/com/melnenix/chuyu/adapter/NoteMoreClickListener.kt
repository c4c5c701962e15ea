/*
 * Shows a two-entry bottom menu for forwarding a note. The first entry passes the note to the
 * optional sendFriend handler, and the second opens the post screen in forward mode with the note
 * attached.
 */
package com.melnenix.chuyu.adapter

import android.view.View
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.note.PostNoteActivity
import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.utils.BottomMenu
import com.melnenix.chuyu.utils.showBottomMenu

class NoteMoreClickListener(private val view: View,
                            private val item: Note,
                            private val delete: (() -> Unit)?,
                            private val sendFriend: ((Note) -> Unit)?,
                            private val callback: (() -> Unit)?,
                            private val ellipsize: Boolean): View.OnClickListener {

    override fun onClick(it: View) {
        // This cast throws if the row's context is not a BaseActivity, because the menu needs its
        // fragment manager.
        val activity = view.context as BaseActivity
        activity.supportFragmentManager.showBottomMenu(arrayListOf(
                BottomMenu("转发给好友", null, null, clickAction@ {
                    sendFriend?.invoke(item)
                }),
                BottomMenu("转发给广场", null, null, clickAction@ {
                    // This cast is safe: if the context is not a BaseActivity, the entry returns
                    // quietly and does nothing.
                    val context = view.context as? BaseActivity ?: return@clickAction
                    PostNoteActivity.startPostNoteActivity(context, Note.NOTE_TYPE_FORWARD, item)
                })
        ))
    }

}
