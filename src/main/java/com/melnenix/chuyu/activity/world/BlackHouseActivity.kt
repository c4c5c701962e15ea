/*
 * Shows the paged blacklist screen, titled 小黑屋, with pull-to-refresh, and a toolbar entry labelled
 * 守则 that opens the rules text. getBlackRichInfo runs asynchronously, and its callback is the only
 * place this code gives the toolbar text a click handler. Tapping it before the response arrives
 * therefore does nothing here. The list is loaded by binding the adapter to the
 * SmartRefreshLayout, which calls getBlackList with the adapter's current page.
 */
package com.melnenix.chuyu.activity.world

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.coorchice.library.SuperTextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.RichActivity
import com.melnenix.chuyu.adapter.BlackListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class BlackHouseActivity : BaseActivity() {

    private val blackListAdapter = BlackListAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_black_house)
        setWhiteStatusBar("小黑屋")
        val toolbarLayout = findViewById<View>(R.id.toolbar_layout)
        val toolbarMenuText = toolbarLayout.findViewById<SuperTextView>(R.id.toolbar_menu_text)
        toolbarMenuText.text = "守则"
        HttpClient.httpClient?.getBlackRichInfo { info ->
            toolbarLayout.findViewById<SuperTextView>(R.id.toolbar_menu_text)
                .setOnClickListener {
                    // The fetched title and content go to RichActivity as extras, and the NEW_TASK
                    // flag is added to the intent.
                    startActivity(Intent(this, RichActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        putExtra("title",info.title)
                        putExtra("content",info.content)
                    })
                }
        }
        val list = findViewById<RecyclerView>(R.id.black_list)
        list.adapter = blackListAdapter
        // The lambda's argument goes to getBlackList together with blackListAdapter.page, so the
        // adapter keeps track of which page comes next.
        blackListAdapter.bindRefreshLayout(findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)) {
            HttpClient.httpClient?.getBlackList(blackListAdapter.page, it)
        }
    }
}
