/*
 * Forwards the result's SearchUser data to the callback, and skips the call when the data is null.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.SearchUser

class ExpenseListCallback(private val callback: (SearchUser) -> Unit) : (Result<SearchUser>) -> Unit {
    override fun invoke(result: Result<SearchUser>) {
        result.data?.let { callback(it) }
    }
}
