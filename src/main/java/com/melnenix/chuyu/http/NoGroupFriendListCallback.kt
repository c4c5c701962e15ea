/*
 * Passes the user list from the result to the callback, and does nothing when the data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.UserInfo

class NoGroupFriendListCallback(private val callback: (List<UserInfo>) -> Unit) : (Result<List<UserInfo>>) -> Unit {
    override fun invoke(result: Result<List<UserInfo>>) {
        result.data?.let { callback(it) }

    }
}
