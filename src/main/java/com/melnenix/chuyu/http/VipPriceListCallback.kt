package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.VipPrice

class VipPriceListCallback(private val success: (List<VipPrice>) -> Unit) : (Result<List<VipPrice>>) -> Unit {

    override fun invoke(p1: Result<List<VipPrice>>) {
        // Null data skips success; an empty list is still delivered.
        p1.data?.let { success.invoke(it) }
    }

}
