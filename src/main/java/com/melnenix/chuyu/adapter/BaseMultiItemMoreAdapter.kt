/*
 * Runs the same paging flow as BaseMoreAdapter for rows of several view types. The difference is
 * that the first load starts through refreshLayout.autoRefresh. That triggers the refresh
 * listener, which clears the rows and calls the callback.
 */
package com.melnenix.chuyu.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.scwang.smart.refresh.layout.SmartRefreshLayout

abstract class BaseMultiItemMoreAdapter<T : MultiItemEntity>(
    data: MutableList<T> = arrayListOf(),
    var page: Int = 1
) :
    BaseMultiItemQuickAdapter<T, BaseViewHolder>(data), LoadMoreModule {

    var refreshLayout: SmartRefreshLayout? = null

    fun bindRefreshLayout(
        refreshLayout: SmartRefreshLayout,
        callback: ((List<T>) -> Unit) -> Unit
    ) {
        this.refreshLayout = refreshLayout
        val call = {
            callback {
                update(it)
            }
        }
        refreshLayout.run {
            setOnRefreshListener {
                clear()
                call()
            }
        }
        loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                call()
            }
        })
        refreshLayout.autoRefresh()
    }

    open fun update(list: List<T>) {
        // On page 1 the fetched rows replace the list, and later pages are appended.
        if (page == 1) {
            data.clear()
        }
        data.addAll(list)
        // A nonzero multiple of 10 rows keeps load-more open, for example 10 rows moves page from
        // 1 to 2. Any other count, including an empty list, ends loading.
        if (list.isNullOrEmpty() || list.size % 10 != 0) {
            loadMoreModule.loadMoreEnd()
        } else {
            //未加载完，上拉加载
            page++
            loadMoreModule.loadMoreComplete()
        }
        notifyDataSetChanged()
        // This stops the pull-to-refresh indicator after both refresh and load-more results. It
        // does nothing before bindRefreshLayout has set the layout.
        refreshLayout?.finishRefresh()
    }

    fun clear() {
        data.clear()
        page = 1
        notifyDataSetChanged()
    }
}
