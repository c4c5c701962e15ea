/*
 * Applies the user's VIP level to chat settings, then hands the status to success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.hyphenate.easeui.model.EaseVoiceRecorder
import com.hyphenate.easeui.widget.chatrow.EaseChatRow
import com.melnenix.chuyu.model.VipStatus

class UserVipStatusCallback(private val success: (VipStatus) -> Unit) : (Result<VipStatus>) -> Unit {

    override fun invoke(p1: Result<VipStatus>) {
        p1.data?.let {
            // Member 1 allows 180, member 2 allows 300 and any other value 60; read marks show
            // only for member 2.
            EaseVoiceRecorder.maxSecond = when (it.member) {
                1 -> 180
                2 -> 300
                else -> 60
            }
            EaseChatRow.showIsRead = it.member == 2
            success.invoke(it)
        }
    }

}
