/*
 * Binds each UserInfo into a row of the given layout, which defaults to item_black_list: avatar,
 * nickname, time, content, official note and a nested photo list. Content and note fall back to
 * "无" when null.
 */
package com.melnenix.chuyu.adapter

import android.app.Activity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.loadAvatar
import kotlinx.android.synthetic.main.item_black_list.view.*

open class BlackListAdapter(val activity: Activity, resId: Int = R.layout.item_black_list) :
    BaseMoreAdapter<UserInfo>(resId, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: UserInfo) {

        helper.itemView.apply {
            home_image_avatar.loadAvatar(item)

            item_home_nickname.text = item?.nickName

            item_black_date.text = item?.add_time ?: ""

            item_black_content.text = item?.content ?: "无"

            item_black_notation.text = "官方批注：${item?.notation ?: "无"}"

            user_list_photo.apply {
                // Keeps the row's existing PhotoListAdapter when the view is recycled, and
                // installs one only when it is missing, so the cast below holds.
                if (adapter !is PhotoListAdapter) {
                    adapter = PhotoListAdapter()
                }
            }
            setNewPhotoData(user_list_photo.adapter as PhotoListAdapter, item)
        }
    }

    // Open hook for subclasses. The default passes img_ids straight to setList.
    open fun setNewPhotoData(adapter: PhotoListAdapter, item: UserInfo?) {
        adapter.setList(item?.img_ids)
    }
}
