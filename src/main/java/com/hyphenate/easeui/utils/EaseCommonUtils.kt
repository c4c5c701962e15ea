/*
 * Turns a message into short list text: the text body itself, a bracketed type label for image,
 * voice or video, and an empty string for a null message or any other body.
 */
package com.hyphenate.easeui.utils

import android.content.Context
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVideoMessageBody
import com.hyphenate.chat.EMVoiceMessageBody

object EaseCommonUtils {

    /**
     * 消息摘要：文字消息给出文字，其他消息给出类型
     */
    fun getMessageDigest(message: EMMessage?, context: Context): String = when (val body = message?.body) {
        is EMTextMessageBody -> body.message ?: ""
        is EMImageMessageBody -> "[图片]"
        is EMVoiceMessageBody -> "[语音]"
        is EMVideoMessageBody -> "[视频]"
        else -> ""
    }
}
