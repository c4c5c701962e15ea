/*
 * Handles a date picked for the birthday by formatting it with the activity's date format, then
 * checking the user's VIP status before applying the change.
 */
package com.melnenix.chuyu.activity.user

import android.view.View
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.utils.dialog
import java.util.Date

class BirthdayTimeSelectListener(private val activity: ProfileEditActivity) : OnTimeSelectListener {

    override fun onTimeSelect(date: Date, v: View?) {
        val birthday = activity.simpleDateFormat.format(date)
        HttpClient.httpClient?.getUserVipStatus {
            // A member value above zero applies the change at once; zero or below takes the
            // tip-and-confirm path.
            if (it.member > 0) {
                BirthdayChangeAction(activity, birthday).invoke()
            } else {
                // Non-members get a tip about the change first and confirm it in a dialog
                HttpClient.httpClient?.getChangeTip(2, birthday) { tip ->
                    activity.dialog(tip, negative = {}, positive = BirthdayChangeAction(activity, birthday))
                }
            }
        }
    }

}
