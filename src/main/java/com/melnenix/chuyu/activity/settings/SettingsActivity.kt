/*
 * Builds the settings screen: a lazily created SettingsMenuAdapter holds menu entries that each
 * pair a label with an Intent for the screen it opens, and onCreate sets the layout, title and
 * status bar before attaching that adapter to the RecyclerView. A logout button sends a single
 * logout request through HttpClient.
 */
package com.melnenix.chuyu.activity.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.SettingsMenuAdapter
import com.melnenix.chuyu.http.HttpClient

class SettingsActivity : BaseActivity() {
    /**
     * The lazy delegate delays building the Intents until onCreate first reads the adapter, when
     * the activity is attached and has a context to pass to Intent(this, ...).
     */
    val adapter by lazy {
        val menus = listOf(
                SettingsMenuAdapter.SettingsMenu("账户安全", Intent(this, AccountSecurityActivity::class.java)),
                SettingsMenuAdapter.SettingsMenu("消息提醒", Intent(this, MessageSettingsActivity::class.java)),
                SettingsMenuAdapter.SettingsMenu("隐私设置", Intent(this, PrivacyActivity::class.java)),
                SettingsMenuAdapter.SettingsMenu("防骚扰设置", Intent(this, AntiHarassmentActivity::class.java)),
                SettingsMenuAdapter.SettingsMenu("清理缓存", Intent(this, ClearCacheActivity::class.java)),
                SettingsMenuAdapter.SettingsMenu("意见反馈", Intent(this, FeedbackActivity::class.java)),
                SettingsMenuAdapter.SettingsMenu("举报投诉", Intent(this, ReportListActivity::class.java).apply {
                    // ReportListActivity receives the Int extra "type" set to 2 when this entry is
                    // opened.
                    putExtra("type", 2)
                }),
                SettingsMenuAdapter.SettingsMenu("关于我们", Intent(this, AboutActivity::class.java))
        )
        SettingsMenuAdapter(menus)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setToolbarTitle("设置")
        setWhiteStatusBar()

        val recyclerView = findViewById<RecyclerView>(R.id.vip_price_recyclerView)
        // The first read of adapter here runs the lazy block, so the menu list is built once per
        // activity instance.
        recyclerView.adapter = adapter

        findViewById<Button>(R.id.settings_button_logout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // The listener removes itself before calling logout, so further taps on the button
                // do nothing and at most one logout call is made from this screen.
                findViewById<Button>(R.id.settings_button_logout).setOnClickListener(null)
                // The safe call skips logout when HttpClient.httpClient is null.
                HttpClient.httpClient?.logout()
            }
        })
    }
}
