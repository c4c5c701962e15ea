/*
 * Shows one page per integer in the data list, each page being a RecyclerView filled by its own
 * CommentListAdapter. convert builds that inner adapter, wires its refresh and load-more hooks and
 * starts the first load. Every request goes through updateList, which asks HttpClient for this
 * note's comments of the page's type and hands the reply to the inner adapter.
 */
package com.melnenix.chuyu.adapter

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melnenix.chuyu.R
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.Comment
import com.melnenix.chuyu.model.Reply

class CommentPagerAdapter(
    private val pagerContext: Context,
    private val editComment: ((Comment) -> Unit)? = null,
    private val editReply: ((Reply, Comment) -> Unit)? = null,
    private val deleteComment: ((Comment) -> Unit)? = null,
    private val noteId: Int,
    data: MutableList<Int>,
    var sort: Int = 1,
    private val onItemClickListener: ((Comment) -> Unit)? = null
) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_comment_recycler, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: Int) {
        // A new inner adapter is made on each bind, so a page that is bound again starts over from
        // page 1.
        val adapter = CommentListAdapter(
            context = pagerContext,
            onItemClickListener = onItemClickListener,
            editComment = editComment,
            deleteComment = deleteComment,
            editReply = editReply,
            ellipsize = true
        )
        adapter.refresh = {
            updateList(adapter, item)
        }
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Load-more asks for the inner adapter's own page counter, while refresh and the
                // first load use the default page 1.
                updateList(adapter, item, adapter.page)
            }
        })
        (helper.itemView as? RecyclerView)?.adapter = adapter
        updateList(adapter, item)
    }

    private fun updateList(adapter: CommentListAdapter, type: Int, page: Int = 1) {
        // sort is read when each request is made, so changing it only affects later requests; if
        // HttpClient.httpClient is null, no request is made and the list is left as it is.
        HttpClient.httpClient?.getNoteComment(noteId, type, page, sort) {
            adapter.update(it)
        }
    }
}
