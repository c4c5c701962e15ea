/*
 * Supplies tag views for a FlowLayout from a list of ValueData, each inflated as a TextView
 * showing the item's value. The selection callbacks restyle the tapped tag and keep the chosen
 * item in selected, so a caller reads the current choice from that field. unSelected sets it back
 * to null whichever position is passed.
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

class AttrQuickAdapter(
    val context: Context?,
    var data: List<ValueData>?,
    var type: String = "",
    var isFold: Boolean = false,
    var selected: ValueData? = null
) :
    TagAdapter<ValueData>(data) {
    override fun getView(parent: FlowLayout?, position: Int, t: ValueData?): View {
        val v = LayoutInflater.from(context).inflate(R.layout.item_multi_selected, parent, false)
        val label = v as TextView
        label.text = t?.value
        return label
    }

    override fun onSelected(position: Int, view: View?) {
        if (view !is TextView) return
        view.setBackgroundResource(R.drawable.cell_selected_background)
        view.setTextColor(Color.WHITE)
        // If data is null, selected becomes null here as well.
        selected = data?.get(position)
    }

    override fun unSelected(position: Int, view: View?) {
        if (view !is TextView) return
        view.setBackgroundResource(R.drawable.edit_background)
        context?.resources?.getColor(R.color.hintColor)?.let { view.setTextColor(it) }
        selected = null
    }
}
