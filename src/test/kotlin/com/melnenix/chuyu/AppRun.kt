package com.melnenix.chuyu

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.cydaria.http.widget.MyBottomDialog
import org.robolectric.shadows.ShadowAlertDialog
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import org.robolectric.RuntimeEnvironment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import backend.Account
import backend.Backend
import backend.nick
import com.cydaria.http.md5
import com.hyphenate.chat.EMClient
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.activity.LoginActivity
import com.melnenix.chuyu.activity.WelcomeActivity
import com.melnenix.chuyu.utils.LocationUtils
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** What the tests share: the backend stand-in, the app's screens as a user drives them, and waiting for answers. */
object AppRun {

    /** The screens the test opened: destroyed when it ends, so that their subscriptions and timers end with it. */
    private val opened = mutableListOf<ActivityController<*>>()

    /** A fresh server state, and the app's process-wide state as at its start. */
    fun start() {
        Backend.start()
        Backend.reset()
        EMClient.getInstance().logout(true)
        BaseActivity.activities.clear()
        WelcomeActivity.isFirstLaunch = true
        // No location request of an earlier test waits for a fix.
        LocationUtils.pending = null
    }

    /** Closes the screens the test opened, as leaving the app does, and lets the requests they made be answered in this session. */
    fun stop() {
        opened.reversed().forEach { runCatching { if (!it.get().isDestroyed) it.pause().stop().destroy() } }
        opened.clear()
        quiet()
    }

    /** Waits until the app's requests are answered: a request reads its token on OkHttp's thread, after a hop
     *  through a coroutine, so quiet means none for 600 ms. */
    fun quiet() {
        var seen = -1
        var since = 0L
        waitFor("the app's requests to stop") {
            if (Backend.requests != seen) { seen = Backend.requests; since = System.currentTimeMillis() }
            System.currentTimeMillis() - since >= 600
        }
    }

    /** Idles the main looper until [done] holds: answers come back from OkHttp's threads (at most 30 s). */
    fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /** No refresh layout under [view] is still refreshing: a refresh the app asks for meanwhile would be dropped. */
    fun settled(view: View): Boolean =
        if (view is SmartRefreshLayout) view.state == RefreshState.None
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).all { settled(g.getChildAt(it)) } } ?: true

    /** Asks [adapter] for its next page, as scrolling to its end does, and waits for the answer. */
    fun nextPage(adapter: BaseQuickAdapter<*, *>) = adapter.loadMoreModule.run {
        loadMoreToLoading()
        waitFor("the next page") { loadMoreStatus != LoadMoreStatus.Loading }
    }

    fun <A : Activity> open(clazz: Class<A>, intent: Intent? = null): A = opened(Robolectric.buildActivity(clazz, intent)).setup().get()

    /** [controller], to be destroyed when the test ends. */
    fun <C : ActivityController<*>> opened(controller: C): C = controller.also { opened += it }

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

    /** The rows of the bottom menu (MyBottomDialog) that [activity] shows, laid out. */
    fun menuItems(activity: AppCompatActivity): List<SuperTextView> {
        var items = emptyList<SuperTextView>()
        waitFor("the menu") {
            val list = activity.supportFragmentManager.fragments.lastOrNull { it is MyBottomDialog && it.isAdded }?.view?.findViewById<RecyclerView>(R.id.recyclerView)
            list?.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
            list?.layout(0, 0, 480, list.measuredHeight)
            items = list?.let { l -> (0 until l.childCount).map { l.getChildAt(it) as SuperTextView } }.orEmpty(); items.isNotEmpty()
        }
        return items
    }

    /** Taps [title] in the bottom menu that [activity] shows. */
    fun bottomMenu(activity: AppCompatActivity, title: String) {
        var item: View? = null
        waitFor("$title in the menu") { item = menuItems(activity).find { it.centerString == title }; item != null }
        item!!.performClick()
    }

    /** Confirms the alert the app shows (Context.dialog) and returns its text. */
    fun confirm(): String {
        waitFor("the dialog") { ShadowAlertDialog.getLatestAlertDialog()?.run { isShowing && findViewById<View>(R.id.bottom_dialog_content) != null } == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val text = dialog.findViewById<TextView>(R.id.bottom_dialog_content).text.toString()
        dialog.findViewById<View>(R.id.bottom_dialog_confirm).performClick()
        return text
    }

    /** The view of the dialog fragment of [clazz] that [activity] shows. */
    fun <T : DialogFragment> shown(activity: FragmentActivity, clazz: Class<T>): View {
        waitFor("the ${clazz.simpleName}") { activity.supportFragmentManager.fragments.any { clazz.isInstance(it) && it.view != null } }
        return activity.supportFragmentManager.fragments.last { clazz.isInstance(it) }.requireView()
    }

    /** Presses [view] at its centre, as a finger does, holds it for [held], then lets go. */
    fun press(view: View, held: Duration = Duration.ZERO) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.width / 2f, view.height / 2f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(held)
        view.dispatchTouchEvent(MotionEvent.obtain(0, held.toMillis(), MotionEvent.ACTION_UP, view.width / 2f, view.height / 2f, 0))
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
