/*
 * Forwards the SortData inside a Result to success, if present.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.SortData

internal class CitySortDataCallback(private val success: (SortData) -> Unit) : (Result<SortData>) -> Unit {
    override fun invoke(result: Result<SortData>) {
        // Null data leaves success uncalled.
        result.data?.let {
            success(it)
        }
    }
}
