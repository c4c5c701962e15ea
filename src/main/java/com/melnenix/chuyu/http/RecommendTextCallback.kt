/*
 * Pulls the recommend_write text out of a result map and passes it to success; a missing key or
 * null data does nothing.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

internal class RecommendTextCallback(
    private val success: (recommendText: String) -> Unit
) : (Result<Map<String, String>>) -> Unit {

    override fun invoke(it: Result<Map<String, String>>) {
        it.data?.let {
            it["recommend_write"]?.let {
                success(it)
            }
        }
    }
}
