/*
 * Parses the "rate" string as a Double, so "1.5" gives 1.5; a missing or unparseable value means
 * no call.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class IntegralExchangeVipRateCallback(private val callback: (Double) -> Unit) : (Result<Map<String, String>>) -> Unit {
    override fun invoke(result: Result<Map<String, String>>) {
        result.data?.get("rate")?.toDoubleOrNull()?.let { callback(it) }
    }
}
