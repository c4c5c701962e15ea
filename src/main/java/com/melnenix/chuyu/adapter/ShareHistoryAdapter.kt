/*
 * Shows a list of users with avatar, nickname, level badge, VIP level and auth text, and opens
 * that user's profile on tap. Drawing the level and VIP views is handed to LevelViewManager.
 */
package com.melnenix.chuyu.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.LevelViewManager
import com.melnenix.chuyu.utils.loadCircleImage
import kotlinx.android.synthetic.main.item_share_list.view.*

class ShareHistoryAdapter : BaseMoreAdapter<UserInfo>(R.layout.item_share_list, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: UserInfo) {
        val itemView = helper.itemView
        itemView.home_image_avatar.loadCircleImage(item?.avatar_url)
        itemView.item_home_nickname.text = item?.nickName
        // A missing level is passed on as 0 rather than null.
        val level = item?.level?:0

        val levelView = itemView.item_text_level
        LevelViewManager.setLevelView(level, levelView)

        LevelViewManager.setVipLevel(item, itemView.vip_text_vip_level)
        itemView.item_text_status.text = item?.is_auth ?: ""

        // The user_id is passed as it is, so a null id reaches startUserInfoActivity unchanged.
        itemView.setOnClickListener {
            UserInfoActivity.startUserInfoActivity(itemView.context, item?.user_id)
        }
    }
}
