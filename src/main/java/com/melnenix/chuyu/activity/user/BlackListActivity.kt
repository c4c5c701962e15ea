/*
 * Shows the blacklisted users and lets each one be restored or deleted after a confirmation
 * dialog. Both adapter callbacks build a dialog whose confirm action calls recoveryBlackUser with
 * a mode (1 for restore, 2 for delete) and then calls autoRefresh, whose listener reloads the
 * whole list.
 */
package com.melnenix.chuyu.activity.user

import android.os.Bundle
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.BlackUserListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.widget.MyDialogFragment
import kotlinx.android.synthetic.main.activity_black_list.*

class BlackListActivity : BaseActivity() {

    // Holds only the most recently built dialog; each tap replaces it.
    var confirmDialog: MyDialogFragment? = null

    private val userListAdapter = BlackUserListAdapter({ user ->
        confirmDialog = MyDialogFragment("确认从黑名单中恢复该好友？",
                cancelCallback = {},
                confirmCallback = {
                    HttpClient.httpClient?.recoveryBlackUser(1, user.user_id
                    ) { smartRefreshLayout.autoRefresh() }
                })
        confirmDialog?.show(supportFragmentManager)
    }, { user ->
        confirmDialog = MyDialogFragment("确认从黑名单中删除该好友？",
                cancelCallback = {},
                confirmCallback = {
                    HttpClient.httpClient?.recoveryBlackUser(2, user.user_id
                    ) { smartRefreshLayout.autoRefresh() }
                })
        confirmDialog?.show(supportFragmentManager)
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_black_list)
        setToolbarTitle("黑名单")
        setWhiteStatusBar()

        home_list_user.adapter = userListAdapter
        smartRefreshLayout.autoRefresh()
        smartRefreshLayout.setOnRefreshListener {
            // Replaces the adapter's contents with the full fetched list, with no paging.
            HttpClient.httpClient?.getBlackUserList {
                smartRefreshLayout.finishRefresh()
                userListAdapter.setList(it)
            }
        }
    }

}
