/*
 * Passes the "num" string from the response map; a null map or a missing key skips the callback.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class NiceNumberCallback(private val callback: (String) -> Unit) : (Result<Map<String, String>>) -> Unit {
    override fun invoke(result: Result<Map<String, String>>) {
        result.data?.get("num")?.let { callback(it) }
    }
}
