/*
 * Takes a Result of MessageUser and forwards only its UserInfo list to success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.MessageUser
import com.melnenix.chuyu.model.UserInfo

internal class BlackUserListCallback(private val success: (List<UserInfo>) -> Unit) :
    (Result<MessageUser>) -> Unit {
    override fun invoke(result: Result<MessageUser>) {
        // Null data or list skips success.
        result.data?.list?.let {
            success(it)
        }
    }
}
