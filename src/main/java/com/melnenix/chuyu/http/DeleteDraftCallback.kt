/*
 * Wraps a no-argument action as a Result handler, discarding the response.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class DeleteDraftCallback(private val success: () -> Unit) : (Result<Any>) -> Unit {

    override fun invoke(data: Result<Any>) {
        success()
    }
}
