/*
 * Forwards the UserInfo list of a Result to success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.UserInfo

internal class CityUserListCallback(private val success: (List<UserInfo>) -> Unit) :
    (Result<List<UserInfo>>) -> Unit {
    override fun invoke(result: Result<List<UserInfo>>) {
        // Only null data stops the call; an empty list goes through.
        result.data?.let {
            success(it)
        }
    }
}
