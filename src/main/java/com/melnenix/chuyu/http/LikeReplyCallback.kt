/*
 * Passes the reply's like total to success; missing data, a missing "sum" or a non-numeric value
 * calls nothing.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class LikeReplyCallback(private val success: (Int) -> Unit) : (Result<Map<String, String>>) -> Unit {

    override fun invoke(result: Result<Map<String, String>>) {
        result.data?.let {
            it["sum"]?.toIntOrNull()?.let { sumLike -> success.invoke(sumLike) }
        }
    }

}
