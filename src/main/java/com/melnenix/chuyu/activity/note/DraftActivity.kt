/*
 * Lists the user's drafts in a paged list that reloads on pull-to-refresh, grows on load-more, and
 * asks for confirmation before a draft is deleted. A refresh clears the adapter and then fetches,
 * while load-more fetches the adapter's current page. Every response ends the refresh animation
 * before the list is handed to the adapter, including load-more responses.
 */
package com.melnenix.chuyu.activity.note

import android.os.Bundle
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.UserNoteListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.dialog
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_draft.*

class DraftActivity : BaseActivity() {

    private val noteListAdapter: UserNoteListAdapter =
        UserNoteListAdapter(true,{item->
            dialog("确认删除该条记录?", negative = {}, positive = {
                HttpClient.httpClient?.deleteDraft(item.id){
                    // After a successful delete the list is refreshed from the server, from the
                    // first page, rather than edited in place.
                    smartRefreshLayout.autoRefresh()
                }
            })

        } )
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draft)
        setWhiteStatusBar("草稿箱")
        my_note_list.adapter = noteListAdapter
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

    fun updateList() {
        HttpClient.httpClient?.getDraftList( noteListAdapter.page){list->
            smartRefreshLayout.finishRefresh()
            noteListAdapter.update(list)
        }
    }
}
