/*
 * Passes the response map's "svip_desc" value to the callback; a null map or a missing key means
 * no call.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class DirectChatWordCallback(private val callback: (String) -> Unit) : (Result<Map<String, String>>) -> Unit{
    override fun invoke(result: Result<Map<String, String>>) {
        val directChatWord = result.data?.get("svip_desc")
        directChatWord?.let { callback(it) }
    }

}
