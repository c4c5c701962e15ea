/*
 * Shows one row per IntegralDetail, with its name, remark and creation time.
 */
package com.melnenix.chuyu.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.IntegralDetail
import kotlinx.android.synthetic.main.item_share_detail.view.*

class ShareDetailHistoryAdapter : BaseMoreAdapter<IntegralDetail>(R.layout.item_share_detail, mutableListOf()) {

    override fun convert(helper: BaseViewHolder, item: IntegralDetail) {
        val itemView = helper.itemView

        // Each null field becomes an empty string, so a recycled row never shows the previous
        // entry's text.
        itemView.detail_text_title.text = item?.name ?: ""

        itemView.detail_text_value.text = item?.remark ?: ""

        itemView.detail_text_date.text = item?.create_time ?: ""


    }
}
