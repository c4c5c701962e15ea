/*
 * Shows the About screen: the installed version name prefixed with v, and a service agreement line
 * that is recoloured and opens the agreement through HttpClient when tapped.
 */
package com.melnenix.chuyu.activity.settings

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.http.HttpClient

class AboutActivity : BaseActivity() {

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        setWhiteStatusBar("关于我们")

        // The version is read from the running package's own PackageInfo, with no flags.
        findViewById<TextView>(R.id.about_text_version).text =
            "v${packageManager.getPackageInfo(packageName, 0)?.versionName}"

        initServiceAgreement()
    }

    private fun initServiceAgreement() {
        // 协议文字的前四个字与“隐私协议”着色
        var string = findViewById<TextView>(R.id.service_agreement).text
        val ssb = SpannableStringBuilder(string)
        val fcs_orange = ForegroundColorSpan(Color.parseColor("#FF5687"))
        // The layout text must have at least four characters, or setSpan throws.
        ssb.setSpan(fcs_orange, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val ssb2 = SpannableStringBuilder("隐私协议")
        val fcs_orange2 = ForegroundColorSpan(Color.parseColor("#FF5687"))
        // An EXCLUSIVE_EXCLUSIVE span does not grow over text appended at its end, so the appended
        // words need their own span.
        ssb2.setSpan(fcs_orange2, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.append(ssb2)
        findViewById<TextView>(R.id.service_agreement).setText(ssb)

        findViewById<TextView>(R.id.service_agreement).setOnClickListener {
            // The activity itself is passed as the argument; if httpClient is null, the tap does
            // nothing.
            HttpClient.httpClient?.getServiceAgreement(this@AboutActivity)
        }
    }
}
