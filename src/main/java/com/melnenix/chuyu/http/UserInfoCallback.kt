/*
 * Passes the UserInfo in a result to success, skipping the call when data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.UserInfo

internal class UserInfoCallback(
    private val success: (UserInfo) -> Unit
) : (Result<UserInfo>) -> Unit {

    override fun invoke(it: Result<UserInfo>) {
        it.data?.let {
            success(it)
        }
    }
}
