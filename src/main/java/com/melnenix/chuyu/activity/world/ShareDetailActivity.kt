/*
 * Shows a paged list of point transactions. The adapter is tied to the refresh layout, and each
 * load asks getIntegralDetailList for adapter.page, passing the binding's callback through
 * unchanged.
 */
package com.melnenix.chuyu.activity.world

import android.os.Bundle
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.ShareDetailHistoryAdapter
import com.melnenix.chuyu.http.HttpClient
import kotlinx.android.synthetic.main.activity_share_detail.*

class ShareDetailActivity: BaseActivity() {

    // This is created with the activity, so it already exists when onCreate attaches and binds it.
    val adapter = ShareDetailHistoryAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_detail)
        setToolbarTitle("流水明细")
        setWhiteStatusBar()

        recyclerView.adapter = adapter
        adapter.bindRefreshLayout(smartRefreshLayout) {
            HttpClient.httpClient?.getIntegralDetailList(adapter.page, it)
        }
    }
}
