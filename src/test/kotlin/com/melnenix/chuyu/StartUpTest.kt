/*
 * Drives start-up and account flows through the app's own activities under Robolectric, with the
 * Backend object answering the app's requests. Each test first sets Backend data or an account. It
 * then opens screens or follows them with the AppRun helpers, and types and clicks by view id. It
 * checks the outcome through toasts, started activities, the stored UserInfo preference, the chat
 * client and Backend records. The steps must run in the order the app moves between screens,
 * because follow is given the screen the test expects to have opened the next one.
 */
package com.melnenix.chuyu

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.core.view.GravityCompat
import backend.Backend
import com.cydaria.http.md5
import com.google.android.material.tabs.TabLayout
import com.hyphenate.chat.EMClient
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.melnenix.chuyu.AppRun.account
import com.melnenix.chuyu.AppRun.click
import com.melnenix.chuyu.AppRun.follow
import com.melnenix.chuyu.AppRun.logIn
import com.melnenix.chuyu.AppRun.open
import com.melnenix.chuyu.AppRun.expectToast
import com.melnenix.chuyu.AppRun.type
import com.melnenix.chuyu.AppRun.waitFor
import com.melnenix.chuyu.activity.LoginActivity
import com.melnenix.chuyu.activity.MainActivity
import com.melnenix.chuyu.activity.RegisterActivity
import com.melnenix.chuyu.activity.RichActivity
import com.melnenix.chuyu.activity.WelcomeActivity
import com.melnenix.chuyu.activity.settings.SettingsActivity
import com.melnenix.chuyu.activity.user.PerfectInfoActivity
import com.melnenix.chuyu.fragment.HomeFragment
import com.melnenix.chuyu.model.Banner
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.model.WelcomeInfo
import com.melnenix.chuyu.utils.Preference
import kotlinx.android.synthetic.main.activity_perfect_info.*
import kotlinx.android.synthetic.main.activity_welcome.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.time.Duration
import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Jobs A1–A7 and B8: the start, the account and the main screen, each run from the app's start. */
@RunWith(RobolectricTestRunner::class)
class StartUpTest {

    /**
     * JUnit runs AppRun.start before every test and AppRun.stop after it, even when the test
     * fails. Backend data a test sets therefore comes after the start.
     */
    @Before
    fun setUp() = AppRun.start()

    @After
    fun tearDown() = AppRun.stop()

    @Test
    fun welcomeShowsTheAdThenTheGuideThenLogin() {
        // One banner in the welcome data makes the ad with its skip countdown appear before the
        // guide.
        Backend.welcome = WelcomeInfo(mutableListOf(Banner(img = "http://127.0.0.1:18090/none.png", is_type = 2, src = "https://example.org")), 1)
        val welcome = open(WelcomeActivity::class.java)
        waitFor("the ad's countdown") { welcome.welcome_text_skip.visibility == View.VISIBLE }
        // Two seconds of looper time let the countdown run out, so the screen moves on to the
        // guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor("the first-run guide") { welcome.welcome_banner.visibility == View.VISIBLE }
        // The pager is moved to its last page, counted from WelcomeActivity.bannerImages, because
        // the start button only shows there.
        welcome.welcome_banner.setCurrentItem(WelcomeActivity.bannerImages.size - 1, true)
        waitFor("the start button on the last page") { welcome.welcome_button_start.visibility == View.VISIBLE }
        welcome.welcome_button_start.performClick()
        follow(welcome, LoginActivity::class.java)

        // The guide shows once: the next start goes straight on, here to the main screen of a logged-in user.
        logIn()
        // An empty banner list means no ad. Setting the static isFirstLaunch back to true makes
        // the new screen run its start again inside the same process.
        Backend.welcome = WelcomeInfo(mutableListOf(), 3)
        WelcomeActivity.isFirstLaunch = true
        val again = open(WelcomeActivity::class.java)
        waitFor("the launcher to go on") { again.isFinishing }
        follow(again, MainActivity::class.java)
        // Each call to nextStartedActivity removes one queued intent, so the loop empties the
        // queue and later checks see only new starts.
        while (shadowOf(again).nextStartedActivity != null) Unit // the earlier permission requests

        // Once the launcher has run, the screen made again goes on at once, and only once (finishing in
        // onCreate, it is destroyed without being resumed).
        val third = AppRun.opened(Robolectric.buildActivity(WelcomeActivity::class.java)).create().get()
        // This screen is only created, never started or resumed. Reaching MainActivity, followed
        // by an empty queue after quiet, shows that it went on exactly once.
        follow(third, MainActivity::class.java)
        AppRun.quiet()
        assertNull(shadowOf(third).nextStartedActivity)

        // Back during the ad's countdown leaves the app: the countdown's end opens nothing.
        Backend.welcome = WelcomeInfo(mutableListOf(Banner(img = "http://127.0.0.1:18090/none.png", is_type = 2, src = "https://example.org")), 1)
        // This is the same one-banner data as at the start, so the ad and its countdown return for
        // this run.
        WelcomeActivity.isFirstLaunch = true
        val left = AppRun.opened(Robolectric.buildActivity(WelcomeActivity::class.java)).setup()
        waitFor("the ad's countdown") { left.get().welcome_text_skip.visibility == View.VISIBLE }
        while (shadowOf(left.get()).nextStartedActivity != null) Unit // its permission request
        // The screen is taken down while the countdown is still running. The two seconds that
        // follow cover the countdown's end, which must start no activity.
        left.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(shadowOf(left.get()).nextStartedActivity)
    }

