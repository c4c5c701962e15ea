/*
 * Forwards the Report list of a Result to the success function.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.Report

internal class BackListCallback(private val success: (List<Report>) -> Unit) : (Result<List<Report>>) -> Unit {
    override fun invoke(result: Result<List<Report>>) {
        // Null data skips success entirely.
        result.data?.let {
            success(it)
        }
    }
}
