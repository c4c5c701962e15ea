/*
 * Forwards the UserInfo list inside a Result to the success function.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.UserInfo

internal class BrigListCallback(private val success: (List<UserInfo>) -> Unit) :
    (Result<List<UserInfo>>) -> Unit {
    override fun invoke(result: Result<List<UserInfo>>) {
        // Null data skips the call; empty lists pass.
        result.data?.let {
            success(it)
        }
    }
}
