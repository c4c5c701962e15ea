/*
 * Hands the "token" entry of a Result's string map to success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

internal class ArtTokenCallback(private val success: (String) -> Unit) :
    (Result<Map<String, String>>) -> Unit {
    override fun invoke(result: Result<Map<String, String>>) {
        result.data?.let {
            // A missing key skips success.
            it["token"]?.let {
                success(it)
            }
        }
    }
}
