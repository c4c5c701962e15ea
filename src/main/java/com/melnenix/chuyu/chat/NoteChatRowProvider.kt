/*
 * Maps chat messages that carry call or note flags to custom row types and presenters for the chat
 * list. getCustomChatRowType gives each such message an id from 14 to 19 by flag and direction.
 * getCustomChatRow picks the presenter that draws that row, and the companion keys name the
 * attributes a note row reads.
 */
package com.melnenix.chuyu.chat

import android.widget.BaseAdapter

import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter

class NoteChatRowProvider : EaseCustomChatRowProvider {

    override fun getCustomChatRowTypeCount(): Int {
        // Reports 20 types, so every id returned below fits under the count; the largest is 19.
        return 20
    }

    override fun getCustomChatRowType(message: EMMessage): Int {
        // Voice is checked before video, so a message with both flags gets a voice type, and calls
        // before notes. Other messages get 0.
        if (message.getBooleanAttribute("is_voice_call", false)) {
            // A received voice call maps to 17 and a sent one to 16; the video and note branches
            // follow the same pattern with 19/18 and 15/14.
            return if (message.direct() == EMMessage.Direct.RECEIVE) {
                17
            } else {
                16
            }
        } else if (message.getBooleanAttribute(
                        "is_video_call",
                        false
                )
        ) {
            return if (message.direct() == EMMessage.Direct.RECEIVE) {
                19
            } else {
                18
            }
        } else if (EMMessage.Type.TXT == message.type && message.getBooleanAttribute("ext_type_note", false)) {
            return if (message.direct() == EMMessage.Direct.RECEIVE) {
                15
            } else {
                14
            }
        }

        return 0
    }

    override fun getCustomChatRow(
            message: EMMessage,
            position: Int,
            adapter: BaseAdapter?
    ): EaseChatRowPresenter? {
        // Only text messages get a custom presenter, so any other message type returns null even
        // when a call or note flag is set.
        if (EMMessage.Type.TXT == message.type) {
            if (message.getBooleanAttribute("is_voice_call", false)
                    || message.getBooleanAttribute("is_video_call", false)
            ) {
                return EaseChatVoiceCallPresenter()
            } else if (message.getBooleanAttribute("ext_type_note", false)
            ) {
                return EaseChatNotePresenter()
            }
        }

        return null
    }

    companion object {
        const val MESSAGE_ATTRIBUTE_NOTE_CONTENT = "noun_content"
        const val MESSAGE_ATTRIBUTE_NOTE_NAME = "nick_name"
        const val MESSAGE_ATTRIBUTE_NOTE_TYPE = "noun_type"
        const val MESSAGE_ATTRIBUTE_NOTE_ID = "noun_id"
        const val MESSAGE_ATTRIBUTE_NOTE_COVER = "noun_img"
    }
}
