/*
 * Reads the text from the result's msg field rather than data, passing its string form to success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

internal class UnbrigBeforeTextCallback(
    private val success: (text: String) -> Unit
) : (Result<Any>) -> Unit {

    override fun invoke(it: Result<Any>) {
        it.msg?.let {
            success(it.toString())
        }
    }

}
