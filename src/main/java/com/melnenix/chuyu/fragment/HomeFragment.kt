/*
 * Shows the home screen: a list of users with a banner header, a search entry, an avatar that
 * opens the left pane and a sort button that opens the drawer. The fragment listens on EventBus
 * while it exists, from onCreate to onDestroy: a posted SearchBody replaces the current filter and
 * reloads the list, and a BlackUserEvent starts a pull-to-refresh. Every refresh goes through
 * update(view), which clears the list, resets the filter to page 1, requests users and rebuilds
 * the header. The searchBody field and the adapter's page stay in step, so load-more continues the
 * last filter.
 */
package com.melnenix.chuyu.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperTextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.RichActivity
import com.melnenix.chuyu.activity.SearchActivity
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.adapter.BannerRoundImageLoader
import com.melnenix.chuyu.adapter.UserListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.SearchBody
import com.melnenix.chuyu.model.Shuffling
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.BlackUserEvent
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.closeDrawer
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.openDrawer
import com.melnenix.chuyu.utils.openLeftPane
import com.melnenix.chuyu.utils.startNewActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("DEPRECATION")
class HomeFragment : BaseFragment() {
    /**
     * One adapter per fragment instance, kept across view recreation and rebound to the
     * RecyclerView on each refresh.
     */
    private val userListAdapter = UserListAdapter()

    /**
     * Last filter used; refresh and load-more both resend it, so its page decides which page is
     * fetched.
     */
    private var searchBody = SearchBody()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BlackUserEvent) {
        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserList(body: SearchBody) {
        // Storing the body lets later load-more calls reuse this filter, for example one chosen in
        // the drawer.
        this.searchBody = body
        closeDrawer()
        // The adapter's page is set before the request so the two agree even when the body came
        // from outside.
        userListAdapter.page = body.page
        HttpClient.httpClient?.sortUser(body) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
                userListAdapter.update(it)

                //重新保存记录
                this@HomeFragment.searchBody.page = userListAdapter.page
            }
        }
    }

    override fun refresh() {
        // autoRefresh fires the refresh listener set in onCreateView, which runs update(view).
        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
    }

    override fun updateUserInfo(userInfo: UserInfo) {
        view?.apply {
            findViewById<CircleImageView>(R.id.home_image_avatar)
                .loadAvatar(userInfo)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration must last as long as the subscriber methods are needed; onDestroy undoes it
        // to stop events reaching a dead fragment.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        // Uses the stored user, so the avatar shows before any updateUserInfo call.
        val userInfo by Preference(view.context, UserInfo::class.java)
        view.findViewById<CircleImageView>(R.id.home_image_avatar)
            .loadAvatar(userInfo)

        //打开左侧菜单
        view.findViewById<CircleImageView>(R.id.home_image_avatar)
            .setOnClickListener {
                openLeftPane()
            }

        //打开右侧菜单
        view.findViewById<SuperTextView>(R.id.home_text_sort)
            .setOnClickListener {
                openDrawer()
            }

        view.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setOnRefreshListener {
            update(view)
        }

        // First load; later loads come from pull-to-refresh, refresh() or update().
        update(view)

        //打开搜索界面
        view.findViewById<SuperTextView>(R.id.home_text_search)
            .setOnClickListener {
                activity?.startNewActivity(SearchActivity::class.java)
            }

        return view
    }

    override fun update() {
        // Does nothing if the view is not created yet.
        view?.apply {
            update(this)
        }
    }

    fun update(view: View) {
        userListAdapter.data.clear()
        userListAdapter.notifyDataSetChanged()

        // A refresh always starts again at page 1, whatever filter is kept.
        searchBody.page = 1
        updateUserList(searchBody)

        initUserList(view)
    }

    private fun initUserList(view: View) {
        // Inflated without a parent, which is why the InflateParams warning is suppressed; a new
        // header and banner are built on each refresh.
        val headerView = LayoutInflater.from(view.context).inflate(R.layout.item_home_header, null, true)
        val banner = headerView.findViewById<Banner<Shuffling, BannerRoundImageLoader>>(R.id.home_banner)
        updateBanner(banner)
        userListAdapter.data.clear()
        view.findViewById<RecyclerView>(R.id.home_list_user).apply {
            adapter = userListAdapter
        }
        userListAdapter.apply {
            // Removes the previous header first so repeated refreshes do not stack banners.
            removeAllHeaderView()
            addHeaderView(headerView)
            loadMoreModule.setOnLoadMoreListener {
                updateUserList(searchBody)
            }
        }
    }

    private fun updateBanner(banner: Banner<Shuffling, BannerRoundImageLoader>) {
        HttpClient.httpClient?.getHomeBanner {
            banner.setAdapter(BannerRoundImageLoader(it))
            banner.setOnBannerListener { _, position ->
                val shuffling = it[position]
                // Type 1 opens a user profile with src as its id, type 2 opens src as a URI in
                // another app, type 3 shows title and src as rich content; any other type does
                // nothing.
                when (shuffling.is_type) {
                    1 -> {
                        activity?.let {
                            UserInfoActivity.startUserInfoActivity(it, shuffling.src)
                        }
                    }
                    2 -> {
                        val intent = Intent().apply {
                            action = Intent.ACTION_VIEW
                            data = Uri.parse(shuffling.src)
                        }
                        startActivity(intent)
                    }
                    3 -> {
                        val intent = Intent(activity, RichActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            putExtra("title", shuffling.title)
                            putExtra("content", shuffling.src)
                        }
                        startActivity(intent)
                    }
                }
            }
            banner.start()
        }
    }
}
