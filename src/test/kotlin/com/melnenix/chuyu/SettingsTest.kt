/*
 * Drives the settings screens end to end under Robolectric, each test logging in and opening
 * SettingsActivity from the main screen, then tapping rows through menu. Phone and password
 * changes go through ChangePasswordActivity, with SMS codes read back from Backend.smsCode, and
 * success is judged by what the backend Account then holds and whether the new credentials log in.
 * The message, privacy and anti-harassment screens are checked by reopening them after saving and
 * by the account's stored fields, including what happens when a screen is left before its data has
 * loaded. The cache, feedback, about and welcome-ad tests check toasts, stored data and the
 * RichActivity pages they open.
 */
package com.melnenix.chuyu

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Account
import backend.Backend
import com.cydaria.http.md5
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.kyleduo.switchbutton.SwitchButton
import com.melnenix.chuyu.AppRun.account
import com.melnenix.chuyu.AppRun.click
import com.melnenix.chuyu.AppRun.expectToast
import com.melnenix.chuyu.AppRun.follow
import com.melnenix.chuyu.AppRun.logIn
import com.melnenix.chuyu.AppRun.open
import com.melnenix.chuyu.AppRun.opened
import com.melnenix.chuyu.AppRun.type
import com.melnenix.chuyu.AppRun.waitFor
import com.melnenix.chuyu.activity.LoginActivity
import com.melnenix.chuyu.activity.MainActivity
import com.melnenix.chuyu.activity.RichActivity
import com.melnenix.chuyu.activity.WelcomeActivity
import com.melnenix.chuyu.activity.settings.AboutActivity
import com.melnenix.chuyu.activity.settings.AccountSecurityActivity
import com.melnenix.chuyu.activity.settings.AntiHarassmentActivity
import com.melnenix.chuyu.activity.settings.ChangePasswordActivity
import com.melnenix.chuyu.activity.settings.ClearCacheActivity
import com.melnenix.chuyu.activity.settings.ClearContactActivity
import com.melnenix.chuyu.activity.settings.FeedbackActivity
import com.melnenix.chuyu.activity.settings.LocationSettingsActivity
import com.melnenix.chuyu.activity.settings.MessageSettingsActivity
import com.melnenix.chuyu.activity.settings.PrivacyActivity
import com.melnenix.chuyu.activity.settings.SettingsActivity
import com.melnenix.chuyu.adapter.UserListAdapter
import com.melnenix.chuyu.model.Banner
import com.melnenix.chuyu.model.RichInfo
import com.melnenix.chuyu.model.WelcomeInfo
import kotlinx.android.synthetic.main.activity_welcome.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs L102–L112: the settings, each run from the app's start. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun setUp() = AppRun.start()

    @After
    fun tearDown() = AppRun.stop()

    /** Logs [account] in and opens the settings from the user pane. */
    private fun settings(account: Account = account()): SettingsActivity {
        // cell_settings is looked up on the main activity itself, then follow returns the
        // SettingsActivity it started.
        val main = follow(logIn(account), MainActivity::class.java)
        main.findViewById<View>(R.id.cell_settings).performClick()
        return follow(main, SettingsActivity::class.java)
    }

    /** Taps the menu row titled [title] of a settings list. */
    private fun menu(activity: Activity, title: String) {
        // Lays out the list at 480 by 2000 so its rows exist as children; a row laid out beyond
        // that height would not be found.
        val list = activity.findViewById<RecyclerView>(R.id.vip_price_recyclerView)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 2000)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.cell_text_title).text.toString() == title }.performClick()
    }

    /** Account security's row [title]: the ChangePasswordActivity it opens, once the bound phone shows. */
    private fun change(account: Account, title: String): ChangePasswordActivity {
        val settings = settings(account)
        menu(settings, "账户安全")
        val security = follow(settings, AccountSecurityActivity::class.java)
        menu(security, title)
        // The wait for the bound phone makes sure the screen's data has loaded before the caller
        // types into it.
        return follow(security, ChangePasswordActivity::class.java).also { showsPhone(it, account.phone) }
    }

    private fun field(activity: Activity, row: Int) = activity.findViewById<View>(row).findViewById<EditText>(R.id.cell_change_value)

    private fun showsPhone(activity: Activity, phone: String) = waitFor("the bound phone") { field(activity, R.id.change_include_phone).text.toString() == phone }

    /** Has the code texted to [phone] (the row's phone) and types it. */
    private fun sendCode(activity: Activity, phone: String) {
        // Clears earlier toasts so expectToast can't match one left from a previous send.
        ShadowToast.reset()
        activity.findViewById<View>(R.id.change_include_code).findViewById<View>(R.id.cell_change_button).performClick()
        expectToast("验证码发送成功")
        // Types the code the backend recorded for phone, as if read from the text message.
        field(activity, R.id.change_include_code).setText(Backend.smsCode(phone))
    }

    private fun switch(activity: Activity, row: Int) = activity.findViewById<View>(row).findViewById<SwitchButton>(R.id.switchButton)

    private fun confirmDialog() {
        // The dialog is shown from posted work, so the looper is idled before the latest dialog is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bottom_dialog_confirm).performClick()
    }

    @Test
    fun settingsMenuOpensEachScreen() {
        val settings = settings()
        mapOf("账户安全" to AccountSecurityActivity::class.java, "消息提醒" to MessageSettingsActivity::class.java,
            "隐私设置" to PrivacyActivity::class.java, "防骚扰设置" to AntiHarassmentActivity::class.java,
            "清理缓存" to ClearCacheActivity::class.java, "意见反馈" to FeedbackActivity::class.java,
            "关于我们" to AboutActivity::class.java).forEach { (title, screen) ->
            menu(settings, title)
            // nextStartedActivity pops each start, so every row's check sees only the screen that
            // row opened.
            assertEquals(screen.name, shadowOf(settings).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun changeTheBoundPhoneWithBothCodes() {
        val account = account()
        val old = change(account, "更换绑定手机号")
        click(old, R.id.change_button_confirm)
        expectToast("请输入验证码")
        sendCode(old, account.phone)
        // Any code other than the real one will do: "000001" if the real code is "000000",
        // otherwise "000000".
        field(old, R.id.change_include_code).setText(if (Backend.smsCode(account.phone) == "000000") "000001" else "000000")
        click(old, R.id.change_button_confirm)
        expectToast("验证码错误")
        // A wrong code starts no next step.
        assertNull("the next step waits for the server", shadowOf(old).nextStartedActivity)

        field(old, R.id.change_include_code).setText(Backend.smsCode(account.phone))
        click(old, R.id.change_button_confirm)
        waitFor("the old phone's check") { old.isFinishing }
        // The old phone's screen finishes and starts a second ChangePasswordActivity for the new
        // phone, which first shows the current phone.
        val new = follow(old, ChangePasswordActivity::class.java)
        showsPhone(new, account.phone)
        field(new, R.id.change_include_phone).setText("13900000009")
        sendCode(new, "13900000009")
        click(new, R.id.change_button_confirm)
        waitFor("the new phone") { new.isFinishing }
        assertEquals("13900000009", account.phone)
        assertNull(shadowOf(new).nextStartedActivity)
        // Logging in afterwards works with the account's new phone.
        follow(logIn(account), MainActivity::class.java)
    }

    @Test
    fun newPhoneTakesACodeOfItsOwnAndNoPhoneInUse() {
        val account = account()
        // A second registered account supplies a phone already in use, which the new-phone step
        // must refuse.
        val other = account("13900000003")
        val old = change(account, "更换绑定手机号")
        sendCode(old, account.phone)
        click(old, R.id.change_button_confirm)
        val new = follow(old.also { waitFor("the check") { it.isFinishing } }, ChangePasswordActivity::class.java)
        showsPhone(new, account.phone)
        field(new, R.id.change_include_phone).setText(other.phone)
        new.findViewById<View>(R.id.change_include_code).findViewById<View>(R.id.cell_change_button).performClick()
        expectToast("该手机号已注册")
        // A seven-digit number is rejected as malformed before any code is sent.
        field(new, R.id.change_include_phone).setText("1390000")
        new.findViewById<View>(R.id.change_include_code).findViewById<View>(R.id.cell_change_button).performClick()
        expectToast("请输入正确的手机号码")
    }

    @Test
    fun changeTheLoginPassword() {
        val account = account()
        val change = change(account, "修改登录密码")
        // Both new password rows mask what is typed.
        listOf(R.id.change_include_password, R.id.change_include_again).forEach { assertTrue(field(change, it).transformationMethod is PasswordTransformationMethod) }
        sendCode(change, account.phone)
        field(change, R.id.change_include_password).setText("newpass1")
        click(change, R.id.change_button_confirm)
        // Each step fixes one refusal in turn: first the missing confirmation, then the mismatch,
        // then both match and the screen finishes.
        expectToast("请输入确认密码")
        field(change, R.id.change_include_again).setText("newpass2")
        click(change, R.id.change_button_confirm)
        expectToast("两次输入的密码不一样")
        field(change, R.id.change_include_again).setText("newpass1")
        click(change, R.id.change_button_confirm)
        waitFor("the change") { change.isFinishing }

        // The old password no longer logs in; the new one does.
        val login = open(LoginActivity::class.java)
        type(login, R.id.login_edit_phone, account.phone)
        // The earlier password, given here as secret1, is now refused; the new one logs in below.
        type(login, R.id.login_edit_password, "secret1")
        click(login, R.id.login_button_confirm)
        expectToast("密码错误")
        follow(logIn(account, "newpass1"), MainActivity::class.java)
    }

    @Test
    fun setThePayPasswordOfSixDigits() {
        val account = account()
        val pay = change(account, "交易密码")
        val password = field(pay, R.id.change_include_password)
        // Masking the input type with TYPE_MASK_CLASS isolates its class, which must be numeric.
        assertEquals(InputType.TYPE_CLASS_NUMBER, password.inputType and InputType.TYPE_MASK_CLASS)
        password.setText("12345678")
        // Eight digits typed, only six kept, so the field is capped at six characters.
        assertEquals("123456", password.text.toString())
        field(pay, R.id.change_include_again).setText("123456")
        sendCode(pay, account.phone)
        click(pay, R.id.change_button_confirm)
        waitFor("the pay password") { pay.isFinishing }
        // The backend stores the md5 of the six digits.
        assertEquals("123456".md5(), account.payPassword)
    }

    @Test
    fun messageSettingsAreSavedOnLeaving() {
        val account = account()
        val settings = settings(account)
        menu(settings, "消息提醒")
        // Built by hand from the started intent so the test holds the controller and can pause the
        // screen.
        val controller = opened(Robolectric.buildActivity(MessageSettingsActivity::class.java, shadowOf(settings).nextStartedActivity)).setup()
        val screen = controller.get()
        // The voice switch being on shows the saved settings have loaded.
        waitFor("the settings") { switch(screen, R.id.message_include_voice).isChecked }
        assertEquals("23:00 至  07:00", screen.findViewById<View>(R.id.message_include_time).findViewById<TextView>(R.id.message_cell_time).text.toString())
        switch(screen, R.id.message_include_voice).isChecked = false
        switch(screen, R.id.message_include_vibrate).isChecked = true
        controller.pause()
        // Leaving saves: voice off is stored as 2 and vibrate on as 1.
        waitFor("the save") { account.messageSettings.voice == 2 && account.messageSettings.vibrate == 1 }

        menu(settings, "消息提醒")
        val again = follow(settings, MessageSettingsActivity::class.java)
        waitFor("the saved settings") { switch(again, R.id.message_include_vibrate).isChecked }
        assertFalse(switch(again, R.id.message_include_voice).isChecked)

        // Left before the settings came in, the screen saves nothing over them.
        menu(settings, "消息提醒")
        // This instance is paused right after setup, before its settings arrive; AppRun.quiet then
        // lets pending work run, and the stored 2 and 1 must be unchanged.
        opened(Robolectric.buildActivity(MessageSettingsActivity::class.java, shadowOf(settings).nextStartedActivity)).setup().pause()
        AppRun.quiet()
        assertEquals(listOf(2, 1), account.messageSettings.run { listOf(voice, vibrate) })
    }

    @Test
    fun shareTheLocationAndGoInvisible() {
        val account = account()
        val app = RuntimeEnvironment.getApplication()
        // Grants location permissions, enables GPS and sets a fresh last known fix at 22.54,
        // 114.06, which the screen reads when sharing is turned on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 22.54; longitude = 114.06; time = System.currentTimeMillis() })
        val settings = settings(account)
        menu(settings, "隐私设置")
        val privacy = follow(settings, PrivacyActivity::class.java)
        click(privacy, R.id.settings_cell)
        val screen = follow(privacy, LocationSettingsActivity::class.java)
        waitFor("the privacy settings") { screen.findViewById<View>(R.id.settings_include_location).findViewById<TextView>(R.id.message_cell_title).text == "我的位置" }
        assertFalse("invisible only while the location is shared", switch(screen, R.id.settings_include_invisible).isEnabled)

        switch(screen, R.id.settings_include_location).isChecked = true
        // Turning sharing on uploads that fix and sets is_myaddress to 1.
        waitFor("the uploaded location") { account.user.lat == 22.54 && account.user.lon == 114.06 }
        assertEquals(1, account.user.is_myaddress)
        switch(screen, R.id.settings_include_invisible).isChecked = true
        waitFor("invisible mode") { account.user.is_hide == 1 }

        switch(screen, R.id.settings_include_location).isChecked = false
        // Turning sharing off clears the latitude, sets is_myaddress to 0 and disables the
        // invisible switch again.
        waitFor("the cleared location") { account.user.lat == null && account.user.is_myaddress == 0 }
        assertFalse(switch(screen, R.id.settings_include_invisible).isEnabled)
    }

    @Test
    fun setWhoMayAddMe() {
        val account = account()
        val settings = settings(account)
        menu(settings, "防骚扰设置")
        val anti = follow(settings, AntiHarassmentActivity::class.java)
        val attributes = anti.findViewById<View>(R.id.anti_layout_sub).findViewById<RecyclerView>(R.id.anti_list_item)
        // Ready once the attribute list holds one row per backend attribute.
        waitFor("the attribute rules") { (attributes.adapter?.itemCount ?: 0) == backend.attributes.size }
        switch(anti, R.id.anti_layout_real).isChecked = true
        click(anti, R.id.include_layout_cipher)
        type(anti, R.id.anti_text_cipher, "芝麻开门")
        click(anti, R.id.include_layout_question)
        anti.findViewById<View>(R.id.include_layout_question1).findViewById<EditText>(R.id.item_edit_question).setText("你最喜欢的颜色？")
        click(anti, R.id.anti_button_confirm)
        waitFor("the saved rules") { anti.isFinishing }
        account.harassment.run {
            // Expected: authentication on, verification left at 0, cipher on with its text, and
            // questions on.
            assertEquals(listOf(1, 0, 1, "芝麻开门", 1), listOf(authentication_open, is_verification, cipher_open, cipher_str, question_open))
            assertEquals(listOf("你最喜欢的颜色？"), question_str)
        }

        menu(settings, "防骚扰设置")
        val again = follow(settings, AntiHarassmentActivity::class.java)
        // Reopening shows the saved cipher and keeps the question section visible.
        waitFor("the saved cipher") { again.findViewById<EditText>(R.id.anti_text_cipher).text.toString() == "芝麻开门" }
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.anti_layout_question).visibility)

        // Confirmed before the attribute rules came in, the saved attribute filter stays.
        account.harassment.attributes_str = mutableListOf(1)
        menu(settings, "防骚扰设置")
        val quick = follow(settings, AntiHarassmentActivity::class.java)
        waitFor("the confirm button") { quick.findViewById<View>(R.id.anti_button_confirm).hasOnClickListeners() }
        click(quick, R.id.anti_button_confirm)
        waitFor("the saved rules") { quick.isFinishing }
        // Confirming early keeps the saved filter of [1] instead of overwriting it.
        assertEquals(listOf(1), account.harassment.attributes_str)
    }

    @Test
    fun clearTheCacheAndChosenChats() {
        val account = account()
        val other = account("13900000004")
        val settings = settings(account)
        // A text message from the other account creates a conversation with it, which the contact
        // list should then show.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createSendMessage(EMMessage.Type.TXT).apply {
            from = other.user.hx_name; to = account.user.hx_name; addBody(EMTextMessageBody("你好"))
        })
        menu(settings, "清理缓存")
        val clear = follow(settings, ClearCacheActivity::class.java)
        click(clear, R.id.clear_text_cache)
        confirmDialog()
        expectToast("缓存已清空")

        click(clear, R.id.clear_layout_contact)
        val contacts = follow(clear, ClearContactActivity::class.java)
        val list = contacts.findViewById<RecyclerView>(R.id.search_list_user)
        // Only the other account's chat appears in the list.
        waitFor("the chats' users") { (list.adapter as UserListAdapter).data.map { it.hx_name } == listOf(other.user.hx_name) }
        click(contacts, R.id.clear_text_all)
        click(contacts, R.id.clear_text_delete)
        confirmDialog()
        expectToast("清除成功")
        // Deleting all chats leaves that conversation with no messages.
        assertTrue(EMClient.getInstance().chatManager().getConversation(other.user.hx_name).allMessages.isEmpty())
    }

    @Test
    fun sendFeedback() {
        val account = account()
        val settings = settings(account)
        menu(settings, "意见反馈")
        val feedback = follow(settings, FeedbackActivity::class.java)
        type(feedback, R.id.report_edit_content, "  ")
        click(feedback, R.id.report_button_confirm)
        // Two spaces count as blank, so the screen stays open and nothing is stored.
        assertFalse("a blank message is not sent", feedback.isFinishing)
        type(feedback, R.id.report_edit_content, "希望增加夜间模式")
        click(feedback, R.id.report_button_confirm)
        waitFor("the feedback") { feedback.isFinishing }
        assertEquals(listOf("希望增加夜间模式"), account.feedback)
    }

    @Test
    fun aboutShowsTheVersionAndTheAgreement() {
        val settings = settings()
        menu(settings, "关于我们")
        val about = follow(settings, AboutActivity::class.java)
        assertEquals("v1.0", about.findViewById<TextView>(R.id.about_text_version).text.toString())
        click(about, R.id.service_agreement)
        waitFor("the agreement") { shadowOf(about).peekNextStartedActivity() != null }
        val rich = follow(about, RichActivity::class.java)
        // The agreement page takes its title from backend prompt 18.
        assertEquals(Backend.prompts[18]!!.title, rich.findViewById<TextView>(R.id.menu_text_title).text.toString())
        assertTrue(rich.findViewById<TextView>(R.id.richText).text.contains("隐私政策"))
    }

    @Test
    fun richTextPageFromTheWelcomeAd() {
        // Registers article "7"; the banner below has is_type 3 and src "7", and tapping it must
        // open that article.
        Backend.articles["7"] = RichInfo("<p>七夕<b>活动</b>规则</p>", "七夕活动")
        Backend.welcome = WelcomeInfo(mutableListOf(Banner(img = "http://127.0.0.1:18090/none.png", is_type = 3, src = "7")), 3)
        val welcome = open(WelcomeActivity::class.java)
        waitFor("the ad") { welcome.welcome_text_skip.visibility == View.VISIBLE }
        // Drains the starts made so far, here the permission request, so the tap's start is the
        // next one.
        while (shadowOf(welcome).nextStartedActivity != null) Unit // the permission request
        welcome.welcome_background.performClick()
        waitFor("the article") { shadowOf(welcome).peekNextStartedActivity() != null }
        val rich = follow(welcome, RichActivity::class.java)
        assertEquals("七夕活动", rich.findViewById<TextView>(R.id.menu_text_title).text.toString())
        // The page's own title view stays hidden, and the HTML is shown as plain text with its
        // tags stripped.
        assertEquals(View.GONE, rich.findViewById<View>(R.id.rich_text_title).visibility)
        assertEquals("七夕活动规则", rich.findViewById<TextView>(R.id.richText).text.toString().trim())
    }
}
