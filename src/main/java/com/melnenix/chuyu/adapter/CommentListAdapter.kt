/*
 * Binds each Comment to an item_comment_list row: avatar, level and VIP badges, text, like count
 * and at most one attached Reply. Clicks go to the constructor callbacks or open the detail and
 * user pages. The stored user from Preference decides, for each comment and each reply, whether
 * the row shows edit and delete actions. Deleting a comment removes it from the adapter's own
 * data, while deleting a reply only calls refresh. With ellipsize set, texts over 50 characters
 * are cut and end in a link to CommentDetailActivity.
 */
package com.melnenix.chuyu.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.note.CommentDetailActivity
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.Comment
import com.melnenix.chuyu.model.Reply
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.atSpan
import com.melnenix.chuyu.utils.checkCanCommend
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.LevelViewManager
import com.melnenix.chuyu.utils.putAny
import com.melnenix.chuyu.utils.startNewActivity
import kotlinx.android.synthetic.main.item_comment_list.view.*

class CommentListAdapter(context: Context,
                         var refresh: (() -> Unit)? = null,
                         val ellipsize: Boolean = false,
                         private val editComment: ((Comment) -> Unit)? = null,
                         internal val deleteComment: ((Comment) -> Unit)? = null,
                         private val editReply: ((Reply, Comment) -> Unit)? = null,
                         private val onItemClickListener: ((Comment) -> Unit)? = null)
    : BaseMoreAdapter<Comment>(R.layout.item_comment_list, arrayListOf()) {

    // The signed-in user, read through the Preference delegate. Its user_id is compared with
    // comment_uid and reply_uid on every bind to decide ownership.
    var userInfo by Preference<UserInfo>(context, UserInfo::class.java)

    // Runs for each row shown, including recycled ones, so every view whose state depends on the
    // item is set again here.
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Comment) {
        helper.itemView.run {
            item?.let { comment ->

                setOnClickListener {
                    onItemClickListener?.invoke(comment)
                }

                // The content view gets its own listener, so taps on the text also reach
                // onItemClickListener.
                comment_text_content.setOnClickListener {
                    onItemClickListener?.invoke(comment)
                }

                home_image_avatar.loadAvatar(comment)
                // The avatar opens the commenter's user page, keyed by comment_uid.
                home_image_avatar.setOnClickListener {
                    UserInfoActivity.startUserInfoActivity(
                        context,
                        comment.comment_uid
                    )
                }

                // A missing level is drawn as level 0.
                LevelViewManager.setLevelView(
                    comment.level ?: 0,
                    item_home_level
                )
                // Only a positive member_status shows the VIP badge. Otherwise the view is
                // INVISIBLE and keeps its space.
                if (comment.member_status > 0) {
                    LevelViewManager.setVipLevel(comment, vip_text_vip_level)
                } else {
                    vip_text_vip_level.visibility = View.INVISIBLE
                }

                // A blank uid counts as someone else's comment. So does having no stored user,
                // because a null user_id never equals a non-blank uid.
                if (comment.comment_uid.isNullOrBlank() || userInfo?.user_id != comment.comment_uid) {
                    comment_text_nickname.text = comment.nickName
                    comment_text_delete.visibility = View.INVISIBLE
                    comment_text_edit.visibility = View.INVISIBLE
                } else {
                    // The edit button is wired only when an editComment callback was given.
                    editComment?.let {
                        comment_text_edit.visibility = View.VISIBLE
                        comment_text_edit.setOnClickListener {
                            editComment.invoke(comment)
                        }
                    }
                    comment_text_nickname.text = "我的评论"
                    comment_text_delete.visibility = View.VISIBLE
                    comment_text_delete.setOnClickListener {
                        // Deletion runs only after the user confirms; the negative action does
                        // nothing.
                        context.dialog("确认删除该条评论?", negative = {}) {
                            HttpClient.httpClient?.deleteComment(comment.comment_id) {
                                // On success the comment is removed from data before deleteComment
                                // runs, so the callback sees the updated list.
                                // notifyDataSetChanged then redraws every row.
                                data.remove(comment)
                                deleteComment?.invoke(comment)
                                notifyDataSetChanged()
                            }
                        }
                    }
                }
                // A null create_time is shown as "刚刚".
                comment_text_time.text = comment.create_time ?: "刚刚"
                // substring(0..50) takes indexes 0 to 50, which is 51 characters. For an
                // 80-character comment, the text becomes 51 chars + 6 dots + "查看全部" = 61 chars.
                if (ellipsize && (comment.content?.length ?: 0) > 50) {
                    // Truncated text ends with a clickable "查看全部" that opens the detail page
                    val spn = SpannableStringBuilder(
                        "${comment.content?.substring(0..50)}......查看全部"
                    )
                    // Tapping the link opens the detail page with the whole comment passed through
                    // putAny.
                    val clickSpn = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            context.startNewActivity(CommentDetailActivity::class.java) {
                                it.putAny(comment)
                            }
                        }

                        // Only the colour is set and super is not called, so the link text is
                        // drawn without an underline.
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = Color.parseColor("#68B1F5")
                        }

                    }
                    // The span covers the last 4 characters, exactly "查看全部". In the 61-char
                    // example that is 57 to 61.
                    spn.setSpan(
                        clickSpn,
                        spn.length - 4,
                        spn.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                    comment_text_content.apply {
                        movementMethod = LinkMovementMethod.getInstance()
                    }
                    comment_text_content.text = spn
                } else {
                    comment_text_content.text = comment.content ?: ""
                }
                // This is applied after the text is set in either branch, so it also runs on
                // truncated text.
                comment_text_content.atSpan()
                comment_text_star.text = "${comment.like}"

                // The like request runs only when the context is an Activity and checkCanCommend
                // lets it through. The value returned replaces the shown count.
                comment_text_star.setOnClickListener {
                    (context as? Activity)?.checkCanCommend {
                        HttpClient.httpClient?.likeComment(comment.comment_id) {
                            comment_text_star.text = it.toString()
                        }
                    }
                }

                // Both reply views are hidden first so a recycled row never shows an earlier
                // item's reply. They reappear only when reply and its reply_id are present.
                comment_list_reply.visibility = View.GONE
                comment_more_reply.visibility = View.GONE
                comment.reply?.apply {
                    if (reply_id != null) {
                        comment_list_reply.visibility = View.VISIBLE
                        comment_more_reply.visibility = View.VISIBLE
                        comment_list_reply.run {
                            // This uses the same 51-character cut and link as the comment. The
                            // link opens the parent comment, not the reply.
                            if (ellipsize && (content?.length ?: 0) > 50) {
                                val spn = SpannableStringBuilder(
                                    "${content?.substring(0..50)}......查看全部"
                                )
                                val clickSpn = object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        context.startNewActivity(CommentDetailActivity::class.java) {
                                            it.putAny(comment)
                                        }
                                    }

                                    override fun updateDrawState(ds: TextPaint) {
                                        ds.color = Color.parseColor("#68B1F5")
                                    }
                                }
                                spn.setSpan(
                                    clickSpn,
                                    spn.length - 4,
                                    spn.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                reply_text_content.apply {
                                    movementMethod = LinkMovementMethod.getInstance()
                                }
                                reply_text_content.text = spn
                            } else {
                                reply_text_content.text = content ?: ""
                            }
                            reply_text_content.atSpan()
                            reply_text_star.text = "${like}"
                            // An is_author of 1 shows the author tag; any other value hides it.
                            reply_text_author.visibility = if (
                                is_author == 1) View.VISIBLE else View.GONE
                            // True only when reply_uid is non-null and equals the stored user's
                            // id.
                            if (!(reply_uid == null
                                    || userInfo?.user_id != reply_uid)) {
                                // For one's own reply, both badges are hidden and the nickname is
                                // replaced by a blue label.
                                reply_vip_level.visibility = View.INVISIBLE
                                item_reply_level.visibility = View.INVISIBLE
                                reply_text_nickname.text = "我的回复："
                                reply_text_nickname.setTextColor(
                                    Color.parseColor("#68B1F5")
                                )
                                reply_text_nickname.setOnClickListener {
                                    UserInfoActivity.startUserInfoActivity(
                                        context,
                                        reply_uid
                                    )
                                }
                                // this@apply is the Reply, passed together with its parent
                                // comment.
                                editReply?.let {
                                    reply_text_edit.visibility = View.VISIBLE
                                    reply_text_edit.setOnClickListener {
                                        editReply.invoke(this@apply, comment)
                                    }
                                }
                                reply_text_delete.visibility = View.VISIBLE
                                // Unlike comment deletion, nothing is removed locally; reloading
                                // is left to the refresh callback.
                                reply_text_delete.setOnClickListener {
                                    context.dialog("确认删除该条回复?", negative = {}) {
                                        HttpClient.httpClient?.deleteReply(reply_id) {
                                            refresh?.invoke()
                                        }
                                    }
                                }
                            } else {
                                // Colour, text and click listener are reset here, because a
                                // recycled view may still carry the blue label and listener from
                                // an own-reply bind.
                                reply_text_nickname.setTextColor(
                                    Color.parseColor("#333333")
                                )
                                reply_text_nickname.text = nickName
                                reply_text_nickname.setOnClickListener(null)
                                reply_text_edit.visibility = View.GONE
                                reply_text_delete.visibility = View.INVISIBLE
                                // A reply's missing level is likewise drawn as 0. Its VIP badge
                                // follows the same member_status rule as the comment's.
                                LevelViewManager.setLevelView(
                                    level ?: 0,
                                    item_reply_level
                                )
                                if (member_status > 0) {
                                    LevelViewManager.setVipLevel(this@apply, reply_vip_level)
                                } else {
                                    reply_vip_level.visibility = View.INVISIBLE
                                }
                            }
                        }
                        comment_text_more.text = "点击查看更多回复"
                        // Liking a reply uses reply_id and, like the comment star, goes through
                        // checkCanCommend. The returned value becomes the new count.
                        reply_text_star.setOnClickListener {
                            (context as? Activity)?.checkCanCommend {
                                HttpClient.httpClient?.likeReply(reply_id) {
                                    reply_text_star.text = it.toString()
                                }
                            }
                        }

                        // The more-replies link opens the detail page with the parent comment, as
                        // the truncation links do.
                        comment_more_reply.setOnClickListener {
                            context.startNewActivity(CommentDetailActivity::class.java) {
                                it.putAny(comment)
                            }
                        }
                    }
                }
            }
        }
    }
}
