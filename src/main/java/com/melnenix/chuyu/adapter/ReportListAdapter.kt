/*
 * Binds one report row: avatar, name, date, a state icon, the content, a nested photo grid and an
 * optional highlighted annotation. The icon comes from the adapter's status when reportType is 1,
 * otherwise from the item's status, and an adapter status of 0 overrides the item's status.
 */
package com.melnenix.chuyu.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.model.Report
import com.melnenix.chuyu.model.ValueData
import com.melnenix.chuyu.utils.loadCircleImage
import kotlinx.android.synthetic.main.item_report_list.view.*

// 举报列表
class ReportListAdapter(private val reportType: Int = 1, private val status: Int) : BaseMoreAdapter<Report>(R.layout.item_report_list) {

    override fun convert(helper: BaseViewHolder, item: Report) {
        val itemView = helper.itemView

        itemView.home_image_avatar.loadCircleImage(item?.avatar_url)
        itemView.user_text_name.text = item?.nick_name
        itemView.report_text_date.text = item?.create_time

        // With reportType 1, every row shows the same icon, chosen by the adapter-wide status.
        if (reportType == 1) {
            when (status) {
                1 -> {
                    itemView.report_image_state.setImageResource(R.drawable.porhibit)
                }
                2 -> {
                    itemView.report_image_state.setImageResource(R.drawable.ic_invalid)

                }
            }
        } else {
            // The else branch clears the icon, so a recycled row does not keep the previous
            // report's image.
            when (item?.status) {
                1 -> {
                    itemView.report_image_state.setImageResource(R.drawable.porhibit)
                }
                2 -> {
                    itemView.report_image_state.setImageResource(R.drawable.ic_seal)
                }
                else -> itemView.report_image_state.setImageDrawable(null)
            }
            // This is checked after the item status, so status 0 wins: an item with status 2 still
            // shows ic_invalid.
            if (status == 0) {
                itemView.report_image_state.setImageResource(R.drawable.ic_invalid)
            }
        }
        val photoList = arrayListOf<ValueData>()

        // An img of "a,b" yields two photo entries; a null img leaves the grid empty.
        item?.img?.apply {
            split(",").forEach {
                photoList.add(ValueData(it))
            }
        }


        itemView.textView43.text = item?.content
        // Reuses the photo adapter already attached to a recycled row instead of creating one on
        // every bind.
        val adapter = itemView.report_list_photo.adapter ?: PhotoListAdapter()
        (adapter as PhotoListAdapter).setNewData(photoList)
        itemView.report_list_photo.adapter = adapter
        if (item?.notation.isNullOrEmpty()) {
            itemView.report_text_tip.visibility = View.GONE
        } else {
            itemView.report_text_tip.visibility = View.VISIBLE
            // The span covers only the five prefix characters (0 to 5). Because it is exclusive at
            // both ends, the notation appended afterwards keeps the default colour.
            val builder = SpannableStringBuilder("官方批注:")
            builder.setSpan(ForegroundColorSpan(Color.parseColor("#FF5687")), 0, builder.length, Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(item?.notation ?: "")
            itemView.report_text_tip.text = builder
        }


    }
}
