/*
 * Robolectric tests for a note's detail screen, its comments, replies, mentions, likes and edits,
 * and for the lists behind the user's "my life" hub: collections, mentions, likes, my comments,
 * the confinement room and reports. Each test seeds the in-memory backend (Notes, Comments,
 * accounts' badges, reports and dog food) directly, logs in and walks to the screen through the
 * same taps a user would make. RecyclerView and ViewPager2 in these screens bind rows only during
 * layout, so draw() forces a measure, layout and draw pass at 480×1600. row() and tab() repeat
 * that pass inside waitFor until the wanted holder exists. Assertions check both the text on
 * screen and the backend objects afterwards.
 */
package com.melnenix.chuyu

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.Account
import backend.Backend
import backend.Comments
import backend.Notes
import backend.befriend
import backend.comment
import backend.nick
import backend.reply
import backend.themeImage
import com.cydaria.http.md5
import com.cydaria.http.widget.MyBottomDialog
import com.melnenix.chuyu.AppRun.bottomMenu
import com.melnenix.chuyu.AppRun.confirm
import com.melnenix.chuyu.AppRun.account
import com.melnenix.chuyu.AppRun.expectToast
import com.melnenix.chuyu.AppRun.follow
import com.melnenix.chuyu.AppRun.logIn
import com.melnenix.chuyu.AppRun.settled
import com.melnenix.chuyu.AppRun.waitFor
import com.melnenix.chuyu.activity.MainActivity
import com.melnenix.chuyu.activity.note.AtNoteListActivity
import com.melnenix.chuyu.activity.note.BrigActivity
import com.melnenix.chuyu.activity.note.CollectListActivity
import com.melnenix.chuyu.activity.note.CommentDetailActivity
import com.melnenix.chuyu.activity.note.NoteDetailActivity
import com.melnenix.chuyu.activity.note.UserNoteActivity
import com.melnenix.chuyu.activity.pay.RechargeActivity
import com.melnenix.chuyu.activity.settings.ChangePasswordActivity
import com.melnenix.chuyu.activity.settings.ReportListActivity
import com.melnenix.chuyu.activity.settings.SettingsActivity
import com.melnenix.chuyu.activity.user.ChooseUserActivity
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.adapter.AtNoteListAdapter
import com.melnenix.chuyu.adapter.BrigListAdapter
import com.melnenix.chuyu.adapter.CommentListAdapter
import com.melnenix.chuyu.adapter.ReplyListAdapter
import com.melnenix.chuyu.adapter.UserListAdapter
import com.melnenix.chuyu.adapter.UserNoteListAdapter
import com.melnenix.chuyu.adapter.ViewPagerAdapter
import com.melnenix.chuyu.model.Note
import com.melnenix.chuyu.model.Report
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.widget.MyDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Jobs G53–G65: a note's detail, its comments and replies, and the "my life" hub's lists, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class NoteDetailTest {

    /**
     * Every test starts from AppRun.start, and tearDown pairs it with AppRun.stop.
     */
    @Before
    fun setUp() = AppRun.start()

    @After
    fun tearDown() = AppRun.stop()

    /**
     * Each person() takes the next number, so accounts in one test never share a phone; JUnit
     * makes a new test instance per test, so it restarts for each.
     */
    private var phones = 13800000200

    /** A user who may comment (verified, not a member). */
    private fun person(name: String): Account = account("${phones++}").also { it.user.nick = name; it.user.is_authentication = 1 }

    /**
     * Each call creates a new account named 小初, so a test calls it once and keeps the result.
     */
    private fun me() = person("小初")

    /** A text note of [author]'s, as the square's post would store it. */
    private fun note(author: Account, text: String) = Note(null, null, 0, text, "2026-12-17 10:00:00", Notes.nextId(), null, 1, null,
        sex_id = 1, svip = null, type = 1, is_recommend = null, note_uid = author.user.user_id).also { it.nick = author.user.nick; Notes.all += it }

    /** Lays the screen out and draws it, as the device does between frames: rows and pages bind. */
    private fun draw(activity: Activity) = activity.window.decorView.run {
        // Fixed exact specs give the decor view a size, without which the lists would lay out no
        // rows.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 1600)
        // A 1×1 bitmap is enough because only the draw pass matters, not the pixels.
        draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    /**
     * Redraws inside the wait because new data only binds on the next layout pass.
     */
    private fun row(activity: Activity, list: RecyclerView, position: Int): View {
        var row: View? = null
        waitFor("row $position") { draw(activity); row = list.findViewHolderForAdapterPosition(position)?.itemView; row != null }
        return row!!
    }

    /**
     * Logs in and follows to the main screen.
     */
    private fun main(me: Account) = follow(logIn(me), MainActivity::class.java)

    /** The "my life" hub from the user pane. */
    private fun hub(me: Account) = hub(main(me))

    /**
     * cell_live on the user pane opens the hub.
     */
    private fun hub(main: MainActivity): UserNoteActivity {
        main.findViewById<View>(R.id.cell_live).performClick()
        return follow(main, UserNoteActivity::class.java)
    }

    /** The hub's menu, the list's header. */
    private fun menu(hub: UserNoteActivity) = (row(hub, hub.findViewById(R.id.my_note_list), 0) as ViewGroup).getChildAt(0) as RecyclerView

    /** Taps the hub's menu entry [title]. */
    private fun entry(hub: UserNoteActivity, title: String) {
        // The position is the title's index in this fixed order, so 评论我的 is 2, the same index
        // badge(hub, 2) reads.
        row(hub, menu(hub), listOf("@我的", "点赞我的", "评论我的", "禁闭室", "草稿", "我的评论", "我的收藏", "我的举报").indexOf(title)).performClick()
    }

    /**
     * A hidden badge reads as "", so a cleared badge and a missing number compare alike.
     */
    private fun badge(hub: UserNoteActivity, position: Int) = menu(hub)
        .let { row(hub, it, position).findViewById<TextView>(R.id.black_text_badge) }.run { if (visibility == View.VISIBLE) text.toString() else "" }

    /** The note [text] of a life list, opened. */
    private fun detail(life: UserNoteActivity, text: String): NoteDetailActivity {
        // Finds a note in either hub list by its text.
        val list = life.findViewById<RecyclerView>(R.id.my_note_list)
        val adapter = list.adapter as UserNoteListAdapter
        waitFor("the note $text") { adapter.data.any { it.content == text } }
        // The data index is shifted by the header count: the own hub has the menu header, while
        // another user's life list has none, as asserted in commentOnAnothersNoteFromTheirLife.
        row(life, list, adapter.data.indexOfFirst { it.content == text } + adapter.headerLayoutCount).performClick()
        return follow(life, NoteDetailActivity::class.java)
    }

    /** The comment list of tab [index] (全部, 作者回复, SVIP评论, 好友参与) as it shows now. */
    private fun tab(detail: NoteDetailActivity, index: Int = 0): RecyclerView {
        // Finds the comment list shown on one tab of the detail screen.
        var list: RecyclerView? = null
        waitFor("the comment tab $index") {
            draw(detail)
            // ViewPager2's child 0 is its inner RecyclerView, whose holders are the pages.
            val pages = detail.findViewById<ViewPager2>(R.id.comment_view_pager).getChildAt(0) as RecyclerView
            // Each page's item view is itself the comment list; the cast is safe-checked since a
            // page may not be bound yet.
            list = pages.findViewHolderForAdapterPosition(index)?.itemView as? RecyclerView
            // A page counts as ready only once its adapter is set.
            list?.adapter != null
        }
        return list!!
    }

    /**
     * Comment texts of a tab, in the order the adapter holds them.
     */
    private fun comments(detail: NoteDetailActivity, index: Int = 0) = (tab(detail, index).adapter as CommentListAdapter).data.map { it.content }

    private fun commentRow(detail: NoteDetailActivity, text: String): View {
        waitFor("the comment $text") { text in comments(detail) }
        // The comment's index in tab 0's data is its row position there.
        return row(detail, tab(detail), comments(detail).indexOf(text))
    }

    private fun send(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).run {
        setText(text)
        // Fires the send action as the keyboard would, after setting the text.
        onEditorAction(EditorInfo.IME_ACTION_SEND)
    }

    /** Asks to leave the room, confirms the price of 50 and pays with the password 123456. */
    private fun pay(brig: BrigActivity) {
        // The release button is ready only once its text reads 解禁.
        val release = brig.findViewById<TextView>(R.id.toolbar_menu_text)
        waitFor("the release button") { release.text.toString() == "解禁" }
        release.performClick()
        // The first dialog has no input box and only confirms the request.
        fragmentDialog(brig, false).findViewById<View>(R.id.bottom_dialog_confirm).performClick()
        // The price comes in an alert dialog; the app's price text must read -50袋狗粮 before it is
        // confirmed.
        waitFor("the price") { ShadowAlertDialog.getLatestAlertDialog()?.findViewById<TextView>(R.id.dialog_text_price)?.text.toString() == "-50袋狗粮" }
        confirm()
        // Last comes a dialog with a box for the pay password.
        fragmentDialog(brig, true).run {
            findViewById<EditText>(R.id.bottom_dialog_edit).setText("123456")
            findViewById<View>(R.id.bottom_dialog_confirm).performClick()
        }
    }

    /** The dialog fragment the app shows, the one with an input box if [edit]. */
    private fun fragmentDialog(activity: AppCompatActivity, edit: Boolean): View {
        // Returns the view of the newest added dialog fragment whose input box matches edit.
        var view: View? = null
        waitFor("the dialog") {
            // lastOrNull picks the newest added dialog, since earlier ones can still be in the
            // fragment list.
            view = activity.supportFragmentManager.fragments.lastOrNull { it is MyDialogFragment && it.isAdded }?.view
                ?.takeIf { (it.findViewById<View>(R.id.bottom_dialog_edit).visibility == View.VISIBLE) == edit }
            view != null
        }
        return view!!
    }

    @Test
    fun noteDetailListsCommentsByTabAndSort() {
        // The note author; the detail is opened from the author's own hub.
        val me = me()
        val note = note(me, "今天的晚霞")
        val friend = person("好友").also { me.befriend(it) }
        // A paid member with vip 2 and a pendant theme set, both expected on the comment row.
        val member = person("大会员").also { Backend.setPaid(it.phone, vip = 2); it.themes[4] = 400 }
        // 路人's comment is kept to add the author's reply and a like to it.
        val first = person("路人").comment(note, "第一条")
        friend.comment(note, "好友来了")
        member.comment(note, "会员评论")
        // An author reply is what places 第一条 on the author tab.
        me.reply(first, "作者回复你")
        // One like, which makes 第一条 first under the hot sort.
        first.likes += friend
        val detail = detail(hub(me), "今天的晚霞")
        // Seeded first to last, the comments show newest first on the all tab.
        waitFor("all comments, newest first") { comments(detail) == listOf("会员评论", "好友来了", "第一条") }
        // Tab 1 holds comments the author replied to, here only 第一条.
        waitFor("the author's") { comments(detail, 1) == listOf("第一条") }
        // Tab 2 holds the SVIP member's comment.
        waitFor("the SVIP's") { comments(detail, 2) == listOf("会员评论") }
        // Tab 3 holds comments by the viewer's friends.
        waitFor("the friends'") { comments(detail, 3) == listOf("好友来了") }
        // Three comments and one reply give a count of 3, so replies are not counted.
        assertEquals("3", detail.findViewById<View>(R.id.item_square_note).findViewById<TextView>(R.id.user_text_comment).text.toString())
        // The author's reply shows inside the comment's row.
        assertEquals("作者回复你", commentRow(detail, "第一条").findViewById<TextView>(R.id.reply_text_content).text.toString())
        // The SVIP's badge, and its pendant with the comment.
        assertEquals(View.VISIBLE, commentRow(detail, "会员评论").findViewById<View>(R.id.vip_text_vip_level).visibility)
        // The comment carries the pendant image of the member's theme value 400.
        assertEquals(themeImage(400), (tab(detail).adapter as CommentListAdapter).data.first { it.content == "会员评论" }.avatar_pendant)
        detail.findViewById<View>(R.id.note_image_menu).performClick()
        // The note menu's 热门评论 entry changes the sort.
        bottomMenu(detail, "热门评论")
        // The liked comment moves to the top.
        waitFor("the liked one first") { comments(detail).firstOrNull() == "第一条" }
    }

    @Test
    fun commentOnAnothersNoteFromTheirLife() {
        val author = person("作者")
        val note = note(author, "春天来了")
        // The viewer is a new user; the author is reached from the home list.
        val main = main(me())
        val people = main.findViewById<RecyclerView>(R.id.home_list_user)
        waitFor("the author on the home list") { (people.adapter as UserListAdapter).data.any { it.getNick_name() == "作者" } }
        // The first data row follows the list's header rows.
        row(main, people, (people.adapter as UserListAdapter).headerLayoutCount).findViewById<View>(R.id.user_layout_container).performClick()
        val profile = follow(main, UserInfoActivity::class.java)
        // The profile loads its name asynchronously, hence the wait.
        waitFor("the profile") { profile.findViewById<TextView>(R.id.user_text_name).text.toString() == "作者" }
        profile.findViewById<View>(R.id.user_text_live).performClick()
        val life = follow(profile, UserNoteActivity::class.java)
        // Another user's life list has no header, unlike the own hub.
        assertEquals(0, (life.findViewById<RecyclerView>(R.id.my_note_list).adapter as UserNoteListAdapter).headerLayoutCount)
        val detail = detail(life, "春天来了")
        // Waits until the comment page is bound before sending.
        tab(detail)
        // An empty comment is refused with the toast below.
        send(detail, R.id.note_edit_recommend, "")
        expectToast("文字输入不能为空")
        send(detail, R.id.note_edit_recommend, "真好看")
        // The new comment becomes the note's only comment.
        waitFor("the comment under the note") { comments(detail) == listOf("真好看") }
        waitFor("the count") { detail.findViewById<View>(R.id.item_square_note).findViewById<TextView>(R.id.user_text_comment).text.toString() == "1" }
        // Commenting raises the note's count and the author's comment badge by one each.
        assertEquals(listOf(1, 1), listOf(note.comment_num, author.badge.comment_mark))
    }

    @Test
    fun replyToACommentAndToOneOfItsReplies() {
        val me = me()
        // 阿花 writes the comment the viewer replies to.
        val other = person("阿花")
        val comment = other.comment(note(me, "周末爬山"), "带上我")
        val detail = detail(hub(me), "周末爬山")
        // Tapping a comment switches the input to a reply aimed at its author.
        commentRow(detail, "带上我").performClick()
        assertEquals("回复 阿花", detail.findViewById<TextView>(R.id.note_text_reply_hint).text.toString())
        // The reply goes through the separate reply box.
        send(detail, R.id.note_edit_reply, "好呀")
        waitFor("the reply under the comment") { comment.replies.map { it.content } == listOf("好呀") }
        waitFor("the reply shown") { commentRow(detail, "带上我").findViewById<TextView>(R.id.reply_text_content).text.toString() == "好呀" }
        // A reply added directly in the backend, shown once the thread loads.
        other.reply(comment, "几点出发")
        // The more-replies link opens the thread screen.
        commentRow(detail, "带上我").findViewById<View>(R.id.comment_more_reply).performClick()
        val thread = follow(detail, CommentDetailActivity::class.java)
        val replies = thread.findViewById<RecyclerView>(R.id.recyclerView)
        // Replies are listed oldest first in the thread.
        waitFor("all replies") { (replies.adapter as ReplyListAdapter).data.map { it.content } == listOf("好呀", "几点出发") && settled(thread.window.decorView) }
        // Row 1 is 阿花's reply, so the reply input is aimed at her.
        row(thread, replies, 1).performClick()
        val edit = thread.findViewById<EditText>(R.id.note_edit_recommend)
        assertEquals("回复 阿花", edit.hint.toString())
        // Focus is dropped and taken again before sending.
        edit.clearFocus(); edit.requestFocus()
        send(thread, R.id.note_edit_recommend, "八点")
        // called records 阿花 as the name the reply is aimed at.
        waitFor("the reply to 阿花's reply") { comment.replies.lastOrNull()?.run { content to called } == ("八点" to "阿花") }
        // The thread reloads to show three replies.
        waitFor("the thread refreshed") { (replies.adapter as ReplyListAdapter).data.size == 3 }
        // Only the called name is coloured, not the reply after it.
        val shown = row(thread, replies, (replies.adapter as ReplyListAdapter).data.indexOfFirst { it.content == "八点" })
            .findViewById<TextView>(R.id.comment_text_content).text as Spanned
        // The shown text puts 回复 and the called name ahead of the reply.
        assertEquals("回复 阿花 八点", shown.toString())
        // The prefix 回复 阿花 with its trailing space is 6 characters, so the single colour span ends
        // at 6 and leaves 八点 uncoloured.
        assertEquals("回复 阿花 ".length, shown.getSpanEnd(shown.getSpans(0, shown.length, ForegroundColorSpan::class.java).single()))
    }

    @Test
    fun mentionFriendsUpToTheLimit() {
        val me = me()
        val friend = person("阿明").also { me.befriend(it) }
        note(me, "谁来吃饭")
        val detail = detail(hub(me), "谁来吃饭")
        tab(detail)
        val edit = detail.findViewById<EditText>(R.id.note_edit_recommend)
        // Text typed first, then the cursor moved to the start.
        edit.text.append("一起吧")
        edit.setSelection(0)
        // Typing @ opens the friend chooser.
        edit.text.insert(0, "@")
        val chooser = follow(detail, ChooseUserActivity::class.java)
        val friends = chooser.findViewById<RecyclerView>(R.id.search_list_user)
        // Only the viewer's friend is offered.
        waitFor("the friends") { (friends.adapter as UserListAdapter).data.map { it.getNick_name() } == listOf("阿明") }
        row(chooser, friends, 0).findViewById<View>(R.id.user_layout_container).performClick()
        chooser.findViewById<View>(R.id.toolbar_layout).findViewById<View>(R.id.toolbar_menu_text).performClick()
        // The chooser's result goes back to the detail screen under the intent it was started
        // with.
        shadowOf(detail).receiveResult(shadowOf(detail).nextStartedActivityForResult.intent, Activity.RESULT_OK, shadowOf(chooser).resultIntent)
        // The mention is kept as one UserInfo span in the text.
        assertEquals(1, edit.text.getSpans(0, edit.length(), UserInfo::class.java).size)
        // The mention takes the place of the "@" typed before the text.
        assertEquals("@阿明 一起吧", edit.text.toString())
        // A second @ is refused, since one mention is the limit.
        edit.text.append("@")
        expectToast("最多只能@1个好友")
        // Sending saves the comment with the friend's id in its ait list.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND)
        waitFor("the comment with its mention") { Comments.all.singleOrNull()?.ait == listOf(friend.user.user_id) }
        // The mentioned friend's mention badge rises to 1.
        assertEquals(1, friend.badge.ati_mark)
    }

    @Test
    fun editMyCommentAndReplyAsVip() {
        val me = me()
        val note = note(me, "新年愿望")
        // The comment and reply are the viewer's own, so edit buttons can show.
        val comment = me.comment(note, "发财")
        val reply = me.reply(comment, "暴富")
        // Made a paid member after seeding, before the screen opens.
        Backend.setPaid(me.phone)
        val detail = detail(hub(me), "新年愿望")
        // Edit loads the comment's text into the comment box.
        commentRow(detail, "发财").findViewById<View>(R.id.comment_text_edit).performClick()
        assertEquals("发财", detail.findViewById<EditText>(R.id.note_edit_recommend).text.toString())
        send(detail, R.id.note_edit_recommend, "健康")
        // Editing changes the stored comment in place and empties the box.
        waitFor("the comment edited") { comment.content == "健康" && detail.findViewById<EditText>(R.id.note_edit_recommend).text.isEmpty() }
        // The input is back to new comments, and the edit counted none.
        assertEquals("1", detail.findViewById<View>(R.id.item_square_note).findViewById<TextView>(R.id.user_text_comment).text.toString())
        // After an edit, sending makes a new comment again.
        send(detail, R.id.note_edit_recommend, "顺利")
        waitFor("a new comment") { Comments.all.size == 2 }
        // The earlier comment keeps its edited text.
        assertEquals("健康", comment.content)
        // Text left in the comment box, to check that a reply edit leaves it alone.
        detail.findViewById<EditText>(R.id.note_edit_recommend).setText("还没写完")
        commentRow(detail, "健康").findViewById<View>(R.id.reply_text_edit).performClick()
        // Reply edits go through the reply box.
        send(detail, R.id.note_edit_reply, "快乐")
        waitFor("the reply edited") { reply.content == "快乐" && detail.findViewById<EditText>(R.id.note_edit_reply).text.isEmpty() }
        // The reply box is the one cleared: a comment begun before stays.
        assertEquals("还没写完", detail.findViewById<EditText>(R.id.note_edit_recommend).text.toString())
        commentRow(detail, "健康").findViewById<View>(R.id.comment_more_reply).performClick()
        val thread = follow(detail, CommentDetailActivity::class.java)
        // The thread's comment text is editable in place once edit is tapped.
        val content = thread.findViewById<EditText>(R.id.comment_text_content)
        // The edit button shows only after the thread loads.
        waitFor("the edit button") { thread.findViewById<View>(R.id.comment_text_edit).visibility == View.VISIBLE }
        thread.findViewById<View>(R.id.comment_text_edit).performClick()
        content.setText("平安")
        // Only done sends it.
        content.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        // Done saves the edit, and the field keeps the new text.
        content.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("the comment edited again") { comment.content == "平安" && content.text.toString() == "平安" }
    }

    @Test
    fun deleteMyCommentAndMyReply() {
        val me = me()
        val note = note(me, "旧照片")
        // The viewer's own comment, deleted after the reply.
        me.comment(note, "留个念")
        val other = person("阿杰").comment(note, "好怀念")
        // The viewer's reply under another user's comment.
        me.reply(other, "是啊")
        val detail = detail(hub(me), "旧照片")
        commentRow(detail, "好怀念").findViewById<View>(R.id.reply_text_delete).performClick()
        // confirm returns the dialog's message, which names a reply.
        assertEquals("确认删除该条回复?", confirm())
        // With no replies left, the reply list under the comment is hidden.
        waitFor("the reply gone") { other.replies.isEmpty() && commentRow(detail, "好怀念").findViewById<View>(R.id.comment_list_reply).visibility == View.GONE }
        commentRow(detail, "留个念").findViewById<View>(R.id.comment_text_delete).performClick()
        // Deleting a comment shows a message that names a comment.
        assertEquals("确认删除该条评论?", confirm())
        waitFor("the comment gone") { comments(detail) == listOf("好怀念") }
        // The note's comment count drops from 2 to 1.
        assertEquals(1, note.comment_num)
    }

    @Test
    fun likeACommentAndAReply() {
        val me = me()
        val other = person("小美")
        val comment = other.comment(note(me, "猫"), "好可爱")
        other.reply(comment, "想摸")
        val detail = detail(hub(me), "猫")
        // Liking updates the count on the comment row.
        commentRow(detail, "好可爱").findViewById<View>(R.id.comment_text_star).performClick()
        waitFor("the comment's likes") { commentRow(detail, "好可爱").findViewById<TextView>(R.id.comment_text_star).text.toString() == "1" }
        // The reply has its own like button within the comment row.
        commentRow(detail, "好可爱").findViewById<View>(R.id.reply_text_star).performClick()
        waitFor("the reply's likes") { commentRow(detail, "好可爱").findViewById<TextView>(R.id.reply_text_star).text.toString() == "1" }
        // The reply's like is stored as the viewer's.
        assertEquals(listOf(me), comment.replies.single().likes.toList())
        // The replier wrote both the comment and the reply, so the two likes give like_mark 2.
        assertEquals(2, other.badge.like_mark)
    }

    @Test
    fun collectionsListAndRemove() {
        val me = me()
        note(me, "收藏的帖子")
        val hub = hub(me)
        val detail = detail(hub, "收藏的帖子")
        val menu = detail.findViewById<View>(R.id.item_square_note).findViewById<View>(R.id.item_image_menu)
        // The menu gets its listener only once the note is bound.
        waitFor("the note shown") { menu.hasOnClickListeners() }
        menu.performClick()
        // 收藏 in the note's bottom menu saves the note.
        bottomMenu(detail, "收藏")
        expectToast("收藏成功")
        // The hub is still open under the detail, so its menu entry is tapped directly.
        entry(hub, "我的收藏")
        val collected = follow(hub, CollectListActivity::class.java)
        val list = collected.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the collection") { (list.adapter as UserNoteListAdapter).data.map { it.content } == listOf("收藏的帖子") && settled(collected.window.decorView) }
        // Each collected row has its own delete button.
        row(collected, list, 0).findViewById<View>(R.id.item_text_delete).performClick()
        // Removal clears both the backend list and the screen.
        waitFor("the collection removed") { me.collects.isEmpty() && (list.adapter as UserNoteListAdapter).data.isEmpty() }
    }

    @Test
    fun lifeHubBadgesAndTheCommentedOnMeListWithReply() {
        val me = me()
        val other = person("阿青")
        // A comment on the viewer's note raises the comment badge.
        val comment = other.comment(note(me, "咖啡"), "哪家店")
        val hub = hub(me)
        // Position 2 is 评论我的; its badge reads 1.
        waitFor("the badge") { badge(hub, 2) == "1" }
        entry(hub, "评论我的")
        val list = follow(hub, AtNoteListActivity::class.java)
        // Opening the list clears the badge in the backend.
        waitFor("the badge cleared") { me.badge.comment_mark == 0 }
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the comment on my note") { (rows.adapter as AtNoteListAdapter).data.map { it.comment_content } == listOf("哪家店") }
        // Here the row's note_text_delete view starts a reply: the send that follows lands in
        // comment.replies.
        row(list, rows, 0).findViewById<View>(R.id.note_text_delete).performClick()
        send(list, R.id.note_edit_reply, "街角那家")
        // The reply is aimed at the comment's author 阿青.
        waitFor("the reply") { comment.replies.map { it.content to it.called } == listOf("街角那家" to "阿青") }
    }

    @Test
    fun atMeLikedMeAndMyCommentsLists() {
        val me = me()
        val other = person("阿宁")
        val note = note(other, "看电影")
        // 阿宁's comment mentions the viewer by id.
        other.comment(note, "约", me.user.user_id)
        val mine = me.comment(note, "我也去")
        // 阿宁 likes the viewer's comment.
        mine.likes += other
        // The viewer's reply, later deleted from the 我的评论 list.
        val myReply = me.reply(mine, "几点")
        // A note like is stored in Notes.likes by note id, holding the ids of those who liked it.
        Notes.likes[note(me, "我的帖子").id!!] = mutableSetOf(other.user.user_id!!)
        val hub = hub(me)
        fun list(title: String, expected: List<String?>): AtNoteListActivity {
            entry(hub, title)
            val screen = follow(hub, AtNoteListActivity::class.java)
            val rows = screen.findViewById<RecyclerView>(R.id.recyclerView)
            // A row's text is its reply if it has one, else its comment.
            waitFor("the list $title") { (rows.adapter as AtNoteListAdapter).data.map { it.reply_comment ?: it.comment_content } == expected }
            return screen
        }
        // The comment a row is about shows under it.
        fun shown(screen: AtNoteListActivity, position: Int) =
            row(screen, screen.findViewById(R.id.recyclerView), position).findViewById<View>(R.id.note_text_comment).visibility
        // The mention from 阿宁 is the only row.
        assertEquals(View.VISIBLE, shown(list("@我的", listOf("约")), 0))
        // The note like has no text, so it is null; the comment like shows 我也去, and its comment is
        // shown under row 1.
        assertEquals(View.VISIBLE, shown(list("点赞我的", listOf(null, "我也去")), 1))
        // Replies come first, then comments.
        val my = list("我的评论", listOf("几点", "我也去"))
        val rows = my.findViewById<RecyclerView>(R.id.recyclerView)
        // On this list note_text_delete deletes, after the confirmation below.
        row(my, rows, 0).findViewById<View>(R.id.note_text_delete).performClick()
        // The confirm dialog must be accepted before the reply is deleted.
        confirm()
        waitFor("my reply deleted") { mine.replies.isEmpty() && (rows.adapter as AtNoteListAdapter).data.size == 1 }
        // The reply is gone from the backend's store too.
        assertTrue(myReply !in Comments.replies)
        // The remaining row opens the note it is about.
        row(my, rows, 0).performClick()
        // The note id is passed as the int extra "id".
        assertEquals(note.id, shadowOf(my).nextStartedActivity.getIntExtra("id", 0))
    }

    @Test
    fun payDogFoodToLeaveTheConfinementRoom() {
        // A confined account with the pay password stored as its md5.
        val me = me().apply { confined = true; payPassword = "123456".md5() }
        // 60 dog food pays the 50 price and leaves 10.
        Backend.setPaid(me.phone, vip = 0, dogFood = 60)
        val hub = hub(me)
        entry(hub, "禁闭室")
        val brig = follow(hub, BrigActivity::class.java)
        val list = brig.findViewById<RecyclerView>(R.id.recyclerView)
        // The room lists the viewer while confined.
        waitFor("me in the room") { (list.adapter as BrigListAdapter).data.map { it.getNick_name() } == listOf("小初") && settled(brig.window.decorView) }
        pay(brig)
        waitFor("released") { !me.confined }
        // confirm returns the success message once the release goes through.
        assertEquals("解禁成功，请遵守社区公约", confirm())
        waitFor("the room empty") { (list.adapter as BrigListAdapter).data.isEmpty() }
        // 60 less the price of 50 leaves 10.
        assertEquals(10, me.dogFood)
    }

    @Test
    fun myReportsAndMyPenaltiesByStatus() {
        val me = me()
        val other = person("阿坏")
        // Adds a report by one account about another with the given status.
        fun report(by: Account, on: Account, text: String, status: Int) { by.reports += Report(on.user.nick, null, text, "2026-12-17 10:00", null, 0, status, null, on.user.user_id) }
        // The viewer's own reports, with statuses 3, 1 and 2.
        report(me, other, "骚扰", 3); report(me, other, "诈骗", 1); report(me, other, "广告", 2)
        // Reports filed against the viewer, shown as penalties.
        report(other, me, "刷屏", 1); report(other, me, "乱说", 2)
        // A set report badge, cleared when the list opens.
        me.badge.report_mark = 1
        val main = main(me)
        val hub = hub(main)
        entry(hub, "我的举报")
        val reports = follow(hub, ReportListActivity::class.java)
        waitFor("the badge cleared") { me.badge.report_mark == 0 }
        fun tabs(screen: ReportListActivity): List<List<String?>> {
            draw(screen)
            // Each page adapter's data is read as report texts, one list per tab.
            return (screen.findViewById<ViewPager2>(R.id.view_pager).adapter as ViewPagerAdapter<*>).adapterList.map { a -> a.data.map { (it as Report).content } }
        }
        // Status 3 lands on the first tab, 1 on the second and 2 on the third.
        waitFor("my reports by status") { tabs(reports) == listOf(listOf("骚扰"), listOf("诈骗"), listOf("广告")) }
        main.findViewById<View>(R.id.cell_settings).performClick()
        val settings = follow(main, SettingsActivity::class.java)
        val menu = settings.findViewById<RecyclerView>(R.id.vip_price_recyclerView)
        // The settings menu is measured and laid out by hand so its rows exist as children.
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        menu.layout(0, 0, 480, 2000)
        (0 until menu.childCount).map { menu.getChildAt(it) }.first { it.findViewById<TextView>(R.id.cell_text_title).text.toString() == "举报投诉" }.performClick()
        val penalties = follow(settings, ReportListActivity::class.java)
        // The penalties screen splits the reports against the viewer by the same statuses, so the
        // first tab stays empty.
        waitFor("my penalties by status") { tabs(penalties) == listOf(emptyList(), listOf("刷屏"), listOf("乱说")) }
    }

    @Test
    fun leavingTheRoomNeedsAPayPasswordAndEnoughDogFood() {
        val me = me().apply { confined = true }
        // Confined with only 10 dog food and no pay password set.
        Backend.setPaid(me.phone, vip = 0, dogFood = 10)
        val hub = hub(me)
        entry(hub, "禁闭室")
        val brig = follow(hub, BrigActivity::class.java)
        pay(brig)
        // Without a password the app asks the user to set one first.
        assertEquals("您还没有设置交易密码", confirm())
        // It then opens the password screen.
        assertEquals(ChangePasswordActivity::class.java.name, shadowOf(brig).nextStartedActivity.component?.className)
        // With a password set, the next try fails on the balance instead.
        me.payPassword = "123456".md5()
        pay(brig)
        // 10 is short of the price of 50.
        assertEquals("狗粮不足，请先充值", confirm())
        assertEquals(RechargeActivity::class.java.name, shadowOf(brig).nextStartedActivity.component?.className)
        // Both failures leave the account confined with its 10 dog food.
        assertEquals(listOf(true, 10), listOf(me.confined, me.dogFood))
    }

    @Test
    fun aFreeAccountHasNothingToLeave() {
        // An account that is not confined.
        val hub = hub(me())
        entry(hub, "禁闭室")
        val brig = follow(hub, BrigActivity::class.java)
        val release = brig.findViewById<TextView>(R.id.toolbar_menu_text)
        waitFor("the release button") { release.text.toString() == "解禁" }
        release.performClick()
        // Releasing is refused with a toast when there is nothing to leave.
        expectToast("您的账号没有违规，请保持!")
    }
}
