/*
 * Binds notification rows for a multi-type list, where text and system notices share one row
 * layout and image notices use another. Each row shows the title, content, date and an optional
 * image. Tapping the row container fetches the detail by msg_id and opens a screen once it
 * arrives. The delete menu first asks for confirmation in a dialog, then calls the server, and
 * only removes the item from the adapter inside that call's callback.
 */
package com.melnenix.chuyu.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.RichActivity
import com.melnenix.chuyu.activity.user.AddFriendResultActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.Notification
import com.melnenix.chuyu.utils.loadUrl
import com.melnenix.chuyu.widget.MyDialogFragment

class NotificationListAdapter : BaseMultiItemMoreAdapter<Notification>(arrayListOf()) {

    companion object {
        const val VIEW_TYPE_TEXT = 1        // 纯文本
        const val VIEW_TYPE_SYSTEM = 2        // 系统通知
        const val VIEW_TYPE_IMAGE = 3        // 图片通知
    }

    init {
        // Types 1 and 2 inflate the same layout, so they differ only through the type check that
        // sets image visibility below.
        addItemType(VIEW_TYPE_TEXT, R.layout.item_notice_list)
        addItemType(VIEW_TYPE_SYSTEM, R.layout.item_notice_list)
        addItemType(VIEW_TYPE_IMAGE, R.layout.item_notice_action)
    }

    override fun convert(helper: BaseViewHolder, item: Notification) {
        helper.itemView.run {
            item?.run {
                findViewById<TextView>(R.id.item_notice_title).text = title ?: ""
                // Content and image views are looked up null-safely, so a layout without them is
                // skipped instead of crashing.
                findViewById<TextView>(R.id.item_notice_content)?.run {
                    text = content ?: ""
                }
                findViewById<TextView>(R.id.item_notice_date).text = add_time ?: ""

                // getImageOrIcon supplies the URL; null means nothing is loaded.
                val imgUrl = getImageOrIcon()
                val imageView = findViewById<ImageView>(R.id.item_notice_img)?.apply {
                    // For example, type 1 hides the image (GONE), while types 2 and 3 show it.
                    visibility = if (type == VIEW_TYPE_TEXT) View.GONE else View.VISIBLE
                }
                if (imgUrl != null && imageView != null) {
                    imageView.loadUrl(imgUrl)
                }

                findViewById<ConstraintLayout>(R.id.item_layout_container).setOnClickListener {
                    // The detail is fetched by msg_id at click time and opened in RichActivity once it
                    // arrives; a friend-request result (is_type 5) opens its notice screen instead.
                    HttpClient.httpClient?.getNotificationDetail(msg_id) {
                        if (is_type == 5) AddFriendResultActivity.startAddFriendResultActivity(context, this)
                        else RichActivity.startRichActivity(context, it)
                    }
                }

                // 删除
                findViewById<TextView>(R.id.menu_delete).setOnClickListener {
                    val ctx = context
                    // Showing the dialog needs a BaseActivity's supportFragmentManager; from any
                    // other context the delete tap does nothing.
                    if (ctx is BaseActivity) {
                        MyDialogFragment(content = "是否删除该通知?", cancelCallback = DeleteNotificationCancel, confirmCallback = {
                            HttpClient.httpClient?.deleteMessage(msg_id) {
                                // The notification itself is removed, wherever its row is by then.
                                remove(item)
                            }
                        }).show(ctx.supportFragmentManager)
                    }
                }
            }
        }
    }
}
