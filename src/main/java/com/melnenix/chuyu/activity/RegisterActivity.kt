/*
 * Runs one screen in two modes chosen by an Intent extra: new-account registration and password
 * reset by SMS code. initView wires the shared form's buttons for the chosen mode. Each submit
 * goes through checkInput, which turns the phone, code and two password fields into a LoginBean,
 * or shows a toast and yields null. Registration also requires the agreement checkbox, then calls
 * HttpClient.register and, when the reply carries fm_num, swaps to a success panel whose confirm
 * button opens PerfectInfoActivity. Reset calls HttpClient.forgetPassword and finishes when its
 * callback runs.
 */
package com.melnenix.chuyu.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cydaria.http.ToastUtils
import com.cydaria.http.showLoadingDialog
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.user.PerfectInfoActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.LoginBean
import com.melnenix.chuyu.utils.CaptchaManager

class RegisterActivity : BaseActivity() {

    /**
     * Lazy so the button is looked up only on the first code request, after setContentView in
     * onCreate has inflated the layout; an eager initializer would run before that.
     */
    private val captchaManager by lazy { CaptchaManager(findViewById<Button>(R.id.register_button_code)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // A missing extra falls back to registration mode; a value other than 1 or 2 leaves the
        // buttons without click listeners.
        val type = intent.getIntExtra(START_TYPE, START_TYPE_REGISTER)
        initView(type)
    }

    private fun initServiceAgreement() {
        findViewById<TextView>(R.id.service_agreement).visibility = View.VISIBLE
        val text1 = findViewById<TextView>(R.id.service_agreement).text
        val builder1 = SpannableStringBuilder(text1)
        val style1 = ForegroundColorSpan(Color.parseColor("#FF5687"))
        // Colours characters 12 through 15 of the layout text, with the end index exclusive; the
        // text must be at least 16 characters long or setSpan throws.
        builder1.setSpan(style1, 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val text2 = "隐私协议"
        val builder2 = SpannableStringBuilder(text2)
        val style2 = ForegroundColorSpan(Color.parseColor("#FF5687"))
        builder2.setSpan(style2, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The appended phrase keeps its own span, so it is coloured too. The click listener below
        // covers the whole TextView, not just the coloured parts.
        builder1.append(builder2)
        findViewById<TextView>(R.id.service_agreement).text = builder1
        findViewById<TextView>(R.id.service_agreement).setOnClickListener {
            HttpClient.httpClient?.getServiceAgreement(this)
        }
    }

    private fun initView(type: Int) {
        when (type) {
            START_TYPE_FORGET -> {
                setToolbarTitle("忘记密码")
                findViewById<TextView>(R.id.login_text_tip).text = "契约，本该这么简单！"
                findViewById<CheckBox>(R.id. checkBox).visibility = View.GONE
                findViewById<EditText>(R.id.register_edit_pass).hint = "请输入6~12位数字、字母混合新密码"
                findViewById<EditText>(R.id.register_edit_pass_again).hint = "请再次输入新密码"
                findViewById<Button>(R.id.register_button_register).text = "确认"
                findViewById<Button>(R.id.register_button_register).setOnClickListener {
                    forgetPassword()
                }
                findViewById<Button>(R.id.register_button_code).setOnClickListener {
                    val phone = findViewById<EditText>(R.id.register_edit_phone).text.toString()
                    // Both modes send the phone as typed, without the checks in checkInput; only
                    // the number passed to sendCaptcha differs, 7 here and 1 for registration.
                    captchaManager.sendCaptcha(phone, 7)
                }
            }
            START_TYPE_REGISTER -> {
                setToolbarTitle("注册")
                findViewById<Button>(R.id.register_button_register).setOnClickListener {
                    register()
                }
                findViewById<Button>(R.id.register_button_code).setOnClickListener {
                    val phone = findViewById<EditText>(R.id.register_edit_phone).text.toString()
                    captchaManager.sendCaptcha(phone, 1)
                }
                initServiceAgreement()
            }
        }
    }

    private fun registerSuccess(code: String) {
        findViewById<View>(R.id.toolbar_layout).visibility = View.INVISIBLE
        findViewById<ConstraintLayout>(R.id.register_layout_register).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.register_layout_success).visibility = View.VISIBLE
        findViewById<TextView>(R.id.success_text_number).text = code
        findViewById<Button>(R.id.register_button_confirm).setOnClickListener {
            startActivity(Intent(this,PerfectInfoActivity::class.java))
            // Closes every LoginActivity found in activities, then this screen, leaving
            // PerfectInfoActivity on top.
            activities.forEach {
                if (it is LoginActivity) it.finish()
            }
            finish()
        }
    }

    private fun forgetPassword() {
        // run makes the returned LoginBean the receiver, so phone, code and password below are its
        // properties; a null result skips the request.
        checkInput()?.run {
            HttpClient.httpClient?.forgetPassword(phone, code, password) { finish() }
        }
    }

    private fun register() {
        checkInput()?.run {
            val checked = findViewById<CheckBox>(R.id. checkBox).isChecked
            // The return inside the inline run is a non-local return from register, so neither the
            // loading dialog nor the request happens when the box is unchecked.
            if(!checked){
                ToastUtils.toast("必须选择同意协议")
                return
            }
            showLoadingDialog()
            HttpClient.httpClient?.register(phone, code, password) {
                // Only a non-null fm_num switches to the success panel, and its value is written
                // into success_text_number.
                it.fm_num?.run {
                    registerSuccess(this)
                }
            }
        }
    }

    /**
     * Checks run in field order and stop at the first failure, so only one toast is shown.
     * Example: phone "1380013800" has 10 characters and is rejected before the code is read; an
     * 11-character phone with code "1234" and two matching 8-character passwords yields a
     * LoginBean.
     */
    private fun checkInput(): LoginBean? {
        var phone = findViewById<EditText>(R.id.register_edit_phone).text.toString()
        // Only length is checked: any 11 or more characters pass.
        if (phone.isBlank() || phone.length < 11) {
            ToastUtils.toast("请输入正确的手机号码")
            return null
        }
        var code = findViewById<EditText>(R.id.register_edit_code).text.toString()
        if (code.isBlank() || code.length < 4) {
            ToastUtils.toast("输入手机验证码")
            return null
        }
        var password = findViewById<EditText>(R.id.register_edit_pass).text.toString()
        var passwordAgain = findViewById<EditText>(R.id.register_edit_pass_again).text.toString()
        // Accepted lengths are 6 to 16 inclusive; the characters themselves are not checked.
        if (password.isBlank() || password.length < 6 || password.length > 16) {
            ToastUtils.toast("请输入6~12位数字、字母混合密码")
            return null
        }
        // Compared after the length check, so a too-short first password reports the length
        // message even when the two fields differ.
        if (password != passwordAgain) {
            ToastUtils.toast("两次密码输入不同")
            return null
        }
        return LoginBean(phone, code, password)
    }

    companion object {
        /**
         * Read back in onCreate through the START_TYPE key, and initView branches on them.
         */
        const val START_TYPE_REGISTER = 2
        const val START_TYPE_FORGET = 1
        const val START_TYPE = "start_type"

        fun startRegisterActivity(context: Context) {
            context.startActivity(Intent(context, RegisterActivity::class.java).apply {
                putExtra(START_TYPE, START_TYPE_REGISTER)
            })
        }
        fun startForgetActivity(context: Context) {
            context.startActivity(Intent(context, RegisterActivity::class.java).apply {
                putExtra(START_TYPE, START_TYPE_FORGET)
            })
        }
    }
}
