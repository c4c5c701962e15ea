/*
 * Tests the paid features reached from a logged-in main screen: VIP purchase and status, recharge
 * and its history, recommend cards bought with dog food, nice numbers and themes. Each test seeds
 * its account through Backend.setPaid or by editing the Account directly. It opens the screen
 * through the user pane, and waits for data loaded from Backend before acting. In these tests, the
 * two external payment routes end in a failure toast and leave balances unchanged. Dog-food
 * purchases and theme choices change the Account object, which the tests read back afterwards.
 */
package com.melnenix.chuyu

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import backend.Account
import backend.Backend
import backend.themeImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cydaria.http.widget.MyBottomDialog
import com.cydaria.http.md5
import com.melnenix.chuyu.AppRun.bottomMenu
import com.melnenix.chuyu.AppRun.confirm
import com.melnenix.chuyu.AppRun.shown
import com.melnenix.chuyu.AppRun.account
import com.melnenix.chuyu.AppRun.click
import com.melnenix.chuyu.AppRun.expectToast
import com.melnenix.chuyu.AppRun.follow
import com.melnenix.chuyu.AppRun.logIn
import com.melnenix.chuyu.AppRun.waitFor
import com.melnenix.chuyu.activity.MainActivity
import com.melnenix.chuyu.activity.note.PostNoteActivity
import com.melnenix.chuyu.activity.pay.NiceNumberActivity
import com.melnenix.chuyu.activity.pay.RechargeActivity
import com.melnenix.chuyu.activity.pay.RechargeHistoryActivity
import com.melnenix.chuyu.activity.pay.RecommendHistoryActivity
import com.melnenix.chuyu.activity.pay.RecommendPayActivity
import com.melnenix.chuyu.activity.pay.VipActivity
import com.melnenix.chuyu.activity.pay.VipLevelActivity
import com.melnenix.chuyu.activity.theme.ChooseThemeActivity
import com.melnenix.chuyu.activity.theme.PersonalityThemeActivity
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.fragment.UserPaneFragment
import com.melnenix.chuyu.fragment.SquareFragment
import com.melnenix.chuyu.model.RecomendHistory
import com.melnenix.chuyu.model.RechargeHistory
import com.melnenix.chuyu.model.Theme
import com.melnenix.chuyu.widget.MyDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.LocalDate

/** Jobs K94–K101: VIP, real-money payments through the pay stand-ins, dog food, recommend cards, nice numbers, themes. */
@RunWith(RobolectricTestRunner::class)
class VipTest {

    @Before
    fun setUp() = AppRun.start()

    @After
    fun tearDown() = AppRun.stop()

    /**
     * Every path in this class starts at the main screen of the given account after login.
     */
    private fun main(me: Account) = follow(logIn(me), MainActivity::class.java)

    /** The VIP screen from the user pane, its prices loaded. */
    private fun vip(me: Account, main: MainActivity = main(me)): VipActivity {
        main.findViewById<View>(R.id.cell_vip).performClick()
        val vip = follow(main, VipActivity::class.java)
        // Three prices show that the list has loaded. After switching to SVIP, a test waits
        // instead for price ids 4, 5 and 6.
        waitFor("the prices") { vip.header!!.findViewById<RecyclerView>(R.id.vip_price_recycler).adapter?.itemCount == 3 }
        return vip
    }

    /** The VIP screen, once it shows [me] the members' entries, with [entry] tapped. */
    private fun memberEntry(me: Account, entry: Int, main: MainActivity = main(me)): VipActivity {
        val vip = vip(me, main)
        // The members' section is only visible to a paid account, so an entry is tapped only once
        // the section shows.
        waitFor("the member entries") { vip.header!!.findViewById<View>(R.id.vip_layout_vip).visibility == View.VISIBLE }
        vip.header!!.findViewById<View>(entry).performClick()
        return vip
    }

    /**
     * Reads the adapter's backing list without needing any rows bound. The cast fails for any list
     * that does not use a BaseQuickAdapter.
     */
    private fun data(list: RecyclerView) = (list.adapter as BaseQuickAdapter<*, *>).data

    /** Lays the screen out as the device does between frames, so list rows bind. */
    private fun draw(activity: Activity) = activity.window.decorView.run {
        // A 480 by 1600 window gives the RecyclerView room to lay out and bind its rows, which
        // findViewHolderForAdapterPosition relies on.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 1600)
    }

