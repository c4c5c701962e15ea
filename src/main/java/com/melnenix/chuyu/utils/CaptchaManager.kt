/*
 * Sends an SMS verification code for a phone number and turns the given TextView into a 61-second
 * countdown that blocks repeat sends. sendCaptcha checks the number, sets smsSending, restarts the
 * timer and fires the request through HttpClient. Each timer tick writes the remaining seconds to
 * the view on the main thread, and onFinish clears smsSending and restores the resend label.
 */
package com.melnenix.chuyu.utils

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.widget.TextView

import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.http.HttpClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CaptchaManager(val captchaTextView: TextView) {


    companion object {
        const val CAPTCHA_TYPE_REGISTER = 1//注册验证码

        const val CAPTCHA_TYPE_BIND_PHONE = 2//验证码

        const val CAPTCHA_TYPE_CHANGE_PHONE = 3//验证码

        const val CAPTCHA_TYPE_NEW_PHONE = 4//验证码

        const val CAPTCHA_TYPE_EDIT_LOGIN = 5//验证码

        const val CAPTCHA_TYPE_TRANSACTION = 6

        const val CAPTCHA_TYPE_FORGET = 7//验证码

    }




    /**
     * True from a successful sendCaptcha until the timer's onFinish; while it is true, further
     * sendCaptcha calls do nothing.
     */
    var smsSending = false

    /**
     * 定时器
     */
    private val countDownTimer = object : CountDownTimer(61000, 1000) {
        override fun onFinish() {
            smsSending = false
            GlobalScope.launch(Dispatchers.Main) { captchaTextView.text = "重新发送" }
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            GlobalScope.launch(Dispatchers.Main) {
                // Integer division truncates, so 45500 ms remaining shows as "45 s".
                captchaTextView.text = "${millisUntilFinished / 1000} s"
            }
        }
    }


    /**
     * 发送验证码
     */
    fun sendCaptcha(phone: String, type: Int) {
        // Only blankness and a minimum of 11 characters are checked, so "1380013800" (10
        // characters) is rejected but any longer string passes.
        if (phone.isBlank() || phone.length < 11) {
            ToastUtils.toast("请输入正确的手机号码")
            return
        }
        if (!smsSending) {
            smsSending = true
            // Cancelling first makes start() begin a fresh 61-second run instead of overlapping an
            // earlier one.
            countDownTimer.cancel()
            countDownTimer.start()
            HttpClient.httpClient?.sendCaptcha(type, phone)
        }

    }

}
