/*
 * Shows one incoming friend request: it reads an application id from the launching intent, loads
 * the applicant's profile from the server, and fills the profile views. It then wires the accept
 * and reject buttons. Each button opens a confirmation dialog, and on confirm calls
 * rejectNewFriend with status 1 (accept) or 0 (reject). The screen closes when that call's
 * callback runs.
 */
package com.melnenix.chuyu.activity.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.adapter.ProvinceListAdapter
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.utils.LevelViewManager
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.startNewActivity
import com.melnenix.chuyu.widget.MyDialogFragment
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable

class NewFriendActivity : BaseActivity() {

    private var dialogFragment: MyDialogFragment? = null

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen. A null
         * id is stored as a null extra.
         */
        fun startNewFriendActivity(context: Context, apply_id: Int?) {
            context.startNewActivity(NewFriendActivity::class.java) {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                it.putExtra(
                    "apply_id",
                    apply_id as Serializable?
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_friend)
        setWhiteStatusBar("好友申请")
        // A missing or null extra reads as 0, and that 0 is still sent with the profile request.
        val applyId = intent.getIntExtra("apply_id", 0)
        // Both button listeners are registered inside this callback, because they need the loaded
        // user's hx_name. Until the profile arrives, tapping the buttons does nothing.
        HttpClient.httpClient?.getNewFriendInfo(applyId){user->
            initUserInfo(user)
            findViewById<Button>(R.id.new_friend_button_reject).setOnClickListener {
                // The reject dialog has an input field with a hint. Whatever text is typed there
                // is sent as no_reason along with status 0.
                dialogFragment = MyDialogFragment(
                    cancelCallback = {},
                    editHint = "请输入拒绝理由",
                    confirmCallback = {
                        HttpClient.httpClient?.rejectNewFriend(user.hx_name,applyId,status = 0,no_reason = it){
                            // finish runs only in the response callback, so the screen stays open
                            // until the server answers.
                            finish()
                        }
                    }
                ).apply { show(supportFragmentManager) }
            }
            findViewById<Button>(R.id.new_friend_button_accept).setOnClickListener {
                // The accept dialog shows only a question and sends status 1 with no reason.
                dialogFragment = MyDialogFragment(
                    "确认接受该用户请求？",
                    cancelCallback = {},
                    confirmCallback = {
                        HttpClient.httpClient?.rejectNewFriend(user.hx_name,applyId,status = 1){
                            finish()
                        }
                    }
                ).apply { show(supportFragmentManager) }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initUserInfo(user: UserInfo) {
        findViewById<CircleImageView>(R.id.home_image_avatar).apply {
            loadAvatar(user)
        }
        findViewById<TextView>(R.id.item_home_nickname).text = user.nickName
        findViewById<CircleImageView>(R.id.home_image_avatar).setOnClickListener {
            // 个人信息
            UserInfoActivity.startUserInfoActivity(this,user.user_id)
        }
        // A tap on the nickname is forwarded to the avatar's click, so both open the same profile
        // screen.
        findViewById<TextView>(R.id.item_home_nickname).setOnClickListener {
            // 个人信息
            findViewById<CircleImageView>(R.id.home_image_avatar).performClick()
        }
        findViewById<ImageView>(R.id.item_home_passed).setImageResource(
            when (user.is_authentication) {
                1 -> R.drawable.ic_id_authentication
                else -> R.drawable.ic_id_uncertified
            }
        )
        findViewById<RecyclerView>(R.id.user_list_location).adapter = ProvinceListAdapter(user.permanent, false, R.layout.item_city)
        // A null level is drawn as level 0.
        LevelViewManager.setLevelView(user.level ?: 0, findViewById(R.id.item_home_level))
        LevelViewManager.setVipLevel(user, findViewById(R.id.reply_vip_level))
        findViewById<SuperTextView>(R.id.user_text_train).setSolid(user.getSexColor())
        // A null age falls back to the literal text 0岁 after the sex text.
        findViewById<SuperTextView>(R.id.user_text_train).text = "${user.getSexText()} ${user.age ?: "0岁"}"
        findViewById<SuperTextView>(R.id.report_edit_content).text = user.remark ?: "打招呼"
        // A blank attribute uses GONE, which frees its space. Sex orientation below uses INVISIBLE
        // instead, so its slot keeps its space.
        if (user.attribute.isNullOrBlank()) {
            findViewById<com.allen.library.SuperTextView>(R.id.user_text_attribute).visibility = View.GONE
        } else {
            findViewById<com.allen.library.SuperTextView>(R.id.user_text_attribute).visibility = View.VISIBLE
            findViewById<com.allen.library.SuperTextView>(R.id.user_text_attribute).setCenterString(user.getAttributeAndDegree())
        }
        if (user.sex_orientation.isNullOrBlank()) {
            findViewById<com.allen.library.SuperTextView>(R.id.user_text_sexo).visibility = View.INVISIBLE
        } else {
            // The text is set before the view is made visible, so the previous text never shows.
            findViewById<com.allen.library.SuperTextView>(R.id.user_text_sexo).setCenterString(user.sex_orientation)
            findViewById<com.allen.library.SuperTextView>(R.id.user_text_sexo).visibility = View.VISIBLE
        }
    }


}
