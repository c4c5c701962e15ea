/*
 * Renders a note message as a chat row and opens the note's detail screen when the row is tapped.
 * The row inflates a sent or received layout by message direction and looks up its cover, text and
 * container views. It then fills them from the note attributes named in NoteChatRowProvider.
 */
package com.melnenix.chuyu.chat

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.widget.chatrow.EaseChatRow
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.note.NoteDetailActivity
import com.melnenix.chuyu.utils.dip2px
import com.melnenix.chuyu.utils.loadUrl
import com.melnenix.chuyu.utils.startNewActivity

@SuppressLint("ViewConstructor")
class NoteEaseChatRow(context: Context, message: EMMessage, position: Int, adapter: BaseAdapter?) :
        EaseChatRow(context, message, position, adapter) {

    private var noteCoverImageView: ImageView? = null
    private var noteContentTextView: TextView? = null
    var container: View? = null

    override fun onViewUpdate(msg: EMMessage?) {
        // Any update to the message redraws the whole list through the adapter, not only this row.
        adapter.notifyDataSetChanged()
    }

    override fun onInflateView() {
        inflater.inflate(if (message.direct() == EMMessage.Direct.RECEIVE)
            R.layout.ease_row_received_note else R.layout.ease_row_sent_note, this)
    }

    override fun onFindViewById() {
        noteCoverImageView = findViewById(R.id.note_cover)
        noteContentTextView = findViewById(R.id.note_content)
        // Each later use of these views goes through a safe call, so a missing id leaves that part
        // of the row unset.
        container = findViewById(R.id.container_layout)
    }

    @SuppressLint("SetTextI18n")
    override fun onSetUpView() {
        val url = message.getStringAttribute(NoteChatRowProvider.MESSAGE_ATTRIBUTE_NOTE_COVER)
        // Type 3 shows a recording icon instead of a cover image
        if (message.getIntAttribute(NoteChatRowProvider.MESSAGE_ATTRIBUTE_NOTE_TYPE) == 3) {
            noteCoverImageView?.visibility = View.VISIBLE
            noteCoverImageView?.setBackgroundResource(R.color.colorPrimary)
            noteCoverImageView?.setImageResource(R.drawable.ic_sound_recording_white)
            // One converted value pads all four sides of the icon.
            val padding = context.dip2px(10f).toInt()
            noteCoverImageView?.setPadding(padding, padding, padding, padding)
        } else {
            // For other types, an empty or missing cover url hides the image; otherwise the image
            // is loaded from the url.
            if (url.isNullOrEmpty()) noteCoverImageView?.visibility = View.GONE
            else {
                noteCoverImageView?.visibility = View.VISIBLE
                noteCoverImageView?.loadUrl(url)
            }
        }

        val content = message.getStringAttribute(NoteChatRowProvider.MESSAGE_ATTRIBUTE_NOTE_CONTENT)
        val nickName = message.getStringAttribute(NoteChatRowProvider.MESSAGE_ATTRIBUTE_NOTE_NAME)
        // The nickname takes the first line and the note content the second.
        noteContentTextView?.text = "$nickName\n$content"
        container?.setOnClickListener {
            // The click handler reads the note flag again at tap time and opens nothing for a
            // message without it.
            if (message != null && message.getBooleanAttribute(
                    "ext_type_note", false
            )
            ) {
                context.startNewActivity(NoteDetailActivity::class.java) {
                    // The note id travels as an int extra under the key id.
                    it.putExtra("id",
                            message.getIntAttribute(NoteChatRowProvider.MESSAGE_ATTRIBUTE_NOTE_ID))
                }
            }
        }
    }
}
