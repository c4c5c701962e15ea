/*
 * Takes the info field of the NewFriend data and passes that UserInfo on; null data or a null info
 * field skips the callback.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.NewFriend
import com.melnenix.chuyu.model.UserInfo

class NewFriendInfoCallback(private val callback: (UserInfo) -> Unit) : (Result<NewFriend>) -> Unit {
    override fun invoke(result: Result<NewFriend>) {
        result.data?.info?.let { callback(it) }
    }

}
