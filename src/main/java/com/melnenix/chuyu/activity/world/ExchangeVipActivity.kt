/*
 * Lets the user turn points into VIP days. update() fetches the point balance, which caps the
 * amount, and the days-per-point rate. The text watcher keeps the typed amount in range and shows
 * the days as points times rate, truncated. The +/- buttons only rewrite the field, so the watcher
 * recalculates. Confirm reads both fields, asks in a dialog, calls convertVip, and then runs
 * update() again.
 */
package com.melnenix.chuyu.activity.world

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.loadRichText
import kotlinx.android.synthetic.main.activity_exchange_vip.*

class ExchangeVipActivity: BaseActivity() {

    // Cap for typed and stepped points; the default applies until the balance reply in update() replaces
    // it.
    private var maxValue: Int = 100
    // Days per point, set from the rate reply in update(); it stays 1.0 until then. For example,
    // 25 points at rate 0.1 gives 2.5, which shows as 2 days.
    var rate = 1.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_exchange_vip)
        setToolbarTitle("兑换中心")
        setWhiteStatusBar()

        exchange_image_sub.setOnClickListener {
            addNumber(-1)
        }
        exchange_image_add.setOnClickListener {
            addNumber(1)
        }
        val textWatcher = object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Keep the entered points within 0..maxValue
                var value = editText.text.toString().toIntOrNull()?:0
                // setText here runs the watcher again, but the rewritten value is in range, so the
                // second pass stops.
                if (value < 0) {
                    value = 0
                    editText.setText("0")
                } else if (value > maxValue) {
                    value = maxValue
                    editText.setText(maxValue.toString())
                }
                // toInt() truncates, so an amount worth less than one day shows "0".
                vip_text_day.text = (value * rate).toInt().toString()
            }
        }
        editText.addTextChangedListener(textWatcher)

        share_button_confirm.setOnClickListener {
            // An empty or non-numeric field ends the click with no message. The days come from the
            // displayed text, so they are the watcher's last result.
            val integral = editText.text.toString().toIntOrNull()?:return@setOnClickListener
            val day = vip_text_day.text.toString().toIntOrNull()?:return@setOnClickListener
            // Zero days can come from small amounts, such as 5 points at rate 0.1, and are
            // rejected here.
            if (integral <= 0 || day <= 0) return@setOnClickListener
            dialog("确认使用${integral}积分兑换${day}天 VIP ?", negative = {}) {
                // Once convertVip replies, update() reloads the balance and clears both fields.
                HttpClient.httpClient?.convertVip(integral, day) {
                    update()
                }
            }
        }

        update()
        HttpClient.httpClient?.getTipNiceNumber(1) {
            textView17.loadRichText(it)
        }
    }

    fun update() {
        // The balance and rate requests are sent together, and their replies can come back in
        // either order.
        HttpClient.httpClient?.getIntegralInfo {
            // A missing balance becomes 0, so the watcher and addNumber then accept only 0.
            maxValue = it.integral?:0
            share_text_integral.text = "${it.integral?:0}积分"
        }
        HttpClient.httpClient?.getIntegralExchangeVipRate {
            rate = it
            // Points typed before the rate came in get their days again at this rate.
            editText.text.toString().toIntOrNull()?.let { points -> vip_text_day.text = (points * rate).toInt().toString() }
        }
        // Clearing fires the watcher, which writes "0" days; the next line must follow to leave the day field
        // empty.
        editText.text = null
        vip_text_day.text = ""
    }

    @SuppressLint("SetTextI18n")
    fun addNumber(step: Int) {
        // An empty field counts as 0, so the first "+" gives 1.
        var number = editText.text.toString().toIntOrNull()?:0
        val newValue = number + step
        // A step that would leave 0..maxValue is dropped. For example, at 100 with maxValue 100,
        // "+" does nothing.
        if (newValue < 0 || maxValue < newValue) return
        number += step
        // Setting the text fires the watcher, which refreshes the days.
        editText.setText(number.toString())
    }
}
