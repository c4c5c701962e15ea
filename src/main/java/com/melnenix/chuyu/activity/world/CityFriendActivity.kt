/*
 * Shows a paged list of nearby users and the static entry point that decides whether the screen
 * may open at all. The entry gate lets members through at any time but lets non-members through
 * only in the weekend window. It then opens the screen only when the privacy setting allows
 * location; otherwise it shows a dialog. Inside the screen, pull-to-refresh, load-more and any
 * SearchBody posted on the EventBus all go through updateUserList. updateUserList keeps location
 * and the page number in the shared searchBody. Event delivery works only between the register in
 * onCreate and the unregister in onDestroy.
 */
package com.melnenix.chuyu.activity.world

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.coorchice.library.SuperTextView
import com.google.android.material.navigation.NavigationView
import com.cydaria.http.hideLoadingDialog
import com.cydaria.http.showLoadingDialog
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.settings.LocationSettingsActivity
import com.melnenix.chuyu.adapter.UserListAdapter
import com.melnenix.chuyu.fragment.CityDrawerFragment
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.SearchBody
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.LocationUtils
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.dip2px
import com.melnenix.chuyu.utils.startNewActivity
import com.melnenix.chuyu.widget.MyDialogFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CityFriendActivity : BaseActivity() {
    /**
     * Holds the current filters, the last known lat/lng and the page to request next; refresh
     * replaces it and each updateUserList call replaces it.
     */
    var searchBody: SearchBody = SearchBody()

    private val userListAdapter = UserListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_friend)
        setToolbarTitle("同城交友")
        setWhiteStatusBar()
        // 创建菜单布局
        val menuSuperTextView = findViewById<View>(R.id.toolbar_layout).findViewById<SuperTextView>(R.id.toolbar_menu_text)
        menuSuperTextView.text = "筛选"
        menuSuperTextView.setPadding(0, 0, dip2px(this, 34.5f).toInt(), 0)
        menuSuperTextView.drawable = getDrawable(R.drawable.ic_screena)
        menuSuperTextView.setStateDrawableMode(SuperTextView.DrawableMode.RIGHT)
        menuSuperTextView.setDrawableWidth(dip2px(this, 15f))
        menuSuperTextView.setDrawableHeight(dip2px(this, 13f))
        // 点击打开侧边栏
        menuSuperTextView.setOnClickListener {
            val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
            drawerLayout.openDrawer(findViewById<NavigationView>(R.id.main_drawer))
        }
        // A fresh CityDrawerFragment is placed into the drawer each time onCreate runs.
        val conT = supportFragmentManager.beginTransaction()
        conT.replace(R.id.main_drawer_content, CityDrawerFragment())
        conT.commit()

        val smartRefreshLayout = findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh builds a new SearchBody carrying only location, so any filters chosen in
                // the drawer are dropped and paging starts from the constructor's default.
                LocationUtils.getLocation { lat, lng, _ ->
                    searchBody = SearchBody()
                    searchBody.lng = lng
                    searchBody.lat = lat
                    updateUserList(searchBody)
                }
            }
        })
        // Load-more reuses searchBody, whose page was copied back from the adapter after the
        // previous response.
        userListAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                updateUserList(searchBody)
            }
        })
        val recyclerView = findViewById<RecyclerView>(R.id.home_list_user)
        recyclerView.adapter = userListAdapter
        // Triggers the refresh listener, so the first load also waits for a location fix.
        smartRefreshLayout?.autoRefresh()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 更新用户列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserList(body: SearchBody) {
        // A posted body carries filters but no location, so the current lat/lng are copied in
        // before it replaces searchBody; when refresh passes searchBody itself, this copy changes
        // nothing.
        body.lat = searchBody.lat
        body.lng = searchBody.lng
        searchBody = body
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(findViewById<NavigationView>(R.id.main_drawer))
        // The request page comes from the body. After the adapter consumes the response, whatever
        // page it holds is written back into searchBody for the next load-more.
        userListAdapter.page = body.page
        HttpClient.httpClient?.getCityUserList(body) {
            // Ends the pull-to-refresh animation on every response, including load-more responses.
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
            userListAdapter.update(it)
            searchBody.page = userListAdapter.page
        }
    }

    companion object {
        /**
         * Kept across calls in the companion so that a notice still showing is dismissed before a
         * new one replaces it.
         */
        private var centerDialog: MyDialogFragment? = null

        fun startCityFriendActivity(context: Context, fragmentManager: FragmentManager) {
            val userInfo by Preference(context, UserInfo::class.java)
            showLoadingDialog()
            // 会员拥有权限则不检查当前星期
            if (userInfo?.member_status ?: 0 <= 0) {
                val calendar = Calendar.getInstance()
                calendar.time = Date()
                val day = calendar.get(Calendar.DAY_OF_WEEK)
                // For non-members only Friday from 18:00, Saturday and Sunday pass; any other time
                // shows the notice and returns without a request.
                if (day !in arrayOf(Calendar.SUNDAY, Calendar.SATURDAY)
                    && !(day == Calendar.FRIDAY && calendar.get(Calendar.HOUR_OF_DAY) >= 18)) {
                    // The loading dialog must be hidden here because the early return skips the
                    // request callback, which hides it on the other path.
                    centerDialog?.dismiss()
                    hideLoadingDialog()
                    centerDialog = MyDialogFragment(
                            "为保证交友新鲜度，同城交友仅限星期五18:00~星期日24:00开启！",
                            "温馨提示", "知道了", null,
                            null,
                            null, null,
                            null, null
                    ) {
                    }
                    centerDialog?.show(fragmentManager)
                    return
                }
            }
            // Only an "is_myaddress" value of exactly 1 opens the screen; a missing key or any
            // other value shows the location notice, whose button opens LocationSettingsActivity.
            HttpClient.httpClient?.getUserPrivacySettings {
                val isMyAddress = it["is_myaddress"]
                if (isMyAddress != null && isMyAddress == 1) {
                    hideLoadingDialog()
                    context.startNewActivity(CityFriendActivity::class.java)
                } else {
                    centerDialog?.dismiss()
                    hideLoadingDialog()
                    // The kept dialog holds the application context, not the screen.
                    val appContext = context.applicationContext
                    centerDialog = MyDialogFragment(
                            "该功能需开启位置信息才可以使用",
                            "温馨提示", "知道了", null,
                            null,
                            null, null,
                            null, null
                    ) {
                        appContext.startNewActivity(LocationSettingsActivity::class.java)
                    }
                    centerDialog?.show(fragmentManager)
                }
            }
        }
    }
}
