/*
 * Hands the whole result to success unchanged, with no null check on data.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result

class RecommendNoteCallback(private val success: (Result<Any>) -> Unit) : (Result<Any>) -> Unit {

    override fun invoke(result: Result<Any>) {
        success.invoke(result)
    }

}
