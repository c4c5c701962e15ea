/*
 * Wraps a no-argument callback as a Result handler that ignores the result.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class PendantSuccessHandler(val success: () -> Unit) : (Result<Any>) -> Unit {
    override fun invoke(result: Result<Any>) {
        success.invoke()
    }
}
