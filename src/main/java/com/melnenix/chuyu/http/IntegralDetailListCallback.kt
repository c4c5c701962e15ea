/*
 * Forwards the list of IntegralDetail items to the callback when the result's data is not null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.IntegralDetail

class IntegralDetailListCallback(private val callback: (List<IntegralDetail>) -> Unit) : (Result<List<IntegralDetail>>) -> Unit {
    override fun invoke(result: Result<List<IntegralDetail>>) {
        result.data?.let { callback(it) }
    }
}
