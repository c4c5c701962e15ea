/*
 * Opens a bottom menu of the weight options alongside the user's current weight.
 */
package com.melnenix.chuyu.activity.user

import android.view.View
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.EditUserData
import com.melnenix.chuyu.utils.showBaseBottomMenu

class WeightClickListener(private val activity: ProfileEditActivity, private val userInfo: EditUserData) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.supportFragmentManager.showBaseBottomMenu(userInfo.weight_list, userInfo.weight) {
            // The picked item's value is sent to the server, and the activity refreshes only when
            // that request's callback runs.
            HttpClient.httpClient?.changeWeight(it.value) { activity.update() }
        }
    }
}
