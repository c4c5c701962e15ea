/*
 * Unwraps a Result of SearchUser and passes its UserInfo list to success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.SearchUser
import com.melnenix.chuyu.model.UserInfo

internal class LookMeListCallback(private val success: (List<UserInfo>) -> Unit) : (Result<SearchUser>) -> Unit {
    override fun invoke(result: Result<SearchUser>) {
        // Both data and its list must be non-null.
        result.data?.list?.let {
            success(it)
        }
    }
}
