/*
 * Reads the "content" entry from the map payload; missing map or key skips success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class GetAlbumTipCallback(private val success: (data: String) -> Unit) : (Result<Map<String, String>>) -> Unit {

    override fun invoke(data: Result<Map<String, String>>) {
        data.data?.get("content")?.let { success(it) }
    }
}
