/*
 * Lists notifications of one kind, chosen by the intent's type extra, with pull-to-refresh and
 * load-more paging. A refresh empties the adapter before fetching, and load-more fetches the
 * adapter's current page. The toolbar action clears every notification of that type on the server
 * and then triggers a refresh. Help and service texts are fetched once, and their buttons open
 * them.
 */
package com.melnenix.chuyu.activity.message

import android.os.Bundle
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.coorchice.library.SuperTextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.RichActivity
import com.melnenix.chuyu.activity.settings.FeedbackActivity
import com.melnenix.chuyu.adapter.NotificationListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.RichInfo
import com.melnenix.chuyu.utils.startNewActivity
import com.melnenix.chuyu.widget.MyDialogFragment
import kotlinx.android.synthetic.main.activity_notification.*

class NotificationListActivity : BaseActivity() {

    private val notificationListAdapter = NotificationListAdapter()
    // Read once in onCreate. A value of 1 titles the page as the official mailbox; any other value
    // is treated as system notifications. The same value is sent with list and clear requests.
    var type = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        type = intent.getIntExtra("type", 0)
        setToolbarTitle(if (type == 1) "官邮" else "系统通知")
        setWhiteStatusBar()
        toolbar_layout.findViewById<SuperTextView>(R.id.toolbar_menu_text)
            .text = "清空"
        toolbar_layout.findViewById<SuperTextView>(R.id.toolbar_menu_text)
            .setOnClickListener {
                // The cancel callback does nothing. Only a confirmed clear reaches the server, and
                // its callback calls autoRefresh, so the emptied list is reloaded through the
                // refresh listener.
                MyDialogFragment(
                    "是否清空所有通知?",
                    cancelCallback = {
                    }, confirmCallback = {
                        HttpClient.httpClient?.clearNotification(type) {
                            smartRefreshLayout.autoRefresh()
                        }
                    }
                ).show(supportFragmentManager)
            }

        home_list_user.adapter = notificationListAdapter

        smartRefreshLayout.apply {
            //下拉刷新，清空数据
            setOnRefreshListener {
                // The adapter is emptied before the request, so the request reads whatever page
                // the adapter holds after clear.
                notificationListAdapter.clear()
                updateList()
            }
        }
        smartRefreshLayout.autoRefresh()
        notificationListAdapter.loadMoreModule.setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore() {
                updateList()
            }
        })

        // The click listeners are set only inside these callbacks, so tapping help or service does
        // nothing until its content has arrived.
        HttpClient.httpClient?.getServiceContent(1) { content ->
            notify_text_help.setOnClickListener {
                RichActivity.startRichActivity(this, RichInfo(content, "使用帮助"))
            }
        }

        HttpClient.httpClient?.getServiceContent(2) { content ->
            notify_text_service.setOnClickListener {
                RichActivity.startRichActivity(this, RichInfo(content, "在线客服"))
            }
        }

        notify_text_report.setOnClickListener {
            startNewActivity(FeedbackActivity::class.java)
        }
    }

    private fun updateList() {
        HttpClient.httpClient?.getNotificationList(
            notificationListAdapter.page, type
        ) {
            // Each response ends the refresh indicator, whether the fetch came from a pull or from
            // load-more, before passing the items to the adapter.
            smartRefreshLayout.finishRefresh()
            notificationListAdapter.update(it)
        }
    }
}
