/*
 * Passes the "is_authentication" map entry, parsed to Int, to success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

internal class AuthStatusCallback(private val success: (Int) -> Unit) :
    (Result<Map<String, String>>) -> Unit {
    override fun invoke(result: Result<Map<String, String>>) {
        result.data?.let { info ->
            info["is_authentication"]?.toIntOrNull()?.let {
                success(it)
            }
        }
    }
}
