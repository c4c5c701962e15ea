/*
 * Robolectric tests that drive the square screen of the app from login through posting, drafts and
 * the per-note menu. Each test seeds accounts and notes in the in-memory backend (Account, Notes,
 * Backend), opens MainActivity on its square page, taps real views, and checks both the UI and the
 * backend records. The private helpers chain together: square opens the feed, row finds a bound
 * note row, postScreen opens the post screen, and write, pick and publish fill it and send it.
 * Nearly every UI check goes through AppRun.waitFor with a lambda that redraws and looks views up
 * again inside itself, because the screens load data and bind rows after the triggering call
 * returns.
 */
package com.melnenix.chuyu

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.media.MediaMetadataRetriever
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.Account
import backend.Backend
import backend.Notes
import backend.befriend
import backend.nick
import com.cydaria.http.MediaManager
import com.cydaria.http.widget.MyBottomDialog
import com.google.android.material.tabs.TabLayout
import com.luck.picture.lib.PictureExternalPreviewActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureVideoPlayActivity
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.melnenix.chuyu.AppRun.account
import com.melnenix.chuyu.AppRun.bottomMenu
import com.melnenix.chuyu.AppRun.confirm
import com.melnenix.chuyu.AppRun.expectToast
import com.melnenix.chuyu.AppRun.follow
import com.melnenix.chuyu.AppRun.logIn
import com.melnenix.chuyu.AppRun.menuItems
import com.melnenix.chuyu.AppRun.press
import com.melnenix.chuyu.AppRun.waitFor
import com.melnenix.chuyu.activity.MainActivity
import com.melnenix.chuyu.activity.note.DraftActivity
import com.melnenix.chuyu.activity.note.POISearchActivity
import com.melnenix.chuyu.adapter.SimpleListAdapter
import com.melnenix.chuyu.activity.note.PostNoteActivity
import com.melnenix.chuyu.activity.note.SearchNoteActivity
import com.melnenix.chuyu.activity.note.UserNoteActivity
import com.melnenix.chuyu.activity.pay.RecommendPayActivity
import com.melnenix.chuyu.activity.pay.VipActivity
import com.melnenix.chuyu.activity.settings.LocationSettingsActivity
import com.melnenix.chuyu.activity.settings.ReportActivity
import com.melnenix.chuyu.adapter.NoteListAdapter
import com.melnenix.chuyu.adapter.PhotoListAdapter
import com.melnenix.chuyu.adapter.UserNoteListAdapter
import com.melnenix.chuyu.fragment.SquareFragment
import com.melnenix.chuyu.model.Note
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** Jobs G40–G47, G49–G52 and G66: the square's feed, publishing notes and what a note row offers, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class SquareTest {

    /**
     * Every test runs between AppRun.start and AppRun.stop. Several assertions rely on the store
     * being empty at the start of each test, for example Notes.all.single() after one publish.
     */
    @Before
    fun setUp() = AppRun.start()

    @After
    fun tearDown() = AppRun.stop()

    /**
     * A counter for person phones. Each person call reads the current value and then increments
     * it, so two people in one test never share an account key.
     */
    private var phones = 13800000300

    /**
     * The post-increment passes the current number as a string to account and bumps the counter
     * for the next caller. The also block sets the nickname and returns the account itself, so
     * callers can chain befriend or apply on it.
     */
    private fun person(name: String): Account = account("${phones++}").also { it.user.nick = name }

    /** An account that may post (verified) and has already seen the posting convention today. */
    private fun poster(): Account = account().apply { user.is_authentication = 1; tipHiddenUntil = LocalDate.now().plusDays(1) }

    /** A note by [author], as the server holds one it was sent. */
    private fun note(author: Account, content: String, type: Int = 1, avi: String? = null, recommend: Boolean = false, place: Pair<Double, Double>? = null) =
        Note(avi, null, 0, content, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), Notes.nextId(), null, null, null,
            sex_id = null, svip = null, type = type, is_recommend = if (recommend) author.user.user_id else null, note_uid = author.user.user_id)
            .also { Notes.all += it; place?.let { p -> Notes.places[it.id!!] = p } }

    /**
     * Forces a real measure, layout and draw at a fixed 480×1600 size. RecyclerView and ViewPager2
     * create and bind their children only during these passes, and the test runner does not run
     * them on its own. The 1×1 bitmap is enough because only the draw pass matters, not the
     * pixels.
     */
    private fun draw(activity: Activity) = activity.window.decorView.run {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 1600)
        draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    /** The main screen on its 广场 tab. */
    private fun square(me: Account): MainActivity {
        // follow takes the activity that logIn started and returns it as a MainActivity.
        val main = follow(logIn(me), MainActivity::class.java)
        // Page 1 of the main pager is the square. The SquareFragment is found only after this
        // switch, and the wait below checks that it exists and already has a view.
        main.findViewById<ViewPager2>(R.id.main_pager).currentItem = 1
        // draw runs inside the condition so each check lays the pager out again, which is what
        // builds the square fragment's page.
        waitFor("the square") { draw(main); main.supportFragmentManager.fragments.any { it is SquareFragment && it.view != null } }
        return main
    }

    /**
     * first throws if no SquareFragment is attached, and requireView throws if its view is not yet
     * created. Call this only after square has returned.
     */
    private fun squareView(main: MainActivity) = main.supportFragmentManager.fragments.first { it is SquareFragment }.requireView()

    /** The notes of square tab [index] (0 推荐, 1 最新, 2 好友, 3 附近). */
    private fun tab(index: Int) = SquareFragment.pagerAdapter!!.adapterList[index] as NoteListAdapter

    /**
     * The note texts of a tab in adapter order. Tests compare these to whole ordered lists, for
     * example newest first on 最新.
     */
    private fun texts(index: Int) = tab(index).data.map { it.content }

    /** The row of the note [content] on square tab [index]. */
    private fun row(main: MainActivity, index: Int, content: String): View {
        // Waits for the data first. Until the note is loaded, indexOf returns -1, and
        // findViewHolderForAdapterPosition(-1) would only give null.
        waitFor("$content on tab $index") { content in texts(index) }
        // Selects the inner square pager's page so that tab's RecyclerView is laid out and can
        // bind the row.
        squareView(main).findViewById<ViewPager2>(R.id.comment_view_pager).currentItem = index
        var row: View? = null
        waitFor("the row of $content") {
            // recyclerViewOrNull stays null until the tab's page exists. The position is
            // recomputed from texts on every check because the list can reload and reorder while
            // waiting.
            draw(main); row = tab(index).recyclerViewOrNull?.findViewHolderForAdapterPosition(texts(index).indexOf(content))?.itemView; row != null
        }
        // Non-null here because the wait ends only when a row was found.
        return row!!
    }

    /** The dialog shown last, once showing and holding view [id]. */
    private fun dialog(id: Int): Dialog {
        // The latest dialog can still be one shown earlier. Requiring it to be showing and to
        // contain the given id makes sure it is the expected dialog.
        waitFor("the dialog") { ShadowDialog.getLatestDialog()?.run { isShowing && findViewById<View>(id) != null } == true }
        return ShadowDialog.getLatestDialog()
    }

    /** Taps menu entry [entry] of the square's ✎ sheet. */
    private fun postSheet(main: MainActivity, entry: Int = R.id.bottom_menu_text) {
        // The ✎ button opens a MyBottomDialog sheet whose entries pick the kind of note.
        squareView(main).findViewById<View>(R.id.square_button_edit).performClick()
        // The sheet is a fragment, so it is ready only once it is added and its view holds the
        // entry id.
        waitFor("the post sheet") { main.supportFragmentManager.fragments.any { it is MyBottomDialog && it.isAdded && it.view?.findViewById<View>(entry) != null } }
        // last picks the newest sheet in case an earlier one is still registered with the fragment
        // manager.
        main.supportFragmentManager.fragments.last { it is MyBottomDialog }.requireView().findViewById<View>(entry).performClick()
    }

    /** From the square's ✎ sheet, the post screen of menu entry [entry]. */
    private fun postScreen(main: MainActivity, entry: Int): PostNoteActivity {
        postSheet(main, entry)
        // peek leaves the started intent in place so that follow can turn it into the post screen.
        waitFor("the post screen") { shadowOf(main).peekNextStartedActivity() != null }
        return follow(main, PostNoteActivity::class.java)
    }

    /**
     * The send action is the toolbar's menu text. The lookup is scoped to toolbar_layout so that
     * the id resolves inside that toolbar.
     */
    private fun send(post: PostNoteActivity) = post.findViewById<View>(R.id.toolbar_layout).findViewById<View>(R.id.toolbar_menu_text).performClick()

    /**
     * setText replaces the whole content. Any input filters on the field apply to it, which the
     * length-limit test relies on.
     */
    private fun write(post: PostNoteActivity, text: String) = post.findViewById<EditText>(R.id.note_edit_content).setText(text)

    /** Sends [post] and waits for it to close. */
    private fun publish(post: PostNoteActivity) {
        send(post)
        // The success toast is the first sign that the backend accepted the note. The screen
        // closes after it.
        expectToast("贴子发送成功")
        waitFor("the post screen to close") { post.isFinishing }
    }

    /**
     * Writes a small file named after the media into the cache directory so that the path exists
     * when the screen uploads it. compressPath points to the same file. duration is in
     * milliseconds, for example 12_400 for a 12.4 s clip.
     */
    private fun picked(activity: Activity, name: String, duration: Long = 0) =
        LocalMedia().apply { path = File(activity.cacheDir, name).apply { writeBytes(name.toByteArray()) }.path; compressPath = path; this.duration = duration }

    /** Taps the post screen's add cell and answers the picker with [media]. */
    private fun pick(post: PostNoteActivity, vararg media: LocalMedia) {
        // The photo list of the post screen. Its last child is the add cell.
        val photos = post.findViewById<RecyclerView>(R.id.note_list_photo)
        // The add cell exists only after a layout pass, so draw runs on each check.
        waitFor("the add cell") { draw(post); photos.childCount > 0 }
        // Tapping the add cell starts the media picker for a result.
        photos.getChildAt(photos.childCount - 1).findViewById<View>(R.id.item_image_photo).performClick()
        // Takes the picker's start record so its intent, and with it the request code, can be
        // answered.
        val picker = shadowOf(post).nextStartedActivityForResult
        // Replies RESULT_OK with a result intent built by PictureSelector from the given media, as
        // if the user had chosen them in the picker.
        shadowOf(post).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(*media)))
    }

    /**
     * Gives the app a GPS fix. The provider is enabled first, and the location's time is set to
     * now rather than left at zero.
     */
    private fun locate(lat: Double, lon: Double) {
        val locations = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lon; time = System.currentTimeMillis() })
    }

    /**
     * Seeds three notes: a friend's, a stranger's recommended one, and my own. Each tab is then
     * checked to list only its own notes.
     */
    @Test
    fun feedShowsEachTabsNotesWithTodaysBadges() {
        // The viewer. Notes by this account count as "mine" in the feed.
        val me = account()
        // befriend links the two accounts, which puts this person's notes on the 好友 tab.
        val friend = person("阿青").also { me.befriend(it) }
        // recommend = true stores the author's id in is_recommend. That is what puts the
        // stranger's note on 推荐 and nowhere else but 最新.
        val daily = note(friend, "朋友的日常"); note(person("阿北"), "路人的推荐", recommend = true); note(me, "我自己的")
        val main = square(me)
        // 最新 holds every note, newest first. The notes were created in the order friend, stranger,
        // me, so the expected order is the reverse.
        waitFor("最新") { texts(1) == listOf("我自己的", "路人的推荐", "朋友的日常") }
        waitFor("推荐") { texts(0) == listOf("路人的推荐") }
        waitFor("好友") { texts(2) == listOf("朋友的日常") }
        val tabs = squareView(main).findViewById<TabLayout>(R.id.tabLayout)
        val badges = { (0..3).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_badge) } }
        // The badges are not just list sizes: 最新 lists three notes but its badge is expected to
        // read 2. 附近 reads 0, and the next line expects that badge hidden (GONE) while the others
        // stay visible.
        waitFor("the badges") { badges().map { it.text.toString() } == listOf("1", "2", "1", "0") }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE), badges().map { it.visibility })
        // A row, or its comment count, opens the note's detail.
        for (tap in listOf<(View) -> View>({ it }, { it.findViewById(R.id.user_text_comment) })) {
            tap(row(main, 2, "朋友的日常")).performClick()
            // The detail screen gets the note's id as the int extra "id". 0 is the default if it
            // is missing, and it never matches a seeded id.
            assertEquals(daily.id, shadowOf(main).nextStartedActivity.getIntExtra("id", 0))
        }
    }

    @Test
    fun nearbyTabOrdersByDistanceAndShowsCityFriends() {
        // My position for the nearby tab. The notes below are placed close to it and far from it.
        locate(31.2317, 121.4753)
        // is_myaddress = 1 is set on everyone who takes part in 附近, the viewer included.
        val me = account().apply { user.is_myaddress = 1 }
        // Two people with addresses: one close to my fix and one far away. The header below
        // expects a count of exactly 1, so only the close one counts.
        person("邻居").apply { user.is_myaddress = 1; user.lat = 31.2285; user.lon = 121.4755 }
        person("北京人").apply { user.is_myaddress = 1; user.lat = 39.9055; user.lon = 116.3976 }
        // One note is placed far away and one nearby. Their order of creation is the reverse of
        // the expected order, so the list must be sorted by distance, not by time.
        note(person("远方"), "北京的雪", place = 39.9055 to 116.3976); note(person("近邻"), "人民广场的鸽子", place = 31.2290 to 121.4750)
        // A note with no place. It must not appear on 附近 at all.
        note(person("无址"), "没有位置")
        square(me)
        waitFor("附近") { texts(3) == listOf("人民广场的鸽子", "北京的雪") }
        var header: View? = null
        // getViewByPosition reads the city-friends header of page 3. It is looked up again on each
        // check because the header appears only after the list loads.
        waitFor("the city friends") { header = SquareFragment.pagerAdapter!!.getViewByPosition(3, R.id.note_header_city); header?.visibility == View.VISIBLE }
        assertEquals("这里跳转到同城好友共1位", header!!.findViewById<TextView>(R.id.header_city_count).text.toString())
    }

    @Test
    fun searchNotesByKeyword() {
        note(person("阿青"), "今天去爬山"); note(person("阿北"), "海边散步")
        val main = square(account())
        squareView(main).findViewById<View>(R.id.square_image_search).performClick()
        val search = follow(main, SearchNoteActivity::class.java)
        // Fires the IME search action directly, as a keyboard's search key would, after the
        // keyword is set.
        search.findViewById<EditText>(R.id.search_edit_search).run { setText("山"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        val list = search.findViewById<RecyclerView>(R.id.home_list_user).adapter as NoteListAdapter
        // Only the note whose text contains the keyword is expected in the results.
        waitFor("the match") { list.data.map { it.content } == listOf("今天去爬山") }
    }

    @Test
    fun publishATextNoteBehindTheChecksAndTheConvention() {
        // A fresh account: not verified and not a member. Posting is refused at first.
        val me = account()
        val main = square(me)
        // With the default text entry, the tap is met with a rule dialog instead of the post
        // screen.
        postSheet(main)
        // Neither a member nor verified: the rule, with the ways to verification and membership.
        dialog(R.id.bottom_dialog_content).findViewById<View>(R.id.bottom_dialog_cancel).performClick()
        // The dialog's cancel button leads to the membership screen.
        assertEquals(VipActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // After verification the same entry shows the posting convention instead.
        me.user.is_authentication = 1
        postSheet(main)
        // The posting convention: a plain user may hide it for a day, not for a week or a month.
        val convention = dialog(R.id.dialog_radio_today)
        // Only the one-day radio is enabled. The week and month choices are off for a user without
        // membership.
        assertEquals(listOf(true, false, false), listOf(R.id.dialog_radio_today, R.id.dialog_radio_week, R.id.dialog_radio_moon).map { convention.findViewById<RadioButton>(it).isEnabled })
        convention.findViewById<View>(R.id.dialog_radio_today).performClick()
        convention.findViewById<View>(R.id.dialog_button_confirm).performClick()
        waitFor("the post screen") { shadowOf(main).peekNextStartedActivity() != null }
        val post = follow(main, PostNoteActivity::class.java)
        // Confirming with "today" stores tipHiddenUntil as tomorrow. poster() sets the same value
        // so that other tests skip this dialog.
        waitFor("the period") { me.tipHiddenUntil == LocalDate.now().plusDays(1) }

        send(post)
        // An empty send is refused with a toast and leaves the screen open.
        expectToast("输入不能为空")
        write(post, "第一条帖子")
        publish(post)
        // The store held no notes before, so the new note must be its only entry.
        assertEquals(listOf("第一条帖子"), Notes.all.map { it.content })
        waitFor("the new note in 最新") { texts(1) == listOf("第一条帖子") }
    }

    @Test
    fun noteTextIsLimitedByMembership() {
        // A verified account that has already dismissed the convention, so the sheet goes straight
        // to the post screen.
        val me = poster()
        val main = square(me)
        var post = postScreen(main, R.id.bottom_menu_text)
        // 2100 characters, longer than both limits, so each limit is hit exactly.
        val long = "字".repeat(2100)
        // write sits inside the condition, so the text is set again on each check until the field
        // holds exactly 140 characters.
        waitFor("the plain limit") { write(post, long); post.findViewById<EditText>(R.id.note_edit_content).length() == 140 }
        // The counter reads used/limit, here both 140.
        assertEquals("140/140", post.findViewById<TextView>(R.id.note_edit_count).text.toString())
        // The first screen is closed before membership is granted, and a new one is opened to read
        // the new limit.
        post.finish()
        Backend.setPaid(me.phone)
        post = postScreen(main, R.id.bottom_menu_text)
        // With a paid account the same text is cut at 2000 instead.
        waitFor("the VIP limit") { write(post, long); post.findViewById<EditText>(R.id.note_edit_content).length() == 2000 }
    }

    @Test
    fun publishUpToNineImages() {
        val me = poster()
        val post = postScreen(square(me), R.id.bottom_menu_image)
        write(post, "九张图")
        send(post)
        // An image note sent without images is refused with a toast.
        expectToast("上传图片不能为空")
        // Nine distinct files named photo0.png to photo8.png.
        pick(post, *Array(9) { picked(post, "photo$it.png") })
        assertEquals(9, PictureSelectionConfig.getInstance().maxSelectNum)
        val photos = post.findViewById<RecyclerView>(R.id.note_list_photo).adapter as PhotoListAdapter
        waitFor("the uploaded photos") { photos.data.size == 9 }
        // itemCount equals the photo count at nine. Below nine the test expects an extra add cell
        // at the end, so here no add cell is shown.
        assertEquals("no add cell past nine", 9, photos.itemCount)
        publish(post)
        val note = Notes.all.single()
        // Type 2 is the image note, as the row test below also seeds it.
        assertEquals(2, note.type)
        // avi is a comma-joined list of uploaded paths. Each stored name keeps the picked file
        // name after its last underscore, so the sets must match.
        assertEquals((0..8).map { "photo$it.png" }.toSet(), note.avi!!.split(",").map { it.substringAfterLast("_") }.toSet())
    }

    @Test
    fun publishAVideoOfAtMostFifteenSeconds() {
        val me = poster()
        val post = postScreen(square(me), R.id.bottom_menu_video)
        // The clip lasts 12.4 s, which is under the cap.
        pick(post, picked(post, "clip.mp4", duration = 12_400))
        // The picker's video cap is configured before the result arrives, and despite its name the
        // value is in milliseconds.
        assertEquals("15 s, kept in ms", 15_000, PictureSelectionConfig.getInstance().videoMaxSecond)
        waitFor("the uploaded video") { (post.findViewById<RecyclerView>(R.id.note_list_photo).adapter as PhotoListAdapter).data.size == 1 }
        write(post, "一段视频")
        publish(post)
        val note = Notes.all.single()
        // Type 4 is a video, and limit_time holds whole seconds: 12_400 ms is stored as 12.
        assertEquals(listOf(4, 12), listOf(note.type, note.limit_time))
        // The upload path groups videos under a videos/ segment.
        assertTrue(note.avi!!.contains("videos/"))
    }

    @Test
    fun publishAVoiceNoteRecordedByPressAndHold() {
        val me = poster()
        val post = postScreen(square(me), R.id.bottom_menu_voice)
        // Reads the screen's private voiceRecorder by reflection, because the mic works only once
        // that recorder exists.
        val recorder = PostNoteActivity::class.java.getDeclaredField("voiceRecorder").apply { isAccessible = true }
        waitFor("the recorder") { recorder.get(post) != null }
        write(post, "听我说")
        send(post)
        // A voice note with no recording is refused with this toast.
        expectToast("录制一段话再发送吧!")
        val mic = post.findViewById<View>(R.id.note_button_voice)
        // A three-second press and hold on the mic. The length is later checked as limit_time 3.
        press(mic, Duration.ofSeconds(3))
        // The microphone's take, as the recorder would have written it.
        File(post.currentPath!!).writeBytes(byteArrayOf(1, 2, 3))
        // The stored note is type 3 with limit_time 3 and an .mp3 path under audios/, as the next
        // lines check.
        publish(post)
        val note = Notes.all.single()
        assertEquals(listOf(3, 3), listOf(note.type, note.limit_time))
        assertTrue(note.avi!!.contains("audios/") && note.avi!!.endsWith(".mp3"))
    }

    @Test
    fun attachAPlaceFromTheNearbyPlaces() {
        // A GPS fix for the place search to start from.
        locate(31.2317, 121.4753)
        val me = poster()
        val post = postScreen(square(me), R.id.bottom_menu_text)
        post.findViewById<View>(R.id.note_include_location).performClick()
        // Without is_myaddress the location cell only asks for permission. confirm answers the
        // dialog and returns its message.
        assertEquals("此功能需要开启位置权限!", confirm())
        // Confirming leads to the location settings screen.
        assertEquals(LocationSettingsActivity::class.java.name, shadowOf(post).nextStartedActivity.component!!.className)

        me.user.is_myaddress = 1
        post.findViewById<View>(R.id.note_include_location).performClick()
        var request: ShadowActivity.IntentForResult? = null
        // nextStartedActivityForResult consumes a record on each check, so the loop keeps taking
        // records until it reaches the place search start.
        waitFor("the place search") { request = shadowOf(post).nextStartedActivityForResult; request?.intent?.component?.className == POISearchActivity::class.java.name }
        // Opens the place search with the same intent the post screen sent, so its result is
        // addressed back correctly.
        val places = AppRun.open(POISearchActivity::class.java, request!!.intent)
        val list = places.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the nearest place") { draw(places); list.childCount > 0 }
        // A typed keyword holds on the next page too.
        places.findViewById<EditText>(R.id.search_edit_search).setText("豫")
        val found = list.adapter as SimpleListAdapter<*>
        waitFor("the place with 豫") { draw(places); found.data.map { it.toString() } == listOf("豫园") }
        AppRun.nextPage(found)
        assertEquals(listOf("豫园"), found.data.map { it.toString() })
        // The text of the first row, which the stored note must carry as its location.
        val place = list.getChildAt(0).findViewById<TextView>(R.id.item_text_value).text.toString()
        // Tapping a place sets the search screen's result.
        list.getChildAt(0).performClick()
        // Robolectric's record of this start came back with request code -1: answered with the code the screen asks with.
        shadowOf(post).callOnActivityResult(10087, shadowOf(places).resultCode, shadowOf(places).resultIntent)
        write(post, "到此一游")
        publish(post)
        val note = Notes.all.single()
        // The note stores the chosen place's text, and its id is added to Notes.places, which is
        // what puts notes on 附近.
        assertEquals(place, note.location)
        assertTrue(note.id in Notes.places)
    }

    @Test
    fun useARecommendCardOnANewNote() {
        // One recommend card available before the post screen opens.
        val me = poster().apply { recommendCards = 1 }
        val main = square(me)
        val post = postScreen(main, R.id.bottom_menu_text)
        post.findViewById<View>(R.id.note_include_recommend).performClick()
        // The card screen is started for a result, and its intent is kept and reused at the end of
        // the test.
        val request = shadowOf(post).nextStartedActivityForResult
        val cards = AppRun.open(RecommendPayActivity::class.java, request.intent)
        waitFor("the card count") { cards.findViewById<TextView>(R.id.recommend_text_count).text.toString() == "共剩余1张" }
        assertTrue(cards.findViewById<View>(R.id.recommend_button_confirm).isEnabled)
        cards.findViewById<View>(R.id.recommend_button_confirm).performClick()
        // Hands the card screen's result to the post screen. The cell then reads 已使用.
        shadowOf(post).receiveResult(request.intent, shadowOf(cards).resultCode, shadowOf(cards).resultIntent)
        assertEquals("已使用", post.findViewById<View>(R.id.note_include_recommend).findViewById<TextView>(R.id.item_cell_value).text.toString())
        // The card in use can be given back with none left.
        me.recommendCards = 0
        post.findViewById<View>(R.id.note_include_recommend).performClick()
        val inUse = AppRun.open(RecommendPayActivity::class.java, shadowOf(post).nextStartedActivityForResult.intent)
        waitFor("no card") { inUse.findViewById<TextView>(R.id.recommend_text_count).text.toString() == "共剩余0张" }
        // With a card in use, the button offers 取消推荐 and stays enabled even with zero cards left.
        assertEquals("取消推荐", inUse.findViewById<TextView>(R.id.recommend_button_confirm).text.toString())
        assertTrue(inUse.findViewById<View>(R.id.recommend_button_confirm).isEnabled)
        // Restores one card so that the publish below can be seen to consume it: 1 becomes 0.
        me.recommendCards = 1
        write(post, "请大家看看")
        publish(post)
        assertEquals(0, me.recommendCards)
        // A note sent with a card is listed on 推荐.
        waitFor("the note in 推荐") { texts(0) == listOf("请大家看看") }

        // No card left: the button is off.
        val none = AppRun.open(RecommendPayActivity::class.java, request.intent)
        waitFor("no card") { none.findViewById<TextView>(R.id.recommend_text_count).text.toString() == "共剩余0张" }
        assertFalse(none.findViewById<View>(R.id.recommend_button_confirm).isEnabled)
    }

    @Test
    fun saveADraftThenEditAndDeleteIt() {
        val me = poster()
        val main = square(me)
        val post = postScreen(main, R.id.bottom_menu_text)
        write(post, "还没想好")
        // Backing out with text asks whether to save a draft, and confirm accepts.
        post.findViewById<View>(R.id.menu_text_back).performClick()
        assertEquals("是否保存为草稿?", confirm())
        waitFor("the draft") { post.isFinishing }
        assertEquals(listOf("还没想好"), me.drafts.map { it.content })
        // Ten older drafts: the list has a second page.
        val older = (1..10).map { me.drafts.single().copy(id = 1000 + it, content = "旧稿$it") }
        // Inserted before the new draft, which leaves the new draft last in storage.
        me.drafts.addAll(0, older)

        squareView(main).findViewById<View>(R.id.square_image_news).performClick()
        val life = follow(main, UserNoteActivity::class.java)
        val found = arrayListOf<View>()
        // The draft entry is found by its visible text, since the test locates it without an id.
        waitFor("the 草稿 entry") { draw(life); found.clear(); life.window.decorView.findViewsWithText(found, "草稿", View.FIND_VIEWS_WITH_TEXT); found.isNotEmpty() }
        var cell = found.first()
        // Climbs from the text to the nearest clickable ancestor, which is the cell that handles
        // the tap.
        while (!cell.isClickable) cell = cell.parent as View
        cell.performClick()
        val drafts = follow(life, DraftActivity::class.java)
        val list = drafts.findViewById<RecyclerView>(R.id.my_note_list)
        // The list shows the newest draft first: the last stored draft becomes row 0.
        waitFor("the draft row") { draw(drafts); (list.adapter as UserNoteListAdapter).data.firstOrNull()?.content == "还没想好" && list.childCount > 0 }
        list.getChildAt(0).findViewById<View>(R.id.item_text_edit).performClick()
        waitFor("the post screen") { shadowOf(drafts).peekNextStartedActivity() != null }
        val again = follow(drafts, PostNoteActivity::class.java)
        // Editing a draft reopens the post screen with its text filled in.
        assertEquals("还没想好", again.findViewById<EditText>(R.id.note_edit_content).text.toString())
        // Closes the editor without saving, so the draft list is left unchanged.
        again.finish()

        list.getChildAt(0).findViewById<View>(R.id.item_text_delete).performClick()
        // Accepts the delete prompt.
        confirm()
        // The list is read again from its first page: the older drafts, without it.
        waitFor("the draft gone") { me.drafts == older && (list.adapter as UserNoteListAdapter).data.map { it.content } == older.reversed().map { it.content } }
    }

    @Test
    fun forwardANoteToTheSquare() {
        val original = note(person("阿青"), "好风景")
        val main = square(poster())
        // Notes are reached through the 最新 tab, which lists every note.
        row(main, 1, "好风景").findViewById<View>(R.id.square_image_share).performClick()
        // bottomMenu picks the sheet entry by its text.
        bottomMenu(main, "转发给广场")
        waitFor("the post screen") { shadowOf(main).peekNextStartedActivity() != null }
        val post = follow(main, PostNoteActivity::class.java)
        assertEquals("好风景", post.findViewById<TextView>(R.id.note_forward_content).text.toString())
        write(post, "转给大家")
        publish(post)
        val forward = Notes.all.last()
        // A forward is type 5 and keeps the source note's id and text in trans_id and
        // trans_content.
        assertEquals(listOf(5, original.id, "好风景"), listOf(forward.type, forward.trans_id, forward.trans_content))
        // The forward becomes the newest note.
        waitFor("the forward in 最新") { texts(1).firstOrNull() == "转给大家" }
    }

    @Test
    fun editMyNoteOnlyAsVip() {
        val me = poster()
        val mine = note(me, "原来的话")
        val main = square(me)
        row(main, 1, "原来的话").findViewById<View>(R.id.item_image_menu).performClick()
        // Without membership, the menu for my own note has no 编辑 entry.
        assertEquals(listOf("推荐", "收藏", "删除"), menuItems(main).map { it.centerString })
        // Dismisses the open sheet so the next tap opens a fresh one.
        main.supportFragmentManager.fragments.filterIsInstance<MyBottomDialog>().forEach { it.dismiss() }

        Backend.setPaid(me.phone)
        row(main, 1, "原来的话").findViewById<View>(R.id.item_image_menu).performClick()
        // The menu is waited on because membership is read again when the sheet opens.
        waitFor("编辑") { menuItems(main).any { it.centerString == "编辑" } }
        bottomMenu(main, "编辑")
        waitFor("the edit screen") { shadowOf(main).peekNextStartedActivity() != null }
        val post = follow(main, PostNoteActivity::class.java)
        // The edit screen loads the note's text after it opens, so the wait covers that load.
        waitFor("the note's text") { post.findViewById<EditText>(R.id.note_edit_content).text.toString() == "原来的话" }
        write(post, "改过的话")
        publish(post)
        assertEquals(listOf("改过的话"), Notes.all.map { it.content })
        // Editing changes the existing note: the store still holds one note, under the same id.
        assertEquals(mine.id, Notes.all.single().id)
    }

    @Test
    fun likeAndUnlikeANote() {
        val me = poster()
        val liked = note(person("阿青"), "点个赞吧")
        val main = square(me)
        // The row is fetched again for each later step, because rebinding can hand the note a
        // different view.
        val star = row(main, 1, "点个赞吧").findViewById<TextView>(R.id.user_text_star)
        star.performClick()
        // Notes.likes maps a note id to the set of ids that liked it. orEmpty treats a missing
        // entry as no likes.
        waitFor("the like") { Notes.likes[liked.id].orEmpty() == setOf(me.user.user_id) }
        waitFor("the count") { row(main, 1, "点个赞吧").findViewById<TextView>(R.id.user_text_star).text.toString() == "1" }
        row(main, 1, "点个赞吧").findViewById<View>(R.id.user_text_star).performClick()
        // A second tap removes the like, which leaves the set empty.
        waitFor("the unlike") { Notes.likes[liked.id].orEmpty().isEmpty() }
    }

    @Test
    fun noteMenuRecommendsCollectsReportsPinsAndDeletes() {
        val me = poster()
        val other = person("阿青")
        val theirs = note(other, "别人的帖子")
        val mine = note(me, "我的帖子")
        // Paid, with one card, so the menu offers every entry that this test uses.
        Backend.setPaid(me.phone)
        me.recommendCards = 1
        val main = square(me)

        row(main, 1, "别人的帖子").findViewById<View>(R.id.item_image_menu).performClick()
        bottomMenu(main, "推荐")
        val cards = follow(main, RecommendPayActivity::class.java)
        waitFor("my card") { cards.findViewById<View>(R.id.recommend_button_confirm).isEnabled }
        cards.findViewById<View>(R.id.recommend_button_confirm).performClick()
        // The confirmation names the author by the nickname set in person.
        assertEquals("确定给阿青使用推荐卡?", confirm())
        expectToast("推荐卡使用成功")
        // A card used on another person's note puts my id in that note's is_recommend, and the
        // card count drops to 0.
        assertEquals(me.user.user_id, theirs.is_recommend)
        assertEquals(0, me.recommendCards)

        row(main, 1, "别人的帖子").findViewById<View>(R.id.item_image_menu).performClick()
        bottomMenu(main, "收藏")
        expectToast("收藏成功")
        assertEquals(listOf(theirs.id), me.collects.map { it.id })

        row(main, 1, "我的帖子").findViewById<View>(R.id.item_image_menu).performClick()
        // 置顶 appears only on my own note. Confirming sets is_stick to 1.
        bottomMenu(main, "置顶")
        confirm()
        waitFor("the pin") { mine.is_stick == 1 }

        row(main, 1, "我的帖子").findViewById<View>(R.id.item_image_menu).performClick()
        bottomMenu(main, "删除")
        confirm()
        // Deletion removes the note from the store first, and the list then reloads without it.
        waitFor("the deletion") { mine !in Notes.all }
        waitFor("the list without it") { texts(1) == listOf("别人的帖子") }

        row(main, 1, "别人的帖子").findViewById<View>(R.id.item_image_menu).performClick()
        bottomMenu(main, "举报")
        // The report prompt mentions a three-day VIP reward. The test checks only that this phrase
        // is present.
        assertTrue(confirm().contains("3天VIP"))
        val report = follow(main, ReportActivity::class.java)
        report.findViewById<EditText>(R.id.report_edit_content).setText("广告")
        report.findViewById<View>(R.id.report_button_confirm).performClick()
        // The report screen answers with a MyDialogFragment once the report is stored.
        waitFor("the answer") { report.supportFragmentManager.fragments.any { it is com.melnenix.chuyu.widget.MyDialogFragment } }
        // The report records the reported user, the text, and status 3.
        assertEquals(listOf(other.user.user_id, "广告", 3), me.reports.single().run { listOf(user_id, content, status) })
    }

    /** G52 with the rows' media: images open the preview, a voice plays and pauses from its bar, a video opens the player. */
    @Test
    fun noteRowsShowAndPlayTheirMediaAndForward() {
        // The author has the theme ids 5 and 6 mapped to 500 and 600 and a paid membership at vip
        // level 1. The skin checks below depend on this.
        val author = person("阿青").also { it.themes += mapOf(5 to 500, 6 to 600); Backend.setPaid(it.phone, vip = 1) }
        val pictured = note(author, "两张图", type = 2, avi = "http://127.0.0.1:18090/a.png,http://127.0.0.1:18090/b.png")
        // A forward of the picture note, with the source note's type, text and images copied into
        // the trans_ fields.
        note(author, "转一下", type = 5).apply { trans_id = pictured.id; trans_type = 2; trans_content = "两张图"; trans_avi = pictured.avi }
        val voice = "http://127.0.0.1:18090/say.mp3"
        note(author, "听我说", type = 3, avi = voice)
        note(author, "看视频", type = 4, avi = "http://127.0.0.1:18090/clip.mp4")
        // The device's decoders: the voice clip's length and a player for it (the rows play it over https).
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(voice, HashMap()), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://127.0.0.1:18090/say.mp3"), ShadowMediaPlayer.MediaInfo(5000, 0))
        val main = square(account())
        val photos = row(main, 1, "两张图").findViewById<RecyclerView>(R.id.note_photo_list)
        assertEquals(View.VISIBLE, photos.visibility)
        assertEquals(listOf("http://127.0.0.1:18090/a.png", "http://127.0.0.1:18090/b.png"), (photos.adapter as PhotoListAdapter).data.map { it.value })
        // Taps the second image. The preview starts at position 1.
        photos.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.item_image_photo).performClick()
        val preview = shadowOf(main).nextStartedActivity
        assertEquals(PictureExternalPreviewActivity::class.java.name, preview.component?.className)
        assertEquals(1, preview.getIntExtra(PictureConfig.EXTRA_POSITION, -1))
        val forward = row(main, 1, "转一下")
        assertEquals(View.VISIBLE, forward.findViewById<View>(R.id.note_layout_forward).visibility)
        assertEquals("两张图", forward.findViewById<TextView>(R.id.note_forward_content).text.toString())

        val spoken = row(main, 1, "听我说")
        // The author's VIP badge, note skin and voice skin in use.
        waitFor("the skins") { listOf(R.id.square_header_background, R.id.indicatorSeekBar).all { spoken.findViewById<View>(it).background is BitmapDrawable } }
        assertEquals(View.VISIBLE, spoken.findViewById<View>(R.id.vip_text_vip_level).visibility)
        waitFor("the voice's length") { spoken.findViewById<TextView>(R.id.note_voice_time).text.toString() == "5 \"" }
        // The first child of the seek bar takes the press. Two presses toggle MediaManager from
        // playing to paused.
        val bar = spoken.findViewById<ViewGroup>(R.id.indicatorSeekBar).getChildAt(0)
        press(bar)
        assertTrue(MediaManager.isPlaying)
        press(bar)
        assertFalse(MediaManager.isPlaying)

        // PictureSelector takes no second tap within 800 ms of the preview's.
        val video = row(main, 1, "看视频").findViewById<View>(R.id.note_video_content)
        // The click sits inside the condition, so it repeats until a start is recorded.
        waitFor("the player") { video.performClick(); shadowOf(main).peekNextStartedActivity() != null }
        val player = shadowOf(main).nextStartedActivity
        assertEquals(PictureVideoPlayActivity::class.java.name, player.component?.className)
        // The player gets the note's video path unchanged through the "videoPath" extra.
        assertEquals("http://127.0.0.1:18090/clip.mp4", player.getStringExtra("videoPath"))
    }
}
