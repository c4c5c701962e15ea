/*
 * Touch listener that runs the optional callback when a touch lifts from a view whose id is not 0;
 * it never consumes the event.
 */
package com.melnenix.chuyu.adapter

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.melnenix.chuyu.model.Note

@SuppressLint("ClickableViewAccessibility")
class NoteTouchListener(
        private val note: Note,
        private val delete: () -> Unit,
        private val sendFriend: (Any?) -> Unit,
        private val callback: (() -> Unit)?,
        private val ellipsize: Boolean
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // A null view gives a null id, and null != 0 is true, so a null view still passes this
        // check.
        if (v?.id != 0) {
            event?.apply {
                when (action) {
                    MotionEvent.ACTION_UP -> {
                        callback?.invoke()
                    }
                }
            }
        }
        // Returning false lets the view's click and other handlers still receive the event.
        return false
    }
}
