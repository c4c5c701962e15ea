/*
 * Adapter for the emoji group tabs. Each tab shows its group name, or an empty string when the
 * name is null. The tab at selectedPosition gets the pressed colour and all others the normal
 * colour.
 */
package com.hyphenate.easeui.widget.emojicon

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaria.http.EmojiGroup
import com.hyphenate.easeui.R
import kotlinx.android.synthetic.main.ease_scroll_tab_item.view.*

class EmojiGroupTitleAdapter(data: ArrayList<EmojiGroup> = ArrayList()) : BaseMoreAdapter<EmojiGroup>(R.layout.ease_scroll_tab_item, data) {
    // Data index, not layout position. Callers set it and then refresh the adapter for the
    // highlight to move.
    var selectedPosition = 0
    override fun convert(helper: BaseViewHolder, item: EmojiGroup) {
        helper.run {
            itemView.run {
                iv_tab_title.text = item?.name ?: ""
                // Subtracting headers turns the layout position into a data index: with one
                // header, layout position 3 is item 2.
                if (layoutPosition - headerLayoutCount == selectedPosition) {
                    iv_tab_title.setBackgroundResource(R.color.btn_white_pressed)
                } else {
                    iv_tab_title.setBackgroundResource(R.color.btn_white_normal)
                }
            }
        }
    }

}
