/*
 * Shows each emoji as an image cell with a visible checkbox and keeps the checked emojis in
 * selectedList, which getIdsText turns into a comma-joined id string. The checkbox listener writes
 * to the list, and each bind then sets the box from the list.
 */
package com.melnenix.chuyu.adapter

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaria.http.Emoji
import com.melnenix.chuyu.R
import com.melnenix.chuyu.utils.loadUrl
import kotlinx.android.synthetic.main.item_user_photo.view.*

class EmojiListAdapter : BaseMoreAdapter<Emoji>(R.layout.item_user_photo, ArrayList()) {

    var selectedList = arrayListOf<Emoji>()

    override fun convert(helper: BaseViewHolder, item: Emoji) {
        helper.itemView.run {
            item_checkbox_selected.visibility = View.VISIBLE
            // Removing before adding keeps at most one copy of the emoji however often the box
            // fires; unchecking just removes it.
            item_checkbox_selected.setOnCheckedChangeListener { _, isChecked ->
                item?.let {
                    selectedList.remove(it)
                    if (isChecked) selectedList.add(it)
                }
            }
            // A recycled row shows this emoji's own selection.
            item_checkbox_selected.isChecked = item in selectedList
            item_image_photo.loadUrl(item?.image)
        }
    }

    // Ids 3 and 7 build "3,7," and trimEnd gives "3,7"; an empty selection returns an empty
    // string. Order follows the order of checking.
    fun getIdsText(): String {
        var ids = ""
        for (emoji in selectedList) {
            ids += emoji.id.toString() + ","
        }
        return ids.trimEnd(',')
    }
}
