package com.melnenix.chuyu.activity.user

import android.os.Bundle
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.UserListAdapter
import com.melnenix.chuyu.http.HttpClient
import kotlinx.android.synthetic.main.activity_browse_list.*

class BrowseListActivity : BaseActivity() {

    private val userListAdapter = UserListAdapter(2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browse_list)
        val type = intent.getIntExtra("type", 1)
        setToolbarTitle(if (type == 1) "谁看过我" else "我看过谁")
        setWhiteStatusBar()

        home_list_user.adapter = userListAdapter
        smartRefreshLayout?.autoRefresh()
        smartRefreshLayout.setOnRefreshListener {
            updateUserList(type)
        }
        userListAdapter.loadMoreModule.setOnLoadMoreListener {
            updateUserList(type)
        }
    }

    private fun updateUserList(type: Int) {
        HttpClient.httpClient?.getBrowseList(type, userListAdapter.page) {
            // This also runs for load-more results, when no refresh may be in progress.
            smartRefreshLayout.finishRefresh()
            userListAdapter.update(it)
        }
    }


}