    @Test
    fun logInWithPhoneOrNumberAndPassword() {
        // The account's password is secret1, as the login at the end of this test shows. The wrong
        // attempts come before it.
        val account = account()
        val login = open(LoginActivity::class.java)
        type(login, R.id.login_edit_phone, account.phone)
        // A five-character password is refused with its own toast. A longer wrong password reaches
        // the check and gets a different toast.
        type(login, R.id.login_edit_password, "12345")
        click(login, R.id.login_button_confirm)
        expectToast("请输入正确的密码")

        type(login, R.id.login_edit_password, "wrong-password")
        click(login, R.id.login_button_confirm)
        expectToast("密码错误")
        // A failed login leaves the login screen open.
        assertFalse(login.isFinishing)

        // Logging in with the account's fm_num in place of the phone must also reach the main
        // screen.
        follow(logIn(account, "secret1", name = account.user.fm_num!!), MainActivity::class.java)
        // Reads the saved UserInfo through the same Preference delegate the app uses. Its token
        // must match the Backend's, and the chat client must be logged in as hx_name.
        val stored by Preference(login, UserInfo::class.java)
        assertEquals(account.user.token, stored?.token)
        assertEquals(account.user.hx_name, EMClient.getInstance().currentUser)
    }

    @Test
    fun registerWithTheSmsCode() {
        val register = open(RegisterActivity::class.java)
        type(register, R.id.register_edit_phone, "13900000002")
        click(register, R.id.register_button_code)
        expectToast("验证码发送成功")
        // Types a code that is sure to differ from the real one. If the real code is 000000 it
        // types 000001, otherwise it types 000000.
        type(register, R.id.register_edit_code, if (Backend.smsCode("13900000002") == "000000") "000001" else "000000")
        type(register, R.id.register_edit_pass, "secret2")
        type(register, R.id.register_edit_pass_again, "secret2")
        click(register, R.id.register_button_register)
        expectToast("必须选择同意协议")

        // With the agreement box checked, the next failure is the wrong code.
        register.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        click(register, R.id.register_button_register)
        expectToast("验证码错误")

        // The real code from Backend.smsCode now passes, and the success pane shows the fm_num the
        // Backend gave the new account.
        type(register, R.id.register_edit_code, Backend.smsCode("13900000002")!!)
        click(register, R.id.register_button_register)
        waitFor("the success pane") { register.findViewById<View>(R.id.register_layout_success).visibility == View.VISIBLE }
        assertEquals(Backend.account("13900000002").user.fm_num, register.findViewById<TextView>(R.id.success_text_number).text.toString())
        click(register, R.id.register_button_confirm)
        follow(register, PerfectInfoActivity::class.java)
        // The Backend stores the md5 of what was typed, not the raw password.
        assertEquals("secret2".md5(), Backend.account("13900000002").password)
    }

    @Test
    fun resetAForgottenPassword() {
        val account = account()
        // The same RegisterActivity opens in forget mode, chosen by the START_TYPE extra.
        val forget = open(RegisterActivity::class.java, android.content.Intent().putExtra(RegisterActivity.START_TYPE, RegisterActivity.START_TYPE_FORGET))
        type(forget, R.id.register_edit_phone, account.phone)
        click(forget, R.id.register_button_code)
        expectToast("验证码发送成功")
        type(forget, R.id.register_edit_code, Backend.smsCode(account.phone)!!)
        type(forget, R.id.register_edit_pass, "newpass1")
        type(forget, R.id.register_edit_pass_again, "newpass2")
        // Two different new passwords are refused with a toast before any reset happens.
        click(forget, R.id.register_button_register)
        expectToast("两次密码输入不同")

        type(forget, R.id.register_edit_pass_again, "newpass1")
        click(forget, R.id.register_button_register)
        // A successful reset finishes the screen, and the new password then logs in to the main
        // screen.
        waitFor("the reset") { forget.isFinishing }
        follow(logIn(account, "newpass1"), MainActivity::class.java)
    }

