/*
 * Passes the Reply list of a Result to the success function.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.Reply

internal class CommentReplyCallback(private val success: (List<Reply>) -> Unit) : (Result<List<Reply>>) -> Unit {
    override fun invoke(result: Result<List<Reply>>) {
        // Null data means no call.
        result.data?.let {
            success(it)
        }
    }
}
