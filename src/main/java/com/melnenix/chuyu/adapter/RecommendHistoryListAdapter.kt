/*
 * Binds each recommendation history record to a row showing pay type with price, creation time and
 * count.
 */
package com.melnenix.chuyu.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.RecomendHistory
import kotlinx.android.synthetic.main.item_recommend_list.view.*

class RecommendHistoryListAdapter : BaseMoreAdapter<RecomendHistory>(R.layout.item_recommend_list,arrayListOf()) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: RecomendHistory) {
        helper.itemView.apply {
            // Pay type and price are joined with no separator, so a missing pay type leaves only
            // the price.
            item_note_recommend_title.text = "${item?.pay_type ?: ""}${item?.price}"
            item_note_recommend_date.text = item?.create_time ?: ""
            item_note_recommend_context.text = "${item?.num ?: ""}张"
        }
    }
}
