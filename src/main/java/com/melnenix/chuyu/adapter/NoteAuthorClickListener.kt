/*
 * Opens the author's user profile when the note row is clicked. It uses the bound row view's
 * context and the note's author id, whichever view was tapped.
 */
package com.melnenix.chuyu.adapter

import android.view.View
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.model.Note

class NoteAuthorClickListener(private val view: View,
                              private val item: Note,
                              private val delete: (() -> Unit)?,
                              private val sendFriend: ((Note) -> Unit)?,
                              private val callback: (() -> Unit)?,
                              private val ellipsize: Boolean): View.OnClickListener {

    override fun onClick(it: View) {
        UserInfoActivity.startUserInfoActivity(view.context, item.note_uid)
    }

}
