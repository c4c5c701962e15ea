/*
 * Sets up the auto-renew management screen with a white status bar and title, then shows the
 * monthly plan text in one text view with only its price colored.
 */
package com.melnenix.chuyu.activity.pay

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity

class AutoRenewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_renew)
        setWhiteStatusBar("自动续费管理")
        val ssb = SpannableStringBuilder("当前为连续包月27元/月")
        // The span covers index 7 up to length − 2 (12 − 2 = 10, exclusive), so only "27元" is
        // colored and "/月" stays plain; rewording the text shifts these offsets.
        ssb.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF5687")), 7, ssb.length - 2, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.textView47).apply {
            text = ssb
        }
    }
}
