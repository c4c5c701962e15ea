/*
 * Shows a list of ValueData as TextView tags in a flow layout with multiple selection, tracking
 * chosen items in the selected list and matching them by id. The constructor marks tags whose
 * items are already in selected. onSelected lets onSelectedCallback accept a tap before it
 * restyles and adds the item. unSelected restores the plain style, removes the item and reports
 * it. selected is changed in place, so a list passed in sees every change.
 */
package com.melnenix.chuyu.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.ValueData
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class MultipleTagAdapter(val context: Context?,
                         var data: List<ValueData>?,
                         var selected: ArrayList<ValueData> = arrayListOf(),
                         var unSelectedCallback: ((ValueData) -> Unit)? = null,
                         var onSelectedCallback: (ValueData) -> Boolean)
    : TagAdapter<ValueData>(data) {

    init {
        // Pre-select the positions whose items are already in the selected list
        val arr = arrayListOf<Int>()
        // Compares every item with every selected entry by id; data ids [5, 7, 9] with selected id
        // 9 preselect position 2.
        data?.forEachIndexed { i, d ->
            selected.forEach {
                if (it.id == d.id)
                    arr.add(i)
            }
        }
        setSelectedList(*arr.toIntArray())
    }

    override fun getView(parent: FlowLayout?, position: Int, t: ValueData?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_multi_selected, parent, false) as TextView
        view.text = t?.value
        return view
    }

    override fun onSelected(position: Int, view: View?) {
        if (view !is TextView)
            return
        val valueData = data?.get(position) ?: return
        // A false return vetoes the selection, so the tag is neither restyled nor added.
        if (onSelectedCallback(valueData)) {
            view.setTextColor(Color.WHITE)
            if (valueData.tag == "interest")
                view.setBackgroundResource(R.drawable.cell_selected_background_b)
            else
                view.setBackgroundResource(R.drawable.cell_selected_background_v)
            var index = -1
            selected.forEachIndexed { i, v ->
                if (v.id == valueData.id)
                    index = i
            }
            // Adds only when no entry has the same id, so selecting again never duplicates it.
            if (index == -1)
                selected.add(valueData)
        }
    }

    override fun unSelected(position: Int, view: View?) {
        // With no unSelectedCallback, deselection leaves both the styling and the selected list
        // unchanged.
        val callback = unSelectedCallback ?: return
        if (view !is TextView)
            return
        view.setBackgroundResource(R.drawable.edit_background)
        context?.resources?.getColor(R.color.hintColor)?.let { view.setTextColor(it) }
        val valueData = data?.get(position) ?: return
        var index = -1
        selected.forEachIndexed { i, v ->
            if (v.id == valueData.id)
                index = i
        }
        if (index > -1)
            selected.removeAt(index)
        callback.invoke(valueData)
    }
}
