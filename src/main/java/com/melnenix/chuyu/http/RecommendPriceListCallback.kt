/*
 * Rewrites each price entry's month as a purchase label, then passes the list on; null data calls
 * nothing.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.VipPrice

internal class RecommendPriceListCallback(
    private val success: (List<VipPrice>) -> Unit
) : (Result<List<VipPrice>>) -> Unit {

    override fun invoke(it: Result<List<VipPrice>>) {
        it.data?.let {
            // Turns the plain count into its display label
            it.forEach {
                // Changes each entry in place, so a month of 6 reads 购买6张 afterwards.
                it.month = "购买${it.month}张"
            }
            success(it)
        }
    }

}
