/*
 * Drives the app under Robolectric from login through the home list, filter drawer, banner,
 * search, profiles, friend requests, remarks, deletion, blacklist, reports, browse history and the
 * level screen, checking both the screens and the backend's account records. Accounts and their
 * data are set up before logging in, so the backend already holds them when the screens first
 * load. The helpers chain together: main logs in and follows to MainActivity, home and pane find
 * fragment views, tapRow waits for a row and draws until it binds, and profileOf follows into
 * UserInfoActivity. Screens fill asynchronously, so checks poll through waitFor, and draw forces
 * the layout passes that RecyclerView rows and drawers need.
 */
package com.melnenix.chuyu

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import backend.Account
import backend.Backend
import backend.REQUESTS_A_DAY
import backend.REQUESTS_WAITING
import backend.befriend
import backend.nick
import backend.requestFriend
import com.cydaria.http.widget.MyBottomDialog
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.melnenix.chuyu.AppRun.bottomMenu
import com.melnenix.chuyu.AppRun.confirm
import com.melnenix.chuyu.AppRun.shown
import com.melnenix.chuyu.AppRun.account
import com.melnenix.chuyu.AppRun.expectToast
import com.melnenix.chuyu.AppRun.follow
import com.melnenix.chuyu.AppRun.logIn
import com.melnenix.chuyu.AppRun.waitFor
import com.melnenix.chuyu.activity.MainActivity
import com.melnenix.chuyu.activity.SearchActivity
import com.melnenix.chuyu.activity.message.ChatActivity
import com.melnenix.chuyu.activity.pay.VipActivity
import com.melnenix.chuyu.activity.settings.ReportActivity
import com.melnenix.chuyu.activity.user.AddFriendCipherActivity
import com.melnenix.chuyu.activity.user.AddFriendQuestionActivity
import com.melnenix.chuyu.activity.user.BrowseListActivity
import com.melnenix.chuyu.activity.user.LevelActivity
import com.melnenix.chuyu.activity.user.SayHelloActivity
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.adapter.UserListAdapter
import com.melnenix.chuyu.fragment.ContactFragment
import com.melnenix.chuyu.fragment.DrawerFragment
import com.melnenix.chuyu.fragment.HomeFragment
import com.melnenix.chuyu.fragment.UserPaneFragment
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.CmdMsgBean
import com.melnenix.chuyu.model.Shuffling
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.LocalDateTime

