/*
 * Reacts to a finished avatar change by posting a RefreshAvatar event, then running success; the
 * result's content is never read.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.utils.RefreshAvatar
import org.greenrobot.eventbus.EventBus

class ChangeAvatarCallback(private val success: () -> Unit) : Function1<Result<Any>, Unit> {
    override fun invoke(result: Result<Any>) {
        // A new RefreshAvatar event is built for each call.
        EventBus.getDefault().post(RefreshAvatar())
        success()
    }
}
