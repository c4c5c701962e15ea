/*
 * Passes the "tip" entry of a Result's string map to success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

internal class ChangeTipCallback(private val success: (String) -> Unit) : (Result<Map<String, String>>) -> Unit {
    override fun invoke(result: Result<Map<String, String>>) {
        result.data?.let {
            // No call when data or "tip" is null.
            it["tip"]?.let {
                success(it)
            }
        }
    }
}
