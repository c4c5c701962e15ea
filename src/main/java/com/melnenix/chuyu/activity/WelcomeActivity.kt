/*
 * Shows the startup screen and decides where the app goes next. On the first creation in a process
 * it asks for permissions, goes full screen and fetches a welcome ad; if the ad comes back with a
 * banner and a time limit, it shows the ad with a countdown skip label, and otherwise goes
 * straight to checkFirst. checkFirst shows a four-page intro carousel once per install, and after
 * that hands off to startLauncher. startLauncher routes to profile completion, the main screen or
 * login, then finishes. The state field and the companion flag stop the screen from running twice.
 */
package com.melnenix.chuyu.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.user.PerfectInfoActivity
import com.melnenix.chuyu.activity.user.UserInfoActivity
import com.melnenix.chuyu.adapter.GlideImageLoader
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.Preference
import com.melnenix.chuyu.utils.REQUEST_CODE_PERMISSION
import com.melnenix.chuyu.utils.loadUrl
import com.melnenix.chuyu.utils.startNewActivity
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import kotlinx.android.synthetic.main.activity_welcome.*
import pub.devrel.easypermissions.EasyPermissions

class WelcomeActivity : BaseActivity() {

    /**
     * The value is stored in preferences and defaults to true; checkFirst treats both null and
     * true as a first run.
     */
    private var isFirstRun: Boolean? by Preference(this, "isFirstRun", true, Boolean::class.java)
    /**
     * It is set to 1 before the ad request, so the first onResume does not jump past the ad. A
     * click on the ad sets it back to 0, so returning from the ad's target moves on through
     * checkFirst.
     */
    var state = 0  //1：广告倒计时中
    var countDownTimer: CountDownTimer? = null

    companion object {
        val perms = arrayOf(
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        )

        val bannerImages = listOf(
            R.drawable.ic_anti_harassment,
            R.drawable.img_noble,
            R.drawable.img_identity_card,
            R.drawable.img_make_friends
        )

        /**
         * The companion value lasts as long as the process. After startLauncher clears it, any
         * later onCreate routes at once without inflating the layout.
         */
        var isFirstLaunch = true
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // startLauncher calls finish, so returning here avoids touching views that were never
        // inflated.
        if (!isFirstLaunch) {
            startLauncher()
            return
        }
        setContentView(R.layout.activity_welcome)
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            EasyPermissions.requestPermissions(this, "应用运行需要权限", REQUEST_CODE_PERMISSION, *perms)
        }

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val decorView = window.decorView
        //布局延伸至状态栏下方
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = uiOptions

        setWhiteStatusBar()
        welcome_button_start.setOnClickListener {
            checkFirst()
        }
        welcome_text_skip.setOnClickListener {
            checkFirst()
        }
        state = 1
        // If the response has no ad_time_limit, or its banner list is null or empty, the ad is
        // skipped and the flow goes directly to checkFirst.
        HttpClient.httpClient?.getWelcomeImage { welcomeInfo ->
            val banner = welcomeInfo.banner?.takeIf { it.isNotEmpty() }?.first()
            if (welcomeInfo.ad_time_limit == null || banner == null) {
                checkFirst()
            } else {
                welcome_text_skip.isVisible = true
                // The duration has 200 ms added so the ticks land just above whole seconds. For
                // example, ad_time_limit 3 gives 3200 ms, and the ticks at 3200, 2200 and 1200
                // display 3, 2 and 1.
                countDownTimer =
                    object :
                        CountDownTimer(
                            (welcomeInfo.ad_time_limit ?: 3) * 1000L + 200,
                            1000
                        ) {
                        override fun onFinish() = runOnUiThread {
                            welcome_text_skip.isInvisible = true
                            checkFirst()
                        }

                        override fun onTick(millisUntilFinished: Long) = runOnUiThread {
                            welcome_text_skip.text = "跳过 ${millisUntilFinished / 1000}"
                        }
                    }
                countDownTimer?.start()
                // The response can arrive after the activity is gone, so the image and click
                // handler are only set up while it is alive.
                if (!isDestroyed) {
                    welcome_background.loadUrl(banner.img)
                    welcome_background.setOnClickListener {
                        // Stopping the timer keeps onFinish from calling checkFirst while the ad's
                        // target screen is open.
                        countDownTimer?.cancel()
                        state = 0
                        // is_type 1 opens a user profile and 2 opens src as a URL in a VIEW
                        // intent. 3 fetches rich content and opens it. Any other value only stops
                        // the countdown.
                        when (banner.is_type) {
                            //1：跳转至个人资料页
                            1 -> UserInfoActivity.startUserInfoActivity(
                                this,
                                banner.src
                            )
                            //2：跳转至外部网页(URL)
                            2 -> {
                                val intent = Intent()
                                intent.setAction("android.intent.action.VIEW")
                                val uri = Uri.parse(banner.src) // 地址
                                intent.setData(uri)
                                startActivity(intent)
                            }
                            //3：跳转至图文详情页
                            3 -> HttpClient.httpClient?.getWelcomeRichInfo(banner.src) { info ->
                                this@WelcomeActivity.startNewActivity(RichActivity::class.java) {
                                    it.putExtra("title", info?.title)
                                    it.putExtra("content", info?.content)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs when the user comes back from an ad target (state 0), or on any resume once
        // the ad flow is no longer pending.
        if (state != 1) checkFirst()
    }

    override fun onDestroy() {
        countDownTimer?.cancel()
        super.onDestroy()
    }

    fun checkFirst() {
        // The flag is cleared before the carousel is shown, so the next checkFirst call (start
        // button, skip or timer) goes to startLauncher.
        if (isFirstRun != false) {
            isFirstRun = false
            welcome_text_skip.text = "跳过"
            welcome_banner.isVisible = true
            // false: no loop scroll
            (welcome_banner as Banner<Int, GlideImageLoader>).setAdapter(GlideImageLoader(bannerImages), false)
            welcome_banner.isAutoLoop(false)
            welcome_banner.start()
            welcome_banner.addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                // Only the last page (index 3 of the four images) swaps the skip label for the
                // start button; scrolling back restores the label.
                override fun onPageSelected(position: Int) {
                    if (position == bannerImages.size - 1) {
                        welcome_text_skip.isGone = true
                        welcome_button_start.isVisible = true
                    } else {
                        welcome_text_skip.isVisible = true
                        welcome_button_start.isGone = true
                    }
                }
            })
        } else {
            startLauncher()
        }
    }

    private fun startLauncher() {
        // Cancelling here stops a pending countdown from calling checkFirst after navigation.
        countDownTimer?.cancel()
        isFirstLaunch = false
        // A token with is_information 1 leads to the main screen. A token with any other value
        // leads to profile completion. No token leads to login.
        if (userInfo?.token != null) {
            if (userInfo?.is_information != 1)
                startActivity(
                    Intent(
                        this,
                        PerfectInfoActivity::class.java
                    )
                )
            else startNewActivity(MainActivity::class.java)
        } else {
            startActivity(
                Intent(
                    this,
                    LoginActivity::class.java
                )
            )
        }
        // Finishing removes this screen from the back stack.
        finish()
    }

}
