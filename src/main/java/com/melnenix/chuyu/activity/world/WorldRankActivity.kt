/*
 * Shows a paged world ranking with two boards, picked by a segment tab, and four time ranges,
 * picked by a second tab row. Both tab listeners store their position in a field, reset the
 * adapter's page to 1 and call update. update requests the list from HttpClient using both
 * positions and the page. On the first page it splits the result: the first three users fill the
 * podium slots in the inflated header through setTop3View, and the rest go to the adapter, while
 * later pages go straight to the adapter.
 */
package com.melnenix.chuyu.activity.world

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.coorchice.library.SuperTextView
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.jaeger.library.StatusBarUtil
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.RichActivity
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.adapter.WorldRankListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.TabEntity
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.LevelViewManager
import com.melnenix.chuyu.utils.loadCircleImage
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.activity_world_rank.*

class WorldRankActivity : BaseActivity() {
    var rankSelectedPosition = 0 // 0: expense ranking, 1: level ranking
    // Index into tabs. update sends it plus one, so 0..3 become 1..4, and the last index also
    // hides the header's list row.
    var daySelectedPosition = 0
    // The last entry is the one that the size-minus-one checks in both tab listeners refer to.
    val tabs = arrayListOf<CustomTabEntity>(TabEntity("日榜"), TabEntity("月榜"), TabEntity("总榜"), TabEntity("昨日前三"))
    private val worldRankListAdapter: WorldRankListAdapter = WorldRankListAdapter()
    // These three arrays are parallel and read by podium index: slot 0 gets the first layout, the
    // gold medal and the first border colour.
    private val topLayoutResIds = arrayOf(R.id.rank_image_top1, R.id.rank_image_top2, R.id.rank_image_top3)
    private val topImageResIds = arrayOf(R.drawable.ic_goldmedal, R.drawable.ic_silvermedal, R.drawable.ic_bronzemedal)
    private val topColors = arrayOf("#FFC960", "#AD91FF", "#68B1F5")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_world_rank)
        setToolbarTitle("世界排名")
        var toolbarText = toolbar_layout.findViewById<SuperTextView>(R.id.toolbar_menu_text)
        toolbarText.visibility = View.VISIBLE
        var toolbarTextTitle = toolbar_layout.findViewById<SuperTextView>(R.id.toolbar_menu_text)
        toolbarTextTitle.text = "榜单规则"
        // Text type 1 fills world_text_level, which is only visible while the level board is
        // selected.
        HttpClient.httpClient?.getWorldRankText(1) {
            world_text_level.text = it
        }
        toolbar_layout.findViewById<SuperTextView>(R.id.toolbar_menu_text).setOnClickListener {

            // The rules text is fetched again on every click, and the new activity opens only once
            // the callback delivers it.
            HttpClient.httpClient?.getWorldRankText(2) {
                startActivity(Intent(this, RichActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("title", "榜单规则")
                    putExtra("content", it)
                })
            }
        }

        StatusBarUtil.setTranslucentForImageView(this, 0, view_need_offset) //透明状态栏
        // Inflated without a parent, this becomes the adapter header below, and update reads it
        // back through headerLayout.
        val header =
            LayoutInflater.from(this).inflate(R.layout.item_top_header, null, true)

        segmentTabLayout.setTabData(arrayOf("消费榜", "等级榜"))
        segmentTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                rankSelectedPosition = position
                // On the level board the level text shows, while the time-range tabs and the price
                // column are hidden.
                if (position == 1) {
                    header.findViewById<ConstraintLayout>(R.id.item_layout_list).visibility = View.VISIBLE
                    world_text_level.visibility = View.VISIBLE
                    tabLayout.visibility = View.GONE
                    header.findViewById<TextView>(R.id.tab_text_price).visibility = View.INVISIBLE
                } else {
                    // Back on the expense board, the list row stays hidden if the last time range
                    // is still selected, matching the day tab listener.
                    header.findViewById<ConstraintLayout>(R.id.item_layout_list).visibility = if (daySelectedPosition == tabs.size - 1) View.INVISIBLE else View.VISIBLE
                    header.findViewById<TextView>(R.id.tab_text_price).visibility = View.VISIBLE
                    world_text_level.visibility = View.GONE
                    tabLayout.visibility = View.VISIBLE
                }
                // Type and page must be set before update, since update reads the page and both
                // positions to build the request.
                worldRankListAdapter.type = position
                worldRankListAdapter.page = 1
                update()
            }

            override fun onTabReselect(position: Int) {
            }
        })
        rank_list_user.run {
            adapter = worldRankListAdapter
        }
        // This must come before the first update call, because update reads headerLayout with a
        // non-null assertion.
        worldRankListAdapter.addHeaderView(header)

        update()
        // Load more calls the same update, so it requests whatever page the adapter holds at that
        // moment.
        worldRankListAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                update()
            }
        })

        tabLayout.setTabData(tabs)
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                daySelectedPosition = position
                worldRankListAdapter.page = 1
                update()
                // The last tab hides the header's list row, and every other tab shows it.
                if (position == tabs.size - 1) {
                    header.findViewById<ConstraintLayout>(R.id.item_layout_list).visibility = View.INVISIBLE
                } else {
                    header.findViewById<ConstraintLayout>(R.id.item_layout_list).visibility = View.VISIBLE
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    @SuppressLint("SetTextI18n")
    fun update() {
        // The day tab position 0..3 is sent as 1..4, and the board is sent as 2 for expense (0)
        // and 1 for level (1). For example, the monthly level board on page 1 sends (2, 1, 1).
        HttpClient.httpClient?.getExpenseList(daySelectedPosition + 1, 2 - rankSelectedPosition, worldRankListAdapter.page) {
            val headerLayout: View = worldRankListAdapter.headerLayout!!
            // A missing rank number is shown as 0.
            headerLayout.findViewById<TextView>(R.id.item_my_rank).text = "第 ${it.menum ?: 0} 名"
            var list: List<UserInfo?> = it.list ?: emptyList()
            if (worldRankListAdapter.page == 1) {
                // The first three entries go to the header, the rest to the list
                val headerList=ArrayList<UserInfo?>(3).apply {
                    for (i in 0 until 3) {
                        add(if (list.size > i) list[i] else null)
                    }
                }
                setTop3View(worldRankListAdapter.headerLayout!!,headerList)
                // With five users the list keeps entries 3 and 4. With fewer than three, nothing
                // is left for the list.
                list = if (list.isEmpty() || list.size < 3) emptyList()
                else list.subList(3, list.size)
            }
            worldRankListAdapter.update(list.filterNotNull())
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setTop3View(layout: View, list: List<UserInfo?>) {
        // Only a list of exactly three fits the three slots, and anything else leaves the podium
        // unchanged.
        if (list.size != topLayoutResIds.size) return
        topLayoutResIds.forEachIndexed { index, _ ->
            val topView = layout.findViewById<View>(topLayoutResIds[index])
            list[index]?.run {
                topView.findViewById<CircleImageView>(R.id.top_image_avatar).loadCircleImage(avatar_url)
                topView.findViewById<CircleImageView>(R.id.top_image_avatar).setOnClickListener {
                    user_id?.let { it1 ->
                        UserInfoActivity.startUserInfoActivity(topView.context, it1)
                    }
                }
                topView.findViewById<TextView>(R.id.top_text_name).text = nickName
                LevelViewManager.setLevelView(level ?: 0, topView.findViewById(R.id.top_text_level))
                if (rankSelectedPosition == 0)
                    // The price falls back to dog_food and then to 0, so a user with neither shows
                    // 0.
                    topView.findViewById<TextView>(R.id.top_text_price).text = "${price ?: dog_food ?: 0}袋狗粮"
                else topView.findViewById<TextView>(R.id.top_text_price).text = ""
            }
            // An empty slot gets the placeholder avatar and name and a hidden level, and its click
            // listener is removed so the avatar no longer opens a previous user's profile.
            if (list[index] == null) {
                topView.findViewById<CircleImageView>(R.id.top_image_avatar).loadCircleImage(R.drawable.header)
                topView.findViewById<TextView>(R.id.top_text_name).text = "虚位以待"
                topView.findViewById<TextView>(R.id.top_text_level).visibility = View.INVISIBLE
                topView.findViewById<TextView>(R.id.top_text_price).text = null
                topView.findViewById<CircleImageView>(R.id.top_image_avatar).setOnClickListener(null)
            }
            // The border colour and medal are applied to filled and empty slots alike.
            topView.findViewById<CircleImageView>(R.id.top_image_avatar).setBorderColor(Color.parseColor(topColors[index]))
            topView.findViewById<ImageView>(R.id.top_image_top).setImageResource(topImageResIds[index])
        }
    }
}
