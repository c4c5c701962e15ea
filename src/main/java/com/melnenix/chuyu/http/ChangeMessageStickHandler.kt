/*
 * Calls success with the result's UserInfo only when data is non-null; a null data leaves success
 * uncalled.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.UserInfo

/**
 * 通知-消息-置顶
 */
class ChangeMessageStickHandler(val success: (parcel: UserInfo) -> Unit) : (Result<UserInfo>) -> Unit {
    override fun invoke(it: Result<UserInfo>) {
        it.data?.let {
            success(it)
        }
    }
}
