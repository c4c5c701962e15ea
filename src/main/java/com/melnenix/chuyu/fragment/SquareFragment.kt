/*
 * Shows a note feed split into four tabs, one per note type, whose pages come from the shared
 * ViewPagerAdapter and are filled through HttpClient.getNoteList. onCreateView wires the pager,
 * tabs and badges through update(view) before the fragment's own view exists. Later, EventBus
 * events, refresh() and update() reload every page from page 1 and re-query both badge sources. A
 * compose button opens a bottom dialog that starts PostNoteActivity, and a note action goes
 * through ChooseUserActivity and comes back in onActivityResult as a chat message.
 */
package com.melnenix.chuyu.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cydaria.http.MediaManager
import com.cydaria.http.widget.MyBottomDialog
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.message.ChatActivity
import com.melnenix.chuyu.activity.note.PostNoteActivity
import com.melnenix.chuyu.activity.note.SearchNoteActivity
import com.melnenix.chuyu.activity.note.UserNoteActivity
import com.melnenix.chuyu.activity.user.ChooseUserActivity
import com.melnenix.chuyu.activity.world.CityFriendActivity
import com.melnenix.chuyu.adapter.MinAvatarAdapter
import com.melnenix.chuyu.adapter.NoteListAdapter
import com.melnenix.chuyu.adapter.ViewPagerAdapter
import com.melnenix.chuyu.chat.ChatUtils
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.DeleteNoteEvent
import com.melnenix.chuyu.utils.LocationUtils
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.RecommendAnimationManager
import com.melnenix.chuyu.utils.RecommendEvent
import com.melnenix.chuyu.utils.RefreshNoteEvent
import com.melnenix.chuyu.utils.getAny
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.openLeftPane
import com.melnenix.chuyu.utils.putAny
import com.melnenix.chuyu.utils.startNewActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.dialog_square_send.view.*
import kotlinx.android.synthetic.main.fragment_square.view.*
import kotlinx.android.synthetic.main.tab_text_view.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import me.shaohui.bottomdialog.BaseBottomDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SquareFragment : BaseFragment() {

    /**
     * Tab labels in display order; index i labels the page loaded with types[i], and the mediator
     * reads them by position.
     */
    internal val tabs by lazy { arrayOf("推荐", "最新", "好友", "附近") }

    /**
     * The one bottom dialog kept open at a time; showBottomDialog dismisses the previous one
     * before replacing it, and startPostNoteActivity dismisses it before leaving.
     */
    internal var bottomDialog: BaseBottomDialog? = null

    /**
     * Note type of the selected tab, set from the tab tag (position + 1) in onTabSelected; it
     * starts at NOTE_TYPE_NEW because the pager opens on page 1.
     */
    private var currentType = NOTE_TYPE_NEW

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the whole fragment lifetime, not the view lifetime, so events can arrive
        // while no view exists; update() and showRecommend() then do nothing.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The pager's callbacks hold this fragment and its view.
        pagerAdapter = null
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshNoteEvent) {
        println("RefreshNoteEvent")
        // A refresh event reloads all four tabs, not only the visible one.
        update()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RecommendEvent) {
        showRecommend()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DeleteNoteEvent) {
        println("DeleteNotEvent")
        update()
    }

    /**
     * Reads the fragment's view at call time and skips the animation when it is null, for example
     * before onCreateView has returned or after the view is destroyed.
     */
    private fun showRecommend() {
        val view = view
        if (view != null) {
            GlobalScope.launch(Dispatchers.Main) {
                RecommendAnimationManager.showRecommendAnimation(view.recommend_layout_animation, (activity as? BaseActivity)?.userInfo)
            }
        }
    }

    private fun stopShowRecommend() {
        // Only clears the manager's flag; any animation already running is left to react to it.
        RecommendAnimationManager.isShow = false
    }

    override fun update() {
        // A null view means nothing is bound yet, so no requests are sent.
        view?.let { view ->
            val itemCount = pagerAdapter?.itemCount ?: 0
            for (position in 0 until itemCount) {
                // The page view is looked up before the request, and a page that yields no
                // RecyclerView is ignored when the response arrives.
                val recyclerView = pagerAdapter?.getViewByPosition(position, R.id.home_list_user) as? RecyclerView
                // Position i maps to types[i], so page 0 loads NOTE_TYPE_RECOMMEND (1) and page 3
                // loads NOTE_TYPE_NEARBY (4).
                HttpClient.httpClient?.getNoteList(types[position]) { data ->
                    if (recyclerView != null) {
                        (recyclerView?.adapter as? NoteListAdapter)?.apply {
                            // Resets paging so later page requests from the adapter continue after
                            // this fresh first page.
                            page = 1
                            update(data)
                        }
                    }
                }
            }
            updateBadge(view)
            updateSquareBadge(view)
        }
    }

    /**
     * Takes the view explicitly because onCreateView calls it before Fragment.view is set. The
     * adapter must be built before initTabLayout, which hands it to the pager before
     * TabLayoutMediator attaches.
     */
    fun update(view: View) {
        initPagerAdapter(view)
        initTabLayout(view)
        updateBadge(view)
        updateSquareBadge(view)
    }

    override fun refresh() {
        view?.let { view ->
            val child = pagerAdapter?.getViewByPosition(view.comment_view_pager.currentItem, R.id.smartRefreshLayout)
            (child as? SmartRefreshLayout)?.autoRefresh()
        }
        update()
    }

    override fun updateUserInfo(userInfo: UserInfo) {
        view?.let {
            it.home_image_avatar.loadAvatar(userInfo)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_square, container, false).also { view ->

            update(view)

            //初始化头像
            val userInfo by Preference(view.context, UserInfo::class.java)
            view.home_image_avatar.loadAvatar(userInfo)

            //初始化按钮事件
            view.square_image_news.setOnClickListener { activity?.startNewActivity(UserNoteActivity::class.java) }
            view.home_image_avatar.setOnClickListener { openLeftPane() }
            view.square_button_edit.setOnClickListener { showBottomDialog() }
            view.square_image_search.setOnClickListener {
                activity?.startNewActivity(SearchNoteActivity::class.java)
            }

        }
    }

    private fun initPagerAdapter(view: View) {
        // Each page gets its own NoteListAdapter from the factory lambda; its callback receives a
        // note, which goes to ChooseUserActivity under request code 10000, matched in
        // onActivityResult.
        pagerAdapter = ViewPagerAdapter(types, {
            NoteListAdapter {
                startActivityForResult(Intent(activity, ChooseUserActivity::class.java).apply {
                    putAny(it)
                }, 10000)
            }
        }) { type, adapter, callback, itemView ->
            HttpClient.httpClient?.getNoteList(type, adapter.page, callback)
            updateSquareBadge(view)
            if (type == NOTE_TYPE_NEARBY && adapter.page == 1) {
                showCityHeader(itemView)
            }
        }

    }


    private fun showCityHeader(view: View) {
        // Three nested requests: privacy settings, then location, then top city users. The header
        // appears only if the "is_myaddress" setting equals 1 and the user list is non-null.
        HttpClient.httpClient?.getUserPrivacySettings { data ->
            if (data["is_myaddress"] == 1) {
                LocationUtils.getLocation {
                    lat, lng, address ->
                    HttpClient.httpClient?.getTopCityUser(lat, lng) {
                        it.list?.let { list ->
                            view.findViewById<View>(R.id.note_header_city)?.apply {
                                visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.header_city_close).setOnClickListener { visibility = View.GONE }

                                // The count is highlighted. With num = 12 the prefix is 10
                                // characters, so start = 10 and end = 12 cover exactly "12"; a
                                // null num shows 0.
                                val span = SpannableStringBuilder("这里跳转到同城好友共")
                                val start = span.length
                                span.append((it.num ?: 0).toString())
                                val end = span.length
                                span.append("位")
                                span.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorPrimary)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                findViewById<TextView>(R.id.header_city_count).text = span

                                // Tapping an avatar and tapping the header both open the same city
                                // friend screen, and each needs a fragment manager.
                                findViewById<RecyclerView>(R.id.header_city_list).adapter = MinAvatarAdapter(list).apply {
                                    setOnItemClickListener { _, _, _ ->
                                        fragmentManager?.let {
                                            CityFriendActivity.startCityFriendActivity(context, it)
                                        }
                                    }
                                }

                                setOnClickListener {
                                    fragmentManager?.let {
                                        CityFriendActivity.startCityFriendActivity(context, it)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    private fun updateBadge(view: View) {
        HttpClient.httpClient?.getMyLifeBadge {
            // The badge is hidden at zero or below, but its text is still set, so it shows the
            // right number once it becomes visible again.
            if (it.my_mark > 0) {
                view.square_text_badge.visibility = View.VISIBLE
            } else {
                view.square_text_badge.visibility = View.GONE
            }
            view.square_text_badge.text = it.my_mark.toString()
        }
    }

    private fun initTabLayout(view: View) {
        view.tabLayout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    // Unselected tabs return to grey, normal weight, 15sp, while the selected tab
                    // gets bold 17sp; the listener is added before attach so the first selection
                    // is styled too.
                    it.textView?.setTextColor(Color.parseColor("#666666"))
                    it.textView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    it.textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
                }
                // Leaving a tab stops any MediaManager playback started from that page.
                MediaManager.stop()
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.let {
                    // The tag is set by the mediator below, so it is always an Int from 1 to 4 for
                    // tabs it created.
                    currentType = tab?.tag as Int
                    it.textView?.setTextColor(it.resources.getColor(R.color.textColor))
                    it.textView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    it.textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F)
                }
            }
        })

        view.comment_view_pager.adapter = pagerAdapter

        // A limit of 4 with four pages keeps every page built, so update() and refresh() can find
        // each page's views by position.
        view.comment_view_pager.offscreenPageLimit = 4
        // Set before attach, so the mediator selects the second tab (NOTE_TYPE_NEW) at start.
        view.comment_view_pager.currentItem = 1

        TabLayoutMediator(view.tabLayout, view.comment_view_pager) { tab, position ->
            tab.tag = position + 1
            tab.customView = LayoutInflater.from(view.context).inflate(R.layout.tab_text_view, null)
            tab.customView?.let {
                it.textView?.text = tabs[position]
            }
        }.attach()
        updateSquareBadge(view)
    }

    /**
     * Fixed mapping from tab index to field: 0 recommend_mark, 1 last_mark, 2 friend_mark, 3
     * recent_mark. A null or zero mark hides that tab's badge, and tabs without a custom view are
     * skipped.
     */
    private fun updateSquareBadge(view: View) {
        HttpClient.httpClient?.getPlazaMark { mark ->
            view.tabLayout.getTabAt(0)?.customView?.let {
                val value = mark.recommend_mark ?: 0
                it.tab_badge.apply {
                    visibility = if (value > 0) View.VISIBLE else View.GONE
                    text = value.toString()
                }
            }
            view.tabLayout.getTabAt(1)?.customView?.let {
                val value = mark.last_mark ?: 0
                it.tab_badge.apply {
                    visibility = if (value > 0) View.VISIBLE else View.GONE
                    text = value.toString()
                }
            }
            view.tabLayout.getTabAt(2)?.customView?.let {
                val value = mark.friend_mark ?: 0
                it.tab_badge.apply {
                    visibility = if (value > 0) View.VISIBLE else View.GONE
                    text = value.toString()
                }
            }
            view.tabLayout.getTabAt(3)?.customView?.let {
                val value = mark.recent_mark ?: 0
                it.tab_badge.apply {
                    visibility = if (value > 0) View.VISIBLE else View.GONE
                    text = value.toString()
                }
            }
        }
    }

    private fun showBottomDialog() {
        bottomDialog?.dismiss()
        // A new dialog is built each time; every menu item dismisses it through
        // startPostNoteActivity before starting the post screen for that note kind.
        bottomDialog = MyBottomDialog(R.layout.dialog_square_send) { v ->
            v.apply {
                bottom_menu_text.setOnClickListener { startPostNoteActivity(Note.NOTE_TYPE_TEXT) }
                bottom_menu_image.setOnClickListener { startPostNoteActivity(Note.NOTE_TYPE_IMAGE) }
                bottom_menu_voice.setOnClickListener { startPostNoteActivity(Note.NOTE_TYPE_VOICE) }
                bottom_menu_video.setOnClickListener { startPostNoteActivity(Note.NOTE_TYPE_VIDEO) }
                bottom_menu_cancel.setOnClickListener { bottomDialog?.dismiss() }
            }
        }
        bottomDialog?.show(fragmentManager)
    }

    internal fun startPostNoteActivity(type: Int) {
        bottomDialog?.dismiss()
        activity?.let { PostNoteActivity.startPostNoteActivity(it, type) }
    }

    /**
     * Starts the recommend animation when the fragment becomes visible and clears its flag when
     * hidden.
     */
    fun setVisibleHint(isVisible: Boolean) {
        println("isVisible $isVisible")
        if (isVisible) {
            showRecommend()
        } else {
            stopShowRecommend()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Matches only the request started by the NoteListAdapter callback; a cancelled picker
        // does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 10000) {
            val friend = data?.getAny(UserInfo::class.java)
            val note = data?.getAny(Note::class.java)
            // The note is sent first; the chat screen opens only when a friend came back in the
            // result.
            ChatUtils.sendNoteMessage(note, friend?.hx_name)
            if (friend != null) {
                activity?.let { ChatActivity.startChatActivity(it, friend) }
            }
        }
    }

    companion object {

        const val NOTE_TYPE_RECOMMEND = 1
        const val NOTE_TYPE_NEW = 2
        const val NOTE_TYPE_FRIEND = 3
        const val NOTE_TYPE_NEARBY = 4

        /**
         * Held in the companion object, so it is shared by every instance of this fragment;
         * onDestroy sets it to null.
         */
        var pagerAdapter: ViewPagerAdapter<Note>? = null

        /**
         * Page order for the pager and the loaders; it must stay aligned with tabs and with the
         * tag rule position + 1.
         */
        val types = arrayListOf(NOTE_TYPE_RECOMMEND, NOTE_TYPE_NEW, NOTE_TYPE_FRIEND, NOTE_TYPE_NEARBY)
    }

}
