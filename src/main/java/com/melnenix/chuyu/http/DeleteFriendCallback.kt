/*
 * Removes the local chat conversation for hxName, posts three EventBus events, then runs the
 * success action.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.chat.ChatUtils
import com.melnenix.chuyu.fragment.ContactFragment
import com.melnenix.chuyu.fragment.MessageFragment
import com.melnenix.chuyu.utils.NewMessageEvent
import org.greenrobot.eventbus.EventBus

class DeleteFriendCallback(private val hxName: String, private val success: () -> Unit) : (Result<Any>) -> Unit {

    override fun invoke(data: Result<Any>) {
        // Local conversation cleanup happens before any event is posted.
        ChatUtils.deleteConversationByUsername(hxName)
        // The posted event objects are the fragment Class objects themselves.
        EventBus.getDefault().post(ContactFragment::class.java)
        EventBus.getDefault().post(MessageFragment::class.java)
        // A fresh NewMessageEvent is posted last, before the callback.
        EventBus.getDefault().post(NewMessageEvent())
        success()
    }
}
