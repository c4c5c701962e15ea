/*
 * Shows recharge options with one checkbox selected at a time, kept in selectedRecharge. Loading
 * data preselects its first entry, and tapping a row moves the selection and redraws the list.
 */
package com.melnenix.chuyu.adapter

import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.Recharge
import kotlinx.android.synthetic.main.item_recharge_cell.view.*

class RechargeListAdapter : BaseQuickAdapter<Recharge, BaseViewHolder>(R.layout.item_recharge_cell, mutableListOf()) {

    var selectedRecharge:Recharge? = null

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Recharge) {

        helper.itemView.apply {
            item_recharge_cell_title.text = item?.good_name?:""
            item_recharge_cell_value.text = "￥${item?.money?:"-"}"
            // Checked state is recomputed on every bind from selectedRecharge, so a recycled row
            // never keeps a stale checkmark.
            item_recharge_checkbox.isChecked = selectedRecharge?.id == item?.id
            setOnClickListener {
                selectedRecharge = item
                // Rebinds every row so the previously checked box clears.
                notifyDataSetChanged()
            }
        }
    }

    override fun setNewData(data: MutableList<Recharge>?) {
        super.setNewData(data)
        // Null or empty data leaves the previous selection unchanged.
        if (!data.isNullOrEmpty()){
            selectedRecharge = data.first()
        }
    }
}
