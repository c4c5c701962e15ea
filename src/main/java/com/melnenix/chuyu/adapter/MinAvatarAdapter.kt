/*
 * Binds users to small avatar cells, each loading the user's avatar with loadAvatar. The given
 * list is copied into a new mutable list when the adapter is built.
 */
package com.melnenix.chuyu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.loadAvatar
import kotlinx.android.synthetic.main.item_min_avatar.view.*

class MinAvatarAdapter(data: List<UserInfo>) :
    BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.item_min_avatar, data.toMutableList()) {

    override fun convert(helper: BaseViewHolder, item: UserInfo) {

        helper.itemView.run {
            item_min_avatar.loadAvatar(item)
        }
    }

}
