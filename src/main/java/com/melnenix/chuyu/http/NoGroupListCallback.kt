/*
 * Reads the friend_list field of the UserGroup data and forwards it; null data or a null
 * friend_list means no call.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.UserGroup
import com.melnenix.chuyu.model.UserInfo

class NoGroupListCallback(private val callback: (List<UserInfo>) -> Unit) : (Result<UserGroup>) -> Unit {
    override fun invoke(result: Result<UserGroup>) {
        result.data?.friend_list?.let { callback(it) }
    }
}
