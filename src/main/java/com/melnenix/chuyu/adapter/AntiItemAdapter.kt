/*
 * Shows AntiCheckItem rows as a title plus a checkbox, in multi-select or single-select mode. In
 * multi mode a tap flips the item's own isChecked flag. In single mode a tap only stores the item
 * in lastItem, and the box drawn as checked is the row whose id matches it. Every tap redraws the
 * whole list. getSelectedIds collects ids from the isChecked flags.
 */
package com.melnenix.chuyu.adapter

import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.AntiCheckItem

/**
 * 选项
 */
class AntiItemAdapter(
    data: ArrayList<AntiCheckItem> = arrayListOf(),
    val multi: Boolean = true
) : BaseQuickAdapter<AntiCheckItem, BaseViewHolder>(
    R.layout.item_anti_checkbox,
    data
) {
    val items = data
    var lastItem: AntiCheckItem? = null
    override fun convert(holder: BaseViewHolder, item: AntiCheckItem) {
        val view = holder.itemView
        item?.let {
            view.findViewById<TextView>(R.id.item_text_value).text = it.title
            if (multi) {
                view.findViewById<CheckBox>(R.id.item_check_box).isChecked = it.isChecked
            } else {
                view.findViewById<CheckBox>(R.id.item_check_box).isChecked = it.id == lastItem?.id
            }

            view.setOnClickListener {
                lastItem = item
                if (multi) {
                    item.isChecked = !item.isChecked
                }
                notifyDataSetChanged()
            }
        }
    }

    fun getSelectedIds(): MutableList<Int> {
        val list = arrayListOf<Int>()
        for (item in items) {
            if (item.isChecked) {
                // A checked item with a null id is left out of the result.
                item.id?.let { list.add(it) }
            }
        }
        return list
    }
}
