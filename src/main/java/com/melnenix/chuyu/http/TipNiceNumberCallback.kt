/*
 * Passes the write entry of a result map to success as its niceNumber argument; an absent key or
 * null data does nothing.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

internal class TipNiceNumberCallback(
    private val success: (niceNumber: String) -> Unit
) : (Result<Map<String, String>>) -> Unit {

    override fun invoke(it: Result<Map<String, String>>) {
        it.data?.let {
            it["write"]?.let {
                success(it)
            }
        }
    }
}
