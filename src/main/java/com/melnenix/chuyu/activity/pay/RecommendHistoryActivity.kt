/*
 * Shows a paged history list, titled as consumption records. The adapter is bound to the
 * SmartRefreshLayout, and on each refresh it calls a lambda that requests the next page from the
 * server.
 */
package com.melnenix.chuyu.activity.pay

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.RecommendHistoryListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class RecommendHistoryActivity : BaseActivity() {
    /**
     * The adapter is kept as a field so that the lambda can read its current page value every time
     * it runs.
     */
    val adapter = RecommendHistoryListAdapter()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_history)
        setWhiteStatusBar("消费记录")
        findViewById<RecyclerView>(R.id.recommend_list_history).adapter = adapter
        adapter.bindRefreshLayout(findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)) {
            // Sends the adapter's page value at call time together with the argument from
            // bindRefreshLayout.
            HttpClient.httpClient?.getRecommendHistoryList(adapter.page, it)
        }
    }

}
