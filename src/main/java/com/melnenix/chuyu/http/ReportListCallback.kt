/*
 * Passes the report list from a result to success, skipping the call when data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.Report

internal class ReportListCallback(
    private val success: (List<Report>) -> Unit
) : (Result<List<Report>>) -> Unit {

    override fun invoke(it: Result<List<Report>>) {
        it.data?.let {
            success(it)
        }
    }
}
