/*
 * Binds BottomMenu entries to rows that show the title as centred text, in the entry's colour if
 * one is set. On a tap, the entry's own action runs first, then the adapter-wide callback.
 */
package com.melnenix.chuyu.utils

import android.graphics.Color
import com.allen.library.SuperTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R

class BottomMenuListAdapter(data: MutableList<BottomMenu>, val callback: () -> Unit) : BaseQuickAdapter<BottomMenu, BaseViewHolder>(R.layout.item_bottom_menu, data) {
    override fun convert(helper: BaseViewHolder, item: BottomMenu) {
        (helper.itemView as? SuperTextView)?.run {
            setCenterString(item?.title)
            item?.colorId?.let { setCenterTextColor(context.resources.getColor(it)) }
            // When both colours are set, colorText is applied last and wins. Color.parseColor
            // throws on a string it cannot parse.
            item?.colorText?.let { setCenterTextColor(Color.parseColor(it)) }
            setOnClickListener {
                item?.callback?.invoke()
                callback.invoke()
            }
        }
    }

}
