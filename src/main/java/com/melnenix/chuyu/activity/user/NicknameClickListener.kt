/*
 * Opens NicknameActivity on click and passes the current nick name in the "nickname" extra, read
 * from userInfo at click time.
 */
package com.melnenix.chuyu.activity.user

import android.view.View
import com.melnenix.chuyu.model.EditUserData
import com.melnenix.chuyu.utils.startNewActivity

class NicknameClickListener(
    private val activity: ProfileEditActivity,
    private val userInfo:EditUserData
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.startNewActivity(NicknameActivity::class.java) {
            it.putExtra("nickname", userInfo.nick_name)
        }
    }
}
