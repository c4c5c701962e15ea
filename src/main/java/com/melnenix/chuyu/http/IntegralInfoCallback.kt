/*
 * Passes the result's IntegralInfo to the callback, and does nothing when the data field is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.IntegralInfo

class IntegralInfoCallback(private val callback: (IntegralInfo) -> Unit) : (Result<IntegralInfo>) -> Unit {
    override fun invoke(result: Result<IntegralInfo>) {
        result.data?.let { callback(it) }
    }
}
