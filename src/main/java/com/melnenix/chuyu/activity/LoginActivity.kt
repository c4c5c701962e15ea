/*
 * Login screen that wires the register, forgot-password and confirm buttons and appends a tinted
 * clause to the service-agreement text, which opens the agreement when tapped. Confirm checks the
 * phone and password locally, then calls HttpClient login. Its callback opens MainActivity when
 * is_information is 1, otherwise PerfectInfoActivity, and then closes this screen.
 * finishAllActivity runs on every resume, not only after creation.
 */
package com.melnenix.chuyu.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.cydaria.http.ToastUtils
import com.jaeger.library.StatusBarUtil
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.user.PerfectInfoActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.startNewActivity

class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById<CardView>(R.id.login_card_from))

        findViewById<TextView>(R.id.login_text_register).setOnClickListener { RegisterActivity.startRegisterActivity(this) }

        findViewById<TextView>(R.id.login_text_forget).setOnClickListener { RegisterActivity.startForgetActivity(this) }

        findViewById<Button>(R.id.login_button_confirm).setOnClickListener { login() }

        initServiceAgreement()
    }


    override fun onResume() {
        super.onResume()
        // Runs each time the screen returns to the foreground, such as after coming back from
        // registration.
        finishAllActivity()
    }

    private fun initServiceAgreement() {

        val sb = SpannableStringBuilder(findViewById<TextView>(R.id.service_agreement).text)
        val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#FF5687"))
        // Tints only the first four characters of the layout's agreement text.
        sb.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val sb2 = SpannableStringBuilder("隐私协议")
        val foregroundColorSpan2 = ForegroundColorSpan(Color.parseColor("#FF5687"))
        sb2.setSpan(foregroundColorSpan2, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The appended segment keeps its own span, so both parts show in the same color.
        sb.append(sb2)

        findViewById<TextView>(R.id.service_agreement).text = sb

        findViewById<TextView>(R.id.service_agreement).setOnClickListener {
            // If httpClient is null, the safe call sends no request.
            HttpClient.httpClient?.getServiceAgreement(this@LoginActivity)
        }
    }

    private fun login() {
        val phone = findViewById<EditText>(R.id.login_edit_phone).text.toString()
        val password = findViewById<EditText>(R.id.login_edit_password).text.toString()
        // Accepts any non-blank input of at least five characters, so "1234" is rejected and
        // "12345" passes.
        if (phone.isBlank() || phone.length < 5) {
            ToastUtils.toast("请输入正确的手机号码或契约号")
            return
        }

        // Allows lengths 6 through 16, so a 5- or 17-character password shows the toast.
        if (password.isBlank() || password.length < 6 || password.length > 16) {
            ToastUtils.toast("请输入正确的密码")
            return
        }

        HttpClient.httpClient?.login(this@LoginActivity, phone, password) {
            if (it.is_information == 1) {
                startNewActivity(MainActivity::class.java)
            } else {
                startActivity(Intent(this, PerfectInfoActivity::class.java))
            }
            // Runs after either route, so this screen is not left behind the next one.
            finish()
        }

    }

}