/** Jobs C9–C13 and D14–D26: the home tab, profiles and what one user does to another, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class PeopleTest {

    /**
     * Each test runs against a freshly started AppRun.
     */
    @Before
    fun setUp() = AppRun.start()

    /**
     * Stopping here closes the screens a test left open before the next test starts.
     */
    @After
    fun tearDown() = AppRun.stop()

    /**
     * JUnit makes a new instance per test, so the counter restarts each test. The first person
     * gets phone "13800000100" and the next "13800000101", so no two people in one test share a
     * phone.
     */
    private var phones = 13800000100

    /** Another user with a complete profile named [name]. */
    private fun person(name: String, sex: String = "女"): Account = account("${phones++}").also { it.user.nick = name; it.user.sex = sex }

    /**
     * Logs in the given account, the default account() unless one is passed, and returns the
     * MainActivity that login leads to.
     */
    private fun main(me: Account = account()) = follow(logIn(me), MainActivity::class.java)

    /**
     * first throws if no HomeFragment is attached, and requireView throws if its view is not
     * created yet.
     */
    private fun home(main: MainActivity) = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()

    private fun pane(main: MainActivity) = main.supportFragmentManager.fragments.first { it is UserPaneFragment }.requireView()

    /**
     * The cast fails if the list holds another adapter. The result follows the adapter's data
     * order, not what is on screen.
     */
    private fun names(list: RecyclerView) = (list.adapter as UserListAdapter).data.map { it.getNick_name() }

    /** Lays the screen out and draws it, as the device does between frames: rows bind, drawers slide. */
    private fun draw(activity: Activity) = activity.window.decorView.run {
        // An exact 480×1600 measure fixes the window size whatever display Robolectric reports.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 1600)
        // The 1×1 bitmap only gives the draw pass somewhere to run. The pixels are never read.
        draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    /** Waits for [name] in the user list [list] and taps its row. */
    private fun tapRow(activity: Activity, list: RecyclerView, name: String) {
        // Waiting on the data first means the index below exists; indexOf would give -1 for a
        // missing name.
        waitFor("$name in the list") { name in names(list) }
        val adapter = list.adapter as UserListAdapter
        // Header rows come before the data in adapter positions. With one header and the name at
        // data index 2, the row is at position 3.
        val position = names(list).indexOf(name) + adapter.headerLayoutCount
        // The scroll only takes effect at the next layout, which is why the loop below draws
        // before it looks for the holder.
        list.scrollToPosition(position)
        var row: View? = null
        // row is assigned inside the lambda so it outlives the wait. Each try lays out and draws
        // again until a holder is bound at that position.
        waitFor("the row of $name") { draw(activity); row = list.findViewHolderForAdapterPosition(position)?.itemView; row != null }
        // The click goes to the container view inside the row, not to the row's itemView.
        row!!.findViewById<View>(R.id.user_layout_container).performClick()
    }

    /** From the home list, the profile of [name]. */
    private fun profileOf(main: MainActivity, name: String): UserInfoActivity {
        tapRow(main, home(main).findViewById(R.id.home_list_user), name)
        val profile = follow(main, UserInfoActivity::class.java)
        // Waiting for the name means the profile has loaded before callers read its other fields.
        waitFor("the profile of $name") { profile.findViewById<TextView>(R.id.user_text_name).text.toString() == name }
        return profile
    }

    /**
     * Fills the search box, then fires the keyboard's search action. The helper returns
     * onEditorAction's Boolean, which callers ignore.
     */
    private fun search(activity: Activity, text: String) = activity.findViewById<EditText>(R.id.search_edit_search).run {
        setText(text)
        onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** Opens the toolbar's ⋯ menu and taps [title]. */
    private fun menu(activity: AppCompatActivity, title: String) {
        // The menu button is looked up inside toolbar_layout, then bottomMenu picks the entry
        // whose title matches.
        activity.findViewById<View>(R.id.toolbar_layout).findViewById<View>(R.id.toolbar_menu_text).performClick()
        bottomMenu(activity, title)
    }

    @Test
    fun homeListPagesAndShowsTheDistanceCell() {
        // Twelve users are made so that the list needs two pages.
        val people = (1..12).map { person("同好$it") }
        val main = main()
        val list = home(main).findViewById<RecyclerView>(R.id.home_list_user)
        // The first page must be exactly the first ten users, in the order they were created.
        waitFor("the first page") { names(list) == people.take(10).map { it.user.nick } }
        (list.adapter as UserListAdapter).loadMoreModule.loadMoreToLoading()
        // Loading more brings in users 11 and 12, so the whole list then equals all twelve in
        // order.
        waitFor("the second page") { names(list) == people.map { it.user.nick } }
        // A user without a location setting shows the cell that leads to the location settings.
        list.scrollToPosition(1)
        // Adapter position 1 is the row the wait label calls the first one. The loop draws until
        // its holder binds.
        waitFor("the first row") { draw(main); list.findViewHolderForAdapterPosition(1) != null }
        assertEquals("查看距离", list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.item_home_position).text.toString())
    }

    @Test
    fun filterDrawerNarrowsTheHomeList() {
        // Only the first person gets a profession and a height range; the second has sex 男 and
        // nothing else. The later criteria are chosen to match against these values.
        person("阿青", "女").user.apply { professional = "教育"; height = "170-180cm" }; person("阿北", "男")
        val main = main()
        val list = home(main).findViewById<RecyclerView>(R.id.home_list_user)
        waitFor("both users") { names(list).toSet() == setOf("阿青", "阿北") }
        home(main).findViewById<View>(R.id.home_text_sort).performClick()
        // Drawn at the screen's own size: a drawer slides to where the last layout put it.
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // The sort tap opens the drawer. Each try draws the window again until the DrawerLayout
        // reports its END drawer open.
        waitFor("the drawer") { main.window.decorView.draw(canvas); main.findViewById<DrawerLayout>(R.id.main_drawer_layout).isDrawerOpen(GravityCompat.END) }
        val drawer = main.supportFragmentManager.fragments.first { it is DrawerFragment }.requireView()
        val sexes = drawer.findViewById<View>(R.id.cell_sex).findViewById<com.zhy.view.flowlayout.TagFlowLayout>(R.id.multi_list)
        waitFor("the sex options") { sexes.childCount > 0 }
        sexes.getChildAt(1).performClick() // 女
        drawer.findViewById<View>(R.id.drawer_button_confirm).performClick()
        waitFor("the filtered list") { names(list) == listOf("阿青") }

        // A minimum age of 30 is added. The wait label takes the empty list to mean users of
        // unknown age are excluded.
        drawer.findViewById<View>(R.id.cell_age).findViewById<EditText>(R.id.region_edit_min).setText("30")
        drawer.findViewById<View>(R.id.drawer_button_confirm).performClick()
        waitFor("nobody of an unknown age") { names(list).isEmpty() }
        // Cancel is expected to clear the criteria, so both users come back.
        drawer.findViewById<View>(R.id.drawer_button_cancel).performClick()
        waitFor("the unfiltered list") { names(list).size == 2 }

        // The other pick lists offer the profile editor's options, and every criterion applies: 职业, a height range.
        val cells = listOf(R.id.cell_professional, R.id.cell_sexo, R.id.cell_education, R.id.cell_interest, R.id.cell_disposition)
            .map { drawer.findViewById<View>(it).findViewById<com.zhy.view.flowlayout.TagFlowLayout>(R.id.multi_list) }
        // Each of the five pick lists must offer at least one option.
        assertTrue(cells.all { it.childCount > 0 })
        // The first person has this profession and the second has none, so only she should remain.
        cells[0].getChildAt(3).performClick() // 教育
        drawer.findViewById<View>(R.id.drawer_button_confirm).performClick()
        waitFor("the teacher") { names(list) == listOf("阿青") }
        // A minimum of 185 lies above the 170-180cm range set on the first person, so the list
        // empties.
        drawer.findViewById<View>(R.id.cell_height).findViewById<EditText>(R.id.region_edit_min).setText("185")
        drawer.findViewById<View>(R.id.drawer_button_confirm).performClick()
        waitFor("nobody that tall") { names(list).isEmpty() }
    }

    @Test
    fun homeBannerOpensAProfile() {
        val other = person("阿青")
        // The banner is added before login, so the home tab loads it. It targets the other user's
        // id.
        Backend.banners += Shuffling("http://127.0.0.1:18090/none.png", 1, other.user.user_id, "推荐")
        val main = main()
        var page: View? = null
        // The banner fills asynchronously, so the page is looked up again on each drawn frame.
        waitFor("the banner's page") {
            draw(main)
            // Returning false while the banner view is missing makes waitFor try again.
            val banner = home(main).findViewById<com.youth.banner.Banner<*, *>>(R.id.home_banner) ?: return@waitFor false
            // A ViewPager2's first child is its RecyclerView. The holder at the banner's current
            // item is the page on show.
            page = (banner.viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(banner.currentItem)?.itemView; page != null
        }
        page!!.performClick()
        val profile = follow(main, UserInfoActivity::class.java)
        waitFor("the profile") { profile.findViewById<TextView>(R.id.user_text_name).text.toString() == "阿青" }
    }

    @Test
    fun searchUsersByKeyword() {
        person("山海"); person("青山"); person("阿北")
        val main = main()
        home(main).findViewById<View>(R.id.home_text_search).performClick()
        val search = follow(main, SearchActivity::class.java)
        // An empty keyword is rejected with a toast before any search runs.
        search(search, "")
        expectToast("输入不能为空")
        // "山" appears in two of the three nicknames, so the third user must not match.
        search(search, "山")
        waitFor("the matches") { names(search.findViewById(R.id.search_list_user)).toSet() == setOf("山海", "青山") }
    }

    @Test
    fun searchMyFriendsByNameOrRemark() {
        val me = account()
        val friend = person("山海"); person("青山")
        // Remarks are keyed by user id; the !! throws if the friend has no id.
        me.befriend(friend); me.remarks[friend.user.user_id!!] = "老同学"
        val main = main(me)
        // The contact tab's view exists only after it has been drawn, so each try draws before
        // checking.
        waitFor("the contact tab") { draw(main); main.supportFragmentManager.fragments.any { it is ContactFragment && it.view != null } }
        val contacts = main.supportFragmentManager.fragments.first { it is ContactFragment }.requireView()
        contacts.findViewById<View>(R.id.home_text_search).performClick()
        val search = follow(main, SearchActivity::class.java)
        // "同学" matches only the remark, not any nickname, so this shows that remarks are searched.
        search(search, "同学")
        waitFor("the friend by remark") { names(search.findViewById(R.id.search_list_user)) == listOf("山海") }
        // An exact nickname of a non-friend finds nothing: this search covers friends only.
        search(search, "青山")
        waitFor("no stranger") { (search.findViewById<RecyclerView>(R.id.search_list_user).adapter as UserListAdapter).data.isEmpty() }
    }

    @Test
    fun viewProfilesOfOthersAndMyOwn() {
        val me = account()
        val other = person("阿青").apply { user.declaration = "山有木兮" }
        val main = main(me)
        val profile = profileOf(main, "阿青")
        assertEquals("山有木兮", profile.findViewById<TextView>(R.id.user_text_declaration).text.toString())
        // The confirm button shows on someone else's profile.
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.user_button_confirm).visibility)
        // Opening the profile records me among the other user's viewers.
        assertTrue(me.user.user_id in other.viewers)

        // The pane's home cell opens the logged-in user's own profile.
        pane(main).findViewById<View>(R.id.cell_home).performClick()
        val mine = follow(main, UserInfoActivity::class.java)
        waitFor("my profile") { mine.findViewById<TextView>(R.id.user_text_name).text.toString() == "小初" }
        // On my own profile the ⋯ menu is made INVISIBLE, so it still takes up its space.
        assertEquals(View.INVISIBLE, mine.findViewById<View>(R.id.toolbar_layout).findViewById<View>(R.id.toolbar_menu_text).visibility)
    }

    @Test
    fun saveMyFriendCard() {
        val main = main()
        pane(main).findViewById<View>(R.id.cell_note).performClick()
        val card = follow(main, UserInfoActivity::class.java)
        waitFor("the card") { card.findViewById<View>(R.id.user_button_screenshot).visibility == View.VISIBLE }
        // Drawing first gives the card a laid-out size before it is captured.
        draw(card)
        card.findViewById<View>(R.id.user_button_screenshot).performClick()
        // The file is expected at DCIM/Camera/<package name>.jpg. File.length() returns 0 for a
        // missing file, so the assertion also fails when nothing was saved.
        val saved = File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera/${card.packageName}.jpg")
        assertTrue(saved.length() > 0)
    }

    class Commands {
        val codes = mutableListOf<Int?>()
        @Subscribe
        fun on(command: CmdMsgBean) { codes += command.code }
    }

    @Test
    fun sendAFriendRequestStraight() {
        val me = account()
        val other = person("阿青")
        val main = main(me)
        val profile = profileOf(main, "阿青")
        profile.findViewById<View>(R.id.user_button_confirm).performClick()
        // peekNextStartedActivity leaves the intent in place, so the next line can still take it
        // with nextStartedActivity.
        waitFor("the chat") { shadowOf(profile).peekNextStartedActivity() != null }
        assertEquals(ChatActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
        // A straight request makes the two friends at once.
        assertTrue(other in me.friends)

        // The other account's app hears of it when it next logs in.
        val commands = Commands().also { EventBus.getDefault().register(it) }
        // The subscriber is registered before the switch, so commands posted during the second
        // login are recorded. The !! needs the shared HttpClient to exist already.
        HttpClient.httpClient!!.logout()
        AppRun.stop() // the first account's screens close, and their last requests (now without a token) are answered
        // Logs in as the other account in a new AppRun session.
        main(other)
        // Passes once code 10003 has arrived among the commands.
        waitFor("the friend notice") { 10003 in commands.codes }
        // Unregistering keeps this subscriber off the default bus in later tests.
        EventBus.getDefault().unregister(commands)
    }

    @Test
    fun friendRequestsStopAtTheDailyAndTheWaitingCaps() {
        val me = account()
        person("阿青")
        // REQUESTS_A_DAY timestamps dated now put the account at the daily cap.
        me.requestTimes += List(REQUESTS_A_DAY) { LocalDateTime.now() }
        val main = main(me)
        var profile = profileOf(main, "阿青")
        profile.findViewById<View>(R.id.user_button_confirm).performClick()
        // confirm() gives the text of the dialog that refuses the request.
        assertEquals("今日好友申请已达上限，明天再来吧", confirm())
        // The refused profile closes, which is why the profile is opened again below.
        assertTrue(profile.isFinishing)

        // Clearing the timestamps lifts the daily cap, so only the waiting cap can refuse the next
        // request.
        me.requestTimes.clear()
        // Creates REQUESTS_WAITING people, each linked to me through requestFriend, to reach the
        // waiting cap.
        repeat(REQUESTS_WAITING) { person("等$it").requestFriend(me) }
        profile = profileOf(main, "阿青")
        profile.findViewById<View>(R.id.user_button_confirm).performClick()
        assertEquals("等待对方通过的好友申请已达上限", confirm())
        assertTrue(profile.isFinishing)
    }

    /** Taps "加为好友" on [name]'s profile, ticks way [box] in the dialog and follows to [clazz]. */
    private fun <A : Activity> addBy(main: MainActivity, name: String, box: Int, clazz: Class<A>): A {
        val profile = profileOf(main, name)
        profile.findViewById<View>(R.id.user_button_confirm).performClick()
        // The box picks the way: the tests pair checkbox_1 with the greeting, checkbox_2 with the
        // cipher and checkbox_3 with the questions screen.
        val dialog = shown(profile, com.melnenix.chuyu.fragment.AddFriendDialogFragment::class.java)
        dialog.findViewById<CheckBox>(box).isChecked = true
        dialog.findViewById<View>(R.id.bottom_dialog_confirm).performClick()
        return follow(profile, clazz)
    }

    @Test
    fun addAFriendWithAGreeting() {
        val me = account()
        // is_verification = 1 on the target means the greeting ends as a pending request, not a
        // friendship.
        val other = person("阿青").apply { harassment.is_verification = 1 }
        val hello = addBy(main(me), "阿青", R.id.checkbox_1, SayHelloActivity::class.java)
        hello.findViewById<View>(R.id.report_button_confirm).performClick()
        // An empty greeting is rejected with a toast and the screen stays open.
        expectToast("输入不能为空")
        hello.findViewById<EditText>(R.id.report_edit_content).setText("你好，想认识你")
        hello.findViewById<View>(R.id.report_button_confirm).performClick()
        waitFor("the request") { hello.isFinishing }
        // single() fails if the target holds no request or more than one.
        assertEquals("你好，想认识你", other.friendRequests.single().remark)
        // The request is still waiting, so the two are not friends yet.
        assertFalse(other in me.friends)
    }

    @Test
    fun addAFriendByTheirCipher() {
        val me = account()
        // With the cipher on, a wrong cipher is refused and the right one makes them friends
        // directly.
        val other = person("阿青").apply { harassment.cipher_open = 1; harassment.cipher_str = "山海" }
        val cipher = addBy(main(me), "阿青", R.id.checkbox_2, AddFriendCipherActivity::class.java)
        cipher.findViewById<EditText>(R.id.report_edit_content).setText("江湖")
        cipher.findViewById<View>(R.id.report_button_confirm).performClick()
        expectToast("暗号不正确")
        cipher.findViewById<EditText>(R.id.report_edit_content).setText("山海")
        cipher.findViewById<View>(R.id.report_button_confirm).performClick()
        waitFor("the friend") { cipher.isFinishing }
        assertTrue(other in me.friends)
    }

    @Test
    fun addAFriendByAnsweringTheirQuestions() {
        val me = account()
        val other = person("阿青").apply { harassment.question_open = 1; harassment.question_str = mutableListOf("最爱的山", "最爱的海") }
        val answer = addBy(main(me), "阿青", R.id.checkbox_3, AddFriendQuestionActivity::class.java)
        answer.findViewById<EditText>(R.id.add_friend_edit_question1).setText("泰山")
        answer.findViewById<View>(R.id.report_button_confirm).performClick()
        // Answering only the first of the two questions brings a toast that names the second one.
        expectToast("问题 二、最爱的海 不能为空!")
        answer.findViewById<EditText>(R.id.add_friend_edit_question2).setText("南海")
        answer.findViewById<View>(R.id.report_button_confirm).performClick()
        waitFor("the request") { answer.isFinishing }
        // Answers are kept in question order; the !! fails if no answers were stored.
        assertEquals(listOf("泰山", "南海"), other.friendRequests.single().answers!!.map { it.reply })
    }

    @Test
    fun chatDirectlyOnlyAsSvip() {
        val me = account()
        person("阿青")
        val main = main(me)
        var profile = profileOf(main, "阿青")
        profile.findViewById<View>(R.id.user_button_chat).performClick()
        assertEquals("开通SVIP后可与未加好友的用户直接聊天", confirm())
        // Without SVIP the chat button shows a dialog that leads to VipActivity, not to a chat.
        assertEquals(VipActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)

        // Upgrading the account in the backend is enough: the same profile's button then opens the
        // chat.
        Backend.setPaid(me.phone, vip = 2)
        profile.findViewById<View>(R.id.user_button_chat).performClick()
        waitFor("the chat") { shadowOf(profile).peekNextStartedActivity() != null }
        assertEquals(ChatActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }

    @Test
    fun setARemarkNameOfAtMostSevenCharacters() {
        val me = account()
        val friend = person("阿青").also { me.befriend(it) }
        val profile = profileOf(main(me), "阿青")
        menu(profile, "设置备注名")
        val dialog = shown(profile, com.melnenix.chuyu.widget.MyDialogFragment::class.java)
        // Nine characters are entered for a remark limit of seven.
        dialog.findViewById<EditText>(R.id.bottom_dialog_edit).setText("一二三四五六七八九")
        dialog.findViewById<View>(R.id.bottom_dialog_confirm).performClick()
        // Only the first seven are kept, both on screen and in the account's remarks.
        waitFor("the remark") { profile.findViewById<TextView>(R.id.user_text_name).text.toString() == "一二三四五六七" }
        assertEquals("一二三四五六七", me.remarks[friend.user.user_id])
    }

    @Test
    fun deleteAFriend() {
        val me = account()
        val friend = person("阿青").also { me.befriend(it) }
        val profile = profileOf(main(me), "阿青")
        menu(profile, "删除好友")
        // confirm() accepts the deletion prompt.
        confirm()
        waitFor("the profile to close") { profile.isFinishing }
        // The friendship must be gone in both directions.
        assertFalse(friend in me.friends || me in friend.friends)
    }

    @Test
    fun blockAUserAndTheHomeListDropsThem() {
        val me = account()
        val other = person("阿青"); person("阿北")
        val main = main(me)
        val profile = profileOf(main, "阿青")
        menu(profile, "加入黑名单")
        confirm()
        expectToast("已加入黑名单")
        // Blacklisting closes the profile at once.
        assertTrue(profile.isFinishing)
        assertTrue(other in me.blacklist)
        val list = home(main).findViewById<RecyclerView>(R.id.home_list_user)
        // The home list reloads without the blocked user, leaving only the other person.
        waitFor("the list without them") { draw(main); names(list) == listOf("阿北") }
    }

    @Test
    fun reportAUserWithPhotos() {
        val me = account()
        val other = person("阿青")
        val profile = profileOf(main(me), "阿青")
        menu(profile, "举报")
        val report = follow(profile, ReportActivity::class.java)
        report.findViewById<EditText>(R.id.report_edit_content).setText("骚扰信息")
        val photos = report.findViewById<RecyclerView>(R.id.evaluate_list_upload)
        waitFor("the add cell") { draw(report); photos.childCount > 0 }
        // The first cell of the photo grid is the add cell, and tapping it starts the picker for a
        // result.
        photos.getChildAt(0).findViewById<View>(R.id.item_image_photo).performClick()
        // Taking the started intent lets its result be answered below.
        val picker = shadowOf(report).nextStartedActivityForResult
        // A three-byte file stands for the chosen photo, and those bytes are looked for in the
        // backend afterwards.
        val picked = File(report.cacheDir, "proof.png").apply { writeBytes(byteArrayOf(7, 7, 7)) }
        // The picker's result is fed back with one LocalMedia whose path and compressPath both
        // point at the file.
        shadowOf(report).receiveResult(picker.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = picked.path; compressPath = picked.path })))
        // The photo counts as uploaded once the grid's adapter holds one entry.
        waitFor("the uploaded photo") { draw(report); (photos.adapter as com.melnenix.chuyu.adapter.PhotoListAdapter).data.size == 1 }
        report.findViewById<View>(R.id.report_button_confirm).performClick()
        val result = shown(report, com.melnenix.chuyu.widget.MyDialogFragment::class.java)
        waitFor("the answer") { result.findViewById<TextView>(R.id.bottom_dialog_content).text.toString() == "您的举报我们已经收到，会尽快处理" }
        result.findViewById<View>(R.id.bottom_dialog_confirm).performClick()
        assertTrue(report.isFinishing)
        val stored = me.reports.single()
        assertEquals(listOf(other.user.user_id, "骚扰信息"), listOf(stored.user_id, stored.content))
        // The bytes reached the backend's object store, and the stored report's img refers to the
        // file by name.
        assertTrue(Backend.objects.values.any { it.bytes.contentEquals(byteArrayOf(7, 7, 7)) } && stored.img!!.contains("proof.png"))
    }

    @Test
    fun whoViewedMeAndWhomIViewed() {
        val me = account()
        val viewer = person("阿北")
        // Records the viewer as having viewed me just now, so the "who viewed me" list has one
        // entry.
        me.viewers[viewer.user.user_id!!] = LocalDateTime.now()
        person("阿青")
        val main = main(me)
        // Viewing a profile adds it to my history. Finishing it returns to the main screen.
        profileOf(main, "阿青").finish()

        pane(main).findViewById<View>(R.id.cell_look).performClick()
        val viewed = follow(main, BrowseListActivity::class.java)
        // Both pane cells open BrowseListActivity; the two lists differ only in which history they
        // show.
        waitFor("whom I viewed") { draw(viewed); names(viewed.findViewById(R.id.home_list_user)) == listOf("阿青") }
        pane(main).findViewById<View>(R.id.cell_look_me).performClick()
        val viewers = follow(main, BrowseListActivity::class.java)
        waitFor("who viewed me") { draw(viewers); names(viewers.findViewById(R.id.home_list_user)) == listOf("阿北") }
    }

    @Test
    fun myLevelAndExperience() {
        // Level and experience are set before login, so the screen reads them from the backend.
        val me = account().apply { user.level = 3; user.experience = 420; user.maxexperience = 1000 }
        val main = main(me)
        pane(main).findViewById<View>(R.id.right_arrow).performClick()
        val level = follow(main, LevelActivity::class.java)
        // Experience is shown as experience/maxexperience, here 420/1000.
        waitFor("the experience") { level.findViewById<TextView>(R.id.user_text_exp).text.toString() == "420/1000" }
    }
}
