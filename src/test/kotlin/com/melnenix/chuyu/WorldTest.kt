/*
 * Robolectric tests that drive the app's world tab against the in-process Backend, one scenario
 * per test, with AppRun started before each test and stopped after it. Each test first seeds
 * Backend accounts through person, holds and spends, then logs in, opens screens from the world
 * list's header and waits for their asynchronous loads. Finally it asserts on both the views and
 * the Account state the backend kept. Helpers such as train and ticket wait for the first server
 * answer before typing, since that answer fills the same fields.
 */
package com.melnenix.chuyu

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import backend.Account
import backend.Backend
import backend.World
import backend.inviteCode
import backend.nick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cydaria.http.md5
import com.deadline.statebutton.StateButton
import com.melnenix.chuyu.AppRun.confirm
import com.melnenix.chuyu.AppRun.shown
import com.melnenix.chuyu.AppRun.account
import com.melnenix.chuyu.AppRun.click
import com.melnenix.chuyu.AppRun.expectToast
import com.melnenix.chuyu.AppRun.follow
import com.melnenix.chuyu.AppRun.logIn
import com.melnenix.chuyu.AppRun.type
import com.melnenix.chuyu.AppRun.waitFor
import com.melnenix.chuyu.activity.MainActivity
import com.melnenix.chuyu.activity.RichActivity
import com.melnenix.chuyu.activity.pay.RechargeActivity
import com.melnenix.chuyu.activity.settings.ChangePasswordActivity
import com.melnenix.chuyu.activity.world.BlackHouseActivity
import com.melnenix.chuyu.activity.world.CityFriendActivity
import com.melnenix.chuyu.activity.world.ExchangeVipActivity
import com.melnenix.chuyu.activity.world.ShareCardActivity
import com.melnenix.chuyu.activity.world.ShareDetailActivity
import com.melnenix.chuyu.activity.world.ShareRewardActivity
import com.melnenix.chuyu.activity.world.ThroughTrainActivity
import com.melnenix.chuyu.activity.world.WorldRankActivity
import com.melnenix.chuyu.adapter.UserListAdapter
import com.melnenix.chuyu.fragment.CityDrawerFragment
import com.melnenix.chuyu.fragment.WorldFragment
import com.melnenix.chuyu.model.IntegralDetail
import com.melnenix.chuyu.model.Report
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.widget.MyDialogFragment
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.ByteArrayOutputStream
import java.time.LocalDate

/** Jobs J87–J93: the world tab, its ranking, through-train tickets, city friends, the black house, invitations. */
@RunWith(RobolectricTestRunner::class)
class WorldTest {

    @Before
    fun setUp() = AppRun.start()

    @After
    fun tearDown() = AppRun.stop()

    /**
     * JUnit builds a new instance for each test, so every test numbers its extra accounts from
     * this phone onward and none collide with the account() default.
     */
    private var phones = 13800000200

    /**
     * The nickname goes through the nick extension, which stores it URL-encoded the way the app
     * reads it back.
     */
    private fun person(name: String): Account = account("${phones++}").also { it.user.nick = name }

    /** [a] holds a through-train ticket of [price] a day with [days] left, today counted. */
    private fun Account.holds(price: Int, days: Long) = apply { ticketPrice = price; ticketEnd = LocalDate.now().plusDays(days - 1) }

    /** [a] spent [n] dog food [daysAgo] days ago. */
    private fun Account.spends(n: Int, daysAgo: Long = 0) = apply { dogFoodRecords += Triple(LocalDate.now().minusDays(daysAgo), -n, "购买直通车") }

    /**
     * Logs in and follows the MainActivity the log-in screen starts, so callers get the screen
     * that hosts the world tab.
     */
    private fun main(me: Account) = follow(logIn(me), MainActivity::class.java)

    /**
     * Takes the first WorldFragment the main screen holds; requireView throws if its view is not
     * yet created.
     */
    private fun worldList(main: MainActivity) = main.supportFragmentManager.fragments.first { it is WorldFragment }.requireView()
        .findViewById<RecyclerView>(R.id.home_list_user)

