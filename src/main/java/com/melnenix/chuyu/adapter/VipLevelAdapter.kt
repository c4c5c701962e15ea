/*
 * Binds each VipStatus to a row in the VIP level list, showing its level icon and its vip_sum
 * value.
 */
package com.melnenix.chuyu.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.VipStatus
import com.melnenix.chuyu.utils.LevelViewManager

class VipLevelAdapter(data: List<VipStatus>)
    : BaseQuickAdapter<VipStatus, BaseViewHolder>(R.layout.item_vip_level_list, data.toMutableList()) {
    override fun convert(helper: BaseViewHolder, item: VipStatus) {
        val itemView = helper.itemView

        // The level icon is set from the item.
        LevelViewManager.setVipLevel(item, itemView.findViewById<ImageView>(R.id.vip_text_vip_level))
        // When vip_sum is absent the row shows 0 rather than an empty field.
        itemView.findViewById<TextView>(R.id.vip_text_vip_value).text =
            (item?.vip_sum ?: 0).toString()
    }
}
