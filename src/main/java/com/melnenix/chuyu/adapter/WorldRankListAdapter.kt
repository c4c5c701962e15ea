/*
 * Shows user rankings as rows of a paged list. convert fills one row with avatar, nickname, level,
 * dog food count and rank label, and hides the price block unless type is 0. update merges each
 * fetched page into data and uses the page size to decide whether more pages exist.
 */
package com.melnenix.chuyu.adapter

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.LevelViewManager
import com.melnenix.chuyu.utils.loadAvatar
import kotlinx.android.synthetic.main.item_rank_list.view.*

class WorldRankListAdapter(
        var type: Int = 0
) : BaseMoreAdapter<UserInfo>(R.layout.item_rank_list, ArrayList()) {

    // The rank label is the adapter position plus 3, so the row at position 0 shows 第 3 名.
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: UserInfo) = with(helper.itemView) {

        // 头像
        top_image_avatar.loadAvatar(item)
        top_image_avatar.setOnClickListener { UserInfoActivity.startUserInfoActivity(context, item?.user_id) }

        // 昵称
        top_text_name.text = item?.nickName

        // 仅 type 为 0 时显示价格
        top_layout_price.visibility = if (type == 0) View.VISIBLE else View.INVISIBLE

        // 等级
        val level = item?.level ?: 0
        LevelViewManager.setLevelView(level, top_text_level)

        // 价格
        top_text_price.text = "${item?.dog_food ?: 0}袋狗粮"

        // 排名
        top_text_top.text = "第 ${helper.adapterPosition + 3} 名"
    }

    override fun update(list: List<UserInfo>) {
        // Page 1 is a refresh, so it replaces the old rows instead of appending to them.
        if (page == 1) {
            data.clear()
        }
        data.addAll(list)
        // A page counts as full when its size is a multiple of 7 on page 1 and of 10 after that.
        // For example, 7 items on page 1 moves to page 2, while 5 items ends loading.
        if (list.isNotEmpty() && list.size % (if (page == 1) 7 else 10) == 0) {
            page++
            loadMoreModule.loadMoreComplete()
        } else {
            loadMoreModule.loadMoreEnd()
        }
        notifyDataSetChanged()
        refreshLayout?.finishRefresh()
    }

}
