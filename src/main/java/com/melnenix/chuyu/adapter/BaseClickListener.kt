package com.melnenix.chuyu.adapter

import android.view.View
import com.melnenix.chuyu.model.Note

/**
 * A click listener of a note row, made with the row's view and actions; subclasses handle the
 * click in onListenerClick.
 */
abstract class BaseClickListener(
    val view: View,
    val delete: () -> Unit,
    val sendFriend: ((Note) -> Unit)?,
    val callback: (() -> Unit)?
) : View.OnClickListener {

    override fun onClick(v: View?) = onListenerClick(v)

    abstract fun onListenerClick(v: View?)
}
