/*
 * Handles a note click by running the optional callback, if set; the other constructor values are
 * only stored.
 */
package com.melnenix.chuyu.adapter

import android.view.View
import com.melnenix.chuyu.model.Note

internal class NoteItemClickListener(
    val item: Note,
    val delete: (() -> Unit)?,
    val sendFriend: ((Note) -> Unit)?,
    val callback: (() -> Unit)?,
    val ellipsize: Boolean
) : View.OnClickListener {
    override fun onClick(it: View) {
        callback?.invoke()
    }
}
