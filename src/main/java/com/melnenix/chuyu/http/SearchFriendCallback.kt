/*
 * Passes the found users from data.list to success. If data or its list is null, success is never
 * called and no toast or error follows.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.SearchUser
import com.melnenix.chuyu.model.UserInfo

internal class SearchFriendCallback(
        private val success: (List<UserInfo>) -> Unit
) : (Result<SearchUser>) -> Unit {
    override fun invoke(it: Result<SearchUser>) {
        it.data?.list?.let {
            success(it)
        }
    }
}
