/*
 * Reads the like total from a response's "sum" entry and passes it on as an integer.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class LikeCommentCallback(private val success: (Int) -> Unit) : (Result<Map<String, String>>) -> Unit {

    override fun invoke(result: Result<Map<String, String>>) {
        result.data?.let {
            it["sum"]?.toIntOrNull()?.let { sumLike -> success.invoke(sumLike) }
        }
    }

}
