/*
 * Smoke test: with a fresh test backend and a logged-in account, it builds each activity that the
 * manifest declares in the app's own or the EaseUI packages. Each one runs through setup, then
 * pause, stop and destroy. The test fails naming the first activity that throws.
 */
package com.melnenix.chuyu

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.melnenix.chuyu.activity.message.ImageMessageActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Every Activity of the app in the manifest opens, logged in against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ActivitiesTest {
    /** Extras without which a screen is never started. */
    private val extras = mapOf(ImageMessageActivity::class.java.name to Intent().putExtra("username", "u1"))

    @Test
    fun everyActivityOpens() {
        AppRun.start()
        AppRun.logIn()
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
            .filter { it.name.startsWith("com.melnenix.") || it.name.startsWith("com.hyphenate.") }
            .forEach {
                @Suppress("UNCHECKED_CAST")
                val controller = Robolectric.buildActivity(Class.forName(it.name) as Class<Activity>, extras[it.name])
                try {
                    controller.setup()
                    AppRun.waitFor("${it.name} to settle") { true }
                    // Destroying each screen before the next one ends its subscriptions and
                    // timers.
                    controller.pause().stop().destroy()
                } catch (e: Throwable) {
                    // Throwable also catches errors such as a failed inflation, so every crash
                    // names its activity.
                    throw AssertionError("${it.name} can't open", e)
                }
            }
    }
}
