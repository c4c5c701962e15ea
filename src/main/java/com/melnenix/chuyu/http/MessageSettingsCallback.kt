/*
 * Hands the result's UserInfo to the callback; nothing is called when the result has no data.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.UserInfo

class MessageSettingsCallback(private val callback: (UserInfo) -> Unit) : (Result<UserInfo>) -> Unit {
    override fun invoke(result: Result<UserInfo>) {
        result.data?.let { callback(it) }
    }

}
