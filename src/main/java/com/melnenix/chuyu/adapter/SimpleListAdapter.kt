/*
 * A generic one-line list: each item is shown through its toString() and, if a callback was given,
 * handed back to it on tap.
 */
package com.melnenix.chuyu.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import kotlinx.android.synthetic.main.item_simple_list.view.*

class SimpleListAdapter<T>(
        private val onItemClickListener: ((T) -> Unit)? = null
) : BaseMoreAdapter<T>(R.layout.item_simple_list) {

    override fun convert(helper: BaseViewHolder, item: T) {
        helper.itemView.item_text_value.text = item.toString()

        // Without a callback, the tap is ignored.
        helper.itemView.setOnClickListener {
            onItemClickListener?.invoke(item)
        }
    }

}
