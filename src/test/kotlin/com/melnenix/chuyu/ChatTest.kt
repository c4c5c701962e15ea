/*
 * End-to-end tests of chat and the messages tab, driven as a user would drive them. Each test
 * creates accounts on the test backend, injects friends' messages through EMClient's chat manager
 * as if the friend's app had sent them, then clicks through real screens. The checks cover both
 * what the views show and what the server stored, such as chats, sticks and notices. Answers
 * return on other threads, so each step polls with waitFor instead of asserting at once. setUp and
 * tearDown bracket every test so no screen or request carries over.
 */
package com.melnenix.chuyu

import android.app.Activity
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Account
import backend.Backend
import backend.ChatRecord
import backend.Vip
import backend.befriend
import backend.nick
import backend.notice
import backend.notify
import backend.requestFriend
import backend.themeImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cydaria.http.EmojiGroup
import com.cydaria.http.widget.MyBottomDialog
import com.google.android.material.tabs.TabLayout
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.ui.ImageLookActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import com.hyphenate.easeui.ui.VideoCallActivity
import com.hyphenate.easeui.ui.VoiceCallActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.AppRun.account
import com.melnenix.chuyu.AppRun.click
import com.melnenix.chuyu.AppRun.expectToast
import com.melnenix.chuyu.AppRun.follow
import com.melnenix.chuyu.AppRun.logIn
import com.melnenix.chuyu.AppRun.opened
import com.melnenix.chuyu.AppRun.press
import com.melnenix.chuyu.AppRun.settled
import com.melnenix.chuyu.AppRun.shown
import com.melnenix.chuyu.AppRun.waitFor
import com.melnenix.chuyu.activity.LoginActivity
import com.melnenix.chuyu.activity.MainActivity
import com.melnenix.chuyu.activity.RichActivity
import com.melnenix.chuyu.activity.message.ChatActivity
import com.melnenix.chuyu.activity.message.MessageSettingsActivity
import com.melnenix.chuyu.activity.message.NotificationListActivity
import com.melnenix.chuyu.activity.message.ImageMessageActivity
import com.melnenix.chuyu.activity.message.CalendarMessageActivity
import com.melnenix.chuyu.activity.message.MessageHistoryActivity
import com.melnenix.chuyu.activity.message.SearchMessageActivity
import com.melnenix.chuyu.activity.emoji.EmojiGroupActivity
import com.melnenix.chuyu.activity.note.NoteDetailActivity
import com.melnenix.chuyu.activity.user.AddFriendResultActivity
import com.melnenix.chuyu.activity.user.NewFriendListActivity
import com.melnenix.chuyu.adapter.Message
import com.melnenix.chuyu.chat.NoteEaseChatRow
import com.melnenix.chuyu.fragment.MessageFragment
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.widget.MyDialogFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadow.api.Shadow
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.time.LocalTime
import java.time.ZonedDateTime
import java.util.Date
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** Jobs H67–H78 (chat, calls, the messages tab, chat settings and roaming, IM pushes, notices) and G48 (a note in chat). */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    /**
     * Each test starts with a fresh server and reset process-wide state.
     */
    @Before
    fun setUp() = AppRun.start()

    /**
     * Destroys every screen opened through AppRun and waits until their requests stop, so none of
     * them reaches the next test.
     */
    @After
    fun tearDown() = AppRun.stop()

    /**
     * This getter fetches the application again on every use.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A friend of [me] with a complete profile, named [nick]. */
    private fun friend(me: Account, n: Int, nick: String) = account("1380000010$n").also { it.user.nick = nick; me.befriend(it) }

    /** [from] sends [to] a text over the IM stand-in, as [from]'s own app would; [ext] are its attributes. */
    private fun send(from: Account, to: Account, text: String, time: Long = System.currentTimeMillis(), ext: Map<String, Any> = emptyMap()) =
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createSendMessage(EMMessage.Type.TXT).apply {
            // IM addresses are hx names. An explicit msgTime lets a test fix the order of its
            // conversations.
            this.from = from.user.hx_name; this.to = to.user.hx_name; msgTime = time; addBody(EMTextMessageBody(text))
            // Int and Boolean values use their own setAttribute overloads. Any other value is cast
            // to String, so a value of another type throws ClassCastException.
            ext.forEach { (k, v) -> if (v is Int) setAttribute(k, v) else if (v is Boolean) setAttribute(k, v) else setAttribute(k, v as String) }
        })

    /** [account]'s app calls the server: a form POST to [path] with its token. */
    private fun post(account: Account, path: String, vararg fields: Pair<String, String>) =
        (URL("http://127.0.0.1:${Backend.PORT}/$path").openConnection() as HttpURLConnection).run {
            // The request goes straight to the server with no app code involved, acting as the
            // other account's client.
            requestMethod = "POST"; doOutput = true
            // The token header decides which account the server acts for.
            setRequestProperty("token", account.user.token)
            setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            // Fields are URL-encoded in UTF-8 and joined with "&". For example, apply_id 5 and
            // status 2 give "apply_id=5&status=2".
            outputStream.use { o -> o.write(fields.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }.toByteArray()) }
            // Reading the input stream sends the request and returns the raw body. An error status
            // makes HttpURLConnection throw here.
            inputStream.use { it.readBytes() }
        }

    /** Logs [me] in and opens the 消息 tab. */
    private fun messages(me: Account): Pair<MainActivity, MessageFragment> {
        // follow asserts that the closed login screen started MainActivity, then opens it.
        val main = follow(logIn(me), MainActivity::class.java)
        // Tab 4 is the messages tab that this helper opens.
        main.findViewById<TabLayout>(R.id.main_tabs).getTabAt(4)!!.select()
        // The fragment is found by type, not by tag.
        return main to main.supportFragmentManager.fragments.first { it is MessageFragment } as MessageFragment
    }

    /**
     * The RecyclerView fed by MessageFragment's adapter.
     */
    private fun MessageFragment.list() = requireView().findViewById<RecyclerView>(R.id.message_list)

    /**
     * rows is the UserInfo list that update last handed to the adapter.
     */
    @Suppress("UNCHECKED_CAST")
    private fun MessageFragment.rows() = (list().adapter as BaseQuickAdapter<UserInfo, *>).data

    private fun row(list: RecyclerView, position: Int): View {
        // A view holder exists only after layout, so the row is polled for rather than read at
        // once.
        waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The chat with the conversation at [position] of the messages tab, opened by a tap. */
    private fun openChat(main: MainActivity, messages: MessageFragment, position: Int): ChatActivity {
        // This tap runs the adapter's clickListener, which clears the unread count and starts
        // ChatActivity.
        row(messages.list(), position).findViewById<View>(R.id.black_layout_content).performClick()
        val chat = follow(main, ChatActivity::class.java)
        // The chat fragment's view exists only once ChatActivity has attached it.
        waitFor("the chat") { chat.chatFragment.view != null }
        return chat
    }

    /** [friend] texts [me] first ([ext] its attributes); [me] logs in and opens that chat from the messages tab. */
    private fun chatWith(me: Account, friend: Account, text: String, ext: Map<String, Any> = emptyMap()): ChatActivity {
        // The message is sent before log-in, so it is waiting when the conversation list first
        // loads.
        send(friend, me, text, ext = ext)
        val (main, messages) = messages(me)
        // Exactly one conversation means only this friend's message is there.
        waitFor("the conversation") { messages.rows().size == 1 }
        return openChat(main, messages, 0)
    }

    /** The chat's rows as drawn. */
    private fun ChatActivity.rows(): List<View> {
        // Only rows the ListView has laid out count, so rows scrolled off screen are missing.
        val list = chatFragment.requireView().findViewById<ListView>(R.id.ease_message_list)
        // Idling 50 ms lets pending list changes reach the ListView before its children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Rows without an ease_row_bubble TextView are skipped, so texts can be shorter than rows.
     */
    private fun ChatActivity.texts() = rows().mapNotNull { it.findViewById<TextView>(R.id.ease_row_bubble)?.text?.toString() }

    /**
     * Reads the notifications posted to the app's NotificationManager through its Robolectric
     * shadow.
     */
    private fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /**
     * Remembers the dialog confirmed last within one test, so the next confirmDialog skips it.
     */
    private var lastDialog: MyDialogFragment? = null

    /** Confirms the MyDialogFragment shown last in [fm] (not the one confirmed before, which may linger). */
    private fun confirmDialog(fm: androidx.fragment.app.FragmentManager) {
        // A dismissed dialog can stay in the fragment list for a while. Excluding the previous one
        // stops a second confirm from clicking it again.
        fun shown() = fm.fragments.filterIsInstance<MyDialogFragment>().lastOrNull { it.view != null && it !== lastDialog }
        waitFor("the dialog") { shown() != null }
        // The dialog is recorded before its confirm button is clicked.
        lastDialog = shown()!!.also { it.requireView().findViewById<View>(R.id.bottom_dialog_confirm).performClick() }
    }

    /**
     * One received and one sent text check display, bubbles, server records, live arrival, copy
     * and delete.
     */
    @Test
    fun chatWithAFriendBothWaysAndLongPressMenu() {
        // wander 1 makes the server keep this chat's records. Theme slot 3 holds the bubble that
        // the rows check: 300 for my own messages.
        val me = account().also { it.wander = 1; it.themes[3] = 300 } // roaming on: the server keeps the chat's records
        val friend = friend(me, 1, "小明").also { it.themes += mapOf(3 to 301, 4 to 400); it.user.avatar_url = "http://127.0.0.1:${Backend.PORT}/none.png" }
        send(friend, me, "你好")
        val (main, messages) = messages(me)
        // The list must hold exactly the friend's conversation, named from the server profile.
        waitFor("the conversation") { messages.rows().map { it.nickName.toString() } == listOf("小明") }
        val chat = openChat(main, messages, 0)
        waitFor("the received text") { chat.texts() == listOf("你好") }
        // Opening the chat from the list set the conversation's unread count to 0.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(friend.user.hx_name).unreadMsgCount)

        // An empty box sends nothing; a text is sent, shown and saved (save/chat, sent).
        val box = chat.chatFragment.requireView().findViewById<EditText>(R.id.ease_edit_message)
        chat.chatFragment.requireView().findViewById<View>(R.id.ease_btn_send).performClick()
        // With the box empty, the send button added no row; only the received text remains.
        assertEquals(1, chat.texts().size)
        box.setText("在吗")
        chat.chatFragment.requireView().findViewById<View>(R.id.ease_btn_send).performClick()
        // The sent text shows after the received one.
        assertEquals(listOf("你好", "在吗"), chat.texts())
        // Bubbles in use: the friend's bubble, its text colour and pendant on received rows, mine on sent ones.
        val (received, sent) = chat.rows().map { it.findViewById<TextView>(R.id.ease_row_bubble) to it.findViewById<View>(R.id.item_avatar_wear) }
        // Received rows use the friend's slot-3 bubble 301 and sent rows use mine, 300, recorded
        // in the bubble's tag.
        assertEquals(listOf(themeImage(301), themeImage(300)), listOf(received.first.tag, sent.first.tag))
        assertEquals(Color.parseColor(Vip.BUBBLE_TEXT), received.first.currentTextColor)
        // The pendant is visible on the friend's row and invisible on mine.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), listOf(received.second.visibility, sent.second.visibility))
        // The server stores the received text with active 2 and the sent one with active 1, in
        // arrival order.
        waitFor("the saved records") { me.chats.map { it.content to it.active } == listOf("你好" to 2, "在吗" to 1) }

        // A text arriving while the chat is open shows at once.
        send(friend, me, "在的")
        // A message arriving in an open chat is appended without reopening it.
        waitFor("the new text") { chat.texts().lastOrNull() == "在的" }

        // Long-press: copy, then delete.
        chat.rows()[1].findViewById<View>(R.id.ease_row_bubble).performLongClick()
        // Row 1 is the sent "在吗"; copy puts its text on the clipboard.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.chat_pop_copy).performClick()
        assertEquals("在吗", (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString())
        chat.rows()[1].findViewById<View>(R.id.ease_row_bubble).performLongClick()
        // Delete removes row 1, so "在吗" goes and the later "在的" moves up.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.chat_pop_delete).performClick()
        assertEquals(listOf("你好", "在的"), chat.texts())
    }

    /**
     * A text carrying note attributes is drawn as a note card and opens that note.
     */
    @Test
    fun aSharedNoteShowsAsANoteCard() {
        val me = account()
        val friend = friend(me, 1, "小明")
        // noun_id 7 is the id the card must pass to NoteDetailActivity. nick_name and noun_content
        // make up the card's text.
        val chat = chatWith(me, friend, "看看这个", ext = mapOf("ext_type_note" to true, "noun_id" to 7, "noun_img" to "", "nick_name" to "小红",
            "noun_content" to "今天的晚霞", "noun_type" to 1))
        // The first row is a NoteEaseChatRow instance, not a plain text row.
        waitFor("the note card") { chat.rows().firstOrNull() is NoteEaseChatRow }
        val card = chat.rows()[0]
        // The card puts the author's nick and the note text on separate lines.
        assertEquals("小红\n今天的晚霞", card.findViewById<TextView>(R.id.note_content).text.toString())
        card.findViewById<View>(R.id.container_layout).performClick()
        val detail = shadowOf(chat).nextStartedActivity
        assertEquals(NoteDetailActivity::class.java.name, detail.component?.className)
        // The card passes the note id as the "id" extra.
        assertEquals(7, detail.getIntExtra("id", 0))
    }

    /**
     * Covers an outgoing voice call through answer, minimise, restore and hang-up, then an
     * incoming video call.
     */
    @Test
    fun voiceAndVideoCalls() {
        val me = account()
        val friend = friend(me, 1, "小明")
        val chat = chatWith(me, friend, "你好")
        // The friend has calls off (friend_call 2).
        friend.messageSettings.friendCall = 2
        // With the friend's friendCall at 2, the call is refused with a toast and no call screen
        // starts.
        chat.chatFragment.requireView().findViewById<View>(R.id.ease_btn_voice_call).performClick()
        expectToast("对方已关闭呼叫功能")
        // With friendCall at 1, the same tap goes on to start the call screen.
        friend.messageSettings.friendCall = 1
        chat.chatFragment.requireView().findViewById<View>(R.id.ease_btn_voice_call).performClick()
        waitFor("the call screen") { shadowOf(chat).peekNextStartedActivity() != null }
        // The call screen is built from the exact intent the chat started. It is registered with
        // opened so tearDown destroys it.
        val screen = opened(Robolectric.buildActivity(VoiceCallActivity::class.java, shadowOf(chat).nextStartedActivity)).setup()
        val call = screen.get()
        assertEquals("小明", call.findViewById<TextView>(R.id.ease_call_nick).text.toString())
        // Before the friend answers, the state reads as calling.
        assertEquals("正在呼叫…", call.state())
        // The friend's side, through the IM stand-in: answers, then hangs up.
        val calls = EMClient.getInstance().callManager()
        // The friend's side answers through the IM call manager, and the open screen switches to
        // in-call.
        calls.answerCall(friend.user.hx_name)
        assertEquals("通话中", call.state())
        // Back minimises the call to the floating bubble; a tap on it brings the same screen back, and the bubble goes.
        ShadowSettings.setCanDrawOverlays(true)
        // With overlay permission granted, back minimises the call instead of finishing the
        // screen.
        call.onBackPressed()
        assertFalse(call.isFinishing)
        // Minimising adds exactly one window view holding a circleImageView.
        val bubble = bubbles().single()
        // Pausing and stopping mimics the call screen leaving the foreground while the bubble
        // stays.
        screen.pause().stop()
        bubble.performClick()
        val again = shadowOf(call).nextStartedActivity
        assertEquals(VoiceCallActivity::class.java.name, again.component?.className)
        // The manifest declares the call screen singleInstance, so the bubble's intent reaches the
        // same instance. The test delivers it with newIntent on the same controller.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_INSTANCE, app.packageManager.getActivityInfo(again.component!!, 0).launchMode)
        screen.newIntent(again).restart().resume()
        assertEquals("通话中", call.state())
        // Restoring the screen removes the bubble.
        assertTrue(bubbles().isEmpty())
        // Minimised again, the call ends: the bubble goes with the screen.
        call.onBackPressed()
        // Minimising again brings back exactly one bubble.
        assertEquals(1, bubbles().size)
        // When the friend hangs up, the bubble goes and the screen finishes, even while minimised.
        calls.endCall(friend.user.hx_name)
        assertTrue(bubbles().isEmpty())
        assertEquals("通话结束", call.state())
        assertTrue(call.isFinishing)

        // The friend calls me by video: it rings when my calls are on; I answer, then hang up.
        calls.makeVideoCall(me.user.hx_name, from = friend.user.hx_name)
        // The incoming call starts from the application context, so the application's shadow is
        // checked instead of an activity's.
        waitFor("the incoming call") { shadowOf(app).peekNextStartedActivity()?.component?.className == VideoCallActivity::class.java.name }
        // follow with null reads the application's started activities.
        val incoming = follow(null, VideoCallActivity::class.java)
        assertEquals("邀请你视频通话", incoming.state())
        // Answering changes the state to in-call, and hanging up then finishes the screen.
        click(incoming, R.id.ease_call_answer)
        assertEquals("通话中", incoming.state())
        click(incoming, R.id.ease_call_hangup)
        assertEquals("通话结束", incoming.state())
        assertTrue(incoming.isFinishing)
    }

    /**
     * Bubbles are the views added through the window manager that contain a circleImageView.
     */
    private fun bubbles() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views.filter { it.findViewById<View>(R.id.circleImageView) != null }

    /**
     * The call screen's state line, read as text.
     */
    private fun Activity.state() = findViewById<TextView>(R.id.ease_call_state).text.toString()

    /**
     * Two friends' conversations check order, unread badge, digest, pinning, mark-as-read and
     * deletion.
     */
    @Test
    fun conversationListWithUnreadCountsPinsAndDeletion() {
        val me = account().also { it.wander = 1 }
        // early is 小明, who sends the two older messages, and late is 小红, who sends the newest.
        val (early, late) = listOf(friend(me, 1, "小明"), friend(me, 2, "小红"))
        val now = System.currentTimeMillis()
        // Times one second apart make the order certain: 一 < 二 < 三.
        send(early, me, "一", now - 2000); send(early, me, "二", now - 1000); send(late, me, "三", now)
        val (_, messages) = messages(me)
        // Unpinned conversations follow IM order, which puts the latest message first, so 小红 comes
        // before 小明.
        waitFor("the conversations") { messages.rows().map { it.nickName.toString() } == listOf("小红", "小明") }
        // They came together at log-in, and each is kept.
        waitFor("the records") { me.chats.size == 3 }
        // Row 1 is 小明 until the pin below.
        val list = messages.list()
        // Two unread messages from 小明 give a badge of "2".
        assertEquals("2", row(list, 1).findViewById<TextView>(R.id.black_text_badge).text.toString())
        // The digest is the last message, "二".
        assertEquals("二", row(list, 1).findViewById<TextView>(R.id.item_home_tip).text.toString())

        // 置顶 moves the older conversation first, on the server too.
        row(list, 1).findViewById<View>(R.id.menu_set_top).performClick()
        // Once pinned, 小明 sorts first even though 小红's message is newer.
        waitFor("the pin") { messages.rows().map { it.nickName.toString() } == listOf("小明", "小红") }
        // The server's sticks now hold only 小明's user id.
        assertEquals(setOf(early.user.user_id), me.sticks)

        // 标为已读, then 删除.
        assertEquals("标为已读", row(list, 0).findViewById<TextView>(R.id.menu_set_unread).text.toString())
        // Mark-as-read clears 小明's unread count in the adapter's data.
        row(list, 0).findViewById<View>(R.id.menu_set_unread).performClick()
        waitFor("the read mark") { messages.rows()[0].unreadMsgCount == 0 }
        // After the pin, row 1 is 小红, so this deletes 小红's conversation.
        row(list, 1).findViewById<View>(R.id.menu_delete).performClick()
        // Only the pinned 小明 remains.
        waitFor("the deletion") { messages.rows().map { it.nickName.toString() } == listOf("小明") }
    }

    /**
     * Chat settings: pin, mute, rest period, clearing history with its roaming copy, and deleting
     * the friend.
     */
    @Test
    fun chatSettingsPinMuteClearAndDeleteFriend() {
        val me = account().also { it.wander = 1 }
        val friend = friend(me, 1, "小明")
        val chat = chatWith(me, friend, "你好")
        // Waiting for the first record gives a known starting count for the checks below.
        waitFor("the saved record") { me.chats.size == 1 }
        // The chat's toolbar menu text opens the friend's chat settings.
        chat.findViewById<View>(R.id.toolbar_layout).findViewById<View>(R.id.toolbar_menu_text).performClick()
        val settings = follow(chat, MessageSettingsActivity::class.java)
        // The settings screen has loaded the friend's profile once the nickname shows.
        waitFor("the profile") { settings.findViewById<TextView>(R.id.item_home_nickname).text.toString() == "小明" }

        settings.findViewById<View>(R.id.message_include_top).findViewById<CompoundButton>(R.id.switchButton).performClick()
        // The pin switch writes through to the server's sticks.
        waitFor("the pin") { friend.user.user_id in me.sticks }
        // The screen's own answers set the mute switch, whichever comes last: they are in before it is tapped.
        AppRun.quiet()
        val mute = settings.findViewById<View>(R.id.message_include_ringing).findViewById<CompoundButton>(R.id.switchButton)
        // Tapping the mute switch adds the friend's hx name to the client's disturb settings.
        mute.performClick()
        waitFor("the mute") { HttpClient.httpClient?.disturbSettings.orEmpty().contains(friend.user.hx_name) }
        // A muted friend's message is kept but not notified; another friend's is.
        (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        // A message from the muted friend is still saved on the server.
        send(friend, me, "在吗")
        // A second friend, made after log-in, whose messages are not muted.
        val red = friend(me, 2, "小红")
        send(red, me, "嗨")
        // Only 小红's message produces a notification.
        waitFor("the other's notification") { notifications().isNotEmpty() }
        // Three records: 你好, 在吗 and 嗨.
        waitFor("the records") { me.chats.size == 3 }
        // The muted friend's 在吗 was not notified, so the single notification is 小红's.
        assertEquals("小红", notifications().single().extras.getString(android.app.Notification.EXTRA_TITLE))
        // In the rest period, here one over midnight around now, a message is kept but not notified.
        val now = LocalTime.now()
        // Start is now minus one hour and end is now minus two, so the window wraps past midnight
        // and contains now. At 10:30, for example, it runs from 09:30 to 08:30 the next day.
        me.messageSettings.run { restTimeEnable = 1; restTimeStart = "%tR".format(now.minusHours(1)); restTimeEnd = "%tR".format(now.minusHours(2)) }
        (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        send(red, me, "睡了吗")
        // The record count reaches 4, so the message was saved even during rest.
        waitFor("the record") { me.chats.size == 4 }
        // Waiting for quiet gives a late notification time to appear before the empty check.
        AppRun.quiet()
        // No notification was posted during the rest period.
        assertTrue(notifications().isEmpty())

        // 清理聊天记录 with the roaming copy too.
        settings.findViewById<View>(R.id.message_include_clear).performClick()
        // Clear history asks for confirmation in an alert with a checkbox.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // Ticking the checkbox extends the clear to the server's roaming copy.
        dialog.findViewById<CompoundButton>(R.id.dialog_item_checkbox).performClick()
        dialog.findViewById<View>(R.id.bottom_dialog_confirm).performClick()
        expectToast("清除成功")
        // The local IM conversation is emptied.
        assertTrue(EMClient.getInstance().chatManager().getConversation(friend.user.hx_name).allMessages.isEmpty())
        // The server keeps no record for this friend.
        waitFor("the roaming records to go") { me.chats.none { it.his == friend.user.hx_name } }

        // 删除好友 closes the settings and the chat.
        click(settings, R.id.message_settings_button_confirm)
        // Deleting the friend is confirmed in another alert.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.bottom_dialog_confirm).performClick()
        // Deleting the friend closes both the settings and the chat.
        waitFor("the deletion") { settings.isFinishing && chat.isFinishing }
        // The server no longer lists the friend among my friends.
        assertFalse(friend in me.friends)
    }

    /**
     * Pushes with the app in the background: a message, a friend-request notice, and a forced
     * logout.
     */
    @Test
    fun imPushesNotifyAndForceLogout() {
        val me = account().also { it.wander = 1 }
        val friend = friend(me, 1, "小明")
        val (_, messages) = messages(me)
        // A bare "官邮" means the first update came back with no mail count, so the list is loaded
        // and empty.
        waitFor("the empty list") { messages.view?.findViewById<TextView>(R.id.message_text_mail)?.text.toString() == "官邮" }
        // A message while the chat is closed: saved as received, notified, listed.
        send(friend, me, "你好")
        // With no chat open, a new message posts exactly one notification.
        waitFor("the notification") { notifications().size == 1 }
        // The notification's title is the sender's nick and its text is the message.
        assertEquals("小明", notifications()[0].extras.getString(android.app.Notification.EXTRA_TITLE))
        assertEquals("你好", notifications()[0].extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString())
        // The server keeps the message as received, active 2.
        waitFor("the record") { me.chats.singleOrNull()?.active == 2 }
        // The new conversation shows one unread message.
        waitFor("the conversation") { messages.rows().singleOrNull()?.unreadMsgCount == 1 }

        // A friend request (10003) notifies and refreshes the contacts.
        notify(me, 10003, "好友申请", "小红请求添加你为好友")
        // Push 10003 adds a second notification.
        waitFor("the request notice") { notifications().size == 2 }
        val request = notifications().first { it.extras.getString(android.app.Notification.EXTRA_TITLE) == "好友申请" }
        // Tapping the friend-request notification opens the new-friend list.
        assertEquals(NewFriendListActivity::class.java.name, shadowOf(request.contentIntent).savedIntent.component?.className)

        // 10007: logged out by the server, back to the login screen.
        notify(me, 10007, "下线通知", "你的账号已在其他设备登录")
        // Push 10007 logs the IM client out at once.
        assertFalse(EMClient.getInstance().isLoggedInBefore())
        // The app then starts the login screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    /**
     * Official mail and system notices: counts, opening a letter, deleting one notice and clearing
     * the rest.
     */
    @Test
    fun officialMailAndSystemNotices() {
        val me = account()
        // Box 1 feeds the mail counter and box 2 the notice counter, as the counts below show.
        me.notice(1, "欢迎来到初遇", "<p>新人礼包已发放</p>")
        me.notice(2, "系统维护", "<p>今晚维护</p>")
        me.notice(2, "活动通知", "<p>周末活动</p>")
        val (main, messages) = messages(me)
        val view = messages.requireView()
        // One box-1 notice gives "官邮（1）".
        waitFor("the counts") { view.findViewById<TextView>(R.id.message_text_mail).text.toString() == "官邮（1）" }
        // Two box-2 notices give "系统通知（2）".
        assertEquals("系统通知（2）", view.findViewById<TextView>(R.id.message_text_notice).text.toString())

        // The mail label opens NotificationListActivity with type 1.
        view.findViewById<View>(R.id.message_text_mail).performClick()
        val mail = follow(main, NotificationListActivity::class.java)
        val rows = mail.findViewById<RecyclerView>(R.id.home_list_user)
        // Only the single box-1 notice is listed.
        waitFor("the mail") { (rows.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        row(rows, 0).findViewById<View>(R.id.item_layout_container).performClick()
        waitFor("the letter") { shadowOf(mail).peekNextStartedActivity() != null }
        // Opening a letter shows its HTML content in RichActivity.
        val letter = follow(mail, RichActivity::class.java)
        assertEquals("<p>新人礼包已发放</p>", letter.intent.getStringExtra("content"))
        // Opening the letter sets its status on the server to 1.
        assertEquals(1, me.notices.first().n.status)

        // The notice label opens the same list screen with type 2.
        view.findViewById<View>(R.id.message_text_notice).performClick()
        val notices = follow(main, NotificationListActivity::class.java)
        val noticeRows = notices.findViewById<RecyclerView>(R.id.home_list_user)
        // The list must also have finished refreshing, since a refresh asked for during one would
        // be dropped.
        waitFor("the notices") { (noticeRows.adapter as BaseQuickAdapter<*, *>).data.size == 2 && settled(notices.window.decorView) }
        // Deleting one notice needs a confirmation dialog.
        row(noticeRows, 0).findViewById<View>(R.id.menu_delete).performClick()
        confirmDialog(notices.supportFragmentManager)
        // One of the two box-2 notices remains on the server.
        waitFor("one deleted") { me.notices.count { it.box == 2 } == 1 }
        // The toolbar action clears every remaining notice after a second confirmation.
        click(notices, R.id.toolbar_menu_text)
        // confirmDialog skips the dialog confirmed before, which may still be listed.
        confirmDialog(notices.supportFragmentManager)
        // Both the server and the list end with no box-2 notice.
        waitFor("the notices cleared") { me.notices.none { it.box == 2 } && (noticeRows.adapter as BaseQuickAdapter<*, *>).data.isEmpty() }
        // Only the box-1 letter is left.
        assertEquals(1, me.notices.size)
    }

    /**
     * A friend request answered through the server shows up as a notice that opens its result.
     */
    @Test
    fun friendRequestResultNotice() {
        val me = account()
        val other = account("13800000101").also { it.user.nick = "小明" }
        // The request is created directly on the server, before log-in.
        val request = other.requestFriend(me, "你好")
        val (main, messages) = messages(me)
        val view = messages.requireView()
        // The request is answered with status 2 and a reason, outside the app. The result screen
        // shows this as a refusal.
        post(other, "abook/auditFriend", "apply_id" to "${request.id}", "status" to "2", "no_reason" to "不认识")
        // The answer adds one system notice, which the counter picks up on its own.
        waitFor("the notice count") { view.findViewById<TextView>(R.id.message_text_notice).text.toString() == "系统通知（1）" }
        view.findViewById<View>(R.id.message_text_notice).performClick()
        val notices = follow(main, NotificationListActivity::class.java)
        val rows = notices.findViewById<RecyclerView>(R.id.home_list_user)
        waitFor("the notice") { (rows.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        row(rows, 0).findViewById<View>(R.id.item_layout_container).performClick()
        waitFor("the result") { shadowOf(notices).peekNextStartedActivity() != null }
        // The notice opens AddFriendResultActivity.
        val result = follow(notices, AddFriendResultActivity::class.java)
        assertEquals("小明", result.findViewById<TextView>(R.id.item_home_nickname).text.toString())
        // The reason is shown after the refusal text.
        assertEquals("拒绝了你的好友申请：不认识", result.findViewById<TextView>(R.id.add_friend_text_content).text.toString())
        // A refused request adds no friend.
        assertFalse(other in me.friends)
    }

    /**
     * History search, locally and by roaming, by text and by date, with the roaming switch limited
     * to members.
     */
    @Test
    fun searchTheHistoryLocallyAndRoaming() {
        val me = account()
        val friend = friend(me, 1, "小明")
        // This server record is three years old. Roaming returns only the last two years, so it
        // must never appear in results.
        me.chats += ChatRecord(friend.user.hx_name!!, "好啊，三年前", 1, null, 1, Date.from(ZonedDateTime.now().minusYears(3).toInstant()))
        // Roaming is off here, so this chat's messages exist only on the device.
        val chat = chatWith(me, friend, "周末去爬山吗")
        chat.chatFragment.requireView().findViewById<EditText>(R.id.ease_edit_message).setText("好啊，去爬山")
        // My reply also matches 爬山, which gives two local hits.
        chat.chatFragment.requireView().findViewById<View>(R.id.ease_btn_send).performClick()
        chat.findViewById<View>(R.id.toolbar_layout).findViewById<View>(R.id.toolbar_menu_text).performClick()
        val settings = follow(chat, MessageSettingsActivity::class.java)
        waitFor("the profile") { settings.findViewById<TextView>(R.id.item_home_nickname).text.toString() == "小明" }
        settings.findViewById<View>(R.id.message_include_history).performClick()
        // The history entry in settings opens the search screen.
        val search = follow(settings, SearchMessageActivity::class.java)
        // Typing alone does not search; the IME search action starts it.
        fun SearchMessageActivity.find(text: String): RecyclerView {
            findViewById<EditText>(R.id.search_edit_search).apply { setText(text); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
            return findViewById(R.id.recyclerView)
        }
        val local = search.find("爬山")
        // Both "周末去爬山吗" and "好啊，去爬山" contain 爬山.
        waitFor("the local results") { (local.adapter as BaseQuickAdapter<*, *>).data.size == 2 }

        // Roaming is for members: a new user is shown the offer and stays off.
        search.findViewById<View>(R.id.message_type_vip).performClick()
        // The member entry opens a second search screen in roaming mode.
        val roaming = follow(search, SearchMessageActivity::class.java)
        val switch = roaming.findViewById<View>(R.id.message_type_switch).findViewById<CompoundButton>(R.id.switchButton)
        // The switch shows only once the screen's own requests have answered.
        waitFor("the roaming switch") { roaming.findViewById<View>(R.id.message_type_switch).visibility == View.VISIBLE }
        switch.performClick()
        // A non-member's tap shows the members-only dialog instead of turning roaming on.
        assertEquals("会员专属，请先开通会员", ShadowAlertDialog.getLatestAlertDialog().findViewById<TextView>(R.id.bottom_dialog_title).text.toString())
        // The server still has roaming off.
        assertEquals(0, me.wander)
        // This screen is closed so the next roaming screen is the one followed.
        roaming.finish()

        // A VIP turns it on at level 1 (two years); the forever level is for SVIPs, here and on the server.
        Backend.setPaid(me.phone, vip = 1)
        // The VIP from setPaid is applied when the roaming screen reloads.
        search.findViewById<View>(R.id.message_type_vip).performClick()
        val vip = follow(search, SearchMessageActivity::class.java)
        waitFor("the roaming switch") { vip.findViewById<View>(R.id.message_type_switch).visibility == View.VISIBLE }
        vip.findViewById<View>(R.id.message_type_switch).findViewById<CompoundButton>(R.id.switchButton).performClick()
        // A VIP's tap turns roaming on at the server, wander 1.
        waitFor("roaming on") { me.wander == 1 }
        // The forever option stays disabled for a VIP.
        assertFalse(vip.findViewById<View>(R.id.message_type_forever).findViewById<CompoundButton>(R.id.checkBox).isEnabled)
        // The server refuses is_wander 2 from a VIP with its own message.
        assertTrue(String(post(me, "set/wander", "is_wander" to "2")).contains("永久漫游仅限SVIP"))
        // The server keeps records from now on, and returns those of the last two years.
        send(friend, me, "好啊，下周见")
        // Two records: the three-year-old one and this new one. Earlier messages were not saved
        // because roaming was off when they were sent.
        waitFor("the saved record") { me.chats.size == 2 }
        val found = vip.find("好啊")
        // Only the new message matches. The old record is beyond two years, and local-only
        // messages are not in roaming results.
        waitFor("the roaming results") {
            (found.adapter as BaseQuickAdapter<*, *>).data.map { ((it as Message).message.body as EMTextMessageBody).message } == listOf("好啊，下周见")
        }

        // By date (H73): the day's cell opens that day's history, from this device, or from the server when roaming.
        val day = java.util.Calendar.getInstance().apply { time = me.chats.last().time }.get(java.util.Calendar.DAY_OF_MONTH).toString()
        // A depth-first search returns the first TextView whose text is that day number.
        fun View.cell(): View? = if (this is TextView && text.toString() == day) this
            else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).cell() } }
        // Opens the calendar from a search screen, taps today's cell, and returns the texts of
        // that day's history.
        fun SearchMessageActivity.byDate(): List<String?> {
            findViewById<View>(R.id.message_type_date).performClick()
            val calendar = follow(this, CalendarMessageActivity::class.java)
            calendar.findViewById<View>(R.id.calendarView).cell()!!.performClick()
            // The calendar cell opens MessageHistoryActivity for that day.
            val messages = follow(calendar, MessageHistoryActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>
            // The day's list loads asynchronously, so it is polled until it is non-empty.
            waitFor("that day's messages") { messages.data.isNotEmpty() }
            return messages.data.map { ((it as Message).message.body as EMTextMessageBody).message }
        }
        // The local screen lists all three of today's messages on this device.
        assertEquals(listOf("周末去爬山吗", "好啊，去爬山", "好啊，下周见"), search.byDate())
        // The roaming screen lists only what the server kept today, the one message sent after
        // roaming was turned on.
        assertEquals(listOf("好啊，下周见"), vip.byDate())
    }

    /**
     * The emoji menu's create entry adds a named sticker group, which then shows in the chat's
     * group bar.
     */
    @Test
    fun createAStickerGroupFromTheEmojiMenu() {
        val me = account()
        val friend = friend(me, 1, "小明")
        val chat = chatWith(me, friend, "你好")
        chat.chatFragment.requireView().findViewById<View>(R.id.ease_btn_emoji).performClick()
        // The manage button opens a popup menu instead of a screen.
        chat.chatFragment.requireView().findViewById<View>(R.id.ease_emoji_manage).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // The item with id 1 is the one that opens EmojiGroupActivity.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(1))
        val create = follow(chat, EmojiGroupActivity::class.java)
        create.findViewById<View>(R.id.toolbar_layout).findViewById<View>(R.id.toolbar_menu_text).performClick()
        // Saving with an empty name only shows a toast.
        expectToast("请输入表情分组名称")
        create.findViewById<EditText>(R.id.item_edit_group).setText("猫猫")
        create.findViewById<View>(R.id.toolbar_layout).findViewById<View>(R.id.toolbar_menu_text).performClick()
        // With a name, saving closes the screen.
        waitFor("the group") { create.isFinishing }
        // The server now holds exactly the new group.
        assertEquals(listOf("猫猫"), me.stickers.map { it.name })
        val titles = chat.chatFragment.requireView().findViewById<RecyclerView>(R.id.ease_emoji_groups)
        // The chat's open emoji bar reloads its group titles without reopening.
        waitFor("the menu's groups") { (titles.adapter as BaseQuickAdapter<*, *>).data.map { (it as EmojiGroup).name } == listOf("猫猫") }
    }

    /** H67's voice and video: a voice message received plays on a tap; press and hold records up to the member's limit, releasing sends; a picked video is sent. */
    @Test
    fun voiceAndVideoMessages() {
        // Roaming is on so sent media are recorded on the server.
        val me = account().also { it.wander = 1 }
        // VIP sets the 180-second recording limit checked below.
        Backend.setPaid(me.phone, vip = 1)
        val friend = friend(me, 1, "小明")
        val chat = chatWith(me, friend, "说句话吧")
        // The file's bytes are never decoded. The player's length comes from the media info
        // registered for this path.
        val heard = File(chat.cacheDir, "hi.amr").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The device's decoder: a player for the clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(heard.path), ShadowMediaPlayer.MediaInfo(3000, 0))
        val players = mutableListOf<ShadowMediaPlayer>()
        // Every MediaPlayer created from here on is captured, so the test can read its state.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        // A 3-second voice message from the friend to me, injected through the chat manager.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createVoiceSendMessage(heard.path, 3, me.user.hx_name).apply { from = friend.user.hx_name })
        waitFor("the voice message") { chat.texts().lastOrNull() == "[语音]" }
        // The first tap creates and starts a player.
        chat.rows().last().findViewById<View>(R.id.ease_row_bubble).performClick()
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
        // A second tap on the same row stops it, and the player ends up released.
        chat.rows().last().findViewById<View>(R.id.ease_row_bubble).performClick()
        assertEquals(ShadowMediaPlayer.State.END, players.single().state)
        val voice = chat.chatFragment.requireView().findViewById<View>(R.id.ease_btn_voice)
        // A press with no hold sends nothing: the texts are unchanged.
        press(voice)
        assertEquals(listOf("说句话吧", "[语音]"), chat.texts())
        // A VIP records at most 180 s: the take goes at 180, and the late release sends nothing more.
        press(voice, Duration.ofSeconds(200))
        // The 200-second hold sends exactly one more voice message.
        assertEquals(listOf("说句话吧", "[语音]", "[语音]"), chat.texts())
        val sent = EMClient.getInstance().chatManager().getConversation(friend.user.hx_name).lastMessage!!.body as EMVoiceMessageBody
        // The recording is cut at 180 s, the VIP limit, whatever the hold length.
        assertEquals(180, sent.length)
        // The server records it as type 3 with the uploaded remote URL.
        waitFor("the voice record") { me.chats.any { it.type == 3 && it.avi == sent.remoteUrl } }

        chat.chatFragment.requireView().findViewById<View>(R.id.ease_btn_media).performClick()
        // The media button starts the picker for a result.
        val picker = shadowOf(chat).nextStartedActivityForResult
        val clip = File(chat.cacheDir, "clip.mp4").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The picker's result is delivered as an 8-second mp4.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(
            LocalMedia().apply { path = clip.path; realPath = clip.path; mimeType = "video/mp4"; duration = 8_000 })))
        // A picked video is sent and shows as "[视频]".
        assertEquals("[视频]", chat.texts().last())
        // The server records it as type 4 with the local path.
        waitFor("the video record") { me.chats.any { it.type == 4 && it.avi == clip.path } }
    }

    /**
     * Sends an image, previews and saves it, adds it as a sticker, then saves and deletes it from
     * the chat's image list.
     */
    @Test
    fun sendAnImageThenBrowseSaveAndDeleteIt() {
        val me = account().also { it.wander = 1 }
        val friend = friend(me, 1, "小明")
        val chat = chatWith(me, friend, "发张照片吧")
        chat.chatFragment.requireView().findViewById<View>(R.id.ease_btn_media).performClick()
        val picker = shadowOf(chat).nextStartedActivityForResult
        // The picker start is queued as both a for-result start and a plain start. Draining the
        // plain one lets follow find ImageLookActivity next.
        shadowOf(chat).nextStartedActivity
        val photo = File(chat.cacheDir, "sea.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = photo.path; realPath = photo.path; mimeType = "image/png" })))
        // The server records the image as type 2 with its local path.
        waitFor("the image record") { me.chats.any { it.type == 2 && it.avi == photo.path } }
        // Image rows show in the sticker view.
        assertEquals(View.VISIBLE, chat.rows().last().findViewById<View>(R.id.ease_row_sticker).visibility)

        // A tap opens the image in the preview, whose menu saves a copy.
        chat.rows().last().findViewById<View>(R.id.ease_row_sticker).performClick()
        // Tapping the image opens ImageLookActivity.
        val look = follow(chat, ImageLookActivity::class.java)
        look.findViewById<View>(R.id.toolbar_menu_text).performClick()
        // The preview's bottom menu offers save.
        shown(look, MyBottomDialog::class.java).findViewById<View>(R.id.bottom_menu_save).performClick()
        // The toast names the saved copy's path after "已保存到 ".
        waitFor("the copy") { ShadowToast.getTextOfLatestToast()?.startsWith("已保存到 ") == true }
        // The saved copy has the same bytes as the photo.
        assertArrayEquals(photo.readBytes(), File(ShadowToast.getTextOfLatestToast().removePrefix("已保存到 ")).readBytes())

        // Long-press → add as a sticker: into the group I pick.
        post(me, "create/group", "name" to "猫猫")
        // The group is created on the server beforehand, so the group list has one entry.
        chat.rows().last().findViewById<View>(R.id.ease_row_sticker).performLongClick()
        // The long-press popup's emoji entry opens the group picker.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.chat_pop_emoji).performClick()
        val groups = follow(chat, EmojiGroupActivity::class.java)
        // Picking group 0 adds the image to it.
        row(groups.findViewById(R.id.recyclerView), 0).findViewById<View>(R.id.flItemExprGroup).performClick()
        // The pick adds one sticker and closes the list.
        waitFor("the sticker, and the list to close") { me.stickers.single().emojiconList.size == 1 && groups.isFinishing }

        chat.findViewById<View>(R.id.toolbar_layout).findViewById<View>(R.id.toolbar_menu_text).performClick()
        val settings = follow(chat, MessageSettingsActivity::class.java)
        waitFor("the profile") { settings.findViewById<TextView>(R.id.item_home_nickname).text.toString() == "小明" }
        settings.findViewById<View>(R.id.message_include_history).performClick()
        val search = follow(settings, SearchMessageActivity::class.java)
        // The image filter opens ImageMessageActivity, which lists this chat's images.
        search.findViewById<View>(R.id.message_type_image).performClick()
        val images = follow(search, ImageMessageActivity::class.java)
        val list = images.findViewById<RecyclerView>(R.id.recyclerView)
        // The chat holds one image, so the list has one entry.
        waitFor("the image") { images.adapter.data.size == 1 }

        // 选择 → 保存 copies it to DCIM/Camera; 选择 (the selection is kept) → 删除 takes it out of the chat.
        fun box() = row(list, 0).findViewById<CompoundButton>(R.id.item_checkbox_selected)
        // The toolbar action enters selection mode.
        click(images, R.id.toolbar_menu_text)
        box().performClick()
        // Save copies the ticked image.
        click(images, R.id.button_save)
        expectToast("保存成功")
        // The copy keeps the file name under DCIM/Camera.
        assertTrue(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/sea.png").exists())
        // Entering selection mode again keeps the earlier tick.
        click(images, R.id.toolbar_menu_text)
        // The checkbox is visible and still checked.
        waitFor("the ticked image") { box().visibility == View.VISIBLE && box().isChecked }
        // Delete removes the ticked image.
        click(images, R.id.button_delete)
        expectToast("删除成功")
        // The conversation no longer holds any image message.
        assertTrue(EMClient.getInstance().chatManager().getConversation(friend.user.hx_name).allMessages.none { it.type == EMMessage.Type.IMAGE })
    }
}
