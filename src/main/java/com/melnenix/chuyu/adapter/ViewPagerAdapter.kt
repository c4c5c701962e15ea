package com.melnenix.chuyu.adapter

import android.annotation.SuppressLint
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ViewPagerAdapter<T>(
    data: List<Int>,
    val createAdapter: (Int) -> BaseMoreAdapter<T>,
    val updateCallback: (Int, BaseMoreAdapter<T>, (List<T>) -> Unit, View) -> Unit
) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_list_view_pager, data.toMutableList()) {

    /**
     * One inner adapter per page is built once, in page order. Data changed later gets no adapter,
     * and this list is indexed by holder position.
     */
    val adapterList: List<BaseMoreAdapter<T>> = List(data.size) { createAdapter(data[it]) }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Int) {
        val itemView = helper.itemView
        val view = itemView.findViewById<RecyclerView>(R.id.home_list_user)
        // Wiring happens when a holder is bound to a page other than the one it shows, so a
        // rebound holder gets that page's adapter and refresh callback.
        val adapter = adapterList[helper.adapterPosition]
        if (view.adapter !== adapter) {
            itemView.findViewById<RecyclerView>(R.id.home_list_user).adapter = adapter
            adapter.bindRefreshLayout(itemView.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)) {
                updateCallback.invoke(item, adapter, it, itemView)
            }
        }
    }

}
