/*
 * Opens a bottom menu of the monthly pay options alongside the user's current pay.
 */
package com.melnenix.chuyu.activity.user

import android.view.View
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.EditUserData
import com.melnenix.chuyu.utils.showBaseBottomMenu

class SalaryClickListener(private val activity: ProfileEditActivity, private val userInfo: EditUserData) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.supportFragmentManager.showBaseBottomMenu(userInfo.mon_pay_list, userInfo.mon_pay) {
            // The picked item's value is sent to the server, and the activity refreshes only when
            // that request's callback runs.
            HttpClient.httpClient?.changeSalary(it.value) { activity.update() }
        }
    }

}
