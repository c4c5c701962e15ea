/*
 * A singleton that queues recommendation messages and shows them one at a time in a banner view.
 * `showRecommendAnimation` takes the first unexpired message, gets a display duration, then fills
 * and shows the view. A Timer later removes that message on the main thread, plays the hide
 * animation and calls `showRecommendAnimation` again for the next message.
 * `isShowingRecommendLayout` and `isShow` block a new banner while one is on screen or when
 * showing is turned off.
 */
package com.melnenix.chuyu.utils

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import android.view.View
import com.melnenix.chuyu.R
import com.melnenix.chuyu.activity.note.NoteDetailActivity
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.RecommendMessage
import com.melnenix.chuyu.model.UserInfo
import de.hdodenhof.circleimageview.CircleImageView
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object RecommendAnimationManager {
    var isShowingRecommendLayout: Boolean = false
    private var showRecommendTime: Long? = null
    var timer = Timer()
    var isShow = true
    val recommendMessageList = arrayListOf<RecommendMessage>()

    /**
     * The duration reaches the caller through a callback; if `HttpClient.httpClient` is null, the
     * callback never runs and no banner appears.
     */
    private fun getRecommendAnimationTime(success: (duration: Long) -> Unit) {
        if (showRecommendTime == null) {
            HttpClient.httpClient?.getRecommendAnimationTime {
                success(it)
            }
        } else {
            // The fallback of 3000 is passed straight to `Timer.schedule` as a delay in
            // milliseconds.
            success.invoke(showRecommendTime ?: 3000)
        }
    }

    /**
     * Synchronized because the list is changed both here and in timer-triggered code.
     */
    @Synchronized
    fun getNextRecommendMessage(): RecommendMessage? {
        with(LogUtils) { RecommendAnimationManager.log("recommendMessageList.size =${recommendMessageList.size}") }
        // The cutoff is in seconds and is one hour back: at now = 1,000,000 s the cutoff is
        // 996,400, and a message created exactly at 996,400 is dropped because the test is
        // strictly greater.
        val expireTime = (System.currentTimeMillis() / 1000).toInt() - 3600
        recommendMessageList.apply {
            val list = asSequence().filter {
                it.create_time > expireTime
            }.toList()
            // The list is filtered in place, and the head is returned without being removed;
            // removal waits until its timer fires.
            clear()
            addAll(list)
            if (isNotEmpty()) {
                return get(0)
            }
        }
        return null
    }

    fun showRecommendAnimation(view: View,userInfo: UserInfo?) {
        val message = getNextRecommendMessage() ?: return
        with(LogUtils) { RecommendAnimationManager.log("isShowingRecommendLayout =$isShowingRecommendLayout isShow =$isShow") }
        if (isShowingRecommendLayout || !isShow) return
        getRecommendAnimationTime {
            // A cancelled Timer cannot schedule again, so a fresh one replaces it.
            timer.cancel()
            timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    GlobalScope.launch(Dispatchers.Main) {
                        // After the duration, the message leaves the queue and the banner hides
                        // on the main thread, then shows the next queued message.
                        recommendMessageList.remove(message)
                        view.moveToTopHiddenAnimation {
                            isShowingRecommendLayout = false
                            showRecommendAnimation(view,userInfo)
                        }
                    }
                }
            }, it)
            isShowingRecommendLayout = true
            view.visibility = View.VISIBLE
            // A destroyed Activity skips filling the views, but the timer is already scheduled, so
            // the message is still removed and the queue moves on.
            if (view.context is Activity && (view.context as Activity).isDestroyed) {
                return@getRecommendAnimationTime
            }

            var avatar: String? = null
            var nickname: String? = message.nick_name
            var content: String? = message.content
            // The view text depends on who is the current user. For example, if user 5 used a card
            // on themselves and is viewing, their own avatar and the message's own content are
            // shown.
            if (message.recommend_uid == message.recommend_uid_ed && message.recommend_uid_ed == userInfo?.user_id) {
                //您使用了推荐卡
                avatar = message.avatar
            } else if (message.recommend_uid != message.recommend_uid_ed && message.recommend_uid_ed == userInfo?.user_id) {
                //别人对您使用了推荐卡
                avatar = message.avatar
                nickname = message.nick_name
                content = "对您使用了推荐卡"
            } else if (message.recommend_uid != message.recommend_uid_ed && message.recommend_uid == userInfo?.user_id) {
                avatar = message.avatar_ed
                nickname = message.nick_name_ed
                content = "您对TA使用了推荐卡"
            } else {
                // A viewer who is neither party sees the recipient's fields, falling back to the
                // sender's when they are null.
                avatar = message.avatar_ed ?: message.avatar
                nickname = message.nick_name_ed ?: message.nick_name
            }
            view.findViewById<CircleImageView>(R.id.recommend_image_avatar).loadCircleImage(avatar)
            view.findViewById<TextView>(R.id.recommend_text_nickname).text = nickname
            view.findViewById<TextView>(R.id.recommend_text_tip).text = content

            view.setOnClickListener {
                // A null or non-positive `note_id` makes the click do nothing.
                if ((message.note_id ?: 0) > 0) {
                    val context = view.context
                    val intent = Intent(view.context, NoteDetailActivity::class.java).apply {
                        putExtra("id", message.note_id as Serializable?)
                        // Needed because the view's context may not be an Activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
            }
        }
    }

}