    /**
     * The names come from the adapter's data, not from bound rows, so the list needs no layout
     * pass to be checked.
     */
    private fun names(list: RecyclerView) = (list.adapter as UserListAdapter).data.map { it.nickName.toString() }

    /** Taps the world header's entry [id] and opens the screen it starts. */
    private fun <A : Activity> entry(main: MainActivity, id: Int, clazz: Class<A>): A {
        (worldList(main).adapter as UserListAdapter).headerLayout!!.findViewById<View>(id).performClick()
        // The header entry only fires an intent; follow picks up that started activity and brings
        // it up.
        return follow(main, clazz)
    }

    /**
     * The pay-password dialog is found once it is showing, filled in and confirmed in one go.
     */
    private fun payPassword(activity: AppCompatActivity, password: String) = shown(activity, MyDialogFragment::class.java).run {
        findViewById<EditText>(R.id.bottom_dialog_edit).setText(password)
        findViewById<View>(R.id.bottom_dialog_confirm).performClick()
    }

    /** The through-train screen with my ticket loaded. */
    private fun train(main: MainActivity) = entry(main, R.id.user_text_train, ThroughTrainActivity::class.java).also { train ->
        waitFor("my ticket") { train.findViewById<StateButton>(R.id.share_button_confirm).text.toString() == "支付10袋狗粮" }
    }

    /**
     * Both fields are looked up inside my own ticket's layout, so rows of other tickets with the
     * same ids are not matched.
     */
    private fun ticket(train: Activity, price: String, days: String) = train.findViewById<View>(R.id.train_layout_my).run {
        // My ticket's first answer fills the form: typing before it would be overwritten.
        waitFor("my ticket") { findViewById<EditText>(R.id.item_train_price).text.isNotEmpty() }
        findViewById<EditText>(R.id.item_train_price).setText(price)
        findViewById<EditText>(R.id.train_text_days).setText(days)
    }

    @Test
    fun theWorldListRanksTicketHoldersByPriceAndItsHeaderOpensTheWorldScreens() {
        person("阿青").holds(20, 3); person("阿紫").holds(50, 1); person("阿白").holds(80, 0)
        val main = main(account())
        val list = worldList(main)
        // holds(x, days) sets the last day to today plus days minus 1: 阿青 (3) ends two days on and
        // 阿紫 (1) ends today, but 阿白 (0) ended yesterday and is left out. The rest are ordered by
        // price, 50 before 20.
        waitFor("the ticket holders") { names(list) == listOf("阿紫", "阿青") }
        assertEquals(listOf("50", "20"), (list.adapter as UserListAdapter).data.map { it.price })
        entry(main, R.id.world_layout_rank, WorldRankActivity::class.java)
        entry(main, R.id.header_share_reward, ShareRewardActivity::class.java)
        // Each entry call also checks that tapping the header entry opens the named screen.
        entry(main, R.id.user_text_train, ThroughTrainActivity::class.java)
    }

    @Test
    fun theRankingShowsTodaysSpendersMyRankAndYesterdaysTop3() {
        person("阿青").spends(80); person("阿紫").spends(30); person("阿白").spends(50, 1)
        val rank = entry(main(account().spends(10)), R.id.world_layout_rank, WorldRankActivity::class.java)
        val header = (rank.findViewById<RecyclerView>(R.id.rank_list_user).adapter as BaseQuickAdapter<*, *>).headerLayout!!
        fun top(i: Int) = header.findViewById<View>(listOf(R.id.rank_image_top1, R.id.rank_image_top2, R.id.rank_image_top3)[i])
        fun name(i: Int) = top(i).findViewById<TextView>(R.id.top_text_name).text.toString()
        // By today's amounts the order is 80, 30, 10, which puts my own nickname third.
        waitFor("today's top 3") { listOf(name(0), name(1), name(2)) == listOf("阿青", "阿紫", "小初") }
        assertEquals("80袋狗粮", top(0).findViewById<TextView>(R.id.top_text_price).text.toString())
        // With two spenders above my 10, my rank reads 第 3 名.
        assertEquals("第 3 名", header.findViewById<TextView>(R.id.item_my_rank).text.toString())
        ((rank.findViewById<ViewGroup>(R.id.tabLayout)).getChildAt(0) as ViewGroup).getChildAt(3).performClick()
        // The fourth child of the tab strip switches to yesterday. Only 阿白 spent then, so the
        // second slot shows the empty-place text.
        waitFor("yesterday's top 3") { listOf(name(0), name(1)) == listOf("阿白", "虚位以待") }
    }

