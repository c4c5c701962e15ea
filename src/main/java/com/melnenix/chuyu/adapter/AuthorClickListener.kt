/*
 * Click handler that opens the user-info screen for a note's author, using the row view's context
 * and the note's note_uid.
 */
package com.melnenix.chuyu.adapter

import android.view.View
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.model.Note

class AuthorClickListener(
        private val itemView: View,
        private val note: Note,
        private val delete: () -> Unit,
        private val sendFriend: (Any?) -> Unit,
        private val callback: (() -> Unit)?,
        private val ellipsize: Boolean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        itemView.context.run {
            // The clicked view v is ignored; the context always comes from itemView.
            UserInfoActivity.startUserInfoActivity(this, note.note_uid)
        }
    }
}
