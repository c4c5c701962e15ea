/*
 * Shows the user's recharge history in a paged list. A new adapter is attached to the RecyclerView
 * and bound to the SmartRefreshLayout, which invokes the supplied lambda. The lambda passes its
 * argument on to getRechargeHistory.
 */
package com.melnenix.chuyu.activity.pay

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.RechargeHistoryListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class RechargeHistoryActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge_history)
        setWhiteStatusBar("充值记录")
        val rechargeHistoryListAdapter = RechargeHistoryListAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = rechargeHistoryListAdapter
        // The adapter is a local variable here, because the lambda only forwards the argument that
        // the adapter supplies.
        rechargeHistoryListAdapter.bindRefreshLayout(findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)) {
            HttpClient.httpClient?.getRechargeHistory(it)
        }
    }

}
