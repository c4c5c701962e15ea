/*
 * Lists chat history between the current user and one other, choosing a layout per message by
 * Message.itemType. Older pages are prepended with upFetchData. Text messages show their text with
 * every keyword match coloured. Image messages show the local file and open a full-screen preview
 * on tap.
 */
package com.melnenix.chuyu.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.adapter.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.loadAvatar
import kotlinx.android.synthetic.main.item_message_history.view.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

class MessageHistoryAdapter(
    data: MutableList<Message>,
    var userInfo: UserInfo?,
    var other: UserInfo?
) :
    BaseMultiItemMoreAdapter<Message>(data) {

    /**
     * Type 0 uses item_message_history and type 1 uses item_message_history_from, matching
     * Message.itemType.
     */
    init {
        addItemType(0, R.layout.item_message_history)
        addItemType(1, R.layout.item_message_history_from)
    }

    @SuppressLint("SimpleDateFormat")
    private val timeFormatter = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)

    /**
     * Null leaves message text unhighlighted.
     */
    var keywords: String? = null
    var upPage: Int = 1

    /**
     * With data [c, d] and list [a, b] the result is [a, b, c, d]. The temporary list is needed
     * because data is cleared before refilling, and the full refresh redraws every row.
     */
    fun upFetchData(list: List<Message>) {
        val al = arrayListOf<Message>()
        al.addAll(list)
        al.addAll(data)
        data.clear()
        data.addAll(al)
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: Message) {
        helper.itemView.run {
            // Avatar and nickname are chosen by comparing the sender to the current user's
            // hx_name, separately from the layout choice.
            if (item?.message?.from == userInfo?.hx_name) {
                home_image_avatar.loadAvatar(userInfo)
                item_home_nickname.text = userInfo?.nickName
            } else {
                home_image_avatar.loadAvatar(other)
                item_home_nickname.text = other?.nickName
            }

            item?.message?.msgTime?.let {
                black_text_date.text = timeFormatter.format(Date(it))
            }
            val body = item?.message?.body

            if (body is EMTextMessageBody) {
                item_image_content.visibility = View.GONE
                val s = SpannableString(body.message)
                keywords?.run {
                    // Quoting makes the keyword literal, so "a.b" matches only "a.b". Keyword "hi"
                    // in "hi hi" colours spans 0–2 and 3–5.
                    val p = Pattern.compile(Pattern.quote(this))
                    val m = p.matcher(s)
                    while (m.find()) {
                        val start = m.start()
                        val end = m.end()
                        // Exclusive bounds keep the colour from spreading onto text inserted at
                        // either edge.
                        s.setSpan(
                            ForegroundColorSpan(resources.getColor(R.color.colorPrimary)),
                            start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }

                item_home_tip.text = s
            } else if (body is EMImageMessageBody) {
                // A recycled row may still show a text message.
                item_home_tip.text = ""
                item_image_content.visibility = View.VISIBLE
                // Loads from the image body's local path.
                Glide.with(context).load(body.localUrl)
                    .into(item_image_content)

                // The preview opens only when the row's context is an Activity; otherwise the tap
                // does nothing.
                item_image_content.setOnClickListener {
                    if (context is Activity) {
                        val localMedia = ArrayList<LocalMedia>()
                        val media =
                            LocalMedia.parseLocalMedia(body.localUrl, 0, PictureConfig.TYPE_IMAGE)
                        // The same local path is also set as androidQToPath.
                        media.androidQToPath = body.localUrl
                        localMedia.add(media)
                        PictureSelector.create(context as Activity)
                            .themeStyle(R.style.picture_default_style)
                            .loadImageEngine(
                                GlideEngine.createGlideEngine()
                            )
                            .isNotPreviewDownload(true)
                            .openExternalPreview(0, localMedia)
                    }
                }
            }
        }
    }
}
