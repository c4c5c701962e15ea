/*
 * Binds replies into rows of a layout shared with comments, showing avatar, level and VIP badges,
 * name, time, content and likes. Replies whose uid matches the stored user get delete and, for
 * members, edit actions; delete and like go through HttpClient and update the list or row in their
 * callbacks.
 */
package com.melnenix.chuyu.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.Comment
import com.melnenix.chuyu.model.Reply
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.LevelViewManager
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.atSpan
import com.melnenix.chuyu.utils.checkCanCommend
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.loadAvatar
import kotlinx.android.synthetic.main.item_comment_list.view.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ReplyListAdapter(context: Context, private val editReply:((Reply)->Unit)? = null, private val comment: Comment? = null, private val onItemClickListener:((Reply)->Unit)? = null) : BaseMoreAdapter<Reply>(R.layout.item_comment_list,arrayListOf()) {

    /**
     * One formatter instance is reused for every row, at minute precision.
     */
    private var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    /**
     * Current user's info comes through the Preference delegate; ownership checks compare against
     * its user_id.
     */
    var userInfo:UserInfo? by Preference(context,UserInfo::class.java)

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Reply) {
        helper.itemView.apply {

            item?.let { reply ->
                setOnClickListener {
                    onItemClickListener?.invoke(reply)
                }
                home_image_avatar.loadAvatar(reply)
                home_image_avatar.setOnClickListener { UserInfoActivity.startUserInfoActivity(context,reply.reply_uid) }
                LevelViewManager.setLevelView(reply.level?:0,item_home_level)
                // A positive member_status marks a VIP and shows the badge; otherwise the badge is
                // hidden but keeps its space.
                if (reply.member_status>0){
                    LevelViewManager.setVipLevel(reply,vip_text_vip_level)
                }else{
                    vip_text_vip_level.visibility = View.INVISIBLE
                }
                reply_text_author.visibility = if (reply.is_author == 1) View.VISIBLE else View.INVISIBLE
                if (reply.reply_uid == userInfo?.user_id) {
                    comment_text_nickname.text = "我的回复"
                    comment_text_delete.visibility = View.VISIBLE
                    comment_text_delete.setOnClickListener {
                        // Deletion asks for confirmation first, and the reply leaves data and the
                        // list redraws only inside deleteReply's callback.
                        context.dialog("确认删除该条回复?", negative = {}, positive = {
                            HttpClient.httpClient?.deleteReply(reply.reply_id) {
                                data.remove(reply)
                                notifyDataSetChanged()
                            }
                        })
                    }
                    if (reply.member_status>0){
                        comment_text_edit.visibility = View.VISIBLE
                        comment_text_edit.setOnClickListener {
                            editReply?.invoke(reply)
                        }
                    } else {
                        comment_text_edit.visibility = View.INVISIBLE
                    }

                } else {
                    // Each branch sets every button's visibility because recycled rows would
                    // otherwise keep the previous reply's buttons.
                    comment_text_nickname.text = reply.nickName
                    comment_text_delete.visibility = View.INVISIBLE
                    comment_text_edit.visibility = View.INVISIBLE
                }

                // create_time is in seconds; multiplying by 1000 gives the milliseconds Date
                // expects, e.g. 90 becomes 90000. A null time leaves the recycled row's old text.
                reply.create_time?.toInt()?.let {
                    comment_text_time.text = simpleDateFormat.format(Date(it.toLong() * 1000))
                }
                comment_text_content.text = reply.displayContent
                comment_text_content.atSpan()

                comment_text_star.text = reply.like.toString()
                comment_text_star.setOnClickListener {
                    (context as? Activity)?.checkCanCommend {
                        HttpClient.httpClient?.likeReply(reply.reply_id){str->
                            comment_text_star.text = str.toString()
                        }
                    }
                }

                // The shared layout's nested reply list and more-replies link are always hidden
                // for replies.
                comment_list_reply.visibility = View.GONE
                comment_more_reply.visibility = View.GONE
            }
        }
    }
}
