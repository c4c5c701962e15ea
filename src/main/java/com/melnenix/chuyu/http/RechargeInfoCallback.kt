/*
 * Hands a Recharge list Result's data to success; a null data field skips the call.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.Recharge

class RechargeInfoCallback(val success: (List<Recharge>) -> Unit) :
    (Result<List<Recharge>>) -> Unit {

    override fun invoke(result: Result<List<Recharge>>) {
        result.data?.let { success(it) }
    }
}
