/*
 * Ignores the result's content and only runs the success action.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class CancelPendantCallback(private val success: () -> Unit) : (Result<Any>) -> Unit {
    override fun invoke(result: Result<Any>) {
        success()
    }
}
