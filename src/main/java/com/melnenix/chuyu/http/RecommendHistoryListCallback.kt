/*
 * Passes a result's history list to success; null data skips the call, but an empty list still
 * goes through.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.RecomendHistory

internal class RecommendHistoryListCallback(
    private val success: (List<RecomendHistory>) -> Unit
) : (Result<List<RecomendHistory>>) -> Unit {

    override fun invoke(it: Result<List<RecomendHistory>>) {
        it.data?.let {
            success(it)
        }
    }

}
