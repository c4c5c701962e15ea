/*
 * Unwraps a result's SortData and passes it to success, doing nothing when data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.SortData

internal class SortDataCallback(
    private val success: (SortData) -> Unit
) : (Result<SortData>) -> Unit {

    override fun invoke(it: Result<SortData>) {
        it.data?.let {
            success(it)
        }
    }
}
