/*
 * Passes the VIP price list to success when the response carries data; otherwise nothing happens.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.VipPrice

class VipPriceListCallback(private val success: (List<VipPrice>) -> Unit) : (Result<List<VipPrice>>) -> Unit {

    override fun invoke(result: Result<List<VipPrice>>) {
        result.data?.let { success.invoke(it) }
    }

}
