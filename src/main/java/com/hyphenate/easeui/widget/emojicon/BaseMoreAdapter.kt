/*
 * Base for paged list adapters. update receives one page at a time: page 1 replaces the data and
 * later pages append to it. The page counter and the load-more state advance together.
 */
package com.hyphenate.easeui.widget.emojicon

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseMoreAdapter<T>(
        layoutResId: Int,
        data: ArrayList<T> = ArrayList(),
        var page: Int = 1)
    : BaseQuickAdapter<T, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    open fun update(list: List<T>) {
        if (page == 1)
            data.clear()
        data.addAll(list)
        // Example: 10 items on page 1 moves page to 2 and allows more loading; 7 items ends
        // loading and page stays 1.
        if (list.isNotEmpty() && list.size >= 10) {
            page++
            loadMoreModule.loadMoreComplete()
        } else {
            loadMoreModule.loadMoreEnd()
        }
        notifyDataSetChanged()
    }

    /**
     * Resetting page to 1 makes the next update replace the data instead of appending.
     */
    fun clear() {
        data.clear()
        page = 1
        this.notifyDataSetChanged()
    }


}
