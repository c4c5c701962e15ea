/*
 * Opens a bottom menu built from the user's sex orientation options and current value. Picking an
 * entry sends its id to the server, and that request's callback then calls activity.update().
 */
package com.melnenix.chuyu.activity.user

import android.view.View
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.EditUserData
import com.melnenix.chuyu.utils.showBaseBottomMenu

class SexOrientationMenuClickListener(
        private val activity: ProfileEditActivity,
        private val userInfo: EditUserData
) : View.OnClickListener {

    override fun onClick(view: View?) {
        activity.supportFragmentManager.showBaseBottomMenu(
                userInfo.sex_orientation_list,
                userInfo.sex_orientation
        ) {
            HttpClient.httpClient?.changeSexOrientation(it.id) {
                activity.update()
            }
        }
    }
}
