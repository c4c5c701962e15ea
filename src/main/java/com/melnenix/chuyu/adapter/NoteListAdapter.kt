/*
 * Binds one Note to a row of the square note list: avatar, header skin, author line, sex and age
 * badge, level and VIP badges, view and comment counts, text, a media block chosen by note type,
 * and the like button. convert hands each row to initNoteView in the companion object, passing a
 * lambda that removes the note, ellipsizing switched on, and a NoteDetailOpener callback.
 * initNoteView passes the same delete, sendFriend, callback and ellipsize values to the listener
 * objects it attaches. Rows are rebound for different notes, so every media container is hidden
 * first, and then only the block for the current note's type is shown again. Voice lengths and
 * video frames arrive later, through MediaManager callbacks tied to the row view.
 */
package com.melnenix.chuyu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cydaria.http.MediaManager
import com.cydaria.http.MySeekChangeListener
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.ResourcesActivity
import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.model.ValueData
import com.melnenix.chuyu.utils.LevelViewManager
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.atSpan
import com.melnenix.chuyu.utils.dip2px
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.loadUrl
import com.melnenix.chuyu.utils.setBackgroundUrl
import kotlinx.android.synthetic.main.item_square_note.view.*

class NoteListAdapter(val sendFriend: ((Note) -> Unit)? = null) : BaseMoreAdapter<Note>(R.layout.item_square_note, mutableListOf()) {

