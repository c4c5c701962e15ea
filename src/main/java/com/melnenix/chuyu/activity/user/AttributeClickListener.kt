/*
 * Lets the user change one profile attribute in two bottom-menu steps: first an attribute from the
 * user's list, then a degree value from a string-array resource. The chosen attribute id and value
 * are sent to the server, and update() then refreshes the activity. Members change the attribute
 * directly, while everyone else sees a tip from the server first.
 */
package com.melnenix.chuyu.activity.user

import android.view.View
import com.melnenix.chuyu.R
import com.melnenix.chuyu.http.HttpClient
import com.melnenix.chuyu.model.EditUserData
import com.melnenix.chuyu.model.VipStatus
import com.melnenix.chuyu.model.ValueData
import com.melnenix.chuyu.utils.dialog
import com.melnenix.chuyu.utils.showBaseBottomMenu

class AttributeClickListener(
    private val view: View,
    private val activity: ProfileEditActivity,
    private val userInfo: EditUserData,
    private val vip: VipStatus
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.supportFragmentManager.showBaseBottomMenu(
            userInfo.attribute_list, userInfo.attribute) { attribute ->
            val list = ArrayList<ValueData>()
            view.resources.run {
                getStringArray(R.array.degreeArray).forEach {
                    list.add(ValueData(it))
                }
            }
            activity.supportFragmentManager.showBaseBottomMenu(list) { data ->
                if (vip.member > 0) {
                    HttpClient.httpClient?.changeAttribute(attribute.id, data.value) {
                        activity.update()
                    }
                } else {
                    // Non-members have to confirm the server's tip before the change
                    HttpClient.httpClient?.getChangeTip(3, attribute_id = attribute.id) { tip ->
                        activity.dialog(content = tip, negative = {}) {
                            HttpClient.httpClient?.changeAttribute(attribute.id, data.value) {
                                activity.update()
                            }
                        }
                    }
                }
            }
        }
    }
}
