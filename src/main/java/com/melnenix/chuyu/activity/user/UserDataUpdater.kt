/*
 * Applies loaded EditUserData to the profile edit screen. It fetches VIP status and hands both to
 * initUserInfo, sets up the birth date picker with its limit, and shows the completeness
 * percentage.
 */
package com.melnenix.chuyu.activity.user

import android.widget.ProgressBar
import android.widget.TextView
import com.melnenix.chuyu.R
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.EditUserData

class UserDataUpdater(private val activity: ProfileEditActivity) : (EditUserData) -> Unit {

    override fun invoke(data: EditUserData) {
        HttpClient.httpClient?.getUserVipStatus {
            activity.initUserInfo(data, it)
        }

        activity.initBirthPicker(data.birthday_limit_time)

        // A null integrity_degree shows 0.
        activity.findViewById<ProgressBar>(R.id.profile_progress).progress = data.integrity_degree?.toInt() ?: 0

        // Reads the value back from the bar, so the text matches what the bar holds, including
        // ProgressBar's clamping to its range.
        activity.findViewById<TextView>(R.id.profile_progress_text).text =
                "资料完成度：${activity.findViewById<ProgressBar>(R.id.profile_progress).progress}%     资料越详细，交友成功率越大"
    }
}
