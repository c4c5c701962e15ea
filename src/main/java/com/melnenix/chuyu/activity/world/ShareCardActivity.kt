/*
 * Shows the user's invite card once getAwardCardInfo replies: avatar, name, a sentence with two
 * highlighted bonus day counts, the code number, a QR image, a link and tip text. The toolbar's
 * "分享" item draws share_layout_container into a bitmap and hands it to shareBitmap. If toBitmap
 * returns null, the tap does nothing. Tapping the link opens it with ACTION_VIEW.
 */
package com.melnenix.chuyu.activity.world

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.coorchice.library.SuperTextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.AwardCard
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.loadUrl
import com.melnenix.chuyu.utils.shareBitmap
import com.melnenix.chuyu.utils.toBitmap
import kotlinx.android.synthetic.main.activity_share_card.*

class ShareCardActivity: BaseActivity() {

    // These pieces of the bonus sentence feed initView's span offsets through their lengths.
    companion object {
        const val vipCountString1 = "并且额外赠送您"
        const val vipCountString2 = "VIP\n通过身份认证后再送"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_share_card)
        setToolbarTitle("邀请码")
        setWhiteStatusBar()

        toolbar_layout.apply {
            findViewById<SuperTextView>(R.id.toolbar_menu_text).text = "分享"
            findViewById<SuperTextView>(R.id.toolbar_menu_text).setOnClickListener {
                // The bitmap is taken at tap time, so a tap before the card data arrives shares
                // the layout without its contents.
                share_layout_container.toBitmap()?.apply {
                    this@ShareCardActivity.shareBitmap(this)
                }
            }
        }

        // The views stay at their layout defaults until this reply calls initView.
        HttpClient.httpClient?.getAwardCardInfo {
            initView(it)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView(t: AwardCard) {
        home_image_avatar.loadAvatar(t)
        user_text_name.text = t.getNick_name()?:""
        val vipDay = "${t.inviter_succ}天"
        val vipDay2 = "${t.inviter_auth}天"
        val vipTip = SpannableStringBuilder("$vipCountString1${vipDay}$vipCountString2${vipDay2}")
        // Span offsets are the lengths of the pieces joined above, in the same order; changing a
        // constant or the order shifts them. For example, the 7-character prefix and "3天" colour
        // 7..9.
        vipTip.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF5687")),
            vipCountString1.length,
            vipCountString1.length + vipDay.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The second span starts after the first day text and the second constant. With "3天" and
        // "5天" it covers 7+2+13 = 22 up to 24.
        vipTip.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF5687")),
            vipCountString1.length + vipDay.length + vipCountString2.length,
            vipCountString1.length + vipDay.length + vipCountString2.length + vipDay2.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        award_vip_count.text = vipTip
        award_text_num.text = "契约号：${t.fm_num?:""}"
        award_image_qr.loadUrl(t.image)
        award_text_url.text = t.url
        // The two tip lines are joined with a newline into one text view.
        share_text_tip.text = t.one_write + "\n" + t.two_write

        // This sets the paint's flags to the underline flag alone, so the link is drawn
        // underlined.
        award_text_url.paint.flags = Paint.UNDERLINE_TEXT_FLAG

        award_text_url.setOnClickListener {
            // Without a URL the tap does nothing.
            val url = t.url?:return@setOnClickListener
            val normUrl = if (url.startsWith("http://") || url.startsWith("https://")) {
                url
            } else {
                "http://$url"
            }
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(normUrl))
            startActivity(intent)
        }
    }
}
