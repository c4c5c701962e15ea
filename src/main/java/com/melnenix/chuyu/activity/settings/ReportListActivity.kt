/*
 * Shows reports or complaints in three pager tabs, one per status. The intent's type picks both
 * the status codes and the request: 1, the default, uses the REPORT_ codes and getReportList,
 * while 2 uses the COMPLAINT_ codes and getBackList. ViewPagerAdapter gets one status per page and
 * builds a ReportListAdapter for each. Its updateCallback receives a status and an adapter and
 * requests that adapter's current page.
 */
package com.melnenix.chuyu.activity.settings

import android.os.Bundle

import com.google.android.material.tabs.TabLayoutMediator
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.ReportListAdapter
import com.melnenix.chuyu.adapter.ViewPagerAdapter
import com.melnenix.chuyu.http.HttpClient

import kotlinx.android.synthetic.main.activity_report_list.*

/**
 * 举报
 */
class ReportListActivity : BaseActivity() {

    // Reports and complaints number the same states differently. Both WAITING codes are 3, but
    // HOLD is 1 versus 2 and INVALID is 2 versus 0.
    companion object {
        const val REPORT_STATUS_INVALID = 2
        const val COMPLAINT_STATUS_INVALID = 0
        const val REPORT_STATUS_WAITING = 3
        const val COMPLAINT_STATUS_WAITING = 3
        const val REPORT_STATUS_HOLD = 1
        const val COMPLAINT_STATUS_HOLD = 2
    }

    // The titles must stay in the same order as the status lists built in onCreate, because a
    // tab's position indexes both.
    var tabs = arrayOf("等待处理", "举报成立", "举报无效")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_list)
        setToolbarTitle("举报")
        setWhiteStatusBar()

        // Any type other than 1 selects the complaint codes, but the when below sends a request
        // only for 1 or 2.
        val reportType = intent.getIntExtra("type", 1)
        val adapter = ViewPagerAdapter(
            data = arrayListOf(
                REPORT_STATUS_WAITING,
                REPORT_STATUS_HOLD,
                REPORT_STATUS_INVALID
            ).let { if (reportType == 1) it else arrayListOf(COMPLAINT_STATUS_WAITING, COMPLAINT_STATUS_HOLD, COMPLAINT_STATUS_INVALID) },
            createAdapter = { ReportListAdapter(reportType, it) },
            updateCallback = { status, adapter, callback, _ ->
                when (reportType) {
                    1 -> HttpClient.httpClient?.getReportList(
                        status,
                        adapter.page,
                        callback
                    )
                    2 -> HttpClient.httpClient?.getBackList(
                        status,
                        adapter.page,
                        callback
                    )
                }
            }
        )
        view_pager.apply {
            // A limit of 3 keeps all three pages alive, so switching tabs does not rebuild them.
            offscreenPageLimit = 3
            this.adapter = adapter
        }
        TabLayoutMediator(tabLayout, view_pager, { tab, position ->
            tab.text = tabs[position]
        }).attach()
    }
}
