/*
 * Drives one screen that serves four flows, chosen by the "type" extra: verifying the bound
 * phone's code, binding a new phone, and changing the login or pay password. onCreate reads the
 * extras, initView sets up the four included input cells (phone, code, new password, repeat), and
 * initViewByType hides the password cells for the phone flows and wires the confirm button to one
 * handler. Each handler calls checkInput, which either returns a LoginBean or shows a toast and
 * returns null. On a valid bean the handler calls the matching HttpClient method and finishes the
 * screen in its success callback.
 */
package com.melnenix.chuyu.activity.settings

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.LoginBean
import com.melnenix.chuyu.utils.CaptchaManager
import com.melnenix.chuyu.utils.startNewActivity

class ChangePasswordActivity : BaseActivity() {

    /**
     * These constants serve both as "type" values, which pick the flow, and as "captchaType"
     * values, which are handed to CaptchaManager.sendCaptcha.
     */
    companion object {
        const val CHANGE_TYPE_OLD_CAPTCHA = 1
        const val CHANGE_TYPE_NEW_CAPTCHA = 2
        const val CHANGE_TYPE_CHANGE_LOGIN = 3
        const val CHANGE_TYPE_CHANGE_PAY = 4
    }

    /**
     * Lazy, so the view lookup waits until the first code-button click, which can only happen
     * after onCreate has set the layout; every click after that reuses this one manager.
     */
    private val captchaManager by lazy {
        CaptchaManager(findViewById<View>(R.id.change_include_code).findViewById<TextView>(R.id.cell_change_button))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        setToolbarTitle(intent.getStringExtra("title") ?: "修改信息")
        setWhiteStatusBar()
        // With no extras the screen opens as the old-phone verification step, and its code button
        // sends captchaType 2.
        val changeType = intent.getIntExtra("type", CHANGE_TYPE_OLD_CAPTCHA)
        val captchaType = intent.getIntExtra("captchaType", CHANGE_TYPE_NEW_CAPTCHA)
        // initView runs first and configures every cell. initViewByType then hides the cells the
        // chosen flow does not use.
        initView(changeType, captchaType)
        initViewByType(changeType)
    }

    private fun initView(changeType: Int, captchaType: Int) {
        val phoneInclude = findViewById<View>(R.id.change_include_phone)
        val phoneInput = phoneInclude.findViewById<EditText>(R.id.cell_change_value)
        phoneInput.setHint("请输入新绑定的手机号")
        // Pre-fill the currently bound phone number
        HttpClient.httpClient?.getBindPhone {
            phoneInclude.findViewById<EditText>(R.id.cell_change_value).setText(it)
        }
        // The phone cell is editable only in the new-phone step. The getBindPhone callback fills
        // it in every flow, so that step starts with the current number, which the user
        // overwrites.
        phoneInclude.findViewById<EditText>(R.id.cell_change_value).isEnabled = changeType == 2

        val codeInclude = findViewById<View>(R.id.change_include_code)
        codeInclude.findViewById<TextView>(R.id.cell_change_title).text = "验证码"
        codeInclude.findViewById<EditText>(R.id.cell_change_value).setHint("请输入验证码")
        codeInclude.findViewById<EditText>(R.id.cell_change_value).inputType = InputType.TYPE_CLASS_NUMBER
        codeInclude.findViewById<TextView>(R.id.cell_change_button).visibility = View.VISIBLE
        codeInclude.findViewById<TextView>(R.id.cell_change_button).setOnClickListener {
            // The phone text is read at click time, so in the new-phone step the code goes to
            // whatever number the user has typed.
            captchaManager.sendCaptcha(findViewById<View>(R.id.change_include_phone).findViewById<EditText>(R.id.cell_change_value).text.toString(), captchaType)
        }

        val passwordInclude = findViewById<View>(R.id.change_include_password)
        // A pay password is numeric and masked. LengthFilter(6) caps it at six characters and
        // replaces any filters the layout set. A login password is free masked text with no cap
        // set here.
        if (changeType == CHANGE_TYPE_CHANGE_PAY) {
            passwordInclude.findViewById<EditText>(R.id.cell_change_value).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            passwordInclude.findViewById<EditText>(R.id.cell_change_value).filters = arrayOf(InputFilter.LengthFilter(6))
            passwordInclude.findViewById<EditText>(R.id.cell_change_value).setHint("请设置六位数密码")
        } else {
            passwordInclude.findViewById<EditText>(R.id.cell_change_value).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            passwordInclude.findViewById<EditText>(R.id.cell_change_value).setHint("请输入新密码")
        }
        passwordInclude.findViewById<TextView>(R.id.cell_change_title).text = "新密码"

        // The repeat cell gets the same input rules as the password cell, so both entries can be
        // compared exactly in checkInput.
        val againInclude = findViewById<View>(R.id.change_include_again)
        if (changeType == CHANGE_TYPE_CHANGE_PAY) {
            againInclude.findViewById<EditText>(R.id.cell_change_value).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            againInclude.findViewById<EditText>(R.id.cell_change_value).filters = arrayOf(InputFilter.LengthFilter(6))
            againInclude.findViewById<EditText>(R.id.cell_change_value).setHint("请设置六位数密码")
        } else {
            againInclude.findViewById<EditText>(R.id.cell_change_value).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            againInclude.findViewById<EditText>(R.id.cell_change_value).setHint("请再次输入新密码")
        }
        againInclude.findViewById<TextView>(R.id.cell_change_title).text = "确认新密码"
    }

