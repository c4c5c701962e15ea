/*
 * Forwards the whole response map unchanged rather than one entry, and skips the call when the
 * data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class NiceNumberCountCallback(private val callback: (Map<String, String>) -> Unit) : (Result<Map<String, String>>) -> Unit {
    override fun invoke(result: Result<Map<String, String>>) {
        result.data?.let { callback(it) }
    }
}
