/*
 * Always calls success with msg as text, or an empty string if msg is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class PayBrigCallback(val success: (String) -> Unit) : (Result<Any>) -> Unit {

    override fun invoke(result: Result<Any>) {
        success(result.msg?.toString() ?: "")
    }
}