    @Test
    fun buyingVipGoesToThePayStandInsWhichLeaveMeUnpaidAndMembersOnlyEntriesRefuse() {
        val me = account()
        val vip = vip(me)
        // A non-member who taps a members' entry gets a refusal toast instead of a new screen.
        vip.header!!.findViewById<View>(R.id.vip_view_number).performClick()
        expectToast("您还不是会员，暂时无法使用该功能！")
        vip.header!!.findViewById<View>(R.id.vip_button_buy).performClick()
        // bottomMenu picks the payment choice by its text. Each route taken here ends in its own
        // failure toast.
        bottomMenu(vip, "微信支付")
        expectToast("未安装微信或微信版本过低")
        vip.header!!.findViewById<View>(R.id.vip_view_status_svip).performClick()
        // Switching to SVIP reloads the prices. Ids 4 to 6 in place of the VIP ones show that the
        // switch has taken effect.
        waitFor("the SVIP prices") { data(vip.header!!.findViewById(R.id.vip_price_recycler)).map { (it as com.melnenix.chuyu.model.VipPrice).id } == listOf(4, 5, 6) }
        vip.header!!.findViewById<View>(R.id.vip_button_buy).performClick()
        bottomMenu(vip, "支付宝支付")
        expectToast("支付失败:网络连接错误")
        // member() stays 0 because neither payment went through.
        assertEquals(0, me.member())
    }

    @Test
    fun aMemberSeesItsTermAndOpensTheLevelCentre() {
        val me = account()
        // setPaid gives a 30-day VIP term starting today, so the expiry date reads today plus 30
        // days.
        Backend.setPaid(me.phone, vip = 1, days = 30)
        val vip = vip(me)
        waitFor("my term") { vip.header!!.findViewById<TextView>(R.id.vip_text_date).text.toString() == "有效期至${LocalDate.now().plusDays(30)}" }
        // A VIP's first day earns 10 growth points of the 600 of level 2; they change again tomorrow.
        assertEquals("10/600", vip.header!!.findViewById<TextView>(R.id.progressBar_text).text.toString())
        // vip_text_step shows tomorrow's date, when the points change next.
        assertEquals("${LocalDate.now().plusDays(1)}", vip.header!!.findViewById<TextView>(R.id.vip_text_step).text.toString())
        assertNotNull(vip.header!!.findViewById<ImageView>(R.id.vip_text_vip_level).drawable)
        assertEquals("立即续费", vip.header!!.findViewById<TextView>(R.id.vip_button_buy).text.toString())
        vip.header!!.findViewById<View>(R.id.vip_text_step).performClick()
        val level = follow(vip, VipLevelActivity::class.java)
        waitFor("the level list") { level.findViewById<RecyclerView>(R.id.vip_level_list).adapter != null }
        // The level centre repeats the 10 points and the 10/600 progress, and shows a rate of 10
        // points a day for both speeds.
        assertEquals(listOf("当前10点", "10/600", "10点/天", "10点/天"),
            listOf(R.id.vip_text_step, R.id.progressBar_text, R.id.vip_up_speed, R.id.vip_down_speed).map { level.findViewById<TextView>(it).text.toString() })
        assertNotNull(level.findViewById<ImageView>(R.id.vip_text_vip_level).drawable)
        // vip_text_auto stays invisible in this state.
        assertEquals(View.INVISIBLE, vip.header!!.findViewById<View>(R.id.vip_text_auto).visibility)
    }

