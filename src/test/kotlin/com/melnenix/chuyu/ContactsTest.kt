/*
 * Robolectric tests that drive the contacts screens through the real activities and check both
 * what the lists show and the in-memory backend state afterwards. Each test builds accounts with
 * friends, groups, blacklist entries or pending requests, then uses contacts() to log in and open
 * the fourth tab. It then clicks rows, toolbar menus and dialogs. row() waits for a laid-out view
 * holder before a test touches it, and confirm() presses the shared bottom dialog found by its
 * class-name tag. Results that pass between activities are handed back by hand with receiveResult,
 * because Robolectric does not deliver them on its own. setUp and tearDown bracket every test with
 * AppRun.start and AppRun.stop.
 */
package com.melnenix.chuyu

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import backend.Account
import backend.Backend
import backend.FriendGroup
import backend.befriend
import backend.nick
import backend.requestFriend
import backend.shownFriends
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMTextMessageBody
import com.melnenix.chuyu.AppRun.account
import com.melnenix.chuyu.AppRun.click
import com.melnenix.chuyu.AppRun.expectToast
import com.melnenix.chuyu.AppRun.follow
import com.melnenix.chuyu.AppRun.logIn
import com.melnenix.chuyu.AppRun.settled
import com.melnenix.chuyu.AppRun.waitFor
import com.melnenix.chuyu.activity.MainActivity
import com.melnenix.chuyu.activity.user.AddFriendQuestionActivity
import com.melnenix.chuyu.activity.user.BlackListActivity
import com.melnenix.chuyu.activity.user.ChooseUserActivity
import com.melnenix.chuyu.activity.user.ContactListActivity
import com.melnenix.chuyu.activity.user.NewFriendActivity
import com.melnenix.chuyu.activity.user.NewFriendListActivity
import com.melnenix.chuyu.activity.user.SortDeleteActivity
import com.melnenix.chuyu.activity.world.ThroughTrainActivity
import com.melnenix.chuyu.fragment.ContactFragment
import com.melnenix.chuyu.fragment.WorldFragment
import com.melnenix.chuyu.model.Question
import com.melnenix.chuyu.model.UserGroup
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.widget.MyDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import java.time.Duration

/** Jobs I79–I86: the contacts tab, friend requests, friend groups, the blacklist and the friend picker. */
@RunWith(RobolectricTestRunner::class)
class ContactsTest {

    /**
     * Runs before each test, so every test starts from the state AppRun.start sets up.
     */
    @Before
    fun setUp() = AppRun.start()

    /**
     * Runs after each test, even a failing one, so AppRun.stop always follows AppRun.start.
     */
    @After
    fun tearDown() = AppRun.stop()

    /** Another account with a complete profile, named [nick]. */
    private fun other(n: Int, nick: String) = account("1380000010$n").also { it.user.nick = nick }

    /** Logs [me] in and opens the 通讯录 tab: the main screen and the contacts fragment. */
    private fun contacts(me: Account): Pair<MainActivity, ContactFragment> {
        // logIn returns the first screen the login opens, and follow carries on from it to the
        // MainActivity it starts.
        val main = follow(logIn(me), MainActivity::class.java)
        // Tab index 3 is the contacts tab; pickAFriendWithTheSharedPicker uses index 2 for the
        // world tab in the same way.
        main.findViewById<TabLayout>(R.id.main_tabs).getTabAt(3)!!.select()
        // first throws if no ContactFragment is attached, so selecting the tab on the line above
        // must come first.
        return main to main.supportFragmentManager.fragments.first { it is ContactFragment } as ContactFragment
    }

    /** The titles of the contacts rows: fixed rows and groups by name, friends by nickname. */
    private fun ContactFragment.rows() = adapter.data.map { if (it is UserGroup) it.group_name else (it as UserInfo).nickName.toString() }

