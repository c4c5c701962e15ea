/*
 * Opens a bottom menu built from the user's emotion options and current emotion. Picking an entry
 * sends its id to the server, and that request's callback then calls activity.update().
 */
package com.melnenix.chuyu.activity.user

import android.view.View
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.EditUserData
import com.melnenix.chuyu.utils.showBaseBottomMenu

class EmotionMenuClickListener(
        private val activity: ProfileEditActivity,
        private val userInfo: EditUserData
) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.supportFragmentManager.showBaseBottomMenu(
                userInfo.emotion_list,
                userInfo.emotion
        ) {
            // it is the chosen menu entry; only its id is sent.
            HttpClient.httpClient?.changeEmotion(it.id) {
                activity.update()
            }
        }
    }
}
