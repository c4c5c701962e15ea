/*
 * A tag list of ValueData entries. When editable, tapping a tag removes it and then calls
 * removeCallback with this adapter. provinceIds joins the remaining non-blank ids with commas.
 */
package com.melnenix.chuyu.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.ValueData

/**
 * A null data list becomes an empty list; otherwise a mutable copy backs the adapter.
 */
class ProvinceListAdapter(data: List<ValueData>? = arrayListOf(),
                          private val editable: Boolean = true,
                          layout: Int = R.layout.item_city_tag,
                          private val removeCallback: ((ProvinceListAdapter) -> Unit)? = null) : BaseQuickAdapter<ValueData, BaseViewHolder>(layout, data?.toMutableList() ?: arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: ValueData) {
        helper.itemView.run {
            val s = item?.value
            findViewById<TextView>(R.id.item_city_name).text = s

            if (editable) {
                setOnClickListener {
                    // The holder's position at tap time is used, so the tag removed is the one
                    // currently on screen.
                    remove(helper.adapterPosition)
                    removeCallback?.invoke(this@ProvinceListAdapter)
                }
            }
        }
    }

    /**
     * For example, ids "3", blank and "7" give "3,7," and then "3,7" once the trailing comma is
     * trimmed.
     */
    val provinceIds: String get() {
        var ids = ""
        data.forEach {
            val id = it.id
            if (!id.isNullOrBlank()) {
                ids += it.id + ","
            }
        }
        return ids.trim(',')
    }
}
