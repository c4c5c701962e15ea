/*
 * Calls success for any Result, reading neither its msg nor its data.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class CheckPayBrigHandler(private val success: () -> Unit) : (Result<Any>) -> Unit {
    override fun invoke(it: Result<Any>) {
        success()
    }
}
