/*
 * Unwraps the user list from a SearchUser response and passes it to success; null data or a null
 * list calls nothing.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.SearchUser
import com.melnenix.chuyu.model.UserInfo

class WorldUserListCallback(private val success: (List<UserInfo>) -> Unit) : (Result<SearchUser>) -> Unit {

    override fun invoke(result: Result<SearchUser>) {
        result.data?.let {
            it.list?.let { list -> success.invoke(list) }
        }
    }

}
