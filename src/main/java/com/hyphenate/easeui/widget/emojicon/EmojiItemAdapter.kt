/*
 * Adapter for the emoji grid inside a group. NORMAL emojis get a 40dp cell with 10dp padding and
 * load item.icon. Every other type gets a 70dp cell with 5dp padding, loads item.image and stores
 * iconPath in the view's tag. Because views are recycled, both branches set size and padding each
 * time. Tapping an image passes its Emoji to the callback given at construction.
 */
package com.hyphenate.easeui.widget.emojicon

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaria.http.Emoji
import com.hyphenate.easeui.R
import com.hyphenate.util.DensityUtil
import kotlinx.android.synthetic.main.item_emoji_item.view.*

class EmojiItemAdapter(val callback: ((Emoji) -> Unit)) : BaseMoreAdapter<Emoji>(R.layout.item_emoji_item, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: Emoji) {
        helper.run {
            itemView.run {
                if (item?.type == Emoji.Type.NORMAL) {
                    // dip2px scales by screen density, so at density 2.0 this 10dp padding is
                    // 20px.
                    val padding = DensityUtil.dip2px(context, 10f)
                    item_image_emoji.layoutParams.run {
                        width = DensityUtil.dip2px(context, 40f)
                        height = DensityUtil.dip2px(context, 40f)
                        // The size is set by reassigning layoutParams, not just editing the
                        // fields.
                        item_image_emoji.layoutParams = this
                        item_image_emoji.setPadding(padding, padding, padding, padding)
                    }
                } else {
                    // The tag is set only for this non-NORMAL branch.
                    item_image_emoji.tag = item?.iconPath
                    val padding = DensityUtil.dip2px(context, 5f)
                    item_image_emoji.layoutParams.run {
                        width = DensityUtil.dip2px(context, 70f)
                        height = DensityUtil.dip2px(context, 70f)
                        item_image_emoji.layoutParams = this
                        item_image_emoji.setPadding(padding, padding, padding, padding)
                    }
                }
                // override(60, 60) makes Glide decode at 60×60 px, independent of the 40dp or 70dp
                // cell size.
                Glide.with(context).load(if (item?.type == Emoji.Type.NORMAL) item?.icon else item?.image).override(60, 60).into(item_image_emoji)
                item_image_emoji.setOnClickListener {
                    // run only reaches the callback when item is non-null.
                    item?.run { callback.invoke(this) }
                }
            }
        }

    }
}
