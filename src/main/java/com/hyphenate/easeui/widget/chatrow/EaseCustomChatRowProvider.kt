/*
 * Lets a caller supply its own rows: getCustomChatRow returns the presenter for one message, and
 * the type count and per-message type describe the kinds of custom row.
 */
package com.hyphenate.easeui.widget.chatrow

import android.widget.BaseAdapter
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter

/**
 * 自定义消息行：getCustomChatRow 给出 null 的消息用默认的行显示
 */
interface EaseCustomChatRowProvider {
    fun getCustomChatRowTypeCount(): Int

    fun getCustomChatRowType(message: EMMessage): Int

    fun getCustomChatRow(message: EMMessage, position: Int, adapter: BaseAdapter?): EaseChatRowPresenter?
}
