/*
 * Supplies the chat list with a row presenter that builds a NoteEaseChatRow for each message it is
 * given.
 */
package com.melnenix.chuyu.chat

import android.content.Context
import android.widget.BaseAdapter

import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.widget.chatrow.EaseChatRow
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter

class EaseChatNotePresenter : EaseChatRowPresenter() {
    override fun onCreateChatRow(
            cxt: Context, message: EMMessage, position: Int, adapter: BaseAdapter?
    ): EaseChatRow {
        // The adapter may be null and is passed on unchanged.
        return NoteEaseChatRow(cxt, message, position, adapter)
    }
}
