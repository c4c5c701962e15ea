/*
 * Passes the nownum string from a map Result to success; skipped if data is null or nownum is
 * missing.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class PredictRankCallback(val success: (String) -> Unit) : (Result<Map<String, String>>) -> Unit {
    override fun invoke(result: Result<Map<String, String>>) {
        result.data?.let {
            it["nownum"]?.let { nowNum ->
                success(nowNum)
            }
        }
    }
}
