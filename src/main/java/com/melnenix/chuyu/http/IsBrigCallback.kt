/*
 * Passes the Int stored under "brig" to the callback; a null map or an absent key skips it.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class IsBrigCallback(private val callback: (Int) -> Unit) : (Result<Map<String, Int>>) -> Unit {
    override fun invoke(result: Result<Map<String, Int>>) {
        result.data?.get("brig")?.let { callback(it) }
    }
}
