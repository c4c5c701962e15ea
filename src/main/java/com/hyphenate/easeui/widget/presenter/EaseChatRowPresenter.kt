/*
 * Declares a factory contract: given a message, its list position and an optional adapter, a
 * subclass returns the row view.
 */
package com.hyphenate.easeui.widget.presenter

import android.content.Context
import android.widget.BaseAdapter
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.widget.chatrow.EaseChatRow

/**
 * 为一条消息建出它的行
 */
abstract class EaseChatRowPresenter {
    abstract fun onCreateChatRow(cxt: Context, message: EMMessage, position: Int, adapter: BaseAdapter?): EaseChatRow
}
