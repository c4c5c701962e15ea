/*
 * Unwraps a comment-list Result for success; when data is null, success is never called.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.Comment

class NoteCommentCallback(val success: (List<Comment>) -> Unit) : (Result<List<Comment>>) -> Unit {

    override fun invoke(result: Result<List<Comment>>) {
        result.data?.let { success(it) }
    }
}
