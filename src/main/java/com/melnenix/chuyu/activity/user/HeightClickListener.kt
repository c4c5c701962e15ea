/*
 * Opens a bottom menu of the height options alongside the user's current height.
 */
package com.melnenix.chuyu.activity.user

import android.view.View
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.EditUserData
import com.melnenix.chuyu.utils.showBaseBottomMenu

class HeightClickListener(private val activity: ProfileEditActivity, private val userInfo: EditUserData) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.supportFragmentManager.showBaseBottomMenu(userInfo.height_list, userInfo.height) {
            // The picked item's value is sent to the server, and the activity refreshes only when
            // that request's callback runs.
            HttpClient.httpClient?.changeHeight(it.value) { activity.update() }
        }
    }

}
