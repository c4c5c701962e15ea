/*
 * Delivers the result's UserGroup to the callback; a null data field means no call at all.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.UserGroup

class GroupInfoCallback(private val callback: (UserGroup) -> Unit) : (Result<UserGroup>) -> Unit {
    override fun invoke(result: Result<UserGroup>) {
        result.data?.let { callback(it) }
    }

}
