/*
 * Lets the user change their sex. A click first shows an explanatory dialog, and only its confirm
 * action opens the bottom menu of sex options, which is given the current sex. The picked option's
 * id goes to the server, then update() refreshes the activity. Members change it directly, while
 * others first confirm a server tip in a dialog with its own confirm label.
 */
package com.melnenix.chuyu.activity.user

import android.view.View
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.EditUserData
import com.melnenix.chuyu.model.VipStatus
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.showBaseBottomMenu

class SexClickListener(
    private val activity: ProfileEditActivity,
    private val userInfo: EditUserData,
    private val vip: VipStatus
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.dialog("性别中FtM指女身男心，MtF指男身女心， CD指喜欢异装爱好。"){
            activity.supportFragmentManager.showBaseBottomMenu(userInfo.sex_list, userInfo.sex) { data ->
                if (vip.member > 0) {
                    // If httpClient is null, the safe call skips the request, so neither the
                    // change nor update() happens.
                    HttpClient.httpClient?.changeSex(data.id) {
                        activity.update()
                    }
                } else {
                    // Non-members have to confirm the server's tip before the change
                    HttpClient.httpClient?.getChangeSexTip(data.id) { tip ->
                        activity.dialog(content = tip, positiveText = "修改性别", negative = {}) {
                            HttpClient.httpClient?.changeSex(data.id) {
                                activity.update()
                            }
                        }
                    }
                }
            }
        }
    }
}
