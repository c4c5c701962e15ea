/*
 * Starts the backend, builds whichever activity the package manager names as this package's
 * launcher, runs it for about three seconds, then renders its window to a PNG file and prints the
 * texts the screen shows. The activity class is read from the launch intent's component, so the
 * test follows the manifest's choice of launcher activity.
 */
package com.melnenix.chuyu

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import backend.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's start command: the host's part only. Starts the backend stand-in, opens the manifest's
 * launcher activity, lets it run a few seconds, saves a picture of the screen and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        Backend.start()
        val app = RuntimeEnvironment.getApplication()
        // The !! makes the test fail at once if the manifest declares no launcher activity for the
        // package.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val clazz = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(clazz, launch).setup().get()
        // Thirty rounds of 100 ms of main-looper time give three seconds of app time. The short
        // real sleep in each round lets work on other threads post its results before the next
        // round.
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        val decor = activity.window.decorView
        // The decor view is measured and laid out by hand at 480 by 800, the same size as the
        // bitmap, so that draw has a size to render at.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${activity.javaClass.simpleName}: picture in $out")
        texts(decor).forEach { println("  $it") }
    }

    /**
     * Walks the view tree depth first and keeps the non-blank text of each shown TextView, in tree
     * order. A view that is not shown is skipped together with its children. Buttons and edit
     * fields count, because they extend TextView.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
