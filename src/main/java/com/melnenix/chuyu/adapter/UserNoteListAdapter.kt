/*
 * Binds note records into list rows that show a formatted creation time, a sticky badge, a
 * recommended badge and type-specific media, wired to detail, edit, delete, photo-preview and
 * video-playback actions. Each bind first hides the play icon, bottom text, image and content,
 * then turns views back on according to the note type. For video notes, a frame is fetched from
 * the first media URL, and it is applied only if the row still shows the same note and its
 * activity is alive. The options bar appears only when at least one of delete, edit or sticky
 * applies.
 */
package com.melnenix.chuyu.adapter

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cydaria.http.MediaManager
import com.luck.picture.lib.PictureSelector
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.note.NoteDetailActivity
import com.melnenix.chuyu.activity.note.PostNoteActivity
import com.melnenix.chuyu.model.ImageMedia
import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.utils.getSimpleDateText
import com.melnenix.chuyu.utils.loadUrl
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * When editable is false, tapping a row opens the note detail; when true, an edit button is shown
 * instead. A non-null delete callback adds a delete button that receives the bound note.
 */
class UserNoteListAdapter(
    private val editable: Boolean = false,
    private val delete: ((Note) -> Unit)? = null
) : BaseMoreAdapter<Note>(R.layout.item_note_list, ArrayList()) {

    /**
     * create_time must match this pattern; when parsing fails, the raw string is shown unchanged.
     */
    private var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    override fun convert(helper: BaseViewHolder, item: Note) {
        helper.itemView.let { itemView ->

            //格式化时间
            item?.create_time?.let {
                val date = try {
                    simpleDateFormat.parse(it)
                } catch (e: Exception) {
                    null
                }
                if (date != null) {
                    val text = getSimpleDateText(date)
                    // Texts of two characters or fewer are shown as-is; longer ones keep the first
                    // two characters at the view's size and shrink the rest to 12sp, so a
                    // five-character text gets 12sp on characters 2 to 4.
                    if (text.length <= 2) {
                        val tv = itemView.findViewById<TextView>(R.id.item_note_date)
                        tv.text = text
                    } else {
                        val spannableStr = SpannableString(text).apply {
                            setSpan(
                                AbsoluteSizeSpan(12, true),
                                2,
                                text.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        val tv = itemView.findViewById<TextView>(R.id.item_note_date)
                        tv.text = spannableStr
                    }
                } else {
                    val tv = itemView.findViewById<TextView>(R.id.item_note_date)
                    tv.text = it
                }
            }

            //设置置顶
            itemView.findViewById<TextView>(R.id.item_text_top).visibility =
                if (item?.is_stick == 1) View.VISIBLE else View.GONE

            //隐藏视频播放图标
            val iconPlayVideo = itemView.findViewById<ImageView>(R.id.note_video_play)
            // Rows are reused, so the play icon, bottom text, image and content are reset on every
            // bind before the type branch decides what to show.
            iconPlayVideo.visibility = View.GONE

            //关闭底部内容
            itemView.findViewById<TextView>(R.id.item_note_bottom_content).visibility = View.INVISIBLE

            //隐藏图片
            val imageIconView = itemView.findViewById<ImageView>(R.id.item_note_image)
            imageIconView.visibility = View.GONE

            //文本描述
            val contentTv = itemView.findViewById<TextView>(R.id.item_note_content)
            contentTv.visibility = View.INVISIBLE
            val text = item?.content ?: ""
            contentTv.text = text

            when (item?.type) {
                Note.NOTE_TYPE_TEXT -> {      //文字
                    //显示文本描述内容
                    contentTv.visibility = View.VISIBLE
                }
                Note.NOTE_TYPE_IMAGE -> {      //图文
                    //显示文本描述内容
                    contentTv.visibility = View.VISIBLE
                    // avi holds comma-separated media URLs; only the first one is used as the
                    // cover image.
                    val defImageUrl = item.avi?.split(',')
                    if (!defImageUrl.isNullOrEmpty()) {
                        //显示图片
                        imageIconView.visibility = View.VISIBLE
                        imageIconView.loadUrl(defImageUrl.first())
                    }
                    imageIconView.setOnClickListener {
                        itemView.context.let { context ->
                            if (context is BaseActivity) {
                                // The preview opens at index 0 over every non-blank URL of this
                                // note only, not the whole list.
                                context.previewPhoto(getThumbViewInfoList(item), 0)
                            }
                        }
                    }
                }
                Note.NOTE_TYPE_VOICE -> {      //语音
                    //显示文本描述内容
                    contentTv.visibility = View.VISIBLE
                }
                Note.NOTE_TYPE_VIDEO -> {      //视频
                    //显示文本图文内容与首图
                    val tv = itemView.findViewById<TextView>(R.id.item_note_bottom_content)
                    tv.visibility = View.VISIBLE
                    tv.text = item.content
                    val defImageUrl = item.avi?.split(',')
                    if (!defImageUrl.isNullOrEmpty()) {
                        imageIconView.visibility = View.VISIBLE
                        MediaManager.getFrame(defImageUrl.first()) {
                            val c = itemView.context
                            if ((c is Activity) && c.isDestroyed) return@getFrame
                            // The row may show another note by then.
                            if (getItemOrNull(helper.adapterPosition - headerLayoutCount) !== item) return@getFrame
                            imageIconView.loadUrl(it)
                        }
                        imageIconView.setOnClickListener { view: View ->

                            //播放网络视频
                            (itemView.context as? BaseActivity)?.let { activity ->
                                item.avi?.split(",")?.let {
                                    if (it.isNotEmpty()) {
                                        // Plays the first avi URL with PictureSelector's external
                                        // video player; the tap does nothing unless the context is
                                        // a BaseActivity.
                                        PictureSelector.create(activity)
                                            .themeStyle(R.style.picture_default_style)
                                            .externalPictureVideo(it.first())
                                    }
                                }
                            }
                        }
                        iconPlayVideo.visibility = View.VISIBLE
                    }
                }
                else -> {
                    contentTv.visibility = View.VISIBLE
                }
            }

            //是否推荐
            itemView.findViewById<SuperTextView>(R.id.item_note_recommended).visibility =
                if (item?.is_recommend.isNullOrBlank()) View.INVISIBLE else View.VISIBLE

            if (!editable) {
                itemView.setOnClickListener {
                    val context = itemView.context
                    //跳转攻略详情
                    context.startActivity(Intent(context, NoteDetailActivity::class.java).apply {
                        putExtra("id", item?.id)
                        // The new-task flag allows the start even when the view's context is not
                        // an Activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                }
            } else {
                itemView.findViewById<View>(R.id.item_view_line).visibility = View.VISIBLE
                val tv = itemView.findViewById<TextView>(R.id.item_text_edit)
                tv.visibility = View.VISIBLE
                tv.setOnClickListener {
                    itemView.context.let { context ->
                        if (context is BaseActivity) {
                            // Passes both the type and the full note so the post screen can open
                            // in edit mode for this entry; it is ignored when the context is not a
                            // BaseActivity.
                            PostNoteActivity.startPostNoteActivity(context, item?.type, item)
                        }
                    }
                }
            }
            delete?.let { onDelete ->
                val tv = itemView.findViewById<TextView>(R.id.item_text_delete)
                tv.visibility = View.VISIBLE
                tv.setOnClickListener {
                    if (item != null) {
                        onDelete(item)
                    }
                }
            }
            // The bar stays visible if any option applies: a sticky note with no delete callback
            // and editable false still shows it, for the sticky badge.
            itemView.findViewById<LinearLayout>(R.id.item_layout_options).visibility =
                if (delete == null && !editable && item?.is_stick != 1) View.GONE else View.VISIBLE
        }
    }

    /**
     * Blank entries are skipped, so an avi of "a,,b" yields two media items in their original
     * order.
     */
    private fun getThumbViewInfoList(note: Note): ArrayList<ImageMedia> {
        return ArrayList<ImageMedia>().apply {
            note.avi?.split(",")?.forEach { url ->
                if (url.isNotBlank()) {
                    add(ImageMedia(url))
                }
            }
        }
    }

    /**
     * Collects the media of every note in the adapter's data, note by note and each in avi order,
     * with the same blank-entry filtering.
     */
    private fun getThumbViewInfoList(): ArrayList<ImageMedia> {
        return ArrayList<ImageMedia>().apply {
            data.forEach { note ->
                note.avi?.split(",")?.forEach { url ->
                    if (url.isNotBlank()) {
                        add(ImageMedia(url))
                    }
                }
            }
        }
    }

}