    @Test
    fun buyAThroughTrainTicketAndClimbTheWorldList() {
        person("阿青").holds(20, 3)
        val me = account().also { it.payPassword = "123456".md5() }
        Backend.setPaid(me.phone, vip = 0, days = 0, dogFood = 100)
        val main = main(me)
        val list = worldList(main)
        waitFor("the world list") { names(list) == listOf("阿青") }
        val train = train(main)
        ticket(train, "30", "2")
        val my = train.findViewById<View>(R.id.train_layout_my)
        // A price of 30 beats 阿青's 20, so the forecast puts me first.
        waitFor("the forecast rank") { my.findViewById<TextView>(R.id.item_train_top).text.toString() == "第1名" }
        // The total is price times days: 30 × 2 = 60.
        assertEquals("支付60袋狗粮", train.findViewById<StateButton>(R.id.share_button_confirm).text.toString())
        click(train, R.id.share_button_confirm)
        assertEquals("确定支付60袋狗粮?", confirm())
        payPassword(train, "123456")
        waitFor("the ticket bought") { train.isFinishing }
        // Paying takes 60 of the 100, leaving 40.
        assertEquals(40, me.dogFood)
        // Once bought, my ticket of 30 a day ranks above 阿青's 20 in the world list.
        waitFor("me at the top of the world list") { names(list) == listOf("小初", "阿青") }
    }

    @Test
    fun aTicketCostsAtLeast10ADayThePayPasswordAndEnoughDogFood() {
        val me = account()
        val train = train(main(me))
        ticket(train, "5", "1")
        click(train, R.id.share_button_confirm)
        // A price of 5 a day is refused before any payment dialog appears.
        assertEquals("小主您好！至少买10袋狗粮，请加价哦！", confirm())

        ticket(train, "10", "1")
        click(train, R.id.share_button_confirm)
        // Answers the payment confirmation; the next dialog reports the missing pay password.
        confirm()
        assertEquals("您还未设置支付密码，请先设置", confirm())
        // Closing that dialog opens ChangePasswordActivity so a pay password can be set.
        assertEquals(ChangePasswordActivity::class.java.name, shadowOf(train).nextStartedActivity.component!!.className)

        me.payPassword = "123456".md5()
        click(train, R.id.share_button_confirm)
        confirm()
        payPassword(train, "654321")
        // The wrong password is reported by a toast, and no dialog follows.
        expectToast("支付密码错误")
        click(train, R.id.share_button_confirm)
        confirm()
        payPassword(train, "123456")
        // account() gives no dog food, so the right password still fails on the balance and leads
        // to recharging.
        assertEquals("狗粮不足，请先充值", confirm())
        assertEquals(RechargeActivity::class.java.name, shadowOf(train).nextStartedActivity.component!!.className)
        // None of the three failed attempts gave me a ticket.
        assertEquals(null, me.ticketEnd)
    }

