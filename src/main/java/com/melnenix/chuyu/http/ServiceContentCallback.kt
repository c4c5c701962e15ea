/*
 * Passes the content entry of a result map to success; null data or a missing key skips the call.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

internal class ServiceContentCallback(
    private val success: (content: String) -> Unit
) : (Result<Map<String, String>>) -> Unit {

    override fun invoke(it: Result<Map<String, String>>) {
        it.data?.let {
            it["content"]?.let {
                success(it)
            }
        }
    }
}
