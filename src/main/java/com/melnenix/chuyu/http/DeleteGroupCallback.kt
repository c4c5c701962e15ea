/*
 * Result handler that discards the Result and invokes the supplied action.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class DeleteGroupCallback(private val success: () -> Unit) : (Result<Any>) -> Unit {

    override fun invoke(data: Result<Any>) {
        success()
    }
}
