/*
 * Forwards the Note list of a Result to success.
 */
package com.melnenix.chuyu.http

import com.cydaria.http.Result
import com.melnenix.chuyu.model.Note

internal class CollectListCallback(private val success: (List<Note>) -> Unit) : (Result<List<Note>>) -> Unit {
    override fun invoke(result: Result<List<Note>>) {
        // Null data skips the call silently.
        result.data?.let {
            success(it)
        }
    }
}
