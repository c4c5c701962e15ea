/*
 * Adapts a Result handler to a no-argument action that ignores the payload.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class CheckPayConfirmCallback(private val success: () -> Unit) : (Result<Any>) -> Unit {

    override fun invoke(data: Result<Any>) {
        success()
    }
}
