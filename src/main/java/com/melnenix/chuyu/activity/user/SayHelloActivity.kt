/*
 * Shows another user's profile card and sends that user a friend request with a typed message. The
 * UserInfo comes from the launching intent. initUserInfo fills the avatar, name, provinces, badges
 * and tags from it. The confirm button sends user_id and the text, and closes the screen when the
 * request's callback runs.
 */
package com.melnenix.chuyu.activity.user

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.coorchice.library.SuperTextView
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.LevelViewManager
import com.melnenix.chuyu.utils.getAny

import de.hdodenhof.circleimageview.CircleImageView

class SayHelloActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_say_hello)
        // Without a UserInfo extra the method returns after setting the layout, leaving no title
        // and no button handler.
        val userInfo = intent.getAny(UserInfo::class.java) ?: return
        setWhiteStatusBar("申请好友")

        initUserInfo(userInfo)

        findViewById<Button>(R.id.report_button_confirm).setOnClickListener {
            val edit = findViewById<EditText>(R.id.report_edit_content)
            val content = edit.text.toString()
            // Whitespace-only input counts as blank and is rejected with a toast, so no request is
            // sent.
            if (content.isBlank()) {
                ToastUtils.toast("输入不能为空")
                return@setOnClickListener
            }
            HttpClient.httpClient?.addFriend(userInfo.user_id, content) {
                finish()
            }
        }
    }

    private fun initUserInfo(userInfo: UserInfo) {
        val avatarImage = findViewById<CircleImageView>(R.id.home_image_avatar)
        Glide.with(this)
            .asDrawable()
            .load(userInfo.avatar_url?:"")
            .into(avatarImage)

        findViewById<TextView>(R.id.item_home_nickname).text = userInfo.nickName
        // Joins the province values with "、": A, B becomes "、A、B", and the trim below gives "A、B".
        // A null value adds an empty segment, so A, null, B yields "A、、B".
        var permanentString = ""
        userInfo.permanent?.forEach {
            permanentString += "、${it?.value ?: ""}"
        }
        permanentString = permanentString.trim('、')
        findViewById<TextView>(R.id.item_home_city).text = permanentString

        findViewById<ImageView>(R.id.item_home_passed).apply {
            // Only is_authentication == 1 shows the verified icon. Any other value, null included,
            // shows the unverified one.
            setImageResource(if (userInfo.is_authentication == 1) R.drawable.ic_id_authentication else R.drawable.ic_id_uncertified)
        }
        LevelViewManager.setLevelView(userInfo.level ?: 0, findViewById<TextView>(R.id.item_home_level))
        LevelViewManager.setVipLevel(userInfo, findViewById<ImageView>(R.id.vip_text_vip_level))

        findViewById<SuperTextView>(R.id.user_text_train).setSolid(userInfo.getSexColor())
        // A null age falls back to the text "0岁".
        findViewById<SuperTextView>(R.id.user_text_train).text = "${userInfo.getSexText()} ${userInfo.age?: "0岁"}"
        if (userInfo.attribute.isNullOrBlank()) {
            // A blank attribute hides its tag with GONE, freeing its space.
            findViewById<com.allen.library.SuperTextView>(R.id.user_text_attribute).visibility = View.GONE
        } else {
            findViewById<com.allen.library.SuperTextView>(R.id.user_text_attribute).visibility = View.VISIBLE
            findViewById<com.allen.library.SuperTextView>(R.id.user_text_attribute).setCenterString(userInfo.getAttributeAndDegree())
        }
        if (userInfo.sex_orientation.isNullOrBlank()) {
            // A blank orientation uses INVISIBLE, so the tag still keeps its space in the layout.
            findViewById<com.allen.library.SuperTextView>(R.id.user_text_sexo).visibility = View.INVISIBLE
        } else {
            findViewById<com.allen.library.SuperTextView>(R.id.user_text_sexo).setCenterString(userInfo.sex_orientation)
            findViewById<com.allen.library.SuperTextView>(R.id.user_text_sexo).visibility = View.VISIBLE
        }
    }
}
