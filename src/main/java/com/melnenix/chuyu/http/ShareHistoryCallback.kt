/*
 * Passes the user list from a result to success; with null data the callback is not called.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.UserInfo

internal class ShareHistoryCallback(
    private val success: (List<UserInfo>) -> Unit
) : (Result<List<UserInfo>>) -> Unit {

    override fun invoke(it: Result<List<UserInfo>>) {
        it.data?.let {
            success(it)
        }
    }

}
