/*
 * Binds Menu entries to rows showing icon and title, a count badge, and a tap handler that runs
 * the entry's own action. The passed list is copied into a new mutable list for the adapter.
 */
package com.melnenix.chuyu.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import kotlinx.android.synthetic.main.item_my_note_menu.view.*

class MenuAdapter(data: List<Menu>) :
    BaseQuickAdapter<Menu, BaseViewHolder>(R.layout.item_my_note_menu, data.toMutableList()) {

    override fun convert(helper: BaseViewHolder, item: Menu) {
        helper.itemView.run {
            item_menu_icon.setImageResource(item.iconId)
            item_menu_title.text = item.title
            // The whole row is the tap target, and each bind replaces the previous listener so a
            // recycled row runs the current entry's action.
            setOnClickListener {
                item.onClickListener.invoke()
            }
            // A badge of 3 shows "3"; zero or negative hides it with GONE.
            if (item.badge > 0) {
                black_text_badge.visibility = View.VISIBLE
                black_text_badge.text = item.badge.toString()
            } else {
                black_text_badge.visibility = View.GONE
            }
        }
    }

}
