/*
 * Base for paged lists fed through a SmartRefreshLayout and the adapter's load-more module.
 * bindRefreshLayout connects pull-to-refresh, load-more and an immediate first load to one caller
 * callback. The callback gets a function it must call with the fetched rows, and those rows land
 * in update. The public page field holds the next page to request. clear resets it to 1, and
 * update advances it only after a full page.
 */
package com.melnenix.chuyu.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout

abstract class BaseMoreAdapter<T>(
    layoutResId: Int,
    data: MutableList<T> = arrayListOf(),
    var page: Int = 1
) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId, data), DraggableModule, LoadMoreModule {

    var refreshLayout: SmartRefreshLayout? = null

    fun bindRefreshLayout(
        refreshLayout: SmartRefreshLayout,
        callback: ((List<T>) -> Unit) -> Unit
    ) {
        this.refreshLayout = refreshLayout
        // The callback is not given the page number, so it has to read page itself.
        val call = {
            callback {
                update(it)
            }
        }
        val update = {
            clear()
            call()
        }
        refreshLayout.run {
            setOnRefreshListener {
                clear()
                call()
            }
        }
        loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                println("debug: setOnLoadMoreListener")
                call()
            }
        })
        clear()
        call()
    }

    open fun update(list: List<T>) {
        if (page == 1) {
            data.clear()
        }
        data.addAll(list)
        println("debug: ${list.isNullOrEmpty() || list.size % 10 != 0}")
        // Page size is taken as 10. With 10 or 20 rows, page goes up and load-more stays open.
        // With 7 or 0 rows, loading ends. A last page of exactly 10 rows needs one more request
        // that returns fewer.
        if (list.isNullOrEmpty() || list.size % 10 != 0) {
            loadMoreModule.loadMoreEnd()
            println("loadMoreEnd")
        } else {
            //未加载完，上拉加载
            page++
            println("loadMoreComplete")
            loadMoreModule.loadMoreComplete()
        }
        notifyDataSetChanged()
        refreshLayout?.finishRefresh()
    }

    fun clear() {
        data.clear()
        page = 1
        notifyDataSetChanged()
    }
}
