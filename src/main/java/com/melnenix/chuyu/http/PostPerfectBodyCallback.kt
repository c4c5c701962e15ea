/*
 * Calls success for any result, without reading the response's data.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class PostPerfectBodyCallback(private val success: () -> Unit) : (Result<Any?>) -> Unit {

    override fun invoke(result: Result<Any?>) {
        success.invoke()
    }

}