    @Test
    fun aMemberSharingTheLocationMeetsCityFriendsAndFiltersThemBySex() {
        val app = RuntimeEnvironment.getApplication()
        // Granted permissions and a fresh GPS fix let the app read a location without prompting.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 22.54; longitude = 114.06; time = System.currentTimeMillis() })
        // Both neighbours share their location close to my fix, so both count as city friends.
        listOf("阿青" to "女", "阿刚" to "男").forEach { (name, sex) ->
            person(name).user.apply { this.sex = sex; is_myaddress = 1; lat = 22.55; lon = 114.05 }
        }
        val me = account().also { it.user.is_myaddress = 0 }
        // setPaid is called with its default arguments.
        Backend.setPaid(me.phone)
        val main = main(me)
        (worldList(main).adapter as UserListAdapter).headerLayout!!.findViewById<View>(R.id.header_city_friend).performClick()
        val notice = shown(main, MyDialogFragment::class.java)
        // With my location not shared, the header entry shows this notice instead of opening the
        // screen.
        assertEquals("该功能需开启位置信息才可以使用", notice.findViewById<TextView>(R.id.bottom_dialog_content).text.toString())

        me.user.is_myaddress = 1
        (worldList(main).adapter as UserListAdapter).headerLayout!!.findViewById<View>(R.id.header_city_friend).performClick()
        // The screen starts only after the backend has answered, so the test waits for the started
        // intent before following it.
        waitFor("the city friends screen") { shadowOf(main).peekNextStartedActivity() != null }
        val city = follow(main, CityFriendActivity::class.java)
        val list = city.findViewById<RecyclerView>(R.id.home_list_user)
        waitFor("the city friends") { names(list).toSet() == setOf("阿青", "阿刚") }
        val drawer = city.supportFragmentManager.fragments.first { it is CityDrawerFragment }.requireView()
        val sexes = drawer.findViewById<View>(R.id.cell_sex).findViewById<ViewGroup>(R.id.multi_list)
        // The sex options are built after the drawer loads; the wait keeps the click from landing
        // on a missing child.
        waitFor("the filter") { sexes.childCount > 1 }
        // The second option narrows the list to 女: only 阿青 remains once the drawer is confirmed.
        sexes.getChildAt(1).performClick()
        click(city, R.id.drawer_button_confirm)
        waitFor("the women nearby") { names(list) == listOf("阿青") }
    }
    /**
     * Returns the adapter's data untyped, so callers cast each item to the model they expect.
     */
    private fun data(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data

    /** Taps the toolbar's menu text of [activity] once its action is set. */
    private fun toolbarMenu(activity: Activity) = activity.findViewById<View>(R.id.toolbar_layout).findViewById<View>(R.id.toolbar_menu_text).run {
        // performClick does nothing until a listener is set, so a click made before the toolbar
        // action exists would be lost.
        waitFor("the toolbar action") { hasOnClickListeners() }
        performClick()
    }

    @Test
    fun theBlackHouseShowsUpheldReportsAndItsRules() {
        val bad = person("阿黑")
        // Status 1 marks an upheld report; its notation is what the black house shows next to the
        // reported account.
        person("阿青").reports += Report(content = "骚扰他人", create_time = "2026-01-01 10:00", status = 1, notation = "已核实，封禁7天", user_id = bad.user.user_id)
        // Status 0 marks an unchecked report, which stays out of the list.
        person("阿紫").reports += Report(content = "未核实的举报", status = 0, user_id = bad.user.user_id)
        val main = main(account())
        main.supportFragmentManager.fragments.first { it is WorldFragment }.requireView().findViewById<View>(R.id.world_text_blacklist).performClick()
        val house = follow(main, BlackHouseActivity::class.java)
        val list = house.findViewById<RecyclerView>(R.id.black_list)
        waitFor("the upheld report") { data(list).map { (it as UserInfo).content } == listOf("骚扰他人") }
        // Each row pairs the reported account's nickname with the report's notation, not the
        // reporter's name.
        assertEquals(listOf("阿黑" to "已核实，封禁7天"), data(list).map { (it as UserInfo).nickName.toString() to it.notation })
        toolbarMenu(house)
        // The toolbar's menu text opens the rules as a RichActivity titled by its intent extra.
        assertEquals("小黑屋守则", follow(house, RichActivity::class.java).intent.getStringExtra("title"))
    }

    @Test
    fun myInvitePointsInviteesTheirDetailAndTheSharedCard() {
        // The points total and its one record are set directly; the detail screen lists the
        // record's second value, +30.
        val me = account().also { it.integral = 30; it.integralRecords += IntegralDetail("邀请好友", "+30", "2026-01-01 10:00") }
        // Only the invitee with is_authentication 1 appears in my invitee list; 阿紫 is not shown.
        person("阿青").also { it.inviter = me; it.user.is_authentication = 1 }
        person("阿紫").also { it.inviter = me }
        val share = entry(main(me), R.id.header_share_reward, ShareRewardActivity::class.java)
        waitFor("my points") { share.findViewById<TextView>(R.id.share_text_integral).text.toString() == "30积分" }
        val invitees = share.findViewById<RecyclerView>(R.id.share_user_list)
        waitFor("the verified invitee") { data(invitees).map { (it as UserInfo).nickName.toString() } == listOf("阿青") }
        toolbarMenu(share)
        val detail = follow(share, ShareDetailActivity::class.java)
        waitFor("the points detail") { data(detail.findViewById(R.id.recyclerView)).map { (it as IntegralDetail).remark } == listOf("+30") }

        click(share, R.id.share_button_start)
        val card = follow(share, ShareCardActivity::class.java)
        waitFor("my card") { card.findViewById<TextView>(R.id.award_text_num).text.toString() == "契约号：${me.user.fm_num}" }
        // The QR image's tag carries the invite code it encodes, so the test can compare it
        // without reading pixels.
        assertEquals(inviteCode(me), card.findViewById<View>(R.id.award_image_qr).tag)
        // The link points at the local Backend's port and names me by fm_num.
        assertEquals("http://127.0.0.1:${Backend.PORT}/invite?fm_num=${me.user.fm_num}", card.findViewById<TextView>(R.id.award_text_url).text.toString())
        // The tip joins the two invite rules with a line break, in that order.
        assertEquals("${World.rules["invite_one"]}\n${World.rules["invite_two"]}", card.findViewById<TextView>(R.id.share_text_tip).text.toString())
        card.window.decorView.run {
            // The card gets a fixed 480 by 1600 size here, so its views have a size when the card
            // is shared as an image.
            measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            layout(0, 0, 480, 1600)
        }
        // The device's media store, which keeps the shared card's image.
        (1..3).forEach { shadowOf(card.contentResolver).registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/$it"), ByteArrayOutputStream()) }
        // Sharing saves the card into the media store, then starts a chooser for it.
        toolbarMenu(card)
        val chooser = shadowOf(card).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The wrapped intent shares an image, which is why the output streams above had to be
        // registered.
        assertEquals("image/*", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
    }

    @Test
    fun exchangePointsForVipDaysThatMakeMeAMember() {
        val me = account().also { it.integral = 100 }
        val share = entry(main(me), R.id.header_share_reward, ShareRewardActivity::class.java)
        click(share, R.id.share_button_exchange)
        val exchange = follow(share, ExchangeVipActivity::class.java)
        waitFor("my points") { exchange.findViewById<TextView>(R.id.share_text_integral).text.toString() == "100积分" }
        // The typing is repeated until the rate has loaded. 150 is more than my 100 points and
        // gets cut back to 100, and 100 points give 10 days, so 10 points buy one day.
        waitFor("the rate") { type(exchange, R.id.editText, "150"); exchange.findViewById<TextView>(R.id.vip_text_day).text.toString() == "10" }
        assertEquals("100", exchange.findViewById<EditText>(R.id.editText).text.toString())
        click(exchange, R.id.share_button_confirm)
        // The confirmation repeats the amount after the cut, 100 rather than the 150 typed.
        assertEquals("确认使用100积分兑换10天 VIP ?", confirm())
        waitFor("the points spent") { exchange.findViewById<TextView>(R.id.share_text_integral).text.toString() == "0积分" }
        // The exchanged days make me a level-1 member, and they run for 10 days from today.
        assertEquals(1, me.member())
        assertEquals(LocalDate.now().plusDays(10), me.vipExpire)
    }
}
