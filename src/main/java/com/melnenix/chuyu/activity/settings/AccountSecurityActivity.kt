/*
 * Lists three account security actions in a RecyclerView. Each row holds an Intent to
 * ChangePasswordActivity carrying a title plus a type and captchaType pair, and the adapter is
 * attached in onCreate.
 */
package com.melnenix.chuyu.activity.settings

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.SettingsMenuAdapter

class AccountSecurityActivity : BaseActivity() {

    /**
     * lazy delays building the Intents, which need a usable activity context, until onCreate first
     * reads the adapter.
     */
    val adapter by lazy {
        SettingsMenuAdapter(
            listOf<SettingsMenuAdapter.SettingsMenu>(
                SettingsMenuAdapter.SettingsMenu(
                    "更换绑定手机号",
                    Intent(this, ChangePasswordActivity::class.java)
                ).apply {
                    // With the safe call, a null intent gets no extras.
                    intent?.putExtra("title", title)
                    // Rows differ only in label and in the type/captchaType pair: 1/3 here, then
                    // 3/5 and 4/6 below.
                    intent?.putExtra("type", 1)
                    intent?.putExtra("captchaType", 3)
                },
                SettingsMenuAdapter.SettingsMenu(
                    "修改登录密码",
                    Intent(this, ChangePasswordActivity::class.java)
                ).apply {
                    intent?.putExtra("title", title)
                    intent?.putExtra("type", 3)
                    intent?.putExtra("captchaType", 5)
                },
                SettingsMenuAdapter.SettingsMenu(
                    "交易密码",
                    Intent(this, ChangePasswordActivity::class.java)
                ).apply {
                    intent?.putExtra("title", title)
                    intent?.putExtra("type", 4)
                    intent?.putExtra("captchaType", 6)
                })
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_security)

        setToolbarTitle("账号安全")
        setWhiteStatusBar()

        // Reading adapter here triggers the lazy construction above.
        findViewById<RecyclerView>(R.id.vip_price_recyclerView).apply {
            adapter = this@AccountSecurityActivity.adapter
        }
    }
}
