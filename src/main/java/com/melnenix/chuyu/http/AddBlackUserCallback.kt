/*
 * Reacts to a finished block-user request by broadcasting a BlackUserEvent for that user, showing
 * the server message as a toast, then running the caller's success action.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.utils.BlackUserEvent
import org.greenrobot.eventbus.EventBus

class AddBlackUserCallback(private val userId: String, val success: () -> Unit) : Function1<Result<Any>, Unit> {
    override fun invoke(result: Result<Any>) {
        // The event goes out first, before the toast and the success action.
        EventBus.getDefault().post(BlackUserEvent(userId))
        ToastUtils.toast(result.msg.toString())
        success()
    }
}