    private fun initViewByType(changeType: Int) {
        // The phone flows need only the phone and code cells.
        if (changeType in arrayOf(CHANGE_TYPE_OLD_CAPTCHA, CHANGE_TYPE_NEW_CAPTCHA)) {
            findViewById<View>(R.id.change_include_password).visibility = View.GONE
            findViewById<View>(R.id.change_include_again).visibility = View.GONE
        }
        // A type outside 1–4 leaves the confirm button with no listener, so tapping it does
        // nothing.
        when (changeType) {
            CHANGE_TYPE_OLD_CAPTCHA -> {
                // Only the first step relabels the button. The other flows keep the text from the
                // layout.
                findViewById<Button>(R.id.change_button_confirm).text = "下一步"
                findViewById<Button>(R.id.change_button_confirm).setOnClickListener { bindPhoneNext() }
            }
            CHANGE_TYPE_NEW_CAPTCHA -> {
                findViewById<Button>(R.id.change_button_confirm).setOnClickListener { changePhoneConfirm() }
            }
            CHANGE_TYPE_CHANGE_LOGIN -> {
                findViewById<Button>(R.id.change_button_confirm).setOnClickListener { changeLoginPassword() }
            }
            CHANGE_TYPE_CHANGE_PAY -> {
                findViewById<Button>(R.id.change_button_confirm).setOnClickListener { changePayPassword() }
            }
        }
    }

    private fun bindPhoneNext() {
        val bean = checkInput(CHANGE_TYPE_OLD_CAPTCHA) ?: return
        // Once the server has accepted the old phone's code, a fresh instance of this screen opens
        // as the new-phone step (captchaType 4 is what its code button passes to sendCaptcha) and
        // this one closes.
        HttpClient.httpClient?.changePhoneNext(bean.code) {
            startNewActivity(ChangePasswordActivity::class.java) {
                it.apply {
                    putExtra("title", "绑定手机号")
                    putExtra("type", CHANGE_TYPE_NEW_CAPTCHA)
                    putExtra("captchaType", CHANGE_TYPE_CHANGE_PAY)
                }
            }
            finish()
        }
    }

    private fun changePhoneConfirm() {
        val bean = checkInput(CHANGE_TYPE_NEW_CAPTCHA) ?: return
        // Sends the typed phone together with its code, so the server binds the number the code
        // was sent to.
        HttpClient.httpClient?.changePhone(bean.code, bean.phone) {
            finish()
        }
    }

    private fun changeLoginPassword() {
        val bean = checkInput(CHANGE_TYPE_CHANGE_LOGIN) ?: return
        HttpClient.httpClient?.changeLoginPassword(bean.code, bean.password) {
            finish()
        }
    }

    private fun changePayPassword() {
        val bean = checkInput(CHANGE_TYPE_CHANGE_LOGIN) ?: return
        // The password reaches the server only after checkInput has seen both entries match.
        HttpClient.httpClient?.changePayPassword(bean.code, bean.password) {
            finish()
        }
    }

    /**
     * Checks run in a fixed order: phone, code, then, for the password flows only, new password,
     * repeat, and match. The first failure shows its toast and returns null, and the caller then
     * sends no request. For example, with password "abc" and repeat "abd" the mismatch toast
     * appears and nothing is sent.
     */
    private fun checkInput(changeType: Int): LoginBean? {
        val code = findViewById<View>(R.id.change_include_code).findViewById<EditText>(R.id.cell_change_value).text.toString()
        val phone = findViewById<View>(R.id.change_include_phone).findViewById<EditText>(R.id.cell_change_value).text.toString()
        // The phone is required in the password flows too. Since that field is read-only there and
        // filled only by getBindPhone, the flow stops here whenever that callback has not filled
        // the field.
        if (phone.isBlank()) {
            ToastUtils.toast("请输入需要绑定的手机号")
            return null
        }
        if (code.isBlank()) {
            ToastUtils.toast("请输入验证码")
            return null
        }
        if (changeType in arrayOf(CHANGE_TYPE_OLD_CAPTCHA, CHANGE_TYPE_NEW_CAPTCHA)) {
            // The phone flows get a bean with no password.
            return LoginBean(phone, code)
        }
        val password = findViewById<View>(R.id.change_include_password).findViewById<EditText>(R.id.cell_change_value).text.toString()
        if (password.isBlank()) {
            ToastUtils.toast("请输入密码")
            return null
        }
        val againPassword = findViewById<View>(R.id.change_include_again).findViewById<EditText>(R.id.cell_change_value).text.toString()
        if (againPassword.isBlank()) {
            ToastUtils.toast("请输入确认密码")
            return null
        }
        // This is an exact, untrimmed string comparison, so a trailing space in one entry counts
        // as a mismatch.
        if (againPassword != password) {
            ToastUtils.toast("两次输入的密码不一样")
            return null
        }
        return LoginBean(phone, code, password)
    }
}
