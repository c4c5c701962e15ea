/*
 * Reads the recommend_card entry of a result map and passes it to success as an Int.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

internal class RecommendCountCallback(
    private val success: (recommendCard: Int) -> Unit
) : (Result<Map<String, String>>) -> Unit {

    override fun invoke(it: Result<Map<String, String>>) {
        it.data?.let {
            it["recommend_card"]?.let {
                // Text that is not a whole number ends invoke without calling success.
                success(it.toIntOrNull() ?: return)
            }
        }
    }
}