    /** The row at [position] of [list], once it is laid out. */
    private fun row(list: RecyclerView, position: Int): View {
        // Advancing the main looper by 50 ms lets posted adapter updates and layout run before the
        // holder is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // findViewHolderForAdapterPosition is null until the position is bound and laid out, so
        // this polls rather than reading it once.
        waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The rows of the list's data, without the load-more or empty rows of the adapter. */
    private fun RecyclerView.count() = (adapter as BaseQuickAdapter<*, *>).data.size

    /** Confirms the dialog shown last in [fm], typing [text] into its box first when given. */
    private fun confirm(fm: FragmentManager, text: String? = null) {
        // The dialog is looked up by the tag equal to its class name; a non-null view means it has
        // been created, not just added, and the safe cast keeps the poll from throwing before
        // then.
        waitFor("the dialog") { (fm.findFragmentByTag(MyDialogFragment::class.java.name) as? MyDialogFragment)?.view != null }
        val dialog = fm.findFragmentByTag(MyDialogFragment::class.java.name)!!.requireView()
        // With no text the dialog's box is left as it is, as for plain yes/no confirmations.
        text?.let { dialog.findViewById<EditText>(R.id.bottom_dialog_edit).setText(it) }
        // Only the confirm button is pressed; dialogs are never cancelled in these tests.
        dialog.findViewById<View>(R.id.bottom_dialog_confirm).performClick()
    }

    @Test
    fun contactsOverviewShowsRequestsGroupsAndFriends() {
        // The account that logs in; the others are built with other(), each with its own phone
        // suffix.
        val me = account()
        val (friend, grouped, hidden) = listOf(other(1, "小明"), other(2, "小红"), other(3, "小黑"))
        // All three are friends in the backend; what differs is whether the screen shows them.
        listOf(friend, grouped, hidden).forEach { me.befriend(it) }
        me.groups += FriendGroup("同事", mutableSetOf(grouped))
        me.blacklist += hidden
        // A pending request from a fourth account, which is what the badge on the first row
        // counts.
        me.requestFriend(other(4, "小新"))
        val (main, contacts) = contacts(me)
        // Three fixed rows come first, then groups, then ungrouped friends: 小红 is inside 同事 and 小黑
        // is blacklisted, so 小明 is the only friend row, at position 4.
        waitFor("the contacts") { contacts.rows() == listOf("新的朋友", "黑名单", "新建自定义分组", "同事", "小明") }
        val list = contacts.requireView().findViewById<RecyclerView>(R.id.user_list_contact)
        // Row 0's badge reads "1" for the single request seeded above.
        assertEquals("1", row(list, 0).findViewById<TextView>(R.id.black_text_badge).text.toString())
        // Row 3 is the 同事 group holding one member, and its value text is expected to read 0/1.
        assertEquals("0/1", row(list, 3).findViewById<TextView>(R.id.item_contact_value).text.toString())

        // Swipe 删除 on a friend, confirmed.
        row(list, 4).findViewById<View>(R.id.menu_delete).performClick()
        // The delete click only opens a dialog; the friend goes after it is confirmed in the main
        // activity's fragment manager.
        confirm(main.supportFragmentManager)
        waitFor("the friend to go") { "小明" !in contacts.rows() }
        // The deletion is checked in both directions, on me and on the former friend.
        assertFalse(friend in me.friends || me in friend.friends)
    }

    @Test
    fun listAndClearNewFriendRequests() {
        val me = account()
        // A request with a greeting message, shown later as the row's tip.
        me.requestFriend(other(1, "小明"), "你好")
        // A request that carries question answers instead of a message.
        me.requestFriend(other(2, "小红"), answers = listOf(Question("喜欢什么", "看书")))
        val (main, contacts) = contacts(me)
        val list = contacts.requireView().findViewById<RecyclerView>(R.id.user_list_contact)
        // The size check keeps row(list, 0) from waiting on a list that has not loaded yet.
        waitFor("the badge") { contacts.rows().size >= 3 && row(list, 0).findViewById<TextView>(R.id.black_text_badge).text.toString() == "2" }
        row(list, 0).findViewById<View>(R.id.itemView).performClick()
        // The first fixed row opens the request list.
        val requests = follow(main, NewFriendListActivity::class.java)
        val rows = requests.findViewById<RecyclerView>(R.id.home_list_user)
        // settled is also awaited so the rows asserted next are bound and not mid-update.
        waitFor("the requests") { rows.count() == 2 && settled(requests.window.decorView) }
        // 小红 asked second but is row 0, so the list puts the newest request first.
        assertEquals("小红", row(rows, 0).findViewById<TextView>(R.id.item_home_nickname).text.toString())
        assertEquals("你好", row(rows, 1).findViewById<TextView>(R.id.item_home_tip).text.toString())

        // The toolbar menu text clears every request after confirmation.
        click(requests, R.id.toolbar_menu_text)
        confirm(requests.supportFragmentManager)
        waitFor("the list to clear") { rows.count() == 0 }
        // Clearing empties the backend's request list, not just the screen.
        assertTrue(me.friendRequests.isEmpty())
        // The contacts tab is told to refresh: the badge goes.
        waitFor("the badge to go") { row(list, 0).findViewById<TextView>(R.id.black_text_badge).visibility == View.GONE }
    }

    @Test
    fun aRequestArrivingOverImRefreshesTheContacts() {
        val me = account()
        val (_, contacts) = contacts(me)
        val list = contacts.requireView().findViewById<RecyclerView>(R.id.user_list_contact)
        // Three rows are the fixed rows alone; waiting for settled first means the badge seen next
        // comes from a refresh, not from the first load.
        waitFor("the contacts") { contacts.rows().size == 3 && settled(contacts.requireView()) }
        // The request is made only after the tab is open, so the badge can only appear through a
        // refresh.
        me.requestFriend(other(1, "小明"), "你好")
        waitFor("the badge") { row(list, 0).findViewById<TextView>(R.id.black_text_badge).text.toString() == "1" }
    }

    @Test
    fun acceptOrRejectAFriendRequest() {
        val me = account()
        val (asker, quizzer) = listOf(other(1, "小明"), other(2, "小红"))
        // 小明's plain request, which is row 1 once both are listed.
        me.requestFriend(asker, "你好")
        // 小红's request with answers, which is row 0 as the newer one.
        me.requestFriend(quizzer, answers = listOf(Question("喜欢什么", "看书")))
        val (main, contacts) = contacts(me)
        val list = contacts.requireView().findViewById<RecyclerView>(R.id.user_list_contact)
        // Row 0 of the contacts list is the requests entry.
        row(list, 0).findViewById<View>(R.id.itemView).performClick()
        val requests = follow(main, NewFriendListActivity::class.java)
        val rows = requests.findViewById<RecyclerView>(R.id.home_list_user)
        waitFor("the requests") { rows.count() == 2 }

        // Accepting makes both friends and greets the new friend over IM.
        row(rows, 1).findViewById<View>(R.id.black_layout_content).performClick()
        // A request without answers opens the accept screen.
        val accept = follow(requests, NewFriendActivity::class.java)
        waitFor("the asker's profile") { accept.findViewById<TextView>(R.id.item_home_nickname).text.toString() == "小明" }
        // Accepting asks for confirmation before anything is sent.
        click(accept, R.id.new_friend_button_accept)
        confirm(accept.supportFragmentManager)
        // The activity finishing is the sign that the answer went through.
        waitFor("the answer") { accept.isFinishing }
        assertTrue(asker in me.friends && me in asker.friends)
        // The greeting is the last message in the conversation keyed by the asker's hx_name.
        val greeting = EMClient.getInstance().chatManager().getConversation(asker.user.hx_name).allMessages.last()
        // The greeting is a text message, so its body is cast to EMTextMessageBody.
        assertEquals("我们已经是好友啦！", (greeting.body as EMTextMessageBody).message)

        // A request with answers shows them read-only; it is rejected with a reason.
        row(rows, 0).findViewById<View>(R.id.black_layout_content).performClick()
        // A request with answers opens the question screen instead of NewFriendActivity.
        val quiz = follow(requests, AddFriendQuestionActivity::class.java)
        // The question is shown with a numbered prefix ahead of its text.
        assertEquals("一、喜欢什么", quiz.findViewById<TextView>(R.id.add_friend_text_question1).text.toString())
        assertEquals("看书", quiz.findViewById<EditText>(R.id.add_friend_edit_question1).text.toString())
        // The answer box is disabled, so the answers cannot be edited here.
        assertFalse(quiz.findViewById<EditText>(R.id.add_friend_edit_question1).isEnabled)
        click(quiz, R.id.report_button_reject)
        // The rejection reason is typed into the dialog's box before confirming.
        confirm(quiz.supportFragmentManager, "不认识")
        waitFor("the answer") { quiz.isFinishing }
        // Rejecting removes the request without making a friend.
        assertTrue(me.friendRequests.isEmpty())
        assertFalse(quizzer in me.friends)
    }

    @Test
    fun createRenameAndDeleteFriendGroups() {
        val me = account()
        val (main, contacts) = contacts(me)
        val list = contacts.requireView().findViewById<RecyclerView>(R.id.user_list_contact)
        // Only the three fixed rows are present before any group exists.
        waitFor("the contacts") { contacts.rows().size == 3 }
        // Row 2 is the fixed row that creates a new group.
        row(list, 2).findViewById<View>(R.id.itemView).performClick()
        // A name of a single space is refused with the toast below.
        confirm(main.supportFragmentManager, " ")
        expectToast("请输入分组名称")

        row(list, 2).findViewById<View>(R.id.itemView).performClick()
        // A valid name is accepted through the same row and dialog.
        confirm(main.supportFragmentManager, "同学")
        // The new group takes position 3, just after the fixed rows.
        waitFor("the new group") { contacts.rows().getOrNull(3) == "同学" }

        // Rename is a menu item on the group row itself.
        row(list, 3).findViewById<View>(R.id.group_menu_rename).performClick()
        confirm(main.supportFragmentManager, "老同学")
        waitFor("the renamed group") { contacts.rows().getOrNull(3) == "老同学" }
        // The rename is checked on the backend's group list, not only on the screen.
        assertEquals(listOf("老同学"), me.groups.map { it.name })

        // Deleting the group is confirmed before it is removed.
        row(list, 3).findViewById<View>(R.id.group_menu_delete).performClick()
        confirm(main.supportFragmentManager)
        // Back to the three fixed rows once the group is gone.
        waitFor("the group to go") { contacts.rows().size == 3 }
        assertTrue(me.groups.isEmpty())
    }

    @Test
    fun moveFriendsIntoAGroupRemoveAndDeleteThem() {
        val me = account()
        val (mate, loose) = listOf(other(1, "小明"), other(2, "小红"))
        me.befriend(mate); me.befriend(loose)
        // The group is kept in a variable so its members set can be checked after the move.
        val group = FriendGroup("同事", mutableSetOf(mate)).also { me.groups += it }
        val (main, contacts) = contacts(me)
        val list = contacts.requireView().findViewById<RecyclerView>(R.id.user_list_contact)
        // Position 3 is the first row after the fixed rows, so the group is listed there.
        waitFor("the group row") { contacts.rows().getOrNull(3) == "同事" }
        // Tapping the group opens its member list.
        row(list, 3).findViewById<View>(R.id.itemView).performClick()
        val members = follow(main, ContactListActivity::class.java)
        val rows = members.findViewById<RecyclerView>(R.id.user_list_contact)
        // Reads nicknames from the member list's adapter data rather than from laid-out rows.
        fun names() = (rows.adapter as com.melnenix.chuyu.adapter.UserListAdapter).data.map { it.nickName.toString() }
        // The list starts with 小明 alone, its only member.
        waitFor("the members") { names() == listOf("小明") }

        // 移入 through the picker, which lists the ungrouped friends.
        fun menu(id: Int) {
            // The toolbar text opens a popup window; the entry is clicked in the latest popup the
            // application shadow recorded.
            click(members, R.id.toolbar_menu_text)
            // latestPopupWindow is the popup opened by the toolbar click just above.
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id).performClick()
        }
        // 移入 opens the friend picker.
        menu(R.id.menu_move_in)
        val picker = follow(members, ChooseUserActivity::class.java)
        val choices = picker.findViewById<RecyclerView>(R.id.search_list_user)
        // Only 小红 is ungrouped, so the picker shows exactly one row.
        waitFor("the ungrouped friends") { choices.count() == 1 }
        row(choices, 0).findViewById<View>(R.id.user_layout_container).performClick()
        // The toolbar text confirms the selection and finishes the picker.
        click(picker, R.id.toolbar_menu_text)
        assertTrue(picker.isFinishing)
        // The picker's result is passed back to the member list by hand, as Robolectric needs.
        shadowOf(members).receiveResult(picker.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        // Compared as sets because the member order is not asserted.
        waitFor("the moved friend") { names().toSet() == setOf("小明", "小红") }
        // The backend group now holds both friends.
        assertEquals(setOf(mate, loose), group.members)

        // 移除 one: it stays a friend, ungrouped.
        menu(R.id.menu_move_out)
        // The row is found by name because the list order is not fixed.
        row(rows, names().indexOf("小明")).findViewById<View>(R.id.user_layout_container).performClick()
        // The delete text applies the 移除 action to the selected member.
        click(members, R.id.clear_text_delete)
        waitFor("the removed member") { names() == listOf("小红") }
        // 移除 only takes 小明 out of the group; he stays a friend.
        assertTrue(mate in me.friends)

        // 删除 the other: no longer a friend.
        menu(R.id.menu_delete_manual)
        // 小红 is the only member left, so she is row 0.
        row(rows, 0).findViewById<View>(R.id.user_layout_container).performClick()
        click(members, R.id.clear_text_delete)
        waitFor("the deleted member") { names().isEmpty() }
        // 删除 ends the friendship on both sides.
        assertFalse(loose in me.friends || me in loose.friends)
        assertTrue("the member removed before is not deleted with it", mate in me.friends)
    }

    @Test
    fun deleteFriendsByCondition() {
        val me = account()
        val (plain, member) = listOf(other(1, "小明"), other(2, "小红"))
        me.befriend(plain); me.befriend(member)
        // Marks 小红 as a paid member, so the non-member condition spares her.
        Backend.setPaid(member.phone)
        val (main, contacts) = contacts(me)
        val list = contacts.requireView().findViewById<RecyclerView>(R.id.user_list_contact)
        // Five rows are the three fixed rows plus the two ungrouped friends.
        waitFor("the friends") { contacts.rows().size == 5 && settled(contacts.requireView()) }
        // Row 3 is the first friend row, whose swipe menu opens the sort-delete screen.
        row(list, 3).findViewById<View>(R.id.menu_remove_sort).performClick()
        val sort = follow(main, SortDeleteActivity::class.java)
        // Confirming before any condition is picked only shows the toast.
        click(sort, R.id.delete_button_confirm)
        expectToast("请选择删除条件")

        val conditions = sort.findViewById<RecyclerView>(R.id.anti_list_item)
        // The screen offers three conditions.
        waitFor("the conditions") { conditions.count() == 3 }
        // Picking row 1 makes it the adapter's last item, and its title is asserted next.
        row(conditions, 1).performClick()
        assertEquals("非会员好友", sort.adapter.lastItem?.title)
        // Confirming deletes by the chosen condition and closes the screen.
        click(sort, R.id.delete_button_confirm)
        waitFor("the deletion") { sort.isFinishing }
        // Only the paid friend remains.
        assertEquals(setOf(member), me.friends)
        // drop(3) skips the fixed rows so only friend rows are compared.
        waitFor("the contacts to refresh") { contacts.rows().drop(3) == listOf("小红") }
    }

    @Test
    fun restoreOrDeleteBlacklistedUsers() {
        val me = account()
        val (restored, dropped) = listOf(other(1, "小明"), other(2, "小红"))
        // Both are friends and blacklisted, so neither shows on the contacts tab.
        listOf(restored, dropped).forEach { me.befriend(it); me.blacklist += it }
        val (main, contacts) = contacts(me)
        val list = contacts.requireView().findViewById<RecyclerView>(R.id.user_list_contact)
        // Three rows: blacklisted friends are hidden.
        waitFor("the contacts") { contacts.rows().size == 3 }
        // Row 1 is the fixed blacklist entry.
        row(list, 1).findViewById<View>(R.id.itemView).performClick()
        val black = follow(main, BlackListActivity::class.java)
        val rows = black.findViewById<RecyclerView>(R.id.home_list_user)
        fun names() = (rows.adapter as BaseQuickAdapter<*, *>).data.map { (it as UserInfo).nickName.toString() }
        // The blacklist keeps the order in which the accounts were added.
        waitFor("the blacklist") { names() == listOf("小明", "小红") && settled(black.window.decorView) }

        // Restoring 小明 is confirmed first.
        row(rows, 0).findViewById<View>(R.id.black_button_recover).performClick()
        confirm(black.supportFragmentManager)
        waitFor("the restored user to go") { names() == listOf("小红") }
        // shownFriends lists only 小明 again, since 小红 is still blacklisted.
        assertEquals(listOf(restored), me.shownFriends)

        // 小红 is now row 0; the swipe delete removes her for good.
        row(rows, 0).findViewById<View>(R.id.menu_delete).performClick()
        confirm(black.supportFragmentManager)
        waitFor("the deletion") { dropped !in me.blacklist }
        // Delete leaves 小红 out of both friends and blacklist, unlike restore.
        assertFalse(dropped in me.friends || dropped in me.blacklist)
        assertTrue(restored in me.friends)
    }

    @Test
    fun pickAFriendWithTheSharedPicker() {
        val me = account()
        // Two of the three nicknames contain 明, which the search below relies on.
        listOf(other(1, "小明"), other(2, "小红"), other(3, "大明")).forEach { me.befriend(it) }
        val (main, _) = contacts(me)
        // Tab 2 is the world tab, whose header holds the train entry.
        main.findViewById<TabLayout>(R.id.main_tabs).getTabAt(2)!!.select()
        val world = main.supportFragmentManager.fragments.first { it is WorldFragment }
        // The fragment's view may not exist right after the tab changes, hence the wait.
        waitFor("the world header") { world.view?.findViewById<View>(R.id.user_text_train) != null }
        world.requireView().findViewById<View>(R.id.user_text_train).performClick()
        val train = follow(main, ThroughTrainActivity::class.java)
        // The train screen opens the same picker used for groups.
        click(train, R.id.train_choose_user)
        val picker = follow(train, ChooseUserActivity::class.java)
        // The shared picker shows a title set by the caller.
        assertEquals("选择好友", picker.findViewById<TextView>(R.id.menu_text_title).text.toString())
        val choices = picker.findViewById<RecyclerView>(R.id.search_list_user)
        // Before searching, all three friends are listed.
        waitFor("the friends") { choices.count() == 3 }

        val search = picker.findViewById<EditText>(R.id.search_edit_search)
        // Searching 明 matches 小明 and 大明, so two rows remain.
        search.setText("明")
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        waitFor("the found friends") { choices.count() == 2 }
        // Loading the next page must keep the keyword; otherwise the third friend would come back.
        AppRun.nextPage(choices.adapter as BaseQuickAdapter<*, *>)
        assertEquals("scrolling keeps the keyword", 2, choices.count())
        // Row 1 of the filtered list is 大明.
        row(choices, 1).findViewById<View>(R.id.user_layout_container).performClick()
        click(picker, R.id.toolbar_menu_text)
        val result = shadowOf(picker).resultIntent
        // The picked friend's nickname is returned in the extra "name".
        assertEquals("大明", result.getStringExtra("name"))
        // The result is delivered to the train screen by hand, which shows the name.
        shadowOf(train).receiveResult(picker.intent, Activity.RESULT_OK, result)
        assertEquals("大明", train.findViewById<TextView>(R.id.train_text_friend).text.toString())
    }
}
