/*
 * Takes a Result of SearchUser and forwards only its UserInfo list to success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.SearchUser
import com.melnenix.chuyu.model.UserInfo

internal class BlackListCallback(private val success: (List<UserInfo>) -> Unit) : (Result<SearchUser>) -> Unit {
    override fun invoke(result: Result<SearchUser>) {
        // Null data or null list skips the call.
        result.data?.list?.let {
            success(it)
        }
    }
}
