/*
 * Sends every click to the optional callback, or does nothing when no callback was given. The note
 * and the other constructor arguments are not read.
 */
package com.melnenix.chuyu.adapter

import android.view.View
import com.melnenix.chuyu.model.Note

class NoteCallbackClickListener(private val item: Note,
                                private val delete: (() -> Unit)?,
                                private val sendFriend: ((Note) -> Unit)?,
                                private val callback: (() -> Unit)?,
                                private val ellipsize: Boolean): View.OnClickListener {

    override fun onClick(it: View) {
        callback?.invoke()
    }

}
