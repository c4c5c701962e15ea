/*
 * Passes the whole result to success unchanged, leaving any message handling to the caller.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class AddReportUserCallback(val success: (result: Result<Any>) -> Unit) : Function1<Result<Any>, Unit> {
    override fun invoke(result: Result<Any>) {
        success(result)
    }
}
