/*
 * Lists settings entries as titled rows, each of which can open an Intent when tapped. The given
 * list is copied into a mutable list for the base adapter.
 */
package com.melnenix.chuyu.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import kotlinx.android.synthetic.main.item_settings_cell.view.*

class SettingsMenuAdapter(data: List<SettingsMenu>) : BaseQuickAdapter<SettingsMenuAdapter.SettingsMenu, BaseViewHolder>(R.layout.item_settings_cell, data.toMutableList()) {

    data class SettingsMenu(
            val title: String,
            val intent: Intent? = null
    )

    override fun convert(helper: BaseViewHolder, item: SettingsMenu) {
        val itemView = helper.itemView
        itemView.cell_text_title.text = item?.title ?: ""

        /**
         * Rows without an intent do nothing on tap. NEW_TASK lets the start work when the view's
         * context is not an Activity.
         */
        itemView.setOnClickListener {
            item?.intent?.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                itemView.context.startActivity(this)
            }
        }
    }
}
