/*
 * Reads the UserInfo list from a SearchUser Result and hands it to success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.SearchUser
import com.melnenix.chuyu.model.UserInfo

internal class LookWhoListCallback(private val success: (List<UserInfo>) -> Unit) : (Result<SearchUser>) -> Unit {
    override fun invoke(result: Result<SearchUser>) {
        // A null at either step skips the call.
        result.data?.list?.let {
            success(it)
        }
    }
}
