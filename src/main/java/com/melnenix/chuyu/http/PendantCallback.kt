/*
 * Passes the img_url value from a string-map Result to success; skipped if data or that key is
 * missing.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class PendantCallback(val success: (String) -> Unit) : (Result<Map<String, String>>) -> Unit {

    override fun invoke(result: Result<Map<String, String>>) {
        result.data?.let {
            it["img_url"]?.let { imgUrl ->
                success(imgUrl)
            }
        }
    }
}
