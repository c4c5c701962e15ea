/*
 * Shows the user's collected notes in a paged list with pull-to-refresh, load-more and a per-item
 * cancel action. A refresh clears the adapter and then calls updateList, while load-more calls
 * updateList alone, and both request whatever page the adapter currently reports. Cancelling a
 * collect triggers a fresh refresh.
 */
package com.melnenix.chuyu.activity.note

import android.os.Bundle
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.UserNoteListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_collect_list.*

class CollectListActivity : BaseActivity() {

    private val noteListAdapter: UserNoteListAdapter =
            UserNoteListAdapter { item -> 
                HttpClient.httpClient?.cancelCollect(item.collect_id){
                    smartRefreshLayout.autoRefresh()
                }
            }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_list)
        setWhiteStatusBar("我的收藏")
        recyclerView.adapter = noteListAdapter
        noteListAdapter.loadMoreModule.setOnLoadMoreListener {
            updateList()
        }
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                noteListAdapter.clear()
                updateList()
            }
        })
        smartRefreshLayout.autoRefresh()
    }

    private fun updateList() {
       HttpClient.httpClient?.getCollectList( noteListAdapter.page){list->
            smartRefreshLayout.finishRefresh()
            noteListAdapter.update(list)
        }
    }
}
