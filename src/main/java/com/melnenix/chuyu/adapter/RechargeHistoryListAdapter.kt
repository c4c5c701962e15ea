/*
 * Fills each recharge history row with the use text as title, add_time as date and remark in the
 * price field.
 */
package com.melnenix.chuyu.adapter

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.RechargeHistory

class RechargeHistoryListAdapter : BaseMoreAdapter<RechargeHistory>(R.layout.item_recharge_history, arrayListOf()) {
    override fun convert(helper: BaseViewHolder, item: RechargeHistory) {
        helper.itemView.run {
            findViewById<TextView>(R.id.item_recharge_title).text = item?.use
            findViewById<TextView>(R.id.item_recharge_date).text = item?.add_time
            findViewById<TextView>(R.id.item_recharge_price).text = item?.remark
        }
    }
}
