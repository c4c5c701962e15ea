/*
 * Binds each ValueData to a bottom-menu row, showing its value as centred text. Tapping a row
 * passes that item to callback. A row whose view is not a SuperTextView gets no text and no click
 * handler.
 */
package com.melnenix.chuyu.utils

import com.allen.library.SuperTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.ValueData

class BaseBottomMenuListAdapter(data: MutableList<ValueData>?, val callback: (ValueData) -> Unit) : BaseQuickAdapter<ValueData, BaseViewHolder>(R.layout.item_bottom_menu, data) {
    override fun convert(helper: BaseViewHolder, item: ValueData) {
        (helper.itemView as? SuperTextView)?.run {
            setCenterString(item?.value)
            setOnClickListener { item?.let(callback) }
        }
    }

}
