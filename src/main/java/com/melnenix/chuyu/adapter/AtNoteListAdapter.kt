/*
 * Binds one row of a list of AtNote items, with the constructor's atType choosing the row's mode:
 * 1 adds a reply button that passes the item to the reply callback, 2 adds a delete button that
 * asks for confirmation and calls the server, and 3 or 4 label the row and show the referenced
 * comment when there is one. convert fills the row in a fixed order. It resets the shared fields,
 * then branches on nc_type to choose between a bare comment and a reply under its quoted comment.
 * The atType 3/4 branch then overwrites parts of that, and the author header is filled last.
 */
package com.melnenix.chuyu.adapter

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.note.NoteDetailActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.AtNote
import com.melnenix.chuyu.utils.LevelViewManager
import com.melnenix.chuyu.utils.atSpan
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.loadAvatar
import kotlinx.android.synthetic.main.item_at_note_list.view.*

class AtNoteListAdapter(private val atType: Int, val reply: (Int, AtNote?) -> Unit) :
    BaseMoreAdapter<AtNote>(R.layout.item_at_note_list, mutableListOf()) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: AtNote) {
        with(helper.itemView) {
            // The listener is set again on every bind because rows are recycled; the detail screen
            // receives note_id under the "id" extra.
            setOnClickListener {
                it.context.startActivity(
                    Intent(
                        it.context,
                        NoteDetailActivity::class.java
                    ).apply {
                        putExtra("id", item?.note_id)
                    })
            }
            //默认回复删除不可见
            note_text_delete.visibility = View.GONE
            //设置内容
            note_text_content.text = item?.note_content
            // Each atSpan call follows the text assignment it belongs to, so keep the two lines
            // together if the text source changes.
            note_text_content.atSpan()
            when (atType) {
                // Types 1 and 2 only set the button's label here; for type 2, its click action is
                // attached later by the nc_type branch, because comments and replies are deleted
                // through different calls.
                1 -> {
                    //显示回复按钮
                    note_text_delete.visibility = View.VISIBLE
                    note_text_delete.text = "回复"
                    note_text_delete.setOnClickListener {
                        // atType is always 1 on this path, so the callback can tell this reply
                        // request from other modes.
                        reply(atType, item)
                    }
                }
                2 -> {
                    //显示删除按钮
                    note_text_delete.visibility = View.VISIBLE
                    note_text_delete.text = "删除"
                }
            }
            //nc_type 1 表示评论 2 表示回复
            when (item?.nc_type) {
                // A comment row puts the comment itself in note_text_reply and hides the quoted
                // line.
                1 -> {
                    //评论
                    note_text_reply.text = item.comment_content
                    note_text_reply.atSpan()
                    //评论不可见
                    note_text_comment.visibility = View.GONE
                    if (atType == 2)
                        note_text_delete.setOnClickListener {
                            // Confirming runs deleteComment with comment_id; if
                            // HttpClient.httpClient is null, the safe call skips the request and
                            // the row stays.
                            context.dialog("确定删除该评论?", negative = {}, positive = {
                                HttpClient.httpClient?.deleteComment(item.comment_id) {
                                    // The item itself is removed, wherever its row is by then.
                                    remove(item)
                                }
                            })
                        }
                }
                2 -> {
                    //回复
                    note_text_comment.visibility = View.VISIBLE
                    // The prefix falls back to 匿名 when comment_name is null. Both spans cover only
                    // the name and colon: for name "Mei" and content "hi", the text is "Mei: hi"
                    // and the spans cover indices 0 to 4 ("Mei:"), leaving the space and content
                    // unstyled.
                    val comment = SpannableStringBuilder("${item.comment_name ?: "匿名"}: ${item.comment_content}").apply {
                        //分段标题字体大小，true表示单位为dip
                        val titleSizeSpan = AbsoluteSizeSpan(14, true)
                        setSpan(
                            titleSizeSpan, 0, "${item.comment_name ?: "匿名"}:".length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        val foregroundSpan =
                            ForegroundColorSpan(Color.parseColor("#333333"))
                        setSpan(
                            foregroundSpan, 0,
                            "${item.comment_name ?: "匿名"}:".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    note_text_comment.text = comment
                    note_text_comment.atSpan()
                    // In a reply row, the quoted original goes in note_text_comment and the reply
                    // text in note_text_reply.
                    note_text_reply.text = item.reply_comment
                    note_text_reply.atSpan()
                    if (atType == 2)
                        note_text_delete.setOnClickListener {
                            // Same confirmation flow as for comments, but through deleteReply.
                            context.dialog("确定删除该回复?", negative = {}, positive = {
                                HttpClient.httpClient?.deleteReply(item.comment_id) {
                                    // A row of my reply carries the reply's id in comment_id.
                                    remove(item)
                                }
                            })
                        }
                }
            }
            // This block runs after the nc_type branch, so for types 3 and 4 its text and
            // visibility settings replace those made above.
            when (atType) {
                3 -> {
                    // This fixed label overwrites whatever the nc_type branch put into
                    // note_text_reply.
                    note_text_reply.text = "赞了我"
                    note_text_delete.visibility = View.GONE
                    //评论不可见
                    note_text_comment.visibility = View.GONE
                    //如果有被赞的评论，需要展示
                    if (item?.comment_content != null) {
                        //显示删除按钮
                        note_text_delete.visibility = View.VISIBLE
                        //被赞的评论
                        val comment = SpannableStringBuilder("${item.comment_name ?: "匿名"}: ${item.comment_content}").apply {
                            //分段标题字体大小，true表示单位为dip
                            val titleSizeSpan = AbsoluteSizeSpan(14, true)
                            setSpan(
                                titleSizeSpan, 0, "${item.comment_name ?: "匿名"}:".length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            val foregroundSpan =
                                ForegroundColorSpan(Color.parseColor("#333333"))
                            setSpan(
                                foregroundSpan, 0,
                                "${item.comment_name ?: "匿名"}:".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        note_text_comment.text = comment
                        note_text_comment.atSpan()
                        note_text_comment.visibility = View.VISIBLE
                    }
                }
                4 -> {
                    // Unlike type 3, this branch does not hide note_text_comment when
                    // comment_content is null, so that view keeps the visibility set by the
                    // nc_type branch.
                    note_text_reply.text = "@了我"
                    note_text_delete.visibility = View.GONE
                    //如果有被@的评论，需要展示
                    if (item?.comment_content != null) {
                        //显示删除按钮
                        note_text_delete.visibility = View.VISIBLE
                        val comment = SpannableStringBuilder("${item.comment_name ?: "匿名"}: ${item.comment_content}").apply {
                            //分段标题字体大小，true表示单位为dip
                            val titleSizeSpan = AbsoluteSizeSpan(14, true)
                            setSpan(
                                titleSizeSpan, 0, "${item.comment_name ?: "匿名"}:".length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            val foregroundSpan =
                                ForegroundColorSpan(Color.parseColor("#333333"))
                            setSpan(
                                foregroundSpan, 0,
                                "${item.comment_name ?: "匿名"}:".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                        note_text_comment.text = comment
                        note_text_comment.atSpan()
                        note_text_comment.visibility = View.VISIBLE
                    }
                }
            }
            // A null item or create_time gives an empty label, not a stale one from a recycled
            // row.
            item_text_create_time.text = item?.create_time ?: ""
            // Avatar, nickname, VIP level and user level are filled the same way for every atType;
            // the user level falls back to 0 when item or level is null.
            if (atType == 2) {
                home_image_avatar.loadAvatar(item)
                item_home_nickname.text = item?.nickName
                //显示会员等级
                LevelViewManager.setVipLevel(item, vip_text_vip_level)
                //显示用户等级
                LevelViewManager.setLevelView(item?.level ?: 0, user_text_level)
            } else {
                home_image_avatar.loadAvatar(item)
                item_home_nickname.text = item?.nickName
                //显示会员等级
                LevelViewManager.setVipLevel(item, vip_text_vip_level)
                //显示用户等级
                LevelViewManager.setLevelView(item?.level ?: 0, user_text_level)
            }
        }
    }

}
