/*
 * Backs a flow layout of tag chips built from ValueData, where an entry is identified by its id
 * and tag together. The add, remove and replace methods edit the list in place and then call
 * notifyDataChanged so the chips are rebuilt.
 */
package com.melnenix.chuyu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.ValueData
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class TagListAdapter(val context: Context, val data: ArrayList<ValueData?>) : TagAdapter<ValueData>(data) {

    /**
     * Joins the ids of entries with the given tag; for example, ids 3 and 7 build "3,7," and the
     * trim drops the trailing comma. No match gives an empty string.
     */
    fun getIdsByTag(tag: String): String {
        var ids = ""
        data.forEach {
            if (it != null && it.tag == tag) {
                ids += "${it.id},"
            }
        }
        return ids.trim(',')
    }

    /**
     * Returns the entry only when exactly one is present, and null otherwise.
     */
    fun getOneSelected(): ValueData? {
        if (data.size != 1) return null
        return data.first()
    }

    fun setNewData(data: List<ValueData>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataChanged()
    }

    /**
     * Adds the item only if no entry has the same id and tag, so repeats are ignored; a null item
     * matches a null entry.
     */
    fun addData(item: ValueData?) {
        var index = -1
        data.forEachIndexed { i, valueData ->
            if (valueData?.id == item?.id && valueData?.tag == item?.tag) {
                index = i
            }
        }
        if (index == -1) {
            data.add(item)
            notifyDataChanged()
        }

    }

    fun getSize() = data.size

    /**
     * Removes the last entry matching both id and tag. With no match, nothing changes and no
     * redraw happens.
     */
    fun removeData(item: ValueData?) {
        var index = -1
        data.forEachIndexed { i, valueData ->
            if (valueData?.id == item?.id && valueData?.tag == item?.tag) {
                index = i
            }
        }

        if (index > -1) {
            data.removeAt(index)
            notifyDataChanged()
        }

    }

    override fun getView(parent: FlowLayout?, position: Int, item: ValueData?): View {
        val textView = LayoutInflater.from(context).inflate(R.layout.item_multi_selected, parent, false) as TextView
        // Entries tagged "interest" get one background, and every other tag gets the second.
        if (item?.tag == "interest") {
            textView.setBackgroundResource(R.drawable.cell_selected_background_b)
        } else {
            textView.setBackgroundResource(R.drawable.cell_selected_background_v)
        }
        textView.text = item?.value ?: ""
        textView.setTextColor(textView.context.resources.getColor(R.color.white))
        return textView
    }

}