    @Test
    fun rechargingGoesToThePayStandInAndTheHistoryListsWhatWasPaid() {
        // A spend of 30 dated today is added to the account's records so the history has one row.
        // The balance of 25 is set separately by setPaid.
        val me = account().also { it.dogFoodRecords += Triple(LocalDate.now(), -30, "购买推荐卡1张") }
        Backend.setPaid(me.phone, vip = 0, days = 0, dogFood = 25)
        val main = main(me)
        main.findViewById<View>(R.id.pane_button_recharge).performClick()
        val recharge = follow(main, RechargeActivity::class.java)
        waitFor("my balance and the packages") {
            // Confirming needs both the balance and a selected package to be in place.
            recharge.findViewById<TextView>(R.id.recharge_text_remain).text.toString() == "25" && recharge.adapter.selectedRecharge != null
        }
        click(recharge, R.id.recharge_button_confirm)
        bottomMenu(recharge, "支付宝支付")
        expectToast("支付失败:网络连接错误")
        // The failed payment leaves the dog food at 25.
        assertEquals(25, me.dogFood)
        recharge.findViewById<View>(R.id.toolbar_layout).findViewById<View>(R.id.toolbar_menu_text).performClick()
        val history = follow(recharge, RechargeHistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        // Each history row is compared as its remark and its use, with the spend shown as -30.
        waitFor("the history") { data(list).map { (it as RechargeHistory).remark to it.use } == listOf("购买推荐卡1张" to "-30") }
    }

    @Test
    fun buyARecommendCardWithDogFoodAndUseItOnANewNote() {
        // The pay password stored here as an md5 is the 123456 that is typed into the pay dialog
        // below.
        val me = account().also { it.payPassword = "123456".md5(); it.user.is_authentication = 1; it.tipHiddenUntil = LocalDate.now().plusDays(1) }
        Backend.setPaid(me.phone, vip = 0, days = 0, dogFood = 100)
        val main = main(me)
        main.supportFragmentManager.fragments.first { it is SquareFragment }.requireView().findViewById<View>(R.id.square_button_edit).performClick()
        // The square's edit button opens a bottom menu, and its text entry leads to the post
        // screen.
        shown(main, MyBottomDialog::class.java).findViewById<View>(R.id.bottom_menu_text).performClick()
        waitFor("the post screen") { shadowOf(main).peekNextStartedActivity() != null }
        val post = follow(main, PostNoteActivity::class.java)
        post.findViewById<View>(R.id.note_include_recommend).performClick()
        val pay = follow(post, RecommendPayActivity::class.java)
        // A new buyer has no cards, so the confirm button starts disabled.
        waitFor("no card yet") { pay.findViewById<TextView>(R.id.recommend_text_count).text.toString() == "共剩余0张" }
        assertEquals(false, pay.findViewById<View>(R.id.recommend_button_confirm).isEnabled)
        waitFor("the offers") { pay.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 3 }
        click(pay, R.id.recommend_button_pay)
        // The confirmation names a price of 30. After paying, the balance falls from 100 to 70.
        assertEquals("确定支付30袋狗粮?", confirm())
        shown(pay, MyDialogFragment::class.java).run {
            findViewById<EditText>(R.id.bottom_dialog_edit).setText("123456")
            findViewById<View>(R.id.bottom_dialog_confirm).performClick()
        }
        // Once the password is entered, the purchase shows as one card left.
        waitFor("the card bought") { pay.findViewById<TextView>(R.id.recommend_text_count).text.toString() == "共剩余1张" }
        assertEquals(70, me.dogFood)

        click(pay, R.id.recommend_button_preview)
        waitFor("the preview banner") { pay.findViewById<View>(R.id.recommend_layout_animation).visibility == View.VISIBLE }
        pay.findViewById<View>(R.id.toolbar_layout).findViewById<View>(R.id.toolbar_menu_text).performClick()
        val bought = follow(pay, RecommendHistoryActivity::class.java)
        // The purchase record lists the one card that was bought.
        waitFor("the purchase record") { data(bought.findViewById(R.id.recommend_list_history)).map { (it as RecomendHistory).num } == listOf(1) }

        click(pay, R.id.recommend_button_confirm)
        // The pay screen's result is handed to the post screen by hand, after which the post
        // screen marks the card as used.
        shadowOf(post).receiveResult(pay.intent, shadowOf(pay).resultCode, shadowOf(pay).resultIntent)
        assertEquals("已使用", post.findViewById<View>(R.id.note_include_recommend).findViewById<TextView>(R.id.item_cell_value).text.toString())
    }

    @Test
    fun aMemberGetsOneNiceNumber() {
        val me = account()
        // A paid level of 2 makes the members' entries visible, including the nice-number one.
        Backend.setPaid(me.phone, vip = 2)
        val vip = memberEntry(me, R.id.vip_view_number)
        val nice = follow(vip, NiceNumberActivity::class.java)
        // The remaining count shown comes from Backend.
        waitFor("the numbers left") { nice.findViewById<TextView>(R.id.textView47).text.toString() == "当前4位数靓号还剩余9000个" }
        // The apply button only gets its listener after the screen's data arrive, so the click
        // waits for it.
        waitFor("the apply button") { nice.findViewById<View>(R.id.button2).hasOnClickListeners() }
        click(nice, R.id.button2)
        // Applying sets the account's four_num, and the dialog shows that same number while
        // five_num stays empty.
        waitFor("my number") { me.user.four_num != null && ShadowAlertDialog.getLatestAlertDialog()?.findViewById<TextView>(R.id.dialog_item_number)?.text?.toString() == me.user.four_num }
        assertNull(me.user.five_num)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<View>(R.id.bottom_dialog_confirm).performClick()
        assertFalse(dialog.isShowing)

        // A five-digit number, with four_num "0" for none, counts as had too.
        me.user.run { four_num = "0"; five_num = "12345" }
        // A fresh screen reads the changed Account. It shows the five-digit number as the one
        // already had, with the button's text changed.
        val had = AppRun.open(NiceNumberActivity::class.java)
        waitFor("the number had") { had.findViewById<TextView>(R.id.textView48).text.toString() == "12345" }
        assertEquals("已获取", had.findViewById<TextView>(R.id.button2).text.toString())
    }

    @Test
    fun aVipUsesAVipThemeButNotAnSvipOne() {
        // The themes are seeded as a map of three entries. themeImage(200) and themeImage(100)
        // below are compared with the views' tags.
        val me = account().also { it.themes += mapOf(1 to 100, 2 to 200, 4 to 400); it.user.avatar_url = "http://127.0.0.1:${Backend.PORT}/none.png" }
        Backend.setPaid(me.phone, vip = 1)
        // Themes in use show: the pane's background and my avatar's pendant, my card's background.
        val main = main(me)
        val pane = main.supportFragmentManager.fragments.first { it is UserPaneFragment }.requireView()
        // Themed views carry their image in their tag, which is what these waits compare.
        waitFor("the pane's background") { pane.findViewById<View>(R.id.user_pane_header).tag == themeImage(200) }
        assertEquals(View.VISIBLE, pane.findViewById<View>(R.id.item_avatar_wear).visibility)
        pane.findViewById<View>(R.id.cell_note).performClick()
        val card = follow(main, UserInfoActivity::class.java)
        waitFor("my card's background") { card.findViewById<View>(R.id.user_image_background).tag == themeImage(100) }
        // It spans the card's header, under my VIP badge.
        card.findViewById<View>(R.id.user_image_background).run { assertEquals((parent as View).width, width) }
        assertNotNull(card.findViewById<ImageView>(R.id.vip_text_vip_level).drawable)
        val vip = memberEntry(me, R.id.vip_view_theme, main)
        val themes = follow(vip, PersonalityThemeActivity::class.java)
        // The bubbling cell opens the chooser that lists the three bubbles.
        click(themes, R.id.cell_include_bubbling)
        val choose = follow(themes, ChooseThemeActivity::class.java)
        val list = choose.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the bubbles") { data(list).size == 3 }
        // Rows bind only after layout, so each try draws the screen before asking for the row's
        // holder.
        fun use(i: Int) {
            var row: View? = null
            waitFor("row $i") { draw(choose); row = list.findViewHolderForAdapterPosition(i)?.itemView; row != null }
            row!!.findViewById<View>(R.id.theme_item_used).performClick()
        }
        // Row 2 is refused to a VIP with the SVIP-only toast. The list then reloads with no row in
        // use.
        use(2)
        expectToast("该装扮仅限SVIP使用")
        waitFor("the list reloaded") { data(list).map { (it as Theme).is_use } == listOf(0, 0, 0) }
        // Choosing row 1 sets the account's themes entry 3 to 301 and marks only that row as in
        // use.
        use(1)
        waitFor("the VIP bubble in use") { me.themes[3] == 301 }
        assertEquals(listOf(0, 1, 0), data(list).map { (it as Theme).is_use })
        // Its picture is now my chat bubble, as user/info tells the app.
        waitFor("my bubble") { choose.userInfo?.bubble?.get("and_right") == (data(list)[1] as Theme).image!! }
    }
}
