/*
 * Result handler that ignores the response and just runs the action.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class DeleteMessageCallback(private val success: () -> Unit) : (Result<Any>) -> Unit {

    override fun invoke(data: Result<Any>) {
        success()
    }
}