    // Because these members live in the companion object, initNoteView and maxNoteTextLength can
    // be used without an adapter instance.
    companion object {

        /**
         * Fills every child of view from item and replaces its click and touch listeners. The
         * ellipsize flag truncates long text. delete, sendFriend and callback are only handed on
         * to listeners, never called here.
         */
        @SuppressLint("SetTextI18n")
        fun initNoteView(view: View,
                         item: Note, delete: () -> Unit,
                         ellipsize: Boolean = false,
                         sendFriend: ((Note) -> Unit)? = null,
                         callback: (() -> Unit)? = null
        ) {

            // Reads the stored UserInfo through the Preference delegate. It may be null, and it is
            // used only by the menu button's VipCheckClickListener.
            val userInfo: UserInfo? by Preference(view.context, UserInfo::class.java)

            /*  头 像 */

            view.home_image_avatar.loadAvatar(item)


            view.home_image_avatar.setOnClickListener(object : BaseClickListener(view, delete, sendFriend, callback) {
                override fun onListenerClick(v: View?) {
                    val intent = Intent(v?.context, ResourcesActivity::class.java)
                    // Type 1 with status below 3 opens RESOURCES_TYPE_MY. Every other note opens
                    // RESOURCES_TYPE_OTHER, and both pass the note's note_uid.
                    if (item.type == 1 && item.status < 3) {
                        intent.putExtra(ResourcesActivity.RESOURCES_TYPE, ResourcesActivity.RESOURCES_TYPE_MY)
                    } else {
                        intent.putExtra(ResourcesActivity.RESOURCES_TYPE, ResourcesActivity.RESOURCES_TYPE_OTHER)
                    }
                    intent.putExtra(ResourcesActivity.RESOURCES_USER, item.note_uid)
                    v?.context?.startActivity(intent)
                }
            })


            // A missing or empty skin falls back to plain white. Otherwise the skin image is
            // loaded with the note id as its tag.
            if (item.note_skin.isNullOrEmpty()) {
                view.square_header_background.setBackgroundResource(R.color.white)
            } else {
                view.square_header_background.setBackgroundUrl(item.note_skin, tag = item.id)
            }

            // The menu and share buttons get listeners only when the view's context is a
            // BaseActivity. In any other context this call leaves those two buttons untouched.
            if (view.context is BaseActivity) {
                view.item_image_menu.setOnClickListener(VipCheckClickListener(view, userInfo, item, delete, sendFriend, callback, ellipsize))

                view.square_image_share.setOnClickListener(NoteMoreClickListener(view, item, delete, sendFriend, callback, ellipsize))
            }


            view.item_home_nickname.text = item.nickName
            view.item_home_nickname.setOnClickListener(NoteAuthorClickListener(view, item, delete, sendFriend, callback, ellipsize))


            view.user_text_train.setSolid(item.getSexColor())
            // A null birthday is shown as "0岁" after the sex text, for example "<sex text> 0岁".
            view.user_text_train.text = "${item.getSexText()} ${item.birthday ?: "0岁"}"

            // A null level is drawn as level 0.
            LevelViewManager.setLevelView(item.level ?: 0, view.item_home_level)
            // Members get their VIP badge drawn. Non-members get INVISIBLE instead of GONE, so the
            // badge's space stays in the layout.
            if (item.member_status > 0) {
                LevelViewManager.setVipLevel(item, view.vip_text_vip_level)
            } else {
                view.vip_text_vip_level.visibility = View.INVISIBLE
            }

            // 观看次数
            view.user_text_look.text = item.look.toString()
            // 评论次数
            view.user_text_comment.text = (item.comment_num ?: 0).toString()
            view.user_text_comment.setOnClickListener(NoteCallbackClickListener(item, delete, sendFriend, callback, ellipsize))
            // Null location or time becomes an empty string, so with both null the text is a
            // single space.
            view.note_location_date.text = "${item.location ?: ""} ${item.create_time ?: ""}"


            // Truncation happens only when ellipsize is on and the text is longer than
            // maxNoteTextLength. The range 0..50 is inclusive, so 51 characters are kept. For
            // example, an 80-character text shows characters 0 to 50, then "......" and the label,
            // and only the label's last four characters are colored.
            if (ellipsize && (item.content?.length ?: 0) > maxNoteTextLength) {

                val str = "${item.content?.substring(0..maxNoteTextLength)}......查看全部"
                val spn = SpannableStringBuilder(str)
                val textColor = Color.parseColor("#68B1F5")
                spn.setSpan(ForegroundColorSpan(textColor), spn.length - 4, spn.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                view.note_text_comment.text = spn
            } else {
                view.note_text_comment.text = item.content ?: ""
            }
            // Runs after either branch, so it acts on whichever text was set, the truncated or the
            // full one.
            view.note_text_comment.atSpan()
            view.note_text_comment.setOnClickListener(NoteContentClickListener(item, delete, sendFriend, callback, ellipsize))

            // All four media blocks are hidden first, so a rebound row never keeps the block from
            // a note of another type.
            view.note_photo_list.visibility = View.GONE
            view.note_voice_content.visibility = View.GONE
            view.note_video_content.visibility = View.GONE
            view.note_layout_forward.visibility = View.GONE
            when (item.type) {
                Note.NOTE_TYPE_TEXT -> {
                }
                Note.NOTE_TYPE_IMAGE -> {
                    view.note_photo_list.visibility = View.VISIBLE
                    // An existing PhotoListAdapter is reused. Any other adapter, or none, is
                    // replaced.
                    if (view.note_photo_list.adapter == null || view.note_photo_list.adapter !is PhotoListAdapter) {
                        view.note_photo_list.adapter = PhotoListAdapter()
                    }
                    // avi holds comma-separated entries, and each becomes one ValueData. For
                    // example, "a.jpg,b.jpg" gives two photos. A null avi gives an empty list.
                    val photoList = kotlin.run {
                        val list = mutableListOf<ValueData>()
                        item.avi?.split(',')?.forEach {
                            list.add(ValueData(it))
                        }
                        return@run list
                    }
                    (view.note_photo_list.adapter as PhotoListAdapter).setNewData(photoList)
                }
                Note.NOTE_TYPE_VOICE -> {
                    view.note_voice_content.visibility = View.VISIBLE
                    view.indicatorSeekBar.setBackgroundUrl(item.voice_skin, tag = item.avi)

                    item.avi?.also {
                        // The recording length is fetched asynchronously, and VoiceTimeUpdater
                        // writes the result into this row.
                        MediaManager.getVoiceTimeLength(it, VoiceTimeUpdater(view))
                    }
                    item.avi?.also {
                        // Seeking plays the clip from this note's avi. With a null avi, the seek
                        // bar keeps whatever listener it had before.
                        view.indicatorSeekBar?.setOnSeekChangeListener(MySeekChangeListener(VoiceHttpsUrl(it)))
                    }
                }
                Note.NOTE_TYPE_VIDEO -> {
                    view.note_video_content.visibility = View.VISIBLE
                    // The previous frame is cleared, and the tag records the URL this row now
                    // expects before the frame load starts.
                    view.note_video_frame.setBackground(null)
                    val url = item.avi
                    url?.also {
                        view.note_video_frame.setTag(R.id.note_video_frame, it)
                        MediaManager.getFrame(it, callback = VideoFrameLoader(view, it))
                        view.note_video_content.setOnClickListener(VideoPreviewClickListener(it, view))
                    }
                }
                Note.NOTE_TYPE_FORWARD -> {
                    view.note_layout_forward.visibility = View.VISIBLE
                    // Shown again below only for a forward with media or a recording.
                    view.note_forward_icon.visibility = View.GONE
                    // The tag is cleared. It is set again only for an image or video forward.
                    view.note_forward_icon.setTag(R.id.note_forward_icon, null)
                    view.note_forward_content.text = item.trans_content
                    view.note_forward_content.text = item.trans_content
                    var avis: List<String>? = null
                    // Only image and video forwards show a thumbnail, always taken from the first
                    // comma-separated entry of trans_avi. For example, "x.mp4,y.mp4" takes its
                    // frame from x.mp4.
                    if (arrayOf(Note.NOTE_TYPE_IMAGE, Note.NOTE_TYPE_VIDEO).contains(item.trans_type)) {
                        avis = item.trans_avi?.split(",")

                        if (!avis.isNullOrEmpty()) {
                            // These steps undo the padded, colored styling that the voice branch
                            // below applies to the same icon view.
                            view.note_forward_icon.background = null
                            view.note_forward_icon.scaleType = ImageView.ScaleType.CENTER_CROP
                            view.note_forward_icon.setPadding(0, 0, 0, 0)
                            view.note_forward_icon.visibility = View.VISIBLE
                            view.note_forward_icon.setTag(R.id.note_forward_icon, avis.first())
                            when (item.trans_type) {
                                Note.NOTE_TYPE_IMAGE -> {
                                    view.note_forward_icon.loadUrl(avis.first())
                                }
                                Note.NOTE_TYPE_VIDEO -> {
                                    MediaManager.getFrame(avis.first(), callback = ForwardFrameLoader(view, avis.first()))
                                }
                            }

                        }
                    }

                    if (item.trans_type == Note.NOTE_TYPE_VOICE) {
                        // A voice forward shows the recording icon centered on the primary color,
                        // with 10dp padding on each side.
                        val dp10 = view.context.dip2px(10f).toInt()
                        view.note_forward_icon.visibility = View.VISIBLE
                        view.note_forward_icon.scaleType = ImageView.ScaleType.CENTER_INSIDE
                        view.note_forward_icon.setImageResource(R.drawable.ic_sound_recording_white)
                        view.note_forward_icon.setBackgroundResource(R.color.colorPrimary)
                        view.note_forward_icon.setPadding(dp10, dp10, dp10, dp10)
                    }
                    view.note_layout_forward.setOnClickListener(NoteDetailClickListener(view, item, delete, sendFriend, callback, ellipsize))
                }
            }

            // Like state is rebound on every pass, so the count and icon always match this note.
            starButtonConvert(view.context, view.user_text_star, item)
            // A tap on the whole row gets the same set of arguments as the other listeners.
            view.setOnClickListener(NoteItemClickListener(item, delete, sendFriend, callback, ellipsize))


            // Touches on the photo grid are routed through NotePhotoTouchListener with the same
            // arguments as the item click.
            view.note_photo_list.setOnTouchListener(NotePhotoTouchListener(item, delete, sendFriend, callback, ellipsize))


        }

        @SuppressLint("SetTextI18n")
        private fun starButtonConvert(context: Context, user_text_star: SuperTextView, item: Note) {
            user_text_star.text = item.love.toString()
            if (item.love_status == 1) {
                user_text_star.drawable = context.resources.getDrawable(R.drawable.ic_point_already_praise)
            } else {
                user_text_star.drawable = context.resources.getDrawable(R.drawable.ic_point_praise)
            }
            user_text_star.setOnClickListener(StarButtonClickListener(item, user_text_star, context))
        }

        /**
         * Truncation limit used only when ellipsize is true. In practice it keeps one more
         * character than this value.
         */
        const val maxNoteTextLength = 50   // 列表显示最大长度
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Note) {

        val view = helper.itemView

        if (item != null) {

            // The note itself is removed, wherever its row is by then.
            initNoteView(view, item, {
                remove(item)
            }, true, sendFriend, callback = NoteDetailOpener(view, this, item, helper))

        }

    }
}
