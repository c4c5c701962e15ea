/*
 * Reacts to a finished add-friend request by sending a fixed greeting over chat, toasting a
 * message and then running success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.cydaria.http.ToastUtils
import com.melnenix.chuyu.chat.ChatUtils

class AddFriendCallback(private val hxName: String?, val success: () -> Unit) : Function1<Result<Any>, Unit> {
    override fun invoke(result: Result<Any>) {
        // The greeting is skipped when the chat name is null or empty, but the toast and success
        // still run.
        if (!hxName.isNullOrEmpty()) {
            ChatUtils.sendTextMessage("我们已经是好友啦！", hxName)
        }
        // Falls back to a fixed text when msg is null.
        ToastUtils.toast(result.msg?.toString() ?: "添加好友成功")
        success()
    }
}
