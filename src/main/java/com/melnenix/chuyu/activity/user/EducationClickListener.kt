/*
 * Opens a bottom menu of the education options alongside the user's current education.
 */
package com.melnenix.chuyu.activity.user

import android.view.View
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.EditUserData
import com.melnenix.chuyu.utils.showBaseBottomMenu

class EducationClickListener(private val activity: ProfileEditActivity, private val userInfo: EditUserData) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.supportFragmentManager.showBaseBottomMenu(userInfo.xueli_list, userInfo.xue_li) {
            // Unlike the other profile menus, this sends the picked item's id, not its value, then
            // refreshes the activity from the callback.
            HttpClient.httpClient?.changeEducation(it.id) { activity.update() }
        }
    }
}
