/*
 * Runs the optional callback when a touch on a view with a nonzero id ends.
 */
package com.melnenix.chuyu.adapter

import android.view.MotionEvent
import android.view.View
import com.melnenix.chuyu.model.Note

internal class NotePhotoTouchListener(
    val item: Note,
    val delete: (() -> Unit)?,
    val sendFriend: ((Note) -> Unit)?,
    val callback: (() -> Unit)?,
    val ellipsize: Boolean
) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.id != 0) {
            when (event.action) {
                MotionEvent.ACTION_UP -> callback?.invoke()
            }
        }
        // Returning false leaves the event unconsumed, so the view's own handling goes on.
        return false
    }
}
