/*
 * Forwards the possibly-null Result, unchanged, to the failed function, null included.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class ContinueAuthCallback(private val failed: (data: Result<*>?) -> Unit) : (Result<*>?) -> Unit {

    override fun invoke(data: Result<*>?) {
        failed(data)
    }
}
