/*
 * Binds each UserInfo into an item_black_user row: avatar, name, time, remark, an unread badge and
 * a background that depends on is_stick. Row taps and the menu buttons call the optional callbacks
 * given to the constructor. A button is made visible and wired only when its callback is non-null.
 * Every callback receives the item bound to that row.
 */
package com.melnenix.chuyu.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.loadAvatar
import kotlinx.android.synthetic.main.item_black_user.view.*

class BlackUserListAdapter(
    val recover: ((UserInfo) -> Unit)? = null,
    val delete: ((UserInfo) -> Unit)? = null,
    val unRead: ((UserInfo) -> Unit)? = null,
    val setTop: ((UserInfo) -> Unit)? = null,
    val clickListener: ((UserInfo) -> Unit)? = null
) :
    BaseMoreAdapter<UserInfo>(R.layout.item_black_user, ArrayList()) {

    override fun convert(
        helper: BaseViewHolder, item: UserInfo
    ) {
        helper.itemView.apply {

            clickListener?.let {
                // The unread count is reset to 0 before clickListener runs, so the badge is hidden
                // the next time this row is bound.
                black_layout_content.setOnClickListener { _ ->
                    item?.let { it1 ->
                        // 清除红点
                        it1.unreadMsgCount = 0
                        it(it1)
                    }
                }
            }

            // 背景颜色
            if (item?.is_stick == 1) {
                // Only is_stick == 1 gets the fixed colour; any other value, or a null item, gets
                // the white resource.
                setBackgroundColor(Color.parseColor("#FCFCFC"))
            } else {
                setBackgroundResource(R.color.white)
            }

            val unReadCount = item?.unreadMsgCount ?: 0
            // A null count is treated as 0. For example, 3 shows "3" and 0 hides the badge;
            // INVISIBLE keeps its space in the layout.
            black_text_badge.visibility = if (unReadCount > 0) View.VISIBLE else View.INVISIBLE
            black_text_badge.text = unReadCount.toString()

            home_image_avatar.loadAvatar(item)

            item_home_nickname.text = item?.nickName

            black_text_date.text = item?.add_time ?: ""

            item_home_tip.text = item?.remark ?: ""

            recover?.let {
                black_button_recover.visibility = View.VISIBLE
                black_button_recover.setOnClickListener {
                    item?.let { item -> recover?.invoke(item) }
                }
            }

            delete?.let {
                menu_delete.visibility = View.VISIBLE
                menu_delete.setOnClickListener {
                    item?.let { item -> delete?.invoke(item) }
                }
            }

            unRead?.let {
                menu_set_unread.visibility = View.VISIBLE
                menu_set_unread.setOnClickListener {
                    item?.let { item -> unRead?.invoke(item) }
                }
            }


            setTop?.let {
                // The label follows the current state: is_stick 1 shows the two-line cancel text,
                // and anything else shows the plain text.
                menu_set_top.text = if (item?.is_stick == 1) 
                    "取消\n置顶" else "置顶"
                menu_set_top.visibility = View.VISIBLE
                menu_set_top.setOnClickListener {
                    item?.let { item -> setTop?.invoke(item) }
                    // All rows are rebound after the callback, so the label and background pick up
                    // any is_stick change the callback made.
                    notifyDataSetChanged()
                }
            }
        }
    }
}
