/*
 * Shows the user's points and an invite history split into two tabs, and links to the detail,
 * share-card and VIP exchange screens. onCreate builds the tabs, the three buttons and the list,
 * and onResume, which runs after it, does the first load of both the points and the history.
 * showType holds the selected tab's tag, and updateHistory reads it together with the adapter's
 * page to choose what to fetch. Selecting a tab, returning to the screen and scrolling to the end
 * all reach updateHistory, and the first two clear the list before it.
 */
package com.melnenix.chuyu.activity.world

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.coorchice.library.SuperTextView
import com.deadline.statebutton.StateButton
import com.google.android.material.tabs.TabLayout
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.ShareHistoryAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.IntegralInfo

class ShareRewardActivity : BaseActivity() {

    /**
     * Tab labels in display order: each tab's tag is its index plus one, so these give showType
     * values 1 and 2.
     */
    private val tabs = arrayOf(
        "已认证",
        "未认证"
    )

    /**
     * Starts at 1 to match the first tab's tag.
     */
    private var showType = 1

    val adapter = ShareHistoryAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_reward)

        setToolbarTitle("邀请有奖")
        setWhiteStatusBar()

        val toolbarLayout = findViewById<View>(R.id.toolbar_layout)
        toolbarLayout.findViewById<SuperTextView>(R.id.toolbar_menu_text).text = "明细"
        toolbarLayout.findViewById<SuperTextView>(R.id.toolbar_menu_text).setOnClickListener {
            val intent = Intent(this@ShareRewardActivity, ShareDetailActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        findViewById<StateButton>(R.id.share_button_start).setOnClickListener {
            val intent = Intent(this, ShareCardActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        findViewById<StateButton>(R.id.share_button_exchange).setOnClickListener {
            val intent = Intent(this, ExchangeVipActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }

        // Must run before onResume, because the points reply writes its counts into these tabs'
        // custom views.
        initTabLayout()

        // 初始化用户列表
        val recyclerView = findViewById<RecyclerView>(R.id.share_user_list)
        recyclerView.adapter = adapter
        // Paging goes through the same updateHistory path, so the type and page checks also apply
        // to loaded-more pages.
        adapter.loadMoreModule.setOnLoadMoreListener {
            updateHistory()
        }
    }

    override fun onResume() {
        super.onResume()
        updateIntegralInfo()
        // 清空历史记录
        adapter.clear()
        updateHistory()
    }

    fun updateHistory() {
        val httpClient = HttpClient.httpClient ?: return
        // Captured before the request so the reply can be compared with the state at the moment it
        // was sent.
        val type = showType
        val page = adapter.page
        httpClient.getShareHistory(type, page) {
            // A reply for another tab, or from before the list was cleared, is dropped.
            if (type == showType && page == adapter.page) adapter.update(it)
        }
    }

    // 更新积分与认证统计
    @SuppressLint("SetTextI18n")
    private fun updateIntegralInfo() {
        val httpClient = HttpClient.httpClient ?: return
        httpClient.getIntegralInfo { integralInfo: IntegralInfo ->
            findViewById<SuperTextView>(R.id.share_text_integral).text = "${integralInfo.integral ?: 0}积分"
            findViewById<TabLayout>(R.id.tabLayout).apply {
                getTabAt(0)?.apply {
                    // Tab 0 gets the authenticated count and tab 1 the unauthenticated count, in
                    // the order of the tabs array.
                    customView?.findViewById<SuperTextView>(R.id.item_tab_count)?.text = "${integralInfo.sum?.auth ?: 0}"
                }
                getTabAt(1)?.apply {
                    customView?.findViewById<SuperTextView>(R.id.item_tab_count)?.text = "${integralInfo.sum?.no_auth ?: 0}"
                }
            }
        }
    }

    private fun initTabLayout() {
        tabs.forEachIndexed { index, s ->
            val tab = findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(R.layout.tab_text_view_max)
            findViewById<TabLayout>(R.id.tabLayout).addTab(tab)
            tab.tag = index + 1
            (tab.customView as? LinearLayout)?.apply {
                findViewById<TextView>(R.id.textView)?.text = s
                // The listener is only added after this loop, so the first tab's selected look
                // (bold, 17dp) is set here by hand; it matches what onTabSelected applies.
                if (index == 0) {
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    findViewById<TextView>(R.id.textView)?.setTextColor(resources.getColor(R.color.textColor))
                    findViewById<TextView>(R.id.textView)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    findViewById<TextView>(R.id.textView)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
                } else {
                    // The second tab is aligned to the end, so the two labels sit at opposite
                    // sides.
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
            }
        }

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Undoes the selected look: grey text, normal weight, 15dp.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.apply {
                    findViewById<TextView>(R.id.textView)?.setTextColor(Color.parseColor("#666666"))
                    findViewById<TextView>(R.id.textView)?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    findViewById<TextView>(R.id.textView)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tag set in the loop, 1 or 2, becomes the type sent to getShareHistory.
                showType = tab?.tag as Int

                // 切换显示类型时，清空所有数据，并重新加载
                adapter.clear()
                updateHistory()

                tab?.customView?.apply {
                    findViewById<TextView>(R.id.textView)?.setTextColor(resources.getColor(R.color.textColor))
                    findViewById<TextView>(R.id.textView)?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    findViewById<TextView>(R.id.textView)?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
                }
            }
        })

    }

}
