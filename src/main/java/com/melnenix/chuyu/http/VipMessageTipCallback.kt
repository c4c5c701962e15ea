/*
 * Passes the "wander_chat" text from the response map to success; a missing key or null data calls
 * nothing.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class VipMessageTipCallback(private val success: (String) -> Unit) : (Result<Map<String, String>>) -> Unit {

    override fun invoke(result: Result<Map<String, String>>) {
        result.data?.let {
            it["wander_chat"]?.let { tip -> success.invoke(tip) }
        }
    }

}
