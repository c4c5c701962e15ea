/*
 * Renders VipPrice plans as selectable cards and keeps one plan as selectedVipPrice. setNewData
 * makes the first plan of a non-empty list the selection and reports it to selectedListener.
 * Tapping a card makes that plan the selection, reports it, and redraws every card so the
 * highlight moves. The unit string is appended to both prices, and resId also decides which
 * background an unselected card gets.
 */
package com.melnenix.chuyu.adapter

import android.graphics.Paint
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.VipPrice

import kotlinx.android.synthetic.main.item_vip_price.view.*

class VipPriceAdapter(
    var resId: Int = R.layout.item_vip_price,
    val unit: String = "",
    private val selectedListener: ((VipPrice) -> Unit)? = null
) :
    BaseQuickAdapter<VipPrice, BaseViewHolder>(
        resId,
        mutableListOf()
    ) {

    var selectedVipPrice: VipPrice? = null
    override fun convert(helper: BaseViewHolder, item: VipPrice) {
        with(helper.itemView)
        {
            item_vip_price_title.text = item?.month ?: ""
            // Hidden first and shown only for a positive raw_price, so a recycled card never keeps
            // an earlier plan's original price.
            item_vip_raw_price.visibility = View.INVISIBLE
            item?.raw_price?.let {
                if (it > 0) {
                    item_vip_raw_price.text = "原价$it${unit}"
                    item_vip_raw_price.visibility = View.VISIBLE
                    // Draws the original price struck through.
                    item_vip_raw_price.paint.apply { flags = Paint.STRIKE_THRU_TEXT_FLAG }
                }
            }
            item_vip_current_price.text = "${item?.current_price ?: ""}${unit}"
            // Reset for the same reason as the raw price: the saving label appears only when save
            // is above 0.
            item_vip_save.visibility = View.INVISIBLE
            item?.save?.let {
                if (it > 0) {
                    item_vip_save.text = "立省$it"
                    item_vip_save.visibility = View.VISIBLE
                }
            }
            // Selection is matched by id, not by instance. With no selection the left side is
            // null, so an item whose id is also null matches too.
            if (selectedVipPrice?.id == item?.id) {
                item_vip_price_background.setBackgroundResource(R.drawable.vip_selected_background)
            } else {

                // The unselected background follows the layout the adapter was built with.
                if (resId == R.layout.item_vip_price) {
                    item_vip_price_background.setBackgroundResource(R.drawable.city_tag_background)
                } else {
                    item_vip_price_background.setBackgroundResource(R.drawable.recommend_tag_background)
                }
            }
            setOnClickListener {
                selectedVipPrice = item
                item?.let {
                    selectedListener?.invoke(it)
                }
                // Rebinds all cards so the previously selected one loses its highlight.
                notifyDataSetChanged()
            }
        }
    }

    // A null or empty list leaves selectedVipPrice as it was.
    override fun setNewData(data: MutableList<VipPrice>?) {
        super.setNewData(data)
        data?.let {
            if (data.isNotEmpty()) {
                selectedVipPrice = it.first()
                selectedVipPrice?.let { it1 -> selectedListener?.invoke(it1) }
            }
        }
    }
}
