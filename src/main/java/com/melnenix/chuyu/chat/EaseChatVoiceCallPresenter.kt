/*
 * Draws call-record text messages in the chat list. The presenter builds a VoiceCallChatRow for
 * each message. That row inflates ease_row_voice_call, keeps its ease_call_text view, then aligns
 * itself by message direction and labels the body with the call kind. onSetUpView uses the view
 * that onFindViewById stored, and if that lookup found nothing the text stays unset.
 */
package com.melnenix.chuyu.chat

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.widget.chatrow.EaseChatRow
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter
import com.melnenix.chuyu.R

/**
 * Returned by NoteChatRowProvider for text messages flagged is_voice_call or is_video_call; each row
 * shows the call record's text.
 */
class EaseChatVoiceCallPresenter : EaseChatRowPresenter() {
    override fun onCreateChatRow(
            cxt: Context, message: EMMessage, position: Int, adapter: BaseAdapter?
    ): EaseChatRow {
        return VoiceCallChatRow(cxt, message, position, adapter)
    }
}

/**
 * The row has no (Context, AttributeSet) constructor, so it can only be built in code, as
 * onCreateChatRow does.
 */
@SuppressLint("ViewConstructor")
private class VoiceCallChatRow(context: Context, message: EMMessage, position: Int, adapter: BaseAdapter?) :
        EaseChatRow(context, message, position, adapter) {
    private var textView: TextView? = null

    override fun onInflateView() {
        inflater.inflate(R.layout.ease_row_voice_call, this)
    }

    override fun onFindViewById() {
        textView = findViewById(R.id.ease_call_text)
    }

    override fun onSetUpView() {
        (getChildAt(0) as LinearLayout).gravity =
                if (message.direct() == EMMessage.Direct.RECEIVE) Gravity.START else Gravity.END
        // Only a true is_voice_call picks the voice label. Any other message shown here reads as a
        // video call, including one flagged is_video_call.
        val kind = if (message.getBooleanAttribute("is_voice_call", false)) "语音通话" else "视频通话"
        // A voice call whose body is "03:12" shows "[语音通话] 03:12". A non-text body leaves only the
        // bracketed label and a trailing space.
        textView?.text = "[$kind] ${(message.body as? EMTextMessageBody)?.message ?: ""}"
    }
}
