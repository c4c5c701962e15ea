/*
 * Shows each EmojiGroup as one page holding a grid of emojis in an inner EmojiItemAdapter. Emoji
 * clicks and the delete button go to emojiconMenuListener. For groups whose type is not NORMAL, a
 * header button hands the group and its adapter to addEmoji. Those groups also load their emojis
 * page by page through getGroupEmojiList, using the adapter's page. NORMAL groups show their whole
 * emojiconList at once.
 */
package com.hyphenate.easeui.widget.emojicon

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cydaria.http.Emoji
import com.cydaria.http.EmojiGroup
import com.hyphenate.easeui.R
import com.hyphenate.easeui.ui.EaseChatFragment
import com.hyphenate.util.DensityUtil
import kotlinx.android.synthetic.main.item_emoji_pager.view.*

class EmojiViewPagerAdapter(
    data: ArrayList<EmojiGroup> = ArrayList(),
    var addEmoji: (group: EmojiGroup, adapter: EmojiItemAdapter) -> Unit
) : BaseMoreAdapter<EmojiGroup>(R.layout.item_emoji_pager, data) {
    var emojiconMenuListener: EaseEmojiconMenuBase.EaseEmojiconMenuListener? = null

    // Builds the inner list adapter when a view holder is first bound to a group; later binds to the
    // same group reuse it and only refresh its data.
    override fun convert(helper: BaseViewHolder, item: EmojiGroup) {
        var itemView = helper.itemView
        if (itemView.tag != item) {
            itemView.tag = item
            val adapter = EmojiItemAdapter { emoji ->
                emojiconMenuListener?.onExpressionClicked(emoji)
            }
            adapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
            // Only groups that are not NORMAL get the add header. It is 50dp wide and fills the
            // height, and their grid is set to 5 columns.
            if (item?.type != Emoji.Type.NORMAL) {
                val headerView = ImageView(itemView.context)
                val lp = LinearLayout.LayoutParams(
                    DensityUtil.dip2px(itemView.context, 50f),
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                lp.gravity = Gravity.CENTER
                headerView.layoutParams = lp
                val padding = DensityUtil.dip2px(itemView.context, 2f)
                headerView.setPadding(padding, padding, padding, padding)
                headerView.setImageResource(R.drawable.ic_chat_expr_add)
                adapter.headerViewAsFlow = true
                (itemView.item_emoji_list.layoutManager as GridLayoutManager).spanCount = 5
                headerView.setOnClickListener {
                    item?.let { group -> addEmoji(group, adapter) }
                }
                adapter.addHeaderView(headerView)
            }
            itemView.item_emoji_list.adapter = adapter
        }
        // INVISIBLE rather than GONE keeps the button's space in the layout for groups that are
        // not NORMAL.
        itemView.item_emoji_delete.visibility =
            if (item?.type == Emoji.Type.NORMAL) View.VISIBLE else View.INVISIBLE
        itemView.item_emoji_delete.setOnClickListener {
            emojiconMenuListener?.onDeleteImageClicked()
        }
        // The cast relies on a view with this tag having had an EmojiItemAdapter set above on an
        // earlier or current bind.
        val itemAdapter: EmojiItemAdapter = itemView.item_emoji_list.adapter as EmojiItemAdapter
        if (item?.type != Emoji.Type.NORMAL) {
            item?.let {
                //根据页码自动加载当前页的数据
                itemAdapter.page = 1
                updateEmojiList(it, itemAdapter)
                //上拉加载
                itemAdapter.loadMoreModule.setOnLoadMoreListener {
                    updateEmojiList(it, itemAdapter)
                }
            }
        } else {
            //常用的自定义表情不需要分页
            itemAdapter.setNewData(item!!.emojiconList)
        }
    }

    /**
     * 根据表情组上拉的页码 查询分组表情列表
     */
    private fun updateEmojiList(group: EmojiGroup, adapter: EmojiItemAdapter) {
        // When httpClient is null the safe call makes no request, and the adapter keeps its
        // current data.
        EaseChatFragment.httpClient?.getGroupEmojiList(group.id, adapter.page) {
            adapter.update(it)
        }
    }
}
