/*
 * Forwards the whole result unchanged to success, so checking msg and data is left to the caller.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

internal class ReportNoteCallback(
        private val success: (Result<Any>) -> Unit
) : (Result<Any>) -> Unit {
    override fun invoke(it: Result<Any>) {
        success(it)
    }
}
