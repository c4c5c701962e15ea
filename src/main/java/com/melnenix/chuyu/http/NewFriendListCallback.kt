/*
 * Reads the list field of the MessageUser data and forwards only that user list; null data or a
 * null list means no call.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.MessageUser
import com.melnenix.chuyu.model.UserInfo

class NewFriendListCallback(private val callback: (List<UserInfo>) -> Unit) : (Result<MessageUser>) -> Unit {
    override fun invoke(result: Result<MessageUser>) {
        result.data?.list?.let { callback(it) }
    }

}
