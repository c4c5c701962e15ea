/*
 * Passes a UserInfo Result's data to success, skipping the call when data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.UserInfo

class OtherInfoCallback(val success: (UserInfo) -> Unit) : (Result<UserInfo>) -> Unit {
    override fun invoke(result: Result<UserInfo>) {
        result.data?.let { success(it) }
    }

}
