/*
 * Forwards the MessageUser from the result to the callback, and skips the call when the data is
 * null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.MessageUser

class MessageListCallback(private val callback: (MessageUser) -> Unit) : (Result<MessageUser>) -> Unit {
    override fun invoke(result: Result<MessageUser>) {
        result.data?.let { callback(it) }
    }
}
