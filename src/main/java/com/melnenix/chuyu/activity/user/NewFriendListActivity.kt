/*
 * Shows incoming friend requests as a paged list with pull-to-refresh, load-more and a toolbar
 * action that clears every request after confirmation. Each load goes through update, which asks
 * the HTTP client for one page and hands the result to the adapter. Pull-to-refresh asks for page
 * 1, while load-more and onResume leave the page null, so the adapter's own page counter is used.
 * Tapping a request opens one of two screens, depending on the request.
 */
package com.melnenix.chuyu.activity.user

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.BlackUserListAdapter
import com.melnenix.chuyu.fragment.ContactFragment
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.RefreshFragmentEvent
import com.melnenix.chuyu.utils.dip2px
import com.melnenix.chuyu.widget.MyDialogFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus

class NewFriendListActivity : BaseActivity() {

    private var dialogFragment: MyDialogFragment? = null

    /**
     * A value of 1 for is_question opens the question screen with the whole item; any other value
     * opens the request screen with only apply_id.
     */
    private val userListAdapter = BlackUserListAdapter {
        if(it.is_question == 1) {
            AddFriendQuestionActivity.startAddFriendQuestionActivity(this, it)
        } else {
            NewFriendActivity.startNewFriendActivity(this, it.apply_id)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_friend_list)
        setToolbarTitle("新朋友")
        setWhiteStatusBar()
        findViewById<View>(R.id.toolbar_layout).apply {
            findViewById<SuperTextView>(R.id.toolbar_menu_text).setDrawable(resources.getDrawable(R.drawable.ic_delete_n))
            findViewById<SuperTextView>(R.id.toolbar_menu_text).setDrawableWidth(dip2px(context, 17f))
            findViewById<SuperTextView>(R.id.toolbar_menu_text).setDrawableHeight(dip2px(context, 17f))
            findViewById<SuperTextView>(R.id.toolbar_menu_text).setOnClickListener {
                // The server list is cleared only on confirm. On success, ContactFragment is told
                // to refresh through EventBus, and this list reloads with page 1 through the
                // refresh listener.
                dialogFragment = MyDialogFragment(
                    content = "确认清空请求信息？",
                    cancelCallback = {},
                    confirmCallback = {
                        HttpClient.httpClient?.clearNewFriendList({
                            EventBus.getDefault().post(RefreshFragmentEvent(ContactFragment::class))
                            this@NewFriendListActivity.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
                        })
                    }
                )
                dialogFragment?.show(supportFragmentManager)
            }
        }

        findViewById<RecyclerView>(R.id.home_list_user).apply {
            adapter = userListAdapter
        }

        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).apply {
            autoRefresh()
            setOnRefreshListener {
                // An explicit 1 here restarts from the first page; everywhere else update is
                // called without a page.
                update(1)
            }
        }
        userListAdapter.loadMoreModule.setOnLoadMoreListener {
            update()
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the one right after onCreate, so the list reloads
        // after returning from the request screens.
        update()
    }

    fun update(page: Int? = null) {
        // Only a success callback is given, so finishRefresh runs only when the request succeeds.
        HttpClient.httpClient?.getNewFriendList(page = page ?: userListAdapter.page, success = {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            userListAdapter.update(it)
        })
    }
}
