/*
 * Sends a click on the note's content to the optional callback. When the callback is null the
 * click has no effect; the other arguments are only stored.
 */
package com.melnenix.chuyu.adapter

import android.view.View
import com.melnenix.chuyu.model.Note

class NoteContentClickListener(private val item: Note,
                                      private val delete: (() -> Unit)?,
                                      private val sendFriend: ((Note) -> Unit)?,
                                      private val callback: (() -> Unit)?,
                                      private val ellipsize: Boolean): View.OnClickListener {

    override fun onClick(it: View) {
        callback?.invoke()
    }

}
