/*
 * Ignores the result, even a null one, and gives success a new default VipStatus.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.VipStatus

class UserVipStatusDefaultCallback(private val success: (VipStatus) -> Unit): (Result<*>?) -> Unit {

    override fun invoke(p1: Result<*>?) {
        success.invoke(VipStatus())
    }

}