    @Test
    fun readTheAgreement() {
        val login = open(LoginActivity::class.java)
        click(login, R.id.service_agreement)
        // The agreement screen starts later, so the test waits until an intent is queued.
        // peekNextStartedActivity leaves that intent in place for follow.
        waitFor("the agreement") { shadowOf(login).peekNextStartedActivity() != null }
        val rich = follow(login, RichActivity::class.java)
        // The title must equal that of Backend.prompts entry 18, and the body must contain the
        // privacy-policy phrase.
        assertEquals(Backend.prompts[18]!!.title, rich.findViewById<TextView>(R.id.menu_text_title).text.toString())
        assertTrue(rich.findViewById<TextView>(R.id.richText).text.contains("隐私政策"))
    }

    @Test
    fun completeTheProfileWithAnUploadedAvatar() {
        // Because profileDone is false, login lands on PerfectInfoActivity instead of the main
        // screen.
        val account = account(profileDone = false)
        val perfect = follow(logIn(account), PerfectInfoActivity::class.java)
        // perfectInfo is set once the form's options have loaded, so the confirm below is checked
        // against a ready form.
        waitFor("the form's options") { perfect.perfectInfo != null }
        perfect.perfect_button_confirm.performClick()
        expectToast("请选择头像")

        perfect.perfect_image_avatar.performClick()
        val picked = File(perfect.cacheDir, "me.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Calls the picture selector's static result listener directly with a three-byte file, as
        // the selector would after a pick. The upload must then store exactly those bytes in
        // Backend.objects.
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { path = picked.path; compressPath = picked.path }))
        waitFor("the avatar upload") { perfect.perfectBody.avatar_url != null }
        assertTrue(Backend.objects.values.any { it.bytes.contentEquals(byteArrayOf(1, 2, 3)) })

        // With an avatar and a nickname set, confirming saves the profile. The Backend then has
        // is_information 1 and the uploaded URL as the account's avatar_url.
        perfect.perfect_text_nickname.setText("初见")
        perfect.perfect_button_confirm.performClick()
        waitFor("the main screen") { perfect.isFinishing }
        follow(perfect, MainActivity::class.java)
        assertEquals(1, Backend.account(account.phone).user.is_information)
        assertEquals(perfect.perfectBody.avatar_url, Backend.account(account.phone).user.avatar_url)
    }

    @Test
    fun logOutFromTheSettings() {
        val main = follow(logIn(), MainActivity::class.java)
        main.findViewById<View>(R.id.cell_settings).performClick()
        val settings = follow(main, SettingsActivity::class.java)
        click(settings, R.id.settings_button_logout)
        follow(null, LoginActivity::class.java)
        // Logging out clears the saved UserInfo and leaves the chat client with no current user.
        val stored by Preference(settings, UserInfo::class.java)
        assertNull(stored)
        assertNull(EMClient.getInstance().currentUser)
    }

    @Test
    fun mainScreenHasTheTabsAndTheUserPane() {
        val account = account()
        val main = follow(logIn(account), MainActivity::class.java)
        val tabs = main.findViewById<TabLayout>(R.id.main_tabs)
        // The five tabs must appear in exactly this order.
        assertEquals(listOf("首页", "广场", "世界", "通讯录", "消息"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Tapping the avatar in HomeFragment opens the drawer holding the user pane.
        main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView().findViewById<View>(R.id.home_image_avatar).performClick()
        val drawer = main.findViewById<DrawerLayout>(R.id.main_drawer_layout)
        // The drawer slides as it is drawn: draw the screen while waiting.
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        waitFor("the user pane") { main.window.decorView.draw(canvas); drawer.isDrawerOpen(GravityCompat.START) }
        // The number line shows its label followed by the account's fm_num once the user data has
        // loaded.
        waitFor("the user's number") { main.findViewById<TextView>(R.id.user_text_num).text.toString() == "契约号: ${account.user.fm_num}" }
        assertNotNull(main.findViewById<View>(R.id.cell_settings))
    }
}
