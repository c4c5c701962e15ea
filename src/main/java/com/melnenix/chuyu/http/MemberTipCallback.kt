/*
 * Takes the "content" string from the response map and forwards it; a null map or a missing key
 * means no call.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class MemberTipCallback(private val callback: (String) -> Unit) : (Result<Map<String, String>>) -> Unit{
    override fun invoke(result: Result<Map<String, String>>) {
        val tip = result.data?.get("content")
        tip?.let { callback(it) }
    }

}
