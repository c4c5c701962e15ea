/*
 * Builds the world screen: an avatar that opens the left pane, a list header whose buttons open
 * other world screens, a blacklist link, and a paged user list. One adapter lives as long as the
 * fragment and is attached to each new view. A full reload clears the adapter and requests page 1,
 * while load-more requests the adapter's page. Each response is applied on the main dispatcher,
 * which also ends any pull-to-refresh.
 */
package com.melnenix.chuyu.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.world.BlackHouseActivity
import com.melnenix.chuyu.activity.world.CityFriendActivity
import com.melnenix.chuyu.activity.world.ShareRewardActivity
import com.melnenix.chuyu.activity.world.ThroughTrainActivity
import com.melnenix.chuyu.activity.world.WorldRankActivity
import com.melnenix.chuyu.adapter.UserListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.openLeftPane
import com.melnenix.chuyu.utils.startNewActivity

import kotlinx.android.synthetic.main.fragment_world.view.*
import kotlinx.android.synthetic.main.item_world_header.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WorldFragment : BaseFragment() {

    private val userListAdapter = UserListAdapter(1)

    /**
     * Does nothing before the view exists or after it is destroyed.
     */
    override fun update() {
        view?.let {
            update(it)
        }
    }

    override fun refresh() {
        view?.let {
            it.smartRefreshLayout?.autoRefresh()
        }
    }

    override fun updateUserInfo(userInfo: UserInfo) {
        view?.let {
            it.home_image_avatar.loadAvatar(userInfo)
        }
    }

    /**
     * Clears old rows at once so they don't stay on screen while page 1 loads.
     */
    fun update(view: View) {
        userListAdapter.data.clear()
        userListAdapter.notifyDataSetChanged()
        updateUserList(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_world, container, false)

        // The stored user is read through the Preference delegate when the avatar is loaded just
        // below.
        val userInfo by Preference(view.context, UserInfo::class.java)
        view.home_image_avatar.loadAvatar(userInfo)
        view.home_image_avatar.setOnClickListener {
            openLeftPane()
        }


        // With a null root the attach flag has no effect, so the header comes back detached and
        // can be handed to the adapter.
        val header = inflater.inflate(R.layout.item_world_header, null, true)
        initUserList(view, header)

        view.smartRefreshLayout?.setOnRefreshListener {
            update(view)
        }
        // Initial load runs after the adapter is attached, so its clear and reload reach the
        // visible list.
        update(view)

        view.world_text_blacklist.setOnClickListener {
            view.context.startActivity(Intent(view.context, BlackHouseActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
        return view
    }

    private fun initUserList(view: View, header: View) {
        header.world_layout_rank.setOnClickListener {
            activity?.startActivity(Intent(activity, WorldRankActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
        header.header_city_friend.setOnClickListener {
            // If the fragment manager is gone, the click is ignored.
            val parentFragmentManager = fragmentManager ?: return@setOnClickListener
            CityFriendActivity.startCityFriendActivity(header.context, parentFragmentManager)
        }
        header.header_share_reward.setOnClickListener {
            startActivity(Intent(activity, ShareRewardActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
        header.user_text_train.setOnClickListener {
            activity?.startNewActivity(ThroughTrainActivity::class.java)
        }
        userListAdapter.data.clear()
        view.home_list_user.adapter = userListAdapter
        // A recreated view's header takes the place of the earlier one.
        userListAdapter.setHeaderView(header)


        // Passes the adapter's own page counter, so paging follows what the adapter has loaded.
        userListAdapter.loadMoreModule.setOnLoadMoreListener {
            updateUserList(view, userListAdapter.page)
        }
    }

    private fun updateUserList(view: View, page: Int = 1) {
        // The result is applied on the main dispatcher, where view and adapter changes must
        // happen.
        HttpClient.httpClient?.getWorldUserList(page) { list ->
            GlobalScope.launch(Dispatchers.Main) {
                view.smartRefreshLayout?.finishRefresh()
                userListAdapter.update(list)
            }
        }
    }
}
