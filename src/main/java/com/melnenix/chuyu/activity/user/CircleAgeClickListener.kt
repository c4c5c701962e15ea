/*
 * Opens a bottom menu of the circle-age options alongside the user's current value.
 */
package com.melnenix.chuyu.activity.user

import android.view.View
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.EditUserData
import com.melnenix.chuyu.utils.showBaseBottomMenu

class CircleAgeClickListener(private val activity: ProfileEditActivity, private val userInfo: EditUserData) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.supportFragmentManager.showBaseBottomMenu(userInfo.circle_age_list, userInfo.circle_age) {
            // The picked item's value is sent to the server, and the activity refreshes only when
            // that request's callback runs.
            HttpClient.httpClient?.changeCircleAge(it.value) { activity.update() }
        }
    }

}
