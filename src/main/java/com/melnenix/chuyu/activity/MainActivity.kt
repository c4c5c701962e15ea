/*
 * Hosts five tab fragments in a ViewPager2 with swiping turned off, so only tab taps change pages,
 * plus a left user pane and a right filter drawer in one drawer layout. EventBus subscribers run
 * on the main thread; they open or close the drawers and push refreshes or new user info into the
 * fragment list. The list is created once with the activity and handed to the adapter, so events
 * reach the same instances the pager shows.
 */
package com.melnenix.chuyu.activity

import android.os.Bundle
import androidx.core.view.GravityCompat
import com.google.android.material.tabs.TabLayoutMediator
import com.melnenix.chuyu.R
import com.melnenix.chuyu.adapter.ViewPager2Adapter
import com.melnenix.chuyu.chat.ChatUtils
import com.melnenix.chuyu.fragment.BaseFragment
import com.melnenix.chuyu.fragment.ContactFragment
import com.melnenix.chuyu.fragment.DrawerFragment
import com.melnenix.chuyu.fragment.HomeFragment
import com.melnenix.chuyu.fragment.MessageFragment
import com.melnenix.chuyu.fragment.SquareFragment
import com.melnenix.chuyu.fragment.UserPaneFragment
import com.melnenix.chuyu.fragment.WorldFragment
import com.melnenix.chuyu.utils.DrawerEvent
import com.melnenix.chuyu.utils.FriendRefreshEvent
import com.melnenix.chuyu.utils.PaneEvent
import com.melnenix.chuyu.utils.RefreshFragmentEvent
import com.melnenix.chuyu.utils.UserInfoRefreshEvent
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主页：首页、广场、世界、通讯录、消息五个标签，左侧个人面板，右侧筛选抽屉
 */
class MainActivity : BaseActivity() {

    private val fragments = arrayListOf<BaseFragment>(HomeFragment(), SquareFragment(), WorldFragment(), ContactFragment(), MessageFragment())
    private val titles = listOf("首页", "广场", "世界", "通讯录", "消息")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        main_pager.adapter = ViewPager2Adapter(this, fragments)
        main_pager.isUserInputEnabled = false
        // Keeping all five pages alive lets refresh events reach fragments that are not on screen.
        main_pager.offscreenPageLimit = fragments.size
        TabLayoutMediator(main_tabs, main_pager) { tab, position -> tab.text = titles[position] }.attach()
        supportFragmentManager.beginTransaction()
            .replace(R.id.main_pane, UserPaneFragment())
            .replace(R.id.main_drawer, DrawerFragment())
            .commit()
        // Logs into chat only when the user has a chat name; a null password is passed on as it
        // is.
        userInfo?.hx_name?.let { ChatUtils.login(it, userInfo?.hx_psd) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DrawerEvent) {
        // Action 0 opens the right-hand drawer; any other value closes it.
        if (event.action == 0) main_drawer_layout.openDrawer(GravityCompat.END) else main_drawer_layout.closeDrawer(GravityCompat.END)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PaneEvent) {
        if (event.action == 0) main_drawer_layout.openDrawer(GravityCompat.START) else main_drawer_layout.closeDrawer(GravityCompat.START)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshFragmentEvent) {
        // Refreshes each fragment that is an instance of the event's class.
        fragments.filter { event.clazz.isInstance(it) }.forEach { it.refresh() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FriendRefreshEvent) = onEvent(RefreshFragmentEvent(ContactFragment::class))

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserInfoRefreshEvent) {
        fragments.forEach { it.updateUserInfo(event.userInfo) }
    }
}
