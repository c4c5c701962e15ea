/*
 * Displays one friend-request notification. The companion starter stores the Notification in the
 * launching intent with putAny, and onCreate reads it back with getAny for the same class. The
 * avatar, nickname, date and content views are then filled from it. When no notification can be
 * read, the date and content show empty strings instead of null.
 */
package com.melnenix.chuyu.activity.user

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.BaseActivity
import com.melnenix.chuyu.model.Notification
import com.melnenix.chuyu.utils.getAny
import com.melnenix.chuyu.utils.loadAvatar
import com.melnenix.chuyu.utils.putAny
import com.melnenix.chuyu.utils.startNewActivity
import de.hdodenhof.circleimageview.CircleImageView

class AddFriendResultActivity : BaseActivity() {
    companion object {
        /**
         * Callers must use this starter so the intent carries the Notification that onCreate
         * expects.
         */
        fun startAddFriendResultActivity(context: Context, notification: Notification) {
            context.startNewActivity(AddFriendResultActivity::class.java) {
                it.apply {
                    putAny(notification)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_friend_result)
        setWhiteStatusBar("好友请求通知")

        // May be null, so every field below is read with safe calls.
        val notification = intent.getAny(Notification::class.java)
        findViewById<CircleImageView>(R.id.home_image_avatar).loadAvatar(notification)
        findViewById<TextView>(R.id.item_home_nickname).text = notification?.nickName
        findViewById<TextView>(R.id.add_friend_text_date).text = notification?.add_time ?: ""
        findViewById<SuperTextView>(R.id.add_friend_text_content).text = notification?.content
                ?: ""
    }

}
