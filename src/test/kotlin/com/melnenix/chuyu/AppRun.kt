package com.melnenix.chuyu

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import backend.Account
import backend.Backend
import backend.nick
import com.cydaria.http.md5
import com.hyphenate.chat.EMClient
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.LoginActivity
import com.melnenix.chuyu.activity.WelcomeActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** What the tests share: the backend stand-in, the app's screens as a user drives them, and waiting for answers. */
object AppRun {

    /** A fresh server state, and the app's process-wide state as at its start. */
    fun start() {
        Backend.start()
        Backend.reset()
        EMClient.getInstance().logout(true)
        BaseActivity.activities.clear()
        WelcomeActivity.isFirstLaunch = true
    }

    /** Idles the main looper until [done] holds: answers come back from OkHttp's threads (at most 10 s). */
    fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    fun <A : Activity> open(clazz: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(clazz, intent).setup().get()

    /** The screen that [from] (or the application, for NEW_TASK starts) opened last, opened in its turn. */
    fun <A : Activity> follow(from: Activity?, clazz: Class<A>): A {
        val intent = (if (from != null) shadowOf(from) else shadowOf(RuntimeEnvironment.getApplication()))
            .nextStartedActivity
        assertEquals(clazz.name, intent?.component?.className)
        return open(clazz, intent)
    }

    /** Waits for a toast with [text] (a late answer's toast may follow it), then forgets the toasts shown so far. */
    fun expectToast(text: String) {
        waitFor("the toast \"$text\"") { ShadowToast.showedToast(text) }
        ShadowToast.reset()
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** An account made on the server, its profile complete unless [profileDone] is false. */
    fun account(phone: String = "13800000001", password: String = "secret1", profileDone: Boolean = true): Account =
        Backend.newAccount(phone, password.md5()).also {
            if (profileDone) it.user.apply { is_information = 1; nick = "小初" }
        }

    /** Logs [account] in through LoginActivity by its phone or [name]; returns the login screen once it has closed. */
    fun logIn(account: Account = account(), password: String = "secret1", name: String = account.phone): LoginActivity {
        val login = open(LoginActivity::class.java)
        type(login, R.id.login_edit_phone, name)
        type(login, R.id.login_edit_password, password)
        click(login, R.id.login_button_confirm)
        waitFor("login") { login.isFinishing }
        return login
    }
}
